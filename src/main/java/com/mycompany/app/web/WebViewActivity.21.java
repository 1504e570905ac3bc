package com.mycompany.app.web;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    /**
     * Both swipe thresholds resolve to MainApp.swipeSlop, so choosing between appVersion and
     * swipeThreshold by backState always gives the same number.
     */
    public static final int appVersion = MainApp.swipeSlop;
    public static final int swipeThreshold = WebViewActivity.appVersion;

    public Context context;
    public MyScrollBar scrollBar;
    public PopupMenu contextMenu;
    public boolean isAutoPlay;
    public MyEditAuto editAuto;
    public WebHmgLoad hmgLoad;
    public DialogWebView webViewDialog;
    public String pendingText;
    public QuickSchEdit quickSchEdit;
    public JsResult jsResult;
    public String currentUrl;
    public int barTouchIndex;
    public QuickSubView quickSubView;
    public int contextMenuState;
    public WebNestFrame nestFrame;
    public boolean busyFlag;
    public int tabMenuState;
    public WebNestView nestView;
    public boolean isBarHidden;
    public String savedLink;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public String savedTitle;
    public WebTtsView ttsView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public MyDialogBottom bottomDialog;
    public WebZoomView zoomView;
    public int currentTabIndex;
    public MyScrollNavi rightNavi;
    public SettingListAdapter settingAdapter;
    public WebFltView floatViewLeft;
    public WebNestFrame nestFrame2;
    public MyGesNoti gestureView;
    public MyCoverView coverView;
    public boolean isManaUpdated;
    public WebFltView floatViewMiddle;
    public int listPosition;
    public DialogMenuList menuListDialog;
    public WebFltView floatViewRight;
    public int overlayState;
    public int listOffset;
    public boolean scaleChanging;
    public WebManaView managerView;
    public WebNestFrame sideFrame;
    public DialogCapture captureDialog;
    public float[] touchStart;
    public WebNewsView newsView;
    public boolean isAdsBlockEnabled;
    public DialogDownPage downPageDialog;
    public float[] touchStartY;
    public FrameLayout frameContainer;
    public DialogPrintPage printDialog;
    public boolean isTouchDown;
    public float touchX;
    public int barMargin;
    public float touchY;
    public boolean bookGestureFlag;
    public MyAddrView addrView;
    public int transState;
    public int backState;
    public int backPressStep;
    public WebTabBarSubView tabBarSubView;
    public int gestureStartY;
    public int pageState;
    public boolean isPageReady;
    public boolean isPageVisible;
    public DialogLoadEmg loadEmgDialog;
    public boolean dialogShown;
    public float pageZoomScale;
    public boolean isInitDone;
    public float zoomStartY;
    public boolean isMenuShown;
    public int leftEdgeDelta;
    public KeyHelper keyHelper;
    public boolean isKeyBlocked;
    public int lastMenuId;
    public MyBrightRelative brightView;
    public boolean isTouchHeld;
    public boolean isTabBarTouch;
    public MyWebCoord webCoord;
    public boolean isBackPressed;
    public boolean isSearchDirty;
    public int cachedTabIndex;
    public int findRequestCode;
    public boolean isOverlayShown;
    public String pendingUrl;
    public View barItemView;
    public WebNestFrame extraFrame;
    public ValueCallback<Uri[]> filePathCallback;
    public String pendingUrl2;
    public int barItemId;
    public String pendingUrl5;
    public boolean isShortPage;
    public boolean isSwipeLocked;
    public int scrollOffset;
    public int searchIndex;
    public WebTrnsView transView;
    public int lastWidth;
    public WebVideoFrame videoFrame;
    public FrameLayout frameLayout;
    public int touchDownY;
    public MyBarView barView;
    public boolean isLongPress;
    public MyBarView barView2;
    public WebTransControl transControl;
    public boolean hasTabNav;
    public boolean isSwipeLocked2;
    public boolean showingMenu;
    public WebHandView handView;
    public PopupMenu popupMenu;
    public GestureDetector gestureDetector;
    public PopupMenu tabMenu;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event goes straight to super with no gesture handling.
        if (ev == null) {
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        // These are cleared before the overlay routing, so they start empty on every new touch
        // even when an overlay takes the rest of the stream.
        if (action == MotionEvent.ACTION_DOWN) {
            isKeyBlocked = false;
            isTouchHeld = false;
            isSearchDirty = false;
            pendingUrl = null;
            pendingUrl2 = null;
            pendingUrl5 = null;
        }
        // The first match wins. When a menu list dialog is up, its filter decides the result and
        // super is not called here. Every other case hands the event straight to super with no
        // gesture tracking; the views checked with isTouching divert only while one of them is
        // held.
        if (menuListDialog != null) {
            return filterTouchEvent(ev);
        } else if (videoFrame != null) {
            return super.dispatchTouchEvent(ev);
        } else if (quickSubView != null) {
            return super.dispatchTouchEvent(ev);
        } else if (tabBarSubView != null) {
            return super.dispatchTouchEvent(ev);
        } else if (transControl != null) {
            return super.dispatchTouchEvent(ev);
        } else if (downView != null && downView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (ttsView != null && ttsView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (handView != null && handView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (zoomView != null && zoomView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (floatViewLeft != null && floatViewLeft.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (floatViewMiddle != null && floatViewMiddle.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (floatViewRight != null && floatViewRight.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (managerView != null && managerView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (transView != null && transView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        } else if (newsView != null && newsView.isTouching()) {
            return super.dispatchTouchEvent(ev);
        }
        // The detector sees every event that reaches this point, whatever the switch below does
        // with it.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        // The label lets a zone that cannot act, such as tab switching with fewer than two tabs,
        // leave the whole switch at once. That also skips the download-bar check that ends the
        // ACTION_DOWN branch.
        touch:
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isSwipeLocked2 = false;
                showingMenu = false;
                isBackPressed = false;
                findRequestCode = -1;
                scaleChanging = false;
                touchStart = null;
                touchStartY = null;
                isTouchDown = true;
                // The swipe state uses small codes. backState: 0 means back/forward navigation, 1
                // means tab switching, 2 means nothing armed. backPressStep gives the zone that
                // armed it: 1 top, 2 bottom, 3 left edge, 4 right edge, 5 center, 0 none.
                // gestureStartY gives the decided direction: 1 rightward, 2 leftward, 3 pinch
                // pulled down, 0 undecided.
                backState = 2;
                backPressStep = 0;
                gestureStartY = 0;
                leftEdgeDelta = 0;
                lastMenuId = 0;
                isTabBarTouch = false;
                cachedTabIndex = -1;
                barItemView = null;
                barItemId = -1;
                isShortPage = isShortUrlPage();
                isSwipeLocked = false;
                lastWidth = 0;
                touchDownY = 0;
                isLongPress = false;
                hasTabNav = false;
                if (dialogShown) {
                    break;
                }
                if (nestView != null && !nestView.isTouchLocked()
                        && !nestFrame.isSwiping()) {
                    if (overlayState != 0) {
                        break;
                    }
                    if (scrollOffset != 0) {
                        break;
                    }
                    if (quickSchEdit != null) {
                        break;
                    }
                    touchX = ev.getX();
                    touchY = ev.getY();
                    // pageZoomScale and zoomStartY hold the last sampled point of the
                    // four-direction gesture tracker in ACTION_MOVE, not a zoom value. They start
                    // at the touch-down point.
                    pageZoomScale = touchX;
                    zoomStartY = touchY;
                    // A touch on the tab bar never arms an edge or center zone. It only records
                    // the tab under the finger, and only when at least one tab-bar swipe setting
                    // lies in 1..69.
                    if (PrefWeb.tabBarMode != 0
                            && MainUtil.isTouchIn(frameContainer, (int) touchX, (int) touchY, MainApp.barPadding)) {
                        if ((PrefWeb.tabSwipeLeft >= 0 && PrefWeb.tabSwipeLeft < 70 && PrefWeb.tabSwipeLeft != 0)
                                || (PrefWeb.tabSwipeRight >= 0 && PrefWeb.tabSwipeRight < 70
                                && PrefWeb.tabSwipeRight != 0)) {
                            isTabBarTouch = true;
                            cachedTabIndex = getTabIndexAt();
                        } else {
                            isTabBarTouch = false;
                        }
                        break;
                    }
                    if (webCoord == null) {
                        break;
                    }
                    int touchedX = (int) touchX;
                    int touchedY = (int) touchY;
                    boolean tabletEnv = MainUtil.isLandscape(context);

                    int barHeight = 0;
                    boolean isInBar = false;
                    // While busyFlag is set, bar detection is skipped, so a touch near the bottom
                    // falls through to the top, edge and center zones.
                    if (!busyFlag) {
                        boolean v2Hit = MainUtil.isTouchIn(barView2, touchedX, touchedY, MainApp.barPadding);
                        boolean topHit;
                        // In landscape the bar counts as hit within barPadding. In portrait the
                        // hit box is widened to barHeight minus bottomOffset. A touch in the
                        // bottom barHeight pixels of brightView always counts as in the bar.
                        if (tabletEnv) {
                            topHit = v2Hit;
                            barHeight = PrefZone.bottomSizeLand + MainApp.barPadding;
                        } else {
                            barHeight = PrefZone.bottomSize + MainApp.barPadding;
                            topHit = MainUtil.isTouchIn(barView2, touchedX, touchedY,
                                    barHeight - PrefPdf.bottomOffset);
                        }
                        if (v2Hit) {
                            findBarItemAt(touchedX, touchedY);
                        }
                        if (topHit || touchY > brightView.getHeight() - barHeight) {
                            isInBar = true;
                        }
                    }

                    if (isInBar) {
                        // Setting 0 arms page navigation and 1 arms tab switching; tab switching
                        // needs at least two tabs. Any other value arms nothing, but the
                        // download-bar check below still runs.
                        switch (PrefZone.bottomSwipe) {
                            case 0: {
                                backState = 0;
                                backPressStep = 2;
                                isSwipeLocked = true;
                                break;
                            }
                            case 1: {
                                if (tabItems == null || tabItems.size() < 2) {
                                    break touch;
                                }
                                backState = 1;
                                backPressStep = 2;
                                isSwipeLocked = true;
                                break;
                            }
                        }
                    } else {
                        // The top zone is measured from the top of the window and includes the
                        // status bar height only when the status bar is shown.
                        int topZone = PrefWeb.showStatus ? MainUtil.getStatusHeight(context, getWindow()) : 0;
                        if (touchY < topZone + (tabletEnv ? PrefZone.topSizeLand : PrefZone.topSize)
                                || MainUtil.isTouchIn(barView, (int) touchX, (int) touchY,
                                tabletEnv ? 0 : (PrefZone.topSize - PrefPdf.topOffset))) {
                            switch (PrefZone.topSwipe) {
                                case 0: {
                                    backState = 0;
                                    backPressStep = 1;
                                    isSwipeLocked = true;
                                    break;
                                }
                                case 1: {
                                    if (tabItems == null || tabItems.size() < 2) {
                                        break touch;
                                    }
                                    backState = 1;
                                    backPressStep = 1;
                                    isSwipeLocked = true;
                                    break;
                                }
                            }
                        } else {
                            if (nestView == null) {
                                break;
                            }
                            int leftWidth = 0;
                            int edgeWidth = PrefZone.leftSize;
                            if (tabletEnv) {
                                leftWidth = MainUtil.getLeftInset(brightView);
                                // In landscape the edge grows by the left system inset and uses
                                // the larger of its own size and PrefTts.leftInset. For example,
                                // leftSizeLand 20, leftInset 30 and an inset of 48 give an
                                // edgeWidth of 78.
                                edgeWidth = Math.max(PrefZone.leftSizeLand, PrefTts.leftInset) + leftWidth;
                            }
                            // A band touchSlop wide beside the left edge arms nothing, so a touch
                            // that just misses the edge is not taken as a center swipe. For
                            // example, with edgeWidth 40 and touchSlop 16, x below 40 is the edge,
                            // 40 to 55 is dead, and x from 56 is tested for the right edge and
                            // then the center.
                            if (touchX < MainApp.touchSlop + edgeWidth) {
                                if (touchX < edgeWidth) {
                                    switch (PrefZone.leftSwipe) {
                                        case 0: {
                                            backState = 0;
                                            backPressStep = 3;
                                            isSwipeLocked = true;
                                            break;
                                        }
                                        case 1: {
                                            if (tabItems == null || tabItems.size() < 2) {
                                                break touch;
                                            }
                                            // Without tabLoop, a left-edge tab swipe needs a
                                            // previous tab, and a right-edge one needs a next tab.
                                            if (!PrefZtwo.tabLoop && currentTabIndex <= 0) {
                                                break touch;
                                            }
                                            backState = 1;
                                            backPressStep = 3;
                                            isSwipeLocked = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // In landscape the right zone uses the larger of its size and
                                // PrefTts.rightInset, minus the left inset found above.
                                int rightWidth = tabletEnv ? Math.max(PrefZone.rightSizeLand, PrefTts.rightInset) - leftWidth
                                        : PrefZone.rightSize;
                                if (touchX > brightView.getWidth() - (MainApp.touchSlop + rightWidth)) {
                                    if (touchX > brightView.getWidth() - rightWidth) {
                                        switch (PrefZone.rightSwipe) {
                                            case 0: {
                                                backState = 0;
                                                backPressStep = 4;
                                                isSwipeLocked = true;
                                                break;
                                            }
                                            case 1: {
                                                if (tabItems == null || tabItems.size() < 2) {
                                                    break touch;
                                                }
                                                if (!PrefZtwo.tabLoop && currentTabIndex >= tabItems.size() - 1) {
                                                    break touch;
                                                }
                                                backState = 1;
                                                backPressStep = 4;
                                                isSwipeLocked = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (!bookGestureFlag) {
                                    switch (PrefZone.centerSwipe) {
                                        case 0: {
                                            backState = 0;
                                            backPressStep = 5;
                                            isSwipeLocked = true;
                                            // Center swipes stay locked only while
                                            // isAdsBlockEnabled is set or there is no URL.
                                            // Otherwise they are unlocked, and ACTION_MOVE first
                                            // waits for the page to sit at its horizontal edge.
                                            if (isAdsBlockEnabled || TextUtils.isEmpty(currentUrl)) {
                                                break;
                                            }
                                            isSwipeLocked = false;
                                            break;
                                        }
                                        case 1: {
                                            if (tabItems == null || tabItems.size() < 2) {
                                                break touch;
                                            }
                                            backState = 1;
                                            backPressStep = 5;
                                            isSwipeLocked = true;
                                            if (isAdsBlockEnabled || TextUtils.isEmpty(currentUrl)) {
                                                break;
                                            }
                                            isSwipeLocked = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any touch that did not arm the top or bottom zone marks showingMenu while an
                    // unfinished download bar is visible. Moving past touchSlop then refreshes the
                    // download view, and so does lifting the finger.
                    if (PrefZone.hideDownBar && !busyFlag) {
                        if (backPressStep != 1 && backPressStep != 2) {
                            if (downView != null && downView.isBarVisible() && !downView.isDone()) {
                                showingMenu = true;
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While the bar is hidden, moves do nothing at all: no menu dismissal, no gesture
                // tracking and no swipe.
                if (isBarHidden) {
                    break;
                }
                // Pinch mode is armed by a second finger in ACTION_POINTER_DOWN. Its direction is
                // decided once, on the first move where one axis exceeds twice the threshold, for
                // example more than 48 px when swipeSlop is 24.
                if (scaleChanging) {
                    if (gestureStartY == 0) {
                        float swipeX = getSwipeDelta(ev);
                        float swipeY = getPinchOffset(ev);
                        float absX = Math.abs(swipeX);
                        float absY = Math.abs(swipeY);
                        if (absX > absY) {
                            // A sideways pinch needs two tabs. With fewer, pinch mode is dropped
                            // for the rest of the touch.
                            if (tabItems != null && tabItems.size() >= 2) {
                                if (absX > swipeThreshold * 2) {
                                    // Clearing scaleChanging sends later moves down the
                                    // single-pointer path. gestureStartY is already set there, so
                                    // those moves keep driving the tab drag.
                                    scaleChanging = false;
                                    backState = 1;
                                    backPressStep = 5;
                                    gestureStartY = swipeX > 0 ? 1 : 2;
                                    if (touchStart != null) {
                                        touchStart[0] = ev.getX(0);
                                        touchStart[1] = ev.getX(1);
                                    }
                                }
                            } else {
                                scaleChanging = false;
                                break;
                            }
                        } else if (swipeY > 0) {
                            if (absY > swipeThreshold * 2) {
                                backState = 1;
                                backPressStep = 5;
                                gestureStartY = 3;
                                if (touchStartY != null) {
                                    touchStartY[0] = ev.getY(0);
                                    touchStartY[1] = ev.getY(1);
                                }
                            }
                        }
                        // No direction yet, so nothing is dragged on this move.
                        if (gestureStartY == 0) {
                            break;
                        }
                    }
                    if (webCoord == null || nestView == null) {
                        break;
                    }
                    nestView.setSwipeMode(true);
                    webCoord.stopScroll();
                    if (gestureStartY == 1) {
                        restoreTabSelection(getSwipeDelta(ev), 4, false);
                    } else if (gestureStartY == 2) {
                        // A leftward drag is placed relative to the right edge. For example, a
                        // width of 1080 and a delta of -100 give 980.
                        float rightEdge = getContentWidth();
                        changeTab(rightEdge + getSwipeDelta(ev), false);
                    } else if (gestureStartY == 3) {
                        float tabY = getPinchOffset(ev);
                        // A zero pinch offset is replaced by the frame's current tab Y, so the tab
                        // keeps its place instead of snapping to zero.
                        if (nestFrame2 != null && Float.compare(tabY, 0) == 0) {
                            tabY = nestFrame2.getTabY();
                        }
                        setTabOffset(tabY, false);
                    }
                    // isSwipeLocked2 records that this touch dragged a page or tab.
                    isSwipeLocked2 = true;
                    break;
                }
                float currX = ev.getX();
                float currY = ev.getY();
                // touchX and touchY are the touch-down point here unless a decided swipe has moved
                // them. Any move past touchSlop closes an open tab or context menu.
                if (isMenuShown && (tabMenu != null || contextMenu != null)) {
                    if (Math.abs(currX - touchX) > MainApp.touchSlop || Math.abs(currY - touchY) > MainApp.touchSlop) {
                        dismissTabMenu();
                        dismissContextMenu();
                    }
                }
                // The four-direction gesture tracker runs only while no swipe direction is fixed.
                // A sample is taken only once the finger has moved more than gestureSlop on one
                // axis from the last sample, so small moves add up.
                if (gestureStartY == 0) {
                    float changeX = Math.abs(currX - pageZoomScale);
                    float changeY = Math.abs(currY - zoomStartY);
                    if (changeX > MainApp.gestureSlop || changeY > MainApp.gestureSlop) {
                        // A mainly vertical stroke records up (1) or down (2) and drops any armed
                        // edge swipe. That is why a gesture menu and an edge swipe never both run.
                        if (changeX < MainApp.gestureSlop && changeY > MainApp.gestureSlop) {
                            if (currY < zoomStartY) {
                                leftEdgeDelta = 1;
                                lastMenuId = 0;
                                backState = 2;
                                backPressStep = 0;
                                if (gestureView != null) {
                                    gestureView.hide();
                                }
                            } else {
                                leftEdgeDelta = 2;
                                lastMenuId = 0;
                                backState = 2;
                                backPressStep = 0;
                                if (gestureView != null) {
                                    gestureView.hide();
                                }
                            }
                        } else if (changeX > MainApp.gestureSlop && changeY < MainApp.gestureSlop) {
                            // A sideways stroke after a vertical one chooses the menu: up then
                            // left is 1, up then right 2, down then left 3, down then right 4.
                            // This happens only when that gesture setting is nonzero and
                            // bookGestureFlag is clear. Turning back the other way clears the
                            // choice.
                            if (currX < pageZoomScale) {
                                if (leftEdgeDelta == 1) {
                                    if (!bookGestureFlag && PrefZone.gesUpLeft != 0) {
                                        lastMenuId = 1;
                                        backState = 2;
                                        backPressStep = 0;
                                        if (gestureView != null) {
                                            gestureView.show(lastMenuId);
                                        }
                                    }
                                } else if (leftEdgeDelta == 2) {
                                    if (!bookGestureFlag && PrefZone.gesDownLeft != 0) {
                                        lastMenuId = 3;
                                        backState = 2;
                                        backPressStep = 0;
                                        if (gestureView != null) {
                                            gestureView.show(lastMenuId);
                                        }
                                    }
                                } else if (leftEdgeDelta == 4) {
                                    lastMenuId = 0;
                                    if (gestureView != null) {
                                        gestureView.hide();
                                    }
                                }
                                leftEdgeDelta = 3;
                            } else {
                                if (leftEdgeDelta == 1) {
                                    if (!bookGestureFlag && PrefZone.gesUpRight != 0) {
                                        lastMenuId = 2;
                                        backState = 2;
                                        backPressStep = 0;
                                        if (gestureView != null) {
                                            gestureView.show(lastMenuId);
                                        }
                                    }
                                } else if (leftEdgeDelta == 2) {
                                    if (!bookGestureFlag && PrefZone.gesDownRight != 0) {
                                        lastMenuId = 4;
                                        backState = 2;
                                        backPressStep = 0;
                                        if (gestureView != null) {
                                            gestureView.show(lastMenuId);
                                        }
                                    }
                                } else if (leftEdgeDelta == 3) {
                                    lastMenuId = 0;
                                    if (gestureView != null) {
                                        gestureView.hide();
                                    }
                                }
                                leftEdgeDelta = 4;
                            }
                        } else {
                            leftEdgeDelta = 0;
                            lastMenuId = 0;
                            if (gestureView != null) {
                                gestureView.hide();
                            }
                        }
                        pageZoomScale = currX;
                        zoomStartY = currY;
                    }
                }
                // These overlays react to scrolling. Their refresh is posted, so it runs after
                // this event is dispatched, and it is posted again on every move beyond touchSlop.
                if (showingMenu || PrefZtri.handMode || PrefZtri.zoomControl || frameLayout != null
                        || floatViewLeft != null || floatViewMiddle != null || floatViewRight != null
                        || managerView != null || transView != null) {
                    if (Math.abs(currX - touchX) > MainApp.touchSlop || Math.abs(currY - touchY) > MainApp.touchSlop) {
                        if (nestView == null) {
                            break;
                        }
                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                                setTransVisible(true, true);
                                if (showingMenu) {
                                    refreshDownload(true);
                                }
                                if (PrefZtri.handMode) {
                                    updateHandView(true);
                                }
                                if (PrefZtri.zoomControl) {
                                    WebViewActivity.updateZoomControls(WebViewActivity.this, true);
                                }
                                updateFloatViews(true, true);
                            }
                        });
                    }
                }
                // Nothing is armed, so only the tracker above acts on this move.
                if (backPressStep == 0) {
                    break;
                }
                // The top and bottom zones do not wait for the page edge. They take a direction as
                // soon as horizontal movement beats vertical and passes the threshold, and touchX
                // moves to that point so the drag starts at zero.
                if (backPressStep != 3 && backPressStep != 4 && backPressStep != 5) {
                    if (gestureStartY == 0) {
                        float changeX = Math.abs(currX - touchX);
                        float changeY = Math.abs(currY - touchY);
                        int threshold = backState == 0 ? appVersion : swipeThreshold;
                        if (changeX > changeY && changeX > threshold) {
                            gestureStartY = currX > touchX ? 1 : 2;
                            touchX = currX;
                        }
                    }
                    if (gestureStartY == 0) {
                        // Until a direction is taken, the top zone stays armed only while the
                        // finger remains inside it. Leaving the zone disarms it.
                        if (backPressStep == 1) {
                            int topPad = PrefWeb.showStatus ? MainUtil.getStatusHeight(context, getWindow()) : 0;
                            boolean tabletEnv = MainUtil.isLandscape(context);
                            if (currY <= topPad + (tabletEnv ? PrefZone.topSizeLand : PrefZone.topSize)
                                    || MainUtil.isTouchIn(barView, (int) currX, (int) currY,
                                    tabletEnv ? 0 : (PrefZone.topSize - PrefPdf.topOffset))) {
                                break;
                            }
                            backState = 2;
                            backPressStep = 0;
                            break;
                        } else if (backPressStep == 2) {
                            if (webCoord == null) {
                                break;
                            }
                            boolean tabletEnv = MainUtil.isLandscape(context);
                            int bottomPad = tabletEnv ? PrefZone.bottomSizeLand + MainApp.barPadding
                                    : PrefZone.bottomSize + MainApp.barPadding;
                            if (currY >= brightView.getHeight() - bottomPad) {
                                break;
                            }
                            if (MainUtil.isTouchIn(barView2, (int) currX, (int) currY,
                                    tabletEnv ? MainApp.barPadding : (bottomPad - PrefPdf.bottomOffset))) {
                                break;
                            }
                            backState = 2;
                            backPressStep = 0;
                            break;
                        }
                    }
                    if (gestureStartY == 0) {
                        break;
                    }
                    if (webCoord == null || nestView == null) {
                        break;
                    }
                    nestView.setSwipeMode(true);
                    webCoord.stopScroll();
                    if (gestureStartY == 1) {
                        // A frame slide is used only when frame navigation is on and the page has
                        // no history in that direction. Otherwise the side arrow follows the
                        // finger, once it is already moving or the drag heads its way with less
                        // vertical drift than appVersion. When isAutoPlay is set, back and forward
                        // swap sides.
                        if (backState == 0) {
                            boolean canNav = false;
                            if (isAutoPlay) {
                                if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                    canNav = false;
                                } else {
                                    canNav = true;
                                }
                            } else {
                                if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                    canNav = false;
                                } else {
                                    canNav = true;
                                }
                            }
                            if (canNav) {
                                if (isAutoPlay) {
                                    slidePage(currX - touchX, false);
                                } else {
                                    updateNestPage(currX - touchX, false);
                                }
                            } else if (scrollNavi != null
                                    && (scrollNavi.isMoving()
                                    || currX > touchX && Math.abs(currY - touchY) < appVersion)) {
                                scrollNavi.move(touchX, currX);
                            }
                        } else if (backState == 1) {
                            if (isAutoPlay) {
                                changeTab(currX - touchX, false);
                            } else {
                                restoreTabSelection(currX - touchX, 4, false);
                            }
                        }
                    } else {
                        if (backState == 0) {
                            boolean canNav = false;
                            if (isAutoPlay) {
                                if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                    canNav = false;
                                } else {
                                    canNav = true;
                                }
                            } else {
                                if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                    canNav = false;
                                } else {
                                    canNav = true;
                                }
                            }
                            if (canNav) {
                                if (isAutoPlay) {
                                    updateNestPage(getContentWidth() + currX - touchX, false);
                                } else {
                                    slidePage(getContentWidth() + currX - touchX, false);
                                }
                            } else if (rightNavi != null
                                    && (rightNavi.isMoving()
                                    || currX < touchX && Math.abs(currY - touchY) < appVersion)) {
                                rightNavi.move(touchX, currX);
                            }
                        } else if (backState == 1) {
                            if (isAutoPlay) {
                                restoreTabSelection(getContentWidth() + currX - touchX, 4, false);
                            } else {
                                changeTab(getContentWidth() + currX - touchX, false);
                            }
                        }
                    }
                    isSwipeLocked2 = true;
                    break;
                }
                // The edge and center zones wait for the page itself before taking a direction.
                if (gestureStartY == 0) {
                    if (webCoord == null || nestView == null) {
                        break;
                    }
                    if (nestView.isTouchLocked()) {
                        backState = 2;
                        backPressStep = 0;
                        break;
                    }
                    if (!isSwipeLocked) {
                        // While the page scrolls sideways, a center swipe is dropped at once. An
                        // edge swipe is dropped on the third such move; touchDownY counts these
                        // moves.
                        if (nestView.isScrollingSide()) {
                            if (backPressStep == 5) {
                                backState = 2;
                                backPressStep = 0;
                                break;
                            }
                            if (++touchDownY > 2) {
                                backState = 2;
                                backPressStep = 0;
                                break;
                            }
                        } else if (isShortPage) {
                            if (backPressStep == 5) {
                                backState = 2;
                                backPressStep = 0;
                                break;
                            }
                        }
                    } else {
                        // A locked zone is given up only when the scrollbar is being dragged.
                        if (scrollBar != null && scrollBar.isDragging()) {
                            backState = 2;
                            backPressStep = 0;
                            break;
                        }
                    }
                    // isLongPress means ready to take a direction, which happens on the next move.
                    // An unlocked zone needs the page pinned at its side edge on consecutive moves
                    // while content is loaded: one such move for an edge, three for the center.
                    // For example, 1, 2, 3 becomes ready on the third. Any move off the edge
                    // resets the count.
                    if (!isLongPress) {
                        if (!isSwipeLocked && !webCoord.isScrolling()
                                && nestView.getContentHeight() != 0) {
                            if (nestView.isSideEdge()
                                    || isShortPage && !nestView.isScrollingSide() && backPressStep != 5) {
                                ++lastWidth;
                                touchDownY = 0;
                            } else {
                                lastWidth = 0;
                            }
                            if (backPressStep == 5) {
                                isLongPress = lastWidth > 2;
                            } else {
                                isLongPress = lastWidth > 0;
                            }
                        } else {
                            // A locked zone, a scrolling page or an empty page becomes ready once
                            // the finger has moved more than the threshold sideways from the down
                            // point.
                            int threshold = backState == 0 ? appVersion : swipeThreshold;
                            if (Math.abs(currX - touchX) > threshold) {
                                isLongPress = true;
                                touchDownY = 0;
                            }
                        }
                    } else {
                        if (currX > touchX) {
                            // A rightward drag is checked only from the left or center zone, and a
                            // leftward drag only from the right or center zone.
                            if (backPressStep == 3 || backPressStep == 5) {
                                if (backState == 0) {
                                    if (isAutoPlay) {
                                        // Navigation is dropped when there is no history that way.
                                        // The frame's history is used when frame navigation is on,
                                        // otherwise the page's.
                                        if (PrefZtwo.frameNavi ? !nestFrame.canForward()
                                                : !nestView.canGoForward()) {
                                            backState = 2;
                                            backPressStep = 0;
                                            break;
                                        }
                                    } else {
                                        if (PrefZtwo.frameNavi ? !nestFrame.canBack()
                                                : !nestView.canGoBack()) {
                                            // With backToTab, a back swipe that has no page
                                            // history switches to the previous tab instead. This
                                            // needs an earlier tab and at least two tabs.
                                            if (PrefZtri.backToTab && currentTabIndex > 0 && tabItems != null
                                                    && tabItems.size() > 1) {
                                                hasTabNav = true;
                                                backState = 1;
                                            } else {
                                                backState = 2;
                                                backPressStep = 0;
                                                break;
                                            }
                                        }
                                    }
                                } else if (backState == 1) {
                                    // Tab mode needs two tabs and, without tabLoop, a tab on that
                                    // side of the current one.
                                    if (tabItems == null || tabItems.size() < 2) {
                                        backState = 2;
                                        backPressStep = 0;
                                        break;
                                    } else if (!PrefZtwo.tabLoop && currentTabIndex <= 0) {
                                        backState = 2;
                                        backPressStep = 0;
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (backPressStep == 4 || backPressStep == 5) {
                                if (backState == 0) {
                                    if (isAutoPlay) {
                                        if (PrefZtwo.frameNavi ? !nestFrame.canBack()
                                                : !nestView.canGoBack()) {
                                            if (PrefZtri.backToTab && currentTabIndex > 0 && tabItems != null
                                                    && tabItems.size() > 1) {
                                                hasTabNav = true;
                                                backState = 1;
                                            } else {
                                                backState = 2;
                                                backPressStep = 0;
                                                break;
                                            }
                                        }
                                    } else {
                                        if (PrefZtwo.frameNavi ? !nestFrame.canForward()
                                                : !nestView.canGoForward()) {
                                            backState = 2;
                                            backPressStep = 0;
                                            break;
                                        }
                                    }
                                } else if (backState == 1) {
                                    if (tabItems == null || tabItems.size() < 2) {
                                        backState = 2;
                                        backPressStep = 0;
                                        break;
                                    } else if (!PrefZtwo.tabLoop && currentTabIndex >= tabItems.size() - 1) {
                                        backState = 2;
                                        backPressStep = 0;
                                        break;
                                    }
                                }
                            }
                        }
                        // The direction is fixed here and the touch point moves to the finger, so
                        // later offsets count from zero.
                        gestureStartY = currX > touchX ? 1 : 2;
                        touchX = currX;
                        touchY = currY;
                    }
                }
                if (gestureStartY == 0) {
                    break;
                }
                if (webCoord == null || nestView == null) {
                    break;
                }
                nestView.setSwipeMode(true);
                webCoord.stopScroll();
                if (gestureStartY == 1) {
                    if (backState == 0) {
                        boolean canNav = false;
                        if (isAutoPlay) {
                            if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                canNav = false;
                            } else {
                                canNav = true;
                            }
                        } else {
                            if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                canNav = false;
                            } else {
                                canNav = true;
                            }
                        }
                        if (canNav) {
                            if (isAutoPlay) {
                                slidePage(currX - touchX, false);
                            } else {
                                updateNestPage(currX - touchX, false);
                            }
                        } else if (scrollNavi != null
                                && (scrollNavi.isMoving()
                                || currX > touchX && Math.abs(currY - touchY) < appVersion)) {
                            scrollNavi.move(touchX, currX);
                        }
                    } else if (backState == 1) {
                        if (isAutoPlay) {
                            changeTab(currX - touchX, false);
                        } else {
                            restoreTabSelection(currX - touchX, 4, false);
                        }
                    }
                } else {
                    if (backState == 0) {
                        boolean canNav = false;
                        if (isAutoPlay) {
                            if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                canNav = false;
                            } else {
                                canNav = true;
                            }
                        } else {
                            if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                canNav = false;
                            } else {
                                canNav = true;
                            }
                        }
                        if (canNav) {
                            if (isAutoPlay) {
                                updateNestPage(getContentWidth() + currX - touchX, false);
                            } else {
                                slidePage(getContentWidth() + currX - touchX, false);
                            }
                        } else if (rightNavi != null
                                && (rightNavi.isMoving()
                                || currX < touchX && Math.abs(currY - touchY) < appVersion)) {
                            rightNavi.move(touchX, currX);
                        }
                    } else if (backState == 1) {
                        if (isAutoPlay) {
                            restoreTabSelection(getContentWidth() + currX - touchX, 4, false);
                        } else {
                            changeTab(getContentWidth() + currX - touchX, false);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean needOverlay = true;
                if (nestView != null) {
                    // A swipe in progress, or a touch with no menu chosen, finishes as a swipe.
                    // Otherwise the chosen gesture menu runs. A plain tap with backState 2 still
                    // reaches onTabDragRelease, with direction 0.
                    if (gestureStartY != 0 || lastMenuId == 0) {
                        if (gestureStartY == 3) {
                            onTabDragRelease(gestureStartY);
                        } else if (backState == 0) {
                            if (gestureStartY == 1) {
                                boolean handled = false;
                                if (isAutoPlay) {
                                    if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                        handled = false;
                                    } else {
                                        handled = true;
                                    }
                                } else {
                                    if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                        handled = false;
                                    } else {
                                        handled = true;
                                    }
                                }
                                // A frame slide that was shown completes through handleSwipeEdge.
                                // Otherwise the page goes back or forward only if the side arrow
                                // reached its ready state; short of that the arrows are just
                                // hidden.
                                if (handled) {
                                    handleSwipeEdge(gestureStartY);
                                } else if (scrollNavi != null && scrollNavi.isReady()) {
                                    if (isAutoPlay) {
                                        goForwardPage();
                                    } else {
                                        handleBackPress();
                                    }
                                } else {
                                    updateNaviVisibility(false, false);
                                }
                            } else if (gestureStartY == 2) {
                                boolean handled = false;
                                if (isAutoPlay) {
                                    if (!PrefZtwo.frameNavi || nestView.canGoBack()) {
                                        handled = false;
                                    } else {
                                        handled = true;
                                    }
                                } else {
                                    if (!PrefZtwo.frameNavi || nestView.canGoForward()) {
                                        handled = false;
                                    } else {
                                        handled = true;
                                    }
                                }
                                if (handled) {
                                    handleSwipeEdge(gestureStartY);
                                } else if (rightNavi != null && rightNavi.isReady()) {
                                    if (isAutoPlay) {
                                        handleBackPress();
                                    } else {
                                        goForwardPage();
                                    }
                                } else {
                                    updateNaviVisibility(false, false);
                                }
                            }
                        } else {
                            onTabDragRelease(gestureStartY);
                        }
                    } else {
                        // This overlay is closed by finish, so needOverlay stops it from being
                        // hidden again below.
                        if (gestureView != null) {
                            gestureView.finish();
                        }
                        if (PrefZone.pullRefresh && swipeLayout != null) {
                            swipeLayout.setPullOffset(0.0F);
                        }
                        if (!bookGestureFlag) {
                            switch (lastMenuId) {
                                case 1:
                                    runMenuAction(PrefZone.gesUpLeft, null);
                                    break;
                                case 2:
                                    runMenuAction(PrefZone.gesUpRight, null);
                                    break;
                                case 3:
                                    runMenuAction(PrefZone.gesDownLeft, null);
                                    break;
                                case 4:
                                    runMenuAction(PrefZone.gesDownRight, null);
                                    break;
                            }
                        }
                        needOverlay = false;
                    }
                    if (showingMenu || managerView != null) {
                        if (nestView == null) {
                            break;
                        }
                        nestView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (showingMenu) {
                                    refreshDownload(true);
                                }
                                if (managerView != null) {
                                    updateManaView();
                                }
                            }
                        });
                    }
                    // These resets mirror ACTION_DOWN and run only while nestView is set. The next
                    // ACTION_DOWN clears them regardless.
                    scaleChanging = false;
                    touchStart = null;
                    touchStartY = null;
                    isTouchDown = false;
                    backState = 2;
                    backPressStep = 0;
                    gestureStartY = 0;
                    leftEdgeDelta = 0;
                    lastMenuId = 0;
                    isShortPage = false;
                    isSwipeLocked = false;
                    lastWidth = 0;
                    touchDownY = 0;
                    isLongPress = false;
                    hasTabNav = false;
                    if (isZoneUnset()) {
                        if (scrollNavi != null) {
                            scrollNavi.hide();
                        }
                        if (rightNavi != null) {
                            rightNavi.hide();
                        }
                    }
                    if (needOverlay && gestureView != null) {
                        gestureView.hide();
                    }
                    if (PrefZone.scrollBarMode != 0 && scrollBar != null) {
                        scrollBar.fadeOut();
                    }
                    // webCoord is told about every release or cancel that reaches this point, even
                    // after a swipe or a gesture menu.
                    if (webCoord != null) {
                        webCoord.setTouchReleased(ev);
                    }
                }
                break;
            }
            // A second finger hides the side arrows, resets pull-to-refresh, and may arm a pinch
            // tab swipe.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (isZoneUnset()) {
                    updateNaviVisibility(false, false);
                }
                if (PrefZone.pullRefresh && swipeLayout != null) {
                    swipeLayout.setPullOffset(0.0F);
                }
                if (PrefWeb.pinchTabSwipe && !bookGestureFlag && gestureStartY == 0 && !dialogShown) {
                    if (nestView != null && !nestView.isTouchLocked() && quickSchEdit == null) {
                        // One tab is enough to arm this: a downward pinch works with one tab,
                        // while a sideways one later needs two.
                        if (tabItems != null && tabItems.size() > 0
                                && ev.getPointerCount() > 1) {
                            scaleChanging = true;
                            // Only pointers 0 and 1 are recorded. A further finger before a
                            // direction is chosen records them again.
                            touchStart = new float[2];
                            touchStartY = new float[2];
                            for (int i = 0; i < 2; ++i) {
                                touchStart[i] = ev.getX(i);
                                touchStartY[i] = ev.getY(i);
                            }
                        }
                    }
                }
                break;
            }
        }
        // Every event that gets past the overlay routing also reaches super, so the page still
        // gets its touches. The logic above only watches the stream and arms its own drags; it
        // never consumes an event.
        return super.dispatchTouchEvent(ev);
    }

}
