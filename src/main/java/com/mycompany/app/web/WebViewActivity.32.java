package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebTrnsView;

// 웹 뷰 화면 액티비티
public class WebViewActivity extends MainActivity {
    public Context context;
    public int editorOption;
    public DialogViewRead viewReadDialog;
    public int bottomBarMode;
    public WebReadTask readTask;
    public int zoneType;
    public PopupMenu menuPopup;
    public boolean addPageEnabled;
    public boolean zoneLock;
    public DialogWebView webDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean zoneVisible;
    public boolean zoneFixed;
    public DialogAllowPopup allowPopupDialog;
    public int dialogLevel;
    public DialogBlockLink blockLinkDialog;
    public boolean backPlayEnabled;
    public boolean pdfEnabled;
    public MyDialogBottom bottomDialog;
    public DialogBlockImage blockImageDialog;
    public int editorRatio;
    public boolean isCastStarted;
    public boolean optionFlag;
    public int lastTabIndex2;
    public MyDialogBottom optionDialog;
    public int lastNavPosition;
    public DialogWebBookList bookListDialog;
    public String currentUrl;
    public DialogQuickEdit quickEditDialog;
    public int menuPosition;
    public DialogListBook listBookDialog;
    public int menuIndex;
    public DialogEditShort editShortDialog;
    public SearchTask searchTask;
    public boolean readMode;
    public MyDialogBottom listDialog;
    public boolean isPaused;
    public int editorOffset;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public int albumSort;
    public WebNestView nestView;
    public int albumOrder;
    public DialogDownUrl downUrlDialog;
    public boolean albumGrid;
    public GeolocationPermissions.Callback geoCallback;
    public MySwipeRefreshLayout swipeLayout;
    public int editorWidth;
    public boolean isDragging;
    public int currentTabIndex;
    public int editorView;
    public int floatSize;
    public MyCoverView coverView2;
    public int lastRequest;
    public int floatAlpha;
    public String lastTitle;
    public int floatColor;
    public String subText;
    public int barState;
    public boolean isShortcutPage;
    public String extraText;
    public int floatPosition;
    public boolean isTabBarHidden;
    public int actionStatus;
    public Runnable hideQuickTask;
    public RecyclerView tabListView;
    public boolean isMenuShown;
    public int scrollMode;
    public DialogSetTrans transDialog;
    public int dialogType;
    public int currentViewOffset;
    public int lastTabPosition;
    public boolean isInTabMode;
    public int pageIndex;
    public String lastUrl2;
    public int editorValue;
    public int downloadState;
    public boolean pdfOption;
    public boolean appFlag;
    public boolean isStarted;
    public int dragPosition;
    public boolean touchOption;
    public int subDialogType;
    public int barState2;
    public int dialogState;
    public boolean showShortcut;
    public String currentQuery;
    public boolean isLandscapeMode;
    public WebGridDialog gridDialog;
    public boolean modeFlag;
    public MyBrightRelative brightView;
    public String lastHomeUrl;
    public boolean isAdBlockOn;
    public WebEmgDialog emgDialog;
    public int loadCount2;
    public boolean keepLandscape;
    public WebHmgDialog hmgDialog;
    public String lastDialogUrl;
    public WebNestFrame fullNestFrame;
    public String lastPageTitle2;
    public DialogPreview previewDialog;
    public MySnackbar snackbar;
    public int lastLoadState;
    public Uri fileUri;
    public DialogPreImage preImageDialog;
    public boolean isDialogShown2;
    public boolean fileChooserOpen;
    public WebNestView fullNestView;
    public boolean finishRequested;
    public int layoutState;
    public boolean isCustomFontPrefSnapshot;
    public WebTrnsView transView;
    public boolean appOption;
    public WebVideoFrame videoFrame;
    public boolean isInitDone;
    public boolean barVisible;
    public MyBarView barView;
    public boolean appSetting;
    public boolean lockFlag;
    public int viewTopOffset;
    public boolean backPressed;
    public boolean isBookmarked;
    public DialogSetUseTts setUseTtsDialog;
    public boolean isMenuShown2;
    public MyPopupMenu customPopup;
    public DialogSetAdblock adblockDialog;
    public int pdfMode;
    public PopupMenu listPopup;
    public DialogSetGesture gestureDialog;
    public int initState;
    public int zoneSize;
    public DialogSetJava javaDialog;

