/*
 * Calls dismissJsDialogs on every dismissal of the prompt dialog; since a cancel also dismisses,
 * that method can run twice for one dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class JsPromptDismissListener implements DialogInterface.OnDismissListener {
        public final WebViewActivity activity;

        public JsPromptDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.dismissJsDialogs();
        }
    }
