package com.mycompany.app.web;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.appVersion;


    public Context context;

    public Handler handler;

    public String bookKey;
    public List<String> urlList;

    // ---- Tab state ----
    public final Object tabLock = new Object();
    public int currentTabIndex;
    public int dragPosition;
    public int tabScrollPos;
    public List<WebTabAdapter.WebTabItem> tabItems;

    public int tabMode;
    public boolean isCurrentTabDesktop;
    public String lastUrl;
    public String lastTitle;

    // ---- Page / URL loading state ----
    public String lastSearchQuery;
    public int currentViewOffset;
    public boolean isShortcutPage;
    public boolean isHomeUrl;

    public boolean isExternal;

    // ---- Overlay state ----
    public boolean isAddrShown;
    public int barHeight;
    public int[] barColorIds;

    public int displayMode;
    public String pageTitle;
    public String currentUrl;
    public String baseUrl;

    public boolean isPaused;
    public boolean isAdsBlockEnabled;
    public boolean isMenuOpen;
    public boolean isDialogShown;
    public boolean isAutoHide;

    public boolean ignoreConsole;

    public boolean autoFillEnabled;

    public boolean isSpeechReady;
    public boolean isSpeaking;

    public int backgroundColor;
    public int downloadState;

    public boolean isTabShown;
    public boolean isCreated;
    public boolean isTabChanged;
    public boolean isPageLoaded;
    public boolean isFullScreen;
    public boolean isStarted;
    public boolean isTabListOpen;
    public boolean isImageLoading;
    public boolean isResumed;
    public boolean isTabMoving;
    public boolean isScrolling;
    public boolean isInitialized;
    public boolean isDragging;
    public boolean isTtsPaused;
    public boolean isVideoMode;
    public boolean isRecreated;

    public Uri fileUri;

    public MyBehaviorTop behaviorTop;

    // ---- Layout views ----
    public View contentView3;

    public MyBrightRelative brightView;

    public AppBarLayout appBar;
    public View bottomView;

    public WebNestView nestView;
    public WebNestFrame nestFrame;

    public WebVideoFrame videoFrame3;

    public PictureInPictureParams.Builder pipBuilder;

    public FrameLayout frameLayout;
    public WebTrnsView transView;
    public View overlayView;

    public MyWebCoord webCoord;
    public MyDialogBottom bottomDialog5;

    public MyIconView firstIconView;
    public MyIconView secondIconView;
    public MyTextFast fastText;

    public RecyclerView tabRecycler;
    public TabDragHelper tabDragHelper;
    public WebTabBarSubView tabBarSubView;

    public MyBarFrame barFrame;
    public MyBarView barView;
    public MyBarView barView2;

    public PopupMenu tabMenu;

    public TextToSpeech tts;
    public WebTtsView ttsView;

    // ---- Dialogs ----
    public DialogSetFull fullDialog;

    public PopupMenu popupMenu4;

    public DialogSetScrFil scrollFilterDialog;
    public DialogSetGesture gestureDialog;
    public DialogSetDesk deskDialog;
    public DialogLoadImg loadImgDialog;
    public DialogViewTrans viewTransDialog;

    public DialogWebBookList bookListDialog;

    /**
     * On a new start, the page state is reset and the tab list is reloaded from storage for the
     * current mode. Otherwise the cached list is kept unless the mode's bit in tabLoadMask is
     * clear. Afterwards there is always at least one tab, and the chosen index is saved.
     */
    public final void restoreTabs(boolean isNewStart) {
        if (isNewStart) {

            currentUrl = null;
            isShortcutPage = false;
            bookKey = null;
            urlList = null;
            isCurrentTabDesktop = false;
            isHomeUrl = true;
            currentTabIndex = PrefSync.secretMode ? PrefSync.secretTabIndex : PrefSync.tabIndex;
            tabItems = DbBookTab.getTabList(context, PrefSync.secretMode);


            trimWebTabs();


        } else {


            // 62 includes both bit 32 and bit 16, so that value would skip both reloads anyway.
            // Otherwise bit 32 keeps the secret tab list in memory, and bit 16 keeps the normal
            // one.
            boolean b = PrefWeb.tabLoadMask != 62;
            if (b) {
                if (PrefSync.secretMode) {
                    if ((PrefWeb.tabLoadMask & 32) != 32) {
                        tabItems = DbBookTab.getTabList(context, PrefSync.secretMode);
                    }
                } else if ((PrefWeb.tabLoadMask & 16) != 16) {
                    tabItems = DbBookTab.getTabList(context, PrefSync.secretMode);
                }
            }
        }
        // An empty or missing list gets a single shortcut-page tab at index 0.
        if (tabItems == null || tabItems.isEmpty()) {

            currentTabIndex = addTabItem(0, getStartUrl("file:///android_asset/shortcut.html"), null, false);


        }
        if (isHomeUrl) {

            long j = 0L;
            String url = null;

            WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
            if (item != null) {
                j = item.id;
                url = item.url;
                isCurrentTabDesktop = item.isDesktop;
            }

            // Only openMode 1 takes the current page from the selected tab; other modes leave
            // currentUrl as it is.
            if (PrefWeb.openMode == 1) {

                if (!TextUtils.isEmpty(url)) {

                    currentUrl = url;
                    if ("file:///android_asset/shortcut.html".equals(url)) {
                        isShortcutPage = true;
                    } else {
                        isShortcutPage = false;
                    }
                    bookKey = DbBookTab.getBookKey(context, j);
                    urlList = DbBookTab.getUrlList(context, j);
                } else {
                    currentUrl = "file:///android_asset/shortcut.html";
                    isShortcutPage = true;

                    if (item != null) {
                        // An empty tab URL is replaced in memory only, so the tab agrees with the
                        // page being shown.
                        item.url = "file:///android_asset/shortcut.html";
                    }
                }

                // While the address bar is shown, the page is not treated as the shortcut page.
                if (isAddrShown) {
                    isShortcutPage = false;
                }
            }
        } else if (!isExternal) {

            // An internal URL reuses the first tab holding the same URL, together with its book
            // key and URL list.
            boolean LoopFoundMatch = false;
            for (WebTabAdapter.WebTabItem item : tabItems) {
                if (item != null && MainUtil.isSameUrl(currentUrl, item.url)) {
                    currentTabIndex = item.position;
                    isCurrentTabDesktop = item.isDesktop;
                    bookKey = DbBookTab.getBookKey(context, item.id);
                    urlList = DbBookTab.getUrlList(context, item.id);
                    LoopFoundMatch = true;
                    break;
                }
            }
            if (!LoopFoundMatch) {

                // Only open a new tab when the current tab belongs to a group
                boolean b2 = false;
                // With no matching tab, the URL loads into the current tab unless a neighbour,
                // before or after, has the same groupId.
                int index = currentTabIndex;
                WebTabAdapter.WebTabItem item = getTabItem2(index);
                if (item != null) {

                    WebTabAdapter.WebTabItem nextItem = getTabItem2(index - 1);
                    if (nextItem != null && nextItem.groupId == item.groupId) {
                        b2 = true;
                    } else {
                        nextItem = getTabItem2(index + 1);
                        if (nextItem != null && nextItem.groupId == item.groupId) {
                            b2 = true;
                        }
                    }
                }
                if (b2) {

                    currentTabIndex = addTabItem(getNextTabIndex(false), currentUrl, null, false);


                }
            }
        } else if (!TextUtils.isEmpty(currentUrl)) {

            currentTabIndex = addTabItem(getNextTabIndex(false), currentUrl, null, false);

        }

        saveTabIndex(true);
        // The global desktop setting overrides the tab's own flag, after the index has been saved.
        if (PrefWeb.desktopMode) {
            isCurrentTabDesktop = true;
        }
    }

    public final void setAppBarScrollFlags(boolean isLocked) {
        if (contentView3 == null) return;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) contentView3.getLayoutParams();
        if (params == null) return;
        // Locked means no scroll flags, so the bar stays put. Unlocked lets it scroll away,
        // re-enter on any downward scroll and snap.
        int scrollFlags = isLocked
                ? 0 :
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
        // Returning early when the flags are unchanged avoids a needless relayout. Only unlocking
        // requests layout.
        if (params.getScrollFlags() == scrollFlags) return;
        params.setScrollFlags(scrollFlags);
        if (!isLocked) {
            contentView3.requestLayout();
        }
    }

    public final void updateTransLogo() {
        if (frameLayout == null) return;
        if (MainApp.isDarkTheme) {
            frameLayout.setBackgroundColor(Color.BLACK);
            // overlayView is used without a null check, so it has to exist whenever frameLayout
            // does.
            overlayView.setBackgroundResource(R.drawable.trans_logo_white_short);
        } else {
            frameLayout.setBackgroundColor(Color.WHITE);
            overlayView.setBackgroundResource(R.drawable.trans_logo_color_short);
        }
    }

    public final void setTransVisible(boolean isVisible, boolean setInstant) {
        if (transView == null || nestView == null || brightView == null) {
            return;
        }
        // The icon may show only while blocking is on, the preference allows it and nothing is
        // busy. In every other case it is hidden at once, whatever isVisible says.
        if (isBlockingOn() && PrefAlbum.showTransIcon && !isBusy()) {
            if (isVisible) {
                transView.show(setInstant);
            } else {
                transView.hide(setInstant);
            }
            return;
        }
        transView.hide(false);
    }

    @Override
    public final void finish() {
        // Set before any restart or finish path runs.
        DbBookTab.finished = true;
        if (MainConst.CAN_RESTART && MainApp.needRestart) {
            WebTabAdapter.WebTabItem tabItem = null;
            // A tab is kept across the restart only outside secret mode, or when secret tabs are
            // kept, and only while the web view is open.
            if (!PrefSync.secretMode || PrefSecret.keepSecretTabs) {
                if (this.nestView != null && !this.nestView.isClosed) {
                    tabItem = getTabItem2(this.currentTabIndex);
                }
            }
            if (tabItem == null) {
                WebClean.getInstance().clearAll();
                Intent intent = new Intent(this.context, WebViewActivity.class);
                intent.putExtra("EXTRA_START", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                super.finish();
            } else if (this.nestView == null) {
                return;
            } else {
                // Save the current tab first, then restart the activity
                this.nestView.saveBundle(this.nestFrame, tabItem.id, tabItem.url, new WebNestView.WebBundleListener() {
                    @Override
                    public final void onSaved() {
                        View coord = WebViewActivity.this.webCoord;
                        if (coord == null) {
                            return;
                        }
                        coord.post(new Runnable() {
                            @Override
                            public final void run() {
                                WebClean.getInstance().clearAll();
                                Intent intent = new Intent(WebViewActivity.this.context, WebViewActivity.class);
                                intent.putExtra("EXTRA_START", 3);
                                WebViewActivity.this.startActivity(intent);
                                WebViewActivity.this.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                                WebViewActivity.superFinish(WebViewActivity.this);
                            }
                        });
                    }
                });
                return;
            }
        } else {
            finishActivity();
        }
    }

    // ---- Tabs ----
    public final int addTabItem(int position, String url, WebNestFrame addFrame, boolean isContinue) {
        synchronized (this.tabLock) {
            if (this.tabItems == null) {
                this.tabItems = new ArrayList<>();
                // A fresh list has no neighbour to group with.
                isContinue = false;
            }
            WebTabAdapter.WebTabItem backItem = null;
            if (addFrame != null) {
                backItem = addFrame.getBackItem();
                // The frame's back item is taken once; clearing it stops a later call from reusing
                // the same item.
                addFrame.setBackItem(null);
            }
            int itemIndex = -1;
            // A reopened tab first tries its old neighbours: the tab just before its former
            // position, then the tab now at that position. This lets it rejoin its group after
            // other tabs have shifted.
            if (isContinue && backItem != null && backItem.groupId != 0) {
                WebTabAdapter.WebTabItem findItem = getTabItem2(backItem.position - 1);
                if (findItem != null && findItem.groupId == backItem.groupId) {
                    itemIndex = backItem.position - 1;
                } else {
                    findItem = getTabItem2(backItem.position);
                    if (findItem != null && findItem.groupId == backItem.groupId) {
                        itemIndex = backItem.position;
                    }
                }
            }
            long groupId = 0;
            String groupTitle = null;
            int groupIndex = 0;
            if (itemIndex == -1) {
                itemIndex = position - 1;
            }
            WebTabAdapter.WebTabItem findItem = getTabItem2(itemIndex);
            if (findItem != null) {
                boolean updated = false;
                if (isContinue && backItem != null && backItem.groupId != 0 && findItem.groupId == 0) {
                    findItem.groupId = backItem.groupId;
                    findItem.groupTitle = backItem.groupTitle;
                    findItem.groupIndex = backItem.groupIndex;
                    updated = true;
                }
                groupId = findItem.groupId;
                groupTitle = findItem.groupTitle;
                groupIndex = findItem.groupIndex;
                if (isContinue && groupId == 0) {
                    // A new group id comes from the clock, so it is non-zero, and 0 still means
                    // "no group". The earlier tab is tagged too, so both tabs share the new group.
                    groupId = System.currentTimeMillis();
                    findItem.groupId = groupId;
                    updated = true;
                }
                if (updated) {
                    // The group is written to storage only when this call changed it.
                    DbBookTab.updateGroup(this.context, findItem.id, findItem.groupId);
                }
            } else {
                // No neighbour means there is nothing to continue, so no group is inherited.
                isContinue = false;
            }
            // Skip past the rest of the group
            if (!isContinue && groupId != 0) {
                while (position < this.tabItems.size()) {
                    WebTabAdapter.WebTabItem moveItem = this.tabItems.get(position);
                    if (moveItem != null && moveItem.groupId != groupId) {
                        break;
                    }
                    ++position;
                }
            }

            boolean append = false;
            // Any position at or past the end becomes an append at size().
            if (position >= this.tabItems.size()) {
                append = true;
                position = this.tabItems.size();
            }

            if (backItem == null) {
                backItem = new WebTabAdapter.WebTabItem();
            }
            String title = backItem.title;
            if (TextUtils.isEmpty(title)) {
                title = ("file:///android_asset/shortcut.html".equals(url) ? "Soul" : MainUtil.getUrlTitle(url, true));
            }
            if (isContinue) {
                backItem.groupId = groupId;
                backItem.groupTitle = groupTitle;
                backItem.groupIndex = groupIndex;
            }

            backItem.id = DbBookTab.newTabId(this.tabItems);
            backItem.position = position;
            backItem.url = url;
            backItem.title = title;
            backItem.isDesktop = PrefWeb.desktopMode;

            backItem.frame = addFrame;


            // The row is inserted before the list changes, with an id taken from the list as it
            // was. The renumbering below then brings the later rows in line with their new list
            // indexes.
            DbBookTab.insertTab(this.context, backItem, PrefSync.secretMode);

            if (append) {
                this.tabItems.add(backItem);
            } else {
                this.tabItems.add(position, backItem);
            }
            int nextPosition = position + 1;

            // Update the positions of the following tabs
            if (nextPosition >= this.tabItems.size()) {
                return position;
            }

            List<WebTabAdapter.WebTabItem> subList = null;
            for (int i = nextPosition, count = this.tabItems.size(); i < count; ++i) {
                WebTabAdapter.WebTabItem findItem3 = this.tabItems.get(i);
                if (findItem3 != null) {
                    // Only tabs whose stored position changed are written back, as bare items
                    // holding just id and position. Example: inserting at 2 into 5 tabs moves old
                    // 2..4 to 3..5, which is three rows.
                    boolean flag5 = findItem3.position != i;
                    findItem3.position = i;
                    if (flag5) {
                        if (subList == null) {
                            subList = new ArrayList<>();
                        }
                        WebTabAdapter.WebTabItem newItem = new WebTabAdapter.WebTabItem();
                        newItem.id = findItem3.id;
                        newItem.position = findItem3.position;
                        subList.add(newItem);
                    }
                }
            }
            if (subList != null && !subList.isEmpty()) {

                DbBookTab.updatePositions(context, subList);
            }
            return position;
        }
    }

    /**
     * Order: the web view's trimmed title, then a title built from the URL, then the no_title
     * string. The result is never empty.
     */
    public final String getTabTitle(WebView webView, String url) {
        String title = null;
        if (webView != null) {
            title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                title = MainUtil.trimTitle(title, false);
            }
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        title = MainUtil.formatTitle(MainUtil.getUrlTitle(url, true));

        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return getString(R.string.no_title);
    }

    // ---- Dialog dismissal ----
    public final void dismissFullDialog() {
        Dialog dialog = fullDialog;
        if (dialog != null && dialog.isShowing()) {
            fullDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        fullDialog = null;
    }

    public final void resetState() {
        displayMode = 0;
        isAdsBlockEnabled = true;
        isMenuOpen = false;
        isDialogShown = false;
        isAutoHide = false;
        pageTitle = null;
        baseUrl = null;
        ignoreConsole = true;
        // Autofill is switched off only in auto mode 0; other modes keep the previous value.
        if (PrefAlbum.autoMode == 0) {
            autoFillEnabled = false;
        }
        updateOverlays(false);
    }

    public final void updateBarHeight(boolean animate) {
        if (appBar == null) return;
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        if (params == null) return;
        int targetHeight = MainUtil.getAppBarHeight();
        if (params.height != targetHeight) {
            params.height = targetHeight;
            // Without animate, the new height waits for the next layout pass.
            if (animate) {
                appBar.requestLayout();
            }
        }
        if (nestFrame == null) return;
        // In overlay mode the content sits under the bar. Otherwise it is pushed down by the top
        // offset.
        if (PrefWeb.barOverlay) {
            nestFrame.setTranslationY(0.0f);
        } else {
            nestFrame.setTranslationY(MainUtil.getTopOffset());
        }
    }

    public final void updateTransGravity() {
        if (frameLayout == null) return;
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        if (lp == null) return;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) lp;
        // transPosition 3 puts the frame top-left; every other value puts it top-right. Layout is
        // requested only when either field differs.
        int targetGravity = PrefZone.transPosition == 3 ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
        if (params.d == targetGravity && params.c == targetGravity) {
            return;
        }
        params.d = targetGravity;
        params.c = targetGravity;
        frameLayout.requestLayout();
    }

    public final void setTtsPlaying(final boolean isShow, final boolean speaking) {
        // isSpeaking is recorded at once, while the view change is posted to the handler. Without
        // a view or handler, it is forced back to false.
        isSpeaking = speaking;
        if (ttsView == null || this.handler == null) {
            isSpeaking = false;
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                WebTtsView view = ttsView;
                // This is rechecked because the views may be released before the post runs.
                if (view == null || brightView == null) {
                    return;
                }
                if (isShow) {
                    view.show(speaking);
                } else {
                    view.hide();
                }
            }
        });
    }

    public final void showBarView2(String title, final String str2, int i2, int i3, int i4) {
        int[] iArr = MainUtil.getBarIcons(PrefMain.barItems);
        boolean isAdsAllowed = isAdsAllowed();
        int iC0 = MainUtil.getBarTheme(isShortcutPage, getCurrentViewOffset());
        MyBarView myBarView = this.barView;
        if (myBarView != null) {
            myBarView.setBar(this, iArr, title, str2, i2, isAdsAllowed, this.currentTabIndex, i3, iC0, getWebThemeType(), i4, 1);
            this.barView.refresh();
            return;
        }
        // A bar is created only when there are icons; an existing bar is reconfigured even with
        // none.
        if (iArr == null || iArr.length == 0) {
            return;
        }
        this.barView = new MyBarView(this.context);
        this.barView.setBar(this, iArr, title, str2, i2, isAdsAllowed, this.currentTabIndex, i3, iC0, getWebThemeType(), i4, 1);
        this.barFrame.addView(this.barView, -1, PrefPdf.barHeight);
        this.barView.setListener(new MyBarView.BarListener() {
            @Override
            public void onItemClick(View view, int i5, boolean z) {
                MyBarView myBarView2 = barView;
                if (myBarView2 == null) {
                    return;
                }
                if (i5 == 1001) {
                    WebViewActivity.showBarPopup(WebViewActivity.this, view);
                    return;
                }
                // Item 35 stops a load that is in progress and returns. Otherwise it shows loading
                // first and then runs its menu action.
                if (i5 == 35) {
                    if (myBarView2.isLoading) {
                        if (nestView == null) {
                            return;
                        }
                        updateProgress(nestView.getProgress());
                        nestView.stopLoading();
                        return;
                    }
                    myBarView2.setLoading(true, MainUtil.getBarTheme(isShortcutPage, getCurrentViewOffset()));
                } else if (i5 == 51) {
                    // The tapped view is kept for later use.
                    bottomView = view;
                }
                runMenuAction(i5, view);
            }
        });
    }

    /**
     * Rejects empty URLs and the shortcut page with a toast. For a URL that cannot be opened it
     * offers the download dialog. Returns true only when the URL may be loaded.
     */
    public final boolean checkCanOpen(String url) {
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(this.context, R.string.empty);
            return false;
        } else if ("file:///android_asset/shortcut.html".equals(url)) {
            MainUtil.showToast(this.context, R.string.not_supported_page);
            return false;
        } else if (!MainUtil.isOpenableUrl(this, url)) {
            showDownDialog(url, null, null);
            return false;
        }
        return true;
    }

    public final void dismissGestureDialog() {
        Dialog dialog = this.gestureDialog;
        if (dialog != null && dialog.isShowing()) {
            this.gestureDialog.dismiss();
        }
        this.gestureDialog = null;
    }

    /**
     * Returns true only when a new engine was created. An existing engine just has its view
     * synced, and the call returns false.
     */
    public final boolean initTts() {
        if (!PrefTts.ttsEnabled) {
            return false;
        }
        if (this.context == null) {
            return false;
        }
        if (this.tts != null) {
            if (PrefTts.showTtsView) {
                if (this.ttsView == null && this.handler != null) {
                    this.handler.post(new TtsViewRunnable(this));
                }
            } else {
                removeTtsView();
            }
            return false;
        }
        try {

            this.tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
                @Override
                public final void onInit(int i2) {
                    // -1 is TextToSpeech.ERROR; a failed engine start stops speech.
                    if (i2 == -1) {
                        stopSpeech();
                    }
                }
            });


            this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public final void onDone(String utteranceId) {
                    setTtsPlaying(false, false);
                }

                @Override
                public final void onError(String utteranceId) {
                    setTtsPlaying(false, false);
                }

                @Override
                public final void onStart(String utteranceId) {
                    // Speech may continue only when ready, not paused, and with no video frame and
                    // no picture-in-picture. Otherwise it is stopped as soon as it starts.
                    if (isSpeechReady && !isPaused && videoFrame3 == null && pipBuilder == null) {
                        setTtsPlaying(true, false);
                    } else {
                        stopTtsSpeech();
                    }
                }
            });
            if (PrefTts.showTtsView) {
                if (this.ttsView == null && this.handler != null) {
                    this.handler.post(new TtsViewRunnable(this));
                }
            } else {
                removeTtsView();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void updateBarInfo(String title) {
        String pathFromUrl = getUrlPath();
        int scheme = getUrlScheme(title);
        boolean isAdsAllowed = isAdsAllowed();
        if (this.barView != null) {
            this.barView.updateUrl(this, title, pathFromUrl, scheme, isAdsAllowed, MainUtil.getBarTheme(this.isShortcutPage, getCurrentViewOffset()), getWebThemeType());
        }
        if (this.barView2 != null) {
            // The second bar always uses offset 0 and theme type 0, whatever the page's current
            // offset.
            this.barView2.updateUrl(this, title, pathFromUrl, scheme, isAdsAllowed, MainUtil.getBarTheme(this.isShortcutPage, 0), 0);
        }
    }


}
