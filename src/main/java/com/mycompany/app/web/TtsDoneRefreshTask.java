package com.mycompany.app.web;

/**
 * When speech ends, tab offsets are recomputed against the current transView (posted from the
 * speech engine's thread).
 */
class TtsDoneRefreshTask implements Runnable {
    final WebViewActivity activity;

    TtsDoneRefreshTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        this.activity.updateTransView(false);
    }
}
