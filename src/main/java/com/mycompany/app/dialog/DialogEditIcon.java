package com.mycompany.app.dialog;

import android.app.Activity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

/**
 * The colour and opacity of a floating icon. Type 10 is the translator icon (PrefEditor.mIconColor
 * and mIconAlpha).
 */
public class DialogEditIcon extends DialogEditorText
{
    public static final int TYPE_TRANS = 10;

    public DialogEditIcon(Activity activity, int type, EditorSetListener listener)
    {
        // The translator icon (TYPE_TRANS) is the one icon edited here.
        super(activity, R.string.icon_color, PrefEditor.mIconColor, PrefEditor.mIconAlpha, listener);
    }

    @Override
    protected void onSave(int color, float alpha)
    {
        PrefEditor.mIconColor = color;
        PrefEditor.mIconAlpha = alpha;
        PrefSet.getPref(mContext, 1).edit().putInt("mIconColor", color).putFloat("mIconAlpha", alpha).apply();
    }
}
