/*
 * On dismissal of the dialog this is set on, only dismissVpnDialog is called; no other state of
 * the activity is changed here.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class VpnDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public VpnDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissVpnDialog();
   }
}
