/*
 * Passes each seek value to the activity's updateBarColors as the filter color, paired with the
 * current view color, and does nothing while the activity has no nestView.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;

class FilterColorSeekListener
implements DialogSeekAudio.DialogSeekListener {
   public final WebViewActivity activity;

   public FilterColorSeekListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSeekAudio$DialogSeekListener
   public final void onSeek(int filterColor) {
      if (this.activity.nestView == null) {
         return;
      }
      this.activity.updateBarColors(this.activity.getCurrentViewColor(), filterColor);
   }
}
