package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.security.ProviderInstaller;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;

    public MyProgressBar progressBar;
    public FrameLayout frameContainer;
    public RecyclerView tabRecycler;
    public WebTabBarAdapter tabBarAdapter;

    public MyDialogBottom bottomDialog;
    public MyDialogBottom bottomDialog2;

    public MyIconView iconView;
    public String currentTitle3;

    public MyAddrView addrView;

    public DialogMenuList menuListDialog;
    public DialogNewsSearch newsSearchDialog;

    public boolean dialogShown;
    public boolean hasPageInfo;
    public boolean isLaunchLock;

    public PayHelper payHelper;

    public boolean hasPendingLoad;
    public String pendingUrl;
    public boolean isBusy;
    public int barHeight;

    public MyEditAuto addressEdit;
    public boolean isBarShown;
    public String lastQuery;

    public DialogPopupMenu popupMenuDialog;

    public boolean isHistoryMode;

    public int barState2;
    public boolean flagP0;

    public Context context;

    public int loadState2;

    public boolean busyFlag;
    public boolean fileChooserOpen;
    public int currentTabIndex;
    public boolean isMenuShown2;
    public boolean isKeypadMode;
    public DialogQuickEdit quickEditDialog;
    public boolean frameVisible;
    public KeyHelper keyHelper;

    public boolean isProviderInstalled;
    public boolean isPrefPathChecked;
    public boolean isVisibilityListenerSet;
    public boolean barVisible;
    public boolean isUiInitDone;

    public WebManaView managerView;

    public String lastTitle;
    public WebDownView downView;

    public boolean isNightMode;
    public String lastFindText2;
    public boolean isDarkTheme2;

    public EditText urlEdit;

    public WebHandView handView;
    public boolean isShortcutPage;
    public FrameLayout frameLayout;
    public int scrollOffset;
    public WebZoomView zoomView;
    public int barType;
    public String lastPageTitle;
    public MyBarView barView2;
    public int overlayState;
    public int floatFlagL;
    public MyButtonImage floatButton;
    public boolean isLandscapeMode;

    public View overlayView;
    public View coverView;

    public WebNewsView newsView;

    public MyBrightRelative brightView;
    public RelativeLayout brightLayout;
    public View arrowView;
    public TextView labelView;

    public MyWebCoord webCoord;
    public GestureDetector gestureDetector;

    public final Object tabLock = new Object();

    public MyBehaviorBot bottomBehavior;

    public WebNestFrame nestFrame;
    public WebNestView nestView;
    public WebNestView leftNestView;

    public WebNestView hiddenNestView;
    public boolean isMinimalView;

    public MyBarFrame barFrame2;

    public TabDragHelper tabDragHelper;

    /**
     * Safe to call more than once: it does nothing until webCoord exists, and each later step is
     * guarded by a flag or a null check, so only the missing pieces are created on a repeat call.
     */
    public final void initSetup() {
        if (webCoord == null) {
            return;
        }
        if (!isUiInitDone) {
            isUiInitDone = true;
            setBarMode(2, true);
        }

        // The system UI visibility listener is only used below API 30 (R). The flag makes sure it
        // is registered at most once per activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                !isVisibilityListenerSet) {
            isVisibilityListenerSet = true;
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setOnSystemUiVisibilityChangeListener(
                            new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public final void onSystemUiVisibilityChange(int visibility) {
                                    // While flagP0 is set, visibility changes are ignored and the
                                    // window flags are not reapplied.
                                    if (flagP0) {
                                        return;
                                    }
                                    // nothing to restore while both bars are still hidden
                                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) ==
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION &&
                                            (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) ==
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN) {
                                        return;
                                    }
                                    applyWindowFlags(true);
                                }
                            });
                }
            }
        }

        // The keyboard callbacks below only record state synchronously (busyFlag) and post the
        // view work to webCoord, so the UI changes run after the current layout pass.
        if (keyHelper == null) {
            keyHelper = new KeyHelper(context, webCoord, PrefWeb.keyOption, PrefWeb.keyFixed,
                    new KeyHelper.KeyHelperListener() {
                        @Override
                        public void onKeyHide() {
                            // busyFlag is cleared before posting, so the delayed search-mode check
                            // below sees a show that arrives after this hide.
                            busyFlag = false;
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On R and above, unless the keyboard is fixed, the IME window
                                    // mode is switched on in onKeyShow and off here. Keep the two
                                    // calls paired.
                                    if (!PrefWeb.keyFixed &&
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        MainUtil.setImeWindow(getWindow(), false);
                                    }
                                    // The bar frame is brought back only when no load is pending.
                                    if (!hasPendingLoad && barFrame2 != null) {
                                        barFrame2.setVisibility(View.VISIBLE);
                                    }
                                    applyWindowFlags(true);
                                    // The find bar is closed on keyboard hide only when the
                                    // address text is empty. If text is still typed, it stays
                                    // open.
                                    if (addrView != null &&
                                            TextUtils.isEmpty(MainUtil.getEditText(urlEdit, false))) {
                                        closeFindBar();
                                    }
                                    setTransVisible(true, false);
                                    updateTabBarVisibility();
                                    updateQuickButton(false);
                                    refreshDownload(false);
                                    updateFloatViews(true, false);
                                    setNewsVisible(true);
                                    if (managerView != null) {
                                        updateManaView();
                                    }
                                    if (PrefTts.oneHand) {
                                        updateThemeMargin(true);
                                    }

                                    if (webCoord == null) {
                                        return;
                                    }
                                    // Search mode is left only after 200 ms, and only if the
                                    // keyboard has not been shown again in that time. onKeyShow
                                    // sets busyFlag, which cancels this exit.
                                    webCoord.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (busyFlag) {
                                                return;
                                            }
                                            setSearchMode(false);
                                        }
                                    }, 200L);

                                    // This restores the bottom margin that onKeyShow moved into
                                    // barHeight. barHeight is cleared before restoring, so a
                                    // second hide cannot apply it twice. Zero means onKeyShow
                                    // saved nothing, so the layout is left alone.
                                    int oldBot = barHeight;
                                    if (oldBot == 0) {
                                        return;
                                    }
                                    barHeight = 0;
                                    if (nestFrame == null) {
                                        return;
                                    }
                                    // This assumes nestFrame sits directly in a CoordinatorLayout.
                                    // Any other parent would make this cast throw.
                                    ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams)
                                            nestFrame.getLayoutParams();
                                    if (params != null && params.bottomMargin != oldBot) {
                                        params.bottomMargin = oldBot;
                                        nestFrame.requestLayout();
                                        nestFrame.refreshMargin();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onKeyLayout() {
                            // On R and above, layout changes are not handled here, so only older
                            // versions reapply the window flags.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                return;
                            }
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyWindowFlags(true);
                                }
                            });
                        }

                        @Override
                        public void onKeyShow() {
                            // busyFlag is set before posting, so a pending delayed search-mode
                            // exit from onKeyHide sees it and stays put.
                            busyFlag = true;
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    // While a dialog is open, the keyboard belongs to the dialog,
                                    // so the page chrome is left untouched. busyFlag is already
                                    // set regardless.
                                    if (hasOpenDialog()) {
                                        return;
                                    }
                                    if (!PrefWeb.keyFixed &&
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        MainUtil.setImeWindow(getWindow(), true);
                                    }
                                    if (barFrame2 != null) {
                                        // With a dialog or the address view up, the bar frame is
                                        // hidden only in minimal mode. Otherwise it is always
                                        // hidden while typing.
                                        if (dialogShown || addrView != null) {
                                            if (isMinimalMode()) {
                                                barFrame2.setVisibility(View.GONE);
                                            }
                                        } else {
                                            barFrame2.setVisibility(View.GONE);
                                        }
                                    }
                                    if (frameLayout != null) {
                                        frameLayout.setVisibility(View.GONE);
                                    }
                                    if (floatButton != null) {
                                        floatButton.setVisibility(View.GONE);
                                    }
                                    if (downView != null) {
                                        downView.hideView();
                                    }
                                    if (handView != null) {
                                        handView.setVisibility(View.GONE);
                                    }
                                    if (zoomView != null) {
                                        zoomView.setVisibility(View.GONE);
                                    }
                                    if (managerView != null) {
                                        managerView.setVisibility(View.GONE);
                                    }
                                    setTransVisible(false, false);
                                    updateFloatViews(false, false);
                                    setNewsVisible(false);
                                    if (PrefTts.oneHand) {
                                        updateThemeMargin(false);
                                    }
                                    // The autofill check runs at most once while hasPageInfo stays
                                    // true, and never while a dialog is shown.
                                    if (!dialogShown && !hasPageInfo) {
                                        hasPageInfo = true;
                                        checkPasswordAutoFill();
                                    }

                                    // barHeight is reset first so a stale value from an earlier
                                    // show is never restored. It becomes nonzero only when the
                                    // margin is actually taken away here. Example: margin 56 gives
                                    // barHeight 56 and margin 0; the next hide puts 56 back and
                                    // sets barHeight to 0.
                                    barHeight = 0;
                                    if (!PrefWeb.keyMargin) {
                                        return;
                                    }
                                    if (nestFrame == null) {
                                        return;
                                    }
                                    ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams)
                                            nestFrame.getLayoutParams();
                                    if (params == null || params.bottomMargin == 0) {
                                        return;
                                    }
                                    barHeight = params.bottomMargin;
                                    params.bottomMargin = 0;
                                    nestFrame.requestLayout();
                                    nestFrame.refreshMargin();
                                }
                            });
                        }
                    });
        }

        lastPageTitle = MainUtil.getDefaultTitle();

        final WebClean clean = WebClean.getInstance();
        // The context is copied into a final local so the loader thread can use it.
        final Context cleanContext = context;
        WebClean.WebCleanListener listener = cleanListener;
        boolean cleanFull = PrefTts.cleanFull;
        // When the full-clean setting changes, the cached host, path, name and item are dropped so
        // they are not reused under the other mode.
        if (clean.cleanFull != cleanFull) {
            clean.cacheHost = null;
            clean.cachePath = null;
            clean.cacheName = null;
            clean.cacheItem = null;
        }
        clean.listener = listener;
        clean.cleanFull = cleanFull;
        clean.cleanType = MainUtil.getCleanType();
        clean.isCanceled = false;
        // The loader thread starts only once per WebClean instance, because isStarted is never
        // reset here. Later calls only swap the listener and settings. A null listener starts
        // nothing.
        if (clean.listener != null && !clean.isStarted) {
            clean.isStarted = true;
            clean.isWorking = true;
            new Thread() {
                @Override
                public void run() {
                    clean.loadList(cleanContext);
                }
            }.start();
        }

        // The storage path check runs once per activity instance. The stored SDK version only
        // moves upward.
        if (!isPrefPathChecked) {
            isPrefPathChecked = true;
            boolean sdkChanged = false;
            if (PrefPath.sdkVersion < Build.VERSION.SDK_INT) {
                PrefPath.sdkVersion = Build.VERSION.SDK_INT;
                sdkChanged = true;
            }
            boolean apply = false;
            // When a reset is pending and all three paths are already empty, only a save is
            // needed; it stores the cleared flag and any SDK change. Otherwise the paths are
            // cleared and saved right away, which also stores the SDK change.
            if (PrefPath.needReset) {
                PrefPath.needReset = false;
                if (TextUtils.isEmpty(PrefPath.downPath) &&
                        TextUtils.isEmpty(PrefPath.savePath) &&
                        TextUtils.isEmpty(PrefPath.tempPath)) {
                    apply = true;
                } else {
                    PrefPath.downPath = "";
                    PrefPath.savePath = "";
                    PrefPath.tempPath = "";
                    PrefPath.save(context);
                    // The storage notice is shown only when the activity is not busy and no other
                    // dialog is open. The paths are cleared either way, so without the notice the
                    // reset happens silently.
                    if (!isBusy && !hasOpenDialog()) {
                        // Any earlier bottomDialog2 is dismissed before it is replaced, so the
                        // field tracks at most one dialog.
                        if (bottomDialog2 != null && bottomDialog2.isShowing()) {
                            bottomDialog2.dismiss();
                        }
                        bottomDialog2 = null;
                        View startView = View.inflate(this, R.layout.dialog_confirm, null);
                        FrameLayout iconFrame = (FrameLayout) startView.findViewById(R.id.icon_frame);
                        ImageView iconCenter = (ImageView) startView.findViewById(R.id.icon_view);
                        TextView nameView = (TextView) startView.findViewById(R.id.name_view);
                        View roundLeft = startView.findViewById(R.id.round_view_1);
                        View roundRight = startView.findViewById(R.id.round_view_2);
                        TextView title = (TextView) startView.findViewById(R.id.guide_1_title);
                        TextView guide1Text = (TextView) startView.findViewById(R.id.guide_1_text);
                        TextView guide2Text = (TextView) startView.findViewById(R.id.guide_2_text);
                        TextView guide3Text = (TextView) startView.findViewById(R.id.guide_3_text);
                        TextView guide4Text = (TextView) startView.findViewById(R.id.guide_4_text);
                        TextView applyView = (TextView) startView.findViewById(R.id.apply_view);
                        MyLineText settingView = (MyLineText) startView.findViewById(R.id.setting_view);
                        title.setText(R.string.storage);
                        guide1Text.setText(R.string.storage_guide_1);
                        guide2Text.setText(R.string.storage_guide_2);
                        guide3Text.setText(R.string.storage_guide_3);
                        guide4Text.setText(R.string.storage_guide_4);

                        iconFrame.setVisibility(View.VISIBLE);
                        roundLeft.setVisibility(View.VISIBLE);
                        roundRight.setVisibility(View.VISIBLE);
                        guide2Text.setVisibility(View.VISIBLE);
                        guide3Text.setVisibility(View.VISIBLE);
                        guide4Text.setVisibility(View.VISIBLE);
                        // Both branches set the same views and differ only in colors and
                        // drawables. A view added to one branch needs the same change in the
                        // other.
                        if (MainApp.nightMode) {
                            iconFrame.setBackgroundColor(-15198184);
                            iconCenter.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
                            nameView.setTextColor(-328966);
                            roundLeft.setBackgroundResource(R.drawable.round_top_left_d);
                            roundRight.setBackgroundResource(R.drawable.round_top_right_d);
                            title.setTextColor(-328966);
                            guide1Text.setTextColor(-328966);
                            guide2Text.setTextColor(-328966);
                            guide3Text.setTextColor(-328966);
                            guide4Text.setTextColor(-328966);
                            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                            settingView.setBackgroundResource(R.drawable.selector_normal_dark);
                            applyView.setTextColor(-328966);
                            settingView.setTextColor(-328966);
                        } else {
                            iconFrame.setBackgroundColor(-855310);
                            iconCenter.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
                            nameView.setTextColor(-16777216);
                            roundLeft.setBackgroundResource(R.drawable.round_top_left_g);
                            roundRight.setBackgroundResource(R.drawable.round_top_right_g);
                            title.setTextColor(-16777216);
                            guide1Text.setTextColor(-16777216);
                            guide2Text.setTextColor(-16777216);
                            guide3Text.setTextColor(-16777216);
                            guide4Text.setTextColor(-16777216);
                            applyView.setBackgroundResource(R.drawable.selector_normal);
                            settingView.setBackgroundResource(R.drawable.selector_normal);
                            applyView.setTextColor(-14784824);
                            settingView.setTextColor(-14784824);
                        }
                        applyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bottomDialog2 != null && bottomDialog2.isShowing()) {
                                    bottomDialog2.dismiss();
                                }
                                bottomDialog2 = null;
                            }
                        });
                        settingView.setVisibility(View.VISIBLE);
                        settingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bottomDialog2 != null && bottomDialog2.isShowing()) {
                                    bottomDialog2.dismiss();
                                }
                            }
                        });
                        bottomDialog2 = new MyDialogBottom(this);
                        bottomDialog2.setContentView(startView);
                        // Clearing the field on dismiss keeps it from pointing at a dialog that is
                        // no longer shown. This covers every way the dialog can close.
                        bottomDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                bottomDialog2 = null;
                            }
                        });
                        bottomDialog2.show();
                    }
                }
            } else {
                // Without a pending reset, the preferences are saved only if the SDK version went
                // up.
                apply = sdkChanged;
            }
            if (apply) {
                PrefPath.save(context);
            }
        }

        // The security provider update is requested once per activity. Both callbacks ignore the
        // outcome, so startup never waits on it.
        if (!isProviderInstalled) {
            isProviderInstalled = true;
            ProviderInstaller.installIfNeededAsync(context,
                    new ProviderInstaller.ProviderInstallListener() {
                        @Override
                        public final void onProviderInstallFailed(int i,
                                                                  Intent intent) {
                        }

                        @Override
                        public final void onProviderInstalled() {
                        }
                    });
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener());
        }

        // PayHelper is built on a background thread, so payHelper stays null until that thread
        // assigns it. Readers must allow for null.
        if (payHelper == null) {
            new Thread() {
                @Override
                public void run() {
                    payHelper = new PayHelper(WebViewActivity.this);
                }
            }.start();
        }

    }

    /**
     * With left true, this finishes a swipe: if leftNestView closes, the current page is paused
     * and the closed view is kept in hiddenNestView. leftNestView is cleared in every case. With
     * left false, it starts a swipe: the current page becomes leftNestView at pageX, and the page
     * before it is shown underneath.
     */
    public final void updateNestPage(float pageX, boolean left) {
        if (left) {
            if (leftNestView != null) {
                if (leftNestView.tryClose(4, true)) {
                    if (nestView != null) {
                        nestView.onPause();
                    }
                    scrollOffset = 4;
                    hiddenNestView = leftNestView;
                    frameVisible = true;
                }
                leftNestView = null;
            }
            return;
        }

        if (nestFrame == null || nestView == null) {
            return;
        }

        // At the first page this index is -1. If no view exists at that index, nothing changes and
        // leftNestView is not set.
        int leftIdx = nestFrame.getPageIndex() - 1;
        // Page views are looked up and reassigned under tabLock, so tab list changes on other
        // paths do not interleave.
        synchronized (tabLock) {
            WebNestView leftView = nestFrame.getPageView(leftIdx);
            if (leftView == null) {
                return;
            }

            leftNestView = nestView;
            leftNestView.setPageX(pageX);

            if (leftView.getVisibility() != View.VISIBLE) {
                leftView.setVisibility(View.VISIBLE);
                if (leftView.hasPageBack()) {
                    leftView.setBackgroundColor(Color.TRANSPARENT);
                    leftView.setAnimListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        }
    }

    /**
     * The add button is updated on every call. The rest runs only when windowChanged is true.
     */
    public final void updateTabBar(int cur, int last, boolean windowChanged) {
        if (frameContainer == null || tabBarAdapter == null) {
            return;
        }
        updateAddButton(cur, last);
        if (!windowChanged) {
            return;
        }
        final WebTabBarAdapter adapter = tabBarAdapter;
        View parent = frameContainer;
        int index = currentTabIndex;
        boolean shortcut = isShortcutPage;
        // A simple bar always uses colors 0, whatever the caller passed.
        if (adapter.isSimpleBar(shortcut)) {
            cur = 0;
            last = 0;
        }
        List<WebTabAdapter.WebTabItem> list = adapter.tabList;
        // A current index outside the tab list leaves the adapter untouched.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        // The adapter is refreshed only when one of these compared fields differs from what it
        // last showed. This keeps repeated calls from rebuilding the bar.
        if (adapter.curIndex != index || adapter.nightMode != MainApp.nightMode ||
                adapter.isShortcut != (PrefWeb.tabShortcut && shortcut) || adapter.colorCur != cur) {
            adapter.curItem = adapter.getTabItem(index);
            adapter.curIndex = index;
            adapter.nightMode = MainApp.nightMode;
            adapter.isShortcut = PrefWeb.tabShortcut && shortcut;
            adapter.colorCur = cur;
            // colorLast is kept only when a current color is set. Example: cur 0 with last 5
            // stores 0.
            adapter.colorLast = cur != 0 ? last : 0;
            adapter.colorText = MainUtil.getTextColor(shortcut, cur);
            adapter.refreshData();
            if (parent != null) {
                // The scroll is posted so it runs after the refreshed items are laid out.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.scrollToCurrent();
                    }
                });
            }
        }
    }

    public final void setNewsVisible(boolean enter) {
        if (newsView == null) {
            return;
        }
        // On enter with showNews off, the news view keeps whatever visibility it already had. Only
        // leaving forces it hidden.
        if (enter) {
            if (PrefZtwo.showNews) {
                if (canShowDialog()) {
                    newsView.setVisibility(View.VISIBLE);
                } else {
                    newsView.setVisibility(View.GONE);
                }
            }
        } else {
            newsView.setVisibility(View.GONE);
        }
    }

    public final void initOneHand() {
        if (!PrefTts.oneHand) {
            return;
        }
        if (brightView == null) {
            return;
        }
        // Without the notification option, the one-hand view is attached once and the notification
        // layout is never built.
        if (!PrefTts.oneHandNoti) {
            int offset = getCurrentViewOffset();
            if (brightView.oneHandView == null) {
                brightView.setOneHandView(this, isShortcutPage, offset);
            }
            return;
        }

        // A non-null brightLayout means the notification layout has already been added, so it is
        // inflated only once.
        if (brightLayout != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        brightLayout = (RelativeLayout) inflater.inflate(R.layout.one_hand_noti, brightView,
                false);
        arrowView = brightLayout.findViewById(R.id.noti_image);
        labelView = (TextView) brightLayout.findViewById(R.id.noti_text);
        arrowView.setAlpha(0.7f);
        applyBrightTheme(getCurrentViewOffset());
        // Index 0 places the notification layout beneath the other children of brightView.
        brightView.addView(brightLayout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getBrightness()));
    }

    /**
     * Returns null when there is no page or the URL is empty, and shows a toast only when hasMsg
     * is true. File URLs are replaced by the page's file URL, except the bundled shortcut page,
     * which is returned as is.
     */
    public final String getCurrentUrl(boolean hasMsg) {
        if (nestView == null) {
            return null;
        }
        String url = nestView.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (hasMsg) {
                MainUtil.showToast(context, R.string.empty);
            }
            return null;
        }
        if (url.startsWith("file:///") &&
                !"file:///android_asset/shortcut.html".equals(url)) {
            url = nestView.getFileUrl();
            if (TextUtils.isEmpty(url)) {
                if (hasMsg) {
                    MainUtil.showToast(context, R.string.invalid_url);
                }
                return null;
            }
        }
        return url;
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later check never finds a
     * stale instance.
     */
    public final void dismissQuickEdit() {
        if (quickEditDialog != null && quickEditDialog.isShowing()) {
            quickEditDialog.dismiss();
        }
        quickEditDialog = null;
    }
}
