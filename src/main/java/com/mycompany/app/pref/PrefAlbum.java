/*
 * Keeps album, split, download-app and translator settings in static fields, read by load() from
 * preference file 0. Each read passes the field's current value as the default. An absent key
 * therefore leaves the initializer in place: true for closeAnim and fadeAnim, 1 for mTransType,
 * and zero, false or null for the rest. A later load() reads the file again, and nothing in this
 * class writes it back.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Album, split view, download app and translator settings.
 * Stored in preference file 0 (see PrefSet); load() reads every field at start.
 */
public class PrefAlbum
{
    /**
     * Passed to PrefSet.getPref, which opens the file named "pref_0".
     */
    private static final int FILE = 0;

    public static boolean albumGrid;
    public static int albumOrder;
    public static int albumSort;
    public static int autoMode;
    public static int autoTrans;
    public static boolean barBottom;
    public static String bookPath;
    public static boolean closeAnim = true;
    public static String downClass;
    public static String downPackage;
    public static String downPath;
    public static boolean fadeAnim = true;
    public static boolean gestureAll;
    public static int mSaveMode;
    public static int mTransAnim;
    public static int mTransMode;
    public static boolean mTransPage;
    /**
     * This stays 1 until a value is stored under "mTransType3".
     */
    public static int mTransType = 1;
    public static String mVideoPackage;
    public static boolean openAppLink;
    public static String secretBookPath;
    public static int siteMode;
    public static int splitMode;
    public static boolean splitSwap;
    public static int splitType;
    public static boolean transHide;
    public static boolean useTrans;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        // Reading with the field itself as the fallback means that, on a fresh install, load()
        // changes nothing. If a key was stored with another type, the SharedPreferences getter
        // throws ClassCastException.
        albumGrid = pref.getBoolean("mAlbumGrid", albumGrid);
        albumOrder = pref.getInt("mAlbumOrder", albumOrder);
        albumSort = pref.getInt("mAlbumSort", albumSort);
        autoMode = pref.getInt("mAutoMode", autoMode);
        autoTrans = pref.getInt("mAutoTrans", autoTrans);
        barBottom = pref.getBoolean("mBarBottom", barBottom);
        // String fields stay null when their key is absent, so callers must handle null paths and
        // package names.
        bookPath = pref.getString("mBookPath", bookPath);
        closeAnim = pref.getBoolean("mCloseAnim", closeAnim);
        downClass = pref.getString("mDownClass", downClass);
        downPackage = pref.getString("mDownPackage", downPackage);
        downPath = pref.getString("mDownPath", downPath);
        fadeAnim = pref.getBoolean("mFadeAnim", fadeAnim);
        gestureAll = pref.getBoolean("mGestureAll", gestureAll);
        mSaveMode = pref.getInt("mSaveMode", mSaveMode);
        mTransAnim = pref.getInt("mTransAnim", mTransAnim);
        mTransMode = pref.getInt("mTransMode", mTransMode);
        mTransPage = pref.getBoolean("mTransPage", mTransPage);
        // The key read here is "mTransType3", not "mTransType", so a value stored under the plain
        // name is not picked up.
        mTransType = pref.getInt("mTransType3", mTransType);
        mVideoPackage = pref.getString("mVideoPackage", mVideoPackage);
        openAppLink = pref.getBoolean("mOpenAppLink", openAppLink);
        secretBookPath = pref.getString("mSecretBookPath", secretBookPath);
        siteMode = pref.getInt("mSiteMode", siteMode);
        splitMode = pref.getInt("mSplitMode", splitMode);
        splitSwap = pref.getBoolean("mSplitSwap", splitSwap);
        splitType = pref.getInt("mSplitType", splitType);
        transHide = pref.getBoolean("mTransHide", transHide);
        useTrans = pref.getBoolean("mUseTrans", useTrans);
    }
}
