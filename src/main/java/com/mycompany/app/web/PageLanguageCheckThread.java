/*
 * Works off the UI thread on the page language that the activity left in htmlSource. It updates
 * the language kept for text to speech. When auto translation applies, it decides whether the
 * language matches the device locale and sets isDialogShown and autoFillEnabled from that. It then
 * builds a meta script, passes it through the activity's metaScript field, and posts it to the
 * nest view, where it runs with TransCheckCallback.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;

import java.util.Locale;

class PageLanguageCheckThread
extends Thread {
   public final TtsScriptResultCallback callback;

   public PageLanguageCheckThread(TtsScriptResultCallback outer) {
      this.callback = outer;
   }

   @Override
   public final void run() {
      boolean hasLanguage;
      boolean matchesLocale;
      WebViewActivity activity = this.callback.task.thread.activity;
      String language = activity.htmlSource;
      // htmlSource is consumed here: it is cleared right away, so each value is handled by one
      // thread only.
      activity.htmlSource = null;
      if ("0".equals(language)) {
         return;
      }
      // The raw value is JS-escaped text, so it is unescaped before any comparison.
      language = MainUtil.unescapeJs(language);
      // With TTS on, needsTtsLanguage is raised only when the language differs from pendingScript.
      // With TTS off, it is raised every time and pendingScript is cleared.
      if (PrefTts.ttsEnabled) {
         if (!MainUtil.equalsString(activity.pendingScript, language)) {
            activity.pendingScript = language;
            activity.needsTtsLanguage = true;
         }
      } else {
         activity.pendingScript = null;
         activity.needsTtsLanguage = true;
      }
      // The locale check, the two flags and the script run only when isTransAuto(true) allows it.
      if (!activity.isTransAuto(true)) {
         return;
      }
      // without a detected language, pages on naver.com are taken as Korean
      if (TextUtils.isEmpty(language)) {
         String currentPageUrl = activity.pageUrl;
         if (!TextUtils.isEmpty(currentPageUrl) && currentPageUrl.endsWith("naver.com")) {
            language = "ko";
            hasLanguage = true;
         } else {
            hasLanguage = false;
         }
      } else {
         hasLanguage = true;
      }
      // matchesLocale is true only when the language starts with the default locale's language, for example
      // "ko-KR" against "ko".
      if (hasLanguage) {
         matchesLocale = false;
         Locale locale = Locale.getDefault();
         if (locale != null) {
            String localeLanguage = locale.getLanguage();
            if (!TextUtils.isEmpty(localeLanguage)) {
               matchesLocale = language.startsWith(localeLanguage);
            }
         }
      } else {
         matchesLocale = false;
      }
      activity.isDialogShown = matchesLocale;
      // autoFillEnabled needs a nonzero mTransMode and a language that does not match the locale.
      // For example, "en-US" against a "ko" locale with mTransMode 1 gives isDialogShown false and
      // autoFillEnabled true.
      activity.autoFillEnabled = PrefAlbum.mTransMode != 0 && !activity.isDialogShown;
      activity.metaScript = MainUtil.getMetaScript();
      WebNestView webNestView = activity.nestView;
      if (webNestView == null) {
         return;
      }
      // evaluateJavascript is called on the view's thread through post, because this code runs on
      // a worker thread.
      webNestView.post(new Runnable(){

         @Override
         public final void run() {
            WebViewActivity webViewActivity = callback.task.thread.activity;
            String script = webViewActivity.metaScript;
            // metaScript is cleared before the script runs, so a posted task evaluates each script
            // at most once.
            webViewActivity.metaScript = null;
            if (!TextUtils.isEmpty(script)) {
               WebNestView view = webViewActivity.nestView;
               if (view != null) {
                  view.evaluateJavascript(script, new TransCheckCallback(webViewActivity));
               }
            }
         }
      });
   }

}
