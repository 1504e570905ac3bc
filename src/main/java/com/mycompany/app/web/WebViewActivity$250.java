package com.mycompany.app.web;

import android.content.DialogInterface;

    /**
     * Dismiss listener for the edit-auth dialog. Every way of closing it runs
     * dismissEditAuthDialog.
     */
    class WebViewActivity$250 implements DialogInterface.OnDismissListener {
        public final WebViewActivity activity;

        public WebViewActivity$250(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity webViewActivity = this.activity;
            int i = WebViewActivity.appVersion;
            webViewActivity.closeEditAuthDialog();
        }
    }
