/*
 * Stores the desk-mode dialog's hasGesture answer in the activity's bookGestureFlag, overwriting
 * the previous value on each change; nothing else is updated here.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetDesk;

class GestureDialogResultListener
implements DialogSetDesk.SetDeskListener {
   public final WebViewActivity activity;

   public GestureDialogResultListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetDesk$SetDeskListener
   public final void onDeskModeChanged(boolean hasGesture) {
      this.activity.bookGestureFlag = hasGesture;
   }
}
