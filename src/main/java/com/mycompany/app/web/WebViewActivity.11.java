package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

/**
 * Browser screen that hosts the tab web views, the bars, the progress bar, the cast control and
 * the dialogs opened over the page. Most members may be null, and each dialog field is cleared
 * when its dialog goes away, so handlers check for null before using them.
 */
public class WebViewActivity extends MainActivity {
    public static final int APP_INIT = MainApp.APP_INIT;
    public Context context;
    public boolean privateTabs;
    public PopupMenu popupMenu;
    public DialogPopupMenu popupMenuDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public int savedStatusBarColor;
    public QuickSearch quickSearch;
    public boolean albumSaved;
    public MyIconView firstIconView;
    public boolean isRestored;
    public MyDialogBottom quickBottomDialog;
    public int screenWidth;
    public DialogWebBookList webBookListDialog;
    public MyDialogBottom promptDialog;
    public String currentUrl;
    public TextToSpeech tts;
    public int barHeight;
    public DialogQuickEdit quickEditDialog;
    public int screenHeight;
    public DialogListBook listBookDialog;
    public JsPromptResult jsPromptResult;
    public String pageUrl;
    public MyCoverView coverView;
    public boolean isSpeaking;
    public WebSearchAdapter searchAdapter;
    public QuickSubView quickSubView;
    public int navBarHeight;
    public DialogEditShort editShortDialog;
    public boolean isSpeechReady;
    public SearchTask searchTask;
    public boolean isQuickShown;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public boolean isPaused;
    public WebNestView nestView;
    public int statusBarHeight;
    public String pendingScript;
    public int[] barColorIds;
    public String lastUrl;
    public int pendingIndex;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isStopped;
    public int currentTabIndex;
    public DialogWebSelect webSelectDialog;
    public DialogMenuMain mainMenuDialog;
    public DialogMenuList menuListDialog;
    public int currentGroupIndex;
    public boolean isPageDark;
    public boolean isAddrBarVisible;
    public FrameLayout frameContainer;
    public boolean isMenuPending;
    public RecyclerView tabRecycler;
    public int cleanMode;
    public boolean isInitDone;
    public DialogTransLang transLangDialog;
    public MyDialogBottom linkBottomDialog;
    public DialogTabMini tabMiniDialog;
    public CastContext castContext;
    public WebTabBarAdapter tabBarAdapter;
    public boolean wasZoneEnabled;
    public CastSession castSession;
    public int loadState;
    public boolean wasZoneDefault;
    public MyStateListener castStateListener;
    public DialogLoadImg loadImgDialog;
    public MySessionListener castSessionListener;
    public boolean isNewIntent;
    public TabDragHelper tabDragHelper;
    public int dragPosition;
    public boolean isTabMoving;
    public MyAdNative adView;
    public DialogLoadHmg loadHmgDialog;
    public boolean isTabClosing;
    public boolean isTransReady;
    public boolean isInPip;
    public MyBrightRelative brightView;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public WebHmgDialog hmgDialog;
    public View barItemView;
    public boolean loadStopped;
    public int barItemId;
    public MySnackbar snackbar;
    public int blockedSite;
    public List<String> urlList;
    public boolean hasSearch;
    public int scrollState;
    public boolean isSearchOpen;
    public DialogSeekWebText seekTextDialog;
    public boolean isSearchEdit;
    public boolean activityReady;
    public MyBarView barView2;
    public MySnackbar snackbar2;
    public int barMode;
    public MyAddrView addrView3;
    public GestureDetector gestureDetector;
    public MyIconView secondIconView;
    /**
     * Posted to the progress bar to take one more step. It reads pendingIndex when it runs, so a
     * newer target replaces the target of a step that is already posted.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(pendingIndex);
        }
    };

    /**
     * Any cast state other than 1 refreshes the mini control. State 1 releases the cast session
     * and the local cast player.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public void onCastStateChanged(int i) {
            // 1: no cast devices available
            if (i != 1) {
                updateCastMiniControl();
            } else {
                releaseCast();
                CastLocal.getInstance().release();
            }
        }
    }

    /**
     * The reference is dropped even when the dialog is not showing, so calling this twice, or with
     * no dialog, does nothing more.
     */
    public final void dismissLoadDialog() {
        if (loadHmgDialog != null && loadHmgDialog.isShowing()) {
            loadHmgDialog.dismiss();
        }
        loadHmgDialog = null;
    }

