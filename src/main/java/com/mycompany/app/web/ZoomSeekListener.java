/*
 * After each seek callback, matches the zoom overlay to PrefZtri.zoomButton. When the preference
 * is on, the overlay is created, refreshed and its controls updated; when it is off, an existing
 * zoomView is removed from brightView and dropped. Nothing happens without nestView.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.pref.PrefZtri;

class ZoomSeekListener implements DialogSeekAudio.DialogSeekListener {
    public final WebViewActivity activity;

    public ZoomSeekListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(int value) {
        if (activity.nestView == null) {
            return;
        }
        if (PrefZtri.zoomButton) {
            activity.createZoomView();
            if (activity.zoomView != null) {
                activity.zoomView.refreshZoom();
            }
            WebViewActivity.updateZoomControls(activity, false);
        } else if (activity.zoomView != null) {
            if (activity.brightView != null) {
                activity.brightView.removeView(activity.zoomView);
            }
            activity.zoomView = null;
        }
    }
}
