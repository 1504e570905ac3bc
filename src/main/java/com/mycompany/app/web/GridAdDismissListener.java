package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * After the ad shown before the image grid's result is closed, the grid shows its images.
 */
class GridAdDismissListener implements DialogInterface.OnDismissListener
{
    public final WebGridDialog dialog;

    public GridAdDismissListener(WebGridDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d)
    {
        dialog.mAdDialog = null;
        if (!dialog.isClosed())
        {
            dialog.showResult();
        }
    }
}
