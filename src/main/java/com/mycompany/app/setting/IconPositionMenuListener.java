/*
 * Applies the choice from a popup menu as a yes or no flag. Only the item with id Menu.FIRST sets
 * it true; the flag is saved under mTransPage and row 4 of the settings list is updated.
 */
package com.mycompany.app.setting;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

class IconPositionMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingTrans trans;

    public IconPositionMenuListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final boolean value = (item.getItemId() == Menu.FIRST);
        // Picking the current setting again writes nothing.
        if (PrefAlbum.mTransPage == value) {
            return true;
        }
        PrefAlbum.mTransPage = value;
        PrefSet.setBoolean(trans.mContext, 0, "mTransPage", value);

        if (trans.mListAdapter != null) {
            // With the flag on, row 4 reads web page with the long-move guide as its info; off, it
            // reads address bar and info id 0 gives no info.
            int descId = PrefAlbum.mTransPage ? R.string.long_move_guide : 0;
            trans.mListAdapter.setValueId(4, PrefAlbum.mTransPage ? R.string.web_page : R.string.address_bar);
            trans.mListAdapter.setInfoId(4, descId);
        }
        return true;
    }
}