    /**
     * Order matters here. Video playback stops first and the pending quick-hide task is dropped.
     * The state snapshot below must run before the web view is paused or torn down, and before
     * PrefSync.saveState writes with the same finishing flag.
     */
    @Override
    public final void onPause() {
        stopVideoPlayback(false);

        // 대기 중인 작업 제거
        if (hideQuickTask != null && brightView != null) {
            brightView.removeCallbacks(hideQuickTask);
        }

        // With the lock feature on and the bar visible, only the base pause runs. No snapshot is
        // taken, no web view is paused and no dialog list is paused.
        if (MainConst.LOCK_ENABLED) {
            if (barVisible) {
                super.onPause();
                return;
            }
            // finish() is requested here, but the pause keeps going. isFinishing() then reads true
            // below, so this pause takes the full teardown path.
            if (finishRequested) {
                super.finish();
            } else if (MainApp.lockActive) {
                backPressed = true;
                if (!PrefSync.mLockSkip) {
                    PrefSync.mLockSkip = true;
                    PrefSet.putBooleanNow(context, 11, "mLockSkip", true);
                }
            }
        }
        // Window bars are reset only when the web page hid them while the main setting left them
        // at mode 0.
        if ((PrefMain.statusMode == 0 && PrefWeb.hideStatus)
                || (PrefMain.naviMode == 0 && PrefWeb.hideNavi)) {
            MainUtil.resetWindowBars(context, getWindow());
        }
        // isBusy means the activity is finishing. It picks teardown over pause below, it is passed
        // to every pauseList and saveState call, and it chooses the immediate preference write at
        // the end.
        isBusy = isFinishing();

        unregisterCastListeners();

        // 액티비티 상태 설정
        super.onPause();
        // The paused state is set only after the base onPause has run.
        isPaused = true;
        isInitDone = false;
        if (!MainApp.resourcesLoaded) {
            MainApp.loadResources(context, getResources());
        }

        // 값 저장
        lastRequest = PrefZtwo.requestMode;
        lastTitle = PrefMain.titleText;
        subText = PrefMain.subText;
        extraText = PrefMain.extraText;
        isTabBarHidden = PrefWeb.tabBarHidden;
        isMenuShown = PrefWeb.menuShown;
        dialogType = MainUtil.getDialogType();
        lastTabPosition = MainUtil.getTabPosition();
        pageIndex = PrefWeb.pageIndex;
        // When the editor is off, 0 is stored instead of the editor value.
        editorValue = PrefWeb.useEditor ? PrefEditor.editorValue : 0;
        pdfOption = PrefPdf.pdfOption;
        dragPosition = PrefPdf.dragPosition;
        subDialogType = MainUtil.getSubDialogType();
        dialogState = MainUtil.getDialogState();
        currentQuery = PrefMain.queryText;
        lastHomeUrl = PrefMain.homeUrl;
        loadCount2 = PrefZtwo.loadCount;
        lastDialogUrl = PrefMain.dialogUrl;
        lastPageTitle2 = PrefMain.pageTitle;
        lastLoadState = PrefMain.loadState;
        isDialogShown2 = isZoneUnset();
        isCustomFontPrefSnapshot = hasZoneOffsets();
        appOption = MainApp.appOption;
        appSetting = MainApp.appSetting;
        viewTopOffset = getViewTopOffset();
        isBookmarked = PrefWeb.hideStatus;
        isMenuShown2 = PrefWeb.hideNavi;
        pdfMode = PrefPdf.pdfMode;
        zoneSize = PrefZone.zoneSize;
        editorOption = PrefEditor.editorOption;
        bottomBarMode = PrefEditor.bottomBarMode;
        zoneType = PrefZone.zoneType;
        addPageEnabled = PrefZtwo.addPage;
        zoneLock = PrefZone.zoneLock;
        zoneVisible = PrefZone.zoneVisible;
        zoneFixed = PrefZone.zoneFixed;
        dialogLevel = PrefEditor.dialogLevel;
        pdfEnabled = PrefPdf.pdfEnabled;
        editorRatio = PrefEditor.editorRatio;
        lastTabIndex2 = PrefZone.tabIndex;
        lastNavPosition = PrefTts.ttsSpeed;
        menuPosition = PrefTts.ttsPitch;
        menuIndex = PrefTts.ttsMode;
        readMode = PrefZtri.readMode;
        editorOffset = PrefEditor.editorOffset;
        albumSort = PrefAlbum.albumSort;
        albumOrder = PrefAlbum.albumOrder;
        albumGrid = PrefAlbum.albumGrid;
        editorWidth = PrefEditor.editorWidth;
        isDragging = PrefZtri.dragEnabled;
        editorView = PrefEditor.editorView;
        floatSize = PrefFloat.floatSize;
        floatAlpha = PrefFloat.floatAlpha;
        floatColor = PrefFloat.floatColor;
        barState = PrefFloat.floatMode;
        floatPosition = PrefFloat.floatPosition;
        actionStatus = PrefFloat.floatAction;
        scrollMode = PrefWeb.scrollMode;
        currentViewOffset = getCurrentViewOffset();

        isInTabMode = PrefZtwo.tabMode;
        lastUrl2 = PrefZtwo.lastUrl;
        downloadState = PrefZtwo.downloadState;
        appFlag = MainApp.getAppFlag();
        touchOption = PrefZtri.touchOption;
        barState2 = PrefEditor.barStyle;
        showShortcut = PrefZtwo.showShortcut;
        isLandscapeMode = MainUtil.isLandscape();
        isAdBlockOn = PrefSecret.adBlock;
        keepLandscape = PrefZtwo.keepLandscape;

        if (nestFrame != null) {
            nestFrame.setExternal(false);
        }

        // 뷰 상태 설정
        if (nestView != null) {
            nestView.clearFocus();

            // 현재 탭 웹뷰 실행 상태 저장
            if (!isBusy && !nestView.stateLocked) {
                WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
                if (tabItem != null) {
                    nestView.saveTabState(nestFrame, tabItem.tabKey, tabItem.tabState, null);
                }
            }

            // With the video frame showing or a picture-in-picture builder set, the web view is
            // neither paused nor given background play, so playback continues.
            if ((videoFrame == null || !videoFrame.isShowing()) && pipBuilder == null) {
                // 백그라운드 재생
                if (PrefZone.backPlay && !isBusy && !isCastStarted
                        && !MainUtil.isLocalUrl(currentUrl) && !MainUtil.isBlankUrl(currentUrl)) {
                    // 비디오 재생 시작/멈춤 처리
                    backPlayEnabled = true;
                    nestView.setBackPlay(true);
                    // The script runs off the UI thread. nestView is read once into a local so a
                    // later null assignment cannot hit between the check and the use.
                    new Thread() {
                        @Override
                        public void run() {
                            WebNestView webView = nestView;
                            if (webView != null) {
                                // If ele is playing, the script reports its src through
                                // onVideoAddListener and hooks its events: "playing" calls
                                // onVideoPaused(src, false) and "pause" calls onVideoPaused(src,
                                // true). Otherwise it reports onVideoAddListener(null, false,
                                // false).
                                MainUtil.runScript(webView, MainUtil
                                        .getScriptBuilder(null)
                                        .append("if(ele&&!ele.paused){")
                                        .append("android.onVideoAddListener(ele.src,false,true);")
                                        .append("function myVideoPlaying(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,false);}")
                                        .append("function myVideoPaused(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,true);}")
                                        .append("ele.addEventListener(\"playing\",myVideoPlaying);")
                                        .append("ele.addEventListener(\"pause\",myVideoPaused);")
                                        .append("}else{android.onVideoAddListener(null,false,false);}").toString(), true);
                            }
                        }
                    }.start();
                }
                // 웹뷰 일시 정지
                else {
                    nestView.onPause();
                    // pauseTimers is process-wide in Android WebView, so it also stops JavaScript
                    // timers in dialog web views.
                    nestView.pauseTimers();
                }
            }
        }
        if (swipeLayout != null) {
            swipeLayout.stopRefresh();
        }
        finishActionMode();
        if (isBusy) {
            // On finish the views are reset and speech stops. On a plain pause, the cover and the
            // fullscreen web view are cleared instead, TTS stops and the window is made secure.
            refreshAllViews();
            resetViews();
            stopSpeech();
        } else {
            if (coverView2 != null) {
                clearCoverView();
            }
            if (fullNestView != null) {
                destroyWebView();
            }
            stopTtsSpeech();
            setSecureWindow(true);
        }

        // Each open dialog list is paused with the same finishing flag, so it can choose between a
        // temporary pause and a final release.
        if (bookListDialog != null) {
            MainListView2 listView = bookListDialog.listView;
            if (listView != null) {
                listView.pauseList(isBusy);
            }
            MainUtil.setListActive(context, false);
        }
        if (listBookDialog != null) {
            listBookDialog.pauseList(isBusy);
        }
        if (transDialog != null) {
            DialogListBook listBook = transDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (webDialog != null) {
            WebNestView webView = webDialog.webView;
            if (webView != null) {
                webView.onPause();
            }
        }
        if (allowPopupDialog != null) {
            DialogListBook listBook = allowPopupDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (blockLinkDialog != null) {
            DialogListBook listBook = blockLinkDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (blockImageDialog != null) {
            DialogListBook listBook = blockImageDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (gridDialog != null) {
            gridDialog.pauseDialog(isBusy);
        }
        if (emgDialog != null) {
            emgDialog.pauseDialog(isBusy);
        }
        if (hmgDialog != null) {
            hmgDialog.pauseDialog(isBusy);
        }

        if (previewDialog != null) {
            previewDialog.pausePreview();
        }
        if (preImageDialog != null) {
            WebView webView = preImageDialog.webView;
            if (webView != null) {
                webView.onPause();
            }
        }
        if (setUseTtsDialog != null) {
            DialogSetTts setTts = setUseTtsDialog.setTtsDialog;
            if (setTts != null) {
                setTts.stopSpeak();
            }
        }
        if (adblockDialog != null) {
            DialogListBook listBook = adblockDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (gestureDialog != null) {
            DialogListBook listBook = gestureDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (javaDialog != null) {
            DialogListBook listBook = javaDialog.listBookDialog;
            if (listBook != null) {
                listBook.pauseList(isBusy);
            }
        }
        if (viewReadDialog != null) {
            DialogSetTts tts = viewReadDialog.setTtsDialog;
            if (tts != null) {
                tts.stopSpeak();
            }
            MainReadAdapter readAdapter = viewReadDialog.readAdapter;
            if (readAdapter != null) {
                readAdapter.stopRead();
            }
        }
        // Synced state is saved after all views are paused. isBusy is passed through so finishing
        // and ordinary pauses are handled apart.
        PrefSync.saveState(context, isBusy);

        // 마지막 퀵 상태 저장
        if (PrefSecret.mLastQuick != isShortcutPage) {
            PrefSecret.mLastQuick = isShortcutPage;
            if (isBusy) {
                PrefSet.putBooleanNow(context, 9, "mLastQuick", isShortcutPage);
            } else {
                PrefSet.putBoolean(context, 9, "mLastQuick", isShortcutPage);
            }
        }
    }

    /**
     * Dialogs get the permission result first, and the first one that consumes it ends handling.
     * Request 29 is handled only while quickEditDialog exists and always returns, granted or not.
     * Without that dialog it falls to the switch, where it matches nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (quickEditDialog != null && requestCode == 29) {
            // Android may deliver an empty grantResults array when the request is interrupted, so
            // the length is checked before index 0.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                quickEditDialog.imageUri = MainUtil.requestFileUri(quickEditDialog.activity, false, 9);
            }
            return;
        } else if (editShortDialog != null && editShortDialog.onPermissionResult(requestCode, permissions, grantResults)) {
            return;
        } else if (gridDialog != null && gridDialog.createAlbumDialog != null && gridDialog.createAlbumDialog.onPermissionResult(requestCode, permissions, grantResults)) {
            return;
        } else if (emgDialog != null && emgDialog.createAlbumDialog != null && emgDialog.createAlbumDialog.onPermissionResult(requestCode, permissions, grantResults)) {
            return;
        } else if (hmgDialog != null && hmgDialog.createAlbumDialog != null && hmgDialog.createAlbumDialog.onPermissionResult(requestCode, permissions, grantResults)) {
            return;
        }
        switch (requestCode) {
            // Request 20 asks for two permissions and succeeds only if both are granted. Denial
            // and success both go through resolvePermission and then a toast.
            case 20:
                // 권한 확인
                if (grantResults == null || grantResults.length < 2
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    resolvePermission(requestCode, false);
                    MainUtil.showToast(context, R.string.permission_denied);
                    break;
                }
                resolvePermission(requestCode, true);
                MainUtil.showToast(context, R.string.permission_granted);
                break;
            // Requests 21 to 23 need only the first result to be granted.
            case 21:
            case 22:
            case 23:
                // 권한 확인
                if (grantResults == null || grantResults.length < 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    resolvePermission(requestCode, false);
                    MainUtil.showToast(context, R.string.permission_denied);
                    break;
                }
                resolvePermission(requestCode, true);
                MainUtil.showToast(context, R.string.permission_granted);
                break;
            // Requests 27 and 28 differ only in the boolean passed to requestFileUri, true for 28.
            // A denial or a null Uri clears the pending file chooser. fileChooserOpen is set only
            // once a Uri exists.
            case 28:
                if (grantResults == null || grantResults.length < 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    clearFileChooser();
                    break;
                }
                fileUri = MainUtil.requestFileUri(this, true, 9);
                if (fileUri == null) {
                    clearFileChooser();
                    break;
                }
                fileChooserOpen = true;
                break;
            case 27:
                if (grantResults == null || grantResults.length < 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    clearFileChooser();
                    break;
                }
                fileUri = MainUtil.requestFileUri(this, false, 9);
                if (fileUri == null) {
                    clearFileChooser();
                    break;
                }
                fileChooserOpen = true;
                break;
            // Request 30 passes 12 where 27 and 28 pass 9. On denial or a null Uri it just stops,
            // without calling clearFileChooser.
            case 30:
                // 권한 확인
                if (grantResults == null || grantResults.length < 1
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }

                fileUri = MainUtil.requestFileUri(this, false, 12);
                if (fileUri == null) {
                    break;
                }
                fileChooserOpen = true;
                break;
            default:
                break;
        }
    }

}
