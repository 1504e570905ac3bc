package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

/**
 * Applies ad-block dialog changes to the live web view. With no view, every flag is ignored.
 */
class JavaScriptApplyListener
implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public JavaScriptApplyListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetAdblock$DialogAdsListener
   public final void onChanged(boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5) {
      WebNestView webNestView = this.activity.nestView;
      if (webNestView == null) {
         return;
      }
      // bl2 is applied to JavaScript only when bl is true. bl5 independently triggers
      // resumeWebView.
      if (bl) {
         webNestView.setEnableJs(bl2);
      }
      if (bl5) {
         this.activity.reloadCurrentPage();
      }
   }
}
