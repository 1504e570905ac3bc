package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the language dialog whenever it closes.
 */
class WebViewActivity$187 implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    WebViewActivity$187(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissTransLang();
    }
}
