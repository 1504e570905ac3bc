/*
 * Receives the path of a saved page archive: a null or empty path means the save failed and shows
 * a failure snackbar; otherwise the path is stored on the activity and a copy thread takes over.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class ArchiveSavedCallback implements ValueCallback {
    final WebViewActivity activity;

    ArchiveSavedCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String archivePath = (String) value;
        if (TextUtils.isEmpty(archivePath)) {
            // The failure message appears only while webCoord is set; when it is null the failure
            // passes without notice.
            if (this.activity.webCoord != null) {
                MainUtil.clearSnackbar();
                MainUtil.showSnackbar(this.activity.context, this.activity.brightView, R.string.save_fail, 0, 0, null);
            }
            return;
        }
        // The path is stored before the copy thread starts, and that thread is given only this
        // callback.
        this.activity.savePath = archivePath;
        new ArchiveCopyThread(this).start();
    }
}
