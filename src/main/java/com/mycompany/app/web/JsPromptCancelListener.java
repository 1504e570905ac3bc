/*
 * On a cancel of the prompt dialog, calls dismissJsDialogs without reading the typed text, so
 * nothing from the field is confirmed.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

    class JsPromptCancelListener implements DialogInterface.OnCancelListener {
        public final WebViewActivity activity;

        public JsPromptCancelListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.dismissJsDialogs();
        }
    }
