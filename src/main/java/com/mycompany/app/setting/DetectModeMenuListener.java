/*
 * Applies the mode picked from a popup menu. It stores the mode in PrefAlbum and in the saved
 * settings under mTransMode, then updates row 2 of the settings list when the list exists.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

class DetectModeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingTrans trans;
    public final int modeCount;

    public DetectModeMenuListener(SettingTrans trans) {
        this.trans = trans;
        this.modeCount = SettingTrans.modeValues.length;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id modulo the number of mode values picks the value; with three values, item id
        // 4 picks modeValues[1].
        final int mode = SettingTrans.modeValues[item.getItemId() % modeCount];
        // Picking the mode already set writes nothing.
        if (PrefAlbum.mTransMode == mode) {
            return true;
        }
        PrefAlbum.mTransMode = mode;
        PrefSet.setInt(trans.mContext, 0, "mTransMode", mode);
        if (trans.mListAdapter != null) {
            // The mode value itself indexes the label and info tables, so every value in
            // modeValues must be a valid index into both.
            trans.mListAdapter.setValueId(2, SettingTrans.modeLabelIds[mode]);
            trans.mListAdapter.setInfoId(2, SettingTrans.modeInfoIds[mode]);
        }
        return true;
    }
}
