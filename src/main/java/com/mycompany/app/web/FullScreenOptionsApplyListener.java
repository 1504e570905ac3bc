/*
 * When the full-screen settings dialog applies, copies the current preference values into the
 * activity's nestView, and does nothing when there is no nestView.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

class FullScreenOptionsApplyListener
implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   public FullScreenOptionsApplyListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetFull$DialogApplyListener
   public final void onApply() {
      WebNestView webNestView = this.activity.nestView;
      if (webNestView == null) {
         return;
      }
      // The static fields are read at apply time, so the dialog must have written them before
      // onApply runs.
      webNestView.setFullOptions(PrefWeb.fullScreen, PrefWeb.fullNavBar, PrefSync.fullSync);
   }
}
