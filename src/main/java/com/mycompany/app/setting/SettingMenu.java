package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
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
    public static final int[] typeLabelIds = new int[]{R.string.menu_list, R.string.menu_panel};
    public static final int[] typeInfoIds = new int[]{R.string.menu_list_info, R.string.menu_panel_info};

    public PopupMenu mTypeMenu;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_menu);
        mThemeMode = MainApp.themeMode;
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
    public final void onPause()
    {
        super.onPause();
        if (isFinishing()) {
            dismissTypeMenu();
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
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
        if (mTypeMenu != null || holder == null || holder.mValueView == null) {
            return;
        }
        if (MainApp.darkMode) {
            mTypeMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuThemeDark), holder.mValueView);
        } else {
            mTypeMenu = new PopupMenu(this, holder.mValueView);
        }
        Menu menu = mTypeMenu.getMenu();
        for (int i = 0; i < typeLabelIds.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, typeLabelIds[i]).setCheckable(true).setChecked(getType() == i);
        }
        mTypeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int type = item.getItemId() % typeLabelIds.length;
                if (getType() != type) {
                    PrefMain.menuType = type;
                    PrefSet.setInt(mContext, 5, "mMenuType", type);
                    if (mListAdapter != null) {
                        mListAdapter.setValueId(1, typeLabelIds[type]);
                        mListAdapter.setInfoId(1, typeInfoIds[type]);
                    }
                }
                return true;
            }
        });
        mTypeMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mTypeMenu = null;
            }
        });
        mTypeMenu.show();
    }

    public final void dismissTypeMenu()
    {
        if (mTypeMenu != null) {
            mTypeMenu.dismiss();
            mTypeMenu = null;
        }
    }
}
