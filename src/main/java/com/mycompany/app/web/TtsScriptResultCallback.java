package com.mycompany.app.web;

import android.webkit.ValueCallback;

/**
 * Stores the script result in htmlSource and processes it on a new thread, not inside the
 * callback.
 */
class TtsScriptResultCallback
implements ValueCallback<String> {
   public final TtsScriptRunTask this$2;

   public TtsScriptResultCallback(TtsScriptRunTask outer) {
      this.this$2 = outer;
   }

   @Override
   public final void onReceiveValue(String object) {
      this.this$2.this$1.activity.htmlSource = object;
      new PageLanguageCheckThread(this).start();
   }

}
