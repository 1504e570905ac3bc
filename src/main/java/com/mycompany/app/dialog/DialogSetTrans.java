/*
 * Shows four rows built from the translation preferences and routes their clicks: row 0 asks the
 * listener to translate, rows 1 and 2 open popup menus that store a new translator or mode, and
 * row 3 opens the site list of exceptions through the base class. Menu picks write the static
 * PrefAlbum field and preference file 0 together, then rebuild the rows, since row 2's enabled
 * state depends on the translator. Nothing here sets mChanged, and dismiss calls no listener.
 */
package com.mycompany.app.dialog;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingTrans;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for translating the current page: the translator (PrefAlbum.mTransType), when
 * pages are translated by themselves (PrefAlbum.mTransMode), the sites left out of that, and a row
 * that translates the page now through the listener. Types and modes are those of SettingTrans.
 */
public class DialogSetTrans extends DialogSetSites
{
    public interface TransSetListener
    {
        void onTranslate();
    }

    public TransSetListener mListener;

    public DialogSetTrans(MainActivity activity, String url, TransSetListener listener)
    {
        super(activity, url);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    if (mListener != null) {
                        // The dialog stays open; translating is left to the listener.
                        mListener.onTranslate();
                    }
                } else if (position == 1 || position == 2) {
                    showMenu(holder, position);
                } else if (position == 3) {
                    // Because changes is false, closing the exception list does not mark the
                    // dialog as changed.
                    showListBook(DialogListBook.TYPE_TRANS, R.string.trans_except, false);
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        // The detection row is enabled only when a translator type other than 0 is set.
        boolean enabled = PrefAlbum.mTransType != 0;
        int mode = getMode();
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_trans_page, 0, 0, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.translator,
                SettingTrans.getTypeLabel(mContext, PrefAlbum.mTransType), 0, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.trans_detect, SettingTrans.modeLabelIds[mode],
                SettingTrans.modeInfoIds[mode], 0, enabled, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.trans_except, 0, R.string.trans_except_info, 0));
        return items;
    }

    // The mode labels hold modes 0 to 2; any other stored value shows as 0.
    private static int getMode()
    {
        return PrefAlbum.mTransMode >= 0 && PrefAlbum.mTransMode < SettingTrans.modeLabelIds.length
                ? PrefAlbum.mTransMode : 0;
    }

    // Row 1 picks the translator type, row 2 the detection mode.
    private void showMenu(SettingListAdapter.ViewHolder holder, final int position)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        // Menu item ids are indices into this array, not the stored values, so the click handler
        // maps them back through it.
        final int[] values = position == 1 ? SettingTrans.typeValues : SettingTrans.modeValues;
        for (int i = 0; i < values.length; i++) {
            if (position == 1) {
                menu.add(Menu.NONE, i, Menu.NONE, SettingTrans.getTypeLabel(mContext, values[i]))
                        .setCheckable(true).setChecked(PrefAlbum.mTransType == values[i]);
            } else {
                // Mode values index modeLabelIds directly, so each must be below its length.
                menu.add(Menu.NONE, i, Menu.NONE, SettingTrans.modeLabelIds[values[i]])
                        .setCheckable(true).setChecked(getMode() == values[i]);
            }
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // The modulo keeps any id inside the array.
                int value = values[item.getItemId() % values.length];
                if (mContext == null) {
                    return true;
                }
                // Picking the value already stored falls to the else branch and returns without
                // saving or rebuilding the rows.
                if (position == 1 && PrefAlbum.mTransType != value) {
                    PrefAlbum.mTransType = value;
                    // Field and preference are written together so the rows, rebuilt from the
                    // field, show the new choice.
                    PrefSet.setInt(mContext, 0, "mTransType3", value);
                } else if (position == 2 && PrefAlbum.mTransMode != value) {
                    PrefAlbum.mTransMode = value;
                    PrefSet.setInt(mContext, 0, "mTransMode", value);
                } else {
                    return true;
                }
                // Rebuilt rows pick up the new label and, after a type change, row 2's enabled
                // state.
                if (mListAdapter != null) {
                    mListAdapter.setListItems(getItemList());
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        mListener = null;
        release();
    }
}
