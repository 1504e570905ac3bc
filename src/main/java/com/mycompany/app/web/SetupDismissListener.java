/*
 * Routes the dismissal of its dialog into activity.dismissSeekDialog, so the seek dialog's
 * teardown runs however it closes.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class SetupDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public SetupDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissSeekDialog();
    }
}
