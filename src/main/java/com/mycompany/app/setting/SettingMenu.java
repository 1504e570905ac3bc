/*
 * Builds a settings list with one chooser row for the menu style and keeps PrefMain.menuType in
 * step with it. getType reads the stored type and maps it onto index 0 or 1 of the parallel label
 * and info arrays. Clicking row 1 opens a popup with one checkable entry per label. Picking a
 * different entry stores the type in memory and through PrefSet, then rewrites row 1's value and
 * info text in place. Clicks on any other row do nothing.
 */
package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the browser's main menu: its style, a list dropping from the bar (menu type 0) or a
 * panel rising from the bottom (menu type 1).
 */
public class SettingMenu extends SettingActivity
{
    /**
     * Both arrays are indexed by the menu type, so their entries must stay in the same order.
     */
    public static final int[] typeLabelIds = new int[]{R.string.menu_list, R.string.menu_panel};
    public static final int[] typeInfoIds = new int[]{R.string.menu_list_info, R.string.menu_panel_info};

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_menu);
        mThemeMode = MainApp.themeMode;
        // Only position 1, the style row, reacts; the positions match the ids given in
        // getSettingItems because the rows are added in id order.
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                if (position == 1) {
                    showTypeMenu(holder);
                }
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        // The type is read once so the label and the info text come from the same index.
        int type = getType();
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.menu_style, typeLabelIds[type], typeInfoIds[type], 3));
        items.add(new SettingListAdapter.SettingItem(2, false, 0));
        return items;
    }

    // Any type other than 0 opens the panel.
    private static int getType()
    {
        return PrefMain.menuType == 0 ? 0 : 1;
    }

    private void showTypeMenu(SettingListAdapter.ViewHolder holder)
    {
        // Without a menu from newValueMenu, no popup is shown and nothing changes.
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < typeLabelIds.length; i++) {
            // Each item id is its index into typeLabelIds, and only the current type is checked.
            menu.add(Menu.NONE, i, Menu.NONE, typeLabelIds[i]).setCheckable(true).setChecked(getType() == i);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The modulo keeps any id inside the array; for example, id 1 gives type 1, the
                // panel.
                int type = item.getItemId() % typeLabelIds.length;
                // Picking the type already in effect writes nothing.
                if (getType() != type) {
                    PrefMain.menuType = type;
                    // The in-memory value is set first, then stored under "mMenuType" so it
                    // outlasts the app.
                    PrefSet.setInt(mContext, 5, "mMenuType", type);
                    // The row is refreshed only while the adapter exists; the preference is saved
                    // either way.
                    if (mListAdapter != null) {
                        mListAdapter.setValueId(1, typeLabelIds[type]);
                        mListAdapter.setInfoId(1, typeInfoIds[type]);
                    }
                }
                // The click is always reported as handled.
                return true;
            }
        });
        mPopupMenu.show();
    }
}
