package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingMenu;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int DEF_VALUE = MainApp.DEF_VALUE;
    public Context context;
    public boolean isAutoPlay;
    public PopupMenu popupMenu;
    public WebLoadView loadView;
    public int loadState;
    public DialogNewsSearch newsSearchDialog;
    public boolean isLayoutReady;
    public DialogSetPrivacy privacyDialog;
    public boolean isImageLoaded;
    public MyAddrView addrView;
    public WebHmgLoad hmgLoad;
    public boolean isEditing;
    public PopupMenu popupMenu2;
    public DialogWebView webDialog;
    public DialogSetVpn vpnDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public MyIconView homeIcon;
    public WebBmgLoad bmgLoad;
    public boolean isLoadStopped;
    public MyFadeFrame fadeFrame;
    public String pendingUrl;
    public MyFadeFrame fadeFrame2;
    public DialogBlockLink blockLinkDialog;
    public View controlView;
    public DialogEditText editTextDialog;
    public MyDialogBottom sheetDialog;
    public boolean castPlaying;
    public String fullScreenUrl;
    public MyDialogBottom optionSheet;
    public DialogQuickEdit quickEditDialog;
    public String pageUrl;
    public QuickSubView quickSubView;
    public boolean isQuickShown;
    public MyProgressBar progressBar;
    public MyDialogBottom bottomDialog7;
    public DialogPassInfo passInfoDialog;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public MyDialogBottom actionSheet;
    public int topMargin;
    public boolean isPaused;
    public WebNestView nestView;
    public int bottomMargin;
    public int[] barColorIds;
    public boolean hasBottomBar;
    public int[] barColorIdsAlt;
    public int currentTabIndex;
    public boolean isRestored;
    public int toolbarHeight;
    public DialogMenuMain mainMenuDialog;
    public DialogMenuList menuListDialog;
    public int downX;
    public View contentView2;
    public DialogCapture captureDialog;
    public boolean fullscreen;
    public boolean isAddrBarVisible;
    public boolean isFullscreenRequested;
    public boolean isFirstLoad;
    public String searchText;
    public CastSession castSession;
    public boolean isTouchMoved;
    public DialogLoadImg loadImgDialog;
    public boolean isBotVisible;
    public boolean isShortcut;
    public boolean adPending;
    public boolean isFindMode;
    public WebGridDialog gridDialog;
    public MyBrightRelative brightView;
    public MyWebCoord webCoord;
    public WebHmgDialog hmgDialog;
    public AppBarLayout appBar;
    public DialogPreview previewDialog;
    public MyBarFrame barFrame;
    public MyBarFrame barFrame2;
    public WebNestView leftNestView;
    public List<String> blockedList;
    public MyBehaviorTop behaviorTop;
    public int swipeState;
    public boolean isSwiping;
    public int statusHeight;
    public WebNestView hiddenNestView;
    public DialogSeekWebText seekTextDialog;
    public MyBarView barView;
    public boolean frameTouching;
    public View coverView;
    public DialogSetFull fullDialog;
    public MyBarView barView2;
    public int naviHeight;
    public PopupMenu popupMenu3;
    public GestureDetector gestureDetector;
    public MyIconView menuIcon;

    /**
     * Applies or clears the left and right margins of the page area. Nothing changes in
     * picture-in-picture mode, and clearing sets both sides to 0.
     */
    public final void applySideMargins(boolean apply) {
        if (pipBuilder != null) {
            return;
        }
        View coordView = webCoord;
        if (coordView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coordView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (apply) {
            params.leftMargin = PrefTts.sideLeft;
            params.rightMargin = PrefTts.sideRight;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
    }

    /**
     * Opens the image-loading dialog for the current page. It does nothing while busy, while
     * another dialog is open or without a page view, and loadState must be 0, so only one load
     * runs at a time. Shortcut pages and about:blank are refused with a toast.
     */
    public final void showLoadImgDialog(String url, boolean fromUrl) {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissLoadImgDialog();
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !"about:blank".equals(url)) {
            if (loadState != 0) {
                return;
            }
            boolean useFile = true;
            // Set before the branches below, so every early return after this point must put
            // loadState back to 0 or later calls would stay blocked.
            loadState = 1;
            String loadUrl;
            int loadType;
            // Three sources: an explicit URL (type 0, not a file), images gathered from the page
            // when it has no file URL (type 2), or the page's file URL (type 0, used as a file).
            if (fromUrl) {
                if (loadView == null) {
                    loadView = new WebLoadView(this, webCoord, url);
                }
                useFile = false;
                loadUrl = url;
                loadType = 0;
            } else if (TextUtils.isEmpty(nestView.getFileUrl())) {
                WebLoadTask.getInstance().requestImages(nestView);
                loadUrl = url;
                useFile = false;
                loadType = 2;
            } else {
                url = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
                    loadState = 0;
                    MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    return;
                }
                // Only a network URL can be reloaded for its images, so other schemes stop here.
                if (!URLUtil.isNetworkUrl(url)) {
                    loadState = 0;
                    MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.invalid_url);
                    return;
                }
                if (loadView == null) {
                    loadView = new WebLoadView(this, webCoord, url);
                }
                loadUrl = url;
                loadType = 0;
            }
            // Every listener path releases the load view and closes the dialog before acting.
            loadImgDialog = new DialogLoadImg(this, loadUrl, useFile, fromUrl, loadType, new DialogLoadImg.LoadImgListener() {
                @Override
                public void onOpenUrl(String openUrl) {
                    releaseLoadView(WebViewActivity.this);
                    WebViewActivity.this.dismissLoadImgDialog();
                    WebViewActivity.this.openUrl(null, openUrl, true, PrefTts.openBackground);
                }

                @Override
                public void onAlbumOpen() {
                    releaseLoadView(WebViewActivity.this);
                    WebViewActivity.this.dismissLoadImgDialog();
                    isImageLoaded = true;
                    // The interstitial is shown only once the shared counter has reached 50 and
                    // the page is not excluded.
                    if (PrefMain.showAdsCnt >= 50 && !MainUtil.isExcludedUrl(pageUrl)) {
                        adPending = true;
                        WebViewActivity.this.showInterstitialAd();
                    }
                }

                @Override
                public boolean onCastPlay(String mediaUrl, List<String> list) {
                    Session session = castSession;
                    if (session != null && session.c()) {
                        CastSession cast = castSession;
                        if (cast != null) {
                            if (CastUtil.loadMedia(context, pageUrl, list, 0, mediaUrl, cast.l())) {
                                castPlaying = true;
                                Intent intent = new Intent(context, ExpandedControlsActivity.class);
                                int count = PrefMain.showAdsCnt;
                                // Below 50 the counter is raised and saved, e.g. 49 becomes 50, so
                                // the next cast takes the ad path. At 50 or more it is left as is,
                                // dialogs are closed and the ad is shown before the controls open.
                                if (count < 50) {
                                    int next = PrefMain.showAdsCnt = count + 1;
                                    PrefSet.putInt(context, 5, "mShowAdsCnt", next);
                                    WebViewActivity.this.startActivity(intent);
                                } else {
                                    WebViewActivity.this.dismissAllDialogs();
                                    if (!MainUtil.isExcludedUrl(pageUrl)) {
                                        adPending = true;
                                        WebViewActivity.this.showInterstitialAd();
                                    }
                                    WebViewActivity.this.startActivityWithPref(intent, 17);
                                }
                            } else {
                                MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.play_error);
                            }
                        }
                        releaseLoadView(WebViewActivity.this);
                        WebViewActivity.this.dismissLoadImgDialog();
                        isImageLoaded = true;
                        return true;
                    }
                    return false;
                }
            });
            loadImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal is the one exit that always frees loadState for the next request.
                    loadState = 0;
                    releaseLoadView(WebViewActivity.this);
                    dismissLoadImgDialog();
                }
            });
            loadImgDialog.show();
            return;
        }
        MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.not_supported_page);
    }

    /**
     * Below API 26 picture-in-picture params do not exist, so the app's floating player is stopped
     * instead.
     */
    public final void exitPipMode() {
        if (Build.VERSION.SDK_INT < 26) {
            MainApp app = MainApp.getApp(getApplicationContext());
            if (app != null) {
                app.stopFloatPlayer();
            }
            return;
        }
        if (pipBuilder == null) {
            return;
        }
        // Must be cleared before the side margins are restored below, because applySideMargins
        // returns early while pipBuilder is set.
        pipBuilder = null;
        fullScreenUrl = null;
        removeCoverView();
        setPipView(webCoord, false);
        updateWebLayout(false, topMargin, bottomMargin, hasBottomBar);
        applyHeaderHideScript(false, false);
        appBar.setVisibility(View.VISIBLE);
        barFrame.setVisibility(View.VISIBLE);
        barFrame2.setVisibility(View.VISIBLE);
        updateScrollBar();
        updateTabBarVisibility();
        // 사이드 마진 복원
        if ((PrefTts.sideLeft != 0 || PrefTts.sideRight != 0) && MainUtil.isLandscape(context)) {
            applySideMargins(true);
        }
        // Turns background play off again, through the media setting or the site script depending
        // on the app flag.
        if (!MainApp.skipVideoFix) {
            if (MainApp.useMediaSetting) {
                MainUtil.setBackgroundPlay(nestView.getSettings(), false);
            } else {
                MainUtil.applySiteScript(nestView, "youtube.com", "youtube.com", false);
            }
        }
    }

    public final void dismissEditTextDialog() {
        Dialog dialog = editTextDialog;
        if (dialog != null && dialog.isShowing()) {
            editTextDialog.dismiss();
        }
        editTextDialog = null;
    }

    public final void dismissGridDialog() {
        // Leaving this dialog also clears the paused flag, and the field is nulled even if the
        // dialog was not showing.
        isPaused = false;
        Dialog dialog = gridDialog;
        if (dialog != null && dialog.isShowing()) {
            gridDialog.dismiss();
        }
        gridDialog = null;
    }

    public final void hideAddrView() {
        if (addrView == null) {
            return;
        }
        closePopupMenu();
        showAddrEdit(false);
    }

    /**
     * Filters touches while the menu list is open, so menuListDialog must be set. The boolean
     * field records whether the touch began inside the menu panel.
     */
    public final boolean filterTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 메뉴 영역 안에서 시작된 터치인지 확인
                isFullscreenRequested = false;
                ViewGroup contentView = menuListDialog.mainView;
                if (contentView != null) {
                    menuListDialog.isMoved = false;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    if (menuListDialog.isSingle) {
                        isFullscreenRequested = MainUtil.isTouchInView(contentView, x, y, MainApp.isRtl);
                    } else {
                        // With a split menu, a touch counts as inside if it falls in either the
                        // top or the bottom part.
                        isFullscreenRequested = MainUtil.isTouchInView(menuListDialog.topView, x, y, MainApp.isRtl) ||
                                MainUtil.isTouchInView(menuListDialog.bottomView, x, y, MainApp.isRtl);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that started outside the menu closes it when lifted or cancelled.
                if (!isFullscreenRequested) {
                    dismissMenuList();
                }
                break;
        }
        if (isFullscreenRequested) {
            return super.dispatchTouchEvent(event);
        }
        // Touches outside the menu are consumed here and never reach the page.
        return true;
    }

    public final void showDownMenu(View view) {
        if (gestureDetector == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }

        // With menu type 0, the menu is not opened while the address bar is being edited.
        if (PrefMain.menuType == 0 && isAddrBarVisible) {
            return;
        }

        dismissMenuList();
        if (nestView == null) {
            return;
        }
        contentView2 = view;
        fullscreen = false;

        // 초기화
        isAddrBarVisible = false;
        isFullscreenRequested = false;

        boolean isFind = false;
        // The find entry is offered only for menu type 0: not when the second bar is shown, but
        // when the first bar is shown or navigation is not hidden.
        if (PrefMain.menuType == 0) {
            if (barView2 != null && barView2.isBarShown) {
                isFind = false;
            } else if (barView != null && barView.isBarShown || !MainUtil.isNaviHidden()) {
                isFind = true;
            }
        }

        // 변수 초기화
        if (barColorIds == null) {
            barColorIds = MainUtil.parseMenuList(PrefMain.menuList);
        }
        if (barColorIdsAlt == null) {
            barColorIdsAlt = MainUtil.parseMenuList(PrefMain.menuListAlt);
        }
        boolean isLand = MainUtil.isLandscape(context);

        // 광고 차단 초기화
        int blockCount = 0;
        // The blocked count is read only when blocking is on, and stays 0 otherwise.
        if (PrefWeb.adsBlock || PrefWeb.blockLevel != 0) {
            blockCount = nestView.getBlockedCount();
        }
        int menuType = PrefMain.menuType;
        int theme = 0;
        // The expanded theme, and the navigation-bar styling that goes with it, apply only to the
        // dialog menu in portrait.
        if (menuType != 0 && !isLand) {
            theme = com.mycompany.app.soulbrowses.R.style.DialogExpandTheme;
        }
        DialogMenuMain.DownMenuListener menuListener = new DialogMenuMain.DownMenuListener() {
            @Override
            public void onMenuClick(View view, int which) {
                runMenuAction(which, view);
            }

            @Override
            public void onRestore() {
                isAddrBarVisible = false;
                isFullscreenRequested = false;
                dismissMenuList();
                // When onFullShow set the flag, the menu reopens on the same anchor view,
                // otherwise the ad view is released. The dismiss listener below follows the same
                // rule.
                if (fullscreen) {
                    showDownMenu(contentView2);
                } else {
                    releaseAdView();
                }
            }

            @Override
            public void onQuick() {
                if (nestView == null) {
                    return;
                }
                dismissMenuList();
                Intent intent = new Intent(context, SettingClean.class);
                intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                startActivityWithPref(intent, 31);
            }

            @Override
            public void onFullShow() {
                fullscreen = true;
                dismissMenuList();
            }

            @Override
            public void onMenuSet() {
                dismissMenuList();
                WebViewActivity.this.startActivity(new Intent(context, SettingMenu.class));
            }

            @Override
            public void onSetting() {
                if (nestView == null) {
                    return;
                }
                dismissMenuList();
                Intent intent = new Intent(context, SettingMain.class);
                intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                startActivityWithPref(intent, 1);
            }

            @Override
            public void onMenuEdit() {
                dismissMenuList();
                showAdNative(true, false);
            }
        };

        if (menuType == 0) {
            menuListDialog = new DialogMenuList(this, context, brightView, contentView2,
                    barColorIds, barColorIdsAlt, isFind, isLand, isAutoPlay, blockCount, menuListener);
        } else {
            mainMenuDialog = new DialogMenuMain(WebViewActivity.this, theme, barColorIds, barColorIdsAlt,
                    isLand, isAutoPlay, blockCount, menuListener);
            mainMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissMenuList();
                    if (fullscreen) {
                        showDownMenu(contentView2);
                    } else {
                        releaseAdView();
                    }
                }
            });
            if (theme != 0) {
                updateNavigationBar(mainMenuDialog.getWindow());
                if (!PrefWeb.naviDark) {
                    MainUtil.applyDialogNavi(mainMenuDialog.getWindow());
                }
            }
            mainMenuDialog.show();
        }
    }

    /**
     * Finishes a horizontal page swipe. Only index 4 switches pages, and any other value just
     * resets the swipe. The hidden preview view is destroyed in every case.
     */
    public final void switchNestPage(int index, boolean isPrev) {
        if (nestFrame == null || nestView == null) {
            return;
        }
        WebNestView hidden = hiddenNestView;
        if (hidden != null) {
            hidden.destroyView();
            hiddenNestView = null;
        }
        swipeState = 0;
        frameTouching = false;
        leftNestView = null;
        WebNestView curView = nestView;
        if (curView == null) {
            return;
        }
        if (Float.compare(curView.scrollFactor, 0f) != 0) {
            curView.scrollFactor = 0f;
            curView.invalidate();
        }
        if (index != 4) {
            nestFrame.resetSwipe();
            return;
        }
        int pageIndex;
        if (isPrev) {
            pageIndex = nestFrame.getPageIndex() - 1;
        } else {
            pageIndex = nestFrame.getPageIndex() + 1;
        }
        WebNestView newNestView = nestFrame.getPageView(pageIndex);
        // With no page on that side, the swipe falls back to the page's own back/forward history.
        if (newNestView == null) {
            nestFrame.resetSwipe();
            isBotVisible = false;
            if (isPrev) {
                nestView.goBack();
            } else {
                nestView.goForward();
            }
            return;
        }
        hideAddrView();
        boolean origin = nestView.isDesktop;
        // The old view is detached from the clients before pausing, so its late callbacks no
        // longer reach the activity.
        nestView.setWebViewClient(null);
        nestView.setWebChromeClient(null);
        nestView.setDownloadListener(null);
        nestView.onPause();
        nestView.setVisibility(View.GONE);
        // Forces the bar to finish so it does not keep the old page's partial progress.
        if (!progressBar.isDone) {
            updateProgress(100);
        }
        nestFrame.setPageIndex(pageIndex);
        nestView = newNestView;
        if (isAutoPlay && Float.compare(newNestView.scrollFactor, 0f) != 0) {
            newNestView.scrollFactor = 0f;
            newNestView.invalidate();
        }

        // A page shown for the first time gets the full setup, and an existing one only gets fresh
        // clients and a download listener.
        if (nestView.needsSetup()) {
            setupWebView(nestFrame, nestView, 0);
        } else {
            nestView.setWebViewClient(new LocalWebViewClient());
            nestView.setWebChromeClient(new LocalChromeClient());
            nestView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> handleDownload(WebViewActivity.this, url, contentDisposition, mimetype, contentLength, true));
        }
        nestView.onResume();
        nestView.setVisibility(View.VISIBLE);
        // 이전 페이지의 데스크탑 모드를 새 페이지에 맞춘다
        WebNestView shownView = nestView;
        // The new page takes on the desktop mode of the page it replaces. A mode change means a
        // new user agent and a reload.
        if (shownView.isDesktop != origin) {
            shownView.isDesktop = origin;
            if (origin) {
                String desktopUrl = shownView.getUrl();
                shownView.getSettings().setUserAgentString(MainUtil.getDesktopAgent(shownView.getContext()));
                MainUtil.reloadWithUrl(shownView, desktopUrl);
            } else {
                shownView.setAgent(shownView.getContext(), PrefZtwo.agentType);
            }
            shownView.reloadPage();
        }
        String url = nestView.getUrl();
        // An empty URL means the page has not loaded yet, so the tab's stored URL is used.
        // Otherwise the tab item and its stored row are updated to match.
        if (TextUtils.isEmpty(url)) {
            WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
            if (tabItem != null) {
                url = tabItem.url;
            }
        } else {
            WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
            if (tabItem != null) {
                tabItem.url = url;
                String title = tabItem.title = getTabTitle(nestView, url);
                tabItem.isDesktop = origin;
                DbBookTab.updateTab(context, tabItem.rowId, tabItem.url, title,
                        origin, null, PrefSync.syncTab);
            }
        }
        applyNewUrl(url, true, true);
        startTts();
        isBotVisible = false;
    }

    public final void dismissPrimaryBottomDialog() {
        Dialog dialog = bottomDialog7;
        if (dialog != null && dialog.isShowing()) {
            bottomDialog7.dismiss();
        }
        bottomDialog7 = null;
    }

    public final void dismissHmgDialog() {
        isPaused = false;
        Dialog dialog = hmgDialog;
        if (dialog != null && dialog.isShowing()) {
            hmgDialog.dismiss();
        }
        hmgDialog = null;
    }

    public final void clearDataCache() {
        // No-op when nothing was loaded, since both flags are still clear. Otherwise it empties
        // the shared album, PDF and comparison data and the URL holder.
        if (loadState == 0 && !isImageLoaded) {
            return;
        }
        loadState = 0;
        isImageLoaded = false;
        DataAlbum.getInstance().clear();
        DataPdf.getInstance().clear();
        DataCmp.getInstance().clear();
        DataUrl dataUrl = DataUrl.getInstance();
        dataUrl.pageUrl = null;
        dataUrl.imageUrl = null;
        dataUrl.imageList = null;
    }

    /**
     * Returns true only when a forward move was started. With page swipe on and no forward
     * history, it moves to the next page in the frame instead.
     */
    public final boolean goForwardPage() {
        updateNaviVisibility(true, false);
        WebView view = nestView;
        if (view == null) {
            return false;
        }
        boolean canForward = view.canGoForward();
        // When forward history exists, it takes priority even with page swipe on.
        if (PrefZtwo.usePageSwipe && !canForward) {
            if (nestFrame.hasNextPage()) {
                isBotVisible = false;
                switchNestPage(4, false);
                return true;
            }
        } else if (canForward) {
            isBotVisible = false;
            nestView.goForward();
            return true;
        }
        return false;
    }
}
