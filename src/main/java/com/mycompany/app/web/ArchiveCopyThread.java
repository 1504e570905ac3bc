/*
 * Runs off the main thread, using the activity's save fields as shared state. It takes and clears
 * saveUrl and savePath, copies the archive, and stores the new item, or null, in saveItem. It then
 * posts to the activity's handler, which takes saveTitle and shows a failure or success snackbar.
 * After a success, that posted step also queues a page entry built from the title, favicon and
 * item.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.util.ArrayList;

/**
 * Worker thread for a finished archive save. It copies the file to the download folder the save
 * dialog shows, then reports the result and queues a page entry on the handler's thread.
 */
class ArchiveCopyThread extends Thread {
    final ArchiveSavedCallback parent;

    ArchiveCopyThread(ArchiveSavedCallback callback) {
        super();
        this.parent = callback;
    }

    @Override
    public final void run() {
        // Both fields are cleared before the empty check, so each finished save is handled by at
        // most one run, even when the path is empty.
        String str = this.parent.activity.saveUrl;
        String archivePath = this.parent.activity.savePath;
        MainUri.UriItem uriItem = null;
        this.parent.activity.saveUrl = null;
        this.parent.activity.savePath = null;
        if (TextUtils.isEmpty(archivePath)) {
            return;
        }
        // File.length gives 0 for a missing or empty file, which leaves uriItem null and so
        // reports a failed save.
        long length = new File(archivePath).length();
        if (length > 0) {
            MainUri.UriItem item = MainUri.createItem(this.parent.activity.context,
                    DialogDownList.getDownDir(this.parent.activity.context), new File(archivePath).getName(), str);
            if (item != null) {
                // A failed copy drops the item, so saveItem ends null; on success the copy's size
                // is taken from the source file's length.
                if (!MainUri.copyFile(this.parent.activity.context, archivePath, item.filePath, false, true)) {
                    item = null;
                } else {
                    item.size = length;
                }
            }
            uriItem = item;
        }
        // Written on this worker thread and read by the posted runnable on the handler's thread.
        this.parent.activity.saveItem = uriItem;
        if (this.parent.activity.handler != null) {
            this.parent.activity.handler.post(new Runnable() {
                @Override
                public final void run() {
                    final String str = ArchiveCopyThread.this.parent.activity.saveTitle;
                    // The title is cleared even when nestView is null and nothing is shown.
                    ArchiveCopyThread.this.parent.activity.saveTitle = null;
                    if (ArchiveCopyThread.this.parent.activity.nestView != null) {
                        MainUtil.clearSnackbar();
                        // A failed save returns here, before any page entry is queued.
                        if (ArchiveCopyThread.this.parent.activity.saveItem == null) {
                            MainUtil.showSnackbar(ArchiveCopyThread.this.parent.activity.context, ArchiveCopyThread.this.parent.activity.brightView, R.string.save_fail, 0, 0, null);
                            return;
                        }
                        MainUtil.showSnackbar(ArchiveCopyThread.this.parent.activity.context, ArchiveCopyThread.this.parent.activity.brightView, R.string.save_success, R.string.list, 0, new MySnackbar.SnackbarListener() {
                            @Override
                            public final void onShow() {
                            }

                            @Override
                            public final void onClose() {
                            }

                            @Override
                            public final void onSecondAction() {
                            }

                            // Of the four callbacks, only this list action does work. It takes and
                            // clears saveItem, so a second tap does nothing, and opens the start
                            // activity at the saved file's path.
                            @Override
                            public final void onFirstAction() {
                                MainUri.UriItem uriItem = ArchiveCopyThread.this.parent.activity.saveItem;
                                ArchiveCopyThread.this.parent.activity.saveItem = null;
                                if (uriItem != null && ArchiveCopyThread.this.parent.activity.context != null) {
                                    Intent intent = MainUtil.getStartIntent(ArchiveCopyThread.this.parent.activity.context);
                                    intent.putExtra("EXTRA_PATH", uriItem.filePath);
                                    ArchiveCopyThread.this.parent.activity.startActivityWithPref(intent, 8);
                                }
                            }
                        });
                        Context context = ArchiveCopyThread.this.parent.activity.context;
                        Bitmap favicon = ArchiveCopyThread.this.parent.activity.nestView.getFavicon();
                        // saveItem still holds the copied item here, because the list action can
                        // only run after this posted step has finished.
                        MainUri.UriItem saveItem = ArchiveCopyThread.this.parent.activity.saveItem;
                        DbBookPage instance = DbBookPage.instance;
                        if (context != null) {
                            if (DbBookPage.queue == null) {
                                DbBookPage.queue = new ArrayList<>();
                            }
                            // The entry is built and added under DbBookPage.lock, and processQueue
                            // is called after the lock is released.
                            synchronized (DbBookPage.lock) {
                                DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
                                bookItem.type = 4;
                                bookItem.context = context;
                                bookItem.title = str;
                                bookItem.icon = favicon;
                                bookItem.uriItem = saveItem;
                                bookItem.data = null;
                                DbBookPage.queue.add(bookItem);
                            }
                            DbBookPage.processQueue();
                        }
                    }
                }
            });
        }
    }
}
