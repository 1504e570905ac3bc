package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the print dialog whenever it closes.
 */
class WebViewActivity$183 implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    WebViewActivity$183(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissPrintDialog();
    }
}
