/*
 * Dismiss listener bound to one WebViewActivity; each dismissal calls back into that activity,
 * which owns the dialog's teardown.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the ad-block dialog is dismissed, cleanup is handed to dismissAdblockDialog.
 */
class AdblockDialogDismissListener
implements DialogInterface.OnDismissListener {
   /**
    * Fixed at construction and used on every dismiss, so one listener serves exactly one activity.
    */
   public final WebViewActivity activity;

   public AdblockDialogDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissAdblockDialog();
   }
}
