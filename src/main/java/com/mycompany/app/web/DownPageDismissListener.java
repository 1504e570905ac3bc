/*
 * Dismiss callback holding one activity; each onDismiss calls its dismissDownPageDialog, ignoring
 * the dialog argument.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the download-page dialog whenever it closes.
 */
class DownPageDismissListener implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    DownPageDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissDownPageDialog();
    }
}
