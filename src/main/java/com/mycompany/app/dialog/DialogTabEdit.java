/*
 * Builds a two-row settings list for the tab bar: row 0 toggles the tab icon flag and row 1 opens
 * a popup of fixed heights. Each change updates the PrefPdf field in memory, stores it through
 * PrefSet at once and sets the changed flag. Heights are kept in pixels and shown in dp, so both
 * directions convert with the screen density. On dismiss the listener is taken and cleared before
 * release, and onApply runs only when something was changed.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the tab bar: site icons on the tabs (PrefPdf.tabBarIcon) and the height of
 * the bar (PrefPdf.tabBarHeight, in pixels). The listener is told on dismiss when something was
 * changed, so the browser redraws its tab bar.
 */
public class DialogTabEdit extends DialogSetList
{
    /**
     * Choices offered in the popup, in dp; each menu item's id is its index in this array.
     */
    private static final int[] HEIGHTS_DP = {32, 36, 40, 48};

    public DialogSetFull.DialogApplyListener mListener;

    public DialogTabEdit(Context context, DialogSetFull.DialogApplyListener listener)
    {
        super(context);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                // Positions match the ids given to the rows in getItemList.
                if (position == 0) {
                    PrefPdf.tabBarIcon = checked;
                    PrefSet.setBoolean(mContext, 7, "mTabBarIcon", checked);
                    mChanged = true;
                } else if (position == 1) {
                    showHeightMenu(holder);
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_tab_icon, 0, PrefPdf.tabBarIcon, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_tab_height, getHeightText(PrefPdf.tabBarHeight), 0, 0));
        return items;
    }

    private String getHeightText(int pixels)
    {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Example: 110 pixels at density 2.75 shows as 40dp; a stored height not taken from
        // HEIGHTS_DP still shows as its rounded dp value.
        return Math.round(pixels / density) + "dp";
    }

    private void showHeightMenu(SettingListAdapter.ViewHolder holder)
    {
        // No popup could be made for the row, so nothing is shown.
        if (newValueMenu(holder) == null) {
            return;
        }
        final float density = mContext.getResources().getDisplayMetrics().density;
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < HEIGHTS_DP.length; i++) {
            int pixels = Math.round(HEIGHTS_DP[i] * density);
            // An entry is checked only when its rounded pixel size equals the stored height
            // exactly, e.g. 40dp at density 2.75 gives 110.
            menu.add(Menu.NONE, i, Menu.NONE, HEIGHTS_DP[i] + "dp").setCheckable(true)
                    .setChecked(pixels == PrefPdf.tabBarHeight);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int pixels = Math.round(HEIGHTS_DP[item.getItemId()] * density);
                // Picking the height already stored writes nothing and leaves the changed flag as
                // it was.
                if (mContext == null || pixels == PrefPdf.tabBarHeight) {
                    return true;
                }
                PrefPdf.tabBarHeight = pixels;
                PrefSet.setInt(mContext, 7, "mTabBarHeight", pixels);
                mChanged = true;
                if (mListAdapter != null) {
                    // Refreshes the dp text of row 1 without rebuilding the list.
                    mListAdapter.setValueText(1, getHeightText(pixels));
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
        // The listener is held locally and mListener is cleared first, so a later dismiss finds it
        // null and cannot call onApply a second time.
        DialogSetFull.DialogApplyListener listener = mListener;
        mListener = null;
        release();
        if (mChanged && listener != null) {
            listener.onApply();
        }
    }
}
