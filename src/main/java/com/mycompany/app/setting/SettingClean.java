/*
 * Shows the content filter switches and saves each click straight into PrefWeb. Row 1 turns ad
 * blocking on or off and then rebuilds row 2, whose state depends on PrefWeb.blockAds; rows 1 and
 * 2 also set the activity result through setFilterChanged, while row 3 only saves its pref.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the content filter: blocking ads, blocking every third-party request (block level 2)
 * and reloading the page after its data is cleaned. When the filter changed, the result carries
 * EXTRA_FILTER false, so the browser reloads the filter and drops what it made for the last page.
 */
public class SettingClean extends SettingActivity
{
    /**
     * The only level this screen writes besides 0; a stored level of any other value shows the
     * block-all row unchecked.
     */
    public static final int LEVEL_ALL = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_clean);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                onRowClick(position, checked);
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // Ids equal list positions and are what onRowClick tests; rows 0 and 4 have no branch
        // there.
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(getBlockItem());
        items.add(getLevelItem());
        items.add(new SettingListAdapter.SettingItem(3, R.string.clean_reload, R.string.clean_reload_info, PrefWeb.cleanReload, true, 2));
        items.add(new SettingListAdapter.SettingItem(4, false, 0));
        return items;
    }

    private SettingListAdapter.SettingItem getBlockItem()
    {
        return new SettingListAdapter.SettingItem(1, R.string.block_ads, R.string.block_ads_info, PrefWeb.blockAds, true, 1);
    }

    // Only used while ads are blocked.
    private SettingListAdapter.SettingItem getLevelItem()
    {
        // Built from the prefs on each call, so after row 1 changes the rebuilt item carries the
        // new PrefWeb.blockAds while its checked state still follows the stored level.
        return new SettingListAdapter.SettingItem(2, R.string.block_all, R.string.block_all_info,
                PrefWeb.blockLevel == LEVEL_ALL, PrefWeb.blockAds, 0);
    }

    private void onRowClick(int position, boolean checked)
    {
        if (position == 1) {
            PrefWeb.blockAds = checked;
            PrefSet.setBoolean(mContext, 14, "mBlockAds", checked);
            // updateItem refreshes row 2 from the rebuilt item so it reflects the new block-ads
            // state; the stored block level is left as it was.
            mListAdapter.updateItem(getLevelItem());
            setFilterChanged();
        } else if (position == 2) {
            // Unchecking writes 0, not whatever level was held before.
            PrefWeb.blockLevel = checked ? LEVEL_ALL : 0;
            PrefSet.setInt(mContext, 14, "mBlockLevel", PrefWeb.blockLevel);
            setFilterChanged();
        } else if (position == 3) {
            PrefWeb.cleanReload = checked;
            PrefSet.setBoolean(mContext, 14, "mCleanReload", checked);
        }
    }

    /**
     * Each call sets the same result again, so repeated changes are harmless; with no filter
     * change the screen sets no result here and the caller gets Android's default RESULT_CANCELED.
     */
    private void setFilterChanged()
    {
        Intent data = new Intent();
        data.putExtra("EXTRA_FILTER", false);
        setResult(RESULT_OK, data);
    }
}
