/*
 * Calls dismissJsDialog when the message dialog is cancelled by back or an outside touch; jsResult
 * is not confirmed here.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class JsMessageCancelListener implements DialogInterface.OnCancelListener {
  public final WebViewActivity activity;
  public JsMessageCancelListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.dismissJsDialog();
        }
    }
