package com.mycompany.app.web;

/**
 * Runs ttsScript once in the web view.
 */
class WebViewActivity$346$1
implements Runnable {
   public final WebViewActivity$346 this$1;

   public WebViewActivity$346$1(WebViewActivity$346 outer) {
      this.this$1 = outer;
   }

   @Override
   public final void run() {
      WebViewActivity webViewActivity = this.this$1.activity;
      String string2 = webViewActivity.ttsScript;
      // The field is cleared before the null check, so the script is never rerun, even when no
      // view exists.
      webViewActivity.ttsScript = null;
      WebNestView webNestView = webViewActivity.nestView;
      if (webNestView == null) {
         return;
      }
      webNestView.evaluateJavascript(string2, new WebViewActivity$346$1$1(this));
   }

}
