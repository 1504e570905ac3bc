package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Drops the list dialog whenever it closes, however it was closed.
 */
class WebViewActivity$174 implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    WebViewActivity$174(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissSettingDialog();
    }
}
