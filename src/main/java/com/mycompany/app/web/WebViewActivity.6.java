package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.appVersion;

    public Context context;
    public MyIconView addrIcon;
    public MyScrollBar scrollBar;
    public int scrollOffset;
    public PopupMenu tabPopupMenu;
    public DialogOpenType openTypeDialog;
    public int audioPermissionState;
    public int barHeight;
    public DialogPopupMenu popupMenuDialog;
    public int videoPermissionState;
    public int statusBar;
    public int screenH;
    public PopupMenu linkPopupMenu;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean albumSaved;
    public DialogWebCerti certiDialog;
    public MyDialogBottom bottomDialog3;
    public DialogWebBookEdit bookEditDialog;
    public JsResult jsResult;
    public String currentUrl;
    public JsPromptResult jsPromptResult;
    public String pageUrl;
    public MyDialogBottom bottomDialog6;
    public String findQuery;
    public boolean isBusy;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public String findTarget;
    public WebDownView downView;
    public String pendingUrl5;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public WebZoomView zoomView;
    public int currentTabIndex;
    public WebNestFrame nestFrame;
    public int savedScrollY;
    public WebManaView managerView;
    public DialogDownPage downPageDialog;
    public RecyclerView tabRecycler;
    public boolean hasTabOpen;
    public MyButtonImage menuButton;
    public boolean isTabViewMode;
    public MyDialogBottom bottomDialog2;
    public WebTabBarAdapter tabBarAdapter;
    public int loadCount;
    public boolean tabBarBusy;
    public String pendingAddTab;
    public int displayMode;
    public boolean backPressed;
    public TabDragHelper tabDragHelper;
    public boolean backDisabled;
    public boolean isFindMode;
    public KeyHelper keyHelper;
    public int scrollBase;
    public boolean hasLongPress;
    public MyBrightRelative brightView;
    public boolean isLoadPending;
    public boolean isAutoHide;
    public WebEmgDialog emgDialog;
    public MyWebCoord webCoord;
    public String pageTitle;
    public String baseUrl;
    public DialogPreview previewDialog;
    public String pendingQuery;
    public DialogPreImage preImageDialog;
    public boolean castReady;
    public boolean isAdShown;
    public boolean hasVideoCapture;
    public MyBehaviorTop behaviorTop;
    public int scrollH;
    public boolean barVisible;
    public int bookmarkStatus;
    public boolean hasAudioCapture;
    public WebVideoFrame videoFrame;
    public FrameLayout frameLayout;
    public DialogSeekWebText seekTextDialog;
    public boolean hasGeoLocation;
    public boolean isAdBlockOn;
    public MyBarView barView;
    public boolean isAdsFlag;
    public View anchorView;
    public boolean hasProtectedMedia;
    public boolean barAnimated;
    public int pendingCount;
    public DialogSetDark darkDialog;
    public boolean hasMidiPermission;
    public boolean isNightMode;
    public boolean hasDownload;
    public Handler handler;
    public WebHandView handView;
    public boolean hasPermissionRequest;
    public Context appContext;
    public RelativeLayout brightLayout;
    public boolean hasBackgroundPlay;
    public int addrColorMode;
    public MyIconView iconView;
    public String lastUrl;
    public boolean hasNotification;

    /**
     * Shows a script alert with a single confirm button. Nothing is shown while the activity is
     * busy.
     */
    public static void showMessageDialog(final WebViewActivity webViewActivity, String msg, JsResult jsResult) {
        if (webViewActivity.isBusy) {
            return;
        }
        // The previous dialog is closed before the new result is stored, so that close works on
        // the old result and not on this one.
        webViewActivity.dismissJsDialog();
        webViewActivity.jsResult = jsResult;

        View dialogView = View.inflate(webViewActivity, R.layout.dialog_message, null);

        TextView textView = (TextView) dialogView.findViewById(R.id.message_view);
        MyLineText myLineText = (MyLineText) dialogView.findViewById(R.id.apply_view);
        textView.setText(msg);
        if (MainApp.nightMode) {
            com.google.android.gms.internal.ads.a_2.x(textView, -328966, myLineText,
                    R.drawable.selector_normal_dark, -328966);
        }

        myLineText.setVisibility(View.VISIBLE);
        myLineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewActivity.dismissJsDialog();
            }
        });

        webViewActivity.bottomDialog3 = new MyDialogBottom(webViewActivity);
        webViewActivity.bottomDialog3.setContentView(dialogView);
        webViewActivity.bottomDialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                webViewActivity.dismissJsDialog();
            }
        });
        // Confirm and cancel both go through dismissJsDialog while jsResult is still set. The
        // reference is dropped only once the dialog is fully dismissed.
        webViewActivity.bottomDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webViewActivity.jsResult = null;
            }
        });
        webViewActivity.bottomDialog3.show();
    }

    /**
     * Takes over the screen for a page's custom video view. The view is ignored when null.
     */
    public static void showVideoFullscreen(final WebViewActivity webViewActivity, View video, WebChromeClient.CustomViewCallback callback) {
        if (video == null) {
            return;
        }
        // video mode: 1 no page url, 2 youtube, 4 instagram, 5 frame from another domain
        webViewActivity.bookmarkStatus = 0;
        String dest1 = webViewActivity.pageUrl;
        if (TextUtils.isEmpty(dest1)) {
            webViewActivity.bookmarkStatus = 1;
        } else {
            // Locale.US keeps lowercasing the same on every device locale, so the substring checks
            // below are stable.
            dest1 = dest1.toLowerCase(Locale.US);
            // The checks run in order. Any URL containing "youtube" is status 2 before the
            // Instagram or domain checks are reached.
            boolean contains = dest1.contains("youtube");
            if (contains) {
                webViewActivity.bookmarkStatus = 2;
            } else {
                contains = dest1.endsWith("instagram.com");
                if (contains) {
                    webViewActivity.bookmarkStatus = 4;
                } else {
                    // Status 5 needs a domain taken from the page URL. That domain must either
                    // differ from the domain of currentUrl, or end with one of the two listed
                    // suffixes. An empty domain leaves the status at 0.
                    String myDomain = webViewActivity.currentUrl;
                    String domain = MainUtil.getDomain(dest1);
                    if (TextUtils.isEmpty(domain)) {
                        contains = false;
                    } else if (MainUtil.compareDomain(myDomain, domain) == 0
                            && !domain.endsWith("atmegame.com")
                            && !domain.endsWith("jmana.com")) {
                        contains = false;
                    } else {
                        contains = true;
                    }
                    if (contains) {
                        webViewActivity.bookmarkStatus = 5;
                    }
                }
            }
        }

        MainApp app = MainApp.getApp(webViewActivity.getApplicationContext());
        if (app != null) {
            app.setActive(false);
        }
        // Only one custom view is shown at a time. A second one is refused, and its callback is
        // told it is hidden. By then the status has already been recomputed and the app marked
        // inactive.
        if (webViewActivity.videoFrame != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        if (webViewActivity.nestView == null) {
            return;
        }
        // Records the night-mode state at the moment the video opens.
        webViewActivity.isAdsFlag = MainApp.nightMode;
        webViewActivity.disableHandMode();
        if (webViewActivity.frameLayout != null) {
            webViewActivity.frameLayout.setVisibility(View.GONE);
        }
        if (webViewActivity.downView != null) {
            webViewActivity.downView.hideView();
        }
        if (webViewActivity.handView != null) {
            webViewActivity.handView.setVisibility(View.GONE);
        }
        if (webViewActivity.zoomView != null) {
            webViewActivity.zoomView.setVisibility(View.GONE);
        }
        if (webViewActivity.managerView != null) {
            webViewActivity.managerView.setVisibility(View.GONE);
        }
        webViewActivity.setTransVisible(false, false);
        webViewActivity.updateFloatViews(false, false);
        webViewActivity.stopTtsSpeech();
        webViewActivity.hideAddrView();

        // While the video is shown, scripts cannot open windows on their own and multiple windows
        // are off. Nothing in this method turns them back on.
        if (webViewActivity.nestView != null) {
            WebSettings settings = webViewActivity.nestView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setSupportMultipleWindows(false);
        }
        // The scroll position is kept only for pages whose URL ends with "facebook.com". Every
        // other page saves 0.
        int i;
        if (TextUtils.isEmpty(webViewActivity.pageUrl)
                || !webViewActivity.pageUrl.endsWith("facebook.com")) {
            i = 0;
        } else {
            i = webViewActivity.nestView.getScrollY();
        }
        webViewActivity.savedScrollY = i;
        // Statuses 4 and 5 use the image video layout. Statuses 0, 1 and 2 use the full layout.
        if (webViewActivity.bookmarkStatus == 4
                || webViewActivity.bookmarkStatus == 5) {
            webViewActivity.videoFrame = (WebVideoFrame) View.inflate(webViewActivity, R.layout.web_video_image, null);
        } else {
            webViewActivity.videoFrame = (WebVideoFrame) View.inflate(webViewActivity, R.layout.web_video_full, null);
        }
        webViewActivity.updateFullScreen(false, false, true);
        // setDecorFitsSystemWindows exists only from API 30, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            webViewActivity.getWindow().setDecorFitsSystemWindows(false);
        }
        if (webViewActivity.brightView != null) {
            webViewActivity.brightView.setFilterColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = webViewActivity.getWindow();
            if (window != null) {
                MainUtil.setSystemBar(window, true, true);
                // The bar colors are written only when they differ from black, which avoids a
                // redundant window update.
                if (window.getStatusBarColor() != Color.BLACK) {
                    window.setStatusBarColor(Color.BLACK);
                }
                if (window.getNavigationBarColor() != Color.BLACK) {
                    window.setNavigationBarColor(Color.BLACK);
                }
            }
        }
        // Final locals are captured for the video frame setup and its listener.
        final WebVideoFrame webVideoFrame = webViewActivity.videoFrame;
        final MyBrightRelative myBrightRelative2 = webViewActivity.brightView;
        final WebNestView nestView = webViewActivity.nestView;
        webViewActivity.getTabTitle(nestView, webViewActivity.currentUrl);

        webVideoFrame.setVideoView(webViewActivity, myBrightRelative2, nestView, video, callback,
                webViewActivity.bookmarkStatus, new WebVideoFrame.VideoFrameListener() {
                    @Override
                    public void onVideoHide() {
                    }
                });
        // Auto-rotate is turned on only when castReady is set. YouTube videos (status 2) never get
        // it here.
        if (webViewActivity.castReady && webViewActivity.bookmarkStatus != 2) {
            webViewActivity.videoFrame.setAutoRotate(true);
        }
    }

    /**
     * Returns true only when a camera, microphone or geolocation request was recognised, and false
     * otherwise. It does nothing while another permission dialog (bottomDialog6) is open or there
     * is no web view.
     */
    public static boolean handlePermissionRequest(final WebViewActivity webViewActivity, final PermissionRequest permissionRequest,
                                                   final String url, final GeolocationPermissions.Callback geoCallback) {
        if (webViewActivity.nestView == null || webViewActivity.bottomDialog6 != null) {
            return false;
        }
        webViewActivity.dismissBottomDialog2();
        webViewActivity.resolvePermission(0, false);

        // Every flag is reset first, so nothing from an earlier request carries over.
        webViewActivity.hasVideoCapture = false;
        webViewActivity.hasAudioCapture = false;
        webViewActivity.hasGeoLocation = false;
        webViewActivity.hasProtectedMedia = false;
        webViewActivity.hasMidiPermission = false;
        webViewActivity.hasDownload = false;
        webViewActivity.hasPermissionRequest = false;
        webViewActivity.hasBackgroundPlay = false;
        webViewActivity.hasNotification = false;
        webViewActivity.audioPermissionState = 0;
        webViewActivity.videoPermissionState = 0;

        // A PermissionRequest takes precedence. Geolocation is considered only when there is no
        // request, a callback is given and the origin is non-empty. Resources other than video and
        // audio capture are ignored.
        if (permissionRequest != null) {
            String[] resources = permissionRequest.getResources();
            if (resources != null && resources.length > 0) {
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                        webViewActivity.hasVideoCapture = true;
                    } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        webViewActivity.hasAudioCapture = true;
                    }
                }
            }
        } else if (geoCallback != null && !TextUtils.isEmpty(url)) {
            webViewActivity.hasGeoLocation = true;
        }

        if (!webViewActivity.hasVideoCapture
                && !webViewActivity.hasAudioCapture
                && !webViewActivity.hasGeoLocation) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
            }
        }.start();
        return true;
    }

    /**
     * Sets display mode 2, turns off auto-hide and forgets the page title and base URL.
     */
    public static void resetWebState(final WebViewActivity webViewActivity) {
        webViewActivity.displayMode = 2;
        webViewActivity.isAutoHide = false;
        webViewActivity.pageTitle = null;
        webViewActivity.baseUrl = null;
        if (webViewActivity.nestView != null) {
            webViewActivity.nestView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Item ids 0 to 5. Any other id is ignored, as is any call when there is no web view.
     */
    public static void handleContextMenuItem(final WebViewActivity webViewActivity, int itemId) {
        if (webViewActivity.nestView == null) {
            return;
        }
        switch (itemId) {
            case 0:
                String url0 = webViewActivity.nestView.getUrl();
                if (!TextUtils.isEmpty(url0) && url0.startsWith("file:///")
                        && !TextUtils.isEmpty(webViewActivity.nestView.getFileUrl())) {
                    url0 = webViewActivity.nestView.getFileUrl();
                }
                if (TextUtils.isEmpty(url0)) {
                    MainUtil.showToast(webViewActivity.context, R.string.empty);
                } else {
                    MainUtil.copyText(webViewActivity.context, "Copied URL", url0);
                }
                return;
            case 1:
                String url1 = webViewActivity.nestView.getUrl();
                if (!TextUtils.isEmpty(url1) && url1.startsWith("file:///")
                        && !TextUtils.isEmpty(webViewActivity.nestView.getFileUrl())) {
                    url1 = webViewActivity.nestView.getFileUrl();
                }
                if (TextUtils.isEmpty(url1)) {
                    MainUtil.showToast(webViewActivity.context, R.string.empty);
                } else {
                    webViewActivity.albumSaved = MainUtil.shareUrl(webViewActivity, url1,
                            webViewActivity.nestView.getTitle());
                }
                return;
            case 2:
                String query = MainUtil.getClipText(webViewActivity.context);
                if (TextUtils.isEmpty(query)) {
                    MainUtil.showToast(webViewActivity.context, R.string.empty);
                } else {
                    // The clip text is visible in pendingUrl5 only during the setSearchMode call,
                    // and is cleared right after.
                    webViewActivity.pendingUrl5 = query;
                    webViewActivity.setSearchMode(true);
                    webViewActivity.pendingUrl5 = null;
                }
                return;
            case 3:
                String url3 = MainUtil.getClipText(webViewActivity.context);
                if (TextUtils.isEmpty(url3)) {
                    MainUtil.showToast(webViewActivity.context, R.string.empty);
                } else {
                    webViewActivity.loadUrlWithTitle(url3, null);
                }
                return;
            case 4:
                String url4 = webViewActivity.nestView.getUrl();
                if (!TextUtils.isEmpty(url4) && url4.startsWith("file:///")
                        && !TextUtils.isEmpty(webViewActivity.nestView.getFileUrl())) {
                    url4 = webViewActivity.nestView.getFileUrl();
                }
                // Unlike items 0 and 1, an empty URL is passed on without a toast.
                webViewActivity.showOpenAppDialog(url4);
                return;
            case 5:
                if (webViewActivity.isBusy) {
                    return;
                }
                if (webViewActivity.hasOpenDialog()) {
                    return;
                }
                // At most one certificate dialog exists, and its field is cleared when it is
                // dismissed.
                webViewActivity.dismissCertiDialog();
                webViewActivity.certiDialog = new DialogWebCerti(webViewActivity, webViewActivity.nestView);
                webViewActivity.certiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        webViewActivity.certiDialog = null;
                    }
                });
                webViewActivity.certiDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Returns early while a preview is already open, so only one is shown at a time.
     */
    public static void showPreviewDialog(final WebViewActivity webViewActivity, String url, String title, boolean isAdShown) {
        if (webViewActivity.nestView == null || webViewActivity.isBusy || webViewActivity.previewDialog != null) {
            return;
        }
        webViewActivity.dismissPreviewDialog();
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(webViewActivity.context, R.string.invalid_url);
            return;
        }
        // isAdShown is stored only after the URL check passes.
        webViewActivity.isAdShown = isAdShown;

        // The referrer comes from the web view for this URL, falling back to currentUrl when that
        // is empty.
        String dest = webViewActivity.nestView.getRefUrl(url);
        if (TextUtils.isEmpty(dest)) {
            dest = webViewActivity.currentUrl;
        }
        webViewActivity.previewDialog = new DialogPreview(webViewActivity, url, dest, null, title,
                new DialogPreview.DialogPreviewListener() {
                    @Override
                    public void onApply(String appPackage) {
                        webViewActivity.dismissPreviewDialog();
                    }
                });
        webViewActivity.previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webViewActivity.previewDialog = null;
            }
        });
        webViewActivity.previewDialog.show();
    }


    /**
     * tabBarBusy is cleared on every path. It clears at once when the tab bar views or list are
     * missing, and otherwise 300 ms later, after the bar has scrolled.
     */
    public final void updateTabBar(int selectedIndex) {
        if (tabRecycler == null || tabBarAdapter == null || tabItems == null) {
            tabBarBusy = false;
            return;
        }
        tabBarAdapter.setList(tabItems, currentTabIndex, selectedIndex);

        tabRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTabBar(0, true);
                tabBarBusy = false;
            }
        }, 300);
    }

    /**
     * The field is nulled even when the dialog was not showing.
     */
    public final void dismissDownPageDialog() {
        if (downPageDialog != null && downPageDialog.isShowing()) {
            downPageDialog.dismiss();
        }
        downPageDialog = null;
    }

    /**
     * The field is nulled even when the dialog was not showing.
     */
    public final void dismissBookEditDialog() {
        if (bookEditDialog != null && bookEditDialog.isShowing()) {
            bookEditDialog.dismiss();
        }
        bookEditDialog = null;
    }

    /**
     * Menu ids 1 to 10. Every branch except 10, and 9 with an empty argument, closes the link menu
     * first.
     */
    public final void runMenuAction(int menuId, String targetUrl, String url) {
        switch (menuId) {
            case 1:
                dismissUrlLink();
                showWebDialog(targetUrl, 0);
                return;
            case 2:
                dismissUrlLink();
                loadUrlWithTitle(targetUrl, currentUrl);
                return;
            case 3:
                dismissUrlLink();
                openUrl(null, targetUrl, true, PrefTts.tabBackground);
                return;
            case 4:
                dismissUrlLink();
                addTabWithUrl(targetUrl);
                return;
            case 5:
                dismissUrlLink();
                pendingAddTab = targetUrl;

                // Runs off the main thread. It counts the tabs of the mode being switched to, adds
                // the link there as a new last tab, and then flips the mode.
                new Thread() {
                    @Override
                    public void run() {
                        // The link is handed over through pendingAddTab. It is read into a local
                        // and the field is cleared at once, so a later menu action starts from an
                        // empty field.
                        String pendingAddtab = pendingAddTab;
                        Cursor cursor = null;
                        pendingAddTab = null;

                        // The new tab goes to the opposite mode. Adding from secret mode targets
                        // normal tabs, and adding from normal mode targets secret tabs.
                        boolean isPrivate = !PrefSync.secretMode;
                        Context context = WebViewActivity.this.context;
                        int tabCount;
                        if (context == null) {
                            tabCount = 0;
                        } else {
                            // _secret is stored as "1" or "0". Only rows of the target mode are
                            // counted.
                            String[] args = {isPrivate ? "1" : "0"};
                            try {
                                cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                                        "DbBookTab2_table", null, "_secret=?", args, null);
                                if (cursor != null) {
                                    // The count becomes the new tab's index, so the tab is
                                    // appended. With 3 tabs already stored, the new one gets index
                                    // 3. A null cursor or a failed query gives 0.
                                    tabCount = cursor.getCount();
                                } else {
                                    tabCount = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tabCount = 0;
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        WebTabAdapter.WebTabItem item2 = new WebTabAdapter.WebTabItem();
                        // The id is chosen against tabItems, which holds the tabs of the mode that
                        // is currently shown.
                        item2.tabId = DbBookTab.newTabId(tabItems);
                        item2.tabIndex = tabCount;
                        item2.url = pendingAddtab;
                        item2.title = getItemTitle(WebViewActivity.this.context, item2);
                        item2.tabType = PrefWeb.tabType;
                        DbBookTab.addTab(WebViewActivity.this.context, item2, isPrivate);

                        // Leaving secret mode: the new normal tab becomes the current one, and the
                        // flipped mode is saved before the reload.
                        if (PrefSync.secretMode) {
                            PrefSync.normalIndex = tabCount;
                            PrefSync.secretMode = isPrivate;
                            PrefSync.saveSecret(WebViewActivity.this.context, PrefSync.secretSync);
                            // UI work must go back to the main thread. If the handler is gone, the
                            // mode is still saved but nothing is reloaded.
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCurrentTab(currentUrl, true, false);
                                }
                            });
                            return;
                        }

                        // Entering secret mode: the new secret tab is made current before any lock
                        // check.
                        PrefSync.secretIndex = tabCount;

                        // A secret lock counts only when a lock type is set and its use is on. In
                        // that case the mode is not flipped here, and the unlock state is reset
                        // first.
                        boolean useSecret = PrefSecret.secretLockType != 0 && PrefSecret.secretLockUse;
                        if (useSecret) {
                            PrefSync.setUnlocked(WebViewActivity.this.context, false);
                            launchFileSelect();
                        } else {
                            PrefSync.secretMode = isPrivate;
                            PrefSync.saveSecret(WebViewActivity.this.context, PrefSync.secretSync);
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCurrentTab(currentUrl, true, false);
                                }
                            });
                        }
                    }
                }.start();
                return;
            case 6:
                dismissUrlLink();
                MainUtil.copyText(context, "Copied URL", targetUrl);
                return;
            case 7:
                dismissUrlLink();
                albumSaved = MainUtil.shareUrl(this, targetUrl, url);
                return;
            case 8:
                dismissUrlLink();
                int lockType = PrefSecret.linkLockType;
                if (lockType == 0) {
                    showBlockLink(targetUrl);
                    return;
                }
                // The link is kept in pendingQuery until the pass screen started with request code
                // 2 returns. Lock type 0 skips the pass screen.
                pendingQuery = targetUrl;
                Intent intent = MainUtil.getPassIntent(context, lockType);
                intent.putExtra("EXTRA_PASS", 2);
                intent.putExtra("EXTRA_TYPE", 2);
                startActivityWithPref(intent, 2);
                return;
            case 9:
                // Copies the third argument, not the link. An empty value only shows a toast and
                // leaves the menu open.
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(context, R.string.save_empty);
                    return;
                } else {
                    dismissUrlLink();
                    MainUtil.copyText(context, "Copied Title", url);
                    return;
                }
            case 10:
                showOpenAppDialog(targetUrl);
                return;
            default:
                return;
        }
    }

    /**
     * The body listener is installed only in hand mode. Otherwise any earlier listener is removed.
     */
    public final void setBodyListener() {
        if (brightView == null) {
            return;
        }
        if (PrefTts.handMode) {
            brightView.setListener(new MyBrightRelative.BodyListener() {
                @Override
                public void onBodyTouch() {
                    // Touches count only in portrait layout. The first counted touch also turns
                    // off the hand-mode notice for good.
                    if (!isPortraitLayout()) {
                        return;
                    }
                    if (PrefTts.handNoti) {
                        PrefTts.handNoti = false;
                        PrefSet.saveBoolean(context, 12, "mHandNoti", false);
                    }
                    if (PrefTts.handMode) {
                        exitHandMode();
                    }
                }

                @Override
                public void onBodyChanged() {
                    if (!PrefTts.handMode) {
                        return;
                    }
                    if (webCoord == null) {
                        return;
                    }
                    // The layout is updated on a later pass. Hand mode, the video frame and
                    // picture-in-picture are checked again there because they can change before
                    // the post runs.
                    webCoord.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!PrefTts.handMode) {
                                return;
                            }
                            if (videoFrame != null || pipBuilder != null) {
                                return;
                            }
                            if (brightView == null) {
                                return;
                            }
                            boolean isPortrait = isPortraitLayout();

                            updateThemeMargin(isPortrait);
                            if (brightLayout != null) {
                                brightLayout.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            brightView.setListener(null);
        }
    }
}
