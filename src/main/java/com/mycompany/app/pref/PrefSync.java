/*
 * Keeps tab, secret-mode, lock and sync state in static fields of preference file 11. load() reads
 * all of them, with the field's current value as the fallback. The save methods each write a fixed
 * subset from the static fields, so callers must set the fields before saving. Each save passes
 * now to PrefSet.finish, where true commits at once and false applies in the background. save,
 * savePref and saveTabIndex write the same three keys, and saveSecret delegates to saveTabIndex.
 * setUnlocked changes one field and always writes it in the background.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tab, secret mode and sync state.
 * Stored in preference file 11 (see PrefSet); load() reads every field at start.
 */
public class PrefSync
{
    /**
     * Opens the file "pref_11" through PrefSet.getPref.
     */
    private static final int FILE = 11;

    public static boolean backExit;
    public static boolean bookmark;
    public static boolean fullSync;
    public static boolean isLocked;
    public static int mIconMode;
    public static boolean mLockSkip;
    /**
     * mShowSplash and saveTabs start true, so a fresh install behaves as if both were turned on.
     */
    public static boolean mShowSplash = true;
    public static boolean mSyncSecret;
    public static int normalIndex;
    public static boolean passUnlocked;
    public static int pemptyCt;
    public static int pemptyLt;
    public static boolean prefMode;
    public static boolean psync;
    public static boolean sIsDark;
    public static boolean saveTabs = true;
    public static int secretIndex;
    public static boolean secretMode;
    public static boolean secretSaved;
    public static boolean secretSync;
    public static boolean syncEnabled;
    public static boolean syncFlag;
    public static boolean syncOn;
    public static boolean syncRunning;
    public static boolean syncTab;
    public static boolean syncTarget;
    public static boolean useSync;
    public static int version;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        backExit = pref.getBoolean("mBackExit", backExit);
        bookmark = pref.getBoolean("mBookmark", bookmark);
        fullSync = pref.getBoolean("mFullSync", fullSync);
        isLocked = pref.getBoolean("mIsLocked", isLocked);
        mIconMode = pref.getInt("mIconMode", mIconMode);
        mLockSkip = pref.getBoolean("mLockSkip", mLockSkip);
        mShowSplash = pref.getBoolean("mShowSplash", mShowSplash);
        mSyncSecret = pref.getBoolean("mSyncSecret", mSyncSecret);
        normalIndex = pref.getInt("mNormalIndex", normalIndex);
        passUnlocked = pref.getBoolean("mPassUnlocked", passUnlocked);
        pemptyCt = pref.getInt("mPemptyCt", pemptyCt);
        pemptyLt = pref.getInt("mPemptyLt", pemptyLt);
        prefMode = pref.getBoolean("mPrefMode", prefMode);
        psync = pref.getBoolean("mPsync", psync);
        // Read from key "mIsDark"; saveTabState writes the same key.
        sIsDark = pref.getBoolean("mIsDark", sIsDark);
        saveTabs = pref.getBoolean("mSaveTabs", saveTabs);
        secretIndex = pref.getInt("mSecretIndex", secretIndex);
        secretMode = pref.getBoolean("mSecretMode", secretMode);
        secretSaved = pref.getBoolean("mSecretSaved", secretSaved);
        secretSync = pref.getBoolean("mSecretSync", secretSync);
        syncEnabled = pref.getBoolean("mSyncEnabled", syncEnabled);
        syncFlag = pref.getBoolean("mSyncFlag", syncFlag);
        syncOn = pref.getBoolean("mSyncOn", syncOn);
        syncRunning = pref.getBoolean("mSyncRunning", syncRunning);
        syncTab = pref.getBoolean("mSyncTab", syncTab);
        syncTarget = pref.getBoolean("mSyncTarget", syncTarget);
        useSync = pref.getBoolean("mUseSync", useSync);
        version = pref.getInt("mVersion", version);
    }

    /**
     * Each save member takes now: true writes at once (the activity is finishing), false in the
     * background.
     */
    public static void save(Context context, boolean now)
    {
        // Writes the current mode and both tab indexes; this gives the same result as savePref and
        // saveTabIndex.
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putBoolean("mSecretMode", secretMode);
        editor.putInt("mNormalIndex", normalIndex);
        editor.putInt("mSecretIndex", secretIndex);
        PrefSet.finish(editor, now);
    }

    public static void savePref(Context context, boolean now)
    {
        // Writes the same three keys as save(), so these methods can be swapped without changing
        // what is stored.
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putBoolean("mSecretMode", secretMode);
        editor.putInt("mNormalIndex", normalIndex);
        editor.putInt("mSecretIndex", secretIndex);
        PrefSet.finish(editor, now);
    }

    public static void saveState(Context context, boolean now)
    {
        // Leaves "mSecretMode" untouched, so only the two indexes change on disk.
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putInt("mNormalIndex", normalIndex);
        editor.putInt("mSecretIndex", secretIndex);
        PrefSet.finish(editor, now);
    }

    public static void saveSync(Context context, boolean now)
    {
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        // Stores pemptyCt and pemptyLt as ints; both are read back under the same keys by load().
        editor.putInt("mPemptyCt", pemptyCt);
        editor.putInt("mPemptyLt", pemptyLt);
        PrefSet.finish(editor, now);
    }

    public static void saveTabState(Context context, boolean now)
    {
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        // Writes syncOn and sIsDark together. A later saveMode writes syncOn again, with
        // secretMode.
        editor.putBoolean("mSyncOn", syncOn);
        editor.putBoolean("mIsDark", sIsDark);
        PrefSet.finish(editor, now);
    }

    public static void saveMode(Context context, boolean now)
    {
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        // Writes syncOn with secretMode, leaving both tab indexes as they were on disk.
        editor.putBoolean("mSyncOn", syncOn);
        editor.putBoolean("mSecretMode", secretMode);
        PrefSet.finish(editor, now);
    }

    /**
     * Writes the mode and the current tab of each mode.
     */
    public static void saveTabIndex(Context context, boolean now)
    {
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putBoolean("mSecretMode", secretMode);
        editor.putInt("mNormalIndex", normalIndex);
        editor.putInt("mSecretIndex", secretIndex);
        PrefSet.finish(editor, now);
    }

    public static void saveSecret(Context context, boolean now)
    {
        // Same writes and same now handling as saveTabIndex.
        saveTabIndex(context, now);
    }

    public static void setUnlocked(Context context, boolean unlocked)
    {
        // The field is set before the write, so code in this process sees the new state even while
        // the background write is pending.
        passUnlocked = unlocked;
        // PrefSet.setBoolean always uses apply(), so, unlike the save methods, this write cannot
        // be forced to happen at once.
        PrefSet.setBoolean(context, FILE, "mPassUnlocked", unlocked);
    }
}
