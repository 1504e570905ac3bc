package com.mycompany.app.web;

import android.content.DialogInterface;

import com.mycompany.app.main.MainApp;

/**
 * After the dialog closes, the item with itemId is removed on a background thread. Nothing happens
 * if MainApp cannot be obtained.
 */
class ResumeGuideDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;
   public final long itemId;

   public ResumeGuideDismissListener(WebViewActivity webViewActivity, long itemId) {
      this.activity = webViewActivity;
      this.itemId = itemId;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissBottomDialog();
      new Thread(){

         @Override
         public final void run() {
            MainApp mainApp = MainApp.getInstance(activity.context);
            if (mainApp != null) {
               mainApp.removeItem(itemId, false);
            }
         }
      }.start();
   }

}
