/*
 * Builds the page script off the UI thread and hands it to evaluateScript on nestView.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

class TransScriptThread extends Thread {
    final WebViewActivity activity;
    /**
     * True when the check answered "2"; the builder content is then used as it is, without the
     * header.
     */
    final boolean pref;

    TransScriptThread(WebViewActivity webViewActivity, boolean transRunning) {
        this.activity = webViewActivity;
        this.pref = transRunning;
    }

    @Override
    public final void run() {
        String script = null;
        StringBuilder builder = MainUtil.getScriptBuilder();
        if (builder != null) {
            if (this.pref) {
                script = builder.toString();
            } else if (!TextUtils.isEmpty(this.activity.lastTitle2) || !TextUtils.isEmpty(this.activity.lastTitle2 = MainUtil.getScriptHeader())) {
                builder.insert(0, this.activity.lastTitle2);
                script = builder.toString();
            }
        }
        // Called even when script is null, for example when getScriptBuilder returned null.
        MainUtil.evaluateScript(this.activity.nestView, script, true);
    }
}
