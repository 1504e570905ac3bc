package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

/**
 * Browser screen built on MainActivity. Holds the tab list, the attached tab frames, the active
 * web view and the dialogs shown over them as public fields.
 */
public class WebViewActivity extends MainActivity {

    public Context context;
    public boolean isShortcutPage;

    public int castRetryCount;

    public AppBarLayout appBar;
    public int viewHeight;
    public boolean isLandscapeMode;
    public int barType;
    public boolean isFullscreen;
    public boolean fadeState;
    public int barSizeSnapshot;

    public FrameLayout frameContainer;
    public MyWebCoord webCoord;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public MyAdNative adView;
    public WebVideoFrame videoFrame;
    public boolean isNightMode;

    public List<WebTabAdapter.WebTabItem> tabItems;
    public int currentTabIndex;
    public String currentUrl;

    public boolean isDesktopMode;
    public String pendingUrl3;
    public boolean pendingFlag;
    public boolean pendingFlag2;
    public String pageTitle;

    public MyDialogBottom bottomDialog5;

    public DialogBlockLink blockLinkDialog;

    public DialogLoadEmg loadEmgDialog;

    public DialogPassInfo passInfoDialog;
    public boolean imageHandled;
    public int editorFlag;

    public DialogSetUseTts setUseTtsDialog;

    public PopupMenu popupMenu3;
    public DialogPreview previewDialog;

    public DialogSetJava javaDialog;
    public DialogSeekWebText seekTextDialog;

    public MyAddrView addrView;

    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;

    public boolean isLoadingFilter;
    public int albumFlag;

    public MediaRouteButton castButton;

    public MyProgressBar progressBar;
    public boolean iconHidden;

    public WebSearchAdapter searchAdapter;

