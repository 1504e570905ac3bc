/*
 * Keeps storage paths and reset state in static fields in preference file 6. load() reads all
 * seven fields, and save() writes back five of them: sdkVersion, needReset, downPath, savePath and
 * tempPath. pagePath and sUriDown are only read.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage paths.
 * Stored in preference file 6 (see PrefSet); load() reads every field at start.
 */
public class PrefPath
{
    /**
     * Opens the file "pref_6" through PrefSet.getPref.
     */
    private static final int FILE = 6;

    public static String downPath;
    public static boolean needReset;
    public static String pagePath;
    public static String sUriDown;
    public static String savePath;
    public static int sdkVersion;
    public static String tempPath;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        downPath = pref.getString("mDownPath", downPath);
        needReset = pref.getBoolean("mNeedReset", needReset);
        pagePath = pref.getString("mPagePath", pagePath);
        sUriDown = pref.getString("mUriDown", sUriDown);
        savePath = pref.getString("mSavePath", savePath);
        sdkVersion = pref.getInt("mSdkVersion", sdkVersion);
        tempPath = pref.getString("mTempPath", tempPath);
    }

    public static void save(Context context)
    {
        // A null path is stored with putString as a removal of the key, so the next load() keeps
        // the field's current value.
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putInt("mSdkVersion", sdkVersion);
        editor.putBoolean("mNeedReset", needReset);
        editor.putString("mDownPath", downPath);
        editor.putString("mSavePath", savePath);
        editor.putString("mTempPath", tempPath);
        // apply() writes to disk in the background, but getPref readers see the new values at
        // once.
        editor.apply();
    }
}
