/*
 * Dismiss callback for the cookie dialog: whatever dismissed it, the activity given at
 * construction runs dismissCookieDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the cookie dialog is dismissed, cleanup is handed to dismissCookieDialog.
 */
class CookieDismissListener
implements DialogInterface.OnDismissListener {
   /**
    * The activity is fixed at construction and is the only state kept.
    */
   public final WebViewActivity activity;

   public CookieDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissCookieDialog();
   }
}
