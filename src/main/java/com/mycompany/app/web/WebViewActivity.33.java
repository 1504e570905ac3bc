package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context context;
    public int lastBarColor;
    public DialogViewRead viewReadDialog;
    public boolean isAutoPlay;
    public MyEditAuto addressEdit;
    public int bottomBarMode;
    public DialogPopupMenu popupMenuDialog;
    public boolean isCreated;
    public int scrollState;
    public int loadCount;
    public String lastSearchQuery;
    public boolean addPageEnabled;
    public boolean isNightMode;
    public MyAddrView addrView;
    public boolean isCustomFontPrefSnapshot;
    public DialogWebView webDialog;
    public boolean lastDownButton;
    public MyFadeFrame fadeFrame;
    public QuickSearch quickSearch;
    public boolean lastDownFull;
    public DialogAllowPopup allowPopupDialog;
    public boolean savedVoiceFlag;
    public TextView titleView;
    public int dialogLevel;
    public DialogBlockLink blockLinkDialog;
    public boolean backPlayEnabled;
    public WebPassView passView;
    public boolean lastPdfViewer;
    public DialogBlockImage blockImageDialog;
    public boolean backPlayReloaded;
    public EditText urlEdit;
    public int lastTtsColor;
    public boolean isCastStarted;
    public int lastTabIndex2;
    public String fullScreenUrl;
    public int lastLoadState;
    public DialogWebBookList bookListDialog;
    public String currentUrl;
    public int menuPosition;
    public DialogListBook listBookDialog;
    public String pageUrl;
    public int menuIndex;
    public boolean pausedFlag;
    public SearchTask searchTask;
    public boolean lastOneHand;
    public MyDialogBottom bottomDialog;
    public boolean reloadFlag;
    public MyProgressBar progressBar;
    public int lastHandPos;
    public DialogPassInfo passInfoDialog;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public int lastSplitType;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public int lastSplitMode;
    public String lastFindText;
    public int[] barColorIds;
    public boolean lastSplitSwap;
    public String savedUrl;
    public GeolocationPermissions.Callback geoCallback;
    public String currentTitle;
    public int[] barColorIdsAlt;
    public WebDownView downView;
    public int lastTransColor;
    public String subTitle;
    public WebTtsView ttsView;
    public MyScrollNavi scrollNavi;
    public boolean isDragging;
    public boolean hasVideo;
    public WebZoomView zoomView;
    public int currentTabIndex;
    public MyScrollNavi rightNavi;
    public int lastZoomColor;
    public DialogWebSelect webSelectDialog;
    public WebFltView floatViewLeft;
    public boolean isExtLaunch;
    public MyGesNoti gestureView;
    public int lastIconLeft;
    public WebFltView floatViewMiddle;
    public boolean isBackPending;
    public int lastIconCenter;
    public WebFltView floatViewRight;
    public boolean isShortcutPage;
    public int lastIconRight;
    public int findStatus;
    public String pendingUrl6;
    public boolean isHistoryMode;
    public int lastGestureLeft;
    public WebNewsView newsView;
    public boolean skipPageCheck;
    public boolean isAdPending;
    public int lastGestureCenter;
    public FrameLayout frameContainer;
    public int actionStatus;
    public boolean isDesktopMode;
    public RecyclerView tabRecycler;
    public int loadCount2;
    public DialogSetTrans transDialog;
    public MyButtonImage menuButton;
    public int lastNavPosition;
    public DialogTabMain tabMainDialog;
    public boolean isCurrentTabDesktop;
    public int viewHeight;
    public boolean isBookmarked;
    public boolean isClosing;
    public MyAddrView addrView2;
    public String lastUrl2;
    public int downloadState;
    public String lastTitle2;
    public boolean isLaunchLock;
    public boolean appFlag;
    public int dialogType;
    public DialogLoadImg loadImgDialog;
    public boolean isMenuShown;
    public TabDragHelper tabDragHelper;
    public int tabScrollPos;
    public boolean lastNewsOn;
    public boolean autoFillEnabled;
    public DialogLoadEmg loadEmgDialog;
    public boolean isPlaying;
    public float pageZoomScale;
    public boolean isReleased;
    public int barState2;
    public boolean printAutoClose;
    public DialogLoadHmg loadHmgDialog;
    public boolean isPendingDialogShown;
    public boolean isMenuShown2;
    public KeyHelper keyHelper;
    public int dragIndex;
    public boolean guideShown;
    public WebGridDialog gridDialog;
    public MyBrightRelative brightView;
    public boolean isAdBlockOn;
    public boolean hasShownUi;
    public WebEmgDialog emgDialog;
    public MyWebCoord webCoord;
    public int barSizeSnapshot;
    public boolean isLandscapeMode;
    public WebHmgDialog hmgDialog;
    public AppBarLayout appBar;
    public String lastDialogUrl;
    public WebNestFrame backFrame;
    public String lastPageTitle2;
    public DialogPreview previewDialog;
    public MyBarFrame barFrame;
    public int loadProgress;
    public DialogPreImage preImageDialog;
    public boolean isDialogShown2;
    public boolean fileChooserOpen;
    public List<String> blockedList;
    public boolean isPausing;
    public MyBehaviorTop behaviorTop;
    public boolean hasTabOpen;
    public int displayMode;
    public WebTrnsView transView;
    public boolean isLaunched;
    public MyBehaviorBot bottomBehavior;
    public WebNestView backNestView;
    public boolean lastDarkMode;
    public WebVideoFrame videoFrameView;
    public FrameLayout videoFrame;
    public DialogSeekWebText seekTextDialog;
    public boolean isInitDone;
    public boolean barVisible;
    public boolean lastDarkBlack;
    public boolean isPrepared;
    public int pendingCount;
    public boolean backPressed;
    public int brightness;
    public boolean hasDialog;
    public DialogSetUseTts setUseTtsDialog;
    public Handler handler;
    public boolean isEditVisible;
    public MyPopupMenu customPopupMenu;
    public DialogSetAdblock adblockDialog;
    public WebHandView handView;
    public Context activityContext;
    public int lastScrollY;
    public PopupMenu tabMenu;
    public DialogSetGesture gestureDialog;
    public PayHelper payHelper;
    public RelativeLayout brightLayout;
    public MyIconView iconView;
    public String searchQuery;
    public int lastSplitView;
    public PopupMenu sideMenu;
    public DialogSetUrl urlDialog;
    public DialogSetJava javaDialog;
    public PrintJob printJob;
    public boolean isDarkTheme;
    public View arrowView;

    @Override
    public final void onResume() {
        pausedFlag = false;
        // Read before it is cleared so the secret-lock intent at the end of this method fires at
        // most once for each time the flag is set.
        boolean enabled2 = isShortcutPage;
        isShortcutPage = false;
        if (context == null) context = getApplicationContext();
        if (ImageLoader.getInstance().a == null) MainApp.initImageLoader(context);   // 이미지 로더 확인

        // Each early return below still calls super.onResume(), because Android throws if an
        // Activity's onResume returns without calling it.
        if (MainConst.CHECK_APP)
        {
            if (barVisible) {
                super.onResume();
                return;
            }

            if (backPressed) {
                backPressed = false;
                MainApp.updateResources(context, getResources());
            }

            // After a restart without sync, only the current tab is reloaded and every preference
            // refresh below is skipped.
            if (MainApp.isRestart && !PrefSync.syncOn) {
                super.onResume();
                loadCurrentTab(null, false, false);
                return;
            }
        }
        if (handler == null) handler = new Handler(Looper.getMainLooper());

        isAutoPlay = MainUtil.isAutoPlay(context);
        if ((PrefMain.statusMode == 0 && PrefWeb.hideStatus) || (PrefMain.naviMode == 0 && PrefWeb.hideNavi)) MainUtil.applySystemBars(context, getWindow());
        super.onResume();
        // Captured and then cleared, so a resume right after creation takes the light path. Every
        // later resume runs the full preference comparison in the else branch.
        boolean prevCreated = isCreated;
        isCreated = false;
        reloadFlag = false;
        isBusy = false;
        pendingUrl6 = null;
        MainUtil.applyWindowPrefs(getWindow(), PrefPdf.windowFlag, PrefPdf.windowLevel);
        if (videoFrameView != null) { videoFrameView.resumeVideo(); }
        else exitPipMode();

        if (backPlayEnabled || PrefTts.resetPlay) {
            backPlayEnabled = false;
            backPlayReloaded = false;
            fullScreenUrl = null;
            MainUtil.resetBackPlay(context);
        }
        savedVoiceFlag = false;
        isCastStarted = false;
        // Skipped while any of the three grid dialogs is open, since they may still be showing the
        // data that would be cleared.
        if (gridDialog == null && emgDialog == null && hmgDialog == null) clearDataCache();
        isPendingDialogShown = false;
        // Skipped for the one resume that follows opening the file chooser, so its pending result
        // survives. The flag is then reset so the next ordinary resume clears it.
        if (!fileChooserOpen) clearFileChooser();
        fileChooserOpen = false;
        // Computed once and reused by every step below, so all of them see the same tab and theme
        // for this resume.
        int tabIndex = getCurrentViewOffset();
        int bottomIndex = getWebThemeType();
        if (prevCreated) updateBackground(tabIndex, bottomIndex);
        else {
            // resetLayout runs only on the first full resume. isInitDone is never cleared in this
            // method.
            if (!isInitDone) { isInitDone = true; resetLayout(); }  // 최초 실행
            if (nestView != null) nestView.onResume();
            if (webCoord != null) {
                // The blocks below share one rule: each field keeps the last value applied for one
                // preference. The UI is rebuilt only when the stored value and the preference
                // differ, and the field is updated first so the rebuild is not repeated on the
                // next resume.
                applyPreferences(tabIndex, bottomIndex);
                updateBarHeight(true);
                if (!(PrefAlbum.splitMode == 1 && PrefAlbum.splitType == 0)) lastTitle2 = null;
                // barSizeSnapshot mirrors PrefZtwo.gridHeight, and the grid is reset only when
                // that height changes.
                if (barSizeSnapshot != PrefZtwo.gridHeight) {
                    barSizeSnapshot = PrefZtwo.gridHeight;
                    if (nestFrame != null) nestFrame.resetGrid();
                }
                if (!MainUtil.isSame(lastDialogUrl, PrefMain.statusColors)) {
                    lastDialogUrl = null;
                    barColorIds = MainUtil.toIntArray(PrefMain.statusColors);
                }
                if (!MainUtil.isSame(lastPageTitle2, PrefMain.naviColors)) {
                    lastPageTitle2 = null;
                    barColorIdsAlt = MainUtil.toIntArray(PrefMain.naviColors);
                }
                // loadProgress here holds the last applied PrefMain.screenMode, not a progress
                // value.
                if (loadProgress != PrefMain.screenMode) { loadProgress = PrefMain.screenMode; MainUtil.applyMainPref(this); }
                boolean isZoneUnset = isZoneUnset();
                // isDialogShown2 holds the last result of isZoneUnset(). The scroll navigators
                // exist only while it is true and are released and nulled otherwise.
                if (isDialogShown2 != isZoneUnset) {
                    isDialogShown2 = isZoneUnset;
                    if (isZoneUnset) addScrollNavis();
                    else {
                        if (scrollNavi != null) { scrollNavi.release(); scrollNavi = null; }
                        if (rightNavi != null) { rightNavi.release(); rightNavi = null; }
                    }
                }
                boolean isZoneOffsets = hasZoneOffsets();
                // hasTabOpen holds the last result of hasZoneOffsets(). The gesture notice view is
                // added or removed to match it.
                if (hasTabOpen != isZoneOffsets) {
                    hasTabOpen = isZoneOffsets;
                    if (isZoneOffsets) addGesNotiView();
                    else { if (gestureView != null) { webCoord.removeView(gestureView); gestureView = null; } }
                }
                // Sets the status bar and navigation bar visibility
                if (hasDialog != PrefWeb.hideStatus || isEditVisible != PrefWeb.hideNavi) {
                    hasDialog = PrefWeb.hideStatus;
                    isEditVisible = PrefWeb.hideNavi;
                    updateSystemBars(hasDialog, isEditVisible, false);
                }

                if (lastScrollY != PrefPdf.fullMode) { lastScrollY = PrefPdf.fullMode; updateBarInfo(getPageUrl()); }
                // viewHeight holds the last applied PrefPdf.tabButtonPos. A value of 0 removes the
                // tab menu button and the recycler's margins.
                if (viewHeight != PrefPdf.tabButtonPos) {
                    viewHeight = PrefPdf.tabButtonPos;
                    if (frameContainer != null && tabRecycler != null) {
                        if (viewHeight == 0) {
                            // remove button
                            ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
                            if (params != null) params.setMargins(0, 0, 0, 0);
                            tabRecycler.requestLayout();
                            if (menuButton != null) { frameContainer.removeView(menuButton); menuButton = null; }
                        } else {
                            // adjust margin
                            ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
                            // Position 3 reserves MainApp.buttonSize pixels on the right of the
                            // tab list. Any other non-zero position reserves them on the left.
                            if (params != null) {
                                if (PrefPdf.tabButtonPos == 3) params.setMargins(0, 0, MainApp.buttonSize, 0);
                                else params.setMargins(MainApp.buttonSize, 0, 0, 0);
                            }
                            tabRecycler.requestLayout();
                            // set button
                            initTabNavButton(getCurrentViewOffset(), getWebThemeType());
                        }
                    }
                }
                if (lastSplitView != PrefZone.splitView) { lastSplitView = PrefZone.splitView; updateScrollBar(); }
                if (lastBarColor != PrefEditor.barColor) {
                    lastBarColor = PrefEditor.barColor;
                    updateBarColor(tabIndex);
                }
                if (bottomBarMode != PrefEditor.buttonTheme) { bottomBarMode = PrefEditor.buttonTheme; updateButtonTheme(); }
                // loadCount holds PrefZone.floatMode. Mode 0 only hides the float button, while
                // any other mode refreshes the bottom and quick buttons.
                if (loadCount != PrefZone.floatMode) {
                    loadCount = PrefZone.floatMode;
                    if (loadCount != 0) { updateBotButton(); updateQuickButton(false); }
                    else { if (floatButton != null) floatButton.setVisibility(View.GONE); }
                    updateTransGravity();
                }
                if (lastDownButton != PrefZone.downButton) {
                    lastDownButton = PrefZone.downButton;
                    // Set only when the page that was downloading holds a video URL and the view
                    // was filled from it. Otherwise the video toggle is reset and the download
                    // view is hidden.
                    boolean loaded = false;
                    if (lastDownButton) {
                        initDownView(null);
                        String url = nestView.getUrl();
                        String videoUrl = nestView.getDownVideo();
                        // The video URL counts only when the recorded download URL equals the page
                        // now shown, so a video from an earlier page is not offered.
                        if (!TextUtils.isEmpty(videoUrl) && MainUtil.isSame(nestView.getDownUrl(), url)) {
                            downView.setDownUrl(pageUrl, false);
                            if (isVideoDownloadable(url, videoUrl))
                                downView.showVideo(pageUrl, false);

                            loaded = true;
                        }
                    }
                    if (!loaded && downView != null) {
                        MyButtonImage button = downView.videoButton;
                        if (button != null) {
                            button.toggled = false;
                            button.setToggled(false);
                        }
                        downView.hideView();
                    }
                }
                if (lastDownFull != PrefZone.downFull) {
                    lastDownFull = PrefZone.downFull;
                    if (lastDownFull) {
                        if (downView != null && downView.hasVideo() && isVideoDownloadable(nestView.getUrl(), nestView.getDownVideo()))
                            downView.setFullNeedShow(true);
                    } else { if (downView != null) downView.hideView(); }
                }
                // dialogLevel holds PrefEditor.downAlpha, which is applied to both buttons as
                // their normal and pressed alpha.
                if (dialogLevel != PrefEditor.downAlpha) {
                    dialogLevel = PrefEditor.downAlpha;
                    if (downView != null) {
                        if (downView.downButton != null) downView.downButton.setAlphas(dialogLevel, dialogLevel);
                        MyButtonImage button = downView.videoButton;
                        if (button != null) button.setAlphas(PrefEditor.downAlpha, PrefEditor.downAlpha);
                        downView.updateAlpha();
                    }
                    refreshDownload(false);
                }
                if (addPageEnabled != PrefZtwo.addPage) {
                    addPageEnabled = PrefZtwo.addPage;
                    nestView.setAddPage(addPageEnabled);
                    if (nestFrame != null) nestFrame.setAddPage(PrefZtwo.addPage);
                }
                if (isCustomFontPrefSnapshot != PrefZone.barTrans) {
                    isCustomFontPrefSnapshot = PrefZone.barTrans;
                    updateBarColor2(6);
                }
                // updateDarkTheme receives the previous values, so it must run before the three
                // snapshots are overwritten.
                if (lastDarkMode != MainApp.isDarkMode || lastDarkBlack != MainApp.isDarkBlack || pendingCount != getViewTopOffset()) {
                    updateDarkTheme(lastDarkMode, lastDarkBlack, pendingCount);
                    lastDarkMode = MainApp.isDarkMode;
                    lastDarkBlack = MainApp.isDarkBlack;
                    pendingCount = getViewTopOffset();
                }
                if (lastPdfViewer != PrefPdf.pdfViewer) {
                    lastPdfViewer = PrefPdf.pdfViewer;
                    if (lastPdfViewer) {
                        nestView.checkPdf();
                    }
                }
                if (lastTtsColor != PrefEditor.ttsColor) {
                    lastTtsColor = PrefEditor.ttsColor;
                    if (ttsView != null) ttsView.updateColor();
                }
                // lastTabIndex2 holds PrefZone.slideMode. For any mode other than 2 a touchstart
                // listener is attached through the "android" JavaScript interface.
                if (lastTabIndex2 != PrefZone.slideMode) {
                    lastTabIndex2 = PrefZone.slideMode;
                    if (lastTabIndex2 != 2) {
                        if (nestView != null) {
                            // translate 스타일 요소의 터치를 감지
                            MainUtil.evaluateScript(nestView,
                                    "var elw=document.querySelectorAll(\"*[style*='translate']\");if(elw&&(elw.length>0)){for(var i=0;i<elw.length;i++){elw[i].addEventListener(\"touchstart\",function(){android.onSlideDet();});}}",
                                    true);
                        }
                    }
                }
                if (lastLoadState != PrefTts.marginLeft || menuPosition != PrefTts.marginRight) {
                    lastLoadState = PrefTts.marginLeft;
                    menuPosition = PrefTts.marginRight;
                    // Margins depend on orientation, so the current landscape state is passed on
                    // each change.
                    applySideMargins(MainUtil.isLandscape(context));
                }
                if (menuIndex != PrefTts.barHeight) {
                    menuIndex = PrefTts.barHeight;
                    // The bar height is applied only in portrait, and only when the bar is in use.
                    if (PrefTts.useBar && !MainUtil.isLandscape(context)) {
                        updateThemeMargin(true);
                        if (PrefTts.useBar && PrefTts.fixBar
                                && brightLayout != null && brightView != null) {
                            int height2 = getBrightness();
                            // Resized only when the height differs, to avoid an extra layout pass.
                            if (brightLayout.getHeight() != height2) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brightLayout.getLayoutParams();
                                params.height = height2;
                                brightLayout.requestLayout();
                            }
                        }
                    }
                }
                if (lastOneHand != PrefZtri.oneHand) {
                    lastOneHand = PrefZtri.oneHand;
                    if (lastOneHand) { initHandView(); updateHandView(false); }
                    else {
                        if (handView != null) {
                            if (brightView != null) brightView.removeView(handView);
                            handView = null;
                        }
                    }
                }
                if (lastHandPos != PrefEditor.handPos) {
                    lastHandPos = PrefEditor.handPos;
                    if (handView != null) handView.updatePosition();
                }
                // A change to any of the three split settings triggers a single overlay update.
                if (lastSplitType != PrefAlbum.splitType || lastSplitMode != PrefAlbum.splitMode || lastSplitSwap != PrefAlbum.splitSwap) {
                    lastSplitType = PrefAlbum.splitType;
                    lastSplitMode = PrefAlbum.splitMode;
                    lastSplitSwap = PrefAlbum.splitSwap;
                    updateOverlays(false);
                }
                if (lastTransColor != PrefEditor.transColor) {
                    lastTransColor = PrefEditor.transColor;
                    if (transView != null) transView.updateColor();
                }
                if (isDragging != PrefZtri.zoomButton) {
                    isDragging = PrefZtri.zoomButton;
                    if (isDragging) createZoomView();
                    else {
                        if (zoomView != null) {
                            if (brightView != null) brightView.removeView(zoomView);
                            zoomView = null;
                        }
                    }
                }
                if (lastZoomColor != PrefEditor.zoomColor) {
                    lastZoomColor = PrefEditor.zoomColor;
                    if (zoomView != null) zoomView.updateColor();
                }
                // Each float icon slot is tied to a fixed index: 0 for left, 1 for center, 2 for
                // right.
                if (lastIconLeft != PrefFloat.iconLeft) {
                    lastIconLeft = PrefFloat.iconLeft;
                    updateFltView(0);
                    if (floatViewLeft != null) floatViewLeft.setIconView(PrefFloat.iconLeft);
                }
                if (lastIconCenter != PrefFloat.iconCenter) {
                    lastIconCenter = PrefFloat.iconCenter;
                    updateFltView(1);
                    if (floatViewMiddle != null) floatViewMiddle.setIconView(PrefFloat.iconCenter);
                }
                if (lastIconRight != PrefFloat.iconRight) {
                    lastIconRight = PrefFloat.iconRight;
                    updateFltView(2);
                    if (floatViewRight != null) floatViewRight.setIconView(PrefFloat.iconRight);
                }
                if (lastGestureLeft != PrefFloat.gestureLeft) {
                    lastGestureLeft = PrefFloat.gestureLeft;
                    if (floatViewLeft != null) floatViewLeft.updateGesture();
                }
                if (lastGestureCenter != PrefFloat.gestureCenter) {
                    lastGestureCenter = PrefFloat.gestureCenter;
                    if (floatViewMiddle != null) floatViewMiddle.updateGesture();
                }
                if (actionStatus != PrefFloat.gestureRight) {
                    actionStatus = PrefFloat.gestureRight;
                    if (floatViewRight != null) floatViewRight.updateGesture();
                }
                // Runs on every full resume, whether or not any float setting changed.
                updateFloatViews(true, false);
                // loadCount2 holds PrefWeb.pageMode. When the mode is unchanged, the page index is
                // still updated if the tab changed since the last resume.
                if (loadCount2 != PrefWeb.pageMode) {
                    loadCount2 = PrefWeb.pageMode;
                    lastNavPosition = tabIndex;
                    if (loadCount2 == 1) MainUtil.applyPageMode(currentTabIndex, nestView, currentUrl);
                    else setPageIndexIfChanged(tabIndex, bottomIndex);
                } else {
                    if (lastNavPosition != tabIndex) {
                        lastNavPosition = tabIndex;
                        setPageIndexIfChanged(tabIndex, bottomIndex);
                    }
                }
                if (isBookmarked != PrefZtwo.showNews || lastNewsOn != PrefZtri.newsOn || !MainUtil.isSame(lastUrl2, PrefZtwo.newsRegion)) {
                    lastNewsOn = PrefZtri.newsOn;
                    // Adding and removing the news view are posted, so each runnable checks the
                    // field again. Otherwise a second post queued before the first runs could add
                    // the view twice or remove a view that is already gone.
                    if (PrefZtwo.showNews && lastNewsOn && !QuickView.isHidden()) {
                        if (newsView == null && handler != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (newsView != null || webCoord == null) return;
                                newsView = new WebNewsView(WebViewActivity.this);
                                webCoord.addView(newsView);
                            }
                        });
                    } else {
                        if (newsView != null && handler != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (newsView == null) return;
                                ViewGroup parent = (ViewGroup) newsView.getParent();
                                if (parent != null) parent.removeView(newsView);
                                newsView = null;
                            }
                        });
                    }
                }
                if (barState2 != PrefEditor.newsColor) {
                    barState2 = PrefEditor.newsColor;
                    if (newsView != null) newsView.updateColor();
                }
                // isLocked holds the result of MainApp.showAds(). appFlag keeps its last value, so
                // the news list is only changed when that result flips.
                boolean isLocked = MainApp.showAds();
                if (isBookmarked != PrefZtwo.showNews
                        || downloadState != PrefZtwo.newsType
                        || appFlag != isLocked
                        || !MainUtil.isSame(lastUrl2, PrefZtwo.newsRegion)) {
                    isBookmarked = PrefZtwo.showNews;
                    lastUrl2 = null;
                    downloadState = PrefZtwo.newsType;
                    if (appFlag != isLocked) {
                        appFlag = isLocked;
                        if (isBookmarked) {
                            DataNews newsData = DataNews.getInstance();
                            List<QuickAdapter.QuickItem> items = newsData.items;
                            // Lists of three items or fewer are left unchanged.
                            if (items != null && items.size() > 3) {
                                if (isLocked) {
                                    // 3번째부터 10개마다 타입 7 아이템 삽입
                                    int index = 0;
                                    while (true) {
                                        int pos = index * 10 + 3;
                                        index++;
                                        items = newsData.items;
                                        if (items == null || items.size() <= pos) break;
                                        QuickAdapter.QuickItem newItem = new QuickAdapter.QuickItem();
                                        newItem.type = 7;
                                        newsData.items.add(pos, newItem);
                                    }
                                    // Indexes are renumbered from 0 over the non-null items after
                                    // the inserts, so they match list order.
                                    int count = 0;
                                    for (QuickAdapter.QuickItem item : newsData.items) {
                                        if (item == null) continue;
                                        item.index = count++;
                                    }
                                    newsData.loadTime = System.currentTimeMillis();
                                } else {
                                    // Builds a new list without null items and type 7 items,
                                    // numbering the rest from 0.
                                    ArrayList<QuickAdapter.QuickItem> updated = new ArrayList<>();
                                    int count2 = 0;
                                    for (QuickAdapter.QuickItem item : newsData.items) {
                                        if (item == null || item.type == 7)
                                            continue;
                                        item.index = count2++;
                                        updated.add(item);
                                    }
                                    newsData.items = updated;
                                    newsData.loadTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                    // The quick view is refreshed after any news setting change, even when the
                    // list itself was not modified.
                    QuickView quickView = nestView.quickView;
                    if (quickView != null) quickView.refresh(true);
                }
                if (isMenuShown2 != PrefZtwo.tabCount) { isMenuShown2 = PrefZtwo.tabCount; updateTabCountIcons(); }

                boolean enabledY6 = MainUtil.getEditMode();
                if (guideShown != enabledY6) { guideShown = enabledY6; MainUtil.applyEditMode(addressEdit); MainUtil.applyEditMode(urlEdit); }
                // The URL is read here, before the thread starts, so the background thread never
                // touches the view. A null URL is passed on as an empty string.
                if (!skipPageCheck && PrefWeb.checkPage && nestView != null) {
                    final String pageLink = nestView.getUrl();
                    new Thread() {
                        @Override
                        public void run() {
                            MainUtil.checkPageUrl(TextUtils.isEmpty(pageLink) ? "" : pageLink);
                        }
                    }.start();
                }
                // The pass view is created while both settings are on. Otherwise its removal is
                // posted, and the runnable checks the field again.
                if (PrefSecret.usePass && PrefZtri.passButton) initPassView();
                else {
                    if (passView != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (passView == null) return;
                                ViewGroup parent = (ViewGroup) passView.getParent();
                                if (parent != null) parent.removeView(passView);
                                passView = null;
                            }
                        });
                    }
                }
                // isAdBlockOn holds PrefSecret.usePass. Password auto-fill is checked only when it
                // turns on.
                if (isAdBlockOn != PrefSecret.usePass) {
                    isAdBlockOn = PrefSecret.usePass;
                    if (isAdBlockOn) checkPasswordAutoFill();
                }
                if (isLandscapeMode != PrefZtwo.autoUnmute) {
                    isLandscapeMode = PrefZtwo.autoUnmute;
                    // The unmute button is clicked only when the setting has just turned on and
                    // the current URL is a YouTube URL.
                    if (isLandscapeMode && MainUtil.isYoutubeUrl(currentUrl) && nestView != null) {
                        MainUtil.evaluateScript(nestView,
                                "var ele=document.querySelector(\"button[class*='ytp-unmute']\");if(ele){ele.click();}",
                                true);
                    }
                }

                isClosing = PrefAlbum.gestureAll || DataBookGesture.getInstance().contains(currentUrl, pageUrl);
            }

            // 프린터 작업 결과 확인
            if (printJob != null) {
                // Without brightView the job is dropped unreported. Otherwise the result is shown
                // once and the reference is cleared either way.
                if (brightView == null) printJob = null;
                else {
                    try {
                        // A job that has neither completed nor failed is cancelled unless it is
                        // already cancelled, so an unfinished print does not outlive this resume.
                        if (printJob.isCompleted()) MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.print_success);
                        else if (printJob.isFailed()) MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.print_fail);
                        else if (!printJob.isCancelled()) printJob.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    printJob = null;
                }
            }
            if (quickSearch != null) quickSearch.resume();
            if (bookListDialog != null && bookListDialog.listView != null)
                bookListDialog.listView.refresh(true, false);
            if (listBookDialog != null) listBookDialog.resume(true);
            if (transDialog != null) transDialog.resume(true);
            if (webDialog != null && webDialog.webView != null) webDialog.webView.onResume();
            if (allowPopupDialog != null) allowPopupDialog.resume(true);
            if (blockLinkDialog != null) blockLinkDialog.resume(true);
            if (blockImageDialog != null) blockImageDialog.resume(true);
            if (gridDialog != null) gridDialog.resume();
            if (emgDialog != null) emgDialog.resume();
            if (hmgDialog != null) hmgDialog.resume();
            if (previewDialog != null) previewDialog.resume();
            if (preImageDialog != null && preImageDialog.webView != null) preImageDialog.webView.onResume();
            if (adblockDialog != null) adblockDialog.resume(true);
            if (gestureDialog != null) gestureDialog.resume(true);
            if (javaDialog != null) javaDialog.resume(true);
            // The adapter's state is merged into the previously saved read state, not written from
            // scratch.
            if (viewReadDialog != null && viewReadDialog.adapter != null)
                PrefRead.readState = viewReadDialog.adapter.saveState(PrefRead.readState);
            if (videoFrameView != null) { videoFrameView.updateLayout(); }
            else if (appBar != null) appBar.setExpanded(true);
            refreshDownload(false);
        }
        // Runs on every resume, including the light path taken right after creation.
        updateBarColors(tabIndex, getViewTopOffset());

        // Speech settings are left alone while the TTS dialog is open. They are applied on a
        // background thread when TTS is on, and speech is stopped when it is off.
        if (setUseTtsDialog == null) {
            if (PrefTts.useTts) {
                new Thread() {
                    @Override
                    public void run() { WebViewActivity.applySpeechSettings(WebViewActivity.this); }
                }.start();
            } else stopSpeech();
        }
        setSecureWindow(false);
        if (PrefSync.syncOn) MainUtil.runSync(context);
        if (prevCreated) {
            // The flag is cleared before the thread starts, so only one status scan runs for each
            // time it is set.
            if (MainApp.downCheck) {
                MainApp.downCheck = false;
                new Thread() {
                    @Override
                    public void run() {
                        // Copied to a local so a null check and the later use see the same
                        // reference.
                        Context context2 = context;
                        if (context2 != null) {
                            // 완료되지 않은 다운로드 항목의 상태 변경
                            List<MainDownSvc.DownItem> list = null;
                            Cursor cursor = null;
                            try {
                                // Rows with _status 3 are excluded by the query, and the loop also
                                // skips 4 and 5.
                                String[] whargs = {"3"};
                                cursor = DbUtil.query(DbBookDown.getInstance(context2).getWritableDatabase(),
                                        "DbBookDown_table", null, "_status!=?", whargs, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int idIndex = cursor.getColumnIndex("_id");
                                    int statusIndex = cursor.getColumnIndex("_status");
                                    int rsvIndex = cursor.getColumnIndex("_rsv4");
                                    do {
                                        int status = cursor.getInt(statusIndex);
                                        // In a do-while, continue goes to moveToNext(), so skipped
                                        // rows still advance the cursor.
                                        if (status == 3 || status == 4 || status == 5) continue;
                                        MainDownSvc.DownItem downItem = new MainDownSvc.DownItem();
                                        downItem.id = cursor.getLong(idIndex);
                                        downItem.status = status;
                                        // For status 2, a _rsv4 value of 1 keeps the row marked as
                                        // waiting.
                                        if (status == 2) downItem.isWait = cursor.getInt(rsvIndex) == 1;
                                        if (list == null) list = new ArrayList<>();
                                        list.add(downItem);
                                    } while (cursor.moveToNext());
                                    if (list != null && !list.isEmpty()) {
                                        for (MainDownSvc.DownItem item : list) {
                                            // Every collected row ends as status 2 and not
                                            // waiting. Rows already in that state are not written
                                            // again.
                                            if (item == null || (item.status == 2 && !item.isWait)) continue;
                                            item.status = 2;
                                            item.isWait = false;
                                            DbBookDown.updateStatus(context2, item.id, 0L, 0L, true);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Closed outside the try, so the cursor is released even when reading
                            // throws.
                            if (cursor != null)
                                try { cursor.close(); } catch (Exception e) { e.printStackTrace(); }
                        }
                        DbBookDown.checkFiles(context);
                    }
                }.start();
            }

        } else {
            // Reached only on the resume right after creation. appState 1 starts ads, and
            // purchases are checked on a background thread for any non-zero state.
            if (MainApp.appState != 0) {
                if (MainApp.appState == 1) initAds();
                if (payHelper != null)
                    new Thread() { @Override public void run() { payHelper.checkPurchases(); } }.start();
            }
        }
        // runCheck is started again on each resume until MainUtil.checkDone is set.
        if (!MainUtil.checkDone) new Thread() {
            @Override
            public void run() { MainUtil.runCheck(); }
        }.start();

        // A zero filter time or zero day count turns the periodic filter refresh off.
        if (PrefPdf.filterTime != 0L && PrefPdf.filterDays != 0) {
            long time = System.currentTimeMillis();
            long val1 = PrefPdf.filterTime;
            long val2 = PrefPdf.filterDays;
            // 설정한 일수가 지나면 갱신
            if (time > val1 + (val2 * 86400000L)) {
                // The new time is saved before the reload thread starts, so a failed reload is not
                // retried until the next period ends.
                PrefPdf.filterTime = time;
                PrefCore pre = PrefPdf.getCore(context, false);
                pre.putLong("mFilterTime", PrefPdf.filterTime);
                pre.apply();

                new Thread() {
                    @Override
                    public void run() {

                        boolean enabled = false;
                        Cursor cursor = null;

                        try {
                            cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
                                    "DbBookFilter_table", null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int pathIndex = cursor.getColumnIndex("_path");
                                int useIndex = cursor.getColumnIndex("_use");
                                do {
                                    // Filters are reloaded only if at least one row has _use 1 and
                                    // a non-empty _path. The scan stops at the first such row.
                                    if (cursor.getInt(useIndex) == 1
                                            && !TextUtils.isEmpty(cursor.getString(pathIndex))) {
                                        enabled = true;
                                        break;
                                    }
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (cursor != null)
                            cursor.close();

                        if (!enabled) return;

                        MainApp app = MainApp.getInstance(getApplicationContext());
                        if (app != null) app.loadFilters();
                    }
                }.start();
            }
        }
        stopVideoPlayback(true);
        // Uses the shortcut flag captured at the start of this method, because the field itself
        // was cleared there.
        if (enabled2 && MainUtil.needSecretIntent()) {
            Intent sendIntent = MainUtil.createIntent(context, PrefSecret.lockType);
            sendIntent.putExtra("EXTRA_TYPE", 0);
            sendIntent.putExtra("EXTRA_PATH", currentUrl);
            startActivity(sendIntent);
        }

    }
}
