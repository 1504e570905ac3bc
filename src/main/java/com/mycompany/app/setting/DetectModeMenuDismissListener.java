/*
 * Hands the close of a popup menu to the settings screen's dismissModeMenu, however the menu was
 * closed.
 */
package com.mycompany.app.setting;

import android.widget.PopupMenu;

class DetectModeMenuDismissListener implements PopupMenu.OnDismissListener {
    public final SettingTrans trans;

    public DetectModeMenuDismissListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        trans.dismissModeMenu();
    }
}
