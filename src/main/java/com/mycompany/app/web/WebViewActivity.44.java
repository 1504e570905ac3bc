package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import text.TextBuilder;

public class WebViewActivity extends MainActivity {
    public Context context;
    public boolean isFullscreen;
    public int loadState;
    public MyButtonImage addButton;
    public MyFadeFrame fadeFrame;
    public String currentUrl;
    public DialogListBook listBookDialog;
    public String pageUrl;
    public WebSearchAdapter searchAdapter;
    public DialogUrlLink urlLinkDialog;
    public boolean loadBlocked;
    public MyDialogBottom bottomDialog;
    public MyDialogBottom menuDialog;
    public WebNestView nestView;
    public boolean isDesktopMode;
    public boolean streamFound;
    public boolean requestPermission;
    public boolean ignoreM3u8;
    public boolean detectOff;
    public String checkedUrl;
    public boolean isAdPage;
    public String lastPageTitle;
    public boolean finishRequested;
    public int ratioWidth;
    public boolean isAdsPaused;
    public int ratioHeight;
    public int cleanMode;
    public String imageUrl;
    public boolean hasTabOpen;
    public TabDragHelper tabDragHelper;
    public int scrollOffset;
    public boolean isNightMode;
    public KeyHelper keyHelper;
    public int dragPosition;
    public String downUrl;
    public boolean adPending;
    public AppBarLayout appBar;
    public Uri fileUri;
    public boolean isAutoPlay;
    public MyBehaviorTop behaviorTop;
    public int headerLocked;
    public boolean isPipSaved;
    public int bookmarkStatus;
    public WebVideoFrame videoFrame;
    public Context appContext;
    public DialogSetJava javaDialog;

    public class LocalWebViewClient extends WebViewClient {
        @TargetApi(24)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (nestView == null) return true;
            if (request == null || request.getUrl() == null) return true;
            String url = request.getUrl().toString();
            WebViewActivity.noteRequestUrl(WebViewActivity.this, view, url);
            MainUtil.onUrlLoading();
            // While loading is blocked or loadState is nonzero, every navigation is swallowed,
            // because returning true stops the WebView from loading.
            if (loadBlocked || loadState != 0) return true;
            if (videoFrame != null) {
                if (bookmarkStatus == 2) return false;
                if (bookmarkStatus == 3 || bookmarkStatus == 5) {
                    // With a video frame open, only statuses 3 and 5 go through handleUrlLoad.
                    // Status 2 lets the WebView load the url itself, and any other status cancels
                    // the navigation.
                    return WebViewActivity.handleUrlLoad(WebViewActivity.this, url);
                }
                return true;
            }
            return WebViewActivity.handleUrlLoad(WebViewActivity.this, url);
        }

