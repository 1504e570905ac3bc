/*
 * Forwards the gesture dialog's dismissal to the activity, so its cleanup runs however the dialog
 * closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the gesture dialog is dismissed, cleanup is handed to dismissGestureDialog.
 */
class GestureDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public GestureDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      // Android reports a cancel by back as a dismiss too, so this covers that path as well.
      webViewActivity.dismissGestureDialog();
   }
}
