/*
 * Holds web page, system bar, theme, history and tab bar settings as public static fields, filled
 * by load() from one SharedPreferences file. Fields without an initializer start false, 0 or null,
 * and the initialized ones keep their starting value whenever their key was never stored. Reading
 * is done only by load(), while getPrefCore hands out a PrefCore over the same file for writing.
 * This class assigns the fields only inside load(), so written values reach them only when load()
 * runs again.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Web page, system bar, theme, history and tab bar settings.
 * Stored in preference file 14 (see PrefSet); load() reads every field at start.
 */
public class PrefWeb
{
    /**
     * The number PrefSet.getPref receives for this class's file; getPrefCore passes the same
     * number, so reads and writes meet in one file.
     */
    private static final int FILE = 14;

    // Whether pages may keep cookies.
    public static boolean acceptCookie = true;
    public static boolean autoClear;
    public static int autoFlags;
    public static boolean autoSearch;
    public static int barColorMode;
    public static boolean barOverlay;
    public static boolean blockAds;
    public static int blockLevel;
    public static boolean checkPage;
    public static boolean cleanReload;
    /**
     * Starts at 62, and load() keeps 62 whenever mClearOption was never stored, so changing this
     * initializer changes the value seen by every install that never saved the option.
     */
    public static int clearOption = 62;
    public static boolean closeOnMenu;
    public static int colorMode;
    public static boolean counterEnabled;
    public static int counterMode;
    public static int darkMode;
    public static boolean desktopMode;
    /**
     * enableJs and jsEnabled are read from separate keys, mEnableJs and mJsEnabled, so storing one
     * never changes the other; both start true.
     */
    public static boolean enableJs = true;
    // The screen filter colour laid over the browser, 0 when off.
    public static int filterColor;
    public static boolean fixBottom;
    public static boolean fixTop;
    public static boolean forceDark;
    public static boolean fullBottom;
    public static boolean fullNavBar;
    public static boolean fullNavi;
    public static boolean fullScreen;
    public static boolean fullStatus;
    public static boolean fullTop;
    public static boolean hideNavBar;
    public static boolean hideNavi;
    public static boolean hideStatus;
    /**
     * Starts at -1 and stays -1 after load() while mHistoryDays is absent, so code reading it sees
     * -1 as well as any stored count.
     */
    public static int historyDays = -1;
    public static int historyMode;
    public static boolean homeMode;
    /**
     * Null until mHomePage3 is stored, since null is the fallback given to getString.
     */
    public static String homePage;
    public static boolean jsEnabled = true;
    public static boolean keepClosed;
    public static boolean keepSecretBar;
    public static boolean keyFixed;
    public static boolean keyMargin;
    public static int keyOption;
    public static int mBarType;
    public static int mDeskFlags;
    public static boolean mPip2;
    public static boolean mSaveTab;
    /**
     * Like historyDays, starts at -1 and keeps it while its key, mSugEng, is missing from the
     * file.
     */
    public static int mSugEng = -1;
    public static int mThemeUi;
    public static int mThemeWeb;
    public static boolean mVideoDetect;
    public static boolean naviDark;
    // 1: a start shows the page of the tab that was open.
    public static int openMode = 1;
    public static int pageMode;
    public static boolean pinchTabSwipe;
    public static int popMode;
    public static int popupMode;
    public static int primaryOption;
    public static boolean saveState;
    public static int scrollMode;
    public static int searchEngine;
    public static int secondaryOption;
    public static boolean shortcutBack;
    /**
     * These four start true, so on a file without their keys the guide, navigation bar and status
     * bar flags all read true after load().
     */
    public static boolean showGuide = true;
    public static boolean showNavBar = true;
    public static boolean showStatus = true;
    public static boolean showStatusBar = true;
    public static boolean startFlag;
    public static int startPage;
    public static boolean statusOverlay;
    public static boolean tabBarHidden;
    public static int tabBarMode;
    public static int tabBarPos;
    public static int tabLoadMask;
    public static boolean tabShortcut;
    public static int tabSwipeLeft;
    public static int tabSwipeRight;
    public static int tabType;
    public static int themeColor;
    public static int themeColorMode;
    public static int themeMode;
    public static boolean transBar;
    public static boolean undoCloseTab;
    public static boolean useBgImage;
    public static boolean useEditor;
    public static boolean useTabColor;
    public static int webMode;

