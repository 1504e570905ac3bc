package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public Context context;
    public MyIconView addrIcon;
    public MyScrollBar scrollBar;
    public DialogViewRead dialogViewRead;
    public boolean isAutoPlay;
    public MyEditAuto addressEdit;
    public WebLoadView loadView;
    public WebEmgLoad emgLoad;
    public WebHmgLoad hmgLoad;
    public PopupMenu tabMenu;
    public WebBmgLoad bmgLoad;
    public DialogAllowPopup dialogAllowPopup;
    public boolean isLoaded;
    public DialogEditText dialogEditText;
    public DialogWebBookList dialogBookList;
    public String currentUrl;
    public MyGLView glView;
    public String pageUrl;
    public String bookKey;
    public EventReceiver eventReceiver;
    public boolean isExtLaunch;
    public List<String> urlList;
    public MyProgressBar progressBar;
    public String lastUrl;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public String currentTitle;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public int[] barColorIds;
    public String lastFindText2;
    public int[] barColorIdsAlt;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public boolean isExternal;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public boolean isFullscreen;
    public MyScrollNavi rightNavi;
    public int viewMode;
    public boolean isAddrShown;
    public WebNestFrame nestFrame2;
    public MyGesNoti gestureView;
    public boolean isKeypadMode;
    public boolean isLaunchLock;
    public String pendingUrl6;
    public WebNestFrame lastFrame;
    public String lastPageTitle;
    public FrameLayout frameContainer;
    public boolean isKeyBlocked;
    public RecyclerView tabRecycler;
    public boolean isInitialized;
    public boolean isReady;
    public MyButtonImage menuButton;
    public String pendingUrl7;
    public boolean isPageShown;
    public CastContext castContext;
    public WebTabBarAdapter tabBarAdapter;
    public CastSession castSession;
    public String lastTitle2;
    public TabDragHelper tabDragHelper;
    public MyAdNative adView;
    public ItemTouchHelper itemTouchHelper;
    public boolean isChanged;
    public KeyHelper keyHelper;
    public WebCastView castView;
    public MyBrightRelative brightView;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public String pageTitle;
    public FrameLayout castContainer;
    public AppBarLayout appBar;
    public String baseUrl;
    public View castBarView;
    public View contentView3;
    public IntroductoryOverlay introOverlay;
    public MyBarFrame barFrame;
    public MyBarFrame barFrame2;
    public List<String> blockedList;
    public MyBehaviorTop behaviorTop;
    public int tabIndex;
    public boolean isDestroyed;
    public MyBehaviorBot bottomBehavior;
    public WebVideoFrame videoFrame;
    public boolean isInitDone;
    public boolean barVisible;
    public MyBarView barView;
    public boolean exitOnDestroy;
    public MyBarView barView2;
    public Handler handler;
    public Context appContext;
    public MyAddrView addrView3;
    public PopupMenu popupMenu;
    public GestureDetector gestureDetector;
    public MyIconView iconView;
    public PrintJob printJob;
    public final Object tabLock = new Object();

    @Override
    public final void onDestroy() {
        // Unregister before anything else and clear the field, so a second pass never unregisters
        // the same receiver twice; Android throws if the receiver is not registered.
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        // In private mode with the bar visible, every release step below is skipped: only the base
        // teardown runs, then the process may exit.
        if (MainConst.USE_PRIVATE && barVisible) {
            super.onDestroy();
            if (exitOnDestroy) {
                try {
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (PrefZtwo.showAds) {
            DataAds.getInstance().release();
        }
        if (adView != null) {
            adView.release();
            adView = null;
        }
        // isBusy is set before the refresh so these calls run at most once, even if teardown is
        // entered again.
        if (!isBusy) {
            isBusy = true;
            refreshAllViews();
            resetViews();

            stopSpeech();
        }
        // The video frame is closed before the base class tears the activity down.
        closeVideoFrame(false);
        super.onDestroy();
        clearSearchState(false);
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (emgLoad != null) {
            emgLoad.release();
            emgLoad = null;
        }
        if (hmgLoad != null) {
            hmgLoad.release();
            hmgLoad = null;
        }
        if (bmgLoad != null) {
            bmgLoad.release();
            bmgLoad = null;
        }
        releaseViews();
        hideAddrView();
        resolvePermission(0, false);
        if (glView != null) {
            glView.listener = null;
            glView = null;
        }
        if (keyHelper != null) {
            keyHelper.activity = null;
            keyHelper.listener = null;
            keyHelper.handler = null;
            keyHelper = null;
        }
        if (brightView != null) {
            brightView.listener = null;
            brightView = null;
        }
        if (webCoord != null) {
            webCoord.coordListener = null;
            webCoord.scrollListener = null;
            if (webCoord.animator != null) {
                webCoord.animator.cancel();
                webCoord.animator = null;
            }
            webCoord.topBar = null;
            webCoord.bottomBar = null;
            webCoord.topBehavior = null;
            webCoord.bottomBehavior = null;
            webCoord = null;
        }
        if (barFrame != null) {
            barFrame.listener = null;
            barFrame = null;
        }
        if (barFrame2 != null) {
            barFrame2.listener = null;
            barFrame2 = null;
        }
        if (barView != null) {
            barView.release();
            barView = null;
        }
        if (barView2 != null) {
            barView2.release();
            barView2 = null;
        }
        if (addrView3 != null) {
            addrView3.release();
            addrView3 = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (addrIcon != null) {
            addrIcon.release();
            addrIcon = null;
        }
        if (addressEdit != null) {
            addressEdit.listener = null;
            addressEdit.keyListener = null;
            addressEdit.textWatcher = null;
            addressEdit.adapter = null;
            addressEdit.focusListener = null;
            addressEdit.clickListener = null;
            addressEdit = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (nestFrame != null) {
            nestFrame.setListener(null);
            nestFrame = null;
        }
        nestView = null;
        if (swipeLayout != null) {
            swipeLayout.scrollHelper = null;
            swipeLayout.listener = null;
            swipeLayout.circleView = null;
            swipeLayout.progress = null;
            swipeLayout.scaleAnimation = null;
            swipeLayout.alphaAnimation = null;
            swipeLayout = null;
        }
        if (nestFrame2 != null) {
            nestFrame2.setListener(null);
            nestFrame2 = null;
        }
        if (lastFrame != null) {
            lastFrame.setListener(null);
            lastFrame = null;
        }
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
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (floatButton != null) {
            floatButton.release();
            floatButton = null;
        }
        if (downView != null) {
            downView.isLive = false;
            if (downView.iconButton != null) {
                downView.iconButton.release();
                downView.iconButton = null;
            }
            if (downView.closeButton != null) {
                downView.closeButton.release();
                downView.closeButton = null;
            }
            downView.context = null;
            downView.listener = null;
            downView.downItem = null;
            downView = null;
        }
        if (scrollNavi != null) {
            scrollNavi.release();
            scrollNavi = null;
        }
        if (rightNavi != null) {
            rightNavi.release();
            rightNavi = null;
        }
        if (gestureView != null) {
            gestureView.isLive = false;
            if (gestureView.showAnimator != null) {
                gestureView.showAnimator.cancel();
                gestureView.showAnimator = null;
            }
            if (gestureView.hideAnimator != null) {
                gestureView.hideAnimator.cancel();
                gestureView.hideAnimator = null;
            }
            gestureView.context = null;
            gestureView.listener = null;
            gestureView.notiText = null;
            gestureView = null;
        }
        handler = null;
        appContext = null;
        barColorIds = null;
        barColorIdsAlt = null;
        appBar = null;
        contentView3 = null;
        behaviorTop = null;
        bottomBehavior = null;
        frameContainer = null;
        tabRecycler = null;
        itemTouchHelper = null;
        lastTitle2 = null;
        pageTitle = null;
        baseUrl = null;
        blockedList = null;
        currentUrl = null;
        pageUrl = null;
        bookKey = null;
        urlList = null;
        lastUrl = null;
        currentTitle = null;
        lastFindText2 = null;
        pendingUrl6 = null;
        lastPageTitle = null;
        printJob = null;
        gestureDetector = null;
        // The null and empty checks run outside the lock; when tabItems holds no items it is left
        // as is rather than set to null.
        if (tabItems != null && !tabItems.isEmpty()) {
            // Listeners are detached under tabLock, so no tab frame can call back into this
            // activity after it is gone; null items and items without a frame are skipped.
            synchronized (tabLock) {
                for (WebTabAdapter.WebTabItem tabItem : tabItems) {
                    if (tabItem == null || tabItem.frame == null) {
                        continue;
                    }
                    tabItem.frame.setListener(null);
                }
                tabItems = null;
            }
        }
        castContext = null;
        castSession = null;
        castView = null;
        castButton = null;
        castContainer = null;
        castBarView = null;
        introOverlay = null;
        // Exiting comes last, after every reference has been dropped; without exitOnDestroy the
        // process stays alive.
        if (exitOnDestroy) {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume key is consumed only when volume scrolling is on, keys are not
                // blocked, and the page actually scrolled; otherwise it falls through and changes
                // the volume as usual.
                if (PrefZone.volumeScroll && !isKeyBlocked
                        && scrollWebPage(true, false)) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (PrefZone.volumeScroll && !isKeyBlocked
                        && scrollWebPage(false, false)) {
                    return true;
                }
                break;
            // The Alt, Forward and F5 keys trigger a menu action but are not consumed, so the
            // event still reaches the base handler.
            case KeyEvent.KEYCODE_ALT_LEFT:
                runMenuAction(26, null);
                break;
            // Right Alt and Forward share the same action.
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_FORWARD:
                runMenuAction(27, null);
                break;
            case KeyEvent.KEYCODE_F5:
                runMenuAction(35, null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back opens the history dialog and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showHistoryDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onDestroy sets handler to null, so both it and the context are created again here when
        // missing.
        if (context == null) {
            context = getApplicationContext();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        isAutoPlay = MainUtil.isAutoPlay(context);
        Uri uri = intent.getData();
        // A data URI takes precedence; EXTRA_PATH is read only when the intent carries no data.
        String inputUrl = uri != null ? uri.toString() : intent.getStringExtra("EXTRA_PATH");
        // With no URL, only TTS is scheduled and the state flags are reset; no page loads, and
        // isExtLaunch keeps its value.
        if (TextUtils.isEmpty(inputUrl)) {
            scheduleTtsStart();
            isAddrShown = false;
            isKeypadMode = false;
            isDestroyed = false;
            return;
        }
        isInitialized = true;
        if (nestView != null) {
            nestView.resumeTimers();
        }
        if (videoFrame != null) {
            closeVideoFrame(false);
        }
        refreshAllViews();
        resetViews();
        MainUtil.onNewUrl();
        // The layout is reset only on the first intent that carries a URL.
        if (!isInitDone) {
            isInitDone = true;
            resetLayout();
        }
        isExternal = false;
        boolean isExt = false;
        boolean isGoogle;
        String url = MainUtil.getHost(inputUrl, true);
        if (!TextUtils.isEmpty(url) && (url.contains("google") || url.contains("adclick") || url.contains("doubleclick"))) {
            isGoogle = true;
        } else {
            isGoogle = false;
        }
        if (!isGoogle) {
            isExt = intent.getBooleanExtra("EXTRA_EXT", false);
            // isExternal needs both a pending external launch and EXTRA_EXT on this intent;
            // isExtLaunch is cleared below, so it applies to one intent only.
            if (isExtLaunch && isExt) {
                isExternal = true;
            }
        }
        isLaunchLock = intent.getBooleanExtra("EXTRA_LAUNCH_LOCK", false);

        // For an external launch with popup mode on, the URL is held in pendingUrl7 instead of
        // being opened, unless the current page is already saved in DataBookPop. The check looks
        // at currentUrl and pageUrl, not at the incoming URL.
        if (isExt && PrefWeb.popMode != 0 && !DataBookPop.getInstance().isSaved(currentUrl, pageUrl)) {
            if (!TextUtils.isEmpty(inputUrl)) {
                pendingUrl7 = inputUrl;
                new Thread() {
                    @Override
                    public void run() {
                    }
                }.start();
            }
        } else {
            // isFullscreen is true only for the duration of openUrl.
            isFullscreen = true;
            openUrl(null, inputUrl, false, PrefTts.readAloud);
            isFullscreen = false;
            // The frame is marked external only after openUrl has run, and only when a frame
            // exists.
            if (isExternal && nestFrame != null) {
                nestFrame.setExternal(true);
            }
        }
        // These flags are reset on both the pending and the open path.
        isExtLaunch = false;
        isAddrShown = false;
        isKeypadMode = false;
        isDestroyed = false;
    }

}
