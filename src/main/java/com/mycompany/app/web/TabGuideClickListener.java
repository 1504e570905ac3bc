package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtri;

/**
 * A tap on the tab guide: the guide is not shown again, and it fades out ($104 then takes it away).
 */
class TabGuideClickListener implements View.OnClickListener
{
    public final WebViewActivity activity;

    public TabGuideClickListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.mGuideFrame == null || activity.brightView == null)
        {
            return;
        }
        if (PrefZtri.mGuideTab)
        {
            PrefZtri.mGuideTab = false;
            PrefSet.setBoolean(activity.context, 17, "mGuideTab", false);
        }
        activity.mGuideFrame.startShow();
    }
}
