/*
 * Calls dismissJsDialog on every dismissal of the dialog it is set on, as do the cancel and
 * confirm listeners, so that method must tolerate repeated calls.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class JsMessageDismissListener implements DialogInterface.OnDismissListener {
        public final WebViewActivity activity;

        public JsMessageDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.dismissJsDialog();
        }
    }
