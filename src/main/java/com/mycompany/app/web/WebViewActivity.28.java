package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.PopupMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingNews;
import com.mycompany.app.setting.SettingPay;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import java.util.List;

@SuppressWarnings({"deprecation", "RedundantSuppression"})
public class WebViewActivity extends MainActivity {

    public static final int appVersion;

    public Context context;

    public MyBehaviorTop behaviorTop;
    public AppBarLayout appBar;
    public MyWebCoord webCoord;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public MySwipeRefreshLayout swipeLayout;

    public MyAddrView addrView2;
    public MyProgressBar progressBar;
    public MyScrollBar scrollBar;
    public MyEditAuto addressEdit;
    public MyBrightRelative brightView;
    public MyIconView backIcon;
    public MyIconView forwardIcon;
    public EditText urlEdit;

    public QuickControl quickControl;
    public QuickSchEdit quickSchEdit;
    public WebManaView managerView;
    public QuickSearch quickSearch;
    public WebNewsView newsView;

    public DialogLoadEmg loadEmgDialog;
    public DialogSetVpn vpnDialog;
    public WebEmgDialog emgDialog;
    public DialogMenuMain mainMenuDialog;
    public DialogMenuList menuListDialog;
    public DialogTabMini tabMiniDialog;
    public MyDialogBottom bottomDialog5;
    public PopupMenu popupMenu, mainPopupMenu;
    public PopupMenu tabPopupMenu;
    public GeolocationPermissions.Callback geoCallback;

    public boolean isDarkTheme2, isNightMode, isBarShown, isKeypadMode;
    public boolean backDisabled, dialogShown, autoFillEnabled;
    public boolean hasTabOpen, isMenuShown2, lockEnabled;
    public boolean busyFlag, backPressed, finishRequested;
    public boolean newsLoad, backPlayEnabled, backPlayReloaded;
    public int barType, pageScroll, bookmarkStatus, loadState2;
    public boolean isShortcutPage;
    public boolean frameStart, frameAnimating, frameVisible;
    public int scrollOffset;

    public WebVideoFrame videoFrame;
    public String fullScreenUrl;
    public boolean backWaitLock;
    public View overlayView;
    public PictureInPictureParams.Builder pipBuilder;

    public String lastQuery, lastDialogUrl;
    public boolean ignoreConsole;

    public WebHmgDialog hmgDialog;

    public boolean isLoadPending;
    public String pendingUrl4;
    public boolean isPaused;

    public int count, menuPosition, dragPosition;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public TabDragHelper tabDragHelper;

    public String loadedUrl, pageUrl, currentUrl;
    public int botButtonType, lastScroll;
    public Runnable hideQuickTask;
    public final Object tabLock = new Object();

    static {
        appVersion = MainApp.appVersion;
    }

    public final void updateBadge(boolean handled) {
        if (!PrefWeb.counterEnabled && PrefWeb.counterMode == 0) return;
        WebNestView target = nestView;
        if (target == null) return;

        if (handled) target.extraCount++;
        else target.baseCount++;

        int count = target.baseCount + target.extraCount;
        if (mainMenuDialog != null) mainMenuDialog.setCount(count);
        else if (menuListDialog != null) menuListDialog.setCount(count);
    }

