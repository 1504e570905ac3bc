/*
 * Dismiss callback for the dark-theme dialog: whatever dismissed it, the activity given at
 * construction runs dismissDarkDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the dark-theme dialog is dismissed, cleanup is handed to dismissDarkDialog.
 */
class DarkDialogDismissListener
implements DialogInterface.OnDismissListener {
   /**
    * The activity is fixed at construction and is the only state kept.
    */
   public final WebViewActivity activity;

   public DarkDialogDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissDarkDialog();
   }
}
