/*
 * Fades the float button and frameLayout as the app bar collapses, and stores the raw offset in
 * botButtonType, which TouchInterceptListener reads to block swipes while it is nonzero.
 */
package com.mycompany.app.web;

import com.google.android.material.appbar.AppBarLayout;

class OffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public final WebViewActivity activity;

    public OffsetChangeListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        activity.botButtonType = verticalOffset;
        if (activity.appBar == null) {
            return;
        }
        // The offset is 0 when the bar is expanded and negative as it collapses; with a height of
        // 200, an offset of -100 gives alpha 0.5 and -200 gives 0.
        float alpha = (float) verticalOffset / (float) activity.appBar.getHeight();
        alpha += 1f;
        if (activity.floatButton != null) {
            activity.floatButton.setAlpha(alpha);
        }
        if (activity.frameLayout != null) {
            activity.frameLayout.setAlpha(alpha);
        }
    }
}
