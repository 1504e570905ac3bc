package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetPrivacy;

/**
 * When privacy settings delete a tab, the tab list is rebuilt through restoreTabs(false).
 */
class PrivacyTabDeletedListener
implements DialogSetPrivacy.TabDeletedListener {
   public final WebViewActivity activity;

   @Override  // com.mycompany.app.dialog.DialogSetPrivacy$TabDeletedListener
   public final void onTabDeleted() {
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.restoreTabs(false);
   }

   public PrivacyTabDeletedListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }
}
