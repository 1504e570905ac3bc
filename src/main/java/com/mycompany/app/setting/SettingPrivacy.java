/*
 * Lists the privacy switches and maps each row position to a preference field and its stored key.
 * Row 1 is the auto-clear switch, rows 3 to 7 hold one switch per clear bit, row 9 is clear now,
 * and rows 11 to 15 are the lock switches. Rows 0, 2, 8, 10 and 16 are other items that onRowClick
 * ignores. A changed switch writes its field through PrefSet and sets an OK result. Clear now asks
 * first, then deletes on a worker thread. The static getClearText builds the same labels as text.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy settings: what the browser clears when it exits, and clearing now. The bits of
 * PrefWeb.clearOption name what is cleared: 2 history and form data, 4 cookies and site data,
 * 8 cache, 16 tabs, 32 synced tabs. Clearing now leaves the tabs, which the browser still shows.
 * The lock rows: the device's own lock (PrefSecret.lockType 1, 0 none; MainUtil.getLockIntent) and
 * what asks for it: entering secret mode, a secret tab opened from a link, blocking a link, and the
 * browser at start and before filling saved logins in (PrefSecret.useLock).
 */
public class SettingPrivacy extends SettingActivity
{
    /**
     * clearBits and clearLabelIds are parallel, and their order sets the order of the bit rows.
     */
    public static final int[] clearBits = new int[]{2, 4, 8, 16, 32};
    public static final int[] clearLabelIds = new int[]{R.string.clear_history, R.string.clear_site_data,
            R.string.clear_cache, R.string.clear_tabs, R.string.clear_sync_tabs};
    // The first row of the clear bits.
    private static final int FIRST_BIT_ROW = 3;
    /**
     * 3 + 6 = 9: the five bit rows take 3 to 7 and row 8 closes the group.
     */
    private static final int NOW_ROW = FIRST_BIT_ROW + 6;
    /**
     * 9 + 2 = 11, leaving row 10 for the lock header.
     */
    private static final int LOCK_ROW = NOW_ROW + 2;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.setting_privacy);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                // All click handling goes through onRowClick, keyed by position.
                onRowClick(position, checked);
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.auto_clear, R.string.auto_clear_info, PrefWeb.autoClear, true, 3));
        items.add(new SettingListAdapter.SettingItem(2, false, R.string.clear_items));
        for (int i = 0; i < clearBits.length; i++) {
            // The first bit row gets group 1, the last gets 2 and the others 0, the same pattern
            // the lock rows use from row 11 to row 15.
            int group = i == 0 ? 1 : (i == clearBits.length - 1 ? 2 : 0);
            // Each switch shows whether its bit is set; for example, clearOption 10 (2 | 8) checks
            // the history and cache rows.
            items.add(new SettingListAdapter.SettingItem(FIRST_BIT_ROW + i, clearLabelIds[i], 0,
                    (PrefWeb.clearOption & clearBits[i]) != 0, true, group));
        }
        // Row 8, the row after the five bit rows.
        items.add(new SettingListAdapter.SettingItem(FIRST_BIT_ROW + clearBits.length, false, 0));
        items.add(new SettingListAdapter.SettingItem(NOW_ROW, R.string.clear_now, null, R.string.clear_now_info, 3));
        items.add(new SettingListAdapter.SettingItem(NOW_ROW + 1, false, R.string.lock));
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW, R.string.lock_device, R.string.lock_device_info,
                PrefSecret.lockType != 0, true, 1));
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW + 1, R.string.lock_secret, 0, PrefSecret.lockSecret, true, 0));
        // This switch shows as on only when the type is not 0 and the use flag is true.
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW + 2, R.string.lock_secret_link, 0,
                PrefSecret.secretLockType != 0 && PrefSecret.secretLockUse, true, 0));
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW + 3, R.string.lock_link, 0, PrefSecret.linkLockType != 0, true, 0));
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW + 4, R.string.lock_app, R.string.lock_app_info,
                PrefSecret.useLock, true, 2));
        items.add(new SettingListAdapter.SettingItem(LOCK_ROW + 5, false, 0));
        return items;
    }

    private void onRowClick(int position, boolean checked)
    {
        // Each branch sets the in-memory field first, then stores it under its key.
        if (position == 1) {
            PrefWeb.autoClear = checked;
            PrefSet.setBoolean(mContext, 14, "mAutoClear", checked);
        } else if (position >= FIRST_BIT_ROW && position < FIRST_BIT_ROW + clearBits.length) {
            int bit = clearBits[position - FIRST_BIT_ROW];
            // Sets or clears one bit and keeps the others; for example, option 10 with the cache
            // row turned off gives 2.
            PrefWeb.clearOption = checked ? PrefWeb.clearOption | bit : PrefWeb.clearOption & ~bit;
            PrefSet.setInt(mContext, 14, "mClearOption", PrefWeb.clearOption);
        } else if (position == LOCK_ROW) {
            // From here the lock type is only ever 1 or 0.
            PrefSecret.lockType = checked ? 1 : 0;
            PrefSet.setInt(mContext, 9, "mLockType", PrefSecret.lockType);
        } else if (position == LOCK_ROW + 1) {
            PrefSecret.lockSecret = checked;
            PrefSet.setBoolean(mContext, 9, "mLockSecret", checked);
        } else if (position == LOCK_ROW + 2) {
            // Both fields are written together, matching the row's check, which needs both of
            // them.
            PrefSecret.secretLockType = checked ? 1 : 0;
            PrefSecret.secretLockUse = checked;
            PrefSet.setInt(mContext, 9, "mSecretLockType", PrefSecret.secretLockType);
            PrefSet.setBoolean(mContext, 9, "mSecretLockUse", checked);
        } else if (position == LOCK_ROW + 3) {
            PrefSecret.linkLockType = checked ? 1 : 0;
            PrefSet.setInt(mContext, 9, "mLinkLockType", PrefSecret.linkLockType);
        } else if (position == LOCK_ROW + 4) {
            PrefSecret.useLock = checked;
            PrefSet.setBoolean(mContext, 9, "mUseLock", checked);
        } else if (position == NOW_ROW) {
            showClearDialog();
            return;
        } else {
            return;
        }
        // The browser refreshes the caller's rows on this result, matched by its EXTRA_TYPE.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_TYPE", getIntent().getIntExtra("EXTRA_TYPE", 0)));
    }

    private void showClearDialog()
    {
        // Only one dialog is shown at a time.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.clear_now)
                .setMessage(R.string.clear_now_info)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The option is read when the delete button is pressed, so it includes any
                        // switch changes made on this screen.
                        clearNow(getApplicationContext(), PrefWeb.clearOption);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        setCurrentDialog(dialog);
        dialog.show();
    }

    // Runs on a worker thread and shows a toast when done.
    private void clearNow(final Context context, final int option)
    {
        // Each step runs only when its bit is set; with an option of 0 nothing is deleted but the
        // toast still shows.
        new Thread() {
            @Override
            public void run() {
                if ((option & 2) == 2) {
                    DbBookHistory.deleteAll(context, false);
                }
                if ((option & 4) == 4) {
                    MainUtil.clearSiteData(context);
                }
                if ((option & 8) == 8) {
                    MainUtil.clearCacheDir(context);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted back to the UI thread after the last step ends.
                        MainUtil.showToast(context, R.string.deleted);
                    }
                });
            }
        }.start();
    }

    /**
     * What is cleared on exit, as a list of names, e.g. "history and form data, cache"; empty when
     * nothing is.
     */
    public static String getClearText(Context context)
    {
        StringBuilder builder = new StringBuilder();
        // A null context gives an empty string.
        if (context == null) {
            return "";
        }
        for (int i = 0; i < clearBits.length; i++) {
            // Unset bits add nothing.
            if ((PrefWeb.clearOption & clearBits[i]) == 0) {
                continue;
            }
            // The separator goes only between names; for example, option 10 gives the history
            // label, a comma and the cache label.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(context.getString(clearLabelIds[i]));
        }
        // Empty when no bit in clearOption is set.
        return builder.toString();
    }
}
