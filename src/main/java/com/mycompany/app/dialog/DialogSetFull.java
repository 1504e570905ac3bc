/*
 * Builds its rows through DialogSetList.setItemList, whose adapter calls back with the tapped
 * position and the new switch state. Each known position writes one static flag and saves it
 * through PrefSet before mChanged is set, so the listener is told on dismiss only when at least
 * one switch was touched. onStart sizes the dialog for the current orientation, and
 * updateOrientation does the same for a given orientation until the dialog is released.
 */
package com.mycompany.app.dialog;

import android.content.Context;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for what the full screen hides: the status bar, the navigation bar, the top bar
 * and the bottom bar (PrefWeb.fullStatus, fullNavi, fullTop, fullBottom), and whether the home
 * button (menu 28) goes into full screen instead of home (PrefZone.homeFull). The listener hears on
 * dismiss when something was changed.
 */
public class DialogSetFull extends DialogSetList
{
    public interface FullDialogListener
    {
        void onDismiss();
    }

    /**
     * Told that settings of a dialog were applied, so the browser brings its views in line.
     */
    public interface DialogApplyListener
    {
        void onApply();
    }

    public FullDialogListener mListener;

    public DialogSetFull(Context context, FullDialogListener listener)
    {
        super(context);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                // Positions match the ids given in getItemList; the home row saves to a different
                // PrefSet group (15) than the four bar rows (14).
                switch (position) {
                    case 0:
                        PrefWeb.fullStatus = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullStatus", checked);
                        break;
                    case 1:
                        PrefWeb.fullNavi = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullNavi", checked);
                        break;
                    case 2:
                        PrefWeb.fullTop = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullTop", checked);
                        break;
                    case 3:
                        PrefWeb.fullBottom = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullBottom", checked);
                        break;
                    case 4:
                        PrefZone.homeFull = checked;
                        PrefSet.setBoolean(mContext, 15, "mHomeFull", checked);
                        break;
                    // An unknown position returns before mChanged is set, so it never counts as a
                    // change.
                    default:
                        return;
                }
                mChanged = true;
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // Each row's id equals its position in the list, and its switch starts at the flag's
        // current value.
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_full_status, 0, PrefWeb.fullStatus, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_full_navi, 0, PrefWeb.fullNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_full_top, 0, PrefWeb.fullTop, true, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.dlg2_full_bottom, 0, PrefWeb.fullBottom, true, 0));
        items.add(new SettingListAdapter.SettingItem(4, R.string.home_full, 0, PrefZone.homeFull, true, 0));
        return items;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Applies the landscape width from the current screen orientation each time the dialog
        // starts.
        updateOrientation(MainUtil.isLandscape(mContext));
    }

    public void updateOrientation(boolean landscape)
    {
        // Once release has cleared mContext the call does nothing, so a late orientation change
        // cannot touch a dismissed dialog.
        if (mContext != null) {
            setLandscapeWidth(landscape);
        }
    }

    @Override
    public void dismiss()
    {
        // releaseLists returns false after a first dismiss, so the listener is told at most once;
        // it is cleared before release hands over to the base dismiss.
        if (!releaseLists()) {
            return;
        }
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        release();
    }
}
