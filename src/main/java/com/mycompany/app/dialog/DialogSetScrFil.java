/*
 * Turns the screen filter's on state, colour and strength into one stored ARGB value and reads
 * that value back. The constructor reads the stored value into mColorIndex and mStrength, and
 * getItemList builds the rows from those fields. Every change goes through applyFilter, which
 * packs the fields, saves only a changed value and rebuilds the rows. The mChanged flag it sets
 * decides on dismiss whether the listener is called.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the screen filter, a colour laid over the browser: on or off, its colour and
 * its strength. The filter colour (0 when off) is PrefWeb.filterColor, kept as "mFilterColor" in
 * preference file 14. The listener hears on dismiss when something was changed.
 */
public class DialogSetScrFil extends DialogSetList
{
    public interface ScrFilDialogListener
    {
        void onDismiss();
    }

    /**
     * Only the low 24 bits of these are used, since the strength supplies the alpha byte. They
     * must stay distinct, because the constructor matches a stored colour against them.
     */
    private static final int[] COLORS = {0xFFFFA000, 0xFFE53935, 0xFF000000, 0xFF1E88E5};
    private static final int[] COLOR_LABELS = {R.string.dlg2_filter_amber, R.string.dlg2_filter_red,
            R.string.dlg2_filter_dark, R.string.dlg2_filter_blue};
    // Strengths in percent of full cover.
    private static final int[] STRENGTHS = {10, 20, 30, 40, 50, 60, 70};

    public ScrFilDialogListener mListener;
    public int mColorIndex;
    public int mStrength;

    public DialogSetScrFil(Context context, ScrFilDialogListener listener)
    {
        super(context);
        mListener = listener;
        // The colour and strength shown come from the filter in use, or amber at 30%.
        int color = PrefWeb.filterColor;
        mColorIndex = 0;
        mStrength = 30;
        if (color != 0) {
            // Alpha is forced to 0xFF so the stored colour can match an opaque entry; with no
            // match, amber (index 0) stays.
            int rgb = color | 0xFF000000;
            for (int i = 0; i < COLORS.length; i++) {
                if (COLORS[i] == rgb) {
                    mColorIndex = i;
                }
            }
            // Alpha to percent, e.g. 77 gives 30.2, rounded to 30; the floor of 1 keeps a small
            // alpha such as 1 (0.39) from showing 0%.
            mStrength = Math.max(1, Math.round(Color.alpha(color) * 100 / 255f));
        }
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    applyFilter(checked);
                } else if (position == 1 || position == 2) {
                    showMenu(holder, position);
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        // Rows 1 and 2 are enabled only while a filter colour is stored.
        boolean enabled = PrefWeb.filterColor != 0;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_screen_filter, R.string.dlg2_screen_filter_info,
                enabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_filter_color, COLOR_LABELS[mColorIndex], 0, 0,
                enabled, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_filter_strength, mStrength + "%", 0, 0));
        items.get(2).mEnabled = enabled;
        return items;
    }

    private void applyFilter(boolean enabled)
    {
        int color = 0;
        if (enabled) {
            // Percent to alpha, e.g. 30% gives 76.5, rounded to 77 (0x4D), so amber becomes
            // 0x4DFFA000; even 10% gives 26, so an enabled filter never equals 0, the off value.
            int alpha = Math.round(mStrength * 255 / 100f);
            color = (alpha << 24) | (COLORS[mColorIndex] & 0xFFFFFF);
        }
        // Saving only a real change keeps mChanged false when the same value is picked again.
        if (PrefWeb.filterColor != color) {
            PrefWeb.filterColor = color;
            PrefSet.setInt(mContext, 14, "mFilterColor", color);
            mChanged = true;
        }
        if (mListAdapter != null) {
            mListAdapter.setListItems(getItemList());
        }
    }

    // Row 1 picks the colour, row 2 the strength.
    private void showMenu(SettingListAdapter.ViewHolder holder, final int position)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        if (position == 1) {
            for (int i = 0; i < COLORS.length; i++) {
                menu.add(Menu.NONE, i, Menu.NONE, COLOR_LABELS[i]).setCheckable(true).setChecked(i == mColorIndex);
            }
        } else {
            for (int i = 0; i < STRENGTHS.length; i++) {
                // A strength read from a stored alpha, such as 33, may match no entry and leave
                // nothing checked.
                menu.add(Menu.NONE, i, Menu.NONE, STRENGTHS[i] + "%").setCheckable(true)
                        .setChecked(STRENGTHS[i] == mStrength);
            }
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (mContext == null) {
                    return true;
                }
                if (position == 1) {
                    mColorIndex = item.getItemId();
                } else {
                    mStrength = STRENGTHS[item.getItemId()];
                }
                // Any pick turns the filter on with the new colour or strength.
                applyFilter(true);
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        // The listener hears only when applyFilter saved a new value.
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        release();
    }
}
