package com.mycompany.app.web;

/**
 * Runs ttsScript once in the web view.
 */
class TtsScriptRunTask
implements Runnable {
   public final TtsScriptBuildThread this$1;

   public TtsScriptRunTask(TtsScriptBuildThread outer) {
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
      webNestView.evaluateJavascript(string2, new TtsScriptResultCallback(this));
   }

}
