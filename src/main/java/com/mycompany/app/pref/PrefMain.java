/*
 * Keeps main-screen, bar, menu, ad-count and cast settings in static fields, read by load() from
 * preference file 5. Each read uses the field's current value as the default. That keeps addrMode
 * at 15, barIconsBot at its five-entry list and castEnabled at true when their keys are absent,
 * and leaves the other strings null and numbers zero. This class only reads the file.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Main screen, bar, menu, ad count and cast settings.
 * Stored in preference file 5 (see PrefSet); load() reads every field at start.
 */
public class PrefMain
{
    /**
     * Opens the file "pref_5" through PrefSet.getPref.
     */
    private static final int FILE = 5;

    public static String addrFont;
    // Address-bar actions shown: all of paste, prefix, barcode and voice (see MyAddrView.setAddrMode).
    public static int addrMode = 15;
    public static String barFont;
    // Bottom bar: back, forward, reload, tabs and the main menu (runMenuAction ids).
    public static String barIconsBot = "26,27,35,30,2";
    /**
     * This stays null until stored, like the other String fields here without an initializer, so
     * readers must check for null before splitting or parsing.
     */
    public static String barIconsExtra;
    public static String barIconsTop;
    public static String barItems;
    // Cast is on unless turned off.
    public static boolean castEnabled = true;
    public static boolean castRepeat;
    public static String dialogUrl;
    public static String extraText;
    public static String homeUrl;
    public static boolean lastNoti;
    public static boolean lastNotiTab;
    public static int loadState;
    /**
     * Starts at 0 and is only read here, so any count kept in it survives restarts only if
     * something else writes "mShowAdsCnt".
     */
    public static int mShowAdsCnt;
    public static boolean mUseCast;
    public static String menuList;
    public static String menuListAlt;
    public static int menuType;
    public static String naviColors;
    public static int naviMode;
    public static String pageTitle;
    public static boolean pressTwiceExit;
    public static String queryText;
    public static int screenMode;
    public static boolean showCast;
    public static String statusColors;
    public static int statusMode;
    public static String subText;
    public static String titleText;

    public static void load(Context context)
    {
        // A getter throws ClassCastException if a key holds a value of a different type, for
        // example an int under "mBarIconsBot".
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        addrFont = pref.getString("mAddrFont", addrFont);
        addrMode = pref.getInt("mAddrMode", addrMode);
        barFont = pref.getString("mBarFont", barFont);
        barIconsBot = pref.getString("mBarIconsBot", barIconsBot);
        barIconsExtra = pref.getString("mBarIconsExtra", barIconsExtra);
        barIconsTop = pref.getString("mBarIconsTop", barIconsTop);
        barItems = pref.getString("mBarItems", barItems);
        castEnabled = pref.getBoolean("mCastEnabled", castEnabled);
        castRepeat = pref.getBoolean("mCastRepeat", castRepeat);
        dialogUrl = pref.getString("mDialogUrl", dialogUrl);
        extraText = pref.getString("mExtraText", extraText);
        homeUrl = pref.getString("mHomeUrl", homeUrl);
        lastNoti = pref.getBoolean("mLastNoti", lastNoti);
        lastNotiTab = pref.getBoolean("mLastNotiTab", lastNotiTab);
        loadState = pref.getInt("mLoadState", loadState);
        mShowAdsCnt = pref.getInt("mShowAdsCnt", mShowAdsCnt);
        mUseCast = pref.getBoolean("mUseCast", mUseCast);
        menuList = pref.getString("mMenuList", menuList);
        menuListAlt = pref.getString("mMenuListAlt", menuListAlt);
        menuType = pref.getInt("mMenuType", menuType);
        naviColors = pref.getString("mNaviColors", naviColors);
        naviMode = pref.getInt("mNaviMode", naviMode);
        pageTitle = pref.getString("mPageTitle", pageTitle);
        pressTwiceExit = pref.getBoolean("mPressTwiceExit", pressTwiceExit);
        queryText = pref.getString("mQueryText", queryText);
        screenMode = pref.getInt("mScreenMode", screenMode);
        showCast = pref.getBoolean("mShowCast", showCast);
        statusColors = pref.getString("mStatusColors", statusColors);
        statusMode = pref.getInt("mStatusMode", statusMode);
        subText = pref.getString("mSubText", subText);
        titleText = pref.getString("mTitleText", titleText);
    }
}
