package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;

/**
 * The user accepts the notice of the splash: it is not shown again, and the splash fades out (its
 * fade listener then takes it away).
 */
class SplashApplyListener implements View.OnClickListener
{
    public final WebViewActivity activity;

    public SplashApplyListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        PrefSync.mShowSplash = false;
        PrefSet.setBoolean(activity, 11, "mShowSplash", false);
        if (activity.fadeView != null)
        {
            activity.fadeView.startShow();
        }
    }
}
