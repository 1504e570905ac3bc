package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * List screen settings.
 * Stored in preference file 3 (see PrefSet); load() reads every field at start.
 */
public class PrefList
{
    private static final int FILE = 3;

    public static int albumType;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        albumType = pref.getInt("mAlbumType", albumType);
    }
}
