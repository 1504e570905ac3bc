package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebCastView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.appVersion;
    public Context context;
    public MyScrollBar scrollBar;
    public int dialogLevel;
    public PopupMenu tabPopupMenu;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public TextView labelView;
    public int scrollPos;
    public PopupMenu tabPopupMenu2;
    public WebReadTask readTask;
    public DialogViewSrc viewSrcDialog;
    public MyFadeRelative fadeView;
    public DialogNewsSearch newsSearchDialog;
    // 웹뷰 팝업뷰
    public DialogWebView webDialog;
    public String pendingUrl2;
    public boolean quickLoaded;
    public View searchView;
    public int tabLast;
    public DialogWebBookEdit bookEditDialog;
    public JsResult jsResult;
    public DialogWebBookList bookListDialog;
    public String currentUrl;
    public DialogListBook listBookDialog;
    public DialogEditAuth editAuthDialog;
    public String currentTitle;
    public SearchTask searchTask;
    public MyDialogBottom sheetDialog;
    public boolean isReset;
    public DialogUrlLink urlLinkDialog;
    public MyDialogBottom alertDialog;
    public List<String> urlList;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int orientation;
    public MyDialogBottom optionDialog;
    public DialogPassInfo passInfoDialog;
    public String fragHome;
    public boolean isBusy;
    // 현재 웹뷰 프래그먼트
    public WebNestFrame nestFrame;
    public boolean isFullscreen;
    public int hiddenMode;
    public MyDialogBottom confirmDialog;
    public PermissionRequest permissionRequest;
    public String bookKey;
    public boolean isPaused;
    public WebNestView nestView;
    public boolean isDark;
    public int viewHeight;
    public int loadState2;
    public float[] touchStart;
    public boolean isShortcutPage;
    public RecyclerView recyclerView;
    public boolean applyHome;
    public DialogTabMain tabMainDialog;
    public int viewMode;
    public boolean isNewFinish;
    public int backgroundColor;
    public boolean isIconVisible;
    public boolean isBarVisible;
    public boolean castActive;
    public MyAdNative adView;
    public int castRetryCount;
    public boolean isLockVisible;
    public boolean isNightMode;
    public DialogLoadBmg loadBmgDialog;
    public boolean iconHidden;
    public WebGridDialog gridDialog;
    public boolean isAdShown;
    public WebCastView castView;
    public MyBrightRelative brightView;
    public WebEmgDialog emgDialog;
    public MediaRouteButton castButton;
    public boolean handleScroll;
    public WebHmgDialog hmgDialog;
    public FrameLayout castContainer;
    public View castBarView;
    public MySnackbar snackbar;
    public boolean isLoadPending;
    public MyBehaviorTop behaviorTop;
    public int scrollOffset;
    public boolean isDestroyed;
    // 웹뷰 비디오뷰
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public boolean isHomeMode;
    public boolean isInternal;
    public Handler handler;
    public boolean isInputFocus;
    public PopupMenu tabMenu;
    public RelativeLayout brightLayout;
    public PopupMenu tabPopupMenu3;
    public View arrowView;

    public final void applyDarkMode(boolean enable) {
        if (nestView == null) {
            return;
        }
        // Does nothing without a current view. Otherwise backgroundColor is cleared to 0 before
        // the page state or background is reapplied.
        quickLoaded = true;
        backgroundColor = 0;
        if (enable) {
            applyPageState(getCurrentViewOffset(), getWebThemeType(), getViewTopOffset());
            QuickView quickView = nestView.quickView;
            if (quickView != null) {
                quickView.setColor(true);
            }
        } else {
            updateBackground(getCurrentViewOffset(), getWebThemeType());
        }
    }

    public final void showReadDialog(final String url, final QuickAdapter.QuickItem quickItem, final boolean z) {
        if (nestView == null) return;
        // The read dialog opens only with a current view, when not busy, and when no other dialog
        // is open.
        if (isBusy) return;
        if (hasOpenDialog()) return;
        dismissViewReadDialog();
        stopTtsSpeech();
        MyAdNative nativeAd = null;
        int showCount = PrefMain.mShowAdsCnt;
        // Counts read-dialog opens up to 50 and saves the count. From then on the count stays at
        // 50, and every open loads a native ad into the dialog. At 49 the count becomes 50 with no
        // ad, and the next open gets one.
        if (showCount < 50) {
            int newCount = PrefMain.mShowAdsCnt = showCount + 1;
            PrefSet.setInt(context, 5, "mShowAdsCnt", newCount);
        } else {
            loadNativeAd();
            nativeAd = adView;
        }

        // 보기 모드 다이얼로그 생성
        String u;
        String t;
        if (quickItem != null) {
            u = quickItem.url;
            t = quickItem.title;
        } else {
            u = url;
            t = getTabTitle(nestView, url);
        }
        viewReadDialog = new DialogViewRead(WebViewActivity.this, nestView, u, t, quickItem, z, nativeAd, new DialogViewRead.DialogReadListener() {
            @Override
            public void onQuickChanged() {
                if (nestView != null) {
                    QuickView quickView = nestView.quickView;
                    if (quickView != null) {
                        RecyclerView.Adapter adapter = quickView.adapter;
                        if (adapter != null) {
                            adapter.e();
                        }
                    }
                }
            }

            @Override
            public void onOpenUrl(String url2) {
                dismissViewReadDialog();
                openUrl(null, url2, true, PrefTts.newTabFocus);
            }
        });
        viewReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (nestView != null) {
                    nestView.onResume();
                }
                dismissViewReadDialog();
                if (castButton != null) {
                    updateCastMiniControl();
                }
                releaseAdView();
            }
        });
        if (castButton != null) {
            updateCastMiniControl();
        }
        finishActionMode();
        // The page stays paused while the dialog is up. The dismiss listener resumes it and
        // releases the ad view.
        isPaused = true;
        nestView.onPause();
        viewReadDialog.show();
    }

    public final int getViewTopOffset() {
        // There is no top offset while a video frame is shown.
        if (videoFrame != null) return 0;
        return MainUtil.getTopOffset();
    }

    public final void dismissNewsSearch() {
        if (newsSearchDialog != null && newsSearchDialog.isShowing()) {
            newsSearchDialog.dismiss();
        }
        // The field is nulled even when the dialog was not showing, so the next request always
        // builds a new one.
        newsSearchDialog = null;
    }

    public final void dismissWebMenu() {
        if (tabMenu != null) {
            tabMenu.dismiss();
            tabMenu = null;
        }
    }

    /**
     * Only the first non-null dialog in this order has its cast cleared. The remaining cast state
     * below is reset either way.
     */
    public final void releaseCast() {
        if (bookListDialog != null) {
            MainListView2 listView = bookListDialog.listView;
            if (listView != null) {
                listView.clearCast();
            }
        } else if (listBookDialog != null) {
            MainListView bookListView = listBookDialog.listView;
            if (bookListView != null) {
                bookListView.clearCast();
            }
        } else if (tabMainDialog != null) {
            tabMainDialog.clearCast();
        } else if (gridDialog != null) {
            gridDialog.clearCast();
        } else if (emgDialog != null) {
            emgDialog.clearCast();
        } else if (hmgDialog != null) {
            hmgDialog.clearCast();
        } else if (viewReadDialog != null) {
            viewReadDialog.clearCast();
        } else if (viewSrcDialog != null) {
            viewSrcDialog.clearCast();
        }
        castActive = false;
        castRetryCount = 0;
        iconHidden = false;
        if (castView != null) {
            // Each removal catches and logs its own exception, so one failure does not stop the
            // rest of the cast cleanup.
            try {
                ViewParent targetParent = castView.getParent();
                if (targetParent != null && targetParent instanceof ViewGroup) {
                    ((ViewGroup) targetParent).removeView(castView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            castView = null;
        }
        if (castContainer != null) {
            try {
                castContainer.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castContainer.setVisibility(View.GONE);
            castContainer = null;
        }
        castButton = null;
        castBarView = null;
        try {
            // The mini controller fragment is removed as well, so no cast control is left on
            // screen after release.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.j(fragment);
                transaction.f();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateSearchBackground() {
        if (searchView == null) return;
        // The shortcut-page background takes precedence over night mode. Only outside that case
        // does night mode get the darker color.
        if (PrefWeb.shortcutBack && isShortcutPage) {
            searchView.setBackgroundColor(0x21000000);
        } else if (MainApp.nightMode) {
            searchView.setBackgroundColor(0x80000000);
        } else {
            searchView.setBackgroundColor(0x21000000);
        }
    }

    public final void showBookEdit() {
        if (nestView == null) return;
        if (isBusy) return;
        if (hasOpenDialog()) return;
        dismissBookEditDialog();
        String url = getCurrentUrl(true);
        // A bookmark needs a non-empty current url, and nothing opens otherwise.
        if (TextUtils.isEmpty(url)) return;
        bookEditDialog = new DialogWebBookEdit(WebViewActivity.this, null, url, getTabTitle(nestView, url),
                new DialogWebBookEdit.BookEditListener() {
                    @Override
                    public void onAdded(String str, long j, String path) {
                        MainUtil.showToast(context, R.string.added);
                        setBarsHidden(true);
                        MainUtil.notifyBookChanged(context, false);
                    }

                    @Override
                    public Bitmap getIcon() {
                        if (nestView == null) return null;
                        return nestView.getFavicon();
                    }
                });
        bookEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissBookEditDialog();
            }
        });
        bookEditDialog.show();
    }

    public final int getBrightness() {
        if (brightView == null) return 0;
        return brightView.getBrightness(WebViewActivity.this);
    }

    public final void dismissOpenType() {
        if (openTypeDialog != null && openTypeDialog.isShowing()) {
            openTypeDialog.dismiss();
        }
        openTypeDialog = null;
    }

    public final void dismissContextMenu() {
        if (tabPopupMenu != null) {
            tabPopupMenu.dismiss();
            tabPopupMenu = null;
        }
    }

    public final void resetBrightness() {
        if (brightView == null) return;
        // Resets the level to 0 and drops the overlay, redrawing only if one existed. Then it
        // removes the control layout and drops arrowView and labelView along with it.
        brightView.level = 0;
        if (brightView.overlay != null) {
            brightView.overlay = null;
            brightView.invalidate();
        }
        if (brightLayout != null) {
            brightView.removeView(brightLayout);
            brightLayout = null;
        }
        arrowView = null;
        labelView = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void updateScrollBar() {
        if (scrollBar == null) return;
        // Visibility and the view's scroll position are reapplied on every call. Gravity below
        // changes only when the preference differs from the cached scrollPos. A value of 0 hides
        // the bar, 1 puts it on the left, and any other value puts it on the right. INVISIBLE
        // keeps the bar's place in the layout.
        if (PrefZone.scrollPos != 0) scrollBar.setVisibility(View.INVISIBLE);
        else scrollBar.setVisibility(View.GONE);
        if (nestView != null) nestView.setScrollPos(PrefZone.scrollPos);
        if (scrollPos == PrefZone.scrollPos) return;
        scrollPos = PrefZone.scrollPos;
        if (scrollPos == 0) return;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) scrollBar.getLayoutParams();
        if (layoutParams == null) return;
        if (scrollPos == 1) {
            layoutParams.c = Gravity.LEFT;
            scrollBar.setPosLeft(true);
        } else {
            layoutParams.c = Gravity.RIGHT;
            scrollBar.setPosLeft(false);
        }
    }

    public final void showWebDialog(String url, int type) {
        if (isBusy) return;
        // Only one web dialog exists at a time. A second request is ignored until the current
        // dialog is dismissed.
        if (webDialog != null) return;
        dismissWebViewDialog();
        // pendingUrl2 keeps the url for the load callbacks and is set back to null when the dialog
        // is dismissed.
        pendingUrl2 = url;
        webDialog = new DialogWebView(WebViewActivity.this, url, currentUrl, type, new DialogWebView.DialogWebListener() {
            @Override
            public void onMenuAction(int menuKey, String url2, String title) {
                dismissWebViewDialog();
                runMenuAction(menuKey, url2, title);
            }

            @Override
            public void onAllowPopup() {
                dismissWebViewDialog();
                showAllowPopupDialog(WebViewActivity.this);
            }

            @Override
            public void onDownload(String title, String url2, String str3, long j) {
                startDownload(WebViewActivity.this, title, url2, str3, j, false);
            }

            @Override
            public void onNewPage(WebNestView view, String shortcutUrl) {
                dismissWebViewDialog();
                WebNestFrame newFrame = new WebNestFrame(WebViewActivity.this.context);
                // The new frame is flagged as a shortcut only when it opens the bundled shortcut
                // page.
                newFrame.setShortcut("file:///android_asset/shortcut.html".equals(shortcutUrl));
                addPageToFrame(newFrame, view, 0);
                openUrl(newFrame, shortcutUrl, true, PrefTts.newTabFocus);
            }

            @Override
            public void onLoadType() {
                dismissWebViewDialog();
                loadUrlByType(pendingUrl2, true);
            }

            @Override
            public void onShowLoad() {
                dismissWebViewDialog();
                showLoadDialog(pendingUrl2, true);
            }
        });
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingUrl2 = null;
                dismissWebViewDialog();
            }
        });
        webDialog.show();
    }

    /**
     * Returns the first pointer's horizontal shift during a two-finger swipe. Returns 0 when no
     * start was recorded, when fewer than two pointers are down, or when reading the event throws.
     */
    public final float getSwipeDelta(MotionEvent event) {
        if (touchStart == null) {
            return 0.0f;
        }
        try {
            if (event.getPointerCount() < 2) {
                return 0.0f;
            }
            // touchStart holds the starting x of pointer 0 and then of pointer 1, so both deltas
            // here are horizontal.
            float deltaX = event.getX(0) - touchStart[0];
            float deltaY = event.getX(1) - touchStart[1];
            // Opposite signs mean the two fingers moved toward or away from each other instead of
            // sliding the same way, so no swipe is reported. With touchStart {100, 300}, pointers
            // at x 140 and 330 give 40 and 30, so 40 is returned. Pointers at 140 and 270 give 40
            // and -30, so 0 is returned.
            if ((deltaX * deltaY) < 0.0f) {
                return 0.0f;
            }
            return deltaX;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    public final void dismissPassInfo() {
        if (passInfoDialog != null && passInfoDialog.isShowing()) {
            passInfoDialog.dismiss();
        }
        passInfoDialog = null;
    }

    public final void dismissTabMenu() {
        if (tabPopupMenu3 != null) {
            tabPopupMenu3.dismiss();
            tabPopupMenu3 = null;
        }
    }

    public final void reloadFrame() {
        if (nestFrame == null) return;
        if (!nestFrame.isLoading()) {
            // Acts only when the frame is not loading and both loadState2 and scrollOffset are 0.
            if (loadState2 == 0 && scrollOffset == 0) {
                isHomeMode = PrefWeb.homeMode;
                // isInternal is true only while handleBackPress runs from here and is cleared
                // right after.
                isInternal = true;
                handleBackPress();
                isInternal = false;
            }
        }
    }

    public final boolean updateMargins(CoordinatorLayout.LayoutParams params) {
        if (params == null) return false;
        int targetTop, targetBottom;
        // Minimal mode puts the margin on top, and otherwise it goes at the bottom. Either one is
        // at least MainApp.minBarHeight, so a bar height of 20 with a minimum of 40 gives 40.
        if (isMinimalMode()) {
            targetTop = PrefPdf.topBarHeight < MainApp.minBarHeight ? MainApp.minBarHeight : PrefPdf.topBarHeight;
            targetBottom = 0;
        } else {
            targetTop = 0;
            targetBottom = PrefPdf.bottomBarHeight < MainApp.minBarHeight ? MainApp.minBarHeight : PrefPdf.bottomBarHeight;
        }
        // Returns true only when a margin actually changed, so callers can skip a relayout.
        if (params.topMargin == targetTop && params.bottomMargin == targetBottom) return false;
        params.topMargin = targetTop;
        params.bottomMargin = targetBottom;
        return true;
    }

    public final void postPageTask(final long viewId, final int menuType, final String url, final String title, final int type) {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This runs later on the handler, so it first checks that the same view is still
                // current. If the current view changed in the meantime, the task is dropped. Only
                // menu types 0 and 7 do anything.
                if (nestView == null || nestView.getId() != viewId) return;
                switch (menuType) {
                    case 0: nestView.loadUrl(url); break;
                    case 7: runMenuAction(type, url, title); break;
                }
            }
        });
    }
}
