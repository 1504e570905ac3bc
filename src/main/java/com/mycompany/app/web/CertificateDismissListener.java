/*
 * Dismiss callback for the certificate dialog: whatever dismissed it, the activity given at
 * construction runs closeWebCertiDialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * When the certificate dialog is dismissed, cleanup is handed to dismissCertiDialog.
 */
class CertificateDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public CertificateDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.closeWebCertiDialog();
   }
}
