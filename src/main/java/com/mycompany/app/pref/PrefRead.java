package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader, font and guide settings.
 * Stored in preference file 8 (see PrefSet); load() reads every field at start.
 */
public class PrefRead
{
    private static final int FILE = 8;

    public static boolean mOpenConfirm = true;
    public static boolean read8 = true;
    public static int readState;
    public static String sFontPath;
    public static boolean sUseFont;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        mOpenConfirm = pref.getBoolean("mOpenConfirm", mOpenConfirm);
        read8 = pref.getBoolean("mGuideDown", read8);
        readState = pref.getInt("mReadState", readState);
        sFontPath = pref.getString("mFontPath", sFontPath);
        sUseFont = pref.getBoolean("mUseFont", sUseFont);
    }
}
