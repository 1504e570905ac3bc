/*
 * Holds hand mode, zoom, password and guide settings as public static fields that load() fills
 * from one SharedPreferences file. Each field's initializer is the value until load() runs and the
 * fallback for a key that was never stored. So guideQuick, mGuideTab and tabTip start true and
 * textZoom 100, while the rest start false. The class only reads the file.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hand mode, zoom control, news and guide settings.
 * Stored in preference file 17 (see PrefSet); load() reads every field at start.
 */
public class PrefZtri
{
    /**
     * The number handed to PrefSet.getPref for this class's file.
     */
    private static final int FILE = 17;

    public static boolean autoFillPassword;
    public static boolean backToTab;
    public static boolean closeShortcut;
    public static boolean dragEnabled;
    public static boolean guideQuick = true;
    public static boolean handEnabled;
    public static boolean handIcon;
    public static boolean mGuideTab = true;
    public static boolean mQuickPage;
    public static boolean mZoomCtrl;
    /**
     * A separate flag from PrefTts.oneHand: this one lives in file 17 and the other in file 12,
     * though both use the key mOneHand.
     */
    public static boolean oneHand;
    public static boolean passButton;
    public static boolean readMode;
    public static boolean sSearchBar;
    public static boolean showPassIcon;
    public static boolean showQuickAdd;
    public static boolean tabTip = true;
    /**
     * Starts at 100, which load() keeps while mTextZoom is absent from the file.
     */
    public static int textZoom = 100;
    public static boolean touchOption;
    public static boolean useHand;
    public static boolean useZoom;
    public static boolean useZoomView;
    public static boolean zoomButton;
    public static boolean zoomControl;

    public static void load(Context context)
    {
        // Each getter is given the field's current value as default, so a missing key leaves its
        // field as it stood before the call.
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        autoFillPassword = pref.getBoolean("mAutoFillPassword", autoFillPassword);
        backToTab = pref.getBoolean("mBackToTab", backToTab);
        closeShortcut = pref.getBoolean("mCloseShortcut", closeShortcut);
        dragEnabled = pref.getBoolean("mDragEnabled", dragEnabled);
        guideQuick = pref.getBoolean("mGuideQuick", guideQuick);
        handEnabled = pref.getBoolean("mHandEnabled", handEnabled);
        handIcon = pref.getBoolean("mHandIcon", handIcon);
        mGuideTab = pref.getBoolean("mGuideTab", mGuideTab);
        mQuickPage = pref.getBoolean("mQuickPage", mQuickPage);
        mZoomCtrl = pref.getBoolean("mZoomCtrl", mZoomCtrl);
        oneHand = pref.getBoolean("mOneHand", oneHand);
        passButton = pref.getBoolean("mPassButton", passButton);
        readMode = pref.getBoolean("mReadMode", readMode);
        // The field is sSearchBar but its key is mSearchBar, so a writer must use mSearchBar for
        // load() to see the value.
        sSearchBar = pref.getBoolean("mSearchBar", sSearchBar);
        showPassIcon = pref.getBoolean("mShowPassIcon", showPassIcon);
        showQuickAdd = pref.getBoolean("mShowQuickAdd", showQuickAdd);
        tabTip = pref.getBoolean("mTabTip", tabTip);
        textZoom = pref.getInt("mTextZoom", textZoom);
        touchOption = pref.getBoolean("mTouchOption", touchOption);
        useHand = pref.getBoolean("mUseHand", useHand);
        useZoom = pref.getBoolean("mUseZoom", useZoom);
        useZoomView = pref.getBoolean("mUseZoomView", useZoomView);
        zoomButton = pref.getBoolean("mZoomButton", zoomButton);
        zoomControl = pref.getBoolean("mZoomControl", zoomControl);
    }
}
