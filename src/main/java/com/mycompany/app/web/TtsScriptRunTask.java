/*
 * Posted by TtsScriptBuildThread, this runs on the view's thread and passes the script's result to
 * TtsScriptResultCallback.
 */
package com.mycompany.app.web;

/**
 * Runs ttsScript once in the web view.
 */
class TtsScriptRunTask
implements Runnable {
   public final TtsScriptBuildThread thread;

   public TtsScriptRunTask(TtsScriptBuildThread outer) {
      this.thread = outer;
   }

   @Override
   public final void run() {
      WebViewActivity webViewActivity = this.thread.activity;
      // ttsScript is cleared before the nestView check, so a script that finds no view is dropped
      // rather than run later.
      String script = webViewActivity.ttsScript;
      webViewActivity.ttsScript = null;
      WebNestView webNestView = webViewActivity.nestView;
      if (webNestView == null) {
         return;
      }
      webNestView.evaluateJavascript(script, new TtsScriptResultCallback(this));
   }

}
