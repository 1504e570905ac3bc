package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.Comparator;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int DEF_VALUE = MainApp.DEF_VALUE;
    public Context context;
    public int loadState;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean backPlayEnabled;
    public MyDialogBottom dialogMenu;
    public boolean backPlayReloaded;
    public String fullScreenUrl;
    public MyDialogBottom dialogDown;
    public int menuType;
    public boolean isPaused;
    public MyProgressBar progressBar;
    public String lastUrl;
    public WebNestView nestView;
    public MyButtonImage menuButton;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyDialogBottom dialogConfirm;
    public int topHeight;
    public WebNestFrame nestFrame2;
    public View coverView;
    public boolean barHidden;
    public RecyclerView tabList;
    public DialogAdNative dialogAd;
    public int barHeight;
    public int displayMode;
    public int scrollState;
    public ItemTouchHelper touchHelper;
    public MyBrightRelative brightView;
    public MyWebCoord webCoord;
    public WebHmgDialog dialogHmg;
    public AppBarLayout appBar;
    public boolean ignoreConsole;
    public WebNestView fullNestView;
    public int navHeight;
    public boolean barShown;
    public WebNestView castView2;
    public boolean isCreated;
    public WebVideoFrame videoFrame;
    public boolean isLinkPending;
    public boolean isReady;
    public MyBarView barView;
    public boolean isMarketOpened;
    public PopupMenu popupMenu;
    public boolean isLoaded;
    public Handler handler;
    public DialogSetJava dialogSetJava;

    /**
     * Chrome client for the main tab WebViews. It handles popups, JS dialogs, console scanning,
     * location prompts and custom video views.
     */
    public class LocalChromeClient extends WebChromeClient
    {
        @Override
        public final void onCloseWindow(WebView view)
        {
            // Closing the popup WebView destroys it. A close from the current tab adjusts tab
            // offsets only when tabs exist and nestFrame2 is null.
            if (view != null && view.equals(WebViewActivity.this.fullNestView))
            {
                WebViewActivity.this.destroyWebView();
            }
            else if (WebViewActivity.this.nestView != null && WebViewActivity.this.nestFrame2 == null && WebViewActivity.this.tabItems != null && WebViewActivity.this.tabItems.size() != 0)
            {
                // Close requests from any WebView other than the current tab are ignored.
                if (!WebViewActivity.this.nestView.equals(view))
                {
                    return;
                }
                WebViewActivity.this.setTabOffset(0.0F, false);
                if (WebViewActivity.this.nestFrame2 != null)
                {
                    WebViewActivity.this.setTabOffset(WebViewActivity.this.nestFrame2.getTabY(), true);
                }
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            // Console scanning runs only while blocking is on, displayMode is neither 1 nor 3, and
            // ignoreConsole is false. Otherwise the message just goes to the default handler.
            if (WebViewActivity.this.isBlockingOn() && WebViewActivity.this.displayMode != 1 && WebViewActivity.this.displayMode != 3 && !WebViewActivity.this.ignoreConsole)
            {
                // Looks for a content policy refusal of a script or stylesheet from the translate service
                boolean refused = false;
                if (consoleMessage != null)
                {
                    String text = consoleMessage.message();
                    if (!TextUtils.isEmpty(text))
                    {
                        int index = text.indexOf("Refused to load the s");
                        if (index != -1)
                        {
                            // 21 is the length of "Refused to load the s", so the index now points
                            // at "cript" or "tylesheet" in the message.
                            index += 21;
                            if (text.startsWith("cript", index) || text.startsWith("tylesheet", index))
                            {
                                // Skipping 6 passes "cript " or "tylesh". Either way the index
                                // stays before the quoted URL, so the translate host is still
                                // searched for after the resource type.
                                index += 6;
                                if (text.indexOf("https://translate.google", index) != -1)
                                {
                                    refused = true;
                                }
                            }
                        }
                    }
                }

                if (refused)
                {
                    // A refused translate script or stylesheet resets the page state. Any other
                    // console message is passed through unchanged.
                    WebViewActivity.resetWebState(WebViewActivity.this);
                }
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            // Returning false refuses the popup window. That happens with no layout, while paused,
            // while loadState is nonzero, while a video frame is shown, or while castView2 exists.
            if (WebViewActivity.this.webCoord == null)
            {
                return false;
            }
            else if (WebViewActivity.this.isPaused || WebViewActivity.this.loadState != 0)
            {
                return false;
            }
            else if (WebViewActivity.this.videoFrame != null)
            {
                return false;
            }
            else if (WebViewActivity.this.castView2 != null)
            {
                return false;
            }
            else
            {
                WebViewActivity.this.isLinkPending = false;
                WebViewActivity.this.isMarketOpened = false;
                // Only one popup exists at a time, so an earlier popup WebView is torn down before
                // the new one replaces it.
                if (WebViewActivity.this.fullNestView != null)
                {
                    WebViewActivity.this.destroyWebView();
                }

                // The current progress bar is finished at 100 before the popup starts reporting
                // its own progress into the same bar.
                if (!WebViewActivity.this.progressBar.isDone)
                {
                    WebViewActivity.this.updateProgress(100);
                }

                boolean isDesktop = false;
                int offsetY = 0;
                int theme = 0;

                // The popup copies desktop mode, scroll offset and theme from the current tab.
                // With no current tab it starts with false, 0 and 0.
                if (WebViewActivity.this.nestView != null)
                {
                    isDesktop = WebViewActivity.this.nestView.deskMode;
                    offsetY = WebViewActivity.this.getCurrentViewOffset();
                    theme = WebViewActivity.this.getWebThemeType();
                }

                WebViewActivity.this.fullNestView = new WebNestView(WebViewActivity.this);
                WebViewActivity.this.fullNestView.setDeskMode(isDesktop);
                WebViewActivity.this.fullNestView.setInitValue(offsetY, theme);
                WebViewActivity.this.fullNestView.setVisibility(View.INVISIBLE);
                WebViewActivity.this.setupWebView(null, WebViewActivity.this.fullNestView, 2);
                // The popup is inserted at child index 0 of brightView, under the views added
                // after it. It starts INVISIBLE and fills the parent (-1 is MATCH_PARENT).
                WebViewActivity.this.brightView.addView(WebViewActivity.this.fullNestView, 0, new ViewGroup.LayoutParams(-1, -1));
                MainUtil.notePopupEvent();
                WebViewActivity.this.fullNestView.setWebViewClient(new WebViewClient()
                {
                    // Page start and finish pass the URL to handleIntentUrl with false. Only an
                    // overridden navigation passes true.
                    @Override
                    public final void onPageFinished(WebView view, String url)
                    {
                        WebViewActivity.checkPopupUrl(WebViewActivity.this, view, url);
                        MainUtil.notePopupEvent();
                        WebViewActivity.handleIntentUrl(WebViewActivity.this, url, false);
                    }

                    @Override
                    public final void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        WebViewActivity.checkPopupUrl(WebViewActivity.this, view, url);
                        MainUtil.notePopupEvent();
                        WebViewActivity.handleIntentUrl(WebViewActivity.this, url, false);
                    }

                    @Override
                    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
                    {
                        if (request != null && request.getUrl() != null)
                        {
                            String url = request.getUrl().toString();
                            WebViewActivity.checkPopupUrl(WebViewActivity.this, view, url);
                        }

                        // Null lets every request load normally. The popup's requests are only
                        // inspected by checkPopupUrl.
                        return null;
                    }

                    // This overload is the API 24+ path. The String overload below covers older
                    // releases, and both must stay in step.
                    @TargetApi(24)
                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                    {
                        // Once the popup has been destroyed, WebView keeps its default handling.
                        if (WebViewActivity.this.fullNestView == null)
                        {
                            return false;
                        }
                        else if (request != null && request.getUrl() != null)
                        {
                            String url = request.getUrl().toString();

                            if (!TextUtils.isEmpty(url))
                            {
                                WebViewActivity.checkPopupUrl(WebViewActivity.this, view, url);
                                MainUtil.notePopupEvent();
                                WebViewActivity.handleIntentUrl(WebViewActivity.this, url, true);
                                // Returning true means the popup itself never navigates. Every URL
                                // it tries to open is handed to handleIntentUrl with true.
                                return true;
                            }
                            else
                            {
                                return false;
                            }
                        }
                        else
                        {
                            return false;
                        }
                    }

                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        if (WebViewActivity.this.fullNestView == null)
                        {
                            return false;
                        }
                        else if (TextUtils.isEmpty(url))
                        {
                            return false;
                        }
                        else
                        {
                            WebViewActivity.checkPopupUrl(WebViewActivity.this, view, url);
                            MainUtil.notePopupEvent();
                            WebViewActivity.handleIntentUrl(WebViewActivity.this, url, true);
                            return true;
                        }
                    }
                });
                WebViewActivity.this.fullNestView.setWebChromeClient(new WebChromeClient()
                {
                    @Override
                    public final void onCloseWindow(WebView view)
                    {
                        if (view != null && view.equals(WebViewActivity.this.fullNestView))
                        {
                            WebViewActivity.this.destroyWebView();
                        }
                    }

                    @Override
                    public final void onProgressChanged(WebView view, int progress)
                    {
                        // Progress updates that arrive after the popup was destroyed are dropped
                        // so they cannot move the shared progress bar.
                        if (WebViewActivity.this.fullNestView == null)
                        {
                            return;
                        }
                        WebViewActivity.this.updateProgress(progress);
                    }
                });
                WebViewActivity.this.fullNestView.setDownloadListener(new DownloadListener()
                {
                    @Override
                    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
                    {
                        // userAgent is not forwarded to startDownload.
                        WebViewActivity.startDownload(WebViewActivity.this, url, contentDisposition, mimeType, contentLength, false);
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(WebViewActivity.this.fullNestView);
                // The new WebView is handed back through the WebViewTransport in resultMsg, and
                // sendToTarget delivers it. Returning true tells WebView that a window was
                // created; the transport must be set before the message is sent.
                resultMsg.sendToTarget();
                return true;
            }
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt()
        {
            // A pending location request is resolved with 0 and false, and its bottom dialog is
            // dismissed, when WebView withdraws the prompt.
            WebViewActivity.this.resolvePermission(0, false);
            WebViewActivity.this.dismissBottomDialog2();
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            // When handlePermissionRequest returns true it owns the callback. Otherwise the
            // default WebChromeClient behavior applies.
            if (WebViewActivity.handlePermissionRequest(WebViewActivity.this, null, origin, callback))
            {
                return;
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public final void onHideCustomView()
        {
            // PiP mode is sampled before closeVideoFrame runs, so the check reflects the frame as
            // it was while shown.
            boolean videoVisible = WebViewActivity.this.videoFrame != null && WebViewActivity.this.videoFrame.isPipMode();
            WebViewActivity.this.closeVideoFrame(false);

            if (videoVisible && WebViewActivity.this.context != null)
            {
                Intent intent = MainUtil.getMainIntent(WebViewActivity.this.context);
                // REORDER_TO_FRONT brings an existing instance of the main activity forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                WebViewActivity.this.startActivity(intent);
            }
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            boolean handled = false;

            // With no JsResult there is nothing to answer, so false leaves the alert to WebView's
            // default handling.
            if (result == null)
            {
                return false;
            }
            else if (TextUtils.isEmpty(message))
            {
                result.confirm();
                return true;
            }
            else
            {
                // Messages starting with "sb:" are internal commands. The five known ones are
                // confirmed without a dialog. Any other "sb:" text, like any ordinary message, is
                // shown to the user and answered by the dialog.
                if (!TextUtils.isEmpty(message) && message.startsWith("sb:"))
                {
                    if (message.equals("sb:crash_load"))
                    {
                        // sb:crash_load replaces the current tab's WebView. The other four open
                        // settings pages 3, 7, 14 and 27.
                        WebViewActivity.this.replaceNestView(WebViewActivity.this.nestView, true);
                        handled = true;
                    }
                    else if (message.equals("sb:crash_adv"))
                    {
                        WebViewActivity.this.openSettingPage(3);
                        handled = true;
                    }
                    else if (message.equals("sb:crash_clean"))
                    {
                        WebViewActivity.this.openSettingPage(7);
                        handled = true;
                    }
                    else if (message.equals("sb:crash_tab"))
                    {
                        WebViewActivity.this.openSettingPage(14);
                        handled = true;
                    }
                    else if (message.equals("sb:crash_data"))
                    {
                        WebViewActivity.this.openSettingPage(27);
                        handled = true;
                    }
                }

                if (!handled)
                {
                    WebViewActivity.showMessageDialog(WebViewActivity.this, message, result);
                }
                else
                {
                    result.confirm();
                }

                return true;
            }
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            if (result == null)
            {
                return false;
            }
            else if (TextUtils.isEmpty(message))
            {
                result.confirm();
                return true;
            }
            else
            {
                WebViewActivity.showMessageDialog(WebViewActivity.this, message, result);
                return true;
            }
        }
    }

    /**
     * Handles the app's own broadcast actions. Every case does nothing once webCoord is null.
     */
    public class EventReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }

            String action = intent.getAction();

            switch (action)
            {
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    // A missing id reads as -1 and a missing status as 3, which takes the
                    // saved-path branch below.
                    final long downId = intent.getLongExtra("EXTRA_ID", -1L);
                    final int status = intent.getIntExtra("EXTRA_STATUS", 3);
                    final String downType = intent.getStringExtra("EXTRA_TYPE");
                    // secretMode falls back to the current PrefSync value when the extra is
                    // absent.
                    final boolean secretMode = intent.getBooleanExtra("secretMode", PrefSync.secretMode);
                    // The path lookup goes through DbBookDown on a worker thread. webCoord is
                    // checked again there because the view can be torn down before the thread
                    // runs.
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            if (WebViewActivity.this.webCoord == null)
                            {
                                return;
                            }
                            String path = null;
                            // status 2 carries no path, 3 takes the saved path, others the download path
                            if (status != 2)
                            {
                                if (status == 3)
                                {
                                    path = DbBookDown.getSavePath(WebViewActivity.this.context, downId);
                                }
                                else
                                {
                                    path = DbBookDown.getDownPath(WebViewActivity.this.context, downId);
                                    // Status 4 with a live path posts the literal "live" instead
                                    // of the file path.
                                    if (status == 4 && MainDownSvc.isLivePath(path))
                                    {
                                        path = "live";
                                    }
                                }
                            }
                            WebViewActivity.this.postPageTask(downId, status, path, downType, 0);
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    final String path = intent.getStringExtra("EXTRA_PATH");
                    if (TextUtils.isEmpty(path))
                    {
                        return;
                    }
                    // The deleted path is posted after 2000 ms with id, status and type left at 0,
                    // 0 and null.
                    WebViewActivity.this.webCoord.postDelayed(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            if (WebViewActivity.this.webCoord == null)
                            {
                                return;
                            }
                            WebViewActivity.this.postPageTask(0, 0, path, null, 0);
                        }
                    }, 2000L);
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    // The filter reload runs off the receiver's thread.
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            WebClean.getInstance().loadFilter(WebViewActivity.this.context, false, false);
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_PLAY":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    // Each PiP action is dropped when no video frame, PiP builder or background
                    // play is active.
                    if (WebViewActivity.this.videoFrame == null && WebViewActivity.this.pipBuilder == null && !WebViewActivity.this.backPlayEnabled)
                    {
                        return;
                    }
                    // The worker thread only hops onto handler; the actual playback change runs on
                    // the handler's thread. When handler is null the action is dropped.
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null)
                            {
                                return;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    // The first available target wins: the video frame, then the
                                    // PiP page video, then the background-play page video.
                                    if (WebViewActivity.this.videoFrame != null)
                                    {
                                        WebViewActivity.this.videoFrame.togglePlay();
                                    }
                                    else if (WebViewActivity.this.pipBuilder != null)
                                    {
                                        MainUtil.videoPlay(WebViewActivity.this.nestView, WebViewActivity.this.fullScreenUrl);
                                    }
                                    else if (WebViewActivity.this.backPlayEnabled)
                                    {
                                        if (WebViewActivity.this.nestView == null)
                                        {
                                            return;
                                        }
                                        // The script toggles the matched element between play and
                                        // pause and does nothing when no element is found.
                                        MainUtil.loadJavascript(WebViewActivity.this.nestView, MainUtil.getVideoJs(WebViewActivity.this.fullScreenUrl).append("if(ele){if(ele.paused){ele.play();}else{ele.pause();}}").toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FFWD":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    if (WebViewActivity.this.videoFrame == null && WebViewActivity.this.pipBuilder == null && !WebViewActivity.this.backPlayEnabled)
                    {
                        return;
                    }
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null)
                            {
                                return;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    if (WebViewActivity.this.videoFrame != null)
                                    {
                                        WebViewActivity.this.videoFrame.seekForward();
                                    }
                                    else if (WebViewActivity.this.pipBuilder != null)
                                    {
                                        MainUtil.videoForward(WebViewActivity.this.nestView, WebViewActivity.this.fullScreenUrl);
                                    }
                                    else if (WebViewActivity.this.backPlayEnabled)
                                    {
                                        if (WebViewActivity.this.nestView == null)
                                        {
                                            return;
                                        }
                                        // Skips forward 10 s, clamped to the duration. At 95 s of
                                        // a 100 s video the position becomes 100.
                                        MainUtil.loadJavascript(WebViewActivity.this.nestView, MainUtil.getVideoJs(WebViewActivity.this.fullScreenUrl).append("if(ele){var pos=ele.currentTime;if(pos+10<ele.duration){ele.currentTime=pos+10;}else{ele.currentTime=ele.duration;}}").toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_PIP_FRWD":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    if (WebViewActivity.this.videoFrame == null && WebViewActivity.this.pipBuilder == null && !WebViewActivity.this.backPlayEnabled)
                    {
                        return;
                    }
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null)
                            {
                                return;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    if (WebViewActivity.this.videoFrame != null)
                                    {
                                        WebViewActivity.this.videoFrame.seekRewind();
                                    }
                                    else if (WebViewActivity.this.pipBuilder != null)
                                    {
                                        MainUtil.videoRewind(WebViewActivity.this.nestView, WebViewActivity.this.fullScreenUrl);
                                    }
                                    else if (WebViewActivity.this.backPlayEnabled)
                                    {
                                        if (WebViewActivity.this.nestView == null)
                                        {
                                            return;
                                        }
                                        // Skips back 10 s, clamped to 0. At 4 s the position
                                        // becomes 0; at 30 s it becomes 20.
                                        MainUtil.loadJavascript(WebViewActivity.this.nestView, MainUtil.getVideoJs(WebViewActivity.this.fullScreenUrl).append("if(ele){var pos=ele.currentTime;if(pos>10){ele.currentTime=pos-10;}else{ele.currentTime=0;}}").toString(), false);
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_BACK_STOP":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    // Stopping background play only applies while it is enabled.
                    if (!WebViewActivity.this.backPlayEnabled)
                    {
                        return;
                    }
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null)
                            {
                                return;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    // backPlayEnabled is checked again on the handler thread
                                    // because it may have changed since onReceive.
                                    if (WebViewActivity.this.backPlayEnabled)
                                    {
                                        // reloaded is captured before the flags are cleared, since
                                        // clearing would lose it.
                                        boolean reloaded = WebViewActivity.this.backPlayReloaded;
                                        WebViewActivity.this.backPlayEnabled = false;
                                        WebViewActivity.this.backPlayReloaded = false;
                                        WebViewActivity.this.fullScreenUrl = null;
                                        MainUtil.stopBackService(WebViewActivity.this.context);
                                        // When the activity is already paused, the page is
                                        // reloaded unless background play already reloaded it.
                                        // Then the view and WebView timers are paused so nothing
                                        // keeps playing. pauseTimers applies to all WebViews in
                                        // the process.
                                        if (WebViewActivity.this.isPaused && WebViewActivity.this.nestView != null)
                                        {
                                            if (!reloaded)
                                            {
                                                WebViewActivity.this.nestView.reload();
                                            }
                                            WebViewActivity.this.nestView.setBackPlay(false);
                                            WebViewActivity.this.nestView.onPause();
                                            WebViewActivity.this.nestView.pauseTimers();
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                    break;
                case "com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT":
                    if (WebViewActivity.this.webCoord == null)
                    {
                        return;
                    }
                    // Leaving secret mode only applies while it is on.
                    if (!PrefSync.secretMode)
                    {
                        return;
                    }
                    new Thread()
                    {
                        @Override
                        public final void run()
                        {
                            // The secret-mode flag is cleared and saved off the main thread. The
                            // current tab is then reloaded on handler so it loads without secret
                            // mode.
                            PrefSync.secretMode = false;
                            PrefSync.saveSecret(WebViewActivity.this.context, PrefSync.secretSaved);
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null)
                            {
                                return;
                            }
                            handler.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    WebViewActivity.this.loadCurrentTab(null, false, MainApp.loadFlag);
                                }
                            });
                        }
                    }.start();
                    break;
            }
        }
    }

    /**
     * Raw comparator for download list items. Any element that is not a
     * MainDownAdapter.DownListItem makes the cast throw ClassCastException.
     */
    public static class SortSub implements Comparator
    {
        @Override
        public final int compare(Object o1, Object o2)
        {
            MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) o1;
            MainDownAdapter.DownListItem item2 = (MainDownAdapter.DownListItem) o2;

            // A null item always sorts after a present one: -1 when only item2 is null, 1 when
            // only item1 is null. Two nulls compare equal.
            if (item1 != null || item2 != null)
            {
                if (item1 != null)
                {
                    if (item2 == null)
                    {
                        return -1;
                    }

                    // Both items are present here. The result is -1 when only item2 is checked, 0
                    // when both have the same checked state, and falls through to 1 when only
                    // item1 is checked. So unchecked items sort before checked ones.
                    if (!item1.isChecked || item2.isChecked)
                    {
                        return !item1.isChecked && item2.isChecked ? -1 : 0;
                    }
                }

                return 1;
            }

            return 0;
        }
    }
}
