/*
 * Any click, from whichever view it is set on, calls showCover on the activity passed in at
 * construction; the clicked view is not read.
 */
package com.mycompany.app.web;

import android.view.View;

/**
 * Click handler that shows the cover through showCover.
 */
class CoverShowClickListener
implements View.OnClickListener {
   public final WebViewActivity activity;

   public CoverShowClickListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void onClick(View view) {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.showCover();
   }
}
