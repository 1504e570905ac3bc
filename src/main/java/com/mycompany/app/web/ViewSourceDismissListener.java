/*
 * When the dialog closes, the web view is resumed and dismissViewSrcDialog releases the dialog.
 * The cast mini control is refreshed only if castButton exists.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class ViewSourceDismissListener
implements DialogInterface.OnDismissListener {
   public final WebViewActivity activity;

   public ViewSourceDismissListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      WebNestView webNestView = this.activity.nestView;
      if (webNestView != null) {
         webNestView.onResume();
      }
      this.activity.dismissViewSrcDialog();
      if (this.activity.castButton != null) {
         this.activity.updateCastMiniControl();
      }
   }
}
