/*
 * Keeps a background tab's title in step with its page. On each reported title, it finds the tab
 * whose frame holds this view and falls back to the list slot tabId. It then stores the title and
 * has the tab bar redraw that entry.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a tab opened behind the current one: the tab bar shows the page's title as soon
 * as the page reports it.
 */
class NewTabChromeClient extends WebChromeClient
{
    public final WebViewActivity activity;
    public final int tabId;
    public final WebNestView view;

    public NewTabChromeClient(WebViewActivity activity, int tabId, WebNestView view)
    {
        this.activity = activity;
        this.tabId = tabId;
        this.view = view;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title)
    {
        // Empty titles are ignored, so the tab keeps whatever title it had.
        if (TextUtils.isEmpty(title) || activity.tabItems == null)
        {
            return;
        }
        WebTabAdapter.WebTabItem tab = null;
        synchronized (activity.tabLock)
        {
            for (WebTabAdapter.WebTabItem item : activity.tabItems)
            {
                // Matching by parent frame does not depend on the list position that tabId names.
                if (item != null && item.frame != null && view.getParent() == item.frame)
                {
                    tab = item;
                    break;
                }
            }
        }
        // The bounds check skips a tabId of -1 or one past the end, such as 5 in a three-item
        // list.
        if (tab == null && tabId >= 0 && tabId < activity.tabItems.size())
        {
            tab = activity.tabItems.get(tabId);
        }
        if (tab == null)
        {
            return;
        }
        tab.title = title;
        if (activity.tabBarAdapter != null)
        {
            // The bar entry is chosen by the tab's own index, not by tabId.
            activity.tabBarAdapter.updateTab(tab.index);
        }
    }
}
