/*
 * Keeps floating-button and gesture settings as fifteen int fields, all starting at 0, read by
 * load() from preference file 2. Each key absent from the file leaves its field unchanged.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Floating button settings.
 * Stored in preference file 2 (see PrefSet); load() reads every field at start.
 */
public class PrefFloat
{
    /**
     * Opens the file "pref_2" through PrefSet.getPref.
     */
    private static final int FILE = 2;

    public static int floatAction;
    public static int floatAlpha;
    public static int floatColor;
    public static int floatMode;
    public static int floatPosition;
    public static int floatSize;
    public static int gestureCenter;
    public static int gestureLeft;
    public static int gestureRight;
    public static int iconCenter;
    public static int iconLeft;
    public static int iconRight;
    public static int lIndex;
    public static int mIndex;
    public static int rIndex;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        floatAction = pref.getInt("mFloatAction", floatAction);
        floatAlpha = pref.getInt("mFloatAlpha", floatAlpha);
        floatColor = pref.getInt("mFloatColor", floatColor);
        floatMode = pref.getInt("mFloatMode", floatMode);
        floatPosition = pref.getInt("mFloatPosition", floatPosition);
        floatSize = pref.getInt("mFloatSize", floatSize);
        gestureCenter = pref.getInt("mGestureCenter", gestureCenter);
        gestureLeft = pref.getInt("mGestureLeft", gestureLeft);
        gestureRight = pref.getInt("mGestureRight", gestureRight);
        iconCenter = pref.getInt("mIconCenter", iconCenter);
        iconLeft = pref.getInt("mIconLeft", iconLeft);
        iconRight = pref.getInt("mIconRight", iconRight);
        lIndex = pref.getInt("mLIndex", lIndex);
        // The key is plain "mIndex", while its neighbours are "mLIndex" and "mRIndex".
        mIndex = pref.getInt("mIndex", mIndex);
        rIndex = pref.getInt("mRIndex", rIndex);
    }
}
