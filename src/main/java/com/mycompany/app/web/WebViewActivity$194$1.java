package com.mycompany.app.web;

/**
 * Refreshes the overlays on nestView's message queue.
 */
class WebViewActivity$194$1 implements Runnable {
    final WebViewActivity$194 parent;

    WebViewActivity$194$1(WebViewActivity$194 callback) {
        this.parent = callback;
    }

    @Override
    public final void run() {
        this.parent.activity.updateTransView(false);
    }
}
