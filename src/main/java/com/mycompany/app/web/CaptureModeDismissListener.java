/*
 * Whenever the capture-mode setting dialog is dismissed, the activity's dismissSettingDialog runs,
 * so its own dismissal steps always follow.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class CaptureModeDismissListener implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    CaptureModeDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissSettingDialog();
    }
}
