/*
 * When the video list closes, runs dismissVideoList, updateDownView(false) and releaseAdNative, in
 * that order; releaseAdNative matches the ad view that VideoListLoader passed to the dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class VideoListDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public VideoListDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissVideoList();
        activity.updateDownView(false);
        activity.releaseAdNative();
    }
}
