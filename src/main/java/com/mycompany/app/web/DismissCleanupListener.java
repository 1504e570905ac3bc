/*
 * Routes the dismissal of the dialog it is attached to into activity.dismissFullDialog, so the
 * activity's teardown runs however the dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissCleanupListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissCleanupListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissFullDialog();
    }
}
