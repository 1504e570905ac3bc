/*
 * Applies the JavaScript and reload parts of the ad-block settings dialog's result to the
 * activity's current nestView.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class JavaScriptApplyListener
implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public JavaScriptApplyListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetAdblock$DialogAdsListener
   public final void onChanged(boolean changed, boolean enableJs, boolean popupBlock, boolean imageBlock, boolean reloadPage) {
      WebNestView webNestView = this.activity.nestView;
      // With no nestView, neither the JavaScript setting nor the reload happens, even when
      // reloadPage is true.
      if (webNestView == null) {
         return;
      }
      // enableJs is applied to JavaScript only when changed is true. reloadPage independently triggers
      // resumeWebView.
      if (changed) {
         webNestView.setEnableJs(enableJs);
      }
      if (reloadPage) {
         // reloadCurrentPage runs whether or not changed is true, so a reload alone can be
         // requested.
         this.activity.reloadCurrentPage();
      }
   }
}