    public final void updateTabFrames() {
        if (webCoord == null) {
            return;
        }
        int childCount = webCoord.getChildCount();
        if (childCount < 2) {
            return;
        }

        int tabCount = tabItems == null ? 0 : tabItems.size();
        int prevTabIndex = -1;
        int currentTabIndexLocal = -1;
        int nextTabIndex = -1;

        // Picks up to three tabs to keep attached. With one tab only the current one is kept. With
        // two, the other tab becomes next when current is 0 and prev otherwise. With more, both
        // neighbours are kept, wrapping only when loopTabs is set. For example, 5 tabs with
        // current 0 give prev 4 and next 1 with wrap, but prev -1 and no prev frame without it.
        if (tabCount == 1) {
            currentTabIndexLocal = currentTabIndex;
        } else if (tabCount == 2) {
            currentTabIndexLocal = currentTabIndex;
            if (currentTabIndex == 0) {
                nextTabIndex = currentTabIndex + 1;
            } else {
                prevTabIndex = currentTabIndex - 1;
            }
        } else if (tabCount > 2) {
            currentTabIndexLocal = currentTabIndex;
            prevTabIndex = currentTabIndex - 1;
            nextTabIndex = currentTabIndex + 1;
            if (PrefZtwo.loopTabs) {
                if (prevTabIndex < 0) {
                    prevTabIndex = tabCount - 1;
                }
                if (nextTabIndex >= tabCount) {
                    nextTabIndex = 0;
                }
            }
        }

        WebNestFrame prevFrame = null;
        WebNestFrame currentFrame = null;
        WebNestFrame nextFrame = null;
        // Walks the children from the end down to index 1, so removing one never shifts a child
        // not yet visited. Index 0 is never examined or removed, and tab frames always sit at
        // index 1 or above. Any frame that is not the prev, current or next tab is dropped here.
        for (int i = childCount - 1; i > 0; --i) {
            View childView = webCoord.getChildAt(i);
            if (childView == null || !(childView instanceof WebNestFrame) ) {
                continue;
            }
            WebNestFrame childFrame = (WebNestFrame) childView;
            WebTabAdapter.WebTabItem tabItem = getTabItem2(prevTabIndex);
            if (tabItem != null && tabItem.frame != null && tabItem.frame.equals(childView)) {
                prevFrame = childFrame;
                continue;
            }
            tabItem = getTabItem2(currentTabIndexLocal);
            if (tabItem != null && tabItem.frame != null && tabItem.frame.equals(childView)) {
                currentFrame = childFrame;
                continue;
            }
            tabItem = getTabItem2(nextTabIndex);
            if (tabItem != null && tabItem.frame != null && tabItem.frame.equals(childView)) {
                nextFrame = childFrame;
                continue;
            }
            webCoord.removeView(childFrame);
        }

        // With no list, every tab frame above index 0 has already been removed and nothing is
        // added.
        if (tabItems == null) {
            return;
        }
        // A frame matched as prev is dropped again if its index is out of range or the list holds
        // null there.
        if (prevFrame != null) {
            boolean isValidIndex = prevTabIndex >= 0
                    && prevTabIndex < tabCount;
            WebTabAdapter.WebTabItem tabItem = null;
            if (isValidIndex) {
                tabItem = tabItems.get(prevTabIndex);
            }
            if (tabItem == null) {
                webCoord.removeView(prevFrame);
                prevFrame = null;
            }
        }
        if (nextFrame != null) {
            boolean isValidIndex = nextTabIndex >= 0
                    && nextTabIndex < tabCount;
            WebTabAdapter.WebTabItem tabItem = null;
            if (isValidIndex) {
                tabItem = tabItems.get(nextTabIndex);
            }
            if (tabItem == null) {
                webCoord.removeView(nextFrame);
                nextFrame = null;
            }
        }

        if (prevFrame == null) {
            boolean isValidIndex = prevTabIndex >= 0
                    && prevTabIndex < tabCount;
            if (isValidIndex) {
                WebTabAdapter.WebTabItem tab = tabItems.get(prevTabIndex);
                if (tab != null) {
                    if (tab.frame == null) {
                        tab.frame = createWebFrame(tab.id, tab.url, tab.isDesk);
                    }

                    // A view may have only one parent, so the frame is detached from wherever it
                    // was before being added; otherwise addView throws.
                    ViewParent oldParent = tab.frame.getParent();
                    if (oldParent != null && oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(tab.frame);
                    }

                    if (tab.frame.needsLayoutParams()) {
                        tab.frame.setLayoutParams(createFrameParams(tab.frame));
                    }
                    webCoord.addView(tab.frame, 1);
                    prevFrame = tab.frame;
                }
            }
        }

        if (currentFrame == null) {
            boolean isValidIndex = currentTabIndexLocal >= 0
                    && currentTabIndexLocal < tabCount;
            if (isValidIndex) {
                WebTabAdapter.WebTabItem tab = tabItems.get(currentTabIndexLocal);
                if (tab != null) {
                    if (tab.frame == null) {
                        tab.frame = createWebFrame(tab.id, tab.url, tab.isDesk);
                    }

                    ViewParent oldParent = tab.frame.getParent();
                    if (oldParent != null && oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(tab.frame);
                    }

                    // Keeps the child order prev, current, next. Current goes right after prev, or
                    // at 1 when there is no prev.
                    int targetIndex = 1;
                    if (prevFrame != null) {
                        int prevFrameIndex = webCoord.indexOfChild(prevFrame);
                        if (prevFrameIndex >= 1) {
                            targetIndex = prevFrameIndex + 1;
                        }
                    }

                    if (tab.frame.needsLayoutParams()) {
                        tab.frame.setLayoutParams(createFrameParams(tab.frame));
                    }
                    webCoord.addView(tab.frame, targetIndex);
                    currentFrame = tab.frame;
                }
            }
        }

        if (nextFrame == null) {
            boolean isValidIndex = nextTabIndex >= 0
                    && nextTabIndex < tabCount;
            if (isValidIndex) {
                WebTabAdapter.WebTabItem tab = tabItems.get(nextTabIndex);
                if (tab != null) {
                    if (tab.frame == null) {
                        tab.frame = createWebFrame(tab.id, tab.url, tab.isDesk);
                    }

                    ViewParent oldParent = tab.frame.getParent();
                    if (oldParent != null && oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(tab.frame);
                    }

                    // Next goes right after current, or at 1 when there is no current.
                    int targetIndex = 1;
                    if (currentFrame != null) {
                        int currentFrameIndex = webCoord.indexOfChild(currentFrame);
                        if (currentFrameIndex >= 1) {
                            targetIndex = currentFrameIndex + 1;
                        }
                    }

                    if (tab.frame.needsLayoutParams()) {
                        tab.frame.setLayoutParams(createFrameParams(tab.frame));
                    }
                    webCoord.addView(tab.frame, targetIndex);
                    nextFrame = tab.frame;
                }
            }
        }

        // While fading, the neighbour frames keep their visibility. Otherwise they are paused and
        // hidden so only the current frame shows. The current frame's visibility is not changed
        // here.
        if (fadeState) {
            return;
        }

        if (prevFrame != null && prevFrame.getVisibility() == View.VISIBLE) {
            WebNestView webView = prevFrame.getWebView();
            if (webView != null) {
                webView.onPause();
            }
            prevFrame.setVisibility(View.GONE);
        }

        if (nextFrame != null && nextFrame.getVisibility() == View.VISIBLE) {
            WebNestView webView = nextFrame.getWebView();
            if (webView != null) {
                webView.onPause();
            }
            nextFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces nestView with a new WebNestView in the same slot of nestFrame, carrying over desk
     * mode, theme and back/forward state. Returns the old view, which is not destroyed here.
     */
    public final WebNestView recreateWebView(final String targetUrl, final boolean pipMode) {
        if (nestView == null || tabItems == null || currentTabIndex < 0 || currentTabIndex >= tabItems.size()
        ) {
            return null;
        }

        // url2 and url3 come from the page shown now. The interceptor below keeps using them for
        // ad filtering whatever the view loads later.
        String url = nestView.getUrl();
        String url2 = MainUtil.getUrlHost(url, true);
        hideAddrView();

        final String url3 = url;
        // This client goes on the old view before it is detached. Every navigation is passed to
        // checkPipUrl and then refused by returning true, so the old view never navigates by
        // itself.
        nestView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewActivity.checkPipUrl(WebViewActivity.this, view, url);
                MainUtil.onPipChanged();
                return true;
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return true;
                }
                final String url = request.getUrl().toString();
                WebViewActivity.checkPipUrl(WebViewActivity.this, view, url);
                MainUtil.onPipChanged();
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewActivity.checkPipUrl(WebViewActivity.this, view, url);
                MainUtil.onPipChanged();
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                WebViewActivity.checkPipUrl(WebViewActivity.this, view, url);
                MainUtil.onPipChanged();
                View coord = webCoord;
                if (coord == null) {
                    return;
                }
                // Posted so the redraw happens after this callback returns. It is skipped once
                // webCoord is gone.
                coord.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.invalidate();
                        }
                    }
                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return null;
                }
                String url = request.getUrl().toString();
                WebViewActivity.checkPipUrl(WebViewActivity.this, view, url);

                if (PrefZone.useLocalRes) {
                    WebResourceResponse localRes = MainUtil.getLocalResponse(context, url);
                    if (localRes != null) {
                        return localRes;
                    }
                }

                if (PrefWeb.blockAds) {
                    int blockLevel = WebViewActivity.getBlockLevel(WebViewActivity.this, url2);
                    // Pages not on the whitelist go through filterRequest. Whitelisted pages are
                    // still blocked by blockRequest when their block level is not 0.
                    final boolean isDbAds = DataBookAds.getInstance().isWhiteList(url3, url2);
                    if (!isDbAds) {
                        WebResourceResponse localRes = WebClean.filterRequest(view, request, url3, url2, url, false, blockLevel);
                        if (localRes != null) {
                            return localRes;
                        }
                    } else if (blockLevel != 0) {
                        return WebClean.blockRequest(request, url, blockLevel);
                    }
                }
                return null;
            }
        });

        nestView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // In PiP mode the PiP window is only refreshed; otherwise the fullscreen view is
                // handed to showPip.
                if (pipMode) {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app != null) {
                        app.updatePip();
                    }
                    return;
                }

                MainApp app = MainApp.getInstance(getApplicationContext());
                if (app != null) {
                    app.showPip(null, view, false, 0, false, null);
                }
            }

            @Override
            public void onHideCustomView() {
                if (pipMode) {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app != null) {
                        app.updatePip();
                    }
                    return;
                }

                MainApp app = MainApp.getInstance(getApplicationContext());
                if (app != null) {
                    app.closePip(true);
                }
            }
        });

        // Only a download of exactly targetUrl ends PiP. With no target the listener is cleared.
        if (!TextUtils.isEmpty(targetUrl)) {
            nestView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    if (TextUtils.isEmpty(url)
                            || !url.equals(targetUrl)
                            ) {
                        return;
                    }
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app != null) {
                        app.closePip(false);
                        MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.pip_finish);
                    }
                }
            });
        } else {
            nestView.setDownloadListener(null);
        }

        // The index is read before removal so the new view takes the same slot. If nestView was
        // not a child, indexOfChild gives -1 and addView appends at the end.
        int frameIndex = nestFrame.indexOfChild(nestView);
        nestFrame.removeView(nestView);

        if (pipMode) {
            applyHeaderHideScript(true, true);
        }

        boolean deskMode = nestView.isDeskMode;
        int themeColor = nestView.getThemeColor();
        int themeLight = nestView.getThemeLight();
        final WebNestView oldWebView = nestView;

        // Forces the bar to 100 so it does not stay mid-load for the page being replaced.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        nestView = new WebNestView(this);
        nestView.setDeskMode(deskMode);
        nestView.setTheme(themeColor, themeLight);
        WebNestFrame frame = nestFrame;
        View newView = nestView;
        if (frame != null && newView != null) {
            try {
                frame.addView(newView, frameIndex, new ViewGroup.LayoutParams(-1, -1));
                frame.setPageIndex(frameIndex);
            } catch (Exception e) {
                e.printStackTrace();
                // retry after detaching the view from any parent it was left in
                try {
                    ViewParent parent = newView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(newView);
                    }
                    frame.addView(newView, frameIndex, new ViewGroup.LayoutParams(-1, -1));
                    frame.setPageIndex(frameIndex);
                } catch (Exception e2) {
                    // A second failure is only logged, and the new view is still set up below.
                    e2.printStackTrace();
                }
            }
        }
        updateScrollBar();
        setupWebView(nestFrame, nestView, 0);

        // Copies history from the old view. If that throws, the old view's URL is loaded fresh
        // instead, without history.
        try {
            Bundle outState = new Bundle();
            oldWebView.saveState(outState);
            nestView.restoreState(outState);
        } catch (Exception e) {
            e.printStackTrace();
            applyNewUrl(url, false, true);
            nestView.loadUrl(url);
        }

        return oldWebView;
    }

    /**
     * Closes the web view, first saving the current tab's state when tabs are kept. The save
     * finishes in a callback, so the arguments wait in pendingUrl3, pendingFlag and pendingFlag2
     * until it runs.
     */
    public final void loadCurrentTab(String url, boolean tts, boolean pip) {
        if (webCoord == null) {
            return;
        }

        clearPendingViews();
        hideAddrView();

        if (videoFrame != null) {
            videoFrame.close();
            closeVideoFrame(false);
        } else {
            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app != null) {
                app.closePip(false);
            }
            exitPipMode();
        }

        WebTabAdapter.WebTabItem tabItem = null;
        if (PrefSync.saveTabs || PrefSecret.keepTabs) {
            // A destroyed view is not saved, and the tab is closed straight away.
            if (nestView != null && !nestView.isDestroyed) {
                tabItem = getTabItem2(currentTabIndex);
            }
        } else {
            // When tabs are not kept, the stored tab table is cleared and the saved index reset to
            // 0, written only if it changed.
            DbBookTab.clearTable(context, true);
            if (PrefSync.tabIndex != 0) {
                PrefSync.tabIndex = 0;
                PrefSync.save(context, true);
            }
        }

        if (tabItem == null) {
            closeWebView(url, tts, pip);
            // Set after closing, the same as in the saved-tab path.
            DbBookTab.syncTab = MainConst.hasSync && PrefSync.useSync;
            return;
        }

        pendingUrl3 = url;
        pendingFlag = tts;
        pendingFlag2 = pip;

        nestView.saveTabState(nestFrame, tabItem.id, tabItem.url, new WebNestView.WebBundleListener() {
            @Override
            public void onBundleSaved() {
                // Runs the close on the UI thread, and does nothing once webCoord is null.
                View coord = webCoord;
                if (coord == null) {
                    return;
                }
                coord.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = pendingUrl3;
                        boolean tss = pendingFlag;
                        boolean pi = pendingFlag2;

                        pendingUrl3 = url;
                        pendingFlag = tss;
                        pendingFlag2 = pi;
                        closeWebView(url, tss, pi);
                        DbBookTab.syncTab = MainConst.hasSync && PrefSync.useSync;
                    }
                });
            }
        });
    }

    public final void openTextFile(String path, String name) {
        if (nestView == null) {
            return;
        }
        // Falls back to the current page URL when the view has no referer for the file.
        String referer = nestView.getReferer(path);
        if (TextUtils.isEmpty(referer)) {
            referer = currentUrl;
        }
        Intent intent = new Intent(context, MainTxtView.class);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_REFERER", referer);
        intent.putExtra("EXTRA_NAME", name);
        startActivity(intent);
    }

    public final void dismissTtsDialog() {
        if (setUseTtsDialog != null && setUseTtsDialog.isShowing()) {
            setUseTtsDialog.dismiss();
        }
        // Cleared even when the dialog was not showing.
        setUseTtsDialog = null;
    }

    public final boolean isMinimalMode() {
        return barType == 1;
    }

    public final void updateCastIcon(int bkColor) {
        if (castButton == null) {
            return;
        }
        // castRetryCount holds the last value passed to setMediaRouteColor, -1 while icons are
        // hidden. The colour is applied only when that value changes.
        int resId = iconHidden ? -1
                : MyIconView.getIconColor(MainUtil.getBarColor(isShortcutPage, bkColor), false);
        if (castRetryCount != resId) {
            castRetryCount = resId;
            MainUtil.setMediaRouteColor(context, castButton, resId);
        }
    }

}
