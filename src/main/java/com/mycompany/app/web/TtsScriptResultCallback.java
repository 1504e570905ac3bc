/*
 * Stores the script's result in htmlSource and starts PageLanguageCheckThread on it; the result is
 * the document's lang or 0, as evaluateJavascript encodes it.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class TtsScriptResultCallback
implements ValueCallback<String> {
   public final TtsScriptRunTask task;

   public TtsScriptResultCallback(TtsScriptRunTask outer) {
      this.task = outer;
   }

   @Override
   public final void onReceiveValue(String result) {
      this.task.thread.activity.htmlSource = result;
      new PageLanguageCheckThread(this).start();
   }

}
