/*
 * Refreshes the icon color row, id 5, when the color editor reports a set color: the row is
 * rebuilt with PrefEditor.mIconColor as its value and its info from getColorInfo of the stored
 * icon alpha and color.
 */
package com.mycompany.app.setting;

import com.mycompany.app.dialog.DialogEditorText;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

class IconColorSetListener implements DialogEditorText.EditorSetListener {
    public final SettingTrans trans;

    public IconColorSetListener(SettingTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onSet(String path, int color) {
        // Once the adapter is gone there is no row to refresh.
        if (trans.mListAdapter == null) {
            return;
        }
        int info = PrefEditor.getColorInfo(PrefEditor.mIconAlpha, PrefEditor.mIconColor);
        trans.mListAdapter.updateItem(new SettingListAdapter.SettingItem(5, R.string.icon_color, 0, info, PrefEditor.mIconColor, 0));
    }
}
