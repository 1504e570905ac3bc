/*
 * Calls the activity's dismissSetJavaDialog whenever the dialog this listener is set on is
 * dismissed, by any route, so that teardown runs in one place.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class JavaScriptDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public JavaScriptDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissSetJavaDialog();
   }
}
