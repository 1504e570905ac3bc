/*
 * Handles the option picked in the web file-select dialog by trying to start a file picker or file
 * URI request on the activity. If nothing starts, clearFileCallback releases the pending file
 * callback. When a picker starts, or a permission request returns true, fileChooserOpen is set so
 * the callback waits for a result.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainUtil;

    class FileChooserSelectListener implements DialogWebSelect.WebSelectListener {
        public final WebViewActivity activity;

        public FileChooserSelectListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onCancel() {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            activity.clearFileCallback();
        }

        @Override
        public final void onSelect(int type) {
            boolean result = false;
            // Types 10 and 11 differ only in the boolean passed to requestFileUri, and each first
            // runs its own permission check.
            if (type == 10) {
                // A true return sets fileChooserOpen and returns before any URI is requested.
                if (MainUtil.requestPermissionIfNeeded(this.activity, 27)) {
                    this.activity.fileChooserOpen = true;
                    return;
                }
                // Succeeds only when a non-null fileUri comes back, which also stays stored on the
                // activity.
                this.activity.fileUri = MainUtil.requestFileUri(this.activity, false, 9);
                if (this.activity.fileUri != null) {
                    result = true;
                }
            } else if (type == 11) {
                if (MainUtil.requestPermissionIfNeeded(this.activity, 28)) {
                    this.activity.fileChooserOpen = true;
                    return;
                }
                this.activity.fileUri = MainUtil.requestFileUri(this.activity, true, 9);
                if (this.activity.fileUri != null) {
                    result = true;
                }
            } else if (type == 1) {
                result = MainUtil.startFileChooser(this.activity, true, 9);
            } else {
                // Any other type goes to startTypeChooser with the type unchanged.
                result = MainUtil.startTypeChooser(this.activity, type, true, 9);
            }
            // Any failed start clears the callback, so none is left pending.
            if (!result) {
                WebViewActivity activity = this.activity;
                int i = WebViewActivity.appVersion;
                activity.clearFileCallback();
            } else {
                // A picker has started: the dialog's dismiss must leave the callback for its result.
                this.activity.fileChooserOpen = true;
            }
        }
    }
