/*
 * Holds only the activity passed in. Each close of the dialog this listener is attached to calls
 * the activity's dismissTtsDialog once, whatever caused the close.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the TTS dialog is dismissed, cleanup is handed to dismissTtsDialog.
 */
class TtsDialogDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public TtsDialogDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissTtsDialog();
   }
}
