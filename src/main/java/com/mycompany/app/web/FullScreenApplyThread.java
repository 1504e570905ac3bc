/*
 * Runs MainUtil.applyFullScreen off the calling thread with false, reading nestView and
 * fullScreenUrl when run starts, not at construction.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;

class FullScreenApplyThread
extends Thread {
   public final WebViewActivity activity;

   public FullScreenApplyThread(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void run() {
      WebViewActivity webViewActivity = this.activity;
      MainUtil.applyFullScreen(webViewActivity.nestView, webViewActivity.fullScreenUrl, false);
   }
}
