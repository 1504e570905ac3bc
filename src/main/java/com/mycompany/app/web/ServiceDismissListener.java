/*
 * Routes the dismissal of its dialog into activity.dismissBrightDialog, so that teardown runs
 * however the dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class ServiceDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public ServiceDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissBrightDialog();
    }
}
