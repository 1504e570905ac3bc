/*
 * Shows a bottom dialog that turns the given text, or the joined texts of read items, into a
 * generated HTML page in a WebView, then drives an in-page translation script over it. A
 * background thread builds the page and the UI thread loads it. A second thread fetches the
 * script, which runs only after both the page has finished and the script is ready. The page
 * reports translation state through the "android" bridge, which updates transState and the
 * WebTransControl buttons. Once the page is ready, that report also triggers a script whose output
 * is parsed into the language list used by the language dialog. The bridge is removed and re-added
 * as navigation URLs change, and dismiss destroys the WebView and clears the shared fields, which
 * the threads and callbacks check before acting.
 */
package com.mycompany.app.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainReadAdapter.ReadItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebTransControl;

import java.util.List;

public class DialogViewTrans extends MyDialogBottom {

    public static final int defaultState;

    static {
        defaultState = 0;
    }

    public MainActivity activity;
    public Context context;
    public MyLineFrame transFrame;
    public WebTransControl transControl;
    public View logoView;
    public WebNestView webView;
    public String text;
    public List<ReadItem> items;
    public boolean textEscaped;
    public String htmlData;
    public String lang;
    public List<String> langList;
    public DialogTransLang langDialog;
    public String pageText;
    public String pendingScript;
    public boolean pendingEval;
    /**
     * True only after the page reports state 2; it is passed to the control together with
     * transState.
     */
    public boolean translated;
    // 1: not ready yet, 3: restore/confirm/language actions are usable
    public int transState;
    /**
     * Tracks whether the "android" bridge is meant to be registered; syncJsInterface flips it
     * before posting the add or remove task, so repeated URL callbacks post one task per change.
     */
    public boolean jsInterfaceAdded;
    /**
     * Latest scale from onScaleChanged; lastScale is the value last applied to the page width and
     * starts at 0, so any first scale above 0.01 is applied.
     */
    public float scale;
    public float lastScale;
    /**
     * True while a delayed width update is pending; scale events that arrive in the meantime are
     * dropped.
     */
    public boolean scaleUpdating;

