/*
 * Opens the path chosen in the print dialog through openUrl, with null as the first argument, true
 * as the third, and the PrefTts.openInBack setting deciding the last.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.pref.PrefTts;

class PrintPathOpenListener
implements DialogPrintPage.PathChangeListener {
   public final WebViewActivity activity;

   public PrintPathOpenListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogPrintPage$PathChangeListener
   public final void onPathChanged(String path) {
      WebViewActivity webViewActivity = this.activity;
      boolean openInBack = PrefTts.openInBack;
      int n = WebViewActivity.appVersion;
      webViewActivity.openUrl(null, path, true, openInBack);
   }
}
