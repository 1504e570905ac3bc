/*
 * Asks the current web view for its page markup through JavaScript and hands the returned string
 * to the pending read task, if one still exists.
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class ReadHtmlFetchTask
implements Runnable {
   public final WebViewActivity activity;

   public ReadHtmlFetchTask(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override
   public final void run() {
      WebNestView webNestView = this.activity.nestView;
      if (webNestView == null) {
         return;
      }
      webNestView.evaluateJavascript("document.documentElement.innerHTML", new ValueCallback<String>(){

         @Override
         public final void onReceiveValue(String html) {
            // readTask is read again when the callback runs, since it may have been cleared in the
            // meantime.
            WebReadTask webReadTask = activity.readTask;
            if (webReadTask != null) {
               webReadTask.setHtml(html);
            }
         }
      });
   }

}
