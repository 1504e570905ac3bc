package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the tab guide, so the views beneath do not react while it is on screen.
 */
class TabGuideTouchListener implements View.OnTouchListener
{
    public final WebViewActivity activity;

    public TabGuideTouchListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
