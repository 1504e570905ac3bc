package com.mycompany.app.web;

import com.mycompany.app.wview.WebFltView;

/**
 * A floating button was pressed or swiped: its menu action runs with the button as the anchor.
 */
class FltViewListener implements WebFltView.FltListener
{
    public final WebViewActivity activity;

    public FltViewListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFltAction(WebFltView view, int action)
    {
        activity.runMenuAction(action, view);
    }
}
