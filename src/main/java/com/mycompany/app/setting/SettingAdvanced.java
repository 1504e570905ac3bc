/*
 * Builds the advanced settings list and turns each click into a stored preference. onCreate fills
 * the adapter from getSettingItems and sends every click to onRowClick, which switches on the row
 * position: switch rows copy the checked state into a static field of a Pref class and save it
 * with PrefSet, while value rows open a popup through the base class's newValueMenu. showValueMenu
 * and showAppMenu fill that shared mPopupMenu, save the picked item on click and rewrite the row's
 * value text, so a row's id, its onRowClick case and the position tests in those listeners must
 * stay in step.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced settings: page content, media, links to apps, long-pressed links and the app's
 * notifications. Row ids are list positions; EXTRA_NOTI with EXTRA_INDEX points at a row (24
 * notifications). A link to an app (PrefPdf.appLinkMode) 0 opens the app, 1 opens the web page in a
 * new tab, 2 asks; a preset long-press action is 0 for the actions dialog, else one of its actions.
 * The video player and download app are picked among the installed apps, the default being none.
 */
public class SettingAdvanced extends SettingActivity
{
    /**
     * Parallel to APP_LINK_LABELS by index; each value also becomes its menu item id in
     * showValueMenu, so a pick's id is stored as PrefPdf.appLinkMode unchanged.
     */
    private static final int[] APP_LINK_VALUES = {0, 1, 2};
    private static final int[] APP_LINK_LABELS = {R.string.open_app, R.string.dlg2_link_open_tab, R.string.app_link_ask};
    // The actions dialog's own rows after "Default" (0), which leaves the dialog to be shown.
    private static final int[] LINK_VALUES = withDefault(DialogUrlLink.LINK_TYPES, 0);
    /**
     * Labels line up with LINK_VALUES index for index, both arrays gaining one leading entry, so
     * DialogUrlLink.LINK_LABELS must match LINK_TYPES in length and order.
     */
    private static final int[] LINK_LABELS = withDefault(DialogUrlLink.LINK_LABELS, R.string.dlg_default);
    /**
     * Same layout for the long-pressed image: 0 first, then the dialog's image actions.
     */
    private static final int[] IMAGE_VALUES = withDefault(DialogUrlLink.IMAGE_TYPES, 0);
    private static final int[] IMAGE_LABELS = withDefault(DialogUrlLink.IMAGE_LABELS, R.string.dlg_default);

