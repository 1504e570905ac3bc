package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

// 기본 웹뷰 액티비티
public class WebViewActivity extends MainActivity {
    public Context context;
    public DialogPopupMenu popupMenuDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public MyButtonImage backButton;
    public MyButtonImage forwardButton;
    public QuickSearch quickSearch;
    public TextView titleView;
    public View searchView;
    public String pendingSearchText;
    public View contentView;
    public View bottomBarView;
    public View fullscreenView;
    public View bottomBarFrame;
    public MyDialogBottom bottomDialog;
    public String currentUrl;
    public String pageUrl;
    public WebSearchAdapter searchAdapter;
    public DialogEditShort dialogEditShort;
    public DialogUrlLink dialogUrlLink;
    public MyDialogBottom bottomDialog6;
    public WebNestFrame nestFrame;
    public boolean busyFlag;
    public PermissionRequest permissionRequest;
    public WebNestView nestView;
    public MyButtonImage subButton;
    public int viewHeight;
    public DialogDownUrl downUrlDialog;
    public String permOrigin;
    public boolean permRequested;
    public int[] barColorIds;
    public boolean hasTabOpen;
    public boolean isExternal;
    public boolean geoRequested;
    public String downTitle;
    public GeolocationPermissions.Callback geoCallback;
    public String anchorUrl;
    public int[] barColorIdsAlt;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public int showPosition;
    public DialogSetDown dialogSetDown;
    public int tabDownPosition;
    public String anchorErr;
    public WebTtsView ttsView;
    public boolean isNightMode;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi;
    public boolean geoRetain;
    public MyDialogBottom menuDialog;
    public boolean anchorTouch;
    public boolean isDetecting;
    public int currentTabIndex;
    public WebFltView floatViewLeft;
    public WebNestFrame nestFrame2;
    public WebFltView floatViewMiddle;
    public WebFltView floatViewRight;
    public int loadState2;
    public WebNestFrame lastFrame;
    public boolean isShortcutPage;
    public boolean frameAnimating;
    public float[] touchStartY;
    public FrameLayout tabBarFrame;
    public RecyclerView tabRecycler;
    public float touchX;
    public float touchY;
    public int tabScrollPos;
    public CastContext castContext;
    public WebTabBarAdapter tabBarAdapter;
    public CastSession castSession;
    public MyStateListener castStateListener;
    public MySessionListener castSessionListener;
    public boolean introShowing;
    public int dragPosition;
    public boolean downFlag;
    public boolean isClosing;
    public boolean isCastRestore;
    public MyBrightRelative brightView;
    public boolean setDownShow;
    public MyWebCoord webCoord;
    public int cachedTabIndex;
    public boolean isHeaderHidden;
    public String lastSearchQuery;
    public WebNestFrame backFrame;
    public DialogPreview previewDialog;
    public MySnackbar snackbar;
    public DialogPreImage preImageDialog;
    public boolean isFullscreenRequested2;
    public MyBarFrame barFrame2;
    public boolean dialogShown;
    public WebTrnsView transView;
    public WebVideoFrame videoFrame;
    public MyBarView barView2;
    public PopupMenu popupMenu4;
    public WebTransControl transControl;
    public int barState;
    public View bottomView;
    public FrameLayout contentFrame;
    public Handler handler;
    public PopupMenu tabPopupMenu2;
    public WebHandView handView;
    public PopupMenu tabPopupMenu;
    public final Object tabLock = new Object();

