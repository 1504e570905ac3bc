/*
 * Handles the apply action of the login info dialog. It queues a login record on the shared
 * DbBookPass task list, including the page favicon when a nest view exists, and then starts the
 * task runner. A toast reports success, and failure is silent. The dialog is dismissed in every
 * case.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

    class PassInfoSaveListener implements DialogPassInfo.PassInfoListener {
        public final WebViewActivity activity;

        public PassInfoSaveListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onApply(long id, String path, String user, String pass, String extra) {
            WebNestView view = this.activity.nestView;
            // The favicon is taken now, from the page shown when the user applies, and may be
            // null.
            Bitmap icon = view != null ? view.getFavicon() : null;
            Context context = this.activity.context;
            DbBookConst.BookListener listener = new DbBookConst.BookListener() {
                @Override
                public final void onFail() {
                }

                @Override
                public final void onSuccess() {
                    MainUtil.showToast(activity.context, R.string.save_success);
                }
            };
            DbBookPass dbBookPass = DbBookPass.instance;
            // Without a context nothing is queued or saved, but the dialog below is still
            // dismissed.
            if (context != null) {
                // The list is created on first use, before the lock is taken.
                if (DbBookPass.taskList == null) {
                    DbBookPass.taskList = new ArrayList<>();
                }
                // queue the save task; the list is shared with the database worker
                synchronized (DbBookPass.taskLock) {
                    DbBookConst.BookItem item = new DbBookConst.BookItem();
                    // Type 4 is the record type given to items for this password store.
                    item.type = 4;
                    item.context = context;
                    item.path = path;
                    item.icon = icon;
                    item.userVal = user;
                    item.passVal = pass;
                    item.extra = extra;
                    item.listener = listener;
                    DbBookPass.taskList.add(item);
                }
                // runTasks is called after the lock is released, so the new item is already on the
                // list when processing starts.
                DbBookPass.runTasks();
            }
            this.activity.dismissPassInfo();
        }
    }