    /**
     * Returns a new array one longer, with first at index 0 and rows copied after it; for example
     * rows {3, 5} with first 0 give {0, 3, 5}, and an empty rows gives just {first}.
     */
    private static int[] withDefault(int[] rows, int first)
    {
        int[] all = new int[rows.length + 1];
        all[0] = first;
        System.arraycopy(rows, 0, all, 1, rows.length);
        return all;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_advanced);
        // Recorded before the list is built so the base class's onResume can tell whether the
        // theme changed since these rows were made.
        mThemeMode = MainApp.themeMode;
        // The listener's value argument is dropped: switch rows need only the checked state, and
        // value rows read their current setting from the Pref fields.
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                onRowClick(holder, position, checked);
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
        SettingMain.showNotiRow(this);
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        // Each item's id equals its index in this list and is the position onRowClick switches on,
        // so inserting a row shifts every later id, its case and the position checks in the menu
        // listeners.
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
        items.add(new SettingListAdapter.SettingItem(10, R.string.keep_landscape, 0, PrefZtwo.keepLandscape, true, 0));
        items.add(new SettingListAdapter.SettingItem(11, R.string.video_detect, 0, PrefWeb.mVideoDetect, true, 0));
        items.add(new SettingListAdapter.SettingItem(12, R.string.down_buttons, 0, PrefZone.showDown, true, 0));
        // Labels are looked up when the list is built; a package no longer installed shows its
        // package name, as getAppLabel falls back to it.
        items.add(new SettingListAdapter.SettingItem(13, R.string.video_player, getAppLabel(PrefAlbum.mVideoPackage), 0, 0));
        items.add(new SettingListAdapter.SettingItem(14, R.string.dlg_down_app, getAppLabel(PrefAlbum.downPackage), 0, 0));
        items.add(new SettingListAdapter.SettingItem(15, R.string.cast_repeat, 0, PrefMain.castRepeat, true, 2));
        items.add(new SettingListAdapter.SettingItem(16, false, R.string.apps));
        items.add(new SettingListAdapter.SettingItem(17, R.string.open_confirm, 0, PrefRead.mOpenConfirm, true, 1));
        items.add(new SettingListAdapter.SettingItem(18, R.string.open_app_link, 0, PrefAlbum.openAppLink, true, 0));
        // A stored mode outside 0 to 2 shows the first label, open app, because getLabel falls
        // back to index 0.
        items.add(new SettingListAdapter.SettingItem(19, R.string.app_link_mode,
                getLabel(APP_LINK_VALUES, APP_LINK_LABELS, PrefPdf.appLinkMode), 0, 2));
        items.add(new SettingListAdapter.SettingItem(20, false, R.string.dlg_link));
        items.add(new SettingListAdapter.SettingItem(21, R.string.link_action, getLabel(LINK_VALUES, LINK_LABELS, PrefZone.linkAction), 0, 1));
        items.add(new SettingListAdapter.SettingItem(22, R.string.image_action, getLabel(IMAGE_VALUES, IMAGE_LABELS, PrefZone.imageAction), 0, 2));
        items.add(new SettingListAdapter.SettingItem(23, false, R.string.notifications));
        // No value text; a click opens the system notification settings instead of changing a
        // pref.
        items.add(new SettingListAdapter.SettingItem(24, R.string.app_noti, null, R.string.app_noti_info, 3));
        items.add(new SettingListAdapter.SettingItem(25, false, 0));
        return items;
    }

    private void onRowClick(SettingListAdapter.ViewHolder holder, int position, boolean checked)
    {
        // Rows 0, 7, 16, 20, 23 and 25 have no case and do nothing. Each Pref class is saved under
        // its own PrefSet number (PrefAlbum 0, PrefMain 5, PrefPdf 7, PrefRead 8, PrefWeb 14,
        // PrefZone 15, PrefZtwo 16), so a new row must use the number of its field's class.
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
            case 11:
                PrefWeb.mVideoDetect = checked;
                PrefSet.setBoolean(mContext, 14, "mVideoDetect", checked);
                break;
            case 12:
                PrefZone.showDown = checked;
                PrefSet.setBoolean(mContext, 15, "mShowDown", checked);
                break;
            case 13:
                // The intent the browser plays a video with, in the picked player.
                showAppMenu(holder, position, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://"), "video/*"));
                break;
            case 14:
                // The intent a download is handed over with, of any type.
                showAppMenu(holder, position, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://"), "*/*"));
                break;
            case 15:
                PrefMain.castRepeat = checked;
                PrefSet.setBoolean(mContext, 5, "mCastRepeat", checked);
                break;
            case 17:
                PrefRead.mOpenConfirm = checked;
                PrefSet.setBoolean(mContext, 8, "mOpenConfirm", checked);
                break;
            case 18:
                PrefAlbum.openAppLink = checked;
                PrefSet.setBoolean(mContext, 0, "mOpenAppLink", checked);
                break;
            case 19:
                // The current value is passed so its menu item starts checked.
                showValueMenu(holder, position, APP_LINK_VALUES, APP_LINK_LABELS, PrefPdf.appLinkMode);
                break;
            case 21:
                showValueMenu(holder, position, LINK_VALUES, LINK_LABELS, PrefZone.linkAction);
                break;
            case 22:
                showValueMenu(holder, position, IMAGE_VALUES, IMAGE_LABELS, PrefZone.imageAction);
                break;
            case 24:
                openNotiSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the label at the index whose value matches; for APP_LINK_VALUES and value 2 it returns
     * the ask label, while a value not in the array, such as 7, falls back to labels[0].
     */
    private String getLabel(int[] values, int[] labels, int value)
    {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return getString(labels[i]);
            }
        }
        return getString(labels[0]);
    }

    // The number rows: the link to an app (19) and the long-pressed link (21) and image (22).
    private void showValueMenu(SettingListAdapter.ViewHolder holder, final int position, final int[] values,
                               final int[] labels, int current)
    {
        // newValueMenu returns null while another menu is open or the row has no value view; on
        // success it has stored the new menu in mPopupMenu, which the lines below use.
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < values.length; i++) {
            // The item id is the value itself, which is how the click listener gets the value back
            // without a lookup.
            menu.add(Menu.NONE, values[i], Menu.NONE, labels[i]).setCheckable(true).setChecked(current == values[i]);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int value = item.getItemId();
                // Any position other than 19 and 21 saves the image action; only row 22 reaches
                // this branch.
                if (position == 19) {
                    PrefPdf.appLinkMode = value;
                    PrefSet.setInt(mContext, 7, "mAppLinkMode", value);
                } else if (position == 21) {
                    PrefZone.linkAction = value;
                    PrefSet.setInt(mContext, 15, "mLinkAction", value);
                } else {
                    PrefZone.imageAction = value;
                    PrefSet.setInt(mContext, 15, "mImageAction", value);
                }
                // mListAdapter is released and nulled in onDestroy, so a late pick still saves but
                // skips the row update.
                if (mListAdapter != null) {
                    mListAdapter.setValueText(position, getLabel(values, labels, value));
                }
                return true;
            }
        });
        // Shown only after the items and the click listener are in place.
        mPopupMenu.show();
    }

    // The name of an installed app, the default when none is picked.
    private String getAppLabel(String pkg)
    {
        // Null or empty means no app is picked, shown as the default label.
        if (TextUtils.isEmpty(pkg)) {
            return getString(R.string.dlg_default);
        }
        try {
            PackageManager manager = getPackageManager();
            return manager.getApplicationLabel(manager.getApplicationInfo(pkg, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An app that has since been removed is shown by its package name.
            return pkg;
        }
    }

    // The installed apps that take the intent, after the default; the video player (13) keeps the
    // picked package, the download app (14) its package and activity.
    private void showAppMenu(SettingListAdapter.ViewHolder holder, final int position, Intent intent)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        // Captured for the click listener: item id i + 1 maps back to apps.get(i), id 0 being the
        // default. With three apps the ids run 0 to 3, and id 2 picks apps.get(1).
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
        String current = position == 13 ? PrefAlbum.mVideoPackage : PrefAlbum.downPackage;
        Menu menu = mPopupMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.dlg_default).setCheckable(true).setChecked(TextUtils.isEmpty(current));
        for (int i = 0; i < apps.size(); i++) {
            ActivityInfo info = apps.get(i).activityInfo;
            // Checked by package name alone, so every listed activity of the stored package
            // appears checked.
            menu.add(Menu.NONE, i + 1, Menu.NONE, apps.get(i).loadLabel(getPackageManager()))
                    .setCheckable(true).setChecked(info.packageName.equals(current));
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The default item gives null for the package and, for downloads, the class name,
                // clearing the stored choice.
                ActivityInfo info = item.getItemId() == 0 ? null : apps.get(item.getItemId() - 1).activityInfo;
                String pkg = info == null ? null : info.packageName;
                if (position == 13) {
                    PrefAlbum.mVideoPackage = pkg;
                    PrefSet.setString(mContext, 0, "mVideoPackage", pkg);
                } else {
                    PrefAlbum.downPackage = pkg;
                    // The download app also keeps the activity's class name, set and saved
                    // alongside its package.
                    PrefAlbum.downClass = info == null ? null : info.name;
                    PrefSet.setString(mContext, 0, "mDownPackage", pkg);
                    PrefSet.setString(mContext, 0, "mDownClass", PrefAlbum.downClass);
                }
                if (mListAdapter != null) {
                    // The new text comes from the package, not from the clicked item's title.
                    mListAdapter.setValueText(position, getAppLabel(pkg));
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    // The system's notification settings of this app.
    private void openNotiSettings()
    {
        Intent intent;
        // From Android O (API 26) the app's notification page is opened directly; older versions
        // get the app's details screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        }
        launchActivity(intent, -1);
    }
}
