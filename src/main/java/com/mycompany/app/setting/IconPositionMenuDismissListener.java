/*
 * Hands the close of a popup menu to the settings screen's dismissPageMenu, however the menu was
 * closed.
 */
package com.mycompany.app.setting;

import android.widget.PopupMenu;

class IconPositionMenuDismissListener implements PopupMenu.OnDismissListener {
    public final SettingTrans trans;

    public IconPositionMenuDismissListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        trans.dismissPageMenu();
    }
}