    /**
     * The activated flag makes repeated calls do nothing while the cover is up. Nothing happens
     * before the cover view exists.
     */
    public final void showCover() {
        if (coverView == null || coverView.isActivated()) {
            return;
        }
        coverView.setActivated(true);
        coverView.setCoverShown(true);
    }

    /**
     * isSpeaking stays true until the background thread has stopped and shut down the engine, so
     * it also marks a shutdown in progress. An exception there is only logged, and tts and
     * isSpeaking are reset either way.
     */
    public final void stopSpeech() {
        isSpeaking = true;
        isSpeechReady = false;
        pendingScript = null;
        removeTtsView();
        // With no engine there is nothing to shut down, so the flag is cleared at once.
        if (tts == null) {
            isSpeaking = false;
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                    tts.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tts = null;
                isSpeaking = false;
            }
        }.start();
    }

    /**
     * Moves the bar toward nextIndex (0..100) in steps of 3 and reposts through progressRunnable
     * until the target is reached. Example: bar at 40 and target 60 gives 43, 46, ... 58, 61, then
     * stops because 61 is not below 60.
     */
    public final void updateProgress(int nextIndex) {
        // Stored before any early return, so a step posted later still heads for the newest
        // target.
        pendingIndex = nextIndex;
        if (progressBar == null) {
            return;
        }
        // While snackbar2 or the popup menu dialog is up, the bar is hidden and marked skip-draw.
        // The next visible update then restarts it from 0.
        if (snackbar2 != null || popupMenuDialog != null) {
            progressBar.setSkipDraw(true);
            setProgressVisible(false);
            // While pipBuilder is set, hiding the bar also brings up the cover.
            if (pipBuilder != null) {
                showCover();
            }
            return;
        }
        int current = Math.round(progressBar.getProgress());
        // When both the target and the bar are at 100 the load is finished, so the bar is hidden
        // instead of redrawn.
        if (nextIndex == 100 && current == 100) {
            progressBar.setSkipDraw(true);
            setProgressVisible(false);
            if (pipBuilder != null) {
                showCover();
            }
            return;
        }
        setProgressVisible(true);
        // While pipBuilder is set, a black cover the full size of brightView (-1 is MATCH_PARENT)
        // is added the first time the bar shows. When hidden it removes itself and clears the
        // field, so a later update can build a new one.
        if (pipBuilder != null && coverView == null && brightView != null) {
            // The sizes come from MainApp.baseSize: an eighth of it and twice it. A base of 64
            // gives 8 and 128.
            coverView = new MyCoverView(context, Math.round(MainApp.baseSize / 8f), MainApp.baseSize * 2);
            coverView.setBackgroundColor(Color.BLACK);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCoverClick(WebViewActivity.this, view);
                }
            });
            coverView.setListener(new MyCoverView.CoverListener() {
                @Override
                public void onHidden() {
                    // Drops the cover once it has faded out.
                    if (brightView != null && coverView != null) {
                        brightView.removeView(coverView);
                    }
                    coverView = null;
                }
            });
            brightView.addView(coverView, -1, -1);
        }
        // A bar coming back from skip-draw restarts at 0 with a target of at least 50, and
        // pendingIndex is raised to match. Example: 20 becomes 50, while 80 stays 80.
        if (progressBar.isSkipDraw) {
            progressBar.setProgress(0.0f);
            progressBar.setSkipDraw(false);
            updateProgress(Math.max(nextIndex, 50));
        } else if (current < nextIndex) {
            progressBar.setProgress((float) (current + 3));
            if (progressRunnable != null) {
                progressBar.post(progressRunnable);
            }
        }
    }

    /**
     * Opens the compact tab switcher. It does nothing while busy, before the gesture detector or
     * the web view exist, or while another dialog is open.
     */
    public final void showTabMiniDialog() {
        if (gestureDetector == null) {
            return;
        }
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissTabMiniDialog();
        clearPendingViews();
        // The settings in force at open time are kept so onDismiss can tell whether the switcher
        // style was changed inside the dialog, and reopen the matching switcher.
        wasZoneEnabled = PrefZone.useTabMini;
        wasZoneDefault = wasZoneEnabled && PrefZone.tabMiniType == 0;
        // When the mini switcher is off in settings, the page is paused behind the dialog.
        // onDismiss resumes the web view in every case.
        if (!wasZoneEnabled) {
            finishActionMode();
            isPaused = true;
            nestView.onPause();
        }
        saveTabThumbnail(true);
        // In a wide layout, theme 0 is passed and the bar styling before show() is skipped.
        boolean night = MainUtil.isWideLayout(context);
        int theme = night ? 0 : R.style.DialogExpandTheme;
        tabMiniDialog = new DialogTabMini(this, theme, tabItems, night, privateTabs, new DialogTabMain.ListTabListener() {
            @Override
            public void onTabClick(int position, boolean toGroup) {
                dismissTabMiniDialog();
                // Picking a tab in the current group just switches to it. Otherwise the index is
                // stored for the target group, the group flag flips, the indices are saved, and
                // that group's current tab is loaded.
                if (PrefSync.secretMode == toGroup) {
                    selectTab(position, false);
                } else {
                    if (toGroup) {
                        PrefSync.secretIndex = position;
                    } else {
                        PrefSync.normalIndex = position;
                    }
                    PrefSync.secretMode = toGroup;
                    PrefSync.saveTabIndex(context, PrefSync.syncFlag);
                    loadCurrentTab(null, true, false);
                }
            }

            @Override
            public void onTabAdd(boolean toGroup) {
                dismissTabMiniDialog();
                // Adding a tab in the current group opens the start page. Adding to the other
                // group only switches to that group and loads its current tab.
                if (PrefSync.secretMode == toGroup) {
                    String startUrl = getStartUrl(currentUrl);
                    boolean isShortcut = openUrl(null, startUrl, true, false);
                    setQuickSearchEnabled(isShortcut);
                } else {
                    PrefSync.secretMode = toGroup;
                    PrefSync.saveTabIndex(context, PrefSync.syncFlag);
                    loadCurrentTab(null, true, false);
                }
            }

            @Override
            public void onTabList(List<WebTabAdapter.WebTabItem> items, int currentIndex) {
                // An empty or missing list goes to handleEmptyTabs and is never stored in
                // tabItems.
                if (items == null || items.isEmpty()) {
                    handleEmptyTabs(false);
                    return;
                }
                tabItems = items;
                currentTabIndex = currentIndex;
                applyTabList();
                updateTabBar(2, true);
            }

            @Override
            public void onTabChanged() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.e();
                }
            }
        });
        tabMiniDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (nestView != null) {
                    nestView.onResume();
                }
                dismissTabMiniDialog();
                boolean useTabMini = PrefZone.useTabMini;
                boolean isDefault = useTabMini && PrefZone.tabMiniType == 0;
                // If the settings did not change, only the bar colors are refreshed, posted to run
                // after the current dismiss handling. Otherwise the switcher chosen by the new
                // settings is opened.
                if (useTabMini == wasZoneEnabled && isDefault == wasZoneDefault) {
                    if (brightView != null) {
                        brightView.post(new Runnable() {
                            @Override
                            public void run() {
                                updateBarColors(getCurrentViewOffset(), getViewTopOffset());
                            }
                        });
                    }
                } else if (useTabMini) {
                    showTabMiniDialog();
                } else {
                    showTabListDialog();
                }
                if (castButton != null) {
                    updateCastMiniControl();
                }
            }
        });
        tabMiniDialog.tabMiniListener = new DialogTabMini.TabMiniListener() {
            @Override
            public void onExpandChanged(boolean isDark) {
                if (tabMiniDialog == null) {
                    return;
                }
                Window window = tabMiniDialog.getWindow();
                // Below API 23 (M), expanding or collapsing leaves the window bars untouched.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || window == null) {
                    return;
                }
                // When expanded, the bars count as dark only in app dark mode. When collapsed, a
                // force-darkened dark page also counts as dark.
                boolean isDark2 = isDark ? MainApp.isDarkMode : MainApp.isDarkMode || (PrefWeb.forceDark && isPageDark);
                if (isDark) {
                    MainUtil.setSystemBarDark(window, isDark2, isDark2);
                } else {
                    int viewOffset = getCurrentViewOffset();
                    MainUtil.setSystemBarDark(window, isDark2 || (PrefWeb.barColorMode != 0 && viewOffset != 0), MainApp.isDarkMode);
                }
                int color;
                // Expanding saves the current status bar color and replaces it. Collapsing
                // restores the saved color, so an expand must come before a collapse. A non-zero
                // top offset blends the replacement color.
                if (isDark) {
                    savedStatusBarColor = window.getStatusBarColor();
                    int pinnedColor = isDark2 ? Color.BLACK : -855310;
                    int viewOffset = getViewTopOffset();
                    color = viewOffset != 0 ? MainUtil.blendColor(pinnedColor, viewOffset) : pinnedColor;
                } else {
                    color = savedStatusBarColor;
                }
                if (window.getStatusBarColor() != color) {
                    window.setStatusBarColor(color);
                }
                // On API 30 (R) and above, the stored navigation bar options are applied again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MainUtil.applyNavBarOptions(window, PrefPdf.navBarFlag, PrefPdf.navBarType);
                }
            }
        };
        if (castButton != null) {
            updateCastMiniControl();
        }
        // Only the themed, non-wide dialog gets the app's navigation bar style, plus a hidden
        // status bar when it is turned off in settings.
        if (theme != 0) {
            updateNavigationBar(tabMiniDialog.getWindow());
            if (!PrefWeb.showStatusBar) {
                MainUtil.hideStatusBar(tabMiniDialog.getWindow());
            }
        }
        tabMiniDialog.show();
    }

    /**
     * Stores the bar icon under (x, y) in barItemView and barItemId. Icons are searched only when
     * the id and view arrays have the same length. If nothing is hit, the previous values stay.
     */
    public final void findBarItemAt(int x, int y) {
        MyBarView barView = barView2;
        if (barView == null) {
            return;
        }
        int[] ids = barView.iconIds;
        int length = ids != null ? ids.length : 0;
        MyBarView.BarItem item = null;
        if (length != 0) {
            MyIconView[] views = barView.iconViews;
            if (length == (views != null ? views.length : 0)) {
                for (int index = 0; index < length; index++) {
                    MyIconView view = barView.iconViews[index];
                    if (view != null) {
                        int id = barView.iconIds[index];
                        // Only ids 1..69 except 68 can be picked from the bar.
                        boolean selectable = !(id == 0 || id == 68 || id < 0 || id >= 70);
                        if (selectable && MainUtil.isTouchInView(view, x, y, 0)) {
                            item = new MyBarView.BarItem();
                            item.view = view;
                            item.id = id;
                            break;
                        }
                    }
                }
            }
        }
        if (item == null) {
            return;
        }
        barItemView = item.view;
        barItemId = item.id;
    }

    public final void dismissLoadImgDialog() {
        if (loadImgDialog != null && loadImgDialog.isShowing()) {
            loadImgDialog.dismiss();
        }
        loadImgDialog = null;
    }

    public final void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * loadStopped is cleared before the reload, and any running speech is stopped with it.
     */
    public final void reloadCurrentPage() {
        if (nestView == null) {
            return;
        }
        loadStopped = false;
        nestView.reloadPage();
        stopTtsSpeech();
    }

    /**
     * Order of choice: a force-darkened dark page first, then a colored bar when barColorMode is
     * on and optionIndex is non-zero (optionIndex becomes the second color), then the plain theme
     * colors.
     */
    public final void updateProgressColor(int optionIndex) {
        final MyProgressBar progress = progressBar;
        if (progress == null) {
            return;
        }
        if (PrefWeb.forceDark && isPageDark) {
            progress.setBarColors(-922746881, Color.TRANSPARENT);
            return;
        }
        if (PrefWeb.barColorMode != 0 && optionIndex != 0) {
            if (MainApp.isDarkMode) {
                progress.setBarColors(-922746881, optionIndex);
            } else {
                progress.setBarColors(Color.WHITE, optionIndex);
            }
            return;
        }
        if (MainApp.isDarkMode) {
            progress.setBarColors(-922746881, Color.BLACK);
        } else {
            progress.setBarColors(-13022805, Color.WHITE);
        }
    }

    /**
     * Bottom sheet shown when translation is blocked. One choice retries on the current page, the
     * other hands the URL to MainUtil.openInChrome.
     */
    public final void showMsgListDialog() {
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissFileBottomDialog();
        View view = View.inflate(this, R.layout.dialog_msg_list, null);
        TextView messageView = view.findViewById(R.id.message_view);
        MyLineText textView1 = view.findViewById(R.id.text_view_1);
        MyLineText textView2 = view.findViewById(R.id.text_view_2);
        if (MainApp.isDarkMode) {
            messageView.setTextColor(-328966);
            textView1.setTextColor(-328966);
            textView2.setTextColor(-328966);
            textView1.setBackgroundResource(R.drawable.selector_normal_dark);
            textView2.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            messageView.setTextColor(Color.BLACK);
            textView1.setTextColor(Color.BLACK);
            textView2.setTextColor(Color.BLACK);
            textView1.setBackgroundResource(R.drawable.selector_normal);
            textView2.setBackgroundResource(R.drawable.selector_normal);
        }
        messageView.setText(R.string.trans_blocked);
        textView1.setText(R.string.trans_allowed);
        textView2.setText(R.string.open_chrome);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileBottomDialog();
                if (nestView == null) {
                    return;
                }
                // cleanMode is 1 or 2 for a page URL ending in one of the two hosts below, and 0
                // otherwise. A non-zero mode resets state and reloads. Mode 0 instead sends the
                // page HTML to the android.onDocHtml bridge.
                blockedSite = 0;
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (pageUrl.endsWith("reddit.com")) {
                        blockedSite = 1;
                    } else if (pageUrl.endsWith("github.com")) {
                        blockedSite = 2;
                    }
                }
                cleanMode = blockedSite;
                if (cleanMode != 0) {
                    resetState();
                    nestView.reloadPage();
                    stopTtsSpeech();
                    return;
                }
                MainUtil.evaluateScript(nestView, "android.onDocHtml(document.documentElement.innerHTML);", false);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileBottomDialog();
                String url = getCurrentUrl(false);
                // Only http and https URLs are handed off. Anything else shows a toast.
                if (!URLUtil.isNetworkUrl(url)) {
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                albumSaved = MainUtil.openInChrome(WebViewActivity.this, url);
            }
        });
        linkBottomDialog = new MyDialogBottom(this);
        linkBottomDialog.setContentView(view);
        linkBottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissFileBottomDialog();
            }
        });
        linkBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissFileBottomDialog();
            }
        });
        linkBottomDialog.show();
    }

    /**
     * Builds a background tab. The URL is only stored as pendingUrl with pendingLoad set, not
     * loaded, and the view is left invisible and paused.
     */
    public final WebNestFrame createWebFrame(long tabId, String url, boolean useDeskMode) {
        WebNestView webView = new WebNestView(this);
        webView.pendingLoad = true;
        webView.tabId = tabId;
        webView.pendingUrl = url;
        webView.setDeskMode(useDeskMode);
        // Only this exact bundled page marks the frame as a shortcut.
        boolean isShortcut = "file:///android_asset/shortcut.html".equals(url);
        WebNestFrame webFrame = new WebNestFrame(context);
        webFrame.setShortcut(isShortcut);
        addPageToFrame(webFrame, webView, 0);
        webFrame.setLayoutParams(createFrameParams(webFrame));
        webView.setScrollPos(PrefZone.scrollPos);
        setupWebView(webFrame, webView, 1);
        webFrame.setVisibility(View.INVISIBLE);
        webView.onPause();
        return webFrame;
    }

    /**
     * Only one menu is closed per call, and the main menu comes first. isAddrBarVisible takes the
     * dismissList result only while it is false.
     */
    public final void dismissMenuList() {
        if (mainMenuDialog != null) {
            if (mainMenuDialog.isShowing()) {
                mainMenuDialog.dismiss();
            }
            mainMenuDialog = null;
        } else if (menuListDialog != null) {
            if (!isAddrBarVisible) {
                isAddrBarVisible = menuListDialog.dismissList();
            }
            menuListDialog = null;
        }
    }

    /**
     * Leaves search mode first (focus goes back to the web view and the search is cancelled), then
     * detaches the panel, stops its tasks, and releases and nulls each child and the context
     * reference.
     */
    public final void releaseQuickSubView() {
        if (quickSubView == null) {
            return;
        }
        if (quickSubView.isSearchMode) {
            if (nestView != null) {
                nestView.restoreFocus();
            }
            if (quickSearch != null) {
                quickSearch.cancelSearch();
            }
        }
        if (brightView != null) {
            brightView.removeView(quickSubView);
        }
        quickSubView.isActive = false;
        quickSubView.stopTasks();
        if (quickSubView.imageButton != null) {
            quickSubView.imageButton.releaseImage();
            quickSubView.imageButton = null;
        }
        if (quickSubView.checkButton != null) {
            quickSubView.checkButton.releaseCheck();
            quickSubView.checkButton = null;
        }
        if (quickSubView.lineText != null) {
            quickSubView.lineText.releaseText();
            quickSubView.lineText = null;
        }
        if (quickSubView.listView != null) {
            quickSubView.listView.releaseList();
            quickSubView.listView = null;
        }
        if (quickSubView.quickAdapter != null) {
            quickSubView.quickAdapter.releaseAdapter();
            quickSubView.quickAdapter = null;
        }
        if (quickSubView.dragHelper != null) {
            quickSubView.dragHelper.dragView = null;
            quickSubView.dragHelper.dragListener = null;
            quickSubView.dragHelper.dragTarget = null;
            quickSubView.dragHelper = null;
        }
        if (quickSubView.coverView != null) {
            quickSubView.coverView.releaseCover();
            quickSubView.coverView = null;
        }
        quickSubView.viewContext = null;
        quickSubView.subListener = null;
        quickSubView.headerView = null;
        quickSubView.titleView = null;
        quickSubView.iconFrame = null;
        quickSubView.iconView = null;
        quickSubView.nameView = null;
        quickSubView.editView = null;
        quickSubView.urlView = null;
        quickSubView.inputView = null;
        quickSubView.pasteView = null;
        quickSubView.clearView = null;
        quickSubView.layoutManager = null;
        quickSubView.itemList = null;
        quickSubView.dragCallback = null;
        quickSubView = null;
    }

    /**
     * Each removal is tried on its own, so a failure in one does not skip the other. The listener
     * fields and castSession are cleared even if a removal throws.
     */
    public final void unregisterCastListeners() {
        if (castContext == null) {
            return;
        }
        if (castStateListener != null) {
            try {
                castContext.h(castStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            castStateListener = null;
        }
        if (castSessionListener != null) {
            try {
                castContext.e().e(castSessionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            castSessionListener = null;
        }
        castSession = null;
    }
}