    public final void setupWebView(WebNestFrame externalNestFrame, WebNestView webView, int mode) {
        if (webView == null) return;

        if (PrefZone.textZoom < 50 || PrefZone.textZoom > 500) {
            PrefZone.textZoom = 100;
        }
        if (!webView.jsAdded) {
            webView.setJsAdded(true);
            webView.addJavascriptInterface(new WebAppInterface(), "android");
        }

        WebSettings settings = webView.getSettings();
        settings.setTextZoom(PrefZone.textZoom);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowFileAccess(true);
        if (!PrefZone.loadImage) {
            settings.setLoadsImagesAutomatically(false);
        }

        MainUtil.applyWebSettings(settings, MainApp.webOption);
        if (mode == 0) {
            String userAgent = MainUtil.trimUserAgent(settings.getUserAgentString());
            if (!TextUtils.isEmpty(userAgent) && !userAgent.equals(PrefZtwo.defaultAgent)) {
                PrefZtwo.defaultAgent = userAgent;
                PrefSet.setString(context, 16, "mUserAgent2", userAgent);
            }
        }

        if (webView.useFixedAgent) {
            settings.setUserAgentString(MainUtil.getFixedUserAgent(context));
        } else {
            webView.setUserAgent(context, PrefZtwo.userAgentType);
        }
        webView.setEnableJs(PrefWeb.enableJs);
        webView.applyWebPrefs(PrefWeb.primaryOption, PrefWeb.secondaryOption, PrefSync.secretMode);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (mode == 2) return;
        if (mode == 0) {
            webView.setWebViewClient(new LocalWebViewClient());
            webView.setWebChromeClient(new LocalChromeClient());
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                startDownload(WebViewActivity.this, url, contentDisposition, mimetype, contentLength, true));
        webView.setListener(new WebNestView.WebViewListener() {
            @Override
            public boolean onPullRefresh(int type, float distance, float percent) {
                if (swipeLayout == null) return false;
                if (botButtonType != 0 || hasOpenDialog()) {
                    swipeLayout.cancelPull();
                    return false;
                }
                // Short-video pages use vertical swipes themselves
                String url = loadedUrl;
                String host = pageUrl;
                boolean isShortVideo;
                if (!TextUtils.isEmpty(host)) {
                    if (host.endsWith("tiktok.com")) {
                        isShortVideo = true;
                    } else if (host.endsWith("youtube.com") && url != null && url.length() >= 22) {
                        isShortVideo = url.startsWith("/shorts/", 21);
                    } else {
                        isShortVideo = false;
                    }
                } else {
                    isShortVideo = false;
                }
                if (isShortVideo) {
                    swipeLayout.cancelPull();
                    return false;
                }
                if (swipeLayout.onPull(type, distance, percent)) return true;
                return false;
            }

            @Override
            public void onNotificationSettings() {
                Intent intent = new Intent(context, SettingAdvanced.class);
                intent.putExtra("EXTRA_NOTI", true);
                intent.putExtra("EXTRA_INDEX", 14);
                WebViewActivity.this.startActivity(intent);
            }

            @Override
            public void onNestChanged(int i) {
                if (nestView == null) return;
                if (PrefZone.scrollBarType != 0) {
                    if (scrollBar != null) {
                        scrollBar.setScroll(0, 0);
                    }
                }

                updateTabBarVisibility();
                updateQuickButton(true);
                if (managerView != null) {
                    updateManaView();
                }
            }

            @Override
            public void onCounterChanged() {
                updateBadge(false);
            }

            @Override
            public void onBehaviorChanged() {
                updateBehaviorState();
            }
        });
        webView.setQuickListener(new WebNestView.WebQuickListener() {
            @Override
            public void onItemClick(QuickAdapter.QuickItem item, boolean openWith) {
                if (openWith) {
                    handleLinkClick(WebViewActivity.this, item.url, item.extraUrl, item.title, false);
                }
                else {
                    handleLinkClick(WebViewActivity.this, item.url, null, item.title, false);
                }
            }

            @Override
            public void onNewsToggle(boolean z) {
                if (z) {
                    if (newsView == null) return;
                    newsView.setLoad(true);
                    nestView.refreshNews();
                } else {
                    Intent intent = new Intent(context, SettingNews.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemMenu(QuickAdapter.QuickItem item) {
                int openType = PrefZtwo.quickOpenType;
                if (openType == 0) {
                    openQuickItem(null, item, false);
                    return;
                }
                int runType;
                if (openType == 1) {
                    runType = 1;
                } else if (openType == 2) {
                    runType = 2;
                } else if (openType == 3) {
                    runType = 3;
                } else if (openType == 4) {
                    runType = 4;
                } else if (PrefSync.secretMode) {
                    runType = 2;
                } else {
                    runType = 5;
                }

                runMenuAction(runType, item.url, item.title);
            }

            @Override
            public void onQuickModeChanged(boolean z) {
                applySslMode(WebViewActivity.this, z);
                if (webCoord != null) {
                    if (z) {
                        if (quickControl == null) {
                            quickControl = (QuickControl) View.inflate(WebViewActivity.this, R.layout.quick_control, null);
                            quickControl.setQuickMode(isShortcutPage);
                            webCoord.addView(quickControl, ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            quickControl.setQuickMode(isShortcutPage);
                        }
                        nestView.setQuickControl(quickControl);
                    } else {
                        nestView.setQuickControl(null);
                        if (quickControl != null) {
                            webCoord.removeView(quickControl);
                            quickControl.release();
                            quickControl = null;
                        }
                    }
                }
                WebViewActivity.this.setNewsVisible(!z);
            }

            @Override
            public void onPayClick() {
                Intent intent = new Intent(context, SettingPay.class);
                intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
                startActivityWithPref(intent, 31);
            }

            @Override
            public void onItemEdit(QuickAdapter.QuickItem item) {
                showQuickEditDialog(WebViewActivity.this, item);
            }

            @Override
            public void onItemDelete(QuickAdapter.QuickItem item, int position) {
                showDeleteDialog(WebViewActivity.this, item, position);
            }

            @Override
            public void onSubViewShow(int type, int position, int subType, int itemCnt, String title) {
                if (nestView == null) return;
                setSearchMode(false);
                showQuickSubView(WebViewActivity.this, type, position, subType, itemCnt, title, false);
            }

            @Override
            public void onMoreClick(View anchor) {
                if (popupMenu != null) return;
                dismissPopupMenu();
                if (anchor == null) return;
                if (MainApp.isDark) {
                    popupMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this,
                            R.style.CheckMenuThemeDark), anchor);
                } else {
                    popupMenu = new PopupMenu(new ContextThemeWrapper(WebViewActivity.this,
                            R.style.CheckMenuTheme), anchor);
                }
                Menu menu = popupMenu.getMenu();
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.setting);
                if (PrefZtri.showQuickAdd) {
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.add);
                }
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.news_title);
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.background);
                MenuItem itemCheck = menu.add(Menu.NONE, 4, Menu.NONE, R.string.at_bottom);
                itemCheck.setCheckable(true);
                itemCheck.setChecked(PrefZtwo.quickAtBottom);
                popupMenu.setOnMenuItemClickListener(new QuickMenuClickListener(WebViewActivity.this, anchor));
                popupMenu.setOnDismissListener(new QuickMenuDismissListener(WebViewActivity.this));
                popupMenu.show();
            }

            @Override
            public void onNewsLoadChanged(boolean z) {
                if (newsView != null) {
                    newsView.setLoad(z);
                } else newsLoad = z;
                if (z) return;
                if (brightView == null) return;
                if (hideQuickTask == null) {
                    // Reload the quick page once it is older than 30 minutes
                    hideQuickTask = () -> {
                        if (isPaused) return;
                        if (nestView != null) {
                            QuickView quickView = nestView.quickView;
                            if (quickView != null) {
                                if (PrefZtwo.quickAutoRefresh && quickView.isActive) {
                                    if (quickView.loadTime != 0 && !quickView.isLoading) {
                                        if (quickView.adapter != null && quickView.listView != null
                                                && !quickView.adapter.isEditMode
                                                && quickView.getVisibility() == 0) {
                                            if (System.currentTimeMillis() > quickView.loadTime + 1800000L) {
                                                quickView.reload(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                } else {
                    brightView.removeCallbacks(hideQuickTask);
                }
                brightView.postDelayed(hideQuickTask, 3600000L);
            }

            @Override
            public void onAddClick(int type, String url) {
                if (nestView == null) return;
                backDisabled = false;
                setSearchMode(false);

                if (type == 0) {
                    if (TextUtils.isEmpty(url)) return;
                    if ((PrefZtwo.quickFlags & 8) == 8) {
                        WebViewActivity.this.openUrl(null, url, true, false);
                    } else {
                        WebViewActivity.this.loadUrlWithTitle(url, null);
                    }
                } else if (type == 1) {
                    Intent intent = new Intent(context, QuickAdd.class);
                    WebViewActivity.this.startActivityWithPref(intent, 0);
                }
            }

            @Override
            public void onTouchEnd() {
                if (!isShortcutPage) return;
                updateQuickButton(true);
            }

            @Override
            public void onSearchClear() {
                if (quickSearch != null) {
                    quickSearch.hide();
                }
            }
        });
        webView.setAnimListener(new WebNestView.WebAnimListener() {
            @Override
            public void onAnimUpdate(int action, boolean skipAnim) {
                switchNestPage(action, skipAnim);
            }
        });

        if (externalNestFrame != null) {
            externalNestFrame.setAnimListener(new WebNestView.WebAnimListener() {
                @Override
                public void onAnimUpdate(int action, boolean skipAnim) {
                    if (action == 1) {
                        updateDarkModeViews(WebViewActivity.this);
                        updateTabFrames();
                        showDelayedOverlay();
                    } else {
                        runTabAction(action, skipAnim);
                    }
                }
            });
        }
        registerForContextMenu(webView);
    }

    public final void closeWebView(String url, boolean clearCache, boolean onlyFinish) {
        if (webCoord == null) return;

        if (backPlayEnabled) {
            backPlayEnabled = false;
            backPlayReloaded = false;
            fullScreenUrl = null;
            MainUtil.stopBackPlay(context);
            if (isPaused) {
                if (nestView != null) {
                    nestView.setBackPlay(false);
                    nestView.onPause();
                }
            }
        }

        String rel = null;
        if (!PrefSync.secretMode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
                webViewDatabase.clearFormData();
            }

            if (!PrefSecret.keepData) {
                rel = pageUrl;

                WebStorage.getInstance().deleteAllData();

                WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
                webViewDatabase.clearHttpAuthUsernamePassword();

                MainUtil.clearWebData(context);
            }

            if (PrefZtwo.newsType == 9) {
                PrefZtwo.newsType = 0;
                PrefZtwo.newsCode = "";
                PrefZtwo.saveNews(context);
                DataNews.getInstance().setItems(null);
            }
        }
        if (PrefSync.secretMode) {
            if (!MainConst.RESTART_MAIN || !PrefSync.useLock) {
                MainUtil.clearSecretData(context);
            }
        } else {
            MainUtil.saveNormalData(context);
        }

        if (MainConst.RESTART_MAIN && PrefSync.useLock) {
            if (!PrefSync.lockSkip) {
                PrefSync.lockSkip = true;
                PrefSet.setBoolean(context, 11, "mLockSkip", true);
            }
            if (MainConst.RESTART_MAIN && MainApp.cleanRunning) {
                WebClean webClean = WebClean.getInstance();
                webClean.cleanUp();
            }
            if (onlyFinish) {
                super.finish();
                return;
            }
            finishRequested = true;
            Intent intent = MainUtil.getMainIntent(context);
            if (clearCache) {
                intent.putExtra("EXTRA_START", 1);
            } else {
                intent.putExtra("EXTRA_START", 2);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
            return;
        }

        updateBarColor2(21);
        if (quickSearch != null) {
            quickSearch.hide();
        }

        if (webCoord != null) {
            hideAddrView();
            if (loadState2 != 0) {
                runTabAction(loadState2, frameAnimating);
            }
            if (scrollOffset != 0) {
                switchNestPage(scrollOffset, frameVisible);
            }
            if (nestView != null) {
                nestView.setWebViewClient(null);
                nestView.setWebChromeClient(null);
                nestView.setDownloadListener(null);
                nestView.onPause();
                nestFrame.setExternal(false);
                nestFrame.setVisibility(View.GONE);
                if (!progressBar.finished) {
                    updateProgress(100);
                }
            }

            if (tabItems != null && !tabItems.isEmpty()) {
                synchronized (tabLock) {
                    for (WebTabAdapter.WebTabItem item : tabItems) {
                        if (item == null) continue;
                        WebNestFrame nestFrame = item.frame;
                        if (nestFrame == null) continue;
                        webCoord.removeView(item.frame);
                        item.frame.setNestView(null);
                    }
                }
            }

            pendingUrl4 = url;
            NewTabLoader newTabLoader = new NewTabLoader(this);
            newTabLoader.start();
        }
        if (!TextUtils.isEmpty(rel) && rel.equals(pageUrl)) {
            if (nestView != null) {
                nestView.reload();
            }
        }

        if (clearCache) {
            MainUtil.showToast(context, PrefSync.secretMode ? R.string.secret_mode : R.string.normal_mode);
        }
        MainUtil.releaseEdit(addressEdit);
        MainUtil.releaseEdit(urlEdit);
        setSecureWindow(false);
    }

    public final void startVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, MainUtil.getLanguageModel(count));
            startActivityWithPref(intent, 16);
            setSearchMode(false);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(context, R.string.apps_none);
        } catch (Exception e) {
            MainUtil.showToast(context, R.string.not_supported);
        }
    }

    public final void dismissVpnDialog() {
        if (vpnDialog != null && vpnDialog.isShowing()) {
            vpnDialog.dismiss();
        }
        vpnDialog = null;
    }

    public final boolean isBusy() {
        if (nestView == null) return false;
        return dialogShown || busyFlag || nestView.isWorking() || quickSchEdit != null
                || videoFrame != null || pipBuilder != null;
    }

}
