/*
 * Passes a dialog's dismiss event on to WebViewActivity, so the same cleanup method runs however
 * the dialog is closed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    /**
     * Dismiss listener for the login-save dialog. Every close runs dismissPassInfo.
     */
    class PassInfoDismissListener implements DialogInterface.OnDismissListener {
        /**
         * Set once in the constructor, so each listener is bound to one activity.
         */
        public final WebViewActivity activity;

        public PassInfoDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.dismissPassInfo();
        }
    }
