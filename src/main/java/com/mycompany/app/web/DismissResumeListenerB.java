/*
 * On dismissal, resumes nestView if it exists, runs dismissHmgDialog and then clearDataCache, and
 * refreshes the cast mini control only when castButton is set, so a missing view or button is
 * simply skipped.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class DismissResumeListenerB implements DialogInterface.OnDismissListener {
    public final WebViewActivity activity;

    public DismissResumeListenerB(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.nestView != null) {
            activity.nestView.onResume();
        }
        activity.dismissHmgDialog();
        activity.clearDataCache();
        if (activity.castButton != null) {
            activity.updateCastMiniControl();
        }
    }
}
