package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebZoomView;
import java.net.URLDecoder;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public Context context;
    public PopupMenu tabPopupMenu;
    public DialogNewsSearch newsSearchDialog;
    public DialogSetCookie cookieDialog;
    public MyFadeFrame fadeFrame3;
    public MyDialogBottom bottomDialog2;
    public boolean barHidden;
    public String currentUrl;
    public String pageUrl;
    public DialogUrlLink urlLinkDialog;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public MyDialogBottom bottomDialog8;
    public WebNestView nestView;
    public DialogDownUrl downUrlDialog;
    public boolean fadeState;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebZoomView zoomView;
    public int currentTabIndex;
    public boolean searchShown;
    public int topBarHeight;
    public String searchText;
    public int bottomBarHeight;
    public boolean isShortcutPage;
    public int tabCount;
    public boolean pageStarted;
    public int barPosition;
    public String lastLoadUrl;
    public boolean isFullScreen;
    public boolean isDestroyed;
    public MyDialogBottom linkBottomDialog;
    public String pageTitle;
    public int textZoom;
    public DialogLoadImg loadImgDialog;
    public boolean isLoadPending;
    public MyAdNative adView;
    public boolean adPending;
    public boolean menuShown;
    public KeyHelper keyHelper;
    public int statusBarHeight;
    public String startUrl;
    public boolean badgeShown;
    public boolean zoomHidden;
    public int navBarHeight;
    public MyBarFrame barFrame;
    public WebNestView fullNestView;
    public boolean isCreated;
    public MyBehaviorTop behaviorTop;
    public int screenWidth;
    public boolean tabsChanged;
    public int screenHeight;
    public WebTrnsView trnsView;
    public DialogSeekBright brightDialog;
    public WebNestView castView2;
    public boolean isResumed;
    public DialogSeekWebText webTextDialog;
    public boolean isLinkPending;
    public boolean isMarketOpened;
    public MyBarView barView;
    public int loadProgress;
    public int themeColor;
    public Handler handler;
    public boolean isTabOpen;
    public DialogSetAdblock adblockDialog;
    public MyIconView iconView;
    public String homeUrl;
    public PopupMenu tabPopupMenu3;
    public final Object tabLock = new Object();

    public static void handleLinkClick(final WebViewActivity activity, String pageUrl, String url, String text,
                                       boolean checkPdf) {
        if (activity.handler != null && !activity.isBusy && !activity.hasOpenDialog()) {
            activity.dismissUrlLink();
            String imageUrl = MainUtil.checkImageUrl(pageUrl);
            boolean hasImage = !TextUtils.isEmpty(imageUrl);
            boolean hasLink = !TextUtils.isEmpty(url);
            // On a matched host, an AVIF link is rewritten to its WebP form, for example
            // ".../avif/a.avif" becomes ".../webp/a.webp". Every occurrence of each pattern is
            // replaced.
            String str2 = hasLink && MainUtil.isMatchedHost(activity.pageUrl) && url.endsWith(".avif")
                    ? url.replace("/avif/", "/webp/").replace(".avif", ".webp") : url;
            if (checkPdf) {
                if (!hasLink && !hasImage) {
                    MainUtil.showToast(activity.context, com.mycompany.app.soulbrowses.R.string.invalid_url);
                    return;
                }
                // Only when checkPdf is set, a video-thumbnail link clicked on a twitter.com page
                // is ignored without any message.
                if (hasLink && str2.startsWith("https://pbs.twimg.com/ext_tw_video_thumb/")
                        && !TextUtils.isEmpty(activity.pageUrl) && activity.pageUrl.endsWith("twitter.com")) {
                    return;
                }
            }
            // An image takes priority over a link. A nonzero image action runs at once and no
            // dialog opens.
            if (hasImage) {
                int imageAction = PrefZone.imageAction;
                if (imageAction != 0) {
                    activity.runMenuAction(imageAction, imageUrl, text);
                    return;
                }
            }
            // i is passed to the dialog as the preselected action. It is 0 when there is no link,
            // and 0, 4 or 5 when the dialog is shown for a link.
            int i = 0;
            if (hasLink) {
                i = PrefZone.linkAction;
                // actions 4 and 5 are offered in the dialog instead of being run directly
                if (i != 0 && i != 4 && i != 5) {
                    activity.handleMenuAction(i, str2, text, null);
                    return;
                }
            }
            activity.urlLinkDialog = new DialogUrlLink(activity, imageUrl, str2, text, activity.currentUrl, i,
                    new DialogUrlLink.UrlLinkListener() {
                        @Override
                        public void onLinkMenu(int type, String linkUrl, String title) {
                            activity.handleMenuAction(type, linkUrl, title, null);
                        }
                    });
            // The field is cleared on dismiss so it never refers to a closed dialog.
            activity.urlLinkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    activity.urlLinkDialog = null;
                }
            });
            activity.urlLinkDialog.show();
        }
    }

    public static void updateDarkModeViews(WebViewActivity activity) {
        WebNestFrame webNestFrame = activity.nestFrame;
        // While a fade is running, or a fade view exists, the fade animation takes over. The
        // hide-and-pause pass below runs only when fadeState is set, and it clears fadeState first
        // so it runs once.
        if (webNestFrame != null && (webNestFrame.isFading || webNestFrame.fadeView != null)) {
            webNestFrame.setFadeAnim(activity.isShortcutPage);
        } else if (activity.fadeState) {
            activity.fadeState = false;
            if (webNestFrame != null && activity.nestView != null) {
                if (PrefZtwo.multiFrame) {
                    int childCount = webNestFrame.getChildCount();
                    if (childCount != 0) {
                        for (int i = 0; i < childCount; i++) {
                            if (i != webNestFrame.currentIndex) {
                                View childAt = webNestFrame.getChildAt(i);
                                if (childAt != null && (childAt instanceof WebNestView)) {
                                    // 8 is View.GONE. Each hidden WebView is paused only when it
                                    // is hidden here, so views already gone are not paused again.
                                    if (childAt.getVisibility() != 8) {
                                        childAt.setVisibility(8);
                                        ((WebNestView) childAt).onPause();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (activity.tabItems != null && !activity.tabItems.isEmpty()) {
                        // tabItems is iterated under tabLock.
                        synchronized (activity.tabLock) {
                            for (WebTabAdapter.WebTabItem webTabItem : activity.tabItems) {
                                if (webTabItem != null && webTabItem.tabView != null
                                        && webTabItem.tabIndex != activity.currentTabIndex) {
                                    if (webTabItem.tabView.getVisibility() != 8) {
                                        WebNestView webView = webTabItem.tabView.getWebView();
                                        if (webView != null) {
                                            webView.onPause();
                                        }
                                        webTabItem.tabView.setVisibility(8);
                                    }
                                }
                            }
                        }
                    }
                }
                // Dark mode is applied only after every non-current view has been hidden and
                // paused.
                activity.nestFrame.setDarkMode(activity.isShortcutPage);
            }
        }
    }

    public static void updateBookmarkState(final WebViewActivity activity, String str) {
        WebNestView view = activity.nestView;
        if (view == null) return;
        Context context = activity.context;
        String str3;
        if (TextUtils.isEmpty(str) || (!str.startsWith("http://") && !str.startsWith("file:///"))) {
            view.bookUrl = null;
            str3 = str;
        } else if (str.startsWith("file:///")) {
            view.savedScrollX = 0;
            view.savedScrollY = 0;
            if ("file:///android_asset/shortcut.html".equals(str)) {
                view.bookUrl = "file:///android_asset/shortcut.html";
            } else if (TextUtils.isEmpty(view.bookUrl) || !str.equals(view.lastUrl)) {
                String str4 = null;
                DbBookPage dbBookPage = DbBookPage.instance;
                if (context != null && !TextUtils.isEmpty(str)) {
                    // saved pages are named "..._<row id>.xxx"
                    int lastIndexOf = str.lastIndexOf("_");
                    if (lastIndexOf >= 0) {
                        // Drops the last 4 characters. For "page_123.xxx", the text after the last
                        // underscore and before the extension is "123", which becomes the row id.
                        int length = str.length() - 4;
                        lastIndexOf++;
                        if (lastIndexOf < length) {
                            long rowId = MainUtil.parseLong(str.substring(lastIndexOf, length));
                            // A zero id is never looked up, so bookUrl ends up null.
                            if (rowId != 0L) {
                                String[] strArr = {"_url"};
                                Cursor cursor = null;
                                try {
                                    cursor = DbUtil.queryById(DbBookPage.getInstance(context).getWritableDatabase(),
                                            "DbBookPage_table", strArr, rowId);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        str4 = cursor.getString(cursor.getColumnIndex("_url"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The cursor is closed here so it is released even when the query
                                // or read threw and the exception was swallowed.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
                view.bookUrl = str4;
            }
            str3 = view.bookUrl;
        } else {
            view.bookUrl = null;
            str3 = str;
        }
        // Recorded after the branch above, because that branch compares against the URL from the
        // previous call.
        view.lastUrl = str;
        final boolean isBookmarked = DbBookWeb.isBookmarked(activity.context, str3);
        // The comparison uses the current value, but the assignment is posted to the view's queue.
        // A change made before the post runs is overwritten.
        if (activity.barHidden != isBookmarked) {
            activity.nestView.post(new Runnable() {
                @Override
                public void run() {
                    activity.barHidden = isBookmarked;
                }
            });
        }
    }

    public static void updateZoomControls(WebViewActivity activity, boolean z) {
        // The zoom buttons are touched only when the zoom-button preference is on and both views
        // exist. The flag affects only showing.
        if (!PrefZtri.zoomButton || activity.zoomView == null || activity.nestView == null) return;
        if (activity.isZoomHidden()) {
            activity.zoomView.hideZoom(false);
        } else {
            activity.zoomView.showZoom(z);
        }
    }

    public static void dismissBottomDialog(WebViewActivity activity) {
        if (activity.bottomDialog2 != null && activity.bottomDialog2.isShowing()) {
            activity.bottomDialog2.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        activity.bottomDialog2 = null;
    }

    public static void refreshWebView(final WebViewActivity activity, boolean z) {
        MainUtil.applyWebState(activity.currentTabIndex, activity.nestView, activity.currentUrl, activity.pageUrl, z);
        activity.startTts();
        String host = activity.pageUrl;
        // namu.wiki pages wait 800 ms before the zoom controls update. All other pages wait 400
        // ms.
        long j = !TextUtils.isEmpty(host) && host.endsWith("namu.wiki") ? 800L : 400L;
        Handler handler = activity.handler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateZoomControls(activity, false);
                }
            }, j);
        }
    }

    // Decides how a link is handled; returns false when the WebView should load it itself.
    public static boolean handleUrlLoad(WebViewActivity activity, String str) {
        String url = str;
        // Links to this page, and links that handleFilterUrl claims, skip every branch. The method
        // still returns true for them, so they are never loaded.
        if (activity.nestView != null && (TextUtils.isEmpty(str) || !str.endsWith("aionet.meb.gov.tr/sahte.aspx"))
                && !activity.handleFilterUrl(str)) {
            WebNestView view = activity.nestView;
            String curUrl = activity.currentUrl;
            // 2 is the fallback result. Any path that leaves the block without setting loadCheck
            // ends by replacing the current view with the link.
            int loadCheck = 2;
            check: {
                if (view != null && !TextUtils.isEmpty(str)) {
                    if (str.startsWith("http")) {
                        if (!str.startsWith("://", 4) && !str.startsWith("s://", 4)) {
                            try {
                                url = URLDecoder.decode(str, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MainUtil.isPdfUrl(url)) {
                            loadCheck = 5;
                            break check;
                        }
                    } else {
                        if (str.startsWith("tel:") || str.startsWith("mailto:") || str.startsWith("sms:")) {
                            if (MainUtil.startIntentUrl(activity, str)) {
                                loadCheck = 12;
                                break check;
                            }
                            loadCheck = 1;
                            break check;
                        }
                        if (str.startsWith("data:text/html")) {
                            loadCheck = 15;
                            break check;
                        }
                    }
                    if (DataBookLink.getInstance().hasUrl(url)) {
                        loadCheck = 16;
                    } else {
                        String host = MainUtil.getHost(url, false);
                        if (!TextUtils.isEmpty(host)) {
                            if (!host.endsWith("tsyndicate.com")) {
                                boolean isAbp = false;
                                if (!TextUtils.isEmpty(url)
                                        && url.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                                    int indexOf = url.indexOf(".txt", 44);
                                    if (indexOf > 44 && indexOf + 4 <= url.length()) {
                                        isAbp = true;
                                    } else {
                                        int indexOf1 = url.indexOf("&title=", 44);
                                        isAbp = indexOf1 > 44 && indexOf1 <= url.length();
                                    }
                                }
                                if (isAbp) {
                                    loadCheck = 7;
                                } else {
                                    String pageHost = MainUtil.getDomain(curUrl, true);
                                    if (url.contains(".googlevideo.com/videoplayback?")) {
                                        loadCheck = 6;
                                    } else {
                                        if (PrefWeb.popupMode != 0) {
                                            boolean empty = TextUtils.isEmpty(pageHost);
                                            if (MainUtil.isPopupLink(url, host)
                                                    && (empty || !DataBookPop.getInstance().isAllowed(curUrl, pageHost))) {
                                                loadCheck = 8;
                                                break check;
                                            }
                                            if (MainUtil.isMatchedHost(pageHost) && !MainUtil.isMatchedHost(host)) {
                                                loadCheck = 9;
                                                break check;
                                            }
                                            if (!empty && MainUtil.isPortalHost(pageHost)
                                                    && (TextUtils.isEmpty(host) || !MainUtil.isPortalHost(host)
                                                    && !host.endsWith("accounts.google.com"))
                                                    && !host.endsWith("youtu.be")) {
                                                loadCheck = 3;
                                                break check;
                                            }
                                            if (MainUtil.isNewWindowLink(url, host) && !MainUtil.isExcludedPage(curUrl)
                                                    && (empty || !DataBookPop.getInstance().isAllowed(curUrl, pageHost))) {
                                                loadCheck = 4;
                                                break check;
                                            }
                                        }
                                        if (MainUtil.isWebUrl(url)) {
                                            if (url.startsWith("https://play.google.com/store/apps/details")) {
                                                if (TextUtils.isEmpty(curUrl) || !curUrl.startsWith("https://play.google.com")) {
                                                    int mode = PrefPdf.appLinkMode;
                                                    // appLinkMode 2 always shows the app snackbar. Mode
                                                    // 0 first tries to open the store app. If that
                                                    // fails, or in mode 1, the store page loads as a
                                                    // normal web link.
                                                    if (mode == 2) {
                                                        loadCheck = 13;
                                                        break check;
                                                    }
                                                    if (mode == 0 && MainUtil.startMarketApp(activity, url)) {
                                                        loadCheck = 12;
                                                        break check;
                                                    }
                                                }
                                            } else if (PrefAlbum.openAppLink && MainUtil.startMarketApp(activity, url)) {
                                                loadCheck = 12;
                                                break check;
                                            }
                                            if ((PrefZtwo.openFlags & 2) == 2 && !MainUtil.isSamePage(curUrl, url)
                                                    && view.getContentHeight() > 0) {
                                                loadCheck = 3;
                                            } else if (PrefZtwo.multiFrame && !MainUtil.isSamePage(curUrl, url)
                                                    && ("file:///android_asset/shortcut.html".equals(curUrl)
                                                    || view.getContentHeight() > 0)
                                                    && !(!TextUtils.isEmpty(pageHost) && !TextUtils.isEmpty(url)
                                                    && !TextUtils.isEmpty(host) && pageHost.endsWith("google.com")
                                                    && host.endsWith("google.com") && url.lastIndexOf("&sclient=") != -1)) {
                                                loadCheck = 2;
                                            } else if (Build.VERSION.SDK_INT >= 24) {
                                                loadCheck = 0;
                                            } else {
                                                view.loadUrl(url);
                                                loadCheck = 1;
                                            }
                                        } else if (url.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(url, true) != null
                                                || PrefPdf.appLinkMode == 1 && MainUtil.getFallbackUrl(url, false) != null) {
                                            loadCheck = 11;
                                        } else if (PrefPdf.appLinkMode != 0) {
                                            loadCheck = 10;
                                        } else if (MainUtil.startIntentUrl(activity, url)) {
                                            loadCheck = 12;
                                        } else {
                                            loadCheck = 1;
                                        }
                                    }
                                }
                            } else {
                                loadCheck = 9;
                            }
                        } else if (MainUtil.isWebUrl(url)) {
                            if ((PrefZtwo.openFlags & 2) == 2 && !MainUtil.isSamePage(curUrl, url)
                                    && view.getContentHeight() > 0) {
                                loadCheck = 3;
                            } else if (!PrefZtwo.multiFrame || MainUtil.isSamePage(curUrl, url)
                                    || !"file:///android_asset/shortcut.html".equals(curUrl)
                                    && view.getContentHeight() <= 0) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    loadCheck = 0;
                                } else {
                                    view.loadUrl(url);
                                    loadCheck = 1;
                                }
                            }
                        } else {
                            int indexOf;
                            int indexOf1;
                            boolean isAbp;
                            if (!TextUtils.isEmpty(url) && url.startsWith("abp:subscribe")
                                    && (indexOf = url.indexOf("http")) > 0 && indexOf < url.length()
                                    && (indexOf1 = url.indexOf(".txt", indexOf)) > indexOf
                                    && indexOf1 + 4 <= url.length()) {
                                isAbp = true;
                            } else {
                                isAbp = false;
                            }
                            if (isAbp) {
                                loadCheck = 7;
                            } else if (url.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(url, true) != null
                                    || PrefPdf.appLinkMode == 1 && MainUtil.getFallbackUrl(url, false) != null) {
                                loadCheck = 11;
                            } else if (PrefPdf.appLinkMode != 0) {
                                loadCheck = 10;
                            } else if (MainUtil.startIntentUrl(activity, url)) {
                                loadCheck = 12;
                            } else {
                                loadCheck = 1;
                            }
                        }
                    }
                } else {
                    // An empty link gives 0, so the WebView handles it unchanged.
                    loadCheck = 0;
                }
            }
            // Each check result maps to exactly one action below. The actions use the original
            // str, not the decoded url. Result 0 is the only one that returns false and lets the
            // WebView load the link itself; every other result reports the link as handled.
            if (loadCheck == 2) {
                activity.toggleSearchInput(false);
                activity.replaceCurrentView(str, activity.currentUrl, false);
            } else if (loadCheck == 3) {
                activity.openUrl(null, str, true, PrefTts.openBackground);
            } else if (loadCheck == 4) {
                activity.showPopupDialog(str, true, false);
            } else if (loadCheck == 5) {
                activity.handleDownload(str, null, "application/pdf", 0L, 2, null, false);
            } else if (loadCheck == 6) {
                if (!activity.isBusy) {
                    int indexOf = str.indexOf("&mime=");
                    String mime;
                    String str2;
                    // 6 is the length of "&mime=". Everything after it, including any later
                    // parameters, becomes mime, but only its "audio" prefix is checked. Any other
                    // value, or no mime parameter at all, is treated as video.
                    if (indexOf != -1 && !TextUtils.isEmpty(mime = str.substring(indexOf + 6))
                            && mime.startsWith("audio")) {
                        str2 = "audio/*";
                    } else {
                        str2 = "video/*";
                    }
                    activity.handleDownload(str, null, str2, 0L, 0, null, false);
                }
            } else if (loadCheck == 7) {
                Context context = activity.context;
                String copyUrl = null;
                // copyUrl stays null when neither subscription form can be parsed. In the location
                // form, the part between index 44 and ".txt" (inclusive) or "&title=" (exclusive)
                // is URL-decoded, and the raw text is kept if decoding throws.
                copy: {
                    if (!TextUtils.isEmpty(str)) {
                        if (str.startsWith("abp:subscribe")) {
                            int indexOf = str.indexOf("http");
                            if (indexOf > 0 && indexOf < str.length()) {
                                int indexOf1 = str.indexOf(".txt", indexOf);
                                if (indexOf1 > indexOf) {
                                    int end = indexOf1 + 4;
                                    if (end <= str.length()) {
                                        copyUrl = str.substring(indexOf, end);
                                    }
                                }
                            }
                        } else if (str.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                            int indexOf = str.indexOf(".txt", 44);
                            int end;
                            String location;
                            if (indexOf > 44 && (end = indexOf + 4) <= str.length()) {
                                location = str.substring(44, end);
                            } else {
                                int indexOf1 = str.indexOf("&title=", 44);
                                if (indexOf1 <= 44 || indexOf1 > str.length()) {
                                    break copy;
                                }
                                location = str.substring(44, indexOf1);
                            }
                            if (!TextUtils.isEmpty(location)) {
                                try {
                                    copyUrl = URLDecoder.decode(location, "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    copyUrl = location;
                                }
                            }
                        }
                    }
                }
                MainUtil.copyText(context, "Copied URL", copyUrl);
            } else if (loadCheck == 8) {
                // The popup dialog is shown only while popup mode is on and the current page is
                // not allowed. Otherwise the link opens as a new tab.
                if (PrefWeb.popupMode != 0 && (TextUtils.isEmpty(activity.currentUrl)
                        || !DataBookPop.getInstance().isAllowed(activity.currentUrl, activity.pageUrl))) {
                    activity.showPopupDialog(str, true, false);
                } else {
                    activity.openUrl(null, str, true, PrefTts.openBackground);
                }
            } else if (loadCheck == 9) {
                activity.updateBadge(true);
            } else if (loadCheck == 10) {
                if (activity.isLinkPending) {
                    activity.reloadFrame();
                }
                activity.showAppSnackbar(str, MainUtil.getFallbackUrl(str, false), false);
            } else if (loadCheck == 11) {
                // An empty page with no history is reloaded before the fallback URL opens in a
                // tab.
                if (activity.nestView.getContentHeight() == 0 && !activity.nestView.canGoBack()) {
                    activity.reloadFrame();
                }
                activity.openUrl(null, MainUtil.getFallbackUrl(str, false), true, PrefTts.openBackground);
            } else if (loadCheck == 12) {
                // After an external app handles the link, the frame is reloaded only when a link
                // was pending, or when the page is empty and has no history.
                if (activity.isLinkPending || activity.nestView.getContentHeight() == 0 && !activity.nestView.canGoBack()) {
                    activity.reloadFrame();
                }
            } else if (loadCheck == 13) {
                if (activity.isLinkPending || activity.nestView.getContentHeight() == 0 && !activity.nestView.canGoBack()) {
                    activity.reloadFrame();
                }
                activity.showAppSnackbar(str, null, true);
            } else if (loadCheck == 15) {
                if (activity.isLinkPending) {
                    activity.reloadFrame();
                }
                activity.showPopupBlockedSnack(str);
            } else if (loadCheck == 16) {
                activity.nestView.openBookLink(str);
            }
            // The pending-link flag is cleared for every result, including 0, before returning.
            activity.isLinkPending = false;
            if (loadCheck == 0) {
                return false;
            }
        }
        return true;
    }

    public static void handleIntentUrl(final WebViewActivity activity, String url, boolean z) {
        // Once a store link has been handled, isMarketOpened stays set, and later store links skip
        // this block and go through the normal opening path below.
        if (!activity.isMarketOpened && !TextUtils.isEmpty(url)) {
            if (url.startsWith("market:")) {
                activity.isMarketOpened = true;
                // The WebView is destroyed before the store link is handed to the snackbar or to
                // another app.
                activity.destroyWebView();
                if (PrefPdf.appLinkMode != 0) {
                    activity.showAppSnackbar(url, null, false);
                    return;
                }
                MainUtil.startIntentUrl(activity, url);
                return;
            }
            // appLinkMode 1 opens the store page as a web page. Any other nonzero mode shows the
            // snackbar. Mode 0 tries the store app and falls back to the web page.
            if (url.startsWith("https://play.google.com/store/apps/details")) {
                activity.isMarketOpened = true;
                activity.destroyWebView();
                int mode = PrefPdf.appLinkMode;
                if (mode == 1) {
                    activity.openUrl(null, url, true, PrefTts.openBackground);
                    return;
                }
                if (mode != 0) {
                    activity.showAppSnackbar(url, null, true);
                    return;
                }
                if (!MainUtil.startMarketApp(activity, url)) {
                    activity.openUrl(null, url, true, PrefTts.openBackground);
                }
                return;
            }
        }

        // The full-screen view is taken only once. It moves to castView2 and the field is cleared,
        // so a repeated call returns here.
        WebNestView fullView = activity.fullNestView;
        if (fullView == null) return;
        activity.castView2 = fullView;
        activity.fullNestView = null;
        // When a portal page opens another portal link, the link replaces the current view and the
        // temporary view is discarded.
        if (PrefZtwo.multiFrame && !PrefZtwo.keepFrame && (PrefZtwo.openFlags & 2) != 2
                && MainUtil.isPortalHost(activity.pageUrl)
                && MainUtil.isPortalUrl(url)) {
            activity.destroyTempWebView();
            activity.replaceCurrentView(url, activity.currentUrl, false);
            return;
        }
        if (z) {
            if (TextUtils.isEmpty(url)) {
                activity.destroyTempWebView();
                return;
            }
            // The thread reads lastLoadUrl when it runs, not when it was started. If another call
            // changes the field first, the later URL is the one opened.
            activity.lastLoadUrl = url;
            new Thread() {
                @Override
                public void run() {
                    final String loadUrl = activity.lastLoadUrl;
                    Handler handler = activity.handler;
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If there is no URL to open, or openUrl returns false, the temporary
                            // view is destroyed.
                            if (TextUtils.isEmpty(loadUrl)
                                    || !activity.openUrl(null, loadUrl, true, PrefTts.openBackground)) {
                                activity.destroyTempWebView();
                            }
                        }
                    });
                }
            }.start();
            return;
        }

        WebNestView castView = activity.castView2;
        if (castView != null) {
            // The opener is recorded on the taken view before the URL is opened.
            castView.setOpenerUrl(url, activity.currentUrl);
        }

        if (!activity.openUrl(null, url, true, PrefTts.openBackground)) {
            activity.destroyTempWebView();
        }
    }
}
