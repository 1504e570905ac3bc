package com.mycompany.app.web;

import com.mycompany.app.wview.WebFltView;

/**
 * A floating button was pressed or swiped: the floating buttons fold and its menu action runs
 * with the button as the anchor (FloatButtonMenuListener).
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
        new FloatButtonMenuListener(activity).onItemClick(view, action, false);
    }
}
