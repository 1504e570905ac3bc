/*
 * Dialog dismiss listener that keeps the activity and, however the translation dialog closes,
 * hands its cleanup to the activity's dismissViewTransDialog without looking at the dialog.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Releases the view-translation dialog whenever it closes.
 */
class ViewTransDismissListener implements DialogInterface.OnDismissListener {
    final WebViewActivity activity;

    ViewTransDismissListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.dismissViewTransDialog();
    }
}
