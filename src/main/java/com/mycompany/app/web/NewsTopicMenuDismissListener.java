package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * The news topic menu closed: the reference is dropped so the news button can open it again.
 */
class NewsTopicMenuDismissListener implements PopupMenu.OnDismissListener
{
    public final WebViewActivity activity;

    public NewsTopicMenuDismissListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu)
    {
        activity.popupMenu2 = null;
    }
}
