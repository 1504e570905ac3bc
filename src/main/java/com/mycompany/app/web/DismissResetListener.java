/*
 * On dismissal, resets activity.loadState to 0, then calls disposeEmgLoad and hideLoadEmgDialog,
 * the same teardown LoadImgListener runs when a load ends or a URL is chosen.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissResetListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissResetListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.loadState = 0;
        WebViewActivity.disposeEmgLoad(activity);
        activity.hideLoadEmgDialog();
    }
}
