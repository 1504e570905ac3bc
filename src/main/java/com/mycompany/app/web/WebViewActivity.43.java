package com.mycompany.app.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyPopupMenu;
import java.util.Comparator;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int DEF_VALUE = MainApp.DEF_VALUE;
    public Context context;
    public String currentUrl;
    public String pageUrl;
    public String lastSearchQuery;
    public String reloadedUrl;
    public String pendingTitle;
    public int currentTabIndex;
    public final Object tabLock = new Object();
    public boolean deepDetect;
    public boolean isInitialized;
    public boolean hasShownUi;
    public boolean guideShown;
    public MyFadeFrame fadeFrame3;
    public View bottomView;
    public View extraView;
    public boolean hasTabOpen;
    public WebVideoFrame videoFrame;
    public boolean castReady;
    public MyDialogBottom bottomDialog5;
    public MyDialogBottom optionDialog;
    public MyPopupMenu customPopupMenu;
    public DialogWebSelect webSelectDialog;
    public ValueCallback<Uri[]> fileCallback;
    public boolean fileChooserOpen;
    public JsPromptResult jsPromptResult;
    public MyGesNoti gestureView;
    public boolean backPressed;
    public boolean isDesktopMode4;
    public boolean isPaused;
    public boolean isLoading;
    public boolean isBusy;
    public boolean isVideoPage;
    public boolean skipPipGuide;
    public boolean isRecreated;
    public boolean isStopped;
    public boolean isResumed;
    public boolean isDestroyed;
    public WebTabBarAdapter tabBarAdapter;
    public DialogQuickEdit quickEditDialog;
    public DialogWebBookEdit bookEditDialog;
    public DialogEditShort editShortDialog;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printDialog;
    public DialogLoadHmg loadHmgDialog;
    public DialogPreview previewDialog;
    public MyButtonImage floatButton;
    public int loadState; // Current load state
    public int stateValue;
    public int modeValue;
    public int countValue;
    public boolean isShortcutPage;
    public MyIconView iconView;
    public MyBehaviorTop behaviorTop;
    public MyBarView barView;
    public MyBehaviorBot bottomBehavior;
    public MyBrightRelative mainLayout;
    public AppBarLayout appBarLayout;
    public WebNestView nestView;

    /**
     * This client handles history updates, so it drives the video-page reload, the PiP guide and
     * the first-visit hook.
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Callbacks that arrive after nestView is cleared are ignored.
            if (nestView == null) {
                return;
            }
            updateUrl(url, true, false);
            // The checks below read currentUrl and pageUrl after updateUrl has run.
            boolean videoHost = MainUtil.isVideoHost(pageUrl);
            boolean needReload;
            if (videoHost && videoFrame == null) {
                isVideoPage = MainUtil.isVideoUrl(currentUrl);
                // A reload is needed only for a video URL on a video host with no fullscreen
                // frame, where the two video checks are not both on, video is neither blocked nor
                // skipped, and bit 2 of videoFlags is clear.
                needReload = isVideoPage && (!PrefZtwo.videoCheck || !PrefZtwo.videoCheckAll) && !PrefZtwo.videoBlock
                        && !PrefZtwo.videoSkip && (PrefZtwo.videoFlags & 2) != 2;
            } else {
                isVideoPage = false;
                needReload = false;
            }
            if (needReload) {
                String pageLink = currentUrl;
                // For example, "page#top" counts as an anchor link and is not reloaded. "page#"
                // (the '#' is the last character) and "#top" (the '#' is at index 0) do not count
                // as anchor links.
                int lastIndexOf;
                // A link to an anchor inside the page is not reloaded
                boolean hasFragment = !TextUtils.isEmpty(pageLink) && (lastIndexOf = pageLink.lastIndexOf("#")) > 0
                        && lastIndexOf < pageLink.length() - 1;
                // Reload only once per URL. The reload fires doUpdateVisitedHistory again with the
                // same URL, and this check is what stops an endless reload loop.
                if (!hasFragment && !currentUrl.equals(reloadedUrl)) {
                    reloadedUrl = currentUrl;
                    WebNestView webView = nestView;
                    if (webView != null) {
                        MainUtil.runJavascript(webView, "window.location.reload();", true);
                    }
                }
            } else {
                // Clearing this lets the same URL trigger one reload again after the user leaves
                // it and comes back.
                reloadedUrl = null;
            }
            // While a fullscreen video frame is showing, the method returns here. This skips the
            // PiP guide and onFirstVisit, so isInitialized stays false until a later update
            // without a frame.
            if (videoFrame != null) {
                if (videoHost) {
                    new Thread() {
                        @Override
                        public final void run() {
                            MainUtil.checkVideo(nestView);
                        }
                    }.start();
                }
                return;
            }
            new Thread() {
                @Override
                public final void run() {
                    // videoFrame is read again because it may have changed between starting the
                    // thread and running it.
                    if (videoFrame != null) {
                        if (MainUtil.isVideoHost(pageUrl)) {
                            MainUtil.checkVideo(nestView);
                        }
                    } else {
                        updateVideoState(WebViewActivity.this, false);
                    }
                }
            }.start();
            // skipPipGuide suppresses the guide for exactly one history update and then resets.
            if (skipPipGuide) {
                skipPipGuide = false;
            } else if (PrefZone.usePip && !isPipMode() && PrefWeb.showGuide && !isPaused) {
                WebView webView = nestView;
                if (webView != null && MainUtil.isPipUrl(webView.getUrl())) {
                    MainApp app = MainApp.getApp(getApplicationContext());
                    // The guide is shown only when the app has no media player or media service
                    // and the permission check fails. Check 5 is used below API 26 and check 6
                    // from API 26 on.
                    if ((app == null || (app.mediaPlayer == null && app.mediaService == null))
                            && (Build.VERSION.SDK_INT < 26 ? !MainUtil.isAllowed(context, 5)
                            : !MainUtil.isAllowed(context, 6))) {
                        fadeFrame3 = (MyFadeFrame) LayoutInflater.from(context)
                                .inflate(R.layout.guide_noti_layout, mainLayout, false);
                        View guideFrame = fadeFrame3.findViewById(R.id.guide_frame);
                        TextView guideText1 = fadeFrame3.findViewById(R.id.guide_1_text);
                        View guideText2 = fadeFrame3.findViewById(R.id.guide_2_text);
                        guideFrame.setVisibility(View.VISIBLE);
                        guideText2.setVisibility(View.GONE);
                        guideText1.setText(R.string.youtube_pip_info);
                        fadeFrame3.setListener(new MyFadeFrame.FadeListener() {
                            @Override
                            public void onHide() {
                                if (fadeFrame3 != null && mainLayout != null) {
                                    mainLayout.removeView(fadeFrame3);
                                    fadeFrame3 = null;
                                }
                            }
                        });
                        // Consuming every touch keeps the page underneath from reacting while the
                        // guide is on screen.
                        fadeFrame3.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        guideFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fadeFrame3 != null && mainLayout != null) {
                                    mainLayout.removeView(fadeFrame3);
                                    fadeFrame3 = null;
                                }
                            }
                        });
                        // -1 is MATCH_PARENT, so the guide covers mainLayout in both directions.
                        mainLayout.addView(fadeFrame3, -1, -1);
                    }
                }
            }
            // onFirstVisit runs at most once per activity instance.
            if (!isInitialized) {
                isInitialized = true;
                onFirstVisit();
            }
        }

        /**
         * Views that follow dark mode are updated once the new page's content is about to become
         * visible.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            updateDarkModeViews(WebViewActivity.this);
        }
    }

    /**
     * This client handles JS prompts, permissions, progress, icons, titles, fullscreen video and
     * file choosing for nestView.
     */
    public class LocalChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(final WebView view, final String url,
                                  final String message, String defaultValue, JsPromptResult result) {
            // With no result object, returning false leaves the prompt to WebView's default
            // handling.
            if (result == null) {
                return false;
            }
            // A prompt with an empty message is confirmed at once without showing a dialog.
            if (!TextUtils.isEmpty(message)) {
                if (!isBusy) {
                    // Earlier JS dialogs are closed before the new result is stored, so only one
                    // prompt result is pending at a time.
                    dismissJsDialogs();
                    jsPromptResult = result;
                    @SuppressLint("InflateParams")
                    View dialogView = View.inflate(WebViewActivity.this, R.layout.dialog_prompt, null);
                    TextView messageView = dialogView.findViewById(R.id.message_view);
                    final MyEditText editText = dialogView.findViewById(R.id.edit_text);
                    MyLineText applyView = dialogView.findViewById(R.id.apply_view);
                    messageView.setText(message);

                    if (MainApp.nightMode) {
                        editText.setTextColor(-328966);
                        com.google.android.gms.internal.ads.a_2.x(messageView, -328966, applyView,
                                R.drawable.selector_normal_dark, -328966);
                    }
                    if (!TextUtils.isEmpty(defaultValue)) {
                        editText.setText(defaultValue);
                    }
                    editText.setSelectAllOnFocus(true);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The result is nulled after confirm so the dismiss listener does not
                            // cancel an answered prompt.
                            if (jsPromptResult != null) {
                                jsPromptResult.confirm(editText.getText().toString());
                                jsPromptResult = null;
                            }
                            dismissJsDialogs();
                            return true;
                        }
                    });
                    applyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (jsPromptResult != null) {
                                jsPromptResult.confirm(editText.getText().toString());
                                jsPromptResult = null;
                            }
                            dismissJsDialogs();
                        }
                    });

                    bottomDialog5 = new MyDialogBottom(WebViewActivity.this);
                    bottomDialog5.setContentView(dialogView);
                    bottomDialog5.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            if (jsPromptResult != null) {
                                jsPromptResult.cancel();
                            }
                        }
                    });
                    // The dismiss listener is the one that clears jsPromptResult and
                    // bottomDialog5. Cancel only cancels the result.
                    bottomDialog5.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            if (jsPromptResult != null) {
                                jsPromptResult.cancel();
                                jsPromptResult = null;
                            }
                            bottomDialog5 = null;
                        }
                    });
                    bottomDialog5.show();
                }
            } else {
                result.confirm();
            }
            // Returning true tells WebView the prompt is handled here.
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            // Requests this handler does not take fall through to the default, which denies them.
            if (handlePermissionRequest(WebViewActivity.this, request, null, null)) {
                return;
            }
            super.onPermissionRequest(request);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequestCanceled (PermissionRequest request) {
            // A cancelled page request resolves any pending permission as denied and closes its
            // dialog.
            resolvePermission(0, false);
            dismissBottomDialog2();
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (nestView == null) {
                return;
            }
            updateProgress(newProgress);
            // Progress is forwarded to the load task only in load states 1 and 2.
            if (loadState == 1 || loadState == 2) {
                WebLoadTask.getInstance().setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (nestView == null) {
                return;
            }
            if (nestView.isIconChanged(currentUrl, icon)) {
                String url = currentUrl;
                if (nestView == null || TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
                        || url.startsWith("file:///")) {
                    return;
                }
                String title = getTabTitle(nestView, url);
                WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
                if (tabItem != null) {
                    tabItem.url = url;
                    tabItem.title = title;
                    tabItem.isDesktop = nestView.isDesktop;
                    DbBookTab.updateItem(context, tabItem.id, url, title, tabItem.isDesktop, icon, PrefSync.secretMode);
                    if (tabBarAdapter != null) {
                        // The tab bar refresh is posted to the view's UI queue, and the adapter is
                        // checked again when it runs.
                        nestView.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (tabBarAdapter != null) {
                                    tabBarAdapter.updateTab(currentTabIndex);
                                }
                            }
                        });
                    }
                }
                if (PrefWeb.historyMode != 0) {
                    if (!PrefSync.secretMode || PrefSecret.lockTime != 0) {
                        if (!isDesktopMode4) {
                            DbBookHistory.addHistory(context, url, title, icon, false);
                        }
                    }
                }
                // isDesktopMode4 suppresses history for one received icon only.
                isDesktopMode4 = false;
                // The icon goes to the first open edit dialog in this order only. The quick-edit
                // dialog takes it only if it has no icon or color yet and is not editing or saved.
                if (quickEditDialog != null) {
                    if (quickEditDialog.iconView != null && !quickEditDialog.isEdit && !quickEditDialog.isSave
                            && !quickEditDialog.hasIcon && quickEditDialog.iconColor == 0 && MainUtil.isValidBitmap(icon)) {
                        quickEditDialog.hasIcon = true;
                        quickEditDialog.iconBitmap = icon;
                        quickEditDialog.iconColor = 0;
                        quickEditDialog.iconView.setBackColor(0);
                        quickEditDialog.iconView.setImageBitmap(icon);
                    }
                } else if (bookEditDialog != null) {
                    if (bookEditDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                        bookEditDialog.defIcon = false;
                        bookEditDialog.iconView.setImageBitmap(icon);
                    }
                } else if (editShortDialog != null) {
                    if (editShortDialog.useIcon && editShortDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                        editShortDialog.defIcon = false;
                        editShortDialog.iconView.setImageBitmap(icon);
                    }
                } else if (downPageDialog != null) {
                    if (downPageDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                        downPageDialog.iconView.setImageBitmap(icon);
                    }
                } else if (printDialog != null) {
                    if (printDialog.iconView != null && MainUtil.isValidBitmap(icon)) {
                        printDialog.iconView.setImageBitmap(icon);
                    }
                }
                String bookUrl = nestView.getBookUrl();
                // The pending bookmark URL is cleared before saving, so a bookmark icon is stored
                // at most once per setBookUrl.
                if (!TextUtils.isEmpty(bookUrl) && bookUrl.equals(url)) {
                    nestView.setBookUrl(null);
                    DbBookWeb.setIcon(context, url, icon, new DbBookWeb.IconListener() {
                        @Override
                        public void onResult(boolean success) {
                        }
                    });
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (nestView == null || view == null) {
                return;
            }
            String url = view.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The tab title is taken from getTabTitle rather than from the title WebView passed
            // in.
            title = getTabTitle(view, url);
            if (!isShortcutPage && PrefPdf.titleMode == 2) {
                updateBarInfo(title);
            }
            WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
            if (tabItem != null) {
                tabItem.url = url;
                tabItem.title = title;
                tabItem.isDesktop = nestView.isDesktop;
                DbBookTab.updateItem(context, tabItem.id, url, title, tabItem.isDesktop, null, PrefSync.secretMode);
                if (tabBarAdapter != null) {
                    nestView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (tabBarAdapter != null) {
                                tabBarAdapter.updateTab(currentTabIndex);
                            }
                        }
                    });
                }
            }
            // History is written only when historyMode is nonzero and either secret mode is off or
            // lockTime is nonzero. It is skipped for a desktop-mode reload.
            if (PrefWeb.historyMode != 0) {
                if (!PrefSync.secretMode || PrefSecret.lockTime != 0) {
                    if (!isDesktopMode4) {
                        // On the shortcut page the method returns here, so neither history nor the
                        // background ad check runs.
                        if ("file:///android_asset/shortcut.html".equals(url)) {
                            return;
                        }
                        DbBookHistory.addHistory(context, url, title, null, true);
                    }
                }
            }
            // The title is handed to the thread through this field, and the thread clears it after
            // reading.
            pendingTitle = title;
            new Thread() {
                @Override
                public void run() {
                    String title = pendingTitle;
                    pendingTitle = null;
                    boolean requested = false;
                    if (!deepDetect && !TextUtils.isEmpty(pageUrl)) {
                        if (!pageUrl.endsWith("pornoanne.com")) {
                            // The title is lowercased with Locale.US so the keyword match does not
                            // depend on the device locale's case rules. The host suffix test
                            // excludes one site from this detection.
                            if (!TextUtils.isEmpty(title) && title.toLowerCase(Locale.US).contains("xhamster")) {
                                // deepDetect is set once, so the detection and script injection
                                // happen at most once per activity.
                                deepDetect = true;
                                MainUtil.detectHost = pageUrl;
                                MainUtil.detectDomain = MainUtil.getDomain(MainUtil.detectHost);
                                injectVideoScript(WebViewActivity.this);
                                requested = true;
                            }
                        }
                    }
                    WebNestView webView = nestView;
                    if (webView == null) {
                        return;
                    }
                    // When ads were already checked and no new detection was requested, nothing is
                    // done.
                    if (!requested && webView.adsChecked) {
                    } else if (!isShortcutPage && PrefWeb.blockAds && webView != null) {
                        // A fresh detection forces a new ad check even if one already ran, with
                        // the changed flag raised only around that call.
                        if (requested) {
                            webView.setAdsChanged(requested);
                            nestView.checkAds(currentUrl, pageUrl, false);
                            nestView.setAdsChanged(false);
                        } else {
                            webView.checkAds(currentUrl, pageUrl, false);
                        }
                    }
                }
            }.start();
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            showVideoFullscreen(WebViewActivity.this, view, callback);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier callback is cleared before the new one is stored, so only one chooser
            // callback is pending.
            clearFileChooser();
            fileCallback = filePathCallback;
            // acceptType is a bit set: 2 for image, 4 for video, 8 for audio or ogg, and 16 for
            // any other type or an unknown extension. For example, "image/png" with "audio/mpeg"
            // gives 2 | 8 = 10, and an empty list gives 0.
            int acceptType = 0;
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String type : acceptTypes) {
                        if (type != null) {
                            if (type.startsWith(".")) {
                                type = MainUtil.getMimeFromExt(type);
                            }
                            if (type != null) {
                                if (type.startsWith("image")) {
                                    acceptType |= 1 << 1;
                                } else if (type.startsWith("video")) {
                                    acceptType |= 1 << 2;
                                } else if (type.startsWith("audio") || type.equals("application/ogg")
                                        || type.equals("application/x-ogg")) {
                                    acceptType |= 1 << 3;
                                } else {
                                    acceptType |= 1 << 4;
                                }
                            } else {
                                acceptType |= 1 << 4;
                            }
                        }
                    }
                }
            }
            // The callback stays stored and true is still returned when no dialog can be shown
            // now.
            if (isBusy || hasOpenDialog()) {
                return true;
            }
            dismissWebSelectDialog();
            // If fileChooserOpen is still false when the dialog is dismissed, the callback is
            // cleared. It must be set true before dismissal when a picker takes over.
            fileChooserOpen = false;
            webSelectDialog = new DialogWebSelect(WebViewActivity.this, acceptType, new DialogWebSelect.WebSelectListener() {
                @Override
                public void onCancel() {
                    resolvePermission(0, false);
                }
            });
            webSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    webSelectDialog = null;
                    if (!fileChooserOpen) {
                        clearFileChooser();
                    }
                }
            });
            webSelectDialog.show();
            return true;
        }
    }

    /**
     * The constructor leaves name null.
     */
    public static class FaceItem {
        public String name;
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
     * Null items sort last, unchecked items come before checked ones, and then quality rises. For
     * example, (checked, 720), (unchecked, 1080) and (unchecked, 360) sort as 360, 1080, 720.
     * Items other than FaceItem throw ClassCastException.
     */
    public static class SortFace implements Comparator {
        @Override
        public final int compare(Object ob1, Object ob2) {
            FaceItem item1 = (FaceItem) ob1;
            FaceItem item2 = (FaceItem) ob2;
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return 1;
            }
            if (item2 == null) {
                return -1;
            }
            if (!item1.checked && item2.checked) {
                return -1;
            }
            if (item1.checked && !item2.checked) {
                return 1;
            }
            if (item1.quality < item2.quality) {
                return -1;
            }
            if (item1.quality > item2.quality) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Null URLs sort last. Other URLs are ordered by the base file name guessed as video. A URL
     * whose base name is empty is placed after the other argument.
     */
    public static class SortName implements Comparator {
        @Override
        public final int compare(Object ob1, Object ob2) {
            String url1 = (String) ob1;
            String url2 = (String) ob2;
            if (url1 == null && url2 == null) {
                return 0;
            }
            if (url1 == null) {
                return 1;
            }
            if (url2 == null) {
                return -1;
            }
            String file1 = MainUtil.guessFileName(url1, null, "video/*");
            file1 = MainUtil.getBaseName(file1);
            if (TextUtils.isEmpty(file1)) {
                return 1;
            }
            String file2 = MainUtil.guessFileName(url2, null, "video/*");
            file2 = MainUtil.getBaseName(file2);
            if (TextUtils.isEmpty(file2)) {
                return -1;
            }
            return MainUtil.compareText(file1, file2, false);
        }
    }
}
