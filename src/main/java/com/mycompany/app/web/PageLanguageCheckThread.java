package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;

import java.util.Locale;

/**
 * Processes the script result off the calling thread. It tracks the TTS text, checks the language
 * against the locale, then posts the meta script back to the view.
 */
class PageLanguageCheckThread
extends Thread {
   public final TtsScriptResultCallback callback;

   public PageLanguageCheckThread(TtsScriptResultCallback outer) {
      this.callback = outer;
   }

   @Override
   public final void run() {
      boolean bl;
      boolean bl2;
      WebViewActivity activity = this.callback.this$2.this$1.activity;
      // htmlSource is taken and cleared so each result is handled only once.
      String string2 = activity.htmlSource;
      activity.htmlSource = null;
      // A raw "0" result stops here, before any state changes.
      if ("0".equals(string2)) {
         return;
      }
      string2 = MainUtil.unescapeJs(string2);
      // With TTS on, pendingScript changes only when the text differs. With TTS off, it is cleared
      // and needsTtsLanguage is still set.
      if (PrefTts.ttsEnabled) {
         if (!MainUtil.equalsString(activity.pendingScript, string2)) {
            activity.pendingScript = string2;
            activity.needsTtsLanguage = true;
         }
      } else {
         activity.pendingScript = null;
         activity.needsTtsLanguage = true;
      }
      if (!activity.isTransAuto(true)) {
         return;
      }
      // without a detected language, pages on naver.com are taken as Korean
      if (TextUtils.isEmpty(string2)) {
         String string3 = activity.pageUrl;
         if (!TextUtils.isEmpty(string3) && string3.endsWith("naver.com")) {
            string2 = "ko";
            bl = true;
         } else {
            bl = false;
         }
      } else {
         bl = true;
      }
      // bl2 is true only when the language starts with the default locale's language, for example
      // "ko-KR" against "ko".
      if (bl) {
         bl2 = false;
         Locale locale = Locale.getDefault();
         if (locale != null) {
            String string4 = locale.getLanguage();
            if (!TextUtils.isEmpty(string4)) {
               bl2 = string2.startsWith(string4);
            }
         }
      } else {
         bl2 = false;
      }
      activity.isDialogShown = bl2;
      // autoFillEnabled requires a nonzero transMode and no language match above.
      activity.autoFillEnabled = PrefAlbum.mTransMode != 0 && !activity.isDialogShown;
      activity.metaScript = MainUtil.getMetaScript();
      WebNestView webNestView = activity.nestView;
      if (webNestView == null) {
         return;
      }
      // The meta script is posted to run on the view's thread. metaScript is cleared there, so it
      // runs at most once.
      webNestView.post(new Runnable(){

         @Override
         public final void run() {
            WebViewActivity webViewActivity = callback.this$2.this$1.activity;
            String string5 = webViewActivity.metaScript;
            webViewActivity.metaScript = null;
            if (!TextUtils.isEmpty(string5)) {
               WebNestView view = webViewActivity.nestView;
               if (view != null) {
                  view.evaluateJavascript(string5, new TransCheckCallback(webViewActivity));
               }
            }
         }
      });
   }

}
