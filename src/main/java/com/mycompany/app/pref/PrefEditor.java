/*
 * Holds bar, icon and button colours and alphas in static fields, read by load() from preference
 * file 1 with the same keep-if-absent defaults as the other Pref classes. The float alphas start
 * at 1.0f, meaning the colour's own alpha is kept, and the ints start at 0. applyAlpha multiplies
 * the alpha byte of an ARGB colour by a factor and keeps the RGB bits unchanged. colorWithAlpha
 * and getColorInfo both call applyAlpha with the same two values, and getColorInfo takes them in
 * the opposite order.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Colours and alphas of the bars, icons and floating buttons.
 * Stored in preference file 1 (see PrefSet); load() reads every field at start.
 */
public class PrefEditor
{
    /**
     * Opens the file "pref_1" through PrefSet.getPref.
     */
    private static final int FILE = 1;

    public static int barColor;
    public static int barStyle;
    public static int bottomBarMode;
    /**
     * A default of 1.0f passed to applyAlpha returns the colour's alpha unchanged.
     */
    public static float buttonAlpha = 1.0f;
    public static int buttonTheme;
    public static int dialogLevel;
    /**
     * Unlike the float alphas, this one is stored and read as an int.
     */
    public static int downAlpha;
    public static int editorOffset;
    public static int editorOption;
    public static int editorRatio;
    public static int editorValue;
    public static int editorView;
    public static int editorWidth;
    public static float handAlpha = 1.0f;
    public static int handPos;
    public static float mIconAlpha = 1.0f;
    public static int mIconColor;
    public static float newsAlpha = 1.0f;
    public static int newsColor;
    public static float passAlpha = 1.0f;
    public static int tabColor;
    public static int transColor;
    public static float trnsAlpha = 1.0f;
    public static float ttsAlpha = 1.0f;
    public static int ttsColor;
    public static float zoomAlpha = 1.0f;
    public static int zoomColor;

    public static void load(Context context)
    {
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        barColor = pref.getInt("mBarColor", barColor);
        barStyle = pref.getInt("mBarStyle", barStyle);
        bottomBarMode = pref.getInt("mBottomBarMode", bottomBarMode);
        buttonAlpha = pref.getFloat("mButtonAlpha", buttonAlpha);
        buttonTheme = pref.getInt("mButtonTheme", buttonTheme);
        dialogLevel = pref.getInt("mDialogLevel", dialogLevel);
        downAlpha = pref.getInt("mDownAlpha", downAlpha);
        editorOffset = pref.getInt("mEditorOffset", editorOffset);
        editorOption = pref.getInt("mEditorOption", editorOption);
        editorRatio = pref.getInt("mEditorRatio", editorRatio);
        editorValue = pref.getInt("mEditorValue", editorValue);
        editorView = pref.getInt("mEditorView", editorView);
        editorWidth = pref.getInt("mEditorWidth", editorWidth);
        handAlpha = pref.getFloat("mHandAlpha", handAlpha);
        handPos = pref.getInt("mHandPos", handPos);
        mIconAlpha = pref.getFloat("mIconAlpha", mIconAlpha);
        mIconColor = pref.getInt("mIconColor", mIconColor);
        newsAlpha = pref.getFloat("mNewsAlpha", newsAlpha);
        newsColor = pref.getInt("mNewsColor", newsColor);
        passAlpha = pref.getFloat("mPassAlpha", passAlpha);
        tabColor = pref.getInt("mTabColor", tabColor);
        transColor = pref.getInt("mTransColor", transColor);
        trnsAlpha = pref.getFloat("mTrnsAlpha", trnsAlpha);
        ttsAlpha = pref.getFloat("mTtsAlpha", ttsAlpha);
        ttsColor = pref.getInt("mTtsColor", ttsColor);
        zoomAlpha = pref.getFloat("mZoomAlpha", zoomAlpha);
        zoomColor = pref.getInt("mZoomColor", zoomColor);
    }

    /**
     * Scales the alpha of color by alpha (0 to 1).
     */
    public static int applyAlpha(int color, float alpha)
    {
        // Clamping keeps the product within 0 to 255, so it cannot overflow into or go below the
        // alpha byte.
        if (alpha < 0f) {
            alpha = 0f;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        // The unsigned shift gives 0 to 255 even when the colour is a negative int because its top
        // bit is set. For example, 0x80FF0000 with alpha 0.5 gives round(128 × 0.5) = 64.
        int value = Math.round((color >>> 24) * alpha);
        // Continuing that example, 64 << 24 combined with 0x00FF0000 gives 0x40FF0000.
        return (value << 24) | (color & 0x00FFFFFF);
    }

    public static int colorWithAlpha(int color, float alpha)
    {
        // Gives exactly the result of applyAlpha for the same arguments.
        return applyAlpha(color, alpha);
    }

    /**
     * The colour a settings row shows for a stored alpha and colour.
     */
    public static int getColorInfo(float alpha, int color)
    {
        // The arguments are swapped back into applyAlpha's (color, alpha) order. An alpha of 0
        // gives a fully transparent colour.
        return applyAlpha(color, alpha);
    }
}
