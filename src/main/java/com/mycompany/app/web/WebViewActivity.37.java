package com.mycompany.app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.internal.cast.zzap;
import com.google.android.gms.internal.cast.zzkx;
import com.google.android.gms.internal.cast.zzr;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebZoomView;
import helper.TextBuilder;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public MyIconView clearIcon;
    public boolean hideStatus;
    public MyEditAuto addrEdit;
    public PopupMenu linkPopup;
    public boolean hideNavi;
    public int addrLayoutType;
    public int addrColorMode;
    public ViewPager viewPager;
    public MyAddrView searchAddrView;
    public DialogAllowPopup allowPopupDialog;
    public int barHeight;
    public DialogBlockLink blockLinkDialog;
    public WebPassView passView;
    public DialogBlockImage blockImageDialog;
    public QuickSchEdit quickSchEdit;
    public boolean quickShown;
    public String currentUrl;
    public String currentHost;
    public DialogEditAuth editAuthDialog;
    public boolean pageFinished;
    public DialogUrlLink urlLinkDialog;
    public boolean videoListBusy;
    public boolean isBusy;
    public PermissionRequest permissionRequest;
    public WebNestView nestView;
    public MyButtonImage floatButton;
    public DialogDownUrl downUrlDialog;
    public String geoOrigin;
    public GeolocationPermissions.Callback geoCallback;
    public String pageTitle;
    public WebDownView downView;
    public int pmsType;
    public String addrEditText;
    public int pmsValue;
    public WebZoomView zoomView;
    public boolean isReload;
    public int pageProgress;
    public boolean tabShown;
    public WebManaView managerView;
    public DialogCapture captureDialog;
    public boolean isSecret;
    public String findText;
    public RecyclerView tabListView;
    public DialogAdNative adNativeDialog;
    public DialogTransLang transLangDialog;
    public boolean screenOn;
    public DialogTabMini tabMiniDialog;
    public DialogViewTrans viewTransDialog;
    public int tabIndex;
    public boolean tabDragging;
    public int transState;
    public boolean adLoaded;
    public TabDragHelper tabDragHelper;
    public boolean transLoaded;
    public boolean addrEditing;
    public List<FaceItem> faceList;
    public MyAdNative adNative;
    public boolean transRequested;
    public boolean editLocked;
    public boolean desktopMode;
    public boolean voiceSearch;
    public WebGridDialog gridDialog;
    public MyBrightRelative brightView;
    public MediaRouteButton mediaRouteButton;
    public MyWebCoord webCoord;
    public boolean tabMoved;
    public boolean menuShown;
    public AppBarLayout appBar;
    public DialogVideoList videoListDialog;
    public boolean transForced;
    public IntroductoryOverlay introductoryOverlay;
    public MyBarFrame topBarFrame;
    public MyBarFrame bottomBarFrame;
    public MyBehaviorTop behaviorTop;
    public int scrollPos;
    public int videoType;
    public WebNestView subWebView;
    public WebVideoFrame videoFrame;
    public FrameLayout floatFrame;
    public DialogSeekWebText seekTextDialog;
    public MyBarView barView;
    public boolean urlChanged;
    public boolean barHidden;
    public boolean videoPlaying;
    public View dimView;
    public DialogSetFull fullDialog;
    public MyBarView subBarView;
    public MySnackbar snackbar;
    public int toolColor;
    public PopupMenu morePopup;
    public WebTransControl transControl;
    public DialogSetDark darkDialog;
    public int screenWidth;
    public String tabTitle;
    public boolean isScrolling;
    public View menuView;
    public FrameLayout webFrame;
    public DialogSetUseTts useTtsDialog;
    public Handler handler;
    public MyPopupMenu addrPopupMenu;
    public DialogSetAdblock adblockDialog;
    public WebHandView handView;
    public MyAddrView addrView;
    public MyIconView addrIcon;
    public String searchText;
    public int naviHeight;
    public PopupMenu tabPopup;

    /**
     * title is not set by the constructor and starts as null.
     */
    public static class FaceItem {
        public String title;
        public String url;
        public String label;
        public int quality;
        public boolean checked;

        public FaceItem(String url, String label, int quality, boolean checked) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.checked = checked;
        }
    }

    /**
     * Chooses what to download for the current video. A direct media address, the first watch-list
     * entry, or a chooser list when the page reports several candidates.
     */
    public final void downVideo() {
        WebNestView webView = nestView;
        if (webView == null) {
            return;
        }
        // With a video frame open and videoType 4, the current page URL is downloaded instead of
        // the address the page reports.
        if (videoFrame != null && videoType == 4) {
            downMediaUrl(currentUrl);
            return;
        }
        String downVideo = webView.getDownVideo();
        if (TextUtils.isEmpty(downVideo)) {
            MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.no_down_video);
            return;
        }
        // placeholder address: the first item of the watch list is downloaded
        if (downVideo.startsWith("https://face_dummy")) {
            boolean shown = false;
            List<FaceItem> watchList = nestView != null ? nestView.getWatchList() : null;
            if (watchList != null && !watchList.isEmpty()) {
                FaceItem item = watchList.get(0);
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    // The whole watch list is kept in faceList, not just the item passed to the
                    // dialog.
                    faceList = watchList;
                    showDownDialog(item.url, null, "video/*", 0L, 5, item.url, true);
                    shown = true;
                }
            }
            if (!shown) {
                MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.no_down_video);
            }
            return;
        }
        List<String> downList = nestView.getDownList();
        // More than one candidate opens a chooser built on a separate thread. videoListBusy is set
        // before the thread starts, so further calls do nothing while it is pending.
        if (downList != null && downList.size() > 1) {
            if (nestView != null && !isBusy && !isDialogShowing() && !videoListBusy) {
                videoListBusy = true;
                dismissVideoList();
                closePopups();
                new VideoListThread(this).start();
            }
            return;
        }
        // With zero or one candidate, the page-reported address is downloaded directly.
        downMediaUrl(downVideo);
    }

    @SuppressLint("ResourceAsColor")
    public final void showCastIntro() {
        // Any earlier overlay is removed first, so at most one intro is on screen.
        if (introductoryOverlay != null) {
            introductoryOverlay.remove();
            introductoryOverlay = null;
        }
        if (mediaRouteButton == null) {
            return;
        }
        // Posted so the check runs after layout. A button with zero width or height gets no intro.
        mediaRouteButton.post(new Runnable() {
            @Override
            public void run() {
                if (mediaRouteButton != null && mediaRouteButton.getWidth() != 0 && mediaRouteButton.getHeight() != 0) {
                    try {
                        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(WebViewActivity.this, mediaRouteButton);
                        builder.d = getString(com.mycompany.app.soulbrowses.R.string.introducing_cast);
                        builder.c = builder.a.getResources().getColor(com.mycompany.app.soulbrowses.R.color.cast_overlay);
                        builder.f = true;
                        builder.e = new IntroductoryOverlay.OnOverlayDismissedListener() {
                            @Override
                            public void onOverlayDismissed() {
                                // Clearing the field stops a later call from removing an overlay
                                // that is already gone.
                                introductoryOverlay = null;
                            }
                        };
                        zzr.b(zzkx.INSTRUCTIONS_VIEW);
                        introductoryOverlay = new zzap(builder);
                        introductoryOverlay.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Code 23 answers the pending geolocation callback. Any other code grants every resource the
     * pending web permission request asked for.
     */
    public final void onPermissionResult(int code, boolean granted) {
        if (granted) {
            if (code == 23) {
                if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                    // The WebView is told not to retain the grant. The choice is persisted per
                    // host through DbBookPms instead.
                    geoCallback.invoke(geoOrigin, true, false);
                }
            } else {
                PermissionRequest request = permissionRequest;
                if (request != null) {
                    request.grant(request.getResources());
                }
            }
            DbBookPms.savePermission(context, currentHost, pmsType, pmsValue);
        }
        // Pending requests are cleared whether or not permission was granted, so a later result
        // can never answer a stale request.
        permissionRequest = null;
        geoOrigin = null;
        geoCallback = null;
        pmsType = 0;
        pmsValue = 0;
    }

    /**
     * The field is nulled even when the dialog was not showing, so a stale instance is never
     * reused.
     */
    public final void dismissAllowPopup() {
        if (allowPopupDialog != null && allowPopupDialog.isShowing()) {
            allowPopupDialog.dismiss();
        }
        allowPopupDialog = null;
    }

    public final void dismissTransLang() {
        if (transLangDialog != null && transLangDialog.isShowing()) {
            transLangDialog.dismiss();
        }
        transLangDialog = null;
    }

    public final boolean isTransEnabled() {
        if (!isTransAvailable()) {
            return false;
        }
        return !PrefAlbum.transHide;
    }

    /**
     * While editLocked is set, every call returns at once, and entering edit mode sets it. Leaving
     * edit mode therefore only works after editLocked has been cleared elsewhere.
     */
    public final void setAddrEditMode(boolean editing) {
        if (editLocked) {
            return;
        }
        if (addrEdit == null) {
            return;
        }
        // A repeated call with the current state does nothing, so the bars, keyboard and colors
        // are changed only on a real switch.
        if (addrEditing == editing) {
            return;
        }
        addrEditing = editing;
        editLocked = editing;
        int barColor = getBarColor();
        int addrColor = getAddrColor();
        if (quickSchEdit == null) {
            setQuickShown(editing);
        }
        if (editing) {
            appBar.setExpanded(true);
            if (topBarFrame != null && isBarTop()) {
                if (PrefWeb.keepSecretBar && isSecret) {
                    topBarFrame.setInvisible(true);
                } else {
                    topBarFrame.setVisibility(View.GONE);
                }
            }
            if (bottomBarFrame != null) {
                bottomBarFrame.setVisibility(View.GONE);
            }
            // A pending addrEditText takes priority. Otherwise the field is prefilled with the
            // current URL, except in secret mode, where it starts empty.
            String text = addrEditText;
            if (text == null) {
                text = !isSecret ? currentUrl : null;
            }
            voiceSearch = MainUtil.isVoiceSearch(context);
            addrEdit.setAutoText(text);
            setAddrEmpty(TextUtils.isEmpty(text));
            if (addrView != null) {
                boolean barTop = isBarTop();
                // The bar color feeds the color mode only when the bar is on top. With the bar at
                // the bottom, mode 2 is lowered to 1.
                int colorMode = MainUtil.getColorMode(isSecret, barTop ? barColor : 0);
                if (colorMode == 2 && !barTop) {
                    colorMode = 1;
                }
                // The full restyle runs only when the mode changed. A move between top and bottom
                // with the same mode only reapplies the style.
                if (addrColorMode != colorMode) {
                    addrColorMode = colorMode;
                    int bgColor = MainUtil.getAddrBgColor(colorMode, addrColor);
                    addrView.setColor(colorMode, bgColor);
                    addrView.setStyle(colorMode, addrColor, true, barTop);
                    addrEdit.setTextColor(MyIconView.getTextColor(colorMode, false));
                    addrEdit.setHintTextColor(MyIconView.getTextColor(colorMode, true));
                    if (colorMode == 0) {
                        clearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_black_18);
                    } else {
                        clearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_dark_18);
                    }
                    clearIcon.setMaxAlpha(MyIconView.getMaxAlpha(colorMode));
                    addrIcon.setBgPreColor(bgColor);
                    clearIcon.setBgPreColor(bgColor);
                } else if (barTop != addrView.isTop) {
                    addrView.setStyle(colorMode, addrColor, true, barTop);
                }
                addrIcon.refresh();
            }
            addrView.setVisibility(View.VISIBLE);
            if (floatFrame != null) {
                floatFrame.setVisibility(View.GONE);
            }
            if (floatButton != null) {
                floatButton.setVisibility(View.GONE);
            }
            if (downView != null) {
                downView.hide();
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
            if (passView != null) {
                passView.setVisibility(View.GONE);
            }
            showDownViews(false, false);
            showFloatButtons(false, false);
            showTabBar(false);
            setEditState(true);
        } else {
            addrPopupMenu = null;
            endAddrEdit();
            updateAddrTitle();
            if (topBarFrame != null) {
                topBarFrame.setVisibility(View.VISIBLE);
            }
            if (passView != null) {
                passView.setVisibility(View.VISIBLE);
            }
            addrView.setVisibility(View.GONE);
            updateBarColor(barColor, addrColor);
            showDownViews(true, false);
            showFloatButtons(true, false);
            showTabBar(true);
            setEditState(false);
            showSearchList(false);
            if (bottomBarFrame != null) {
                // The bottom bar comes back after 200 ms, and only if editing was not re-entered
                // and no search or quick panel opened in the meantime.
                webCoord.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!addrEditing && searchAddrView == null && !quickShown && bottomBarFrame != null) {
                            bottomBarFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200L);
            }
        }
        // When editing starts with preset text, the keyboard opens 200 ms later. Every other case
        // shows or hides it at once.
        if (addrEditText != null && editing) {
            addrEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(true);
                }
            }, 200L);
            return;
        }
        showKeyboard(editing);
    }

    /**
     * An automatic call without a loaded ad skips straight to afterAdNative, so the follow-up step
     * still runs. A user request without any ad object shows a retry toast instead.
     */
    public final void showAdNative(boolean userRequest, boolean option) {
        if (isBusy) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissAdNative();
        closePopups();
        if (userRequest) {
            if (adNative == null) {
                MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.ads_retry);
                return;
            }
        } else if (adNative == null || !adNative.isLoaded()) {
            afterAdNative();
            return;
        }
        adNativeDialog = new DialogAdNative(this, adNative, option);
        // Dismissal also runs afterAdNative, so the follow-up happens exactly once whichever path
        // the dialog takes.
        adNativeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAdNative();
                afterAdNative();
            }
        });
        adNativeDialog.show();
    }

    /**
     * Does nothing on API 30 and later. While a capture dialog is open, that dialog applies the
     * system UI instead.
     */
    public final void setSystemBars(boolean delayed) {
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        if (captureDialog != null) {
            captureDialog.applySystemUi();
            return;
        }
        // With both bars hidden and no video frame, the current system UI is left unchanged.
        if (hideStatus && hideNavi && videoFrame == null) {
            return;
        }
        if (!delayed) {
            MainUtil.setSystemUi(getWindow(), hideStatus, hideNavi, false, true);
            updateSystemColor(getBarColor());
            return;
        }
        if (handler == null) {
            return;
        }
        // The hidden-bars condition is checked again when the 300 ms delay ends, because the state
        // may have changed by then. Without a handler, a delayed request is dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hideStatus && hideNavi && videoFrame == null) {
                    return;
                }
                MainUtil.setSystemUi(getWindow(), hideStatus, hideNavi, false, true);
                updateSystemColor(getBarColor());
            }
        }, 300L);
    }

    public final void dismissBlockImage() {
        if (blockImageDialog != null && blockImageDialog.isShowing()) {
            blockImageDialog.dismiss();
        }
        blockImageDialog = null;
    }

    public final void dismissUrlLink() {
        if (urlLinkDialog != null && urlLinkDialog.isShowing()) {
            urlLinkDialog.dismiss();
        }
        urlLinkDialog = null;
    }

    /**
     * Requires the translator to be loaded or requested, a non-secret tab, and transMode 0.
     */
    public final boolean isTransAvailable() {
        if (!transLoaded && !transRequested) {
            return false;
        }
        if (isSecret) {
            return false;
        }
        return PrefAlbum.transMode == 0;
    }

    public final void setAddrLayout() {
        if (addrView == null || webCoord == null) {
            return;
        }
        int prevType = addrLayoutType;
        // A shown sub bar wins over a shown main bar. If neither is shown, the type follows
        // whether a sub bar exists at all.
        if (subBarView != null && subBarView.barShown) {
            addrLayoutType = 2;
        } else if (barView != null && barView.barShown) {
            addrLayoutType = 1;
        } else if (MainUtil.hasSubBar()) {
            addrLayoutType = 2;
        } else {
            addrLayoutType = 1;
        }
        int height;
        int gravity;
        if (isBarTop()) {
            height = PrefPdf.topAddrHeight;
            gravity = Gravity.TOP;
        } else {
            height = PrefPdf.bottomAddrHeight;
            gravity = Gravity.BOTTOM;
        }
        // The height is clamped up to BAR_MIN_HEIGHT, so a stored preference below it never
        // shrinks the bar further.
        if (height < MainApp.BAR_MIN_HEIGHT) {
            height = MainApp.BAR_MIN_HEIGHT;
        }
        // first layout: the address view is not yet attached
        if (prevType == 0) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, height);
            params.height = height;
            params.gravity = gravity;
            webCoord.addView(addrView, params);
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addrView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Layout is requested only when the height or gravity actually changed.
        if (params.height != height || params.gravity != gravity) {
            params.height = height;
            params.gravity = gravity;
            addrView.requestLayout();
        }
    }

    public final void showBlockLink(String url) {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        dismissBlockLink();
        // Empty URLs, the local shortcut page and about:blank cannot get a link-block rule.
        if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
            MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.not_supported_page);
            return;
        }
        blockLinkDialog = new DialogBlockLink(this, currentUrl, url, new DialogSetAdblock.DialogAdsListener() {
            @Override
            public void onChanged(boolean changed, boolean adsBlock, boolean popupBlock, boolean imageBlock, boolean linkBlock) {
                WebViewActivity.applyAdblock(WebViewActivity.this, adsBlock, popupBlock, imageBlock, linkBlock);
            }
        });
        blockLinkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissBlockLink();
            }
        });
        blockLinkDialog.show();
    }

    /**
     * Returns true only when a text download was started. False leaves the link to the normal
     * handling.
     */
    public final boolean openTextLink(String url) {
        String host = MainUtil.getHost(url, true);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        boolean isLangFile;
        if (url.startsWith("https://github.com/ExampleOrg/ExampleApp/blob/master/Language/values")) {
            isLangFile = true;
        } else {
            // Outside the language-file path, only the raw content host or any host containing
            // "easylist" qualifies, and the URL's MIME type must start with "text".
            if (!host.equals("raw.githubusercontent.com") && !host.contains("easylist")) {
                return false;
            }
            isLangFile = false;
        }
        String mime = MainUtil.getMimeByUrl(url);
        if (TextUtils.isEmpty(mime) || !mime.startsWith("text")) {
            return false;
        }
        // a language file page is loaded from its raw address
        if (isLangFile) {
            // Everything from "/master" on is appended to the raw repository address, dropping
            // "/blob". For example, ".../blob/master/Language/values-xx/strings.xml" becomes the
            // raw address plus "/master/Language/values-xx/strings.xml".
            int index = url.indexOf("/master");
            if (index != -1) {
                url = TextBuilder.create("https://raw.githubusercontent.com/ExampleOrg/ExampleApp")
                        .append(url.substring(index)).toString();
            }
        }
        downTextFile(url, getUserAgent(nestView, url));
        return true;
    }

    public final void dismissBlockLink() {
        if (blockLinkDialog != null && blockLinkDialog.isShowing()) {
            blockLinkDialog.dismiss();
        }
        blockLinkDialog = null;
    }

    public final void dismissVideoList() {
        if (videoListDialog != null && videoListDialog.isShowing()) {
            videoListDialog.dismiss();
        }
        // Screen-on is released only when a video frame is open, a list dialog existed, and no
        // download dialog is still open.
        if (videoFrame != null && videoListDialog != null && downUrlDialog == null) {
            screenOn = false;
            MainUtil.setScreenOn(this, false);
        }
        videoListDialog = null;
    }

    public final boolean isTransAuto(boolean checkUrl) {
        // transForced overrides both an off transAuto setting and the listed-site check below.
        if (PrefAlbum.transAuto == 0 && !transForced) {
            return false;
        }
        if (isSecret) {
            return false;
        }
        if (PrefAlbum.transMode != 0) {
            return false;
        }
        if (transState == 2) {
            return false;
        }
        if (checkUrl) {
            if (MainUtil.isLocalUrl(currentUrl)) {
                return false;
            }
            // listed sites are not translated automatically
            if (PrefAlbum.transAuto == 1 && !transForced) {
                DataBookTrans trans = DataBookTrans.getInstance();
                String url = currentUrl;
                String host = currentHost;
                List<String> list = trans.hostList;
                boolean listed;
                try {
                    if (list != null && !list.isEmpty()) {
                        // A site counts as listed if either its domain from getDomain or its exact
                        // host is in hostList. Any exception counts as not listed, so auto
                        // translation then proceeds.
                        String domain = MainUtil.getDomain(url);
                        if (!TextUtils.isEmpty(domain)) {
                            if (list.contains(domain)) {
                                listed = true;
                            } else if (!TextUtils.isEmpty(host)) {
                                listed = list.contains(host);
                            } else {
                                listed = false;
                            }
                        } else {
                            listed = false;
                        }
                    } else {
                        listed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listed = false;
                }
                if (listed) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void setAddrEmpty(boolean empty) {
        if (addrView == null) {
            return;
        }
        addrView.setEmpty(empty, voiceSearch);
        clearIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Each MIME family gets its own type code: video 5, audio 6, image 4. Archives, detected by
     * file name, get 7.
     */
    public final void downMediaUrl(String url) {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        String fileName = MainUtil.getFileName(url, false);
        String mime = MainUtil.getMimeByName(fileName);
        if (!TextUtils.isEmpty(mime)) {
            if (mime.startsWith("video")) {
                showDownDialog(url, null, mime, 0L, 5, url, true);
                return;
            }
            if (mime.startsWith("audio")) {
                showDownDialog(url, null, mime, 0L, 6, url, true);
                return;
            }
            if (mime.startsWith("image")) {
                showDownDialog(url, null, mime, 0L, 4, url, true);
                return;
            }
        }
        // The archive check also runs when a MIME type was found but is not video, audio or image.
        if (Compress.isArchive(fileName)) {
            showDownDialog(url, null, mime, 0L, 7, url, true);
            return;
        }
        // Anything unrecognised is offered as a video with type 5.
        showDownDialog(url, null, "video/*", 0L, 5, url, true);
    }
}
