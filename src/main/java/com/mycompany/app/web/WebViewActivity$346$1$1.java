package com.mycompany.app.web;

import android.webkit.ValueCallback;

/**
 * Stores the script result in htmlSource and processes it on a new thread, not inside the
 * callback.
 */
class WebViewActivity$346$1$1
implements ValueCallback<String> {
   public final WebViewActivity$346$1 this$2;

   public WebViewActivity$346$1$1(WebViewActivity$346$1 outer) {
      this.this$2 = outer;
   }

   @Override
   public final void onReceiveValue(String object) {
      this.this$2.this$1.activity.htmlSource = object;
      new WebViewActivity$346$1$1$1(this).start();
   }

}
