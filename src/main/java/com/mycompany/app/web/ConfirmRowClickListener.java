/*
 * Toggles the check when its row is clicked and mirrors the new state on the label: checked
 * enables the label with one color pair, unchecked disables it with another.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class ConfirmRowClickListener
implements View.OnClickListener {
   public final MyButtonCheck check;
   public final TextView label;

   public ConfirmRowClickListener(MyButtonCheck myButtonCheck, TextView textView) {
      this.check = myButtonCheck;
      this.label = textView;
   }

   @Override
   public final void onClick(View view) {
      // The colors depend on MainApp.darkMode at click time, so a theme change shows on the
      // next click.
      if (this.check.checked) {
         // The check is set here by hand, with true as the second argument, since a click on the
         // row does not toggle the check by itself.
         this.check.setCheck(false, true);
         this.label.setEnabled(false);
         this.label.setTextColor(MainApp.darkMode ? -8355712 : -2434342);
         return;
      }
      this.check.setCheck(true, true);
      this.label.setEnabled(true);
      this.label.setTextColor(MainApp.darkMode ? -328966 : -14784824);
   }
}
