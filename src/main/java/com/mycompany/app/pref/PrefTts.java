/*
 * Holds speech, one-hand, margin and tab settings as public static fields that other code reads
 * directly, and load() fills them from one SharedPreferences file. Each field's initializer is its
 * value until load() runs. It is also the fallback load() passes for a key that was never stored.
 * So handNoti and showTtsView start true and speechPitch and speechRate start at 1.0, while every
 * other field starts false, 0 or null. This class only reads the file; nothing here writes it.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Speech, one-hand, margin and new tab settings.
 * Stored in preference file 12 (see PrefSet); load() reads every field at start.
 */
public class PrefTts
{
    /**
     * The number handed to PrefSet.getPref to choose the file; each Pref class in this package
     * passes its own (12, 14, 16, 17).
     */
    private static final int FILE = 12;

    public static boolean alive;
    public static int barHeight;
    public static boolean brightColor;
    public static boolean cleanFull;
    public static boolean fixBar;
    public static boolean handMode;
    public static boolean handNoti = true;
    public static boolean homeExit;
    public static boolean insertAfterGroup;
    public static boolean insertNext;
    public static int leftInset;
    public static int mPlayBg;
    public static boolean mShowKeypad;
    public static boolean mTtsPreload;
    public static int mVolumeControl;
    public static int marginLeft;
    public static int marginRight;
    public static boolean newTab;
    public static boolean newTabFocus;
    public static boolean oneHand;
    public static boolean oneHandNoti;
    public static boolean openBack;
    public static boolean openBackground;
    public static boolean openInBack;
    public static boolean openOption;
    public static boolean readAloud;
    public static boolean resetPlay;
    public static int rightInset;
    public static boolean showTtsBar;
    public static boolean showTtsView = true;
    public static int sideLeft;
    public static int sideRight;
    /**
     * Read with getFloat, so whatever writes mSpeechPitch or mSpeechRate must store a float; a
     * stored value of another type makes the SharedPreferences getter throw ClassCastException.
     */
    public static float speechPitch = 1.0f;
    public static float speechRate = 1.0f;
    public static boolean tabBackground;
    public static boolean ttsEnabled;
    /**
     * Stays null after load() while mTtsLocale has never been stored, because null is the fallback
     * handed to getString.
     */
    public static String ttsLocale;
    public static int ttsPitch;
    public static int ttsSpeed;
    public static boolean useBar;

    public static void load(Context context)
    {
        // The fields' values at this moment serve as fallbacks. A key missing from the file leaves
        // its field as it was, so a second load() after a key is removed keeps the value from the
        // first call rather than the initializer.
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        // Each key is the field name with an m prefix and a capital letter, and fields already
        // starting with m use their own name. Renaming a key here leaves any value stored under
        // the old key unread.
        alive = pref.getBoolean("mAlive", alive);
        barHeight = pref.getInt("mBarHeight", barHeight);
        brightColor = pref.getBoolean("mBrightColor", brightColor);
        cleanFull = pref.getBoolean("mCleanFull", cleanFull);
        fixBar = pref.getBoolean("mFixBar", fixBar);
        handMode = pref.getBoolean("mHandMode", handMode);
        handNoti = pref.getBoolean("mHandNoti", handNoti);
        homeExit = pref.getBoolean("mHomeExit", homeExit);
        insertAfterGroup = pref.getBoolean("mInsertAfterGroup", insertAfterGroup);
        insertNext = pref.getBoolean("mInsertNext", insertNext);
        leftInset = pref.getInt("mLeftInset", leftInset);
        mPlayBg = pref.getInt("mPlayBg", mPlayBg);
        mShowKeypad = pref.getBoolean("mShowKeypad", mShowKeypad);
        mTtsPreload = pref.getBoolean("mTtsPreload", mTtsPreload);
        mVolumeControl = pref.getInt("mVolumeControl", mVolumeControl);
        marginLeft = pref.getInt("mMarginLeft", marginLeft);
        marginRight = pref.getInt("mMarginRight", marginRight);
        newTab = pref.getBoolean("mNewTab", newTab);
        newTabFocus = pref.getBoolean("mNewTabFocus", newTabFocus);
        oneHand = pref.getBoolean("mOneHand", oneHand);
        oneHandNoti = pref.getBoolean("mOneHandNoti", oneHandNoti);
        openBack = pref.getBoolean("mOpenBack", openBack);
        openBackground = pref.getBoolean("mOpenBackground", openBackground);
        openInBack = pref.getBoolean("mOpenInBack", openInBack);
        openOption = pref.getBoolean("mOpenOption", openOption);
        readAloud = pref.getBoolean("mReadAloud", readAloud);
        resetPlay = pref.getBoolean("mResetPlay", resetPlay);
        rightInset = pref.getInt("mRightInset", rightInset);
        showTtsBar = pref.getBoolean("mShowTtsBar", showTtsBar);
        showTtsView = pref.getBoolean("mShowTtsView", showTtsView);
        sideLeft = pref.getInt("mSideLeft", sideLeft);
        sideRight = pref.getInt("mSideRight", sideRight);
        speechPitch = pref.getFloat("mSpeechPitch", speechPitch);
        speechRate = pref.getFloat("mSpeechRate", speechRate);
        tabBackground = pref.getBoolean("mTabBackground", tabBackground);
        ttsEnabled = pref.getBoolean("mTtsEnabled", ttsEnabled);
        ttsLocale = pref.getString("mTtsLocale", ttsLocale);
        ttsPitch = pref.getInt("mTtsPitch", ttsPitch);
        ttsSpeed = pref.getInt("mTtsSpeed", ttsSpeed);
        useBar = pref.getBoolean("mUseBar", useBar);
    }
}
