package com.mycompany.app.view;

/**
 * Told how a fade of MyFadeFrame or MyFadeRelative goes. show is true for a fade in and false for
 * a fade out.
 */
public interface MyFadeListener
{
    void onFadeStart(boolean show, boolean animate);

    void onFadeEnd(boolean show);

    void onFadeCancel();
}
