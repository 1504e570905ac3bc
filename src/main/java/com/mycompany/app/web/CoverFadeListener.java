/*
 * Removes the cover view from the activity once a fade-out ends. A fade that ends while showing, a
 * fade start and a cancel do nothing, so a cancelled fade-out leaves the cover in place.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

class CoverFadeListener
implements MyFadeListener {
   public final WebViewActivity activity;

   public CoverFadeListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.view.MyFadeListener
   public final void onFadeEnd(boolean show) {
      if (!show) {
         WebViewActivity webViewActivity = this.activity;
         int n = WebViewActivity.appVersion;
         webViewActivity.removeCoverView();
      }
   }

   @Override  // com.mycompany.app.view.MyFadeListener
   public final void onFadeStart(boolean show, boolean animate) {
   }

   @Override  // com.mycompany.app.view.MyFadeListener
   public final void onFadeCancel() {
   }
}
