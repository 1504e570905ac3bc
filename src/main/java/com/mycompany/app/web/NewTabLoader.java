/*
 * Runs restoreTabs(true) on its own thread, then posts to webCoord's UI queue the setup of a new
 * WebNestView inside a new WebNestFrame for the current tab. The posted step consumes the activity
 * fields pendingUrl3, urlList, currentUrl and bookKey by reading and then clearing them. It then
 * either loads the page at once, with pendingUrl3 as the referer, or hands it to a BookLoadThread
 * when bookKey is set. It ends by refreshing the bar info, the tab count and the tab bar.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;

class NewTabLoader extends Thread {
    public final WebViewActivity activity;

    public NewTabLoader(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.restoreTabs(true);
        View webCoord = activity.webCoord;
        if (webCoord == null) {
            return;
        }
        webCoord.post(new Runnable() {
            @Override
            public final void run() {
                // Checked again when the step runs; if webCoord has become null by then, nothing
                // is built.
                if (activity.webCoord == null) {
                    return;
                }
                // Read and clear pendingUrl3 first, so a later tab load does not reuse it.
                String pendingUrl = activity.pendingUrl3;
                activity.pendingUrl3 = null;

                activity.nestView = new WebNestView(activity);
                activity.nestView.setDeskMode(activity.isCurrentTabDesktop);
                activity.nestFrame = new WebNestFrame(activity.context);
                activity.nestFrame.setShortcut("file:///android_asset/shortcut.html".equals(activity.currentUrl));
                activity.addPageToFrame(activity.nestFrame, activity.nestView, 0);
                WebNestFrame frame = activity.nestFrame;
                frame.setLayoutParams(activity.createFrameParams(frame));
                activity.updateScrollBar();
                activity.setupWebView(activity.nestFrame, activity.nestView, 0);
                // The new frame is linked to the tab item at currentTabIndex only when that item
                // exists.
                WebTabAdapter.WebTabItem tabItem = activity.getTabItem(activity.currentTabIndex);
                if (tabItem != null) {
                    tabItem.frame = activity.nestFrame;
                }
                activity.updateTabFrames();

                if (activity.urlList != null) {
                    activity.nestFrame.setPageList(activity.urlList);
                    activity.urlList = null;
                }

                // getLoadUrl must read currentUrl before it is cleared on the next line; clearing
                // it first would pass null.
                String url = activity.nestView.getLoadUrl(activity.currentUrl, false);
                activity.currentUrl = null;
                activity.isShortcutPage = false;
                activity.applyNewUrl(url, false, true);

                // With no bookKey the page loads now, and lastUrl is set to the referer; otherwise
                // the URL and key are stored on the view and a BookLoadThread is started with it.
                if (TextUtils.isEmpty(activity.bookKey)) {
                    activity.lastUrl = pendingUrl;
                    activity.nestView.loadWithReferer(url, pendingUrl);
                } else {
                    WebNestView view = activity.nestView;
                    String key = activity.bookKey;
                    view.savedUrl = url;
                    view.bookKey = key;
                    new BookLoadThread(view).start();
                }

                activity.bookKey = null;
                activity.updateBarInfo(activity.getPageUrl());
                activity.updateTabCount();
                activity.updateTabBar(2, true);

                activity.isBotVisible = false;
            }
        });
    }
}
