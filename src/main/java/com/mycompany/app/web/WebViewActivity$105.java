package com.mycompany.app.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the tab guide, so the views beneath do not react while it is on screen.
 */
class WebViewActivity$105 implements View.OnTouchListener
{
    public final WebViewActivity activity;

    public WebViewActivity$105(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
