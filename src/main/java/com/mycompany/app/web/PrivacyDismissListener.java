/*
 * Adapts DialogInterface's dismiss callback to a WebViewActivity method, keeping no state beyond
 * the activity reference.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the privacy dialog is dismissed, cleanup is handed to dismissPrivacyDialog.
 */
class PrivacyDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public PrivacyDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      // dismissPrivacyDialog takes no arguments, so the dialog passed in is not forwarded.
      webViewActivity.dismissPrivacyDialog();
   }
}
