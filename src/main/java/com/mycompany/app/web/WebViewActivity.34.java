package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;

/**
 * Browser activity. Page state lives in public fields that are shared with posted runnables and
 * background threads, so most UI steps re-check nestView before they touch it.
 */
public class WebViewActivity extends MainActivity {
    public static final int VERSION = MainApp.VERSION;
    public Context context;

    public FrameLayout frameLayout;
    public MyBehaviorTop behaviorTop;
    public AppBarLayout appBar;
    public MyBarFrame barFrame;
    public MyBarView barView;
    public MyBarFrame barFrame2;
    public RecyclerView tabRecycler;
    public WebTabBarAdapter tabBarAdapter;
    public MyScrollBar scrollBar;
    public MyProgressBar progressBar;

    public MyWebCoord webCoord;
    public WebNestFrame nestFrame;
    public WebNestFrame nestFrame2;
    public WebNestView nestView;
    public WebDownView downView;
    public MyButtonImage menuButton;
    public MyDialogBottom bookmarkBottomDialog;
    public MyDialogBottom bottomDialog3;
    public MyDialogBottom bottomDialog4;
    public MyFadeFrame fadeFrame3;
    public View contentView;
    public MySnackbar snackbar;
    public boolean isMenuOpen;

    public MyBrightRelative brightView;
    public WebVideoFrame videoFrame;
    public boolean isFullscreenRequested;
    public String fullScreenUrl;
    public WebHandView handView;
    public WebZoomView zoomView;
    public WebManaView managerView;

    public String currentUrl;
    public String pageUrl;
    public boolean isBusy;
    public boolean hasStartFlag;
    public boolean isExtLaunch;
    public boolean finishRequested;
    public int blockedSite;
    public int barType;
    public boolean isAutoHide;
    public int scrollState;
    public int scrollOffset;
    public int barHeight;
    public int viewHeight;
    public int tabCount;
    public int loadCount;
    public boolean deepDetect;
    public boolean isShortcutPage;
    public boolean bookGestureFlag;

    public boolean downFlag;
    public String lastUrl;
    public String lastUrl2;
    public String lastBlockUrl2;
    public String lastPageTitle;
    public String lastFindText;
    public boolean isPageReady;
    public boolean isLaunchDone;
    public MyAdNative adView;

    public Handler handler;
    public boolean hideNavBar;

    public boolean isFocusLocked;
    public int displayMode;
    public int currentTabIndex;
    public int bookmarkStatus;
    public boolean autoFillEnabled;
    public boolean isAdsBlockEnabled;
    public boolean isDialogShown;
    public boolean isKeypadMode;
    public int actionStatus;
    public String baseUrl;
    public boolean focusChanged;
    public String pageTitle;
    public String pageTitle2;
    public String currentTitle;

    public boolean quickLoaded;
    public boolean detectImage;
    public boolean albumSaved;

    public PictureInPictureParams.Builder pipBuilder;
    public ValueCallback<Uri[]> fileCallback;

    public boolean isHistoryMode;

    public int lastOrientation;
    public boolean findActionMode;
    public WebGridDialog gridDialog;
    public WebHmgDialog hmgDialog;
    public WebPassView passView;
    public ArrayList passItems;
    public DialogPassInfo passInfoDialog2;
    public SearchTask searchTask;

    public DialogLoadImg loadImgDialog;
    public DialogLoadBmg loadBmgDialog3;
    public DialogBlockImage blockImageDialog2;
    public DialogBlockLink blockLinkDialog3;
    public DialogPreview previewDialog;
    public DialogCapture captureDialog;
    public PopupMenu popupMenu;
    public PopupMenu popupMenu2;

    public boolean isPaused;
    public boolean hasShownUi;
    public boolean imageHandled;
    public String lastUserDataUrl;
    public boolean downloadDone;

    public int downloadState;
    public boolean isSkipNextLoad;
    public boolean hasPageInfo;

    public boolean fullscreen2;
    public boolean ignoreConsole;

