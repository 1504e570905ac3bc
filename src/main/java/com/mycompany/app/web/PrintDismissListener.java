/*
 * Routes a dialog's dismiss callback to the activity that owns the print dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the print dialog whenever it closes.
 */
class PrintDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The activity whose dismissPrintDialog runs, fixed at construction.
     */
    final WebViewActivity activity;

    PrintDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissPrintDialog();
    }
}
