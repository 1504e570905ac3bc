package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Frees the quick-access page's more menu, so the next tap can open it again.
 */
class QuickMenuDismissListener implements PopupMenu.OnDismissListener
{
    public final WebViewActivity activity;

    public QuickMenuDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu)
    {
        activity.popupMenu = null;
    }
}