    @Override
    public final void onStart() {
        super.onStart();
        // This is set on every start, before any of the page logic runs.
        isExtLaunch = true;
    }
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // albumSaved suppresses exactly one leave hint. It is cleared at the end of this method in
        // every case.
        if (!albumSaved) {
            //메인 비디오 뷰
            if (videoFrame != null) {
                videoFrame.setPipMode(false);
            } else {
                // The guide overlay is torn down and its flag is persisted as false, so the guide
                // is not offered again.
                if (fadeFrame3 != null && brightView != null) {
                    brightView.removeView(fadeFrame3);
                    fadeFrame3.release();
                    fadeFrame3 = null;

                    if (PrefZone.mGuideYoutube) {
                        PrefZone.mGuideYoutube = false;
                        PrefSet.setBoolean(context, 15, "mGuideYoutube", false);
                    }
                }
                //PIP 모드 전환
                if (PrefWeb.mPip2 && nestView != null && !isPaused && MainUtil.isYoutubeUrl(nestView.getUrl())) {
                    MainApp mainApp  = MainApp.getApp(getApplicationContext());
                    // A floating web view or floating player that already exists blocks a second
                    // floating surface. A null MainApp still takes this path, but the pre-26
                    // branch then does nothing.
                    if (mainApp == null || (mainApp.floatWebView == null && mainApp.floatPlayer == null)) {
                        // PictureInPictureParams needs API 26. Older devices move a recreated web
                        // view into the app's floating window instead.
                        if (Build.VERSION.SDK_INT < 26) {
                            if (!MainUtil.isPipDenied(context, 5) && mainApp != null) {
                                mainApp.showFloatWeb(recreateWebView(null, true));
                            }
                        } else if (!MainUtil.isPipDenied(context, 6)) {
                            // In landscape with background play or volume control enabled, the
                            // side margins are dropped before the view is shrunk.
                            if ((PrefTts.mPlayBg != 0 || PrefTts.mVolumeControl != 0) && MainUtil.isLandscape(context)) {
                                applySideMargins(false);
                            }

                            disableHandMode();
                            stopTtsSpeech();

                            refreshAllViews();
                            resetViews();
                            hideAddrView();
                            toggleQuickSchEdit(false, -1);
                            // The chrome is stripped and the page is pinned at scroll 0,0 before
                            // entering PIP, so only the page content fills the small window.
                            setViewFixed(webCoord, true);
                            nestView.scrollTo(0, 0);

                            updateWebLayout(true, 0, 0, false);
                            applyHeaderHideScript(true, false);
                            appBar.setVisibility(View.GONE);
                            barFrame.setVisibility(View.GONE);
                            barFrame2.setVisibility(View.GONE);
                            scrollBar.setVisibility(View.GONE);
                            nestView.setVerticalScrollBarEnabled(false);

                            // Desktop mode is applied either through the user agent or per host,
                            // unless skipDeskMode is set.
                            if (!MainApp.skipDeskMode) {
                                if (MainApp.useDeskAgent) {
                                    MainUtil.setDeskAgent(nestView.getSettings(), true);
                                } else {
                                    MainUtil.setDeskHost(nestView, "youtube.com", "youtube.com", true);
                                }
                            }

                            new WebViewActivity$334(this).start();

                            // The overlay views are hidden only after the PIP request is made.
                            enterPipMode(true);
                            if (frameLayout != null) {
                                frameLayout.setVisibility(View.GONE);
                            }
                            if (handView != null) {
                                handView.setVisibility(View.GONE);
                            }
                            if (zoomView != null) {
                                zoomView.setVisibility(View.GONE);
                            }
                            if (managerView != null) {
                                managerView.setVisibility(View.GONE);
                            }
                            setTransVisible(false, false);
                            updateFloatViews(false, false);
                        }
                    }
                }
            }
        }
        albumSaved = false;
    }
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            updateNaviVisibility(false, false);
        }
        // On API 30 and above the bars are driven through the system bar helper. Nothing is
        // changed while a capture dialog is open.
        if (Build.VERSION.SDK_INT >= 30) {
            if (captureDialog != null) {
                return;
            }
            MainUtil.setSystemBars(getWindow(), hasStartFlag, hideNavBar, false, true);
            refreshWindowBars(getCurrentViewOffset());
        } else {
            applyWindowFlags(false);
        }
    }
    public final void launchStartScreen() {
        if (webCoord == null) {
            return;
        }
        // mLockSkip is written to preferences only on the first call, and later calls find it
        // already true.
        if (!PrefSync.mLockSkip) {
            PrefSync.mLockSkip = true;
            PrefSet.putBoolean(context, 11, "mLockSkip", true);
        }

        if (MainConst.CLEAN_ENABLED && MainApp.cleanReady) {
            WebClean.getInstance().cleanUp();
        }

        // finishRequested is set before the main screen is started, so code that reads it during
        // this transition sees the request.
        finishRequested = true;
        Intent intent = MainUtil.getMainIntent(context);
        intent.putExtra("EXTRA_START", 2);
        startActivity(intent);
        overridePendingTransition(com.mycompany.app.soulbrowses.R.anim.fade_in,
                com.mycompany.app.soulbrowses.R.anim.no_anim);
    }
    public final boolean isZoneUnset() {
        // The result is true as soon as any one of the five zone values is 0.
        return PrefZone.mZone1 == 0 || PrefZone.mZone2 == 0 || PrefZone.mZone3 == 0
                || PrefZone.mZone4 == 0 || PrefZone.mZone5 == 0;
    }
    public final void dismissPendingDialog() {
        if (bookmarkBottomDialog != null && bookmarkBottomDialog.isShowing()) {
            bookmarkBottomDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        bookmarkBottomDialog = null;
    }
    public final boolean isShortUrlPage() {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        if (pageUrl.endsWith("instagram.com")) {
            // The length limits apply only to these hosts. For an instagram.com host, a currentUrl
            // of 26 characters counts as a short page and one of 27 does not.
            return currentUrl != null && currentUrl.length() < 27;
        } else if (pageUrl.endsWith("naver.com")) {
            return currentUrl != null && currentUrl.length() < 21;
        } else if (pageUrl.endsWith("daum.net")) {
            // For daum.net only this exact URL counts.
            return "https://m.daum.net/?nil_top=mobile".equals(currentUrl);
        }
        return false;
    }
    /**
     * Replaces a WebNestView in place with a fresh instance. It returns false if the view is null,
     * is not inside a WebNestFrame, or is not a child of it.
     */
    public final boolean replaceNestView(WebNestView webView, boolean findWeb) {
        if (webView == null) {
            return false;
        }
        ViewParent viewParent = webView.getParent();
        if (viewParent == null || !(viewParent instanceof WebNestFrame)) {
            return false;
        }
        WebNestFrame webFrame = (WebNestFrame) viewParent;
        // The index is taken before removal so the replacement lands in the same child slot and
        // tab order is kept.
        int index = webFrame.indexOfChild(webView);
        if (index == -1) {
            return false;
        }
        boolean isCurrent = nestView != null && webView.equals(nestView);
        String newUrl;
        if (isCurrent) {
            hideAddrView();
            // An unfinished progress bar on the current view is forced to 100 so it does not stay
            // stuck after the old view is destroyed.
            if (progressBar != null && !progressBar.finished) {
                updateProgress(100);
            }
            // For the current view, the activity's currentUrl is used rather than the URL the view
            // itself reports.
            newUrl = currentUrl;
        } else {
            newUrl = webView.getWebUrl();
        }
        // Desk mode and theme are read before destroy(), because they are copied onto the new
        // view.
        boolean isWideView = webView.deskMode;
        int themeColor = resolveThemeColor(webView);
        int themeType = getThemeForView(webView);
        webFrame.removeView(webView);
        webView.destroy();
        WebNestView newWebView = new WebNestView(this);
        newWebView.setDeskMode(isWideView);
        newWebView.setTheme(themeColor, themeType);
        // A replacement for a background tab only gets its URL queued and its scroll position set.
        // It is hidden and paused and does not load yet.
        if (!isCurrent) {
            newWebView.setBlankPage(newUrl);
            newWebView.setScrollPos(PrefZone.mScrollPos);
            newWebView.setVisibility(View.GONE);
            newWebView.onPause();
        }
        webFrame.addView(newWebView, index, new ViewGroup.LayoutParams(-1, -1));
        if (isCurrent) {
            nestView = newWebView;
            updateScrollBar();
            setupWebView(webFrame, newWebView, 0);
            applyNewUrl(newUrl, false, true);
            // currentTitle doubles as a guard here. The first replace for a URL loads it and
            // records it. If it already matches, the guard is cleared and the load is not
            // repeated.
            if (findWeb || "file:///android_asset/shortcut.html".equals(newUrl)) {
                currentTitle = null;
                newWebView.loadWebUrl(newUrl, null);
            } else if (!MainUtil.isEqual(currentTitle, newUrl)) {
                currentTitle = newUrl;
                newWebView.loadWebUrl(newUrl, null);
            } else {
                currentTitle = null;
                new WebViewActivity$62(this).start();
            }
        } else {
            currentTitle = null;
        }
        return true;
    }
    public final void applyNewUrl(String url, boolean isRemoveNext, boolean isPageChanged) {
        // This is set before the early return, so a call that returns at once still decides
        // whether the final step starts the follow-up thread.
        isSkipNextLoad = !isRemoveNext;
        if (!fullscreen2 || nestView == null) {
            return;
        }
        hideAddrView();
        if (pipBuilder != null) {
            applyHeaderHideScript(true, false);
        }
        // An empty pageUrl forces the change path even when the URL itself is unchanged.
        if (!MainUtil.isEqual(currentUrl, url)
                || TextUtils.isEmpty(pageUrl)) {
            // ignoreConsole is dropped only when moving between two non-empty URLs, neither of
            // which is a data:text/html page.
            if (ignoreConsole && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentUrl)
                    && !url.startsWith("data:text/html") && !currentUrl.startsWith("data:text/html")) {
                ignoreConsole = false;
            }
            // The previous host is kept so host-level resets below run only when the host actually
            // changes.
            String pageTemp = pageUrl;
            currentUrl = url;
            pageUrl = MainUtil.getHost(url, true);
            lastUrl = currentUrl;
            isShortcutPage = "file:///android_asset/shortcut.html".equals(lastUrl);
            deepDetect = !isShortcutPage && MainUtil.isDeepDetect(pageUrl, false);
            // Password and user-data state is cleared unless the helper says this URL should skip
            // it.
            if (!MainUtil.isSkipPass(currentUrl, pageUrl)) {
                hasShownUi = false;
                hasPageInfo = false;
                lastUserDataUrl = null;
                passItems = null;
                if (passView != null && handler != null) {
                    handler.post(new WebViewActivity$261(this));
                }
            }
            // isPageReady makes the first posted pass run its one-time setup. isLaunchDone is
            // cleared so a stale text-zoom restore cannot fire.
            isPageReady = true;
            isLaunchDone = false;
            downFlag = false;
            lastBlockUrl2 = null;
            fullScreenUrl = null;
            nestView.setUrlChanged(currentUrl);
            finishActionMode();
            if (!MainUtil.isEqual(pageTemp, pageUrl)) {
                if (isShortcutPage) {
                    nestView.setTheme(0, 0);
                }
                appBar.setExpanded(true);
                // blockedSite survives a host change when save mode is 1 or console messages are
                // being ignored.
                if (PrefAlbum.mSaveMode != 1 && !ignoreConsole) {
                    blockedSite = 0;
                }
            }
            // Any URL or host change is treated as a page change, whatever the caller passed.
            isPageChanged = true;
        }
        if (isPageChanged) {
            if (ignoreConsole) {
                resetState();
            } else {
                // isPageReady is captured before the overlays are updated, because updateOverlays
                // receives the value as it was at this point.
                boolean pageReady = isPageReady;
                displayMode = 0;
                isAdsBlockEnabled = false;
                isMenuOpen = false;
                isDialogShown = false;
                isAutoHide = false;
                pageTitle = null;
                baseUrl = null;
                ignoreConsole = false;
                if (PrefAlbum.mSaveMode == 0) {
                    autoFillEnabled = false;
                }
                updateOverlays(pageReady);
            }
        }
        View view = nestView;
        if (view == null) {
            return;
        }
        // The remaining work is split over nested posts, so each step runs on a later pass of the
        // UI queue after the previous layout. Each step re-checks nestView because it can be
        // replaced or cleared in between.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (nestView == null) {
                    return;
                }
                if (isPageReady) {
                    isPageReady = false;
                    // When the zoom is not 100, the zoom is set one below the target and
                    // isLaunchDone is marked. A later pass that does not mark the page ready sets
                    // it back, so with a zoom of 120 the view goes to 119 and then to 120.
                    if (PrefZone.mTextZoom != 100) {
                        // nudge the text zoom so it is applied again on the next pass
                        isLaunchDone = true;
                        if (nestView != null) {
                            nestView.getSettings().setTextZoom(PrefZone.mTextZoom - 1);
                        }
                    }
                    if (tabBarAdapter != null) {
                        tabBarAdapter.setCurrentTab(currentTabIndex);
                    }
                    if (nestView != null) {
                        // Gesture lookup, bookmark state and the shortcut preference write are
                        // done off the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                bookGestureFlag = PrefAlbum.mGestureAll ? true : DataBookGesture.getInstance().hasGesture(currentUrl, pageUrl);
                                updateBookmarkState(WebViewActivity.this, currentUrl);
                                // The preference is written only when the stored value differs.
                                if (PrefSecret.mLastQuick != isShortcutPage) {
                                    PrefSecret.mLastQuick = isShortcutPage;
                                    PrefSet.putBoolean(context, 9, "mLastQuick", isShortcutPage);
                                }
                            }
                        }.start();
                    }
                } else if (isLaunchDone) {
                    isLaunchDone = false;
                    if (nestView != null) {
                        nestView.getSettings().setTextZoom(PrefZone.mTextZoom);
                    }
                }
                nestView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nestView == null) {
                            return;
                        }
                        int viewOffset = getCurrentViewOffset();
                        final int themeType = getWebThemeType();
                        setPageIndexIfChanged(viewOffset, themeType);
                        updateNavButtons();

                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (nestView == null) {
                                    return;
                                }
                                // Page state is reapplied only with tab saving enabled, and only
                                // when the shortcut-page status has flipped since the last time.
                                if (nestFrame != null && nestView != null && PrefWeb.mSaveTab) {
                                    if (quickLoaded != isShortcutPage) {
                                        quickLoaded = isShortcutPage;
                                        applyPageState(getCurrentViewOffset(), getWebThemeType(), getViewTopOffset());
                                    }
                                }

                                nestView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (nestView == null) {
                                            return;
                                        }
                                        refreshViewLayout();
                                        nestView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (nestView == null) {
                                                    return;
                                                }
                                                updateQuickButton(false);
                                                if (nestView != null) {
                                                    String url = nestView.getUrl();

                                                    final boolean differentDownUrl;

                                                    // With a video frame present and bookmarkStatus 4,
                                                    // the current download info is kept whatever the
                                                    // URL.
                                                    if (videoFrame != null && bookmarkStatus == 4) {
                                                        differentDownUrl = false;
                                                    } else {
                                                        differentDownUrl = !MainUtil.isEqual(nestView.getDownUrl(), url);
                                                    }
                                                    // A download URL that no longer matches the page
                                                    // clears the download info and the video download
                                                    // flag. A matching one with a video URL sets them.
                                                    if (differentDownUrl) {
                                                        nestView.setDownInfo(null);
                                                        isFullscreenRequested = false;
                                                        if (videoFrame != null) {
                                                            videoFrame.setVideoDown(false);
                                                        }
                                                    } else if (!TextUtils.isEmpty(nestView.getDownVideo())) {
                                                        isFullscreenRequested = true;
                                                        if (videoFrame != null) {
                                                            videoFrame.setVideoDown(true);
                                                        }
                                                    }

                                                    if (PrefZone.mShowDown && downView != null) {
                                                        if (differentDownUrl) {
                                                            if (downView.downButton != null) {
                                                                downView.downButton.active = false;
                                                                downView.downButton.setActive(false);
                                                            }
                                                            downView.reset();
                                                        } else {
                                                            String videoUrl = nestView.getDownVideo();
                                                            if (!TextUtils.isEmpty(videoUrl)) {
                                                                downView.setDownHost(pageUrl, false);
                                                                // The video host is added only when the video URL is
                                                                // judged downloadable for this page.
                                                                if (isVideoDownloadable(url, videoUrl)) {
                                                                    downView.setVideoHost(pageUrl, false);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // The flag is consumed here, so it suppresses the
                                                    // follow-up thread once.
                                                    if (isSkipNextLoad) {
                                                        isSkipNextLoad = false;
                                                    } else {
                                                        new WebViewActivity$80(WebViewActivity.this).start();
                                                    }
                                                }

                                                if (PrefZtri.mHandMode) {
                                                    updateHandView(false);
                                                }
                                                if (PrefZtri.mZoomCtrl) {
                                                    updateZoomControls(WebViewActivity.this, false);
                                                }
                                                updateFloatViews(true, false);

                                                // The manager view is shown for hosts that start
                                                // with "manatoki" and end with ".net", or that the
                                                // site check accepts. Any other host, including an
                                                // empty one, removes it.
                                                if (TextUtils.isEmpty(pageUrl)) {
                                                    if (managerView != null) {
                                                        if (brightView != null) {
                                                            brightView.removeView(managerView);
                                                        }
                                                        managerView = null;
                                                    }
                                                } else if (pageUrl.startsWith("manatoki") && pageUrl.endsWith(".net")) {
                                                    showManaView();
                                                    updateManaView();
                                                } else if (MainUtil.isManaSite(currentUrl, pageUrl)) {
                                                    showManaView();
                                                    updateManaView();
                                                } else {
                                                    if (managerView != null) {
                                                        if (brightView != null) {
                                                            brightView.removeView(managerView);
                                                        }
                                                        managerView = null;
                                                    }
                                                }
                                                if (PrefZtri.mQuickPage && isShortcutPage) {
                                                    updateQuickPage(WebViewActivity.this);
                                                }
                                                // A shortcut page never reports real progress, so
                                                // the bar is completed here.
                                                if (isShortcutPage && progressBar != null && !progressBar.finished) {
                                                    updateProgress(100);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
}
