package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSync;

/**
 * Client of a tab opened behind the current one: the page loads there, and the tab's URL and
 * title follow it. The browser's own client takes over once the tab is selected.
 */
class NewTabWebViewClient extends WebViewClient
{
    public final WebViewActivity activity;
    public final int tabId;
    public final WebNestView view;
    public final String host;
    public final WebNestFrame frame;
    public final String url;

    public NewTabWebViewClient(WebViewActivity activity, int tabId, WebNestView view, String host,
                               WebNestFrame frame, String url)
    {
        this.activity = activity;
        this.tabId = tabId;
        this.view = view;
        this.host = host;
        this.frame = frame;
        this.url = url;
    }

    // The tab of this client: the one holding its frame, else the one at tabId.
    public WebTabAdapter.WebTabItem findTab()
    {
        java.util.List<WebTabAdapter.WebTabItem> list = activity.tabItems;
        if (list == null)
        {
            return null;
        }
        synchronized (activity.tabLock)
        {
            for (WebTabAdapter.WebTabItem item : list)
            {
                if (item != null && item.frame == frame)
                {
                    return item;
                }
            }
            return tabId >= 0 && tabId < list.size() ? list.get(tabId) : null;
        }
    }

    // Only web pages load in a tab nobody looks at; any other scheme waits for the user.
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
    {
        return !URLUtil.isNetworkUrl(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon)
    {
        WebTabAdapter.WebTabItem item = findTab();
        if (item != null)
        {
            item.url = pageUrl;
            if (TextUtils.isEmpty(item.title))
            {
                item.title = host;
            }
        }
        this.view.setUrlChanged(pageUrl);
    }

    @Override
    public void onPageFinished(WebView webView, String pageUrl)
    {
        WebTabAdapter.WebTabItem item = findTab();
        if (item == null)
        {
            return;
        }
        item.url = pageUrl;
        String title = webView.getTitle();
        if (!TextUtils.isEmpty(title))
        {
            item.title = title;
        }
        DbBookTab.updateTab(activity.context, item.id, item.url, item.title, item.isDesktop, webView.getFavicon(),
                PrefSync.secretMode);
        if (activity.tabBarAdapter != null)
        {
            activity.tabBarAdapter.updateTab(item.index);
        }
    }

    // A page that fails keeps the address it was opened with, so the tab can be tried again.
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error)
    {
        if (!request.isForMainFrame())
        {
            return;
        }
        WebTabAdapter.WebTabItem item = findTab();
        if (item != null)
        {
            item.url = url;
            item.title = host;
        }
    }
}