        /**
         * This is the older String-based overload. Newer platform levels call the request-based
         * one above instead.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            if (nestView == null) return true;
            WebViewActivity.noteRequestUrl(WebViewActivity.this, view, urlStr);
            MainUtil.onUrlLoading();
            if (loadBlocked || loadState != 0) return true;
            if (videoFrame != null) {
                if (bookmarkStatus == 2) {
                    // The String-based overload loads the url and returns true to get the same
                    // result that returning false gives in the request-based overload. Keep the
                    // two overloads in step.
                    view.loadUrl(urlStr);
                    return true;
                } else if (bookmarkStatus == 3 || bookmarkStatus == 5) {
                    return WebViewActivity.handleUrlLoad(WebViewActivity.this, urlStr);
                }
                return true;
            }
            return WebViewActivity.handleUrlLoad(WebViewActivity.this, urlStr);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (nestView == null) return null;
            if (request == null || request.getUrl() == null) return null;
            String url = request.getUrl().toString();
            WebViewActivity.noteRequestUrl(WebViewActivity.this, view, url);
            // This runs on the WebView's background request thread, so the fields written below
            // change off the UI thread.
            nestView.setPageUrl(currentUrl);
            // A local response wins over ad filtering and media detection alike.
            if (PrefZone.enabled) {
                WebResourceResponse localResp = MainUtil.getLocalResponse(context, url);
                if (localResp != null) return localResp;
            }

            if (PrefWeb.adBlock) {
                // Ad state is recomputed only when the page url differs from the one last checked,
                // so most requests cost only one url comparison.
                if (!MainUtil.isSameUrl(checkedUrl, currentUrl)) {
                    checkedUrl = currentUrl;
                    // The bundled shortcut page is treated like an excluded page, so its requests
                    // skip filterRequest.
                    if ("file:///android_asset/shortcut.html".equals(checkedUrl)) {
                        isAdPage = true;
                    } else {
                        isAdPage = DataBookAds.getInstance().isExcluded(currentUrl, pageUrl);
                    }
                    isAdsPaused = MainUtil.isSameUrl(lastPageTitle, currentUrl);
                    cleanMode = WebViewActivity.resolveCleanMode(WebViewActivity.this, pageUrl);
                }
                if (!isAdPage) {
                    WebResourceResponse filtered = WebClean.filterRequest(view, request, currentUrl, pageUrl, url, isAdsPaused, cleanMode);
                    if (filtered != null) {
                        WebViewActivity.this.updateBadge(false);
                        return filtered;
                    }
                } else if (cleanMode != 0) {
                    return WebClean.cleanRequest(request, url, cleanMode);
                }
            }

            // Detection only sees requests that no local or filtered response has already
            // answered.
            String detectedUrl = detectMediaUrl(request, url);
            if (!TextUtils.isEmpty(detectedUrl)) {
                Map<String, String> headers = request.getRequestHeaders();
                String referer = headers != null ? headers.get("Referer") : null;
                findInWebPage(detectedUrl, referer, null, null);
            }

            // Null lets the WebView fetch the request normally.
            return null;
        }

        // Returns the media url found in a request, possibly with a site prefix, or null.
        private String detectMediaUrl(WebResourceRequest request, String url) {
            // A nonempty result is the plain url, a rewritten url, or the url with a marker
            // prepended ("kakao1:", "vimeo1:", "izle:" or "tsfile:"). For example, "vimeo1:" +
            // url.
            if (url == null || nestView == null || detectOff) return null;
            String pageHost = pageUrl;
            // pageUrl is matched here as a host string. The listed hosts, and all non-network
            // urls, get no detection at all.
            if (TextUtils.isEmpty(pageHost) || MainUtil.isExcludedHost(pageHost)
                    || pageHost.endsWith("google.com") || pageHost.endsWith("facebook.com")
                    || pageHost.endsWith("instagram.com") || pageHost.endsWith("twitter.com")
                    || pageHost.endsWith("reddit.com") || pageHost.endsWith("tiktok.com")
                    || pageHost.endsWith("yandex.ru") || !URLUtil.isNetworkUrl(url)) {
                return null;
            }
            String host = MainUtil.getHost(url, false);
            if (TextUtils.isEmpty(host) || MainUtil.isExcludedHost(host)) return null;

            if (pageHost.endsWith("pornhub.com")) {
                // With ignoreM3u8 set, .m3u8 urls are dropped on this host, and any other video or
                // media url is returned.
                if ((!ignoreM3u8 || !url.contains(".m3u8"))
                        && (MainUtil.isVideoUrl(url) || MainUtil.isMediaUrl(url, null))) {
                    return url;
                }
                return null;
            } else if (pageHost.endsWith("tv.kakao.com")) {
                // Manifests with "/cenc/" in the path are skipped.
                if (url.contains(".mpd") && !url.contains("/cenc/")) {
                    return TextBuilder.concat("kakao1:", url);
                }
                return null;
            } else if (pageHost.endsWith("ted.com")) {
                if (url.contains("master.m3u8") || url.contains("manifest.m3u8")) {
                    return url;
                }
                return null;
            } else if (pageHost.endsWith("soundcloud.com")) {
                boolean isMedia = false;
                if (!TextUtils.isEmpty(url)) {
                    if (url.endsWith(".mp4") || url.endsWith(".webm") || url.endsWith(".m3u8")
                            || url.endsWith(".mov") || url.endsWith(".flv")) {
                        isMedia = true;
                    } else {
                        String ext = MainUtil.getExtension(url, false);
                        if (!TextUtils.isEmpty(ext) && (ext.equals("mp4") || ext.equals("webm")
                                || ext.equals("m3u8") || ext.equals("mov") || ext.equals("flv"))) {
                            isMedia = true;
                        }
                    }
                }
                return isMedia ? url : null;
            } else if (pageHost.endsWith("vimeo.com")) {
                if (url.contains("/master.json")) {
                    return TextBuilder.concat("vimeo1:", url);
                }
                return null;
            } else if (host.endsWith("giphy.com")) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(host) && host.endsWith("giphy.com")) {
                    if (url.startsWith("https://i.giphy.com/media/") && url.endsWith("/giphy.gif")) {
                        return url;
                    }
                    if (host.contains("media") && url.startsWith("/media/", host.length())) {
                        // 7 is the length of "/media/", so the id runs from there up to the next
                        // slash.
                        int start = host.length() + 7;
                        int end = url.indexOf("/", start);
                        if (end > start && end <= url.length()) {
                            String mediaId = url.substring(start, end);
                            if (!TextUtils.isEmpty(mediaId)) {
                                return TextBuilder.concatThree("https://i.giphy.com/media/", mediaId, "/giphy.gif");
                            }
                        }
                    }
                }
                return null;
            }

            // This is the generic rule for every page host not handled above.
            if (MainUtil.isVideoUrl(url) || MainUtil.isVideoLink(url, host)) {
                if (MainUtil.isIzleSite(pageHost)) {
                    if (url.endsWith("thumbs.vtt")) return null;
                } else {
                    // Skip preview images served as movies
                    boolean isPreview = false;
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(host)
                            && (host.endsWith("dcinside.com") || host.endsWith("dcinside.co.kr"))) {
                        // start skips the host plus one separator character, and 9 is the length
                        // of "viewmovie".
                        int start = host.length() + 1;
                        if (url.startsWith("viewmovie", start)) {
                            start += 9;
                            if (url.indexOf(".php", start) != -1
                                    && url.lastIndexOf("&type=jpg", url.length() - 4) != -1) {
                                isPreview = true;
                            }
                        }
                    }
                    if (isPreview) return null;
                }
                if (url.contains(".m3u8")) {
                    // Remembering a playlist stops later .ts segments from being reported on their
                    // own.
                    streamFound = true;
                }
                if (host.endsWith("SH8x467") && !TextUtils.isEmpty(url)) {
                    int index = url.lastIndexOf("https");
                    if (index > 0) {
                        String inner = url.substring(index);
                        if (!TextUtils.isEmpty(inner)) {
                            if (!inner.startsWith("://", 5)) {
                                if (!inner.startsWith("%3a%2f%2f", 5)) return url;
                                try {
                                    inner = URLDecoder.decode(inner, "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return url;
                                }
                                if (TextUtils.isEmpty(inner) || !inner.startsWith("://", 5)) return url;
                            }
                            return inner;
                        }
                    }
                }
                return url;
            }

            // Transport-stream segments skip this block and go to the else branch at the end.
            if (!url.endsWith(".ts") && !url.contains(".ts?")) {
                Map<String, String> headers = request.getRequestHeaders();
                String range;
                // A byte-range request counts as media, except for the two index files on sites
                // matched by isHitomiSite.
                if (headers != null && !TextUtils.isEmpty(range = headers.get("Range"))
                        && range.startsWith("bytes")) {
                    if (!MainUtil.isHitomiSite(pageHost)
                            || !url.startsWith("https://ltn.hitomi.la/index-all.nozomi")
                            && !url.startsWith("https://ltn.hitomi.la/languagesindex/languages.")) {
                        return url;
                    }
                    return null;
                }
                // For this page and host pair only urls ending "?stream=1" are returned here. The
                // jwplayer extraction below still runs for every url.
                if (!pageHost.endsWith("pornhoarder.tv") && !host.endsWith("tapecontent.net")) {
                    if (MainUtil.isPlayerSite(pageHost)) {
                        if (MainUtil.isPlayerVideo(url)) return url;
                    } else if (MainUtil.isIzleSite(pageHost)) {
                        boolean isVideoPage = true;
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(host)
                                && !url.endsWith("a1") && !url.endsWith("a2")) {
                            int start = host.length() + 1;
                            int slash = start + 2;
                            // Requires "m", then any one character, then "/" right after the host.
                            // For example, "host/mx/...".
                            if (slash < url.length() && url.startsWith("m", start)
                                    && url.startsWith("/", slash) && !host.contains("google")) {
                                String path = MainUtil.getPathName(null, url);
                                // A path under 10 characters, or a url with both a query and a
                                // fragment, is not treated as a video page.
                                if (path == null || path.length() < 10 || MainUtil.parseQuery(url)
                                        != null && !TextUtils.isEmpty(MainUtil.getFragment(url))) {
                                    isVideoPage = false;
                                }
                            } else {
                                isVideoPage = false;
                            }
                        } else {
                            isVideoPage = false;
                        }
                        if (isVideoPage) {
                            return TextBuilder.concat("izle:", url);
                        }
                    }
                } else if (url.endsWith("?stream=1")) {
                    return url;
                }
                // Extract the mp4 address passed to a jwplayer page
                if (!TextUtils.isEmpty(url)) {
                    int length = url.length();
                    int index = url.indexOf("/jwplayer");
                    if (index >= 0) {
                        // 9 is the length of "/jwplayer".
                        index += 9;
                        if (index < length) {
                            int typeIndex = url.indexOf("=mp4", index);
                            if (typeIndex >= index) {
                                int start = typeIndex + 4;
                                if (start < length) {
                                    int httpIndex = url.indexOf("http", start);
                                    if (httpIndex >= start && httpIndex + 4 < length) {
                                        String encoded = url.substring(httpIndex);
                                        try {
                                            String decoded = URLDecoder.decode(encoded, "UTF-8");
                                            int mp4Index = decoded.indexOf(".mp4");
                                            if (mp4Index > 0) {
                                                int end = mp4Index + 4;
                                                if (end < decoded.length()) {
                                                    decoded = decoded.substring(0, end);
                                                }
                                            }
                                            int spaceIndex = decoded.indexOf(" ");
                                            if (spaceIndex > 0 && spaceIndex < decoded.length()) {
                                                decoded = decoded.substring(0, spaceIndex);
                                            }
                                            int lastHttp = decoded.lastIndexOf("http");
                                            if (lastHttp > 4 && lastHttp + 4 < decoded.length()) {
                                                decoded = decoded.substring(lastHttp);
                                            }
                                            return decoded;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (!streamFound) {
                // A segment file without a known playlist is reported once
                streamFound = true;
                WebNestView webView = nestView;
                if (webView != null) {
                    ArrayList list = webView.requestList;
                    boolean hasM3u8 = false;
                    if (list != null) {
                        // Any exception during the scan, such as a non-String entry or the list
                        // changing underneath, stops it with hasM3u8 as found so far.
                        try {
                            for (Object item : list) {
                                String requested = (String) item;
                                if (requested != null && requested.contains(".m3u8")) {
                                    hasM3u8 = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!hasM3u8) {
                        return TextBuilder.concat("tsfile:", url);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Orders items newest first by time, with null items last. For example, times 5 and 9 sort as
     * 9, then 5.
     */
    public static class SortAuto implements Comparator
    {
        @Override
        public final int compare(Object o1, Object o2) {
            AutoItem item1 = (AutoItem) o1;
            AutoItem item2 = (AutoItem) o2;
            if (item1 == null && item2 == null) return 0;
            if (item1 != null) {
                if (item2 == null) return -1;
                if (item1.time > item2.time) return -1;
                return item1.time >= item2.time ? 0 : 1;
            }
            return 1;
        }
    }

    public static class AutoItem {
        public String text;
        public long time;
    }

    /**
     * The activity is held weakly, so a running task does not keep a finished activity alive.
     */
    public static class SearchTask extends MyAsyncTask {
        public ArrayList rawItems;
        public ArrayList autoList;
        public final WeakReference<WebViewActivity> activityRef;
        public final boolean quickEnabled;
        public final boolean keywordEnabled;
        public final boolean historyEnabled;
        public final WebBackForwardList backForwardList;

        public SearchTask(WebViewActivity wvActivity, WebBackForwardList backForward) {
            activityRef = new WeakReference<>(wvActivity);
            // Bits 2, 4 and 8 of autoFlags enable quick, keyword and history suggestions. For
            // example, flags 10 turns on quick and history but not keyword.
            int flags = PrefWeb.autoFlags;
            quickEnabled = (flags & 2) == 2;
            keywordEnabled = (flags & 4) == 4;
            historyEnabled = (flags & 8) == 8;
            backForwardList = backForward;
        }
    }
}
