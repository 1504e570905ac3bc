/*
 * Receives a page's source from evaluateJavascript. An empty value or the literal "null" is
 * ignored; otherwise it is parked in htmlSource for TransLangParseThread to parse off the UI
 * thread.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;

class TransLangListCallback implements ValueCallback {
    final WebViewActivity activity;

    TransLangListCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String source = (String) obj;
        if (!TextUtils.isEmpty(source) && !source.equals("null")) {
            this.activity.htmlSource = source;
            new TransLangParseThread(this).start();
        }
    }
}
