/*
 * Receives the language-list script's result from evaluateJavascript, ignores empty results and
 * the JSON literal null, stores the rest in the dialog's pageText and starts a LangParseThread.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.webkit.ValueCallback;

class JsResultCallback implements ValueCallback<String> {
    final DialogViewTrans trans;

    public JsResultCallback(DialogViewTrans trans) {
        this.trans = trans;
    }

    @Override
    public void onReceiveValue(String text) {
        String innerHTML = text;
        if (TextUtils.isEmpty(innerHTML)) {
            return;
        }
        if (innerHTML.equals("null")) {
            return;
        }
        this.trans.pageText = innerHTML;
        new LangParseThread(this).start();
    }
}
