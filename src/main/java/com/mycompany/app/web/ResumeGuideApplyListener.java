/*
 * Closes the resume guide's bottom dialog. If the check box is ticked, mGuideFail is first cleared
 * both in memory and in the stored preferences.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class ResumeGuideApplyListener
implements View.OnClickListener {
   public final WebViewActivity activity;
   public final MyButtonCheck check;

   public ResumeGuideApplyListener(WebViewActivity webViewActivity, MyButtonCheck myButtonCheck) {
      this.activity = webViewActivity;
      this.check = myButtonCheck;
   }

   @Override
   public final void onClick(View view) {
      // When the box is unticked, the stored value is left as it was.
      if (this.check.checked) {
         PrefZtwo.mGuideFail = false;
         PrefSet.setBoolean(this.activity.context, 16, "mGuideFail", false);
      }
      WebViewActivity webViewActivity = this.activity;
      int n = WebViewActivity.appVersion;
      webViewActivity.dismissBottomDialog();
   }
}
