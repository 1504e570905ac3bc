package com.mycompany.app.web;

import com.mycompany.app.view.MyFadeListener;

/**
 * The tab guide has faded out: it is taken away, so the page takes input again (isViewBusy counts
 * it while it is held).
 */
class TabGuideFadeListener implements MyFadeListener
{
    public final WebViewActivity activity;

    public TabGuideFadeListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFadeStart(boolean show, boolean animate)
    {
    }

    @Override
    public void onFadeCancel()
    {
    }

    @Override
    public void onFadeEnd(boolean show)
    {
        // Fired after the activity started finishing, the view tree is left alone.
        if (activity.isFinishing())
        {
            return;
        }
        if (activity.mGuideFrame != null)
        {
            if (activity.brightView != null)
            {
                activity.brightView.removeView(activity.mGuideFrame);
            }
            activity.mGuideFrame.release();
            activity.mGuideFrame = null;
        }
    }
}
