/*
 * On dismissal, resets activity.loadState to 0, then calls disposeHmgLoad and dismissLoadDialog,
 * the same teardown LoadImgListenerAlt runs when a load ends or a URL is chosen.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissResetListenerAlt implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissResetListenerAlt(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.loadState = 0;
        WebViewActivity.disposeHmgLoad(activity);
        activity.dismissLoadDialog();
    }
}
