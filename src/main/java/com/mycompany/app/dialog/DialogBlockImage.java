package com.mycompany.app.dialog;

import android.app.Activity;

/**
 * Blocks an image of a page, or the domain it comes from, through the blocked link list; the
 * listener is told of an image block when the dialog closes after a change.
 */
public class DialogBlockImage extends DialogBlockLink
{
    public DialogBlockImage(Activity activity, String pageUrl, String imageUrl,
                            DialogSetAdblock.DialogAdsListener listener)
    {
        super(activity, pageUrl, imageUrl, listener, true);
    }
}
