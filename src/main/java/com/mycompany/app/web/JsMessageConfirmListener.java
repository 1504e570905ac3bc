/*
 * Confirm button of a JavaScript message dialog: confirms the pending jsResult once, then closes
 * the dialog.
 */
package com.mycompany.app.web;

import android.view.View;

class JsMessageConfirmListener implements View.OnClickListener {
  public final WebViewActivity activity;
  public JsMessageConfirmListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onClick(View v) {
            if (activity.jsResult != null) {
                activity.jsResult.confirm();
                // A second click finds null and cannot confirm the same result twice.
                activity.jsResult = null;
            }
            activity.dismissJsDialog();
        }
    }
