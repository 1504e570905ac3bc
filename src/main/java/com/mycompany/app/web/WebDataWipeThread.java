/*
 * Runs WebClean's data cleaning on a separate thread, with the activity's context and the
 * clearData flag given at construction.
 */
package com.mycompany.app.web;

class WebDataWipeThread
extends Thread {
   public final WebViewActivity activity;
   public final boolean clearData;

   public WebDataWipeThread(WebViewActivity webViewActivity, boolean clearData) {
      this.activity = webViewActivity;
      this.clearData = clearData;
   }

   @Override
   public final void run() {
      // Started with start(), this runs on its own thread; calling run() directly would block the
      // caller instead.
      WebClean.getInstance().cleanData(this.activity.context, this.clearData, false);
   }
}
