/*
 * On dismissal, resumes nestView if it exists, runs dismissGridDialog and then clearDataCache, and
 * refreshes the cast mini control only when castButton is set, so a missing view or button is
 * simply skipped.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissResumeListener implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissResumeListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.nestView != null) {
            activity.nestView.onResume();
        }
        activity.dismissGridDialog();
        activity.clearDataCache();
        if (activity.castButton != null) {
            activity.updateCastMiniControl();
        }
    }
}
