package com.mycompany.app.web;

import android.webkit.ValueCallback;

import com.mycompany.app.pref.PrefAlbum;

/**
 * Reads and clears isDialogShown (the page is in the device language) first. The answer goes on to
 * TransStartCallback for "2", for ignoreConsole, or in translator mode 1 (automatic) for a page in
 * another language.
 */
class TransCheckCallback implements ValueCallback {
    final WebViewActivity activity;

    TransCheckCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String result = (String) obj;
        boolean inDeviceLanguage = this.activity.isDialogShown;
        this.activity.isDialogShown = false;
        boolean transRunning = "2".equals(result);
        if (PrefAlbum.mTransMode != 0) {
            if (transRunning) {
                this.activity.autoFillEnabled = true;
            }
            // With the translator in use and no nestView, the script thread is skipped too.
            if (this.activity.nestView == null) {
                return;
            }
            this.activity.nestView.post(new TransCheckRefreshTask(this));
        }
        // $193 leaves a page that refuses translation ("1") alone and starts the script thread otherwise.
        if (transRunning || this.activity.ignoreConsole || (!inDeviceLanguage && PrefAlbum.mTransMode == 1)) {
            new TransStartCallback(this.activity).onReceiveValue(result);
        }
    }
}
