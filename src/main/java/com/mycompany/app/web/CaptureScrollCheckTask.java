/*
 * Checks a capture in progress. With no cover or web view, the cover is removed. If nestView's
 * vertical scroll range differs from overlayState, prepareCoverScroll runs again. Otherwise the
 * capture dialog opens 200 ms later with true.
 */
package com.mycompany.app.web;

class CaptureScrollCheckTask implements Runnable {
    final WebViewActivity activity;

    CaptureScrollCheckTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        if (this.activity.coverView == null || this.activity.nestView == null) {
            this.activity.removeCoverView();
        } else if (this.activity.overlayState != this.activity.nestView.computeVerticalScrollRange()) {
            WebViewActivity.prepareCoverScroll(this.activity);
        } else {
            this.activity.nestView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity.showCaptureDialog(CaptureScrollCheckTask.this.activity, true);
                }
            }, 200);
        }
    }
}
