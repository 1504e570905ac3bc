/*
 * Tears down transView: it is detached from brightView, marked inactive and stopped, and then each
 * reference it holds is cleared before the activity forgets it. Nothing happens when transView is
 * already null.
 */
package com.mycompany.app.web;

class TransViewReleaseTask implements Runnable {
    final WebViewActivity activity;

    TransViewReleaseTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.transView != null) {
            if (this.activity.brightView != null) {
                this.activity.brightView.removeView(this.activity.transView);
            }
            this.activity.transView.isActive = false;
            this.activity.transView.stopTrans();
            // Pending messages with what 0 are removed before the handler is dropped, so none is
            // delivered after the fields below are cleared.
            if (this.activity.transView.handler != null) {
                this.activity.transView.handler.removeMessages(0);
                this.activity.transView.handler = null;
            }
            this.activity.transView.activity = null;
            this.activity.transView.context = null;
            this.activity.transView.listener = null;
            this.activity.transView.webView = null;
            this.activity.transView.textView = null;
            this.activity.transView.transList = null;
            this.activity.transView.resultList = null;
            this.activity.transView = null;
        }
    }
}