    // 캐스트 리스너
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                updateCastMiniControl();
            } else {
                releaseCast();
                CastLocal.getInstance().stop();
            }
        }
    }

    // 두 손가락의 세로 이동량 (같은 방향일 때만)
    public final float getPinchOffset(MotionEvent event) {
        // Without a recorded start position there is no reference, so no offset.
        if (this.touchStartY == null) return 0f;
        try {
            // Only the first two pointers are compared; a third finger is ignored.
            if (event.getPointerCount() < 2) return 0f;
            float d1 = event.getY(0) - this.touchStartY[0];
            float d2 = event.getY(1) - this.touchStartY[1];
            // Fingers moving in opposite directions (a pinch or spread) count as no offset. For
            // example, d1 = 30 and d2 = -10 give 0, while d1 = 30 and d2 = 20 give 30, the first
            // finger's movement.
            if (d1 * d2 < 0f) return 0f;
            return d1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

    // 하단 다이얼로그 해제
    public final void dismissBottomDialog2() {
        if (this.bottomDialog6 != null && this.bottomDialog6.isShowing()) {
            this.bottomDialog6.dismiss();
        }
        this.bottomDialog6 = null;
    }

    // 스낵바와 대기 중인 프레임 해제
    public final void clearPendingViews() {
        // The frame's listener is detached before the reference is dropped, so its callbacks no
        // longer reach this activity.
        if (this.snackbar != null) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }
        if (this.backFrame != null) {
            this.backFrame.setListener(null);
            this.backFrame = null;
        }
    }

    public final void releaseFullscreen() {
        // The frame is taken out of its parent before the field is cleared, so it does not stay
        // attached after the reference is gone.
        if (this.contentFrame != null) {
            if (this.brightView != null) {
                this.brightView.removeView(this.contentFrame);
            }
            this.contentFrame = null;
        }
        if (this.transControl != null) {
            this.transControl.release();
            this.transControl = null;
        }
        if (PrefAlbum.useTrans && this.transView != null) {
            this.transView.updateTrans(false);
        }
    }

    // 웹 플로팅 레이아웃을 업데이트
    public final void relayoutFloatViews() {
        CoordinatorLayout.LayoutParams params;
        if (this.quickSearch != null) {
            params = (CoordinatorLayout.LayoutParams) this.quickSearch.getLayoutParams();
            // The layout pass is requested only when updateMargins reports a change.
            if (this.updateMargins(params)) this.quickSearch.requestLayout();
        }
        if (this.searchView != null) {
            params = (CoordinatorLayout.LayoutParams) this.searchView.getLayoutParams();
            if (this.updateMargins(params)) this.searchView.requestLayout();
        }
    }

    // 페이지의 미디어 주소를 확인하고 다운로드 버튼을 표시
    public final void findInWebPage(String text, String url2, String referer, List<String> list) {
        // found is true if any URL was accepted. match ends as the last URL in the list, which may
        // not be the accepted one.
        boolean found = false;
        String match = null;
        if (list != null) {
            for (String u : list) {
                match = u;
                // If the web view goes away mid-loop, the method returns without posting anything.
                if (this.nestView == null) return;
                WebNestView nest = this.nestView;
                if (nest.addMediaUrl(this.currentUrl, u, url2, referer)) {
                    found = true;
                }
            }
        } else {
            if (text == null) return;
            if (this.nestView == null) return;
            match = text;
            found = this.nestView.addMediaUrl(this.currentUrl, text, url2, referer);
        }
        // Even when no URL is accepted, the video frame is still told a video was found. The
        // download buttons are left as they are.
        if (!found) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebViewActivity.this.nestView == null) return;
                        WebViewActivity.this.isFullscreenRequested2 = true;
                        if (WebViewActivity.this.videoFrame != null) {
                            WebViewActivity.this.videoFrame.setVideoFound(true);
                        }
                    }
                });
            }
            return;
        }
        String savedUrl = match;
        // The URL is handed to the posted task through this field. A second call before the task
        // runs overwrites it, so the task reads the latest value and then clears it.
        this.pendingSearchText = savedUrl;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    String url = WebViewActivity.this.pendingSearchText;
                    WebViewActivity.this.pendingSearchText = null;
                    if (WebViewActivity.this.nestView == null) return;
                    WebViewActivity.this.isFullscreenRequested2 = true;
                    if (WebViewActivity.this.videoFrame != null) {
                        WebViewActivity.this.videoFrame.setVideoFound(true);
                    }
                    if (PrefZone.showDownButton) {
                        if (WebViewActivity.this.downView == null) return;
                        // While the activity is busy, the buttons are not shown now; they are
                        // flagged to be shown later.
                        boolean showOption = !WebViewActivity.this.isBusy();
                        if (showOption) {
                            WebDownView view = WebViewActivity.this.downView;
                            String host = WebViewActivity.this.pageUrl;
                            if (view.downButton != null) {
                                // For pages whose host ends with this suffix, the button is reset
                                // and kept hidden.
                                if (!TextUtils.isEmpty(host) && host.endsWith("tiktok.com")) {
                                    view.downButton.resetView();
                                    view.downButton.showView(false);
                                } else {
                                    view.downButton.showView(true);
                                }
                            }
                        } else {
                            WebViewActivity.this.downView.setDownNeedShow(true);
                        }
                        // The full button is considered only when the video can be downloaded. The
                        // plain download button does not depend on this check.
                        if (!WebViewActivity.this.isVideoDownloadable(WebViewActivity.this.currentUrl, url)) return;
                        if (showOption) {
                            WebDownView view = WebViewActivity.this.downView;
                            String host = WebViewActivity.this.pageUrl;
                            if (view.fullButton != null) {
                                if (!TextUtils.isEmpty(host) && host.endsWith("tiktok.com")) {
                                    view.fullButton.resetView();
                                    view.fullButton.showView(false);
                                } else {
                                    view.fullButton.showView(true);
                                }
                            }
                        } else {
                            WebViewActivity.this.downView.setFullNeedShow(true);
                        }
                    }
                }
            });
        }
    }

    // 사이트 계정 문자열 SpannableStringBuilder
    public final CharSequence buildAccountLabel(String text, boolean isPassword) {
        // A password is masked with one asterisk per character, so "abc" becomes "***".
        StringBuilder st = new StringBuilder();
        if (isPassword) {
            int i = 0, len = text.length();
            while (i < len) {
                st.append("*");
                i = i + 1;
            }
        } else {
            st.append(text);
        }
		int lfRcId;
        try {
            if (isPassword) {
				if (MainApp.isDarkMode) {
                    lfRcId = R.drawable.outline_vpn_key_dark_24;
				} else {
                    lfRcId = R.drawable.outline_vpn_key_black_24;
				}
			} else {
				if (MainApp.isDarkMode) {
                    lfRcId = R.drawable.outline_account_circle_dark_24;
				} else {
                    lfRcId = R.drawable.outline_account_circle_black_24;
				}
			}
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Four leading spaces reserve room for the icon. The span covers only the first of
            // them: range 0 to 1, flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE).
            builder.append("    ");
            builder.append(st);
            builder.setSpan(new ImageSpan(this.context, lfRcId), 0, 1, 33);
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
            // If building the icon span fails, a text prefix stands in for the icon, for example
            // "PW: ***".
            if (isPassword) {
                st.insert(0, "PW: ");
            } else {
                st.insert(0, "ID: ");
            }
			return st;
		}
    }

    // 메뉴 다이얼로그 해제
    public final void dismissMenuDialog() {
        if (this.popupMenuDialog != null && this.popupMenuDialog.isShowing()) {
            this.popupMenuDialog.dismiss();
        }
        this.popupMenuDialog = null;
    }

    // 트랜스 컨트롤 숨김
    public final void hideTransControl() {
        if (this.transControl != null) {
            this.transControl.showControl(false);
        }
    }

    // TTS 뷰 해제
    public final void removeTtsView() {
        // Removal is posted to the handler. If there is no handler, the view is kept.
        if (this.ttsView == null) return;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again because it may have been cleared before the posted
                    // task runs.
                    if (WebViewActivity.this.ttsView != null) {
                        if (WebViewActivity.this.brightView != null) {
                            WebViewActivity.this.brightView.removeView(WebViewActivity.this.ttsView);
                        }
                        WebViewActivity.this.ttsView = null;
                    }
                }
            });
        }
    }

    // 보안 설정
    public final void setSecureWindow(boolean state) {
        boolean enable = state;
        // captureMode 0 and a pass lock that is not yet unlocked both force the secure flag off.
        // captureMode 1 forces it on. Any other mode follows the state argument.
        if (PrefSecret.captureMode == 0) {
            enable = false;
        } else if (PrefSecret.passLock && !PrefSync.passUnlocked) {
            enable = false;
		} else {
            if (PrefSecret.captureMode == 1) enable = true;
		}
        // isHeaderHidden holds the secure flag as last applied, so the window flags are changed
        // only on a real change.
        if (this.isHeaderHidden == enable) return;
        this.isHeaderHidden = enable;
        if (enable) {
            // Flag 8192 is FLAG_SECURE, which blocks screenshots and screen recording of this
            // window.
            getWindow().addFlags(8192);
		} else {
            getWindow().clearFlags(8192);
		}
    }

    // 웹 플로팅 버튼을 갱신
	public final void updateFloatViews(boolean shouldHideOverlays, boolean value) {
        // All floats are hidden (GONE) when the first argument is false, while closing or busy, or
        // during video or picture-in-picture. Otherwise value decides how they show.
        if (!shouldHideOverlays || this.isClosing || this.busyFlag || this.videoFrame != null || this.pipBuilder != null) {
            if (this.floatViewLeft != null) this.floatViewLeft.setVisibility(8);
            if (this.floatViewMiddle != null) this.floatViewMiddle.setVisibility(8);
            if (this.floatViewRight != null) this.floatViewRight.setVisibility(8);
            return;
        }
        if (this.floatViewLeft != null) this.floatViewLeft.showFloat(value);
        if (this.floatViewMiddle != null) this.floatViewMiddle.showFloat(value);
        if (this.floatViewRight != null) this.floatViewRight.showFloat(value);
    }

    // 메뉴바 보이기
    public final void showBarView(String front, String link, int itemId, int state, int popupMode) {
        int[] videoItems = MainUtil.parseBarItems(PrefMain.barItems);
        boolean artsCheck = isAdsAllowed();
        int flag = MainUtil.getBarFlags(this.isShortcutPage, 0);
        // An existing bar is refilled even with an empty item list. A new bar is created only when
        // there is at least one item.
        if (this.barView2 != null) {
            this.barView2.setBarItems(this, videoItems, front, link, itemId, artsCheck, this.currentTabIndex, state, flag, 0, popupMode, 2);
            this.barView2.refreshBar();
        } else if (videoItems != null && videoItems.length != 0) {
            this.barView2 = new MyBarView(this.context);
            this.barView2.setBarItems(this, videoItems, front, link, itemId, artsCheck, this.currentTabIndex, state, flag, 0, popupMode, 2);
            this.barFrame2.addView(this.barView2, -1, PrefPdf.barHeight);
            this.barView2.setListener(new MyBarView.BarListener() {
                @Override
                public final void onItemClick(View view, int menuId, boolean state) {
                    if (WebViewActivity.this.barView2 == null) return;
                    // Item 1001 opens the bar menu and skips the normal menu action.
                    if (menuId == 1001) {
                        WebViewActivity.showBarMenu(WebViewActivity.this, view);
                        return;
                    }
                    if (menuId == 35) {
                        // Item 35 acts as a toggle. While loading, it updates the progress, stops
                        // loading, and skips the menu action. Otherwise it marks the bar as
                        // loading and continues.
                        if (WebViewActivity.this.barView2.isLoading) {
                            if (WebViewActivity.this.nestView == null) return;
                            WebViewActivity.this.updateProgress(WebViewActivity.this.nestView.getProgress());
                            WebViewActivity.this.nestView.stopLoading();
                            return;
                        } else {
                            WebViewActivity.this.barView2.setLoadState(true, MainUtil.getBarFlags(WebViewActivity.this.isShortcutPage, 0));
                        }
                    } else if (menuId == 51) {
                        // The clicked view is kept as the anchor for item 51 before the shared
                        // action runs.
                        WebViewActivity.this.bottomView = view;
                    }
                    WebViewActivity.this.runMenuAction(menuId, view);
                }
            });
        }
    }

    // 인덱스의 탭 항목 반환
    public final WebTabAdapter.WebTabItem getTabItem(int index) {
        // Index 0 is never returned, and nothing is returned when there are fewer than two tabs.
        if (this.tabItems == null || this.tabItems.size() < 2) return null;
        if (index <= 0 || index >= this.tabItems.size()) return null;
        return this.tabItems.get(index);
    }

    // 이미지 미리보기 다이얼로그 해제
    public final void dismissPreImageDialog() {
        if (this.preImageDialog != null && this.preImageDialog.isShowing()) {
            this.preImageDialog.dismiss();
        }
        this.preImageDialog = null;
    }

    // 팝업 메뉴 해제
    public final void dismissTabPopup2() {
        if (this.tabPopupMenu2 != null) {
            this.tabPopupMenu2.dismiss();
            this.tabPopupMenu2 = null;
        }
    }

    // 변경된 탭 순서 저장 및 업데이트
    public final void saveTabOrder(List<WebTabAdapter.WebTabItem> list) {
        if (list == null || list.isEmpty()) return;
        try {
            List<WebTabAdapter.WebTabItem> update = null;
            int position = 0;
            for (WebTabAdapter.WebTabItem t : list) {
                // Null entries are skipped and do not use up a position.
                if (t == null) continue;
                boolean changed = t.index != position;
                t.index = position;
                position = position + 1;
                // Only items whose position changed are written. Each written copy carries just
                // the id and the new index. For example, indexes 0, 2, 3 become 0, 1, 2, and two
                // rows are updated.
                if (changed) {
                    if (update == null) update = new ArrayList<>();
                    WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                    item.id = t.id;
                    item.index = t.index;
                    update.add(item);
                }
            }
            // A failed write is only logged. The in-memory indexes have already been renumbered by
            // then.
            if (update != null && !update.isEmpty()) DbBookTab.updateTabIndex(this.context, update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 튜토리얼 페이지 설정
    public final void setIntroPage(int position) {
        if (this.contentView == null) return;
        // Positions 0 to 2 pick a page, and any other value shows the last page. The highlighted
        // area gets alpha 0.8 and the rest 0.2. Back is hidden on the first page and forward on
        // the last. All of these views are assumed to be set whenever contentView is.
        if (position == 0) {
            this.contentView.setAlpha(0.8f);
            this.bottomBarView.setAlpha(0.2f);
            this.fullscreenView.setAlpha(0.2f);
            this.bottomBarFrame.setAlpha(0.2f);
            this.titleView.setText(R.string.intro_text_1);
            this.backButton.setVisibility(8);
            this.forwardButton.setVisibility(0);
        } else if (position == 1) {
            this.contentView.setAlpha(0.2f);
            this.bottomBarView.setAlpha(0.8f);
            this.fullscreenView.setAlpha(0.2f);
            this.bottomBarFrame.setAlpha(0.2f);
            this.titleView.setText(R.string.intro_text_2);
            this.backButton.setVisibility(0);
            this.forwardButton.setVisibility(0);
        } else if (position == 2) {
            this.contentView.setAlpha(0.2f);
            this.bottomBarView.setAlpha(0.2f);
            this.fullscreenView.setAlpha(0.8f);
            this.bottomBarFrame.setAlpha(0.2f);
            this.titleView.setText(R.string.intro_text_3);
            this.backButton.setVisibility(0);
            this.forwardButton.setVisibility(0);
        } else {
            this.contentView.setAlpha(0.2f);
            this.bottomBarView.setAlpha(0.2f);
            this.fullscreenView.setAlpha(0.2f);
            this.bottomBarFrame.setAlpha(0.8f);
            this.titleView.setText(R.string.intro_text_4);
            this.backButton.setVisibility(0);
            this.forwardButton.setVisibility(8);
        }
    }

    // 제스처 퀵버튼 표시
    public final void updateHandView(boolean value) {
        if (!PrefZtri.handEnabled) return;
        if (this.handView == null) return;
        // The hand view is hidden while closing or busy, during video or picture-in-picture, or
        // outside portrait layout.
        if (this.isClosing || this.busyFlag || this.videoFrame != null || this.pipBuilder != null || !isPortraitLayout()) {
            this.handView.hideHand(false);
        } else {
            this.handView.showHand(value);
        }
    }

    // 캐스트 컨텍스트와 리스너 초기화
    public final void initCast() {
        if (this.webCoord == null) return;
        // Turning cast off removes the listeners as well as releasing the session, so no further
        // callbacks arrive.
        if (!PrefMain.castEnabled) {
            removeCastListeners();
            releaseCast();
            return;
        }
        if (this.castContext == null) {
            try {
                this.castContext = CastContext.getSharedInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If the shared cast instance cannot be obtained, cast setup stops here, and the next call
        // tries again.
        if (this.castContext == null) return;
        if (this.castStateListener == null) {
            try {
                this.castStateListener = new MyStateListener();
                this.castContext.a(this.castStateListener);
            } catch (Exception e) {
                e.printStackTrace();
                // The field is reset on failure so that a later call retries registration.
                this.castStateListener = null;
            }
        }
        if (this.castSessionListener == null) {
            try {
                this.castSessionListener = new MySessionListener();
                this.castContext.getSessionManager().a(this.castSessionListener);
            } catch (Exception e) {
                e.printStackTrace();
                this.castSessionListener = null;
            }
        }
        try {
            this.castSession = this.castContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no devices available, the mini control is updated only for a current session that
        // passes its check.
        if (this.castContext.getCastState() == CastState.NO_DEVICES_AVAILABLE) {
            Session session = this.castSession;
            if (session != null && session.c()) {
                updateCastMiniControl();
            }
        } else {
            updateCastMiniControl();
        }
        if (this.isCastRestore) {
            restoreCastSession();
        }
    }

    // 터치 위치의 탭 인덱스 반환
    public final int getTabIndexAt() {
        // A cached index takes precedence over hit-testing, and -1 means none was found.
        if (this.cachedTabIndex != -1) return this.cachedTabIndex;
        if (this.tabBarAdapter == null) return -1;
        int x = (int) this.touchX;
        int y = (int) this.touchY;
        LinearLayoutManager layoutManager = this.tabBarAdapter.layoutManager;
        if (layoutManager != null) {
            int first = layoutManager.W0();
            for (int last = layoutManager.X0() + 1; first < last; first++) {
                View child = layoutManager.u(first);
                if (child != null && MainUtil.isTouchInView(child, x, y, 0)) {
                    WebTabAdapter.WebTabItem item = this.tabBarAdapter.getItemAt(first);
                    if (item == null) return -1;
                    // A grouped item returns its group index plus 10000, so group 3 gives 10003.
                    // Callers tell groups from tabs by this offset.
                    return item.group != null ? this.tabBarAdapter.getGroupIndex(item) + 10000 : item.index;
                }
            }
        }
        return -1;
    }

    // 미리보기 다이얼로그 해제
    public final void dismissPreviewDialog() {
        if (this.previewDialog != null && this.previewDialog.isShowing()) {
            this.previewDialog.dismiss();
        }
        this.previewDialog = null;
    }

    // 페이지 팝업 메뉴 해제
    public final void dismissPagePopup() {
        if (this.popupMenu4 != null) {
            this.popupMenu4.dismiss();
            this.popupMenu4 = null;
        }
    }

    // 탭 이동 애니메이션 중 오프셋을 갱신
    public final void setTabOffset(float offset, boolean back) {
        // When the move ends, the moving frame is released whether or not endTabMove(2) accepts
        // it. Only on acceptance is the current web view paused and the frame recorded as the last
        // frame.
        if (back) {
            if (this.nestFrame2 != null) {
                if (this.nestFrame2.endTabMove(2)) {
                    if (this.nestView != null) this.nestView.onPause();
                    this.loadState2 = 2;
                    this.lastFrame = this.nestFrame2;
                    this.frameAnimating = false;
                }
                this.nestFrame2 = null;
            }
            return;
        }
        // The previous tab wraps around: with 5 tabs and currentTabIndex 0 it becomes 4. With an
        // empty list the index is -1 and nothing happens, so nestFrame2 stays unset.
        int index = this.currentTabIndex - 1;
        if(this.tabItems == null) return;
        if (index < 0) index = this.tabItems.size() - 1;
        if (this.nestFrame == null) return;
        if (this.tabItems != null && index >= 0) {
            if (index < this.tabItems.size()) {
                // tabItems and the tab frames are read under tabLock.
                synchronized (this.tabLock) {
                    // With a single tab the previous tab is the current one, so no frame is
                    // prepared, but the current frame still moves.
                    if (index != this.currentTabIndex) {
                        WebTabAdapter.WebTabItem tabItem = this.tabItems.get(index);
                        if (tabItem == null) return;
                        // Tab frames are created lazily, the first time a tab is revealed.
                        if (tabItem.frame == null) tabItem.frame = createWebFrame(tabItem.id, tabItem.url, tabItem.isSecret);
                        WebNestView nestPrev = tabItem.frame.getWebView();
                        if (nestPrev != null) {
                            if (nestPrev.themeChanged) nestPrev.updateTheme(getCurrentViewOffset(), getWebThemeType());
                        }
                        // A hidden previous frame is inserted at the current frame's child index,
                        // so it is drawn beneath the current frame. A frame already below the
                        // current one stays where it is.
                        if (tabItem.frame.getVisibility() != 0) {
                            int prevIdx = this.webCoord.indexOfChild(tabItem.frame);
                            int currIdx = this.webCoord.indexOfChild(this.nestFrame);
                            if (prevIdx == -1) {
                                if (tabItem.frame.isLayoutDirty()) tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
                                this.webCoord.addView(tabItem.frame, currIdx);
                            } else if (prevIdx > currIdx) {
                                this.webCoord.removeViewAt(prevIdx);
                                if (tabItem.frame.isLayoutDirty()) tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
                                this.webCoord.addView(tabItem.frame, currIdx);
                            }
                            // The revealed frame is made visible but inactive while the current
                            // frame slides over it.
                            tabItem.frame.setActive(false);
                            tabItem.frame.setVisibility(0);
                        }
                    }
                    this.nestFrame2 = this.nestFrame;
                    this.nestFrame2.setTabY(offset);
                    return;
                }
            }
        }
    }
}
