/*
 * Each time the auth dialog is dismissed, for whatever reason, the activity's closeEditAuthDialog
 * runs so its own closing steps follow.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class AuthDialogDismissListener implements DialogInterface.OnDismissListener {
        public final WebViewActivity activity;

        public AuthDialogDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity webViewActivity = this.activity;
            int i = WebViewActivity.appVersion;
            webViewActivity.closeEditAuthDialog();
        }
    }
