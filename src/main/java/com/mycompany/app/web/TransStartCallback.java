/*
 * Acts on the page check's answer: "1" resets the web state through resetWebState. Anything else,
 * null included, starts TransScriptThread and tells it whether the answer was "2".
 */
package com.mycompany.app.web;

import android.webkit.ValueCallback;

class TransStartCallback implements ValueCallback {
    final WebViewActivity activity;

    TransStartCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String result = (String) obj;
        if ("1".equals(result)) {
            WebViewActivity.resetWebState(this.activity);
        } else {
            new TransScriptThread(this.activity, "2".equals(result)).start();
        }
    }
}
