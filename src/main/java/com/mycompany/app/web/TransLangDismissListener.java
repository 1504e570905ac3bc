/*
 * Each close of the language dialog, whether after a selection or not, calls the activity's
 * dismissTransLang, the same call made before a new language dialog opens.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the language dialog whenever it closes.
 */
class TransLangDismissListener implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    TransLangDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissTransLang();
    }
}
