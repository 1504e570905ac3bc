/*
 * Applies the speech dialog's settings. With speech enabled, applySpeechSettings runs on a new
 * thread so the caller returns at once; with it disabled, stopSpeech runs directly on the calling
 * thread.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefTts;

class TtsDialogApplyListener
implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   public TtsDialogApplyListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetFull$DialogApplyListener
   public final void onApply() {
      if (PrefTts.ttsEnabled) {
         new Thread(){

            @Override
            public final void run() {
               WebViewActivity.applySpeechSettings(activity);
            }
         }.start();
         return;
      }
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.stopSpeech();
   }

}
