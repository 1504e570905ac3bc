package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

/**
 * Web screen holding the tab list, the current page frame and its dialogs. Tab removal changes
 * tabItems, currentTabIndex and the saved order together under tabLock.
 */
public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public boolean isRtl;
    public PopupMenu mainPopupMenu;
    public MyFadeRelative fadeView;
    public String lastSearchUrl;
    public ViewPager pager;
    public PopupMenu extraPopupMenu;
    public PictureInPictureParams.Builder pipBuilder;
    public String lastFindText;
    public MyButtonImage backButton;
    public MyIconView backIcon;
    public String lastTitleText;
    public MyButtonImage forwardButton;
    public String lastLinkText;
    public TextView titleView;
    public View contentView;
    public MyIconView forwardIcon;
    public MyDialogBottom listDialog;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public PopupMenu popupMenu2;
    public View bottomBarView;
    public EditText searchEdit;
    public QuickSchEdit quickSchEdit;
    public int topOffset;
    public DialogEditText editTextDialog;
    public MyDialogBottom jsAlertDialog;
    public boolean hasError;
    public View fullscreenView;
    public MyTextFast titleText;
    public boolean isKeyboardShown;
    public int bottomOffset;
    public DialogWebBookEdit bookEditDialog;
    public JsResult jsResult;
    public boolean hasLoaded;
    public View bottomBarFrame;
    public boolean isSchEdit;
    public MyDialogBottom noticeDialog;
    public String currentUrl;
    public boolean isMediaPaused;
    public SearchTask searchTask;
    public MyDialogBottom bookmarkBottomDialog;
    public List<String> urlList;
    public MyProgressBar progressBar;
    public boolean isDestroying;
    public WebNestFrame nestFrame;
    public boolean isPaused;
    public WebNestView nestView;
    public int loadProgress;
    public MySwipeRefreshLayout swipeLayout;
    public DialogSetDown downDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isFullscreenRequested;
    public int currentTabIndex;
    public DialogWebSelect webSelectDialog;
    public boolean isBackPending;
    public DialogMenuMain menuMainDialog;
    public int currentGroupIndex;
    public int captureMode;
    public DialogCapture captureDialog;
    public boolean isTabBarShown;
    public boolean isShortcutPage;
    public boolean isAddrShown;
    public boolean isBottomShown;
    public RecyclerView tabBarList;
    public boolean isHomeLoaded;
    public DialogTransLang transLangDialog;
    public DialogTabMain tabMainDialog;
    public String pendingUrl;
    public MyDialogBottom moreDialog;
    public WebTabBarAdapter tabBarAdapter;
    public boolean wasZoneEnabled;
    public boolean isTabBarTop;
    public boolean isDarkTheme;
    public WebTabBarSubView tabBarSubView;
    public boolean isHomeUrl;
    public DialogLoadEmg loadEmgDialog;
    public boolean isSearchShown;
    public DialogLoadBmg loadBmgDialog;
    public MyBrightRelative brightView;
    public String currentTitle;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public String currentHost;
    public MyBarFrame barFrame;
    public MySnackbar snackbar;
    public boolean isLoaded;
    public WebNestView fullNestView;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText textSizeDialog;
    public boolean isUiVisible;
    public boolean isInternal;
    public int barColor;
    public Context appContext;
    public MyAddrView addrView3;
    public DialogSetGesture gestureDialog;
    public GestureDetector gestureDetector;
    public DialogSetUrl urlDialog;
    /**
     * Held while tabs are removed so the list, the current index and the saved order change as one
     * step.
     */
    public final Object tabLock = new Object();

    public final void destroyFullNestView() {
        if (fullNestView == null) {
            return;
        }
        // Finishes a running progress bar so it does not stay partly filled after the view is
        // gone.
        if (!progressBar.isDone) {
            updateProgress(100);
        }
        if (brightView != null) {
            brightView.removeView(fullNestView);
        }
        // Clients and the download listener are cleared before destroy so the destroyed view no
        // longer calls back into this activity.
        fullNestView.setWebViewClient(null);
        fullNestView.setWebChromeClient(null);
        fullNestView.setDownloadListener(null);
        fullNestView.destroy();
        fullNestView = null;
    }

    @TargetApi(26)
    public final void enterPipMode(boolean enter) {
        if (context == null) {
            return;
        }
        // The middle button shows the action it will perform: play while media is paused, pause
        // while it plays.
        boolean paused = isMediaPaused;
        String packageName = context.getPackageName();
        Intent frwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
        // Each broadcast is limited to this app's package. The three request codes 0, 1 and 2 keep
        // the pending intents separate.
        frwdIntent.setPackage(packageName);
        PendingIntent frwdPending = PendingIntent.getBroadcast(context, 0, frwdIntent, MainUtil.getPendingFlags());
        Intent playIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
        playIntent.setPackage(packageName);
        PendingIntent playPending = PendingIntent.getBroadcast(context, 1, playIntent, MainUtil.getPendingFlags());
        Intent ffwdIntent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
        ffwdIntent.setPackage(packageName);
        PendingIntent ffwdPending = PendingIntent.getBroadcast(context, 2, ffwdIntent, MainUtil.getPendingFlags());
        int playIcon;
        String playTitle;
        if (paused) {
            playIcon = R.drawable.baseline_play_arrow_white_24;
            playTitle = "play";
        } else {
            playIcon = R.drawable.baseline_pause_white_24;
            playTitle = "pause";
        }
        // RTL 레이아웃에서는 되감기와 빨리감기 아이콘을 서로 바꾼다
        int frwdIcon = R.drawable.baseline_fast_forward_white_24;
        int ffwdIcon = R.drawable.baseline_fast_rewind_white_24;
        if (!isRtl) {
            frwdIcon = R.drawable.baseline_fast_rewind_white_24;
            ffwdIcon = R.drawable.baseline_fast_forward_white_24;
        }
        Icon frwd = Icon.createWithResource(context, frwdIcon);
        Icon play = Icon.createWithResource(context, playIcon);
        Icon ffwd = Icon.createWithResource(context, ffwdIcon);
        ArrayList<RemoteAction> actions = new ArrayList<>();
        actions.add(new RemoteAction(frwd, "frwd", "frwd", frwdPending));
        actions.add(new RemoteAction(play, playTitle, playTitle, playPending));
        actions.add(new RemoteAction(ffwd, "ffwd", "ffwd", ffwdPending));
        pipBuilder = new PictureInPictureParams.Builder();
        pipBuilder.setActions(actions);
        // 1000:700 is a 10:7 landscape window.
        pipBuilder.setAspectRatio(new Rational(1000, 700));
        try {
            // With enter false the params are only applied to the current window, for example to
            // refresh the play or pause button.
            if (enter) {
                enterPictureInPictureMode(pipBuilder.build());
            } else {
                setPictureInPictureParams(pipBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showUrlDialog(boolean bookEdit) {
        if (nestView == null) {
            return;
        }
        if (isDestroying) {
            return;
        }
        if (isBlocked()) {
            return;
        }
        hideUrlDialog();
        boolean isMenu = false;
        // The extra menu is offered only on Android 10 and later, only outside bookmark editing,
        // and only for https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !bookEdit) {
            String url = nestView != null ? nestView.getUrl() : null;
            isMenu = !TextUtils.isEmpty(url) && url.startsWith("https://");
        }
        urlDialog = new DialogSetUrl(this, bookEdit, isMenu, position -> {
            hideUrlDialog();
            if (!bookEdit) {
                WebViewActivity.handleContextMenuItem(WebViewActivity.this, position);
                return;
            }
            // Bookmark-edit positions: 0 edits the bookmark, 1 the quick search entry, 2 the
            // shortcut, 3 sets the current page as home.
            if (position == 0) {
                showBookEdit();
            } else if (position == 1) {
                WebViewActivity.showQuickEditDialog(WebViewActivity.this, null);
            } else if (position == 2) {
                showEditShortDialog();
            } else if (position == 3) {
                String url = getCurrentUrl(true);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The home page is saved only when it changes, but the toast is shown either way.
                if (!url.equals(PrefWeb.homePage)) {
                    PrefWeb.homePage = url;
                    PrefSet.setValue(context, 14, "mHomePage3", url);
                }
                MainUtil.showToast(context, R.string.setted);
            }
        });
        urlDialog.setOnDismissListener(dialog -> hideUrlDialog());
        urlDialog.show();
    }

    public final String getPageUrl() {
        if (isShortcutPage || TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        // urlType 2 shows the tab title in place of the address.
        if (PrefPdf.urlType == 2) {
            return getTabTitle(nestView, currentUrl);
        }
        return MainUtil.getDisplayUrl(isShortcutPage ? null : currentUrl, true);
    }

    public final void hideLoadBmgDialog() {
        // The field is cleared even when the dialog was not showing, so a stale dialog is never
        // reused.
        if (loadBmgDialog != null && loadBmgDialog.isShowing()) {
            loadBmgDialog.dismiss();
        }
        loadBmgDialog = null;
    }

    public final void dismissMainPopup() {
        if (mainPopupMenu != null) {
            mainPopupMenu.dismiss();
            mainPopupMenu = null;
        }
    }

    public final void releaseViews() {
        if (fadeView != null) {
            if (brightView != null) {
                brightView.removeView(fadeView);
            }
            fadeView.release();
            fadeView = null;
        }
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (forwardButton != null) {
            forwardButton.release();
            forwardButton = null;
        }
        pager = null;
        titleView = null;
        contentView = null;
        bottomBarView = null;
        fullscreenView = null;
        bottomBarFrame = null;
    }

    public final void updateWebLayout(boolean hideTopBar, int topMargin, int bottomMargin, boolean behavior) {
        if (brightView == null || nestFrame == null) {
            return;
        }
        // Below Android 11 the status bar space is reserved by padding. It is zero when the top
        // bar is hidden, the status bar is hidden or overlaid, or a video frame is open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int i = 0;
            if (!hideTopBar && PrefWeb.showStatus && !PrefWeb.statusOverlay && videoFrame == null) {
                i = MainUtil.getStatusBarHeight(context, getWindow());
            }
            if (brightView.getPaddingTop() != i) {
                brightView.setPadding(0, i, 0, 0);
            }
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
        if (params == null) {
            return;
        }
        // The scroll behavior is attached only when the top bar is shown and behavior is
        // requested. Otherwise the translation is reset so the frame is not left shifted by a
        // removed behavior.
        if (hideTopBar) {
            nestFrame.setTranslationY(0.0f);
            params.setBehavior(null);
        } else if (behavior) {
            params.setBehavior(new MyBehaviorWebTop(context, nestFrame, barFrame));
        } else {
            nestFrame.setTranslationY(0.0f);
            params.setBehavior(null);
        }
        // Unchanged margins skip the relayout and the margin callback.
        if (params.topMargin == topMargin && params.bottomMargin == bottomMargin) {
            return;
        }
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        nestFrame.requestLayout();
        nestFrame.onMarginChanged();
    }

    public final void showTabDeleteDialog(int index) {
        if (isDestroying) {
            return;
        }
        if (isBlocked()) {
            return;
        }
        hideDeleteDialog();
        WebTabAdapter.WebTabItem item = getTabItem2(index);
        if (item == null) {
            return;
        }
        long groupId = item.groupId;
        // Tabs with group id 0 are not in a group, so there is no group to delete.
        if (groupId == 0) {
            return;
        }
        clearPendingViews();
        View view = View.inflate(this, R.layout.dialog_delete_book, null);
        MyRoundImage iconView = view.findViewById(R.id.icon_view);
        TextView nameView = view.findViewById(R.id.name_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDark) {
            nameView.setTextColor(-328966);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(-328966);
        } else {
            nameView.setTextColor(-16777216);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(-14784824);
        }
        String title = item.groupName;
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.group_title);
        }
        iconView.setImageResource(WebTabBarAdapter.getGroupIcon(item.groupColor, 0));
        nameView.setText(title);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyView.setEnabled(false);
                synchronized (tabLock) {
                    // 같은 그룹에 속한 탭을 모두 삭제
                    for (int k = tabItems.size() - 1; k >= 0; k--) {
                        WebTabAdapter.WebTabItem tab = tabItems.get(k);
                        if (tab == null || tab.groupId != groupId) {
                            continue;
                        }
                        DbBookTab.deleteTab(context, tab.tabId);
                        tabItems.remove(k);
                        // Every removal at or before the current tab moves the current tab one
                        // place left. The index is never lowered below 0.
                        if (k <= currentTabIndex && currentTabIndex > 0) {
                            currentTabIndex--;
                        }
                    }
                    saveTabIndex(true);
                    saveTabOrder(tabItems);
                }
                hideDeleteDialog();
                // Deleting the last group that held every tab leaves no tabs, so the web screen is
                // closed instead of selecting one.
                if (tabItems.isEmpty()) {
                    closeWeb(false);
                    return;
                }
                selectTab();
                updateTabBar(2, true);
            }
        });
        bookmarkBottomDialog = new MyDialogBottom(this);
        bookmarkBottomDialog.setContentView(view);
        bookmarkBottomDialog.setOnDismissListener(dialog -> hideDeleteDialog());
        bookmarkBottomDialog.show();
    }

    /**
     * The argument only has to be non-empty. The type comes from currentUrl: 1 for https, 2 for
     * file, else 0.
     */
    public final int getUrlType(String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.startsWith("https://")) {
                return 1;
            }
            if (currentUrl.startsWith("file://")) {
                return 2;
            }
        }
        return 0;
    }

    public final void hideLoadEmgDialog() {
        if (loadEmgDialog != null && loadEmgDialog.isShowing()) {
            loadEmgDialog.dismiss();
        }
        loadEmgDialog = null;
    }

    public final void dismissTabPopup() {
        if (popupMenu2 != null) {
            popupMenu2.dismiss();
            popupMenu2 = null;
        }
    }

    public final void hideTabBarSubView() {
        if (tabBarSubView != null) {
            if (brightView != null) {
                brightView.removeView(tabBarSubView);
            }
            tabBarSubView.release();
            tabBarSubView = null;
        }
    }

    public final boolean handleBackPress() {
        WebNestFrame closedFrame = null;
        lastSearchUrl = null;
        lastFindText = null;
        lastTitleText = null;
        lastLinkText = null;
        updateNaviVisibility(true, true);
        if (nestView == null) {
            return false;
        }
        // Order of fallbacks: page history, then the kept back frame (frameBack only), then the
        // last-page notice, then home exit, then closing the tab.
        boolean canBack = nestView.canGoBack();
        if (PrefZtwo.frameBack && !canBack) {
            if (nestFrame.hasBackItem()) {
                isHomeUrl = false;
                switchNestPage(4, true);
                return true;
            }
        } else if (canBack) {
            isHomeUrl = false;
            nestView.goBack();
            return true;
        }
        // 마지막 페이지 알림
        if (PrefMain.lastNoti && !isHomeUrl) {
            if (PrefMain.lastNotiTab) {
                // While the frame is busy the press is recorded in isBackPending and reported as
                // unhandled.
                if (nestFrame.isBusy) {
                    isBackPending = true;
                    return false;
                }
                WebTabAdapter.WebTabItem item = getTabItem(currentTabIndex);
                if (item == null) {
                    return false;
                }
            }
            isHomeUrl = true;
            MainUtil.showToast(context, R.string.last_page_noti);
            return true;
        }
        if (nestFrame.isBusy) {
            isBackPending = true;
            return false;
        }
        // With homeExit on, back on the home page is left unhandled instead of closing the tab.
        if (PrefTts.homeExit && MainUtil.isSameUrl(currentUrl, PrefWeb.homePage)) {
            return false;
        }
        boolean inOut = !isInternal;
        // 현재 탭을 닫고 이전 탭으로 이동
        if (nestView != null) {
            WebTabAdapter.WebTabItem item = getTabItem(currentTabIndex);
            if (item != null) {
                hideAddrView();
                // With the close animation, nothing is closed here while currentGroupIndex is
                // nonzero, before or after the two restore calls.
                if (inOut && PrefAlbum.closeAnim) {
                    if (currentGroupIndex != 0) {
                        return true;
                    }
                    restoreTabSelection(isRtl ? nestView.getWidth() - 0.5f : 0.5f, 2, false);
                    restoreTabSelection(0.0f, 2, true);
                    if (currentGroupIndex != 0) {
                        return true;
                    }
                }
                nestView.onPause();
                nestFrame.setExternal(false);
                // The frame is detached from the layout before it is kept for undo or released.
                webCoord.removeView(nestFrame);
                // With keepClosed the frame and its tab item are kept so the snackbar can restore
                // the tab. Otherwise the frame is released now.
                if (PrefWeb.keepClosed) {
                    closedFrame = nestFrame;
                    closedFrame.setBackItem(item);
                } else {
                    nestFrame.releaseFrame(null);
                }
                if (!progressBar.isDone) {
                    updateProgress(100);
                }
                DbBookTab.deleteTab(context, item.tabId);
                synchronized (tabLock) {
                    tabItems.remove(currentTabIndex);
                    // Closing the tab at index 0 leaves currentTabIndex at -1 before selectTab
                    // runs.
                    currentTabIndex -= 1;
                    saveTabIndex(true);
                    saveTabOrder(tabItems);
                }
                selectTab();
                updateTabBar(1, true);
                if (closedFrame != null) {
                    showUndeleteSnackbar(closedFrame);
                }
                return true;
            }
        }
        return false;
    }

    public final void showTabListDialog() {
        if (gestureDetector == null) {
            return;
        }
        if (nestView == null) {
            return;
        }
        if (isDestroying) {
            return;
        }
        if (isBlocked()) {
            return;
        }
        dismissTabMainDialog();
        clearPendingViews();
        // The zone state is recorded before the dialog opens so the dismiss listener can tell
        // whether it was changed inside the dialog.
        wasZoneEnabled = PrefZone.zoneEnabled;
        isDarkTheme = wasZoneEnabled && PrefZone.zoneType == 0;
        // The page is paused only for the full list dialog. It is resumed on dismiss in either
        // case.
        if (!wasZoneEnabled) {
            finishActionMode();
            isPaused = true;
            nestView.onPause();
        }
        saveTabThumbnail(true);
        tabMainDialog = new DialogTabMain(this, tabItems, isRtl, new DialogTabMain.ListTabListener() {
            @Override
            public void onTabSelected(int index, boolean sync) {
                dismissTabMainDialog();
                // Selecting a tab in the mode already shown just switches tabs. Otherwise the
                // index is stored for the target mode, the mode is saved and the tab list is
                // reloaded.
                if (PrefSync.isSecret == sync) {
                    selectTabAt(index, false);
                    return;
                }
                if (sync) {
                    PrefSync.secretIndex = index;
                } else {
                    PrefSync.normalIndex = index;
                }
                PrefSync.isSecret = sync;
                PrefSync.save(context, PrefSync.prefMode);
                loadCurrentTab(null, true, false);
            }

            @Override
            public void onSyncChanged(boolean sync) {
                dismissTabMainDialog();
                if (PrefSync.isSecret == sync) {
                    // Choosing the mode already shown reopens the start page of the current
                    // address.
                    boolean isFailed = openUrl(null, getStartUrl(currentUrl), true, false);
                    setQuickSearchEnabled(isFailed);
                    return;
                }
                PrefSync.isSecret = sync;
                PrefSync.save(context, PrefSync.prefMode);
                loadCurrentTab(null, true, false);
            }

            @Override
            public void onTabsChanged(List<WebTabAdapter.WebTabItem> tabs, int index) {
                if (tabs == null || tabs.isEmpty()) {
                    closeWeb(false);
                    return;
                }
                tabItems = tabs;
                currentTabIndex = index;
                selectTab();
                updateTabBar(2, true);
            }

            @Override
            public void onAdapterChanged() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.e();
                }
            }
        });
        tabMainDialog.setOnDismissListener(dialog -> {
            if (nestView != null) {
                nestView.onResume();
            }
            dismissTabMainDialog();
            boolean isZone = PrefZone.zoneEnabled;
            boolean isDarkTheme = isZone && PrefZone.zoneType == 0;
            // If the zone setting or its dark type changed while the dialog was open, the matching
            // dialog style is reopened.
            if (isZone != wasZoneEnabled
                    || isDarkTheme != this.isDarkTheme) {
                if (isZone) {
                    showTabMiniDialog();
                } else {
                    showTabListDialog();
                }
            } else if (brightView != null) {
                brightView.post(() -> updateBarColors(getCurrentViewOffset(), getViewTopOffset()));
            }
            if (castButton != null) {
                updateCastMiniControl();
            }
        });
        if (castButton != null) {
            updateCastMiniControl();
        }
        tabMainDialog.show();
    }

    // 주소에서 호스트 다음의 경로 부분을 반환
    public final String getUrlPath() {
        if (PrefPdf.urlType != 0) {
            return null;
        }
        if (isShortcutPage) {
            return null;
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        int indexOf = currentUrl.indexOf("://");
        if (indexOf == -1) {
            return null;
        }
        int length = currentUrl.length();
        int i = indexOf + 3;
        if (i >= length) {
            return null;
        }
        int indexOf2 = currentUrl.indexOf("/", i);
        if (indexOf2 == -1) {
            return null;
        }
        if (indexOf2 == i) {
            i++;
            if (i >= length) {
                return null;
            }
            indexOf2 = currentUrl.indexOf("/", i);
            if (indexOf2 == -1) {
                return null;
            }
        }
        if (indexOf2 <= i || indexOf2 + 1 >= length) {
            return null;
        }
        return currentUrl.substring(indexOf2);
    }
}
