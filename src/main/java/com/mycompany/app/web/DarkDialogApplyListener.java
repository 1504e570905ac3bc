/*
 * Applies the dark-theme dialog. It rereads the night settings for the app and for web content and
 * passes the old values to the activity's updateDarkTheme. When the app theme itself did not
 * change, it refreshes the page color. loadCount2 and lastNavPosition hold the last web mode and
 * view color applied, so unchanged values cause no work.
 */
package com.mycompany.app.web;

import android.content.res.Resources;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;

class DarkDialogApplyListener
implements DialogSetFull.DialogApplyListener {
   public final WebViewActivity activity;

   @Override  // com.mycompany.app.dialog.DialogSetFull$DialogApplyListener
   public final void onApply() {
      boolean oldDarkMode = MainApp.darkMode;
      boolean oldDarkWeb = MainApp.darkWeb;
      int n = WebViewActivity.appVersion;
      // The filter color is read before darkMode and darkWeb change, so updateDarkTheme gets the
      // value from before the switch.
      int filterColor = this.activity.getViewFilterColor();
      Resources resources = this.activity.getResources();
      MainApp.darkMode = MainUtil.isNightConfig(resources.getConfiguration(), true);
      MainApp.darkWeb = MainUtil.isNightConfig(resources.getConfiguration(), false);
      this.activity.updateDarkTheme(oldDarkMode, oldDarkWeb, filterColor);
      // A changed app theme ends the method here, before the page-color step.
      if (oldDarkMode != MainApp.darkMode) {
         return;
      }
      int viewColor = this.activity.getCurrentViewColor();
      int themeType = this.activity.getWebThemeType();
      if (this.activity.loadCount2 != PrefWeb.webMode) {
         this.activity.loadCount2 = PrefWeb.webMode;
         this.activity.lastNavPosition = viewColor;
         if (PrefWeb.webMode == 1) {
            MainUtil.applyPageMode(this.activity.currentTabIndex, this.activity.nestView, this.activity.currentUrl);
         } else {
            this.activity.setPageColor(viewColor, themeType);
         }
      } else {
         WebViewActivity webViewActivity = this.activity;
         if (webViewActivity.lastNavPosition != viewColor) {
            webViewActivity.lastNavPosition = viewColor;
            webViewActivity.setPageColor(viewColor, themeType);
         }
      }
   }

   public DarkDialogApplyListener(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }
}
