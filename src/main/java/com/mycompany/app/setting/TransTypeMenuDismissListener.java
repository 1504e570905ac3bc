package com.mycompany.app.setting;

import android.widget.PopupMenu;

class TransTypeMenuDismissListener implements PopupMenu.OnDismissListener {
    public final SettingTrans trans;

    public TransTypeMenuDismissListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Clears the field so the type row can open a new menu.
        trans.dismissTypeMenu();
    }
}