    public static void load(Context context)
    {
        // Every getter below is handed the field's current value as its default, so an absent key
        // leaves its field untouched. A value stored under a key with another type than the
        // getter's makes SharedPreferences throw ClassCastException and stops load() at that line.
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        // Each key is the field name with an m prefix and a capital letter, and fields already
        // starting with m use their own name unchanged. The only exception is homePage, read from
        // mHomePage3.
        acceptCookie = pref.getBoolean("mAcceptCookie", acceptCookie);
        autoClear = pref.getBoolean("mAutoClear", autoClear);
        autoFlags = pref.getInt("mAutoFlags", autoFlags);
        autoSearch = pref.getBoolean("mAutoSearch", autoSearch);
        barColorMode = pref.getInt("mBarColorMode", barColorMode);
        barOverlay = pref.getBoolean("mBarOverlay", barOverlay);
        blockAds = pref.getBoolean("mBlockAds", blockAds);
        blockLevel = pref.getInt("mBlockLevel", blockLevel);
        checkPage = pref.getBoolean("mCheckPage", checkPage);
        cleanReload = pref.getBoolean("mCleanReload", cleanReload);
        clearOption = pref.getInt("mClearOption", clearOption);
        closeOnMenu = pref.getBoolean("mCloseOnMenu", closeOnMenu);
        colorMode = pref.getInt("mColorMode", colorMode);
        counterEnabled = pref.getBoolean("mCounterEnabled", counterEnabled);
        counterMode = pref.getInt("mCounterMode", counterMode);
        darkMode = pref.getInt("mDarkMode", darkMode);
        desktopMode = pref.getBoolean("mDesktopMode", desktopMode);
        enableJs = pref.getBoolean("mEnableJs", enableJs);
        // An int read with getInt; while mFilterColor is absent the field keeps its current value,
        // 0 on a fresh start.
        filterColor = pref.getInt("mFilterColor", filterColor);
        fixBottom = pref.getBoolean("mFixBottom", fixBottom);
        fixTop = pref.getBoolean("mFixTop", fixTop);
        forceDark = pref.getBoolean("mForceDark", forceDark);
        fullBottom = pref.getBoolean("mFullBottom", fullBottom);
        fullNavBar = pref.getBoolean("mFullNavBar", fullNavBar);
        fullNavi = pref.getBoolean("mFullNavi", fullNavi);
        fullScreen = pref.getBoolean("mFullScreen", fullScreen);
        fullStatus = pref.getBoolean("mFullStatus", fullStatus);
        fullTop = pref.getBoolean("mFullTop", fullTop);
        hideNavBar = pref.getBoolean("mHideNavBar", hideNavBar);
        hideNavi = pref.getBoolean("mHideNavi", hideNavi);
        hideStatus = pref.getBoolean("mHideStatus", hideStatus);
        historyDays = pref.getInt("mHistoryDays", historyDays);
        historyMode = pref.getInt("mHistoryMode", historyMode);
        homeMode = pref.getBoolean("mHomeMode", homeMode);
        // The key is mHomePage3, not mHomePage. Code storing the home page must use this exact
        // key, or load() keeps the old field value.
        homePage = pref.getString("mHomePage3", homePage);
        jsEnabled = pref.getBoolean("mJsEnabled", jsEnabled);
        keepClosed = pref.getBoolean("mKeepClosed", keepClosed);
        keepSecretBar = pref.getBoolean("mKeepSecretBar", keepSecretBar);
        keyFixed = pref.getBoolean("mKeyFixed", keyFixed);
        keyMargin = pref.getBoolean("mKeyMargin", keyMargin);
        keyOption = pref.getInt("mKeyOption", keyOption);
        mBarType = pref.getInt("mBarType", mBarType);
        mDeskFlags = pref.getInt("mDeskFlags", mDeskFlags);
        mPip2 = pref.getBoolean("mPip2", mPip2);
        mSaveTab = pref.getBoolean("mSaveTab", mSaveTab);
        mSugEng = pref.getInt("mSugEng", mSugEng);
        mThemeUi = pref.getInt("mThemeUi", mThemeUi);
        mThemeWeb = pref.getInt("mThemeWeb", mThemeWeb);
        mVideoDetect = pref.getBoolean("mVideoDetect", mVideoDetect);
        naviDark = pref.getBoolean("mNaviDark", naviDark);
        // Starts at 1, which survives load() while mOpenMode was never stored.
        openMode = pref.getInt("mOpenMode", openMode);
        pageMode = pref.getInt("mPageMode", pageMode);
        pinchTabSwipe = pref.getBoolean("mPinchTabSwipe", pinchTabSwipe);
        popMode = pref.getInt("mPopMode", popMode);
        popupMode = pref.getInt("mPopupMode", popupMode);
        primaryOption = pref.getInt("mPrimaryOption", primaryOption);
        saveState = pref.getBoolean("mSaveState", saveState);
        scrollMode = pref.getInt("mScrollMode", scrollMode);
        searchEngine = pref.getInt("mSearchEngine", searchEngine);
        secondaryOption = pref.getInt("mSecondaryOption", secondaryOption);
        shortcutBack = pref.getBoolean("mShortcutBack", shortcutBack);
        showGuide = pref.getBoolean("mShowGuide", showGuide);
        showNavBar = pref.getBoolean("mShowNavBar", showNavBar);
        showStatus = pref.getBoolean("mShowStatus", showStatus);
        showStatusBar = pref.getBoolean("mShowStatusBar", showStatusBar);
        startFlag = pref.getBoolean("mStartFlag", startFlag);
        startPage = pref.getInt("mStartPage", startPage);
        statusOverlay = pref.getBoolean("mStatusOverlay", statusOverlay);
        tabBarHidden = pref.getBoolean("mTabBarHidden", tabBarHidden);
        tabBarMode = pref.getInt("mTabBarMode", tabBarMode);
        tabBarPos = pref.getInt("mTabBarPos", tabBarPos);
        tabLoadMask = pref.getInt("mTabLoadMask", tabLoadMask);
        tabShortcut = pref.getBoolean("mTabShortcut", tabShortcut);
        tabSwipeLeft = pref.getInt("mTabSwipeLeft", tabSwipeLeft);
        tabSwipeRight = pref.getInt("mTabSwipeRight", tabSwipeRight);
        tabType = pref.getInt("mTabType", tabType);
        themeColor = pref.getInt("mThemeColor", themeColor);
        themeColorMode = pref.getInt("mThemeColorMode", themeColorMode);
        themeMode = pref.getInt("mThemeMode", themeMode);
        transBar = pref.getBoolean("mTransBar", transBar);
        undoCloseTab = pref.getBoolean("mUndoCloseTab", undoCloseTab);
        useBgImage = pref.getBoolean("mUseBgImage", useBgImage);
        useEditor = pref.getBoolean("mUseEditor", useEditor);
        useTabColor = pref.getBoolean("mUseTabColor", useTabColor);
        webMode = pref.getInt("mWebMode", webMode);
    }

    /**
     * Editor on this class's file. With now set, apply() writes at once.
     */
    public static PrefCore getPrefCore(Context context, boolean now)
    {
        // Each call builds a new PrefCore around the same SharedPreferences that load() reads. The
        // static fields here do not change through it until load() is called again.
        return new PrefCore(PrefSet.getPref(context, FILE), now);
    }
}
