package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the download-page dialog whenever it closes.
 */
class WebViewActivity$180 implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    WebViewActivity$180(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissDownPageDialog();
    }
}
