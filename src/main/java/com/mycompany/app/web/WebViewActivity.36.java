package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebTrnsView;
import java.util.List;
import java.util.Set;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public MyScrollBar scrollBar;
    public int topInset;
    public boolean hasPageInfo;
    public int scrollBarMode;
    public int botInset;
    public WebLoadView loadView;
    public int navBarColor;
    public PopupMenu popupMenu;
    public String pendingShortcutUrl;
    public WebEmgLoad emgLoad;
    public boolean isFullScreen;
    public String pendingIntentUrl;
    public String pendingShortcutTitle;
    public WebHmgLoad hmgLoad;
    public boolean isDesktop;
    public PopupMenu popupMenu2;
    public String lastSearchUrl;
    public String pendingShortcutIcon;
    public WebBmgLoad bmgLoad;
    public boolean isNightMode;
    public boolean isIntentFiltered;
    public String lastFindText;
    public String pendingShortcutExtra;
    public QuickSearch quickSearch;
    public boolean isReaderMode;
    public boolean albumSaved;
    public String lastTitleText;
    public View quickView;
    public int statusBarColor;
    public View rootView;
    public QuickControl quickControl;
    public EditText urlEdit;
    public QuickSchEdit quickSchEdit;
    public String lastPassUrl;
    public MyTextFast titleView;
    public boolean quickShown;
    public boolean barHidden;
    public boolean isPasswordFieldDetected;
    public boolean isEditing;
    public MyDialogBottom quickDialog;
    public String currentUrl;
    public DialogQuickEdit quickEditDialog;
    public String pageUrl;
    public QuickSubView quickSubView;
    public int orientation;
    public SearchTask searchTask;
    public MyDialogBottom tabDialog;
    public DialogTabEdit tabEditDialog;
    public String lastUrl;
    public boolean tabEditing;
    public boolean isPaused;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public String pageTitle;
    public boolean downShown;
    public int[] viewLocation;
    public WebDownView downView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public MyScrollNavi rightNavi;
    public MyGesNoti gestureView;
    public int lastRequest;
    public String lastTitle;
    public WebNestFrame lastFrame;
    public String lastBarIconsBot;
    public DialogCapture captureDialog;
    public boolean isShortcutPage;
    public String lastBarIconsExtra;
    public boolean isResumed;
    public FrameLayout frameContainer;
    public boolean bottomBarMode;
    public int tabIndex;
    public RecyclerView tabRecycler;
    public boolean isMenuShown;
    public DialogAdNative adDialog;
    public boolean isFinished;
    public MyButtonImage menuButton;
    public int dialogType;
    public boolean fullscreenVideo;
    public boolean isFirstLoad;
    public int lastTabPosition;
    public MyDialogBottom linkBottomDialog;
    public DialogTabMini tabMiniDialog;
    public String searchText;
    public WebTabBarAdapter tabBarAdapter;
    public int pageIndex;
    public int editorFlag;
    public boolean isLoading;
    public boolean isInTabMode;
    public TabDragHelper tabDragHelper;
    public int dragPosition;
    public DialogLoadEmg loadEmgDialog;
    public boolean isTranslating;
    public float pageZoomScale;
    public ItemTouchHelper itemTouchHelper;
    public int lastNavMode;
    public int dialogState;
    public DialogLoadBmg loadBmgDialog;
    public boolean iconHidden;
    public String currentQuery;
    public boolean noImage;
    public WebCastView castView;
    public MyBrightRelative brightView;
    public String lastHomeUrl;
    public boolean noScript;
    public WebEmgDialog emgDialog;
    public MyWebCoord webCoord;
    public int loadProgress;
    public boolean minimalView;
    public String lastImageUrl;
    public String downloadUrl;
    public DialogVideoList videoListDialog;
    public String refererUrl;
    public DialogPreview previewDialog;
    public int retryCount;
    public MyBarFrame barFrame2;
    public boolean isSecret;
    public boolean brightShown;
    public MyBehaviorTop behaviorTop;
    public int scrollPos;
    public boolean isCasting;
    public int zoomLevel;
    public WebTrnsView transView;
    public DialogSeekBright brightDialog;
    public MyBehaviorBot bottomBehavior;
    public WebNestView hiddenNestView;
    public boolean isMuted;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public MyBarView barView;
    public boolean snackShown;
    public boolean isZoomed;
    public MyBarView barView2;
    public MySnackbar snackbar2;
    public int textZoom;
    public WebTransControl transControl;
    public int barColor;
    public String snackText;
    public boolean isPrinting;
    public boolean isBlocked;
    public boolean isPopup;
    public MyAddrView addrView3;
    public MySnackbar snackbar3;
    public int screenWidth;
    public String currentTitle3;
    public int screenHeight;

    /**
     * Re-applies display preferences by comparing each one with the copy cached from the previous
     * call and redoing only the work whose input changed. Returning early when webCoord is null
     * leaves every cache untouched, so the next call with views present still sees the changes.
     */
    public final void applyPreferences(int width, int height) {
        if (webCoord == null) return;
        boolean tabsTrimmed = false;
        // lastRequest holds the tab limit applied last time, so tabs are trimmed only when
        // PrefZtwo.tabLimit changes. If nothing was trimmed, the tab count icons and frames are
        // left alone.
        if (lastRequest != PrefZtwo.tabLimit) {
            lastRequest = PrefZtwo.tabLimit;
            tabsTrimmed = trimWebTabs();
            if (tabsTrimmed) {
                updateTabCountIcons();
                updateTabFrames();
            }
        }

        boolean showBar2 = false;
        if (!MainUtil.equalsString(lastTitle, PrefMain.barIconsTop)) {
            showBar2 = true;
        }
        boolean showBar = false;
        if (!MainUtil.equalsString(lastBarIconsBot, PrefMain.barIconsBot)
                || !MainUtil.equalsString(lastBarIconsExtra, PrefMain.barIconsExtra)) {
            showBar = true;
        }
        boolean barsChanged = false;
        if (showBar2 || showBar) {
            // The cached icon strings are cleared here. The comparisons above match again only
            // once something sets them to the applied values.
            lastTitle = null;
            lastBarIconsBot = null;
            lastBarIconsExtra = null;
            boolean hasCastView = false;
            // When casting is shown, the cast view is detached before the bars are rebuilt, and
            // hasCastView records that it must be attached again afterwards.
            if (PrefMain.showCast) {
                if (MainUtil.useBrightCast()) {
                    if (brightView != null && brightView.indexOfChild(castView) != -1) {
                        brightView.removeView(castView);
                        hasCastView = true;
                    }
                } else if (barView != null) {
                    WebCastView castView = barView.getCastView();
                    if (castView != null) {
                        barView.removeView(castView);
                        hasCastView = true;
                    }
                }
            }
            String pageUrl = getPageUrl();
            String urlPath = getUrlPath();
            int urlType = getUrlScheme(pageUrl);
            // A null tab list counts as zero tabs.
            int tabCount = tabItems != null ? tabItems.size() : 0;
            int maxWidth = getContentWidth();
            if (showBar2) {
                showBarView2(pageUrl, urlPath, urlType, tabCount, maxWidth);
            }
            if (showBar) {
                showBarView(pageUrl, urlPath, urlType, tabCount, maxWidth);
            }
            // The current barHidden state is re-applied after a rebuild, and iconHidden is reset
            // before the cast view is placed again.
            setBarsHidden(barHidden);
            updateNavButtons();
            iconHidden = false;
            if (hasCastView) {
                ViewGroup parent = null;
                if (MainUtil.useBrightCast()) {
                    parent = barView;
                } else {
                    parent = brightView;
                    iconHidden = true;
                }
                if (parent != null) {
                    addCastView(parent);
                }
            }
            barsChanged = true;
        }

        // currentQuery caches the bar font the same way. Clearing it and restyling barView2
        // happens only when PrefMain.barFont differs.
        if (!MainUtil.equalsString(currentQuery, PrefMain.barFont)) {
            currentQuery = null;
            if (barView2 != null) barView2.style = MainUtil.parseStyle(PrefMain.barFont);
        }

        if (!MainUtil.equalsString(lastHomeUrl, PrefMain.addrFont)) {
            lastHomeUrl = null;
            if (addrView3 != null) {
                // In minimal mode the address width is computed from the given width; otherwise 0
                // is passed in its place.
                boolean isMinimal = isMinimalMode();
                int viewWidth = MainUtil.getAddrWidth(isShortcutPage, isMinimal ? width : 0);
                int viewHeight = MainUtil.getAddrHeight(viewWidth, height);
                addrView3.setStyle(MainUtil.parseStyle(PrefMain.addrFont));
                addrView3.setViewSize(viewWidth, viewHeight);
            }
        }

        // These four size values and editorMode, together with the PrefWeb/PrefPdf flags, decide
        // which layout work is needed. editorMode is 0 whenever tab colours are off, so a colour
        // change alone counts only while useTabColor is set.
        final int flag = MainUtil.getTopBarSize();
        final int tabMode = MainUtil.getTopIconSize();
        final int navMode = MainUtil.getBotBarSize();
        final int behaviorMode = MainUtil.getBotIconSize();
        final int editorMode = PrefWeb.useTabColor ? PrefEditor.tabColor : 0;
        // Fast path taken when no layout-related value changed. It handles only trimmed tabs and
        // rebuilt bars, then returns before the caches are written, which would hold the same
        // values anyway.
        if (bottomBarMode == PrefWeb.hideStatus && isMenuShown == PrefWeb.hideNavi
                && dialogType == flag && lastTabPosition == tabMode
                && pageIndex == PrefWeb.tabBarMode
                && editorFlag == editorMode
                && isInTabMode == PrefPdf.tabBarIcon
                && dragPosition == PrefPdf.tabBarText
                && lastNavMode == navMode
                && dialogState == behaviorMode) {
            if (tabsTrimmed) {
                hideAddrView();
                updateTabBar(2, true);
            }
            if (barsChanged) {
                addAddrView();
                relayoutFloatViews();
            }
            return;
        }
        // The address view is hidden before any relayout. It is added back only when barsChanged
        // is set.
        hideAddrView();

        boolean isTabVisible = false;
        // When the tab bar mode changes, the old container is detached and its adapter, drag
        // helper and menu button are released. The fields are nulled so initTabBar builds fresh
        // ones. Mode 0 means no tab bar is created.
        if (pageIndex != PrefWeb.tabBarMode) {
            if (frameContainer != null) {
                ViewParent parent = frameContainer.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(frameContainer);
                }
                frameContainer = null;
                tabRecycler = null;
                itemTouchHelper = null;
                if (menuButton != null) {
                    menuButton.release();
                    menuButton = null;
                }
                if (tabBarAdapter != null) {
                    tabBarAdapter.release();
                    tabBarAdapter = null;
                }
                if (tabDragHelper != null) {
                    tabDragHelper.release();
                    tabDragHelper = null;
                }
            }
            isTabVisible = PrefWeb.tabBarMode != 0;
            if (isTabVisible) {
                initTabBar(width, height);
            }
        }

        if (dialogType != flag || lastTabPosition != tabMode
                || lastNavMode != navMode
                || dialogState != behaviorMode) {
            if (!showBar2 && barView != null) barView.updateBarSize();
            if (!showBar && barView2 != null) barView2.updateBarSize();
            // A tab bar kept from before (not just created) takes the new PrefPdf.tabBarHeight.
            // requestLayout runs only when the height actually differs.
            if (!isTabVisible && frameContainer != null) {
                ViewGroup.LayoutParams params = frameContainer.getLayoutParams();
                if (params != null && params.height != PrefPdf.tabBarHeight) {
                    params.height = PrefPdf.tabBarHeight;
                    frameContainer.requestLayout();
                }
            }
            applyPageState(width, height, getViewTopOffset());
            barsChanged = true;
        }

        if (barsChanged) {
            addAddrView();
            relayoutFloatViews();
        }
        updateWebLayout();
        updateBehaviorState();
        // A newly built or trimmed tab bar gets a full update. Otherwise only a colour, icon, text
        // or bottom-size change rebinds the existing items.
        if (tabsTrimmed || isTabVisible) {
            updateTabBar(2, true);
        } else if (editorFlag != editorMode
                || isInTabMode != PrefPdf.tabBarIcon
                || dragPosition != PrefPdf.tabBarText
                || lastNavMode != navMode
                || dialogState != behaviorMode) {
            if (tabBarAdapter != null) tabBarAdapter.notifyDataSetChanged();
        }

        // Web padding depends on status/navigation hiding and on the bar sizes, so it is
        // recomputed only when one of those changed.
        if (bottomBarMode != PrefWeb.hideStatus || isMenuShown != PrefWeb.hideNavi
                || dialogType != flag
                || lastTabPosition != tabMode
                || lastNavMode != navMode
                || dialogState != behaviorMode) {
            MainUtil.applyWebPadding(context, nestView, currentUrl);
        }

        // The applied values are recorded last. Every comparison above must still see the previous
        // values, so these writes cannot move earlier.
        bottomBarMode = PrefWeb.hideStatus;
        isMenuShown = PrefWeb.hideNavi;
        dialogType = flag;
        lastTabPosition = tabMode;
        pageIndex = PrefWeb.tabBarMode;
        editorFlag = editorMode;
        isInTabMode = PrefPdf.tabBarIcon;
        dragPosition = PrefPdf.tabBarText;
        lastNavMode = navMode;
        dialogState = behaviorMode;
    }

    /**
     * Closes every dialog, popup and the quick sub view. It runs before a new URL is loaded, so
     * nothing from the previous page stays on screen.
     */
    public final void refreshAllViews() {
        dismissMenuDialog();
        dismissMainDialog();
        dismissPopupMenu();
        dismissSetUrlDialog();
        dismissTabMainDialog();
        dismissQuickEditDialog();
        dismissDownUrlDialog();
        dismissViewReadDialog();
        dismissViewSrcDialog();
        dismissDownPageDialog();
        dismissDesktopDialog();
        dismissSetTransDialog();
        dismissDownListDialog();
        dismissListUrlDialog();
        dismissCookieDialog();
        dismissPrivacyDialog();
        dismissAllowPopDialog();
        dismissBlockImageDialog();
        dismissBlockLinkDialog();
        dismissJsAlertDialog();
        dismissPreviewDialog();
        dismissScrFilDialog();
        dismissFileBottomDialog();
        dismissViewTransDialog();
        dismissImageAuthDialog();
        dismissQuickSubView();
        dismissJsConfirmDialog();
        dismissJsPromptDialog();
        dismissVpnInfoDialog();
        dismissAddPageDialog();
        dismissAuthDialog();
        dismissAuthEditDialog();
        dismissBookmarkDialog();
        dismissLoginDialog();
        dismissBrightDialog();
        dismissLinkDialog();
        dismissImageDialog();
        dismissVideoListDialog();
        dismissLoadEmgDialog();
        dismissAdDialog();
        dismissSearchDialog();
        dismissTabMiniDialog();
        dismissLoadBmgDialog();
        dismissHistoryDialog();
        dismissSaveDialog();
        dismissEmgDialog();
        dismissTextSizeDialog();
        dismissTabEditDialog();
        dismissTransLangDialog();
        dismissSetJavaDialog();
        dismissCaptureDialog();
        dismissColorDialog();
        dismissNightDialog();
        dismissResolutionDialog();
        dismissSelectDialog();
        dismissPrintDialog();
        dismissQrDialog();
        dismissRegionDialog();
        dismissConfigDialog();
        dismissShareDialog();
        dismissUserAgentDialog();
        dismissWebViewDialog();
        dismissSourceDialog();
        dismissReaderDialog();
        dismissZoomDialog();
        dismissExitDialog();
        dismissFullDialog();
        dismissCastDialog();
    }

    /**
     * isPaused is cleared even when no mini dialog exists. dismiss runs only while the dialog is
     * showing, and the reference is always dropped.
     */
    public final void dismissTabMiniDialog() {
        isPaused = false;
        if (tabMiniDialog != null && tabMiniDialog.isShowing()) {
            tabMiniDialog.dismiss();
        }
        tabMiniDialog = null;
    }

    public final void loadUrlWithTitle(String url, String title) {
        if (nestView == null) return;
        refreshAllViews();
        // With newTabLink on, a different URL on the shortcut page or on a page with content goes
        // to replaceCurrentView instead of loading here. Filtered URLs stop before checkUrl.
        if (PrefZtwo.newTabLink && !MainUtil.equalsString(currentUrl, url)
                && (isShortcutPage || nestView.getContentHeight() > 0)) {
            replaceCurrentView(url, title, false);
            return;
        }
        if (handleFilterUrl(url)) {
            return;
        }
        url = nestView.checkUrl(url, false);
        // applyNewUrl runs before openUrl. lastUrl receives the title as given.
        applyNewUrl(url, false, true);
        lastUrl = title;
        nestView.openUrl(url, title);
    }

    /**
     * Sets the keep-screen flag to b only while a video is full screen or shown, or while a
     * capture is recording. Otherwise nothing changes.
     */
    public final void stopVideoPlayback(boolean b) {
        if (videoFrame != null && (fullscreenVideo || videoFrame.isVideoShown())) {
            MainUtil.setKeepScreen(this, b);
            return;
        }
        if (captureDialog != null && captureDialog.isRecording) {
            MainUtil.setKeepScreen(this, b);
        }
    }

    /**
     * At most one snackbar3 exists. A repeat call only replaces currentTitle3, which the click
     * handlers read when tapped, and re-registers the hide listener. The floating button is hidden
     * in every case.
     */
    public final void showAppSnackbar(String title, String url, boolean preferApp) {
        MainUtil.cancelToast();
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
        }
        currentTitle3 = title;
        if (snackbar3 == null) {
            // Three variants. With preferApp the secondary action opens currentTitle3 in a new
            // tab. With a non-empty url it opens that url. Otherwise there is a single action.
            if (preferApp) {
                snackbar3 = MainUtil.showSnackbar(context, webCoord, R.id.bot_view, barFrame2,
                        R.string.app_block_noti, R.string.open_app, R.string.new_url, new MySnackbar.SnackbarListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSubAction() {
                                openNewTab(null, currentTitle3, true, PrefTts.tabBackground);
                            }

                            @Override
                            public void onMainAction() {
                                // Tries the title captured at creation first, then currentTitle3
                                // if a later call changed it, and shows a toast only when neither
                                // opens.
                                if (MainUtil.openAppUrl(WebViewActivity.this, title)) {
                                    return;
                                }
                                if (!MainUtil.equalsString(title, currentTitle3)) {
                                    if (MainUtil.openIntentUrl(WebViewActivity.this, currentTitle3)) {
                                        return;
                                    }
                                }
                                MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                            }
                        });
            } else if (!TextUtils.isEmpty(url)) {
                snackbar3 = MainUtil.showSnackbar(context, webCoord, R.id.bot_view, barFrame2,
                        R.string.app_block_noti, R.string.open_app, R.string.new_url, new MySnackbar.SnackbarListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSubAction() {
                                openNewTab(null, url, true, PrefTts.tabBackground);
                            }

                            @Override
                            public void onMainAction() {
                                if (MainUtil.openAppUrl(WebViewActivity.this, title)) {
                                    return;
                                }
                                if (!MainUtil.equalsString(title, currentTitle3)) {
                                    if (MainUtil.openAppUrl(WebViewActivity.this, currentTitle3)) {
                                        return;
                                    }
                                }
                                MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                            }
                        });
            } else {
                snackbar3 = MainUtil.showSnackbar(context, webCoord, R.id.bot_view, barFrame2,
                        R.string.app_block_noti, R.string.open, 0, new MySnackbar.SnackbarListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onSubAction() {

                            }

                            @Override
                            public void onMainAction() {
                                if (MainUtil.openAppUrl(WebViewActivity.this, title)) {
                                    return;
                                }
                                if (!MainUtil.equalsString(title, currentTitle3)) {
                                    if (MainUtil.openAppUrl(WebViewActivity.this, currentTitle3)) {
                                        return;
                                    }
                                }
                                MainUtil.showToast(WebViewActivity.this, R.string.apps_none);
                            }
                        });
            }
        }
        if (snackbar3 != null) {
            snackbar3.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public void onHide() {
                    // Clearing both fields lets the next call build a new snackbar instead of
                    // reusing a hidden one.
                    snackbar3 = null;
                    currentTitle3 = null;
                    updateTabBarVisibility();
                }
            });
        }
    }

    @Override
    public final void startActivity(Intent intent) {
        // A null intent is ignored. Unless isIntentFiltered is set, any intent carrying
        // CATEGORY_BROWSABLE is dropped without launching.
        if (intent == null) return;
        if (!isIntentFiltered) {
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                for (String str : categories) {
                    if (Intent.CATEGORY_BROWSABLE.equals(str)) {
                        return;
                    }
                }
            }
        }
        // albumSaved is set for every intent that gets launched. EXTRA_PREF is added only in
        // prefMode.
        albumSaved = true;
        if (MainApp.prefMode) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.startActivity(intent);
    }

    /**
     * Requires both savePassword and passwordReady. The four pending values are read and nulled
     * before any other early return, so each set is used at most once.
     */
    public final void checkPasswordAutoFill() {
        if (!PrefSecret.savePassword) return;
        if (!MainUtil.passwordReady) return;
        String url = pendingIntentUrl;
        String query = lastSearchUrl;
        String findText = lastFindText;
        String extra = lastTitleText;
        pendingIntentUrl = null;
        lastSearchUrl = null;
        lastFindText = null;
        lastTitleText = null;
        // Empty URLs, the bundled shortcut page and about:blank never get autofill.
        if (TextUtils.isEmpty(currentUrl)
                || "file:///android_asset/shortcut.html".equals(currentUrl)
                || "about:blank".equals(currentUrl)) {
            return;
        }
        // Pending credentials count only when url, query and findText are all non-empty; extra may
        // be empty. Loading runs on a plain background thread with false.
        if (!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(query)
                && !TextUtils.isEmpty(findText)) {
            pendingShortcutUrl = url;
            pendingShortcutTitle = query;
            pendingShortcutIcon = findText;
            pendingShortcutExtra = extra;
            new Thread() {
                @Override
                public void run() {
                    loadAutoFillData(WebViewActivity.this, false);
                }
            }.start();
            return;
        }
        // For a saved URL, hasPageInfo is set even when autoFillPassword is off. Only the loading
        // step is skipped then.
        if (MainUtil.isSavedUrl(currentUrl, pageUrl)) {
            hasPageInfo = true;
            if (!PrefZtri.autoFillPassword) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    loadAutoFillData(WebViewActivity.this, true);
                }
            }.start();
            return;
        }
        // Otherwise the page is probed for a password input after 400 ms. nestView is read again
        // inside the runnable because it can change or become null during the delay.
        View view = nestView;
        if (view == null) return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebView view = nestView;
                if (view == null) return;
                // Checks whether the page has a password input field
                view.evaluateJavascript("(function(){var ele=document.querySelector(\"input[type='password']\");if(ele){return 1;}else{return 0;}})();",
                        new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript delivers the result JSON-encoded, so the number 1
                        // arrives as the string "1". Any other value clears lastPassUrl and
                        // isPasswordFieldDetected.
                        if ("1".equals(value)) {
                            hasPageInfo = true;
                            new Thread() {
                                @Override
                                public void run() {
                                    loadAutoFillData(WebViewActivity.this, false);
                                }
                            }.start();
                        } else {
                            lastPassUrl = null;
                            isPasswordFieldDetected = false;
                        }
                    }
                });
            }
        }, 400L);
    }

    /**
     * dismiss runs only while the dialog is showing; the reference is cleared either way.
     */
    public final void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        adDialog = null;
    }

    public final void dismissFileBottomDialog() {
        if (linkBottomDialog != null && linkBottomDialog.isShowing()) {
            linkBottomDialog.dismiss();
        }
        linkBottomDialog = null;
    }

    /**
     * True when any of the four zone offsets is non-zero, including negative values.
     */
    public final boolean hasZoneOffsets() {
        return PrefZone.offsetLeft != 0 || PrefZone.offsetTop != 0
                || PrefZone.offsetRight != 0 || PrefZone.offsetBottom != 0;
    }
}
