package com.mycompany.app.pref;

import android.content.SharedPreferences;

/**
 * A batch of writes to one preference file, made by PrefWeb.getPrefCore or PrefPdf.getCore.
 * Nothing is stored until apply(); with now set, apply() writes at once.
 */
public class PrefCore
{
    private final SharedPreferences.Editor mEditor;
    private final boolean mNow;

    public PrefCore(SharedPreferences pref, boolean now)
    {
        mEditor = pref.edit();
        mNow = now;
    }

    public void putInt(String key, int value)
    {
        mEditor.putInt(key, value);
    }

    public void putLong(String key, long value)
    {
        mEditor.putLong(key, value);
    }

    public void apply()
    {
        PrefSet.finish(mEditor, mNow);
    }
}
