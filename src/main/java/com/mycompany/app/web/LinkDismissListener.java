/*
 * Forwards the dismissal of its dialog to activity.dismissPreImageDialog, the same call
 * PreviewLinkListener makes before each of its actions.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class LinkDismissListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public LinkDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dismissPreImageDialog();
    }
}
