package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the view-translation dialog whenever it closes.
 */
class WebViewActivity$192 implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    WebViewActivity$192(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissViewTransDialog();
    }
}
