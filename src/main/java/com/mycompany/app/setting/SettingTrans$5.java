package com.mycompany.app.setting;

import android.widget.PopupMenu;

class SettingTrans$5 implements PopupMenu.OnDismissListener {
    public final SettingTrans trans;

    public SettingTrans$5(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Clears the field so the mode row can open a new menu.
        trans.dismissModeMenu();
    }
}
