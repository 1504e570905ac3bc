/*
 * When a dialog closes, the settings screen drops its book dialog and clears its current dialog,
 * so it is not dismissed again with the screen.
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;

class ExceptListDismissListener implements DialogInterface.OnDismissListener {
    public final SettingTrans trans;

    public ExceptListDismissListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        trans.dismissBookDialog();
        trans.setCurrentDialog(null);
    }
}
