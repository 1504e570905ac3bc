/*
 * Capture-dialog dismiss listener acting on the WebViewActivity given at construction.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Resumes nestView, if it still exists, before releasing the capture dialog.
 */
class CaptureDismissListener implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    CaptureDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // A missing web view only skips the resume; dismissCaptureDialog runs either way.
        if (this.activity.nestView != null) {
            this.activity.nestView.onResume();
        }
        this.activity.dismissCaptureDialog();
    }
}
