package com.mycompany.app.dialog;

import android.app.Activity;

/**
 * A look at an image of a page, with the preview actions (back, copy, view, download, save).
 */
public class DialogPreImage extends DialogPreview
{
    public DialogPreImage(Activity activity, String imageUrl, String refUrl, PreviewListener listener)
    {
        super(activity, imageUrl, refUrl, listener, null, null, true);
    }
}
