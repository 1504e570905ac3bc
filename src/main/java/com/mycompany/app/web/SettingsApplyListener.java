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
        // System bars are reapplied only when the start flag or the nav bar setting differs from
        // the activity's state.
        if (PrefWeb.startFlag != this.activity.hasStartFlag
                || PrefWeb.hideNavBar != this.activity.hideNavBar) {
            this.activity.updateSystemBars(PrefWeb.startFlag, PrefWeb.hideNavBar, false);
        }
        // The layout is reapplied only when tab bar or menu visibility has changed.
        if (PrefWeb.hideTabBar != this.activity.isTabBarHidden
                || PrefWeb.showMenu != this.activity.isMenuShown) {
            this.activity.applyPreferences(this.activity.getCurrentViewOffset(), this.activity.getWebThemeType());
        }
    }
}
