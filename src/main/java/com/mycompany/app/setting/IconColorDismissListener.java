/*
 * Hands the close of a dialog to the settings screen's dismissEditIconDialog, however the dialog
 * was closed.
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;

class IconColorDismissListener implements DialogInterface.OnDismissListener {
    public final SettingTrans trans;

    public IconColorDismissListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        trans.dismissEditIconDialog();
    }
}
