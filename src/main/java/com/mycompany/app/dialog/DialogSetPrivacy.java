/*
 * Rows are built only for the flags given. Each is added through addRow, which numbers it by its
 * place and stores its ROW_ constant as the value the adapter hands back on a click. onRowClick
 * switches on that constant, so a row's meaning does not depend on which rows are present. Toggles
 * write the static setting and persist it through PrefSet, deleting history acts at once, and the
 * privacy row starts an activity through MainActivity. dismiss tells the listener if either
 * mChanged or mStatusChanged is set.
 */
package com.mycompany.app.dialog;

import android.content.Intent;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for privacy: keeping history (PrefWeb.historyMode), saving passwords
 * (PrefSecret.savePassword), the saved-login button on sign-in pages (PrefZtri.showPassIcon) and
 * filling saved logins in (PrefZtri.autoFillPassword), clearing data on exit (PrefWeb.autoClear),
 * deleting the history of the current mode when canDelete is set, and, when not opened from the
 * settings, the privacy screen (request 36, EXTRA_TYPE 40). The browser sets mStatusChanged when
 * that screen reports EXTRA_STATUS. Each row keeps what it does in its value, as rows are left
 * out by the flags. The listener hears on dismiss when something was changed.
 */
public class DialogSetPrivacy extends DialogSetList
{
    public interface PrivacyDialogListener
    {
        void onDismiss();
    }

    /**
     * Told that tabs were deleted, so the browser builds its tab list again.
     */
    public interface TabDeletedListener
    {
        void onTabDeleted();
    }

    /**
     * Row kinds, not positions: the order in getItemList decides where each one appears.
     */
    private static final int ROW_HISTORY = 1;
    private static final int ROW_PASSWORD = 2;
    private static final int ROW_CLEAR = 3;
    private static final int ROW_DELETE = 4;
    private static final int ROW_SCREEN = 5;
    private static final int ROW_PASS_ICON = 6;
    private static final int ROW_AUTO_FILL = 7;

    public MainActivity mActivity;
    public boolean mIsSetting;
    public boolean mCanDelete;
    public PrivacyDialogListener mListener;
    public boolean mStatusChanged;

    public DialogSetPrivacy(MainActivity activity, boolean isSetting, boolean canDelete, PrivacyDialogListener listener)
    {
        super(activity);
        mActivity = activity;
        mIsSetting = isSetting;
        mCanDelete = canDelete;
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                // value is the ROW_ constant stored by addRow, not the position, so a missing row
                // cannot shift the mapping.
                onRowClick(value, checked);
            }
        });
    }

    /**
     * Example: with canDelete true and isSetting false, the list holds history, password, login
     * button, fill, clear, delete and privacy screen at positions 0 to 6. With canDelete false the
     * privacy screen moves to position 5 but still carries ROW_SCREEN.
     */
    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // History counts as on for any nonzero historyMode.
        addRow(items, ROW_HISTORY, new SettingListAdapter.SettingItem(0, R.string.dlg2_save_history, 0,
                PrefWeb.historyMode != 0, true, 0));
        addRow(items, ROW_PASSWORD, new SettingListAdapter.SettingItem(0, R.string.dlg2_save_password, 0,
                PrefSecret.savePassword, true, 0));
        addRow(items, ROW_PASS_ICON, new SettingListAdapter.SettingItem(0, R.string.pass_icon, 0,
                PrefZtri.showPassIcon, true, 0));
        addRow(items, ROW_AUTO_FILL, new SettingListAdapter.SettingItem(0, R.string.auto_fill, 0,
                PrefZtri.autoFillPassword, true, 0));
        addRow(items, ROW_CLEAR, new SettingListAdapter.SettingItem(0, R.string.dlg2_clear_exit, 0,
                PrefWeb.autoClear, true, 0));
        if (mCanDelete) {
            addRow(items, ROW_DELETE, new SettingListAdapter.SettingItem(0, R.string.dlg2_delete_history, 0, 0, 0));
        }
        if (!mIsSetting) {
            addRow(items, ROW_SCREEN, new SettingListAdapter.SettingItem(0, R.string.dlg2_privacy_more, 0, 0, 0));
        }
        return items;
    }

    // Row ids are their positions.
    private static void addRow(List<SettingListAdapter.SettingItem> items, int row, SettingListAdapter.SettingItem item)
    {
        // Overwrites the 0 id given in the constructor call with the row's position.
        item.mId = items.size();
        item.mValue = row;
        items.add(item);
    }

    private void onRowClick(int row, boolean checked)
    {
        // Clicks arriving after release, when mContext is null, are ignored.
        if (mContext == null) {
            return;
        }
        switch (row) {
            case ROW_HISTORY:
                // Turning it on writes 1 even if another nonzero mode was stored before.
                PrefWeb.historyMode = checked ? 1 : 0;
                PrefSet.setInt(mContext, 14, "mHistoryMode", PrefWeb.historyMode);
                mChanged = true;
                break;
            case ROW_PASSWORD:
                PrefSecret.savePassword = checked;
                PrefSet.setBoolean(mContext, 9, "mSavePassword", checked);
                mChanged = true;
                break;
            case ROW_PASS_ICON:
                PrefZtri.showPassIcon = checked;
                PrefSet.setBoolean(mContext, 17, "mShowPassIcon", checked);
                mChanged = true;
                break;
            case ROW_AUTO_FILL:
                PrefZtri.autoFillPassword = checked;
                PrefSet.setBoolean(mContext, 17, "mAutoFillPassword", checked);
                mChanged = true;
                break;
            case ROW_CLEAR:
                PrefWeb.autoClear = checked;
                PrefSet.setBoolean(mContext, 14, "mAutoClear", checked);
                mChanged = true;
                break;
            // Deletes all history for the current secret mode and leaves mChanged alone, so a
            // deletion by itself does not notify the listener on dismiss.
            case ROW_DELETE:
                DbBookHistory.deleteAll(mContext, PrefSync.secretMode);
                MainUtil.showToast(mContext, R.string.deleted);
                break;
            case ROW_SCREEN:
                // The dialog is not dismissed here and stays open behind the started screen.
                if (mActivity != null) {
                    Intent intent = new Intent(mContext, SettingPrivacy.class);
                    intent.putExtra("EXTRA_TYPE", 40);
                    mActivity.startActivityWithPref(intent, 36);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        // mStatusChanged also notifies, so a change made in the privacy screen is reported even
        // when no row was toggled; mActivity is cleared with the listener before release.
        if ((mChanged || mStatusChanged) && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        mActivity = null;
        release();
    }
}