    /**
     * escaped says whether line breaks in the text are written as backslash-n pairs rather than
     * real newlines; it picks the replacement that LoadHtmlThread uses.
     */
    public DialogViewTrans(MainActivity activity, String text,
                           List<ReadItem> items, boolean escaped) {
        super(activity);
        this.activity = activity;
        context = getContext();
        this.text = text;
        this.items = items;
        textEscaped = escaped;
        View mainView = View.inflate(context, R.layout.dialog_view_trans, null);
        webView = mainView.findViewById(R.id.web_view);
        logoView = mainView.findViewById(R.id.logo_view);
        transFrame = mainView.findViewById(R.id.trans_frame);
        // Background and logo follow the app's dark mode; the generated page's text colour is
        // chosen the same way in LoadHtmlThread.
        if (MainApp.darkMode) {
            webView.setBackgroundColor(0xFF212121);
            logoView.setBackgroundResource(R.drawable.trans_logo_white_short);
        } else {
            webView.setBackgroundColor(0xFFFFFFFF);
            logoView.setBackgroundResource(R.drawable.trans_logo_color_short);
        }
        if (transControl == null && transFrame != null) {
            // The control starts in the waiting state until the page reports through onObserDet.
            transState = 1;
            try {
                transControl = (WebTransControl) View.inflate(context, R.layout.web_trans_control,
                        null);
                transControl.setViewMode(true);
                if (transControl != null) {
                    transControl.updateState(transState, translated, lang);
                }
                transControl.setListener(new WebTransControl.TransCtrlListener() {
                    @Override
                    public void onTransDismissed() {

                    }

                    @Override
                    public void onLangClick(View view) {
                        // Ignores clicks after dismiss has cleared activity, or while a language
                        // dialog is already open.
                        if (DialogViewTrans.this.activity == null || langDialog != null) {
                            return;
                        }
                        dismissLangDialog();
                        try {
                            // While waiting with no list there is nothing to choose; once the page
                            // is ready the dialog opens even with an empty or null list.
                            if ((langList == null || langList.isEmpty())
                                && transState == 1) {
                                MainUtil.showToast(context, R.string.wait_retry);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        langDialog = new DialogTransLang(DialogViewTrans.this.activity, langList, lang,
                                new DialogTransLang.TransLangListener() {
                                    @Override
                                    public void onLangSelected(String lang, List<String> items) {
                                        dismissLangDialog();
                                        try {
                                            // Adopts the dialog's list only when none has been
                                            // parsed from the page yet.
                                            if (langList == null || langList.isEmpty()) {
                                                langList = items;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The chosen language is sent to the page only when it is
                                        // ready; in the waiting state the choice is dropped.
                                        if (transState == 3) {
                                            MainUtil.setTransLang(webView, lang);
                                        }
                                    }
                                });
                        langDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismissLangDialog();
                            }
                        });
                        langDialog.show();
                    }

                    @Override
                    public void onRestoreClick() {
                        // Restore and confirm both show a toast while waiting and pass their
                        // action to the page only when it is ready.
                        if (transState == 1) {
                            MainUtil.showToast(context, R.string.wait_retry);
                        } else if (transState == 3) {
                            MainUtil.runTransAction(webView, "restore");
                        }
                    }

                    @Override
                    public void onConfirmClick() {
                        if (transState == 1) {
                            MainUtil.showToast(context, R.string.wait_retry);
                        } else if (transState == 3) {
                            MainUtil.runTransAction(webView, "confirm");
                        }
                    }
                });
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                transFrame.addView(transControl, -1, -2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // JavaScript follows the user preference; the bridge and any evaluated scripts only
            // have an effect when it is on.
            webSettings.setJavaScriptEnabled(PrefWeb.enableJs);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.setWebViewClient(new LocalWebViewClient());
            // Set together with the registration so that syncJsInterface knows there is a bridge
            // to remove.
            jsInterfaceAdded = true;
            webView.addJavascriptInterface(new WebAppInterface(), "android");
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The page is built off the UI thread, and the result is posted back to webView.
        new LoadHtmlThread().start();
        setContentView(mainView);
    }

    // Removes the "android" bridge for URLs flagged by MainUtil and adds it back otherwise
    public static void syncJsInterface(DialogViewTrans dialog, String url) {
        if (dialog.webView == null) {
            return;
        }
        // The flag changes on the calling thread, which for shouldInterceptRequest is a WebView
        // worker thread, while the add or remove itself is posted to the UI thread. A second call
        // with the same verdict before the task runs finds the flag already set and posts nothing.
        if (MainUtil.isUntrustedUrl(url)) {
            if (dialog.jsInterfaceAdded) {
                dialog.jsInterfaceAdded = false;
                View view = dialog.webView;
                if (view != null) {
                    view.post(new RemoveJsInterfaceTask(dialog));
                }
            }
        } else if (!dialog.jsInterfaceAdded) {
            dialog.jsInterfaceAdded = true;
            View view = dialog.webView;
            if (view != null) {
                view.post(new AddJsInterfaceTask(dialog));
            }
        }
    }

    public static void loadPendingScript(DialogViewTrans dialog) {
        // Runs only when onPageFinished has set pendingEval and the script thread has set a
        // non-empty pendingScript. Both of them call this, so whichever finishes second triggers
        // the run, and clearing both makes each script run once. For example, if the page finishes
        // while the script is still null, nothing runs; the thread later sets the script, calls
        // again, and it runs.
        if (dialog.pendingEval && !TextUtils.isEmpty(dialog.pendingScript)) {
            dialog.pendingEval = false;
            MainUtil.evaluateScript(dialog.webView, dialog.pendingScript, true);
            dialog.pendingScript = null;
        }
    }

    @Override
    public final void dismiss() {
        // context is cleared below, so a second dismiss returns here.
        if (context == null) {
            return;
        }
        dismissLangDialog();
        if (webView != null) {
            // Setting webView to null stops the background threads, the client and the bridge
            // tasks, which check it before acting.
            webView.destroy();
            webView = null;
        }
        if (transFrame != null) {
            transFrame.release();
            transFrame = null;
        }
        if (transControl != null) {
            transControl.release();
            transControl = null;
        }
        activity = null;
        context = null;
        logoView = null;
        text = null;
        items = null;
        pendingScript = null;
        lang = null;
        langList = null;
        super.dismiss();
    }

    public final void dismissLangDialog() {
        // langDialog is cleared even when it was not showing, so onLangClick can open a new one.
        if (langDialog != null && langDialog.isShowing()) {
            langDialog.dismiss();
        }
        langDialog = null;
    }

    /**
     * Builds the HTML page from text or items, hands it to the UI thread through htmlData, and
     * then starts a further thread that prepares the translation script.
     */
    private class LoadHtmlThread extends Thread {
        @Override
        public void run() {
            String tempText = null;
            // Given text takes priority; otherwise the non-empty item texts are joined, each
            // followed by a blank line. For example, items "a", null and "b" give "a\n\nb\n\n",
            // and the joined text is also saved back to text.
            if (!TextUtils.isEmpty(text)) {
                tempText = text;
            } else {
                if (items == null || items.isEmpty()) {
                    tempText = null;
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (ReadItem data : items) {
                        if (data == null || TextUtils.isEmpty(data.text)) {
                            continue;
                        }
                        sb.append(data.text);
                        sb.append("\n\n");
                    }
                    tempText = sb.toString();
                    text = tempText;
                }
            }
            tempText = MainUtil.cleanText(tempText);
            if (!TextUtils.isEmpty(tempText)) {
                String safeText;
                // Apostrophes become double quotes before encoding, so both end up as &quot;.
                // Escaped text carries a literal backslash-n pair, e.g. "a\\nb" gives "a<br>b".
                // Plain text uses real newlines.
                if (textEscaped) {
                    safeText = TextUtils.htmlEncode(tempText.replace("'", "\""))
                            .replace("\\n", "<br>");
                } else {
                    safeText = TextUtils.htmlEncode(tempText.replace("'", "\""))
                            .replace("\n", "<br>");
                }
                // The viewport allows zoom from 1x to 5x; dark mode changes only the paragraph's
                // text colour.
                StringBuilder sb = new StringBuilder();
                sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>");
                sb.append("<meta name='viewport' content='width=device-width,");
                sb.append("initial-scale=1.0,minimum-scale=1.0,maximum-scale=5.0,");
                sb.append("user-scalable=yes'/>");
                sb.append("</head><body style=\"padding:0 16px;\">");
                sb.append("<p style=\"min-height:200px;font-size:18px;line-height:1.6;");
                sb.append("word-wrap:break-word;color:");
                if (MainApp.darkMode) {
                    sb.append("white;\">");
                } else {
                    sb.append("black;\">");
                }
                sb.append(safeText);
                sb.append("</p></body></html>");
                tempText = sb.toString();
            } else {
                // Empty text leaves htmlData null, so the posted task loads nothing.
                tempText = null;
            }
            // The page is passed through a field; the posted task takes it and clears it, so it is
            // loaded once.
            htmlData = tempText;
            View postView = webView;
            if (postView == null) {
                return;
            }
            postView.post(new Runnable() {
                @Override
                public void run() {
                    String data = htmlData;
                    htmlData = null;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    if (webView == null) {
                        return;
                    }
                    // Loading happens inside the posted task because WebView calls must run on the
                    // UI thread.
                    webView.loadDataWithBaseURL("soul://trans", data, "text/html; charset=utf-8",
                            "UTF-8", "soul://trans");
                    webView.setVisibility(View.VISIBLE);
                    // The script is fetched on a new thread that may finish before or after
                    // onPageFinished; loadPendingScript runs it in either order.
                    new Thread() {
                        @Override
                        public void run() {
                            if (webView == null) {
                                return;
                            }
                            StringBuilder sbUrl = MainUtil.getTransScript();
                            // The script is kept only when both the script body and its prefix
                            // exist; otherwise pendingScript is null and nothing runs.
                            if (sbUrl != null) {
                                String translate = MainUtil.getTransScriptPrefix();
                                if (!TextUtils.isEmpty(translate)) {
                                    sbUrl.insert(0, translate);
                                    pendingScript = sbUrl.toString();
                                } else {
                                    pendingScript = null;
                                }
                            } else {
                                pendingScript = null;
                            }
                            loadPendingScript(DialogViewTrans.this);
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Sends every page start, request and navigation URL through syncJsInterface, and also handles
     * zoom changes and the pending script.
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webView == null) {
                return;
            }
            syncJsInterface(DialogViewTrans.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            if (webView == null) {
                return null;
            }
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                syncJsInterface(DialogViewTrans.this, url);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            syncJsInterface(DialogViewTrans.this, url);
            webView.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            // Returns false so that the WebView loads the URL itself, unlike the string variant
            // above, which returns true and loads it explicitly.
            if (webView == null) {
                return false;
            }
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                syncJsInterface(DialogViewTrans.this, url);
            }
            return false;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Debounces zoom changes: events during a pending update are dropped, and changes of
            // at most 0.01 from the last applied scale are ignored. For example, with lastScale
            // 1.0, 1.005 is skipped and 1.5 schedules an update.
            if (scaleUpdating) {
                return;
            }
            scale = newScale;
            if (Math.abs(scale - lastScale) <= 0.01F) {
                return;
            }
            View scaleView = webView;
            if (scaleView == null) {
                return;
            }
            scaleUpdating = true;
            scaleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastScale = scale;
                    // Sets the html element's width to the visual viewport width, or to innerWidth
                    // where visualViewport is undefined, so the text rewraps to the zoomed view.
                    MainUtil.evaluateScript(webView,
                            "document.getElementsByTagName('html')[0].style.width=(" +
                            "window.visualViewport!=undefined?window.visualViewport" +
                            ".width:window.innerWidth)+'px';", false);
                    scaleUpdating = false;
                }
            }, 100);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView == null) {
                return;
            }
            syncJsInterface(DialogViewTrans.this, url);
            // Marks the page as finished; the script runs now if the script thread has already set
            // it.
            pendingEval = true;
            loadPendingScript(DialogViewTrans.this);
        }
    }

    /**
     * Exposed to page scripts as "android"; its methods run on a WebView thread, so fields are set
     * there and UI work is posted to transFrame.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void onObserDet(final String lang, final int state) {
            // State 0 means waiting (transState 1, with lang and translated kept). Any other value
            // means ready (transState 3): translated is true only for 2, and lang is recorded.
            if (state == 0) {
                transState = 1;
            } else {
                transState = 3;
                translated = state == 2;
                DialogViewTrans.this.lang = lang;
            }
            View view = transFrame;
            if (view == null) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (transControl != null) {
                        transControl.updateState(transState, translated, DialogViewTrans
                                .this.lang);
                    }
                    // Once the page is ready, the language list is requested from the page only if
                    // none is held yet; JsResultCallback parses the result into langList.
                    if (transState == 1) {
                        return;
                    }
                    try {
                        if (langList != null && !langList.isEmpty()) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String js = MainUtil.getLangListScript();
                    if (!TextUtils.isEmpty(js) && webView != null) {
                        webView.evaluateJavascript(js, new JsResultCallback(DialogViewTrans.this));
                    }
                }
            });
        }
    }
}
