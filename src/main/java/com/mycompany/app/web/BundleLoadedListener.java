/*
 * When a web bundle finishes saving, posts activity.launchStartScreen onto webCoord's UI queue; if
 * webCoord is null, the callback does nothing.
 */
package com.mycompany.app.web;

import android.view.View;

class BundleLoadedListener implements WebNestView.WebBundleListener {
    public final WebViewActivity activity;

    public BundleLoadedListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBundleSaved() {
        View webCoord = activity.webCoord;
        if (webCoord == null) {
            return;
        }
        webCoord.post(() -> activity.launchStartScreen());
    }
}
