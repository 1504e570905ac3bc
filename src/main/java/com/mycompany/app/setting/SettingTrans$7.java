package com.mycompany.app.setting;

import android.widget.PopupMenu;

class SettingTrans$7 implements PopupMenu.OnDismissListener {
    public final SettingTrans trans;

    public SettingTrans$7(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Clears the field so the position row can open a new menu.
        trans.dismissPageMenu();
    }
}
