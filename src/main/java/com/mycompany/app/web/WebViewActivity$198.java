package com.mycompany.app.web;

/**
 * When speech ends, tab offsets are recomputed against the current transView (posted from the
 * speech engine's thread).
 */
class WebViewActivity$198 implements Runnable {
    final WebViewActivity activity;

    WebViewActivity$198(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        this.activity.updateTransView(false);
    }
}
