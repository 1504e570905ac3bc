package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

/**
 * Closes the bottom dialog. If the check is set, mGuideFail is first cleared both in memory and in
 * stored preferences.
 */
class ResumeGuideApplyListener
implements View.OnClickListener {
   public final WebViewActivity val$activity;
   public final MyButtonCheck val$check;

   public ResumeGuideApplyListener(WebViewActivity webViewActivity, MyButtonCheck myButtonCheck) {
      this.val$activity = webViewActivity;
      this.val$check = myButtonCheck;
   }

   @Override
   public final void onClick(View view) {
      if (this.val$check.checked) {
         PrefZtwo.mGuideFail = false;
         PrefSet.setBoolean(this.val$activity.context, 16, "mGuideFail", false);
      }
      WebViewActivity webViewActivity = this.val$activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissBottomDialog();
   }
}
