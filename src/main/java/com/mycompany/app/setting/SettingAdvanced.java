package com.mycompany.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings: page content, media, links to apps and the app's notifications. Row ids are
 * list positions; EXTRA_NOTI with EXTRA_INDEX points at a row (15 notifications).
 */
public class SettingAdvanced extends SettingActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_advanced);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                onRowClick(position, checked);
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
        SettingMain.showNotiRow(this);
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.javascript, 0, PrefWeb.enableJs, true, 1));
        items.add(new SettingListAdapter.SettingItem(2, R.string.load_images, 0, PrefZone.mShowImage, true, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.desktop_mode, R.string.desktop_mode_info, PrefWeb.desktopMode, true, 0));
        items.add(new SettingListAdapter.SettingItem(4, R.string.use_suggest, 0, PrefZtwo.useSuggest, true, 0));
        items.add(new SettingListAdapter.SettingItem(5, R.string.auto_search, 0, PrefWeb.autoSearch, true, 0));
        items.add(new SettingListAdapter.SettingItem(6, R.string.smooth_scroll, 0, PrefZtwo.smoothScroll, true, 2));
        items.add(new SettingListAdapter.SettingItem(7, false, R.string.media));
        items.add(new SettingListAdapter.SettingItem(8, R.string.use_pip, 0, PrefZone.usePip, true, 1));
        items.add(new SettingListAdapter.SettingItem(9, R.string.back_play, 0, PrefZone.backPlay, true, 0));
        items.add(new SettingListAdapter.SettingItem(10, R.string.keep_landscape, 0, PrefZtwo.keepLandscape, true, 2));
        items.add(new SettingListAdapter.SettingItem(11, false, R.string.apps));
        items.add(new SettingListAdapter.SettingItem(12, R.string.open_confirm, 0, PrefRead.mOpenConfirm, true, 1));
        items.add(new SettingListAdapter.SettingItem(13, R.string.open_app_link, 0, PrefAlbum.openAppLink, true, 2));
        items.add(new SettingListAdapter.SettingItem(14, false, R.string.notifications));
        items.add(new SettingListAdapter.SettingItem(15, R.string.app_noti, null, R.string.app_noti_info, 3));
        items.add(new SettingListAdapter.SettingItem(16, false, 0));
        return items;
    }

    private void onRowClick(int position, boolean checked)
    {
        switch (position) {
            case 1:
                PrefWeb.enableJs = checked;
                PrefSet.setBoolean(mContext, 14, "mEnableJs", checked);
                break;
            case 2:
                PrefZone.mShowImage = checked;
                PrefSet.setBoolean(mContext, 15, "mShowImage", checked);
                break;
            case 3:
                PrefWeb.desktopMode = checked;
                PrefSet.setBoolean(mContext, 14, "mDesktopMode", checked);
                break;
            case 4:
                PrefZtwo.useSuggest = checked;
                PrefSet.setBoolean(mContext, 16, "mUseSuggest", checked);
                break;
            case 5:
                PrefWeb.autoSearch = checked;
                PrefSet.setBoolean(mContext, 14, "mAutoSearch", checked);
                break;
            case 6:
                PrefZtwo.smoothScroll = checked;
                PrefSet.setBoolean(mContext, 16, "mSmoothScroll", checked);
                break;
            case 8:
                PrefZone.usePip = checked;
                PrefSet.setBoolean(mContext, 15, "mUsePip", checked);
                break;
            case 9:
                PrefZone.backPlay = checked;
                PrefSet.setBoolean(mContext, 15, "mBackPlay", checked);
                break;
            case 10:
                PrefZtwo.keepLandscape = checked;
                PrefSet.setBoolean(mContext, 16, "mKeepLandscape", checked);
                break;
            case 12:
                PrefRead.mOpenConfirm = checked;
                PrefSet.setBoolean(mContext, 8, "mOpenConfirm", checked);
                break;
            case 13:
                PrefAlbum.openAppLink = checked;
                PrefSet.setBoolean(mContext, 0, "mOpenAppLink", checked);
                break;
            case 15:
                openNotiSettings();
                break;
            default:
                break;
        }
    }

    // The system's notification settings of this app.
    private void openNotiSettings()
    {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        }
        launchActivity(intent, -1);
    }
}
