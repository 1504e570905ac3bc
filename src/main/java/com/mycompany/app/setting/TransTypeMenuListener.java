/*
 * Applies the type picked from a popup menu. It stores the type in PrefAlbum and under
 * mTransType3, shows its label in row 1, and rebuilds row 2 when the type moves between 0 and
 * nonzero.
 */
package com.mycompany.app.setting;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

class TransTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingTrans trans;
    public final int count;

    public TransTypeMenuListener(SettingTrans trans) {
        this.trans = trans;
        this.count = SettingTrans.typeValues.length;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id modulo the number of type values picks the value, as in the mode menu.
        final int type = SettingTrans.typeValues[item.getItemId() % count];
        // Picking the type already set writes nothing.
        if (PrefAlbum.mTransType == type) {
            return true;
        }
        PrefAlbum.mTransType = type;
        PrefSet.setInt(trans.mContext, 0, "mTransType3", type);

        if (trans.mListAdapter != null) {
            trans.mListAdapter.setValueText(1, SettingTrans.getTypeLabel(trans.mContext, type));
            // Type 0 disables the detect row; any other type enables it.
            boolean enabled = PrefAlbum.mTransType != 0;
            // mTransEnabled holds row 2's current state, so switching between two nonzero types
            // leaves the row untouched.
            if (trans.mTransEnabled != enabled) {
                trans.mTransEnabled = enabled;
                int modeId = SettingTrans.modeLabelIds[PrefAlbum.mTransMode];
                int infoId = SettingTrans.modeInfoIds[PrefAlbum.mTransMode];
                // Row 2 keeps the current mode's label and info; only its enabled state changes.
                trans.mListAdapter.updateItem(new SettingListAdapter.SettingItem(2, R.string.trans_detect, modeId, infoId, 0, enabled, 2));
            }
        }
        return true;
    }
}
