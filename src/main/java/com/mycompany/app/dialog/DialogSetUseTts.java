/*
 * Shows five read aloud rows from the static PrefTts fields and handles their clicks. Switches
 * write the field and preference file 12 at once, row 1 opens the speech dialog DialogSetTts, and
 * row 2 opens the system's text-to-speech settings. mChanged is set by the read aloud switch and
 * by OK in the speech dialog, and on dismiss it decides whether the listener is told. The speech
 * dialog is tracked so only one is open, and it is closed with this one.
 */
package com.mycompany.app.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for read aloud: on or off (PrefTts.ttsEnabled, row 0, which the browser also
 * rebuilds after request 36 with EXTRA_TYPE 60), the speech settings dialog, the system's
 * text-to-speech settings, the read aloud bar shown when the browser opens with no page
 * (PrefTts.showTtsBar) and loading the speech engine at start (PrefTts.mTtsPreload). The listener
 * hears on dismiss when something was changed.
 */
public class DialogSetUseTts extends DialogSetList
{
    public interface UseTtsListener
    {
        void onDismiss();
    }

    public MainActivity mActivity;
    public UseTtsListener mListener;
    public DialogSetTts setTtsDialog;

    public DialogSetUseTts(MainActivity activity, UseTtsListener listener)
    {
        super(activity);
        mActivity = activity;
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefTts.ttsEnabled = checked;
                    PrefSet.setBoolean(mContext, 12, "mTtsEnabled", checked);
                    // Only this switch and the speech dialog mark a change; rows 3 and 4 save
                    // without telling the listener.
                    mChanged = true;
                } else if (position == 1) {
                    showTtsDialog();
                } else if (position == 2 && mActivity != null) {
                    try {
                        // An implicit intent by action; a device with no screen for it gets a
                        // toast instead.
                        mActivity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
                    } catch (ActivityNotFoundException e) {
                        MainUtil.showToast(mContext, R.string.apps_none);
                    }
                } else if (position == 3) {
                    PrefTts.showTtsBar = checked;
                    PrefSet.setBoolean(mContext, 12, "mShowTtsBar", checked);
                } else if (position == 4) {
                    PrefTts.mTtsPreload = checked;
                    PrefSet.setBoolean(mContext, 12, "mTtsPreload", checked);
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.tts_on, R.string.tts_info_1, PrefTts.ttsEnabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_tts_setting, 0, 0, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_tts_engine, 0, 0, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.tts_bar, 0, PrefTts.showTtsBar, true, 0));
        items.add(new SettingListAdapter.SettingItem(4, R.string.tts_preload, 0, PrefTts.mTtsPreload, true, 0));
        return items;
    }

    private void showTtsDialog()
    {
        // One speech dialog at a time; a second tap while it is open does nothing.
        if (setTtsDialog != null || mActivity == null) {
            return;
        }
        setTtsDialog = new DialogSetTts(mActivity, new DialogSetFull.DialogApplyListener()
        {
            @Override
            public void onApply()
            {
                // Only OK in the speech dialog counts as a change, not closing it.
                mChanged = true;
            }
        });
        setTtsDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Clearing the reference lets the row open the dialog again.
                setTtsDialog = null;
            }
        });
        setTtsDialog.show();
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        // Closes an open speech dialog along with this one, before the listener is told.
        if (setTtsDialog != null) {
            setTtsDialog.dismiss();
            setTtsDialog = null;
        }
        // The listener is told only when read aloud was switched or speech values were applied.
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        mActivity = null;
        release();
    }
}
