/*
 * Reacts to the read task's outcome. A result is shown in the web view, and a failure raises a
 * toast. Either way the task is cancelled and the activity's field is set to null.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

class ReadTaskListener
implements WebReadTask.WebReadListener {
   public final WebViewActivity activity;

   public ReadTaskListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.web.WebReadTask$WebReadListener
   public final void onReadDone(String url, String title, String html, List<MainReadAdapter.ReadItem> items) {
      // Without a web view the result is dropped, but the task is still released.
      WebNestView webNestView = this.activity.nestView;
      if (webNestView != null) {
         // readNewView replaces the current view. Otherwise the HTML loads into the existing view,
         // with url as both base and history URL.
         if (PrefZtwo.readNewView) {
            this.activity.replaceCurrentView(url, html, true);
         } else {
            webNestView.loadDataWithBaseURL(url, html, "text/html; charset=utf-8", "UTF-8", url);
         }
      }
      if (this.activity.readTask != null) {
         this.activity.readTask.cancelTask();
         this.activity.readTask = null;
      }
   }

   @Override  // com.mycompany.app.web.WebReadTask$WebReadListener
   public final void onReadFail() {
      // The toast is shown whether or not a task is still held.
      MainUtil.showToast(this.activity.context, R.string.not_supported_page);
      if (this.activity.readTask != null) {
         this.activity.readTask.cancelTask();
         this.activity.readTask = null;
      }
   }

   /**
    * Status updates are ignored.
    */
   @Override  // com.mycompany.app.web.WebReadTask$WebReadListener
   public final void onReadStatus(String status) {
   }
}
