package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebTrnsView;
import java.util.List;

/**
 * Browser activity. Back handling and configuration changes treat each non-null dialog or overlay
 * field as currently open, so these fields must be reset to null when their view goes away.
 */
public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.appVersion;

    public MyBarFrame barFrame;
    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public WebNestView fullNestView;
    public MyIconView iconView;
    public MyAddrView addrView;

    public QuickSearch quickSearch;
    public QuickSchEdit quickSchEdit;

    public QuickSubView quickSubView;
    public TabDragHelper tabDragHelper;
    public RecyclerView tabRecycler;

    public MyCoverView coverView;
    public WebHandView handView;

    public String anchorUrl;
    public String pageTitle;
    public String baseUrl;

    public String currentUrl;

    public boolean isShortcutPage;

    public WebHmgDialog hmgDialog;

    public String lastTitle;

    public DialogWebBookList bookListDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogListBook listBookDialog;
    public DialogMenuList menuListDialog;
    public DialogPopupMenu popupMenuDialog;
    public PopupMenu popupMenu2;

    public DialogPreview previewDialog;
    public DialogPreImage preImageDialog;
    public DialogSetTrans transDialog;
    public DialogCapture captureDialog;

    public DialogDownUrl downUrlDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogViewTrans viewTransDialog;
    public DialogViewRead viewReadDialog;

    public DialogViewSrc viewSrcDialog;
    public DialogBlockLink blockLinkDialog;
    public DialogBlockImage blockImageDialog;

    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;

    public DialogVideoList videoListDialog;
    public DialogSeekWebText seekTextDialog;
    public DialogSetFull fullDialog;

    public DialogSetUseTts setUseTtsDialog;
    public DialogSetDown setDownDialog;
    public DialogSetAdblock adblockDialog;
    public DialogSetGesture gestureDialog;
    public DialogSetJava javaDialog;

    public MediaRouteButton castButton;
    public WebCastView castView;
    public WebEmgDialog emgDialog;
    public WebGridDialog gridDialog;
    public WebTrnsView transView;
    public WebTransControl transControl;

    public MySnackbar snackbar;

    public MyDialogBottom bottomDialog2;
    public PopupMenu popupMenu3;
    public ActionMode actionMode;

    public WebVideoFrame videoFrame;
    public WebTabBarSubView tabBarSubView;

    public Context context;
    public MyScrollBar scrollBar;

    public int menuIndex;

    public boolean isBusy;

    public int bottomMargin;
    public boolean isDarkTheme;
    public boolean isDestroyed;

    /**
     * Wall-clock time in milliseconds of the back press that showed the "press again" toast;
     * starts at 0, so the first press always shows the toast.
     */
    public long lastBackPressTime;
    public boolean isBackPending;

    public int lastRequest;
    public int backState;
    public int backPressStep;

    public boolean isMenuShown;
    public boolean isHistoryMode;
    public boolean isPageLoaded;

    public int scrollState;
    public int topMargin;

    public SearchTask searchTask;

    /**
     * Guards tabItems; the removal, index change and saves on back-close happen together under
     * this lock.
     */
    public final Object tabLock = new Object();
    public List<WebTabAdapter.WebTabItem> tabItems;

    /**
     * After the current tab is closed on back, this points at the preceding tab and may become -1
     * when the first tab was closed.
     */
    public int currentTabIndex;
    public boolean hasTabOpen;
    public boolean isClosing;

    public boolean hasBottomBar;
    public boolean isNightMode;
    public boolean iconHidden;

    public JsResult jsResult;
    public boolean fullscreen;

    public boolean skipViewUpdate;
    public boolean backPressed;

    public int tabBarIcon;

    /**
     * Each press closes at most one thing: the first open overlay in this order consumes it. Only
     * when nothing is open does the page handle it, and otherwise the activity finishes.
     */
    @Override
    public final void onBackPressed()
    {
        backState = 2;
        backPressStep = 0;

        // Exit at once when back-exit is set or no web view exists; everything below relies on
        // nestView being non-null.
        if (PrefSync.backExit || nestView == null) {
            finish();
            return;
        }

        if (menuListDialog != null) {
            dismissMenuList();
            return;
        }

        QuickSubView quickSubView = this.quickSubView;
        if (quickSubView != null) {
            // A sub view first steps back inside itself and is dismissed only when it has no level
            // left.
            if (!quickSubView.goBack()) {
                quickSubView.dismiss();
            }
            return;
        }

        WebTabBarSubView tabBarSubView = this.tabBarSubView;
        if (tabBarSubView != null) {
            tabBarSubView.dismiss();
            return;
        }

        if (transControl != null) {
            hideTransControl();
            return;
        }

        if (coverView != null) {
            clearCoverView();
            return;
        }

        if (fullNestView != null) {
            destroyWebView();
            return;
        }

        WebNestView nestView = this.nestView;
        boolean handled;
        // An open popup in the page takes priority over the quick menu's own back handling.
        if (nestView.popupShown) {
            nestView.hidePopup();
            handled = true;
        } else {
            QuickView quickView = nestView.quickView;
            handled = quickView != null && quickView.openedItem != null
                    && quickView.getVisibility() == View.VISIBLE && quickView.handleBack();
        }
        if (handled) {
            return;
        }

        QuickSchEdit quickSchEdit = this.quickSchEdit;
        if (quickSchEdit != null) {
            boolean editHandled;
            // Once set, this flag keeps consuming every later press while quickSchEdit exists;
            // nothing in this method clears it.
            if (quickSchEdit.backHandled) {
                editHandled = true;
            } else {
                QuickView quickView = quickSchEdit.quickView;
                if (quickView != null && quickView.openedItem != null
                        && quickView.getVisibility() == View.VISIBLE && quickView.handleBack()) {
                    quickSchEdit.backHandled = true;
                    editHandled = true;
                } else {
                    editHandled = false;
                }
            }
            if (editHandled) {
                return;
            }
        }

        if (videoFrame != null) {
            closeVideoFrame(false);
            return;
        }

        if (addrView != null) {
            hideAddrView();
            return;
        }

        // 뒤로가기 동작
        isBackPending = false;
        if (handleBackPress()) {
            isBackPending = false;
            return;
        }

        // Read and reset at once so a stale pending state cannot carry over to the next press.
        boolean pending = isBackPending;
        isBackPending = false;

        // 뒤로가기 두번하여 종료
        if (PrefMain.pressTwiceExit) {
            long now = System.currentTimeMillis();
            // A second press within 2000 ms goes on to exit. For example, presses at 10000 and
            // 11500 are 1500 apart, so the second cancels the toast and continues; one at 12500
            // would restart the wait.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                MainUtil.showToast(context, R.string.press_again);
                return;
            } else {
                MainUtil.cancelToast();
            }
        }

        // Closing the current tab happens only when the page reported a pending close during
        // handleBackPress.
        if (pending && nestFrame != null) {
            // 현재 페이지 탭 닫기
            WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
            if (item != null) {
                isClosing = true;
                nestFrame.setExternal(false);
                // DB 삭제
                DbBookTab.deleteTab(context, item.tabId);
                synchronized (tabLock) {
                    // The index is decremented right after removal so it names the tab before the
                    // closed one, and that index is saved.
                    tabItems.remove(currentTabIndex);
                    --currentTabIndex;
                    saveTabIndex(true);
                    saveTabOrder(tabItems);
                }

                String nextUrl = null;
                WebTabAdapter.WebTabItem afterItem = getTabItem2(currentTabIndex);
                if (afterItem != null) {
                    nextUrl = afterItem.url;
                }
                // With no preceding tab or an empty URL, the start page is shown instead.
                if (!TextUtils.isEmpty(nextUrl)) {
                    currentUrl = nextUrl;
                    isShortcutPage = "file:///android_asset/shortcut.html".equals(currentUrl);
                } else {
                    currentUrl = "file:///android_asset/shortcut.html";
                    isShortcutPage = true;
                }
            }
        }

        // Reached on every path that was not consumed, including after a tab was closed.
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        dismissMenuList();
        dismissBottomDialog3();
        dismissQuickEdit();

        // 테마 변경
        if (skipViewUpdate) {
            MainApp.nightMode = MainUtil.isNightConfig(newConfig, true);
            MainApp.darkMode = MainUtil.isNightConfig(newConfig, false);
        } else {
            boolean preNightMode = MainApp.nightMode;
            boolean preDarkMode = MainApp.darkMode;
            // Read before the mode flags change so updateDarkTheme gets the offset from the old
            // layout.
            int preTopOffset = getViewTopOffset();
            MainApp.nightMode = MainUtil.isNightConfig(newConfig, true);
            MainApp.darkMode = MainUtil.isNightConfig(newConfig, false);
            updateDarkTheme(preNightMode, preDarkMode, preTopOffset);
        }

        boolean isLandscape = MainUtil.isLandscape(context);

        applySideMargins(isLandscape);

        WebHandView handView = this.handView;
        if (handView != null) {
            handView.setVisibility(View.GONE);
        }

        // 비디오 컨트롤 틀 위치 갱신
        if (videoFrame != null && !skipViewUpdate) {
            videoFrame.updatePosition();
        }

        // 다이얼로그
        if (quickSubView != null) {
            dismissQuickSubDialog();
            dismissQuickSubMenu();
            releaseQuickSubView();
        } else if (captureDialog != null) {
            captureDialog.updateOrientation(isLandscape);
        } else if (transDialog != null) {
            if (transDialog.listDialog != null) {
                transDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (tabMainDialog != null) {
            tabMainDialog.updateLayout();
        } else if (tabMiniDialog != null) {
            dismissTabMiniDialog();
        } else if (downUrlDialog != null) {
            downUrlDialog.updateOrientation(isLandscape);
        } else if (popupMenuDialog != null) {
            popupMenuDialog.updateOrientation(isLandscape);
        } else if (allowPopupDialog != null) {
            allowPopupDialog.onConfigChanged(newConfig, isLandscape);
        } else if (blockLinkDialog != null) {
            if (blockLinkDialog.listDialog != null) {
                blockLinkDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (blockImageDialog != null) {
            if (blockImageDialog.listDialog != null) {
                blockImageDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (videoListDialog != null) {
            videoListDialog.updateOrientation(isLandscape);
        } else if (seekTextDialog != null) {
            seekTextDialog.updateOrientation(isLandscape);
        } else if (fullDialog != null) {
            fullDialog.updateOrientation(isLandscape);
        } else if (adblockDialog != null) {
            if (adblockDialog.listDialog != null) {
                adblockDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (gestureDialog != null) {
            if (gestureDialog.listDialog != null) {
                gestureDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (javaDialog != null) {
            if (javaDialog.listDialog != null) {
                javaDialog.listDialog.onConfigChanged(newConfig);
            }
        } else if (viewReadDialog != null) {
            // Portrait always passes false; in landscape the value is true only on a wide screen.
            boolean lightStatus = isLandscape;
            if (isLandscape) {
                lightStatus = MainUtil.isWideScreen(viewReadDialog.activity);
            }
            if (viewReadDialog.ttsDialog != null) {
                viewReadDialog.ttsDialog.updateOrientation(lightStatus);
            }
            if (viewReadDialog.nightMode != MainApp.nightMode) {
                viewReadDialog.nightMode = MainApp.nightMode;
                viewReadDialog.updateTheme();
            }
            if (viewReadDialog.adapter != null) {
                viewReadDialog.adapter.notifyDataSetChanged();
            }
        } else if (viewSrcDialog != null) {
            if (viewSrcDialog.nightMode != MainApp.nightMode) {
                viewSrcDialog.nightMode = MainApp.nightMode;
                viewSrcDialog.updateTheme();
                // With force dark the WebView setting is switched. Otherwise a style that inverts
                // colours is injected or removed by id, and the id check stops a second copy when
                // the script runs twice.
                if (MainApp.forceDark) {
                    MainUtil.setForceDark(viewSrcDialog.webView.getSettings(), MainApp.nightMode);
                } else {
                    WebSrcView webView = viewSrcDialog.webView;
                    if (webView != null) {
                        MainUtil.runScript(webView, MainApp.nightMode
                                ? "if(document.head){if(!document.getElementById('sb_dark_style')){var ele=document.createElement('style');ele.id='sb_dark_style';ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';document.head.appendChild(ele);}}"
                                : "var edk=document.getElementById('sb_dark_style');if(edk){document.head.removeChild(edk);}", false);
                    }
                }
            }
        } else if (bookListDialog != null) {
            bookListDialog.onConfigChanged(newConfig);
        } else if (listBookDialog != null) {
            listBookDialog.onConfigChanged(newConfig);
        } else if (gridDialog != null) {
            gridDialog.updateLayout();
        } else if (emgDialog != null) {
            emgDialog.updateLayout();
        } else if (hmgDialog != null) {
            hmgDialog.updateLayout();
        } else if (setUseTtsDialog != null) {
            if (setUseTtsDialog.ttsDialog != null) {
                setUseTtsDialog.ttsDialog.updateOrientation(isLandscape);
            }
        }

        if (previewDialog != null) {
            previewDialog.updateOrientation(isLandscape);
        } else if (preImageDialog != null) {
            preImageDialog.updateOrientation(isLandscape);
        }

        if (quickSchEdit != null && quickSchEdit.quickView != null) {
            quickSchEdit.quickView.updateOrientation(isLandscape);
        }

        // 퀵메뉴뷰
        if (nestView != null && nestView.quickView != null) {
            nestView.quickView.updateOrientation(isLandscape);
        }

        // 퀵 검색뷰
        if (quickSearch != null) {
            quickSearch.updateOrientation(isLandscape);
        }

        // Runs after every configuration change, whatever was open.
        stopVideoPlayback(true);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode)
    {
        // Cleared first so a failure below leaves no stale mode for the posted invalidate.
        actionMode = null;
        if (mode != null) {
            try {
                Menu menu = mode.getMenu();
                if (menu != null)
                {
                    int menuSize = menu.size();
                    // Starting at -1 means an empty menu gives id 0 and order 0. Otherwise the new
                    // item is one past the highest, e.g. ids 1, 5, 3 give 6, so it does not clash
                    // with an existing id and sorts last.
                    int maxItem = -1;
                    int maxOrder = -1;
                    for (int i = 0; i < menuSize; i++) {
                        MenuItem item = menu.getItem(i);
                        if (item != null) {
                            maxItem = Math.max(maxItem, item.getItemId());
                            maxOrder = Math.max(maxOrder, item.getOrder());
                        }
                    }
                    maxItem++;
                    maxOrder++;

                    menu.add(Menu.NONE, maxItem, maxOrder, R.string.google_trans)
                            .setOnMenuItemClickListener(
                                    new MenuItem.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item)
                                        {
                                            // 웹뷰 종료 상태이면 무시
                                            final WebNestView nestView = WebViewActivity.this.nestView;
                                            if (nestView == null) {
                                                return true;
                                            }

                                            // 선택한 텍스트 읽기
                                            nestView.evaluateJavascript("window.getSelection().toString()",
                                                    new ValueCallback<String>() {
                                                        @Override
                                                        public void onReceiveValue(String str) {
                                                            // 웹뷰 종료 상태이면 무시
                                                            if (WebViewActivity.this.nestView != null && !isBusy && !isMenuShown2()) {
                                                                // Any earlier translate dialog is closed before a
                                                                // new one replaces the field.
                                                                dismissViewTransDialog();

                                                                // 번역 다이얼로그
                                                                // 결과값이 "" 따옴표 2개이므로 무시
                                                                if (TextUtils.isEmpty(str) || str.equals("\"\"")) {
                                                                    MainUtil.showToast(context, R.string.empty);
                                                                } else {
                                                                    viewTransDialog =
                                                                            new DialogViewTrans(
                                                                                    WebViewActivity.this,
                                                                                    str, null, true);
                                                                    viewTransDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                        @Override
                                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                                            viewTransDialog = null;
                                                                        }
                                                                    });
                                                                    viewTransDialog.show();
                                                                }
                                                            }

                                                            // The selection menu ends whether or not a dialog
                                                            // opened.
                                                            finishActionMode();
                                                        }
                                                    });
                                            return true;
                                        }
                                    });

                    actionMode = mode;
                    if (nestView != null) {
                        // Posted so the menu is redrawn after the system has set it up, which
                        // shows the added item; it is skipped if the mode finished in between.
                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (actionMode != null) {
                                    actionMode.invalidate();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // A failure here is swallowed so the system still starts the action mode below.
                e.printStackTrace();
            }
        }

        super.onActionModeStarted(mode);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode)
    {
        // Clearing this makes any still-posted invalidate do nothing.
        actionMode = null;
        super.onActionModeFinished(mode);
    }

    public final void setupCastButton()
    {
        if (castButton == null) {
            return;
        }

        // A failure in the Cast framework is caught so the icon update still runs.
        try {
            CastButtonFactory.setUpMediaRouteButton(context, castButton);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted so the offset is read after the button has been laid out.
        castButton.post(new Runnable() {
            @Override
            public void run() {
                int offset = getCurrentViewOffset();
                updateCastIcon(offset);
            }
        });
    }

    public final void updateWebLayout()
    {
        int statusBarHeight = MainUtil.getStatusBarHeight();
        int newTop = PrefWeb.showStatus ? statusBarHeight : 0;
        int newBottom = PrefWeb.showNavBar ? MainUtil.getNavBarHeight() : 0;
        // A shown status bar always disables the scrolling top behavior.
        boolean hasBottom = PrefWeb.showStatus ? false : MainUtil.isBarScroll();
        // Layout params are rebuilt only when margins or the behavior actually change, so repeated
        // calls do not trigger a relayout.
        if (nestFrame != null
                && (topMargin != newTop || bottomMargin != newBottom || hasBottomBar != hasBottom)) {
            topMargin = newTop;
            bottomMargin = newBottom;
            hasBottomBar = hasBottom;
            CoordinatorLayout.LayoutParams lpCurrent =
                    (CoordinatorLayout.LayoutParams) nestFrame.getLayoutParams();
            if (lpCurrent != null) {
                if (hasBottom) {
                    lpCurrent.setBehavior(new MyBehaviorWebTop(context, nestFrame, barFrame));
                } else {
                    // Without the behavior nothing moves the frame back, so any shift it left is
                    // reset here.
                    nestFrame.setTranslationY(0);
                    lpCurrent.setBehavior(null);
                }
                lpCurrent.topMargin = newTop;
                lpCurrent.bottomMargin = newBottom;
                nestFrame.requestLayout();
                nestFrame.refreshLayout();
            }
        }

        if (nestView != null) {
            // 퀵메뉴 위치 변경
            if (nestView.quickView != null) {
                nestView.quickView.setQuickBottom(false);
            }
            if (nestView.sslView != null) {
                nestView.sslView.updateLayout();
            }
        }

        if (scrollBar != null) {
            // The top padding is the status bar height even when the status bar is hidden; the
            // bottom follows the shown navigation bar.
            scrollBar.topPadding = statusBarHeight;
            scrollBar.bottomPadding = newBottom;
        }
    }

    public final void addCastView(ViewGroup frameView)
    {
        if (frameView == null || castView == null) {
            return;
        }
        // With icons hidden the cast view is a movable square; otherwise it fills the frame's
        // height at icon width.
        castView.setMovable(iconHidden);
        if (iconHidden) {
            frameView.addView(castView, MainApp.iconSize, MainApp.iconSize);
        } else {
            frameView.addView(castView, MainApp.iconSize, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
