/*
 * After settings are applied, compares four PrefWeb flags with the activity's matching fields and
 * re-runs only the updates whose inputs differ.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

class SettingsApplyListener implements DialogSetFull.DialogApplyListener {
    public final WebViewActivity activity;

    public SettingsApplyListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onApply() {
        // System bars are updated when fullStatus or fullNavi no longer matches hasStartFlag or
        // hideNavBar; equal values skip the call.
        if (PrefWeb.fullStatus != this.activity.hasStartFlag
                || PrefWeb.fullNavi != this.activity.hideNavBar) {
            this.activity.updateSystemBars(PrefWeb.fullStatus, PrefWeb.fullNavi, false);
        }
        // A change in fullTop or fullBottom re-applies the preferences with the current view color
        // and theme type.
        if (PrefWeb.fullTop != this.activity.isTabBarHidden
                || PrefWeb.fullBottom != this.activity.isMenuShown) {
            this.activity.applyPreferences(this.activity.getCurrentViewColor(), this.activity.getWebThemeType());
        }
    }
}
