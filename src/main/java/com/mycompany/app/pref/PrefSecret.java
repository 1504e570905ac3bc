/*
 * Keeps lock, password, quick-page and secret-mode settings in static fields, read by load() from
 * preference file 9. Each read falls back to the field's current value. So mInitQuick stays true
 * when absent, and the other flags stay false, the numbers zero and lockPass null. This class only
 * reads.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lock, password, quick page and secret mode settings.
 * Stored in preference file 9 (see PrefSet); load() reads every field at start.
 */
public class PrefSecret
{
    /**
     * Opens the file "pref_9" through PrefSet.getPref.
     */
    private static final int FILE = 9;

    public static boolean adBlock;
    public static int captureMode;
    public static boolean keepData;
    public static boolean keepSecretTabs;
    public static boolean keepTabs;
    public static int linkLockType;
    public static String lockPass;
    public static boolean lockSecret;
    public static boolean lockSync;
    public static int lockTime;
    public static int lockType;
    public static boolean mInitQuick = true;
    public static boolean mLastQuick;
    public static boolean mStartShortcut;
    public static boolean passLock;
    public static int sLinkMode;
    public static boolean savePassword;
    public static int secretLockType;
    public static boolean secretLockUse;
    /**
     * A long, so it must be stored with putLong; getLong throws ClassCastException on an int.
     */
    public static long secretTime;
    public static boolean useLock;
    public static boolean usePass;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        adBlock = pref.getBoolean("mAdBlock", adBlock);
        captureMode = pref.getInt("mCaptureMode", captureMode);
        keepData = pref.getBoolean("mKeepData", keepData);
        keepSecretTabs = pref.getBoolean("mKeepSecretTabs", keepSecretTabs);
        keepTabs = pref.getBoolean("mKeepTabs", keepTabs);
        linkLockType = pref.getInt("mLinkLockType", linkLockType);
        // Null when the key is absent, so callers must check for null before comparing.
        lockPass = pref.getString("mLockPass", lockPass);
        lockSecret = pref.getBoolean("mLockSecret", lockSecret);
        lockSync = pref.getBoolean("mLockSync", lockSync);
        lockTime = pref.getInt("mLockTime", lockTime);
        lockType = pref.getInt("mLockType", lockType);
        mInitQuick = pref.getBoolean("mInitQuick", mInitQuick);
        mLastQuick = pref.getBoolean("mLastQuick", mLastQuick);
        mStartShortcut = pref.getBoolean("mStartShortcut", mStartShortcut);
        passLock = pref.getBoolean("mPassLock", passLock);
        // Read from key "mLinkMode", not "mSLinkMode".
        sLinkMode = pref.getInt("mLinkMode", sLinkMode);
        savePassword = pref.getBoolean("mSavePassword", savePassword);
        secretLockType = pref.getInt("mSecretLockType", secretLockType);
        secretLockUse = pref.getBoolean("mSecretLockUse", secretLockUse);
        secretTime = pref.getLong("mSecretTime", secretTime);
        useLock = pref.getBoolean("mUseLock", useLock);
        usePass = pref.getBoolean("mUsePass", usePass);
    }
}
