/*
 * Routes every dismissal of the screen-filter dialog through the activity, so one cleanup runs
 * however the dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the screen-filter dialog is dismissed, cleanup is handed to dismissScrFilDialog.
 */
class ScreenFilterDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public ScreenFilterDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      // The activity holds the dialog and does all the teardown itself.
      webViewActivity.dismissScrFilDialog();
   }
}
