package com.mycompany.app.web;

import com.mycompany.app.wview.WebTtsView;

/**
 * When speech ends, tab offsets are recomputed against the current transView.
 */
class WebViewActivity$198 implements WebTtsView.TtsListener {
    final WebViewActivity activity;

    WebViewActivity$198(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onTtsDone() {
        this.activity.updateTransView(false);
    }
}
