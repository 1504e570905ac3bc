/*
 * When the dialog is dismissed, dismissBottomDialog2 is called on the activity so the activity's
 * bottom dialog is closed as well.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
        public final WebViewActivity activity;

        public PermissionDialogDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.dismissBottomDialog2();
        }
    }
