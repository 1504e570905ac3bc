/*
 * Advances the intro pager one page with a smooth scroll, and does nothing once the last page is
 * reached.
 */
package com.mycompany.app.web;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the splash's intro to the next page.
 */
class SplashNextListener implements View.OnClickListener
{
    public final WebViewActivity activity;

    public SplashNextListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        ViewPager pager = activity.viewPager;
        // Before the intro is built there is no pager or adapter, so the tap is ignored.
        if (pager == null || pager.getAdapter() == null)
        {
            return;
        }
        int page = pager.getCurrentItem() + 1;
        // On the last page, page equals getCount(), so the bounds check stops the move. With 3
        // pages, a tap on page 2 gives 3 and nothing happens.
        if (page >= 0 && page < pager.getAdapter().getCount())
        {
            pager.setCurrentItem(page, true);
        }
    }
}
