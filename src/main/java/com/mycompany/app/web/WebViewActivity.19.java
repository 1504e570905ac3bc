package com.mycompany.app.web;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTtsView;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.appVersion;

    public Context context;
    public boolean isAutoPlay;
    public MyEditAuto addressEdit;
    public ArrayList passItems;
    public PopupMenu optionPopup;
    public MyIconView infoIconView;
    public DialogSetCookie cookieDialog;
    public MyIconView actionIconView;
    public QuickSearch quickSearch;
    public View searchView;
    public MyFadeFrame fadeFrame;
    public WebPassView passView;
    public PopupMenu mainPopupMenu;
    public int toolbarMode;
    public MyDialogBottom bottomDialog;
    public String currentUrl;
    public MyGLView glView;
    public List<String> urlList;
    public long pendingThumbId;
    public MyProgressBar progressBar;
    public DialogPassInfo passInfoDialog;
    public String lastUrl;
    public String pendingThumbKey;
    public WebNestFrame nestFrame;
    public PermissionRequest permissionRequest;
    public Bitmap pendingThumb;
    public WebNestView nestView;
    public boolean pendingThumbOverwrite;
    public boolean fadeState;
    public WebDownView downView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyDialogBottom menuDialog;
    public int currentTabIndex;
    public int sideMode;
    public boolean isStarted;
    public WebNestFrame nestFrame2;
    public MyCoverView coverView;
    public boolean isPageReady;
    public boolean isBarHidden;
    public boolean isDelayedShow;
    public boolean isNewsShown;
    public boolean isLaunchDone;
    public int loadState2;
    public int swipeState;
    public View topView;
    public boolean isLandscape;
    public WebNestFrame lastFrame;
    public WebNewsView newsView;
    public boolean isShortcutPage;
    public boolean frameAnimating;
    public int topHeight;
    public boolean isBackground;
    public FrameLayout tabBarFrame;
    public boolean isTabBar;
    public int botHeight;
    public DialogPrintPage printDialog;
    public boolean isFullScreen;
    public boolean isSecure;
    public boolean isFinished;
    public RecyclerView tabListView;
    public boolean isTabMoving;
    public int leftWidth;
    public DialogSetTrans transDialog;
    public DialogAdNative adNativeDialog;
    public int zoomValue;
    public boolean isPaused;
    public MyButtonImage tabAddButton;
    public int rightWidth;
    public boolean isResumed;
    public int tabBarHeight;
    public DialogTabMini tabMiniDialog;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isBotVisible;
    public boolean isLoaded;
    public TabDragHelper tabDragHelper;
    public MyAdNative adNative;
    public boolean isAdLoaded;
    public MyBrightRelative brightView;
    public MyWebCoord webCoord;
    public WebHmgDialog hmgDialog;
    public AppBarLayout appBar;
    public WebNestFrame prevFrame;
    public DialogPreview previewDialog;
    public MyBarFrame barFrame;
    public boolean isTransShown;
    public int scrollOffset;
    public int pageColor;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public boolean frameVisible;
    public View maskView;
    public boolean isCreated;
    public boolean isLoadingMode;
    public boolean isDestroyed;
    public int addrWidth;
    public Handler handler;
    public DialogSetAdblock adblockDialog;
    public MyIconView addrIconView;
    public DialogSetUrl urlDialog;

    /**
     * Returns false without touching the page when there is no frame, or when the path is a URL
     * load that handleFilterUrl consumes. Data loads never go through that filter.
     */
    public final boolean replaceCurrentView(String path, String data, boolean toData) {
        if (nestFrame == null) {
            return false;
        }

        if (videoFrame != null) {
            closeVideoFrame(false);
        }
        if (!toData && handleFilterUrl(path)) {
            return false;
        }

        hideAddrView();
        // Any pending tab action and page switch are run before the current view is replaced.
        if (loadState2 != 0) {
            runTabAction(loadState2, frameAnimating);
        }
        if (scrollOffset != 0) {
            switchNestPage(scrollOffset, frameVisible);
        }


        boolean isDtmode = false;
        int webOffset = 0;
        int webTheme = 0;
        // The old view is not removed here. The new view is added above it at the next page index,
        // and desk mode plus theme colours carry over from the old view.
        if (nestView != null) {
            isDtmode = nestView.deskMode;
            webOffset = getCurrentViewOffset();
            webTheme = getWebThemeType();
            // With the client, chrome client and download listener cleared, the old view no longer
            // reports page events to this activity.
            nestView.setWebViewClient(null);
            nestView.setWebChromeClient(null);
            nestView.setDownloadListener(null);
            nestView.onPause();
            if (isShortcutPage) {
                nestView.setVisibility(View.GONE);
                fadeState = false;
            } else {
                fadeState = true;
            }

            // The progress bar is completed for the abandoned page so it does not stay partly
            // filled.
            if (!progressBar.isFinished) {
                updateProgress(100);
            }
        }

        nestView = new WebNestView(this);
        nestView.setDeskMode(isDtmode);
        nestView.initColor(webOffset, webTheme);
        addPageToFrame(nestFrame, nestView, nestFrame.getPageIndex() + 1);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                nestFrame.getLayoutParams();
        if (params != null) {
            // Same rule as createFrameParams: the scroll-away top behaviour applies only when the
            // top bar is not fixed and scrolling it is allowed. Otherwise the translation is reset
            // to 0 so the frame is not left offset.
            if (!PrefWeb.fixTop && MainUtil.canScrollTop()) {
                params.setBehavior(new MyBehaviorWebTop(context, nestFrame, barFrame));
            } else {
                nestFrame.setTranslationY(0.0f);
                params.setBehavior(null);
            }
        }

        updateScrollBar();
        setupWebView(nestFrame, nestView, 0);

        String realUrl = nestView.getRealUrl(path, false);
        applyNewUrl(realUrl, false, true);
        if (toData) {
            // The path serves as both base URL and history URL, so relative links in the HTML
            // resolve against it.
            nestView.loadDataWithBaseURL(path, data, "text/html; charset=utf-8", "UTF-8", path);
        } else {
            lastUrl = data;
            nestView.loadPage(realUrl, data);
        }

        if (tabBarAdapter != null && tabItems != null) {
            tabBarAdapter.setTabList(tabItems, currentTabIndex, isShortcutPage, webOffset, webTheme, true);
            updateAddButton(webOffset, webTheme);
        }
        isBotVisible = false;
        return true;
    }

    /**
     * Margins reserve space only for bars that are fixed, and each margin is 0 otherwise. Keep the
     * behaviour rule the same as in replaceCurrentView.
     */
    public final CoordinatorLayout.LayoutParams createFrameParams(WebNestFrame frame) {
        int topMargin = 0;
        if (PrefWeb.fixTop) {
            topMargin = MainUtil.getTopBarHeight();
        }
        int bottomMargin = 0;
        if (PrefWeb.fixBottom) {
            bottomMargin = MainUtil.getBotBarHeight();
        }

        CoordinatorLayout.LayoutParams params = new
                CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (!PrefWeb.fixTop && MainUtil.canScrollTop()) {
            params.setBehavior(new MyBehaviorWebTop(context, frame, barFrame));
        } else {
            frame.setTranslationY(0.0f);
            params.setBehavior(null);
        }
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;

        return params;
    }
    
    
    /**
     * The field is cleared even if the dialog was not showing, so the next use always creates a
     * fresh dialog.
     */
    public final void dismissAdblockDialog() {
        if (adblockDialog != null && adblockDialog.isShowing()) {
            adblockDialog.dismiss();
        }
        adblockDialog = null;
    }


    public final void initLazyViews() {
        if (webCoord == null) {
            return;
        }

        // The GL view is added once, at index 0 with a 1 x 1 size, and only when
        // PrefPdf.renderType is 0 or less.
        if (PrefPdf.renderType <= 0 && glView == null && brightView != null) {
            glView = new MyGLView(context, new MyGLView.RenderListener() {
                @Override
                public void onRenderCompleted() {
                }

                @Override
                public void onDrawCompleted() {
                }
            });
            if (brightView != null) {
                brightView.addView(glView, 0, new ViewGroup.LayoutParams(1, 1));
            }
        }

        // The saved URL list is handed to the frame once and then dropped, so later calls do not
        // apply it again.
        if (urlList != null) {
            if (nestFrame != null) {
                nestFrame.setPageList(urlList);
            }
            urlList = null;
        }

        if (PrefZtri.quickSearch) {
            if (quickSearch == null) {
                AsyncLayoutInflater inflater = new AsyncLayoutInflater(context);
                inflater.inflate(R.layout.quick_search, webCoord,
                        new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void a(View view) {
                        QuickSearch item = null;
                        if (view != null) {
                            item = (QuickSearch) view;
                        }
                        showQuickSearch(item);
                    }
                });
            }
        } else {
            initOverlayView();
        }

        if (PrefZone.showDown && downView == null) {
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(context);
            inflater.inflate(R.layout.web_down_view, brightView,
                    new AsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void a(View view) {
                    WebDownView item = null;
                    if (view != null) {
                        item = (WebDownView) view;
                    }
                    initDownView(item);
                }
            });
        }

        if (isZoneUnset()) {
            addScrollNavis();
        }

        if (PrefZone.botMode != 0) {
            updateBotButton();
        }

        if (PrefZtri.useHand) {
            initHandView();
        }

        if (PrefZtri.useZoom) {
            createZoomView();
        }

        updateFltView(0);
        updateFltView(1);
        updateFltView(2);
        if (PrefZtwo.useAds && PrefZtri.showNews && !QuickView.isActive() && newsView == null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // newsView and handler are checked again here because they can change
                        // between posting and running.
                        try {
                            if (newsView != null) {
                                return;
                            }
                            if (handler == null) {
                                return;
                            }
                            newsView = (WebNewsView) View.inflate(context, R.layout.web_news_view,
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        if (hasZoneOffsets()) {
            addGesNotiView();
        }
    }

    // status: 0 none, 1 next, 3 close; anything else moves the other way
    public final void onTabDragRelease(int status) {
        if (status == 0) {
            return;
        }

        WebNestFrame secFrame = nestFrame2;
        if (secFrame == null) {
            return;
        }

        if (status == 3) {
            float offsetY = secFrame.getTabY();
            // The close starts only if the tab offset is at most half the view height minus
            // MainApp.tabGap; e.g. height 2000 and gap 20 give a limit of 980.
            if (offsetY > brightView.getHeight() / 2 - MainApp.tabGap) {
                setTabOffset(offsetY, true);
                return;
            }

            if (nestFrame2.startClose(3)) {
                loadState2 = 3;
                lastFrame = nestFrame2;
                frameAnimating = false;
            }
            nestFrame2 = null;
            return;
        }

        boolean moveNext = status == 1;
        // In auto play the half-width tests are mirrored and the direction is inverted before the
        // move starts; e.g. with a content width of 1080, the split point is 540.
        if (isAutoPlay) {
            if (moveNext) {
                if (secFrame.getTabX() > getContentWidth() / 2) {
                    changeTab(0.0f, true);
                    return;
                }
            } else {
                if (secFrame.getTabX() < getContentWidth() / 2) {
                    if (isLoadingMode) {
                        restoreTabSelection(0.0f, 2, true);
                    } else {
                        restoreTabSelection(0.0f, 4, true);
                    }
                    return;
                }
            }
            moveNext = !moveNext;
        } else {
            if (moveNext) {
                if (secFrame.getTabX() > getContentWidth() / 2) {
                    if (isLoadingMode) {
                        restoreTabSelection(0.0f, 2, true);
                    } else {
                        restoreTabSelection(0.0f, 4, true);
                    }
                    return;
                }
            } else {
                if (secFrame.getTabX() < getContentWidth() / 2) {
                    changeTab(0.0f, true);
                    return;
                }
            }
        }

        // The frame and its direction are recorded only when startMove accepts the move.
        if (nestFrame2.startMove(3, moveNext)) {
            loadState2 = 3;
            lastFrame = nestFrame2;
            frameAnimating = moveNext;
        }
        nestFrame2 = null;
    }


    public final void saveTabThumbnail(boolean force) {
        // Nothing is saved without a live frame and page view or without a tab item at the current
        // index.
        if (nestFrame == null || nestView == null || nestView.isRemoved) {
            return;
        }

        WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
        if (tabItem == null) {
            return;
        }

        // The thumbnail key changes whenever the URL, the desk mode flag or PrefSync.version
        // changes, so an unchanged page yields the same key as the one stored with the tab.
        String url = MemoryCacheUtils.a(
                currentUrl + nestView.deskMode + PrefSync.version, 2);
        if (!force) {
            // skip when the stored thumbnail already has the same key
            boolean isSame = false;
            long tabId = tabItem.tabId;
            if (context != null && tabId > 0L && !TextUtils.isEmpty(url)) {
                String[] columns = {"_tkey"};
                String[] args = {Long.toString(tabId)};
                Cursor cursor = null;
                try {
                    // The tab row is matched on _rsv4 = tab id. A missing row or a failed query
                    // leaves isSame false, so the thumbnail is drawn again. The cursor is closed
                    // after the try whether or not the query threw.
                    cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(),
                            "DbBookTab2_table", columns, "_rsv4=?", args, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        isSame = url.equals(cursor.getString(cursor.getColumnIndex("_tkey")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (isSame) {
                return;
            }
        }

        Bitmap thumbBmp = null;
        if (nestFrame != null) {
            try {
                int width = nestFrame.getWidth();
                int height = nestFrame.getHeight();
                if (width != 0 && height != 0) {
                    // The thumbnail is a fifth of the frame size; e.g. a 1080 x 2200 frame gives
                    // 216 x 440. A frame narrower than 3 px rounds to width 0, and no thumbnail is
                    // made.
                    int newWidth = Math.round(width * 0.2f);
                    int newHeight = Math.round(height * 0.2f);
                    if (newWidth == 0 || newHeight <= 0) {
                        return;
                    }

                    nestFrame.beforeDraw();
                    // RGB_565 has no alpha, so the canvas is filled with the night or day
                    // background first. Any area the frame leaves undrawn shows that colour.
                    Bitmap drawBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(drawBmp);
                    canvas.drawColor(MainApp.nightMode ? Color.BLACK : Color.WHITE);
                    // The canvas scale matches the 0.2 size factor, so the full frame draws into
                    // the small bitmap.
                    canvas.scale(0.2f, 0.2f);
                    nestFrame.draw(canvas);
                    thumbBmp = drawBmp;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!MainUtil.isBitmapValid(thumbBmp)) {
            return;
        }

        // With force, this same bitmap object goes into the shared memory cache under the
        // thumbnail key, so the writer thread must not recycle it afterwards.
        if (force) {
            LruMemoryCache memCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
            memCache.put(url, thumbBmp);
        }

        pendingThumbId = tabItem.tabId;
        pendingThumbKey = url;
        pendingThumb = thumbBmp;
        pendingThumbOverwrite = force;
        // The bitmap and its key are passed to the writer thread through the pending fields. The
        // thread copies them into locals and clears the fields, so the activity stops holding the
        // bitmap once the thread has started.
        new Thread() {
            @Override
            public void run() {
                long id = pendingThumbId;
                String key = pendingThumbKey;
                Bitmap bmp = pendingThumb;
                boolean overwrite = pendingThumbOverwrite;
                pendingThumbId = 0L;
                pendingThumbKey = null;
                pendingThumb = null;
                pendingThumbOverwrite = false;

                // A zero id or a bitmap that is no longer valid skips the database write. The
                // recycle step below still runs.
                if (context != null && id > 0L && MainUtil.isBitmapValid(bmp)) {
                    String[] args = {Long.toString(id)};
                    ByteArrayOutputStream stream = null;
                    try {
                        stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        ContentValues values = new ContentValues();
                        values.put("_thumb", stream.toByteArray());
                        values.put("_tkey", key);
                        DbUtil.update(DbBookTab.getInstance(context).getWritableDatabase(),
                                "DbBookTab2_table", values, "_rsv4=?", args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // the cached copy stays in use when it was put into the memory cache
                if (!overwrite && MainUtil.isBitmapValid(bmp)) {
                    bmp.recycle();
                }
            }
        }.start();
    }


    

    public final void refreshViewLayout() {
        if (appBar == null) {
            return;
        }

        updateBehaviorState();
        if (!isShortcutPage && PrefZtwo.useAds) {
            DataAds.getInstance().loadAds();
        }

        if (nestView != null) {
            // The post runs after the current work on the view's queue. nestView is checked again
            // because it may be replaced before the runnable runs.
            nestView.post(new Runnable() {
                @Override
                public void run() {
                    if (nestView != null) {
                        nestView.setShortcut(isShortcutPage);
                    }
                    setNewsVisible(isShortcutPage);
                }
            });
        }
        updateBackground(getCurrentViewOffset(), getWebThemeType());
    }

    public final void initPassView() {
        // These checks are repeated inside the posted runnable, because the fields can change
        // before it runs.
        if (passView != null || handler == null || passItems == null || passItems.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (passView != null || brightView == null) {
                    return;
                }
                try {
                    if (passItems == null || passItems.isEmpty()) {
                        return;
                    }
                    passView = new WebPassView(context);
                    passView.initView();
                    passView.setVisibility(View.VISIBLE);
                    passView.setPassListener(new WebTtsView.TtsListener() {
                        @Override
                        public void onAction() {
                            if (passView == null) {
                                return;
                            }
                            // A new popup is built only when none is open. The dismiss listener
                            // clears mainPopupMenu so the next tap can build one again.
                            if (mainPopupMenu == null) {
                                dismissMainPopup();
                                if (passItems == null || passItems.isEmpty()) {
                                    MainUtil.showToast(context, R.string.empty);
                                    return;
                                }

                                if (MainApp.darkTheme) {
                                    mainPopupMenu = new PopupMenu(new ContextThemeWrapper(
                                            WebViewActivity.this, R.style.MenuThemeDark), passView);
                                } else {
                                    mainPopupMenu = new PopupMenu(WebViewActivity.this, passView);
                                }

                                Menu menu = mainPopupMenu.getMenu();
                                List<MainItem.ChildItem> menuList = passItems;
                                int menuCount = menuList.size();
                                int itemId = 0;
                                for (int i = 0; i < menuCount; i++) {
                                    MainItem.ChildItem item = menuList.get(i);
                                    // Entries without a password add no menu items and use up no
                                    // ids.
                                    if (item == null || item.password == null) {
                                        continue;
                                    }
                                    menu.add(Menu.NONE, itemId, Menu.NONE, buildAccountLabel(item.title, false));
                                    itemId++;
                                    menu.add(Menu.NONE, itemId, Menu.NONE, buildAccountLabel(item.password, true));
                                    itemId++;
                                }

                                mainPopupMenu.setOnMenuItemClickListener(
                                        new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(MenuItem menuItem) {
                                                if (menuItem == null || passItems == null) {
                                                    return true;
                                                }

                                                // Ids are handed out in pairs as the menu is built,
                                                // title first and password second, so id / 2 is
                                                // taken as the position in passItems and an even id
                                                // means the title; e.g. id 5 gives position 2 and
                                                // copies its password.
                                                int index = menuItem.getItemId() / 2;
                                                if (index < 0 || index >= passItems.size()) {
                                                    return true;
                                                }
                                                MainItem.ChildItem pass =
                                                        (MainItem.ChildItem) passItems.get(index);
                                                if (pass == null || pass.password == null) {
                                                    return true;
                                                }
                                                boolean isUser = menuItem.getItemId() % 2 == 0;
                                                MainUtil.setClipboard(context, isUser ? pass.title : pass.password);
                                                return true;
                                            }
                                        });
                                mainPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        mainPopupMenu = null;
                                    }
                                });
                                mainPopupMenu.show();
                            }
                        }
                    });
                    brightView.addView(passView, MainApp.iconSize, MainApp.iconSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final int getCurrentViewOffset() {
        return resolveThemeColor(nestView);
    }
    
    /**
     * The field is cleared even if the dialog was not showing.
     */
    public final void dismissCookieDialog() {
        if (cookieDialog != null && cookieDialog.isShowing()) {
            cookieDialog.dismiss();
        }
        cookieDialog = null;
    }

    public final void initOverlayView() {
        // The overlay is created only once. A tap on it leaves search mode.
        if (searchView != null || webCoord == null) {
            return;
        }
        searchView = new View(context);
        searchView.setVisibility(View.GONE);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchMode(false);
            }
        });
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateMargins(params);
        webCoord.addView(searchView, params);
    }

    public final void loadSearchQuery(String query) {
        if (nestView == null) {
            return;
        }
        if (!TextUtils.isEmpty(query)) {
            // Flag bit 4 sends the search through openUrl instead of loading it in the current
            // page.
            if ((PrefZtwo.searchFlags & 4) == 4) {
                openUrl(null, MainUtil.getSearchUrl(query), true, false);
            } else {
                loadUrlWithTitle(MainUtil.getSearchUrl(query), null);
            }
        }
        // Search mode is closed even when the query is empty or null.
        setSearchMode(false);
    }


    public final void applyTextZoom() {
        if (nestView == null) {
            return;
        }

        // isPageReady and isLaunchDone are cleared whenever the text zoom is changed here. They
        // stay as they are when neither branch applies.
        int textZoom = nestView.getSettings().getTextZoom();
        if (textZoom != PrefZtri.textZoom) {
            isPageReady = false;
            isLaunchDone = false;
            nestView.getSettings().setTextZoom(PrefZtri.textZoom);
        } else if (textZoom != PrefZone.defZoom) {
            isPageReady = false;
            isLaunchDone = false;
            nestView.getSettings().setTextZoom(PrefZone.defZoom);
        }
    }

    public final void showDelayedOverlay() {
        // The delayed flag is used up on every call, so search mode opens at most once per time
        // the flag is set.
        boolean show = isDelayedShow && PrefWeb.autoSearch;
        isDelayedShow = false;
        if (!show) {
            return;
        }
        if (addressEdit != null) {
            addressEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSearchMode(true);
                }
            }, 200L);
        }
    }



}
