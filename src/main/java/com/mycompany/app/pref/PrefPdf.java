/*
 * Keeps bar sizes, window flags, filter timing and PDF options in static fields, read by load()
 * from preference file 7. Most reads fall back to the field's current value. barHeight and
 * tabBarHeight are the exceptions: their fallback is recomputed from the screen density on every
 * load. getCore hands out a PrefCore bound to this same file, which batches writes until its
 * apply().
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Bar sizes, window options, filter refresh and PDF settings.
 * Stored in preference file 7 (see PrefSet); load() reads every field at start.
 */
public class PrefPdf
{
    /**
     * Opens the file "pref_7" through PrefSet.getPref.
     */
    private static final int FILE = 7;

    public static int appLinkMode;
    public static int barHeight;
    public static int bottomAddrHeight;
    public static int bottomBarHeight;
    public static int bottomOffset;
    public static int dragPosition;
    public static int filterDays;
    public static long filterTime;
    public static int fullMode;
    public static boolean hideNavi;
    public static boolean hideStatus;
    public static boolean mWebDebug;
    public static int navBarFlag;
    public static int navBarType;
    public static boolean pdfEnabled;
    public static int pdfMode;
    public static boolean pdfOption;
    public static boolean pdfViewer;
    public static int renderType;
    public static int tabAddPos;
    public static int tabBarHeight;
    public static boolean tabBarIcon;
    public static int tabBarText;
    public static int titleMode;
    public static int topAddrHeight;
    public static int topBarHeight;
    public static int topOffset;
    public static int urlType;
    public static int windowFlag;
    public static int windowLevel;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        // barHeight and tabBarHeight default to 48dp and 36dp, in pixels.
        float density = context.getResources().getDisplayMetrics().density;
        appLinkMode = pref.getInt("mAppLinkMode", appLinkMode);
        // The fallback ignores the current field value, so a barHeight set in memory before load()
        // is replaced when the key is absent.
        barHeight = pref.getInt("mBarHeight", Math.round(48 * density));
        bottomAddrHeight = pref.getInt("mBottomAddrHeight", bottomAddrHeight);
        bottomBarHeight = pref.getInt("mBottomBarHeight", bottomBarHeight);
        bottomOffset = pref.getInt("mBottomOffset", bottomOffset);
        dragPosition = pref.getInt("mDragPosition", dragPosition);
        filterDays = pref.getInt("mFilterDays", filterDays);
        // Read as a long, so the stored value must have been written with putLong, as
        // PrefCore.putLong does; an int stored here makes getLong throw.
        filterTime = pref.getLong("mFilterTime", filterTime);
        fullMode = pref.getInt("mFullMode", fullMode);
        hideNavi = pref.getBoolean("mHideNavi", hideNavi);
        hideStatus = pref.getBoolean("mHideStatus", hideStatus);
        mWebDebug = pref.getBoolean("mWebDebug", mWebDebug);
        navBarFlag = pref.getInt("mNavBarFlag", navBarFlag);
        navBarType = pref.getInt("mNavBarType", navBarType);
        pdfEnabled = pref.getBoolean("mPdfEnabled", pdfEnabled);
        pdfMode = pref.getInt("mPdfMode", pdfMode);
        pdfOption = pref.getBoolean("mPdfOption", pdfOption);
        pdfViewer = pref.getBoolean("mPdfViewer", pdfViewer);
        renderType = pref.getInt("mRenderType", renderType);
        tabAddPos = pref.getInt("mTabAddPos", tabAddPos);
        // As with barHeight, an absent key resets this field to the density-based value.
        tabBarHeight = pref.getInt("mTabBarHeight", Math.round(36 * density));
        tabBarIcon = pref.getBoolean("mTabBarIcon", tabBarIcon);
        tabBarText = pref.getInt("mTabBarText", tabBarText);
        titleMode = pref.getInt("mTitleMode", titleMode);
        topAddrHeight = pref.getInt("mTopAddrHeight", topAddrHeight);
        topBarHeight = pref.getInt("mTopBarHeight", topBarHeight);
        topOffset = pref.getInt("mTopOffset", topOffset);
        urlType = pref.getInt("mUrlType", urlType);
        windowFlag = pref.getInt("mWindowFlag", windowFlag);
        windowLevel = pref.getInt("mWindowLevel", windowLevel);
    }

    /**
     * Editor on this class's file. With now set, apply() writes at once.
     */
    public static PrefCore getCore(Context context, boolean now)
    {
        // A new editor is made for each call. Its puts are lost unless apply() is called, and now
        // chooses commit over a background apply.
        return new PrefCore(PrefSet.getPref(context, FILE), now);
    }
}
