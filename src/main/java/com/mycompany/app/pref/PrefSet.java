package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes single settings. The file index picks the preference file "pref_" + index: 0 PrefAlbum,
 * 1 PrefEditor, 2 PrefFloat, 3 PrefList, 5 PrefMain, 6 PrefPath, 7 PrefPdf, 8 PrefRead,
 * 9 PrefSecret, 11 PrefSync, 12 PrefTts, 14 PrefWeb, 15 PrefZone, 16 PrefZtwo, 17 PrefZtri.
 * The set forms write in the background; putBooleanNow writes at once.
 */
public class PrefSet
{
    public static SharedPreferences getPref(Context context, int file)
    {
        return context.getSharedPreferences("pref_" + file, Context.MODE_PRIVATE);
    }

    /**
     * Writes at once when now is set (the activity is finishing), else in the background.
     */
    public static void finish(SharedPreferences.Editor editor, boolean now)
    {
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void setBoolean(Context context, int file, String key, boolean value)
    {
        getPref(context, file).edit().putBoolean(key, value).apply();
    }

    public static void setInt(Context context, int file, String key, int value)
    {
        getPref(context, file).edit().putInt(key, value).apply();
    }

    public static void setString(Context context, int file, String key, String value)
    {
        getPref(context, file).edit().putString(key, value).apply();
    }

    public static void putBooleanNow(Context context, int file, String key, boolean value)
    {
        getPref(context, file).edit().putBoolean(key, value).commit();
    }
}
