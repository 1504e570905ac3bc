/*
 * Finishes the splash once it has faded out: the activity's views are released, the activity is
 * refreshed and the news is shown. For a shortcut page with closeShortcut set, address edit mode
 * is also turned on, posted to brightView.
 */
package com.mycompany.app.web;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyFadeListener;

/**
 * Only onFadeEnd does anything, and only when the fade ends with show false.
 */
class SplashFadeListener implements MyFadeListener {
    final WebViewActivity activity;

    @Override
    public final void onFadeStart(boolean show, boolean animate) {
    }

    @Override
    public final void onFadeCancel() {
    }

    SplashFadeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onFadeEnd(boolean show) {
        if (!show) {
            this.activity.releaseViews();
            MainUtil.refreshActivity(this.activity);
            if (PrefZtri.closeShortcut && this.activity.isShortcutPage) {
                // Without brightView the method returns here, so setNewsVisible(true) below is
                // skipped as well.
                if (this.activity.brightView == null) {
                    return;
                }
                // closeShortcut and isShortcutPage are checked again when the posted run happens,
                // as they can change before it.
                this.activity.brightView.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!PrefZtri.closeShortcut) {
                            return;
                        }
                        if (!SplashFadeListener.this.activity.isShortcutPage) {
                            return;
                        }
                        SplashFadeListener.this.activity.setAddrEditMode(true);
                    }
                });
            }
            this.activity.setNewsVisible(true);
        }
    }
}
