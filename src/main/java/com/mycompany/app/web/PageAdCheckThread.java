/*
 * Runs the ad check of the nest view on its own thread, passing the activity's current URL, its
 * page URL and true.
 */
package com.mycompany.app.web;

class PageAdCheckThread
extends Thread {
   public final WebViewActivity activity;

   public PageAdCheckThread(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void run() {
      WebViewActivity webViewActivity = this.activity;
      // nestView is read once into a local, so a change to the field during the run does not
      // affect this call. Nothing happens when it is null.
      WebNestView webNestView = webViewActivity.nestView;
      if (webNestView != null) {
         webNestView.checkAds(webViewActivity.currentUrl, webViewActivity.pageUrl, true);
      }
   }
}
