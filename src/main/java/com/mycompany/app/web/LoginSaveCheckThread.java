/*
 * Runs off the UI thread, taking the path, user and password the activity left in
 * pendingShortcutUrl, pendingShortcutTitle and pendingShortcutIcon, plus pendingShortcutExtra, and
 * looking them up in DbBookPass_table. When no row matches, it moves them into the pendingPass
 * fields and posts a Runnable to nestView. On the UI thread, that Runnable shows a DialogPassInfo
 * wired to PassInfoSaveListener and PassInfoDismissListener.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.pref.PrefSync;

    class LoginSaveCheckThread extends Thread {
        public final WebViewActivity activity;

        public LoginSaveCheckThread(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            final String path = this.activity.pendingShortcutUrl;
            final String user = this.activity.pendingShortcutTitle;
            final String pass = this.activity.pendingShortcutIcon;
            final String extra = this.activity.pendingShortcutExtra;
            // The pending fields are cleared at once, so a later run does not handle the same
            // values again; the locals keep this run's copy.
            this.activity.pendingShortcutUrl = null;
            this.activity.pendingShortcutTitle = null;
            this.activity.pendingShortcutIcon = null;
            this.activity.pendingShortcutExtra = null;
            // Path, user and password must all be non-empty; if any is empty, nothing is queried
            // or shown.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
                Cursor cursor;
                Context context = this.activity.context;
                DbBookPass dbBookPass = DbBookPass.instance;
                boolean isExist = false;
                if (context != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
                    cursor = null;
                    try {
                        // All four columns must match, with _secret "1" in secret mode and "0"
                        // otherwise, so a login stored in one mode is not found from the other.
                        cursor = DbUtil.query(DbBookPass.getInstance(context).getWritableDatabase(), "DbBookPass_table", null, "_secret=? AND _path=? AND _user_val=? AND _pass_val=?", new String[]{PrefSync.secretMode ? "1" : "0", path, user, pass}, null);
                        if (cursor != null && cursor.moveToFirst())
                            isExist = true;
                    } catch (Exception e) {
                        // A failed query leaves isExist false, so the dialog is still offered.
                        e.printStackTrace();
                    }
                    // The cursor is closed whether the query found a row, found none or threw.
                    if (cursor != null)
                        cursor.close();
                }
                if (!isExist) {
                    // The values are handed over through activity fields, not captured; if a newer
                    // run stores values before the post executes, the first Runnable shows the
                    // newest set and later ones find nulls.
                    this.activity.pendingPassPath = path;
                    this.activity.pendingPassUser = user;
                    this.activity.pendingPassPass = pass;
                    this.activity.pendingPassExtra = extra;
                    View view = this.activity.nestView;
                    // With no nestView there is nowhere to post, so the values stay in the
                    // pendingPass fields.
                    if (view != null) {
                        view.post(new Runnable() {
                            @Override
                            public final void run() {
                                String beforePath = activity.pendingPassPath;
                                String beforeUser = activity.pendingPassUser;
                                String passValue = activity.pendingPassPass;
                                String extraValue = activity.pendingPassExtra;
                                // The fields are cleared before any check, so a busy activity or
                                // an open dialog drops this prompt instead of retrying it.
                                activity.pendingPassPath = null;
                                activity.pendingPassUser = null;
                                activity.pendingPassPass = null;
                                activity.pendingPassExtra = null;
                                if (!activity.isBusy) {
                                    if (!activity.hasOpenDialog()) {
                                        // Any earlier pass-info dialog is dismissed before
                                        // passInfoDialog is replaced.
                                        activity.dismissPassInfo();
                                        if (!TextUtils.isEmpty(beforePath)) {
                                            if (!TextUtils.isEmpty(beforeUser) && !TextUtils.isEmpty(passValue)) {
                                                activity.passInfoDialog = new DialogPassInfo(activity, 0, beforePath, beforeUser, passValue, extraValue, new PassInfoSaveListener(activity));
                                                // The dismiss listener is set before show, so it is
                                                // in place for the dialog's first close.
                                                activity.passInfoDialog.setOnDismissListener(new PassInfoDismissListener(activity));
                                                activity.passInfoDialog.show();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
