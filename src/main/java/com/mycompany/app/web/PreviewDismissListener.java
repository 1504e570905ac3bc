/*
 * On dismissal, runs dismissPreviewDialog and clears isAdShown, so PreviewActionListener.onBack
 * takes its normal path afterwards.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class PreviewDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public PreviewDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissPreviewDialog();
        activity.isAdShown = false;
    }
}
