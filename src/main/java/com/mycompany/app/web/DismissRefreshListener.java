/*
 * Routes the dismissal of the dialog it is attached to into activity.dismissWebSelectDialog, so
 * that teardown runs however the dialog closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissRefreshListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissRefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissWebSelectDialog();
    }
}
