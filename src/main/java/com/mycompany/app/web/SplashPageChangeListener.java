/*
 * Keeps the activity's intro state in step with the pager by forwarding each newly selected page.
 */
package com.mycompany.app.web;

import androidx.viewpager.widget.ViewPager;

/**
 * Only onPageSelected acts: it passes its index to setIntroPage.
 */
class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final WebViewActivity activity;

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    SplashPageChangeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        // Swipes and the prev/next buttons all end up here, so the activity sees every page
        // change.
        this.activity.setIntroPage(i);
    }
}
