package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyIconView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {
    public Context mAppContext;
    public PictureInPictureParams.Builder mPipBuilder;
    public boolean mBackPlaying;
    public DialogBlockImage mBlockImageDialog;
    public boolean mBackHasMedia;
    public String mVideoId;
    public boolean mResumeReload;
    public String mPageUrl;
    public boolean mVideoPaused;
    public String mPageHost;
    public int mThemeColor;
    public int mThemeIconColor;
    public boolean mIsPaused;
    public WebNestFrame mWebFrame;
    public WebNestView mWebView;
    public boolean mForcePlay;
    public DialogSetDown mSetDownDialog;
    public int mTabIndex;
    /**
     * This is compared with mPageUrl when onVidDet starts. It is set to null as soon as a video
     * URL is collected.
     */
    public String mDetectUrl;
    public boolean mVideoDetected;
    public int mPageIndex;
    public boolean mIsAlbumView;
    public DialogTransLang mTransLangDialog;
    public boolean mAlbumResumePlay;
    public int mAlbumViewY;
    public DialogViewTrans mViewTransDialog;
    public boolean mIsPlayPause;
    public KeyHelper mKeyHelper;
    public int mIdListBackup;
    public String mCurrentUrl;
    public boolean mIsScrollNoti;
    public boolean mProgHold;
    public WebGridDialog mGridDialog;
    public boolean mForcePause;
    public int mScrollOffset;
    public WebHmgDialog mHmgDialog;
    public MyBehaviorTop mBehaviorTop;
    public int mViewHeight;
    public WebVideoFrame mVideoFrame;
    public int mPageColor;
    public Handler mHandler;
    public Context mContext;
    public MyIconView mIconView;

    // 화질 정렬 : 기본 항목 먼저, 화질 낮은 순
    public static class SortFace implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            FaceItem item = (FaceItem) o;
            FaceItem other = (FaceItem) o1;
            if (item == null && other == null) {
                return 0;
            }
            if (item == null) {
                return 1;
            }
            if (other == null) {
                return -1;
            }
            // Null items go last. Items with isExtra false come before extra ones, and within each
            // group lower quality comes first.
            if (!item.isExtra && other.isExtra) {
                return -1;
            }
            if (item.isExtra && !other.isExtra) {
                return 1;
            }
            if (item.quality < other.quality) {
                return -1;
            }
            // This is reached only when quality is not lower, so the test here means the two are
            // equal.
            if (item.quality <= other.quality) {
                return 0;
            }
            return 1;
        }
    }

    public static class FaceItem {
        public String name;
        public String url;
        public String label;
        public int quality;
        public boolean isExtra;

        public FaceItem(String url, String label, int quality, boolean isExtra) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.isExtra = isExtra;
        }
    }

    // 파일 이름 정렬
    public static class SortName implements Comparator {
        @Override
        public final int compare(Object o, Object o1) {
            String url = (String) o;
            String other = (String) o1;
            if (url == null && other == null) {
                return 0;
            }
            if (url == null) {
                return 1;
            }
            if (other == null) {
                return -1;
            }
            String name = MainUtil.removeExtension(MainUtil.getFileName(url, null, "video/*"));
            // A URL that yields no name sorts after the other one. When both have names,
            // compareText decides the order.
            if (TextUtils.isEmpty(name)) {
                return 1;
            }
            String otherName = MainUtil.removeExtension(MainUtil.getFileName(other, null, "video/*"));
            if (!TextUtils.isEmpty(otherName)) {
                return MainUtil.compareText(name, otherName, false);
            }
            return -1;
        }
    }

    public class WebAppInterface {
        public String mTag;

        @JavascriptInterface
        public void onThemeDet(String index, String color) {
            // A parse result of -1 is treated as an invalid tab index, and the report is ignored.
            int tabIndex = MainUtil.parseInt(index);
            if (tabIndex == -1) {
                return;
            }
            WebViewActivity activity = WebViewActivity.this;
            if (activity.mWebFrame == null || activity.mWebView == null) {
                return;
            }
            // A colour report from a background tab only tints that tab's web view. Activity
            // fields and the toolbar change only for the tab whose frame is mWebFrame.
            boolean isCurrent = false;
            WebTabAdapter.WebTabItem item = activity.getTabItem(tabIndex);
            if (item != null) {
                WebNestFrame frame = item.webFrame;
                if (frame != null && frame.equals(activity.mWebFrame)) {
                    isCurrent = true;
                }
            }
            if (!isCurrent) {
                // 다른 탭은 웹뷰에만 색상 적용
                if (item != null) {
                    WebNestFrame frame = item.webFrame;
                    if (frame != null) {
                        WebNestView webView = frame.getWebView();
                        if (webView != null) {
                            int themeColor = MainUtil.parseColor(color);
                            webView.setThemeColor(themeColor, MainUtil.getIconColor(themeColor));
                        }
                    }
                }
            } else {
                int themeColor = MainUtil.parseColor(color);
                // A colour equal to mPageColor leaves the current theme unchanged.
                if (themeColor != activity.mPageColor) {
                    activity.mThemeColor = themeColor;
                    int iconColor = activity.mThemeIconColor = MainUtil.getIconColor(themeColor);
                    activity.mWebView.setThemeColor(activity.mThemeColor, iconColor);
                    Handler handler = activity.mHandler;
                    if (handler != null) {
                        // updateThemeColor changes views, so it is posted to mHandler instead of
                        // running on the bridge thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.updateThemeColor();
                            }
                        });
                    }
                }
            }
        }

        @JavascriptInterface
        public void onVidDet(String html, int type) {
            WebViewActivity activity = WebViewActivity.this;
            // Detection results count only while mDetectUrl still matches the page now shown.
            // Every branch below sets mDetectUrl to null once it collects a video URL.
            if (!MainUtil.isSameUrl(activity.mDetectUrl, activity.mPageUrl)) {
                return;
            }
            if (TextUtils.isEmpty(html)) {
                return;
            }
            // JavascriptInterface calls arrive on a WebView background thread, not the main
            // thread. The HTML is scanned on a new thread so that the bridge call returns without
            // waiting for the parse.
            new Thread() {
                @Override
                public final void run() {
                    WebViewActivity webActivity = WebViewActivity.this;
                    if (webActivity.mWebView == null) {
                        return;
                    }
                    if (type == 1) {
                        // mediaDefinitions 가 있는 스크립트 줄 찾기
                        String line = null;
                        try {
                            Scanner scanner = new Scanner(html);
                            while (scanner.hasNextLine()) {
                                String next = scanner.nextLine();
                                if (!TextUtils.isEmpty(next) && next.contains("mediaDefinitions")
                                        && next.contains(".m3u8")) {
                                    line = next;
                                    break;
                                }
                            }
                            scanner.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(line) && (line.endsWith("}") || line.endsWith("};"))) {
                            int indexOf = line.indexOf("{");
                            if (indexOf != -1) {
                                JsonObject object = null;
                                JsonArray array = null;
                                int size;
                                try {
                                    // A trailing semicolon is cut off before parsing. For example,
                                    // `x = {"mediaDefinitions":[...]};` becomes
                                    // `{"mediaDefinitions":[...]}`. The semicolon would make the
                                    // JSON parse fail.
                                    object = JsonParser.parseString(line.endsWith("};")
                                            ? line.substring(indexOf, line.length() - 1) : line.substring(indexOf))
                                            .getAsJsonObject();
                                    array = object.get("mediaDefinitions").getAsJsonArray();
                                    size = array.size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any parse failure, or a missing mediaDefinitions key, leaves
                                    // size at 0. The loop then never reads the null array.
                                    size = 0;
                                }
                                if (size != 0) {
                                    List<FaceItem> faceList = null;
                                    for (int index = 0; index < size; index++) {
                                        try {
                                            // The cast throws if an entry is not an object. Each
                                            // entry is caught on its own, so one bad entry does
                                            // not drop the rest.
                                            JsonObject media = (JsonObject) array.get(index);
                                            if (media != null) {
                                                JsonElement urlElement = media.get("videoUrl");
                                                if (urlElement != null) {
                                                    String videoUrl = urlElement.getAsString();
                                                    if (URLUtil.isNetworkUrl(videoUrl)) {
                                                        JsonElement qualityElement = media.get("quality");
                                                        if (qualityElement != null) {
                                                            int quality = qualityElement.getAsInt();
                                                            // Entries without a positive quality are skipped.
                                                            // The label is the quality as text, so 720 gives
                                                            // "720".
                                                            if (quality > 0) {
                                                                if (faceList == null) {
                                                                    faceList = new ArrayList<>();
                                                                }
                                                                // isExtra false puts these entries in the base group
                                                                // of SortFace.
                                                                faceList.add(new FaceItem(videoUrl, "" + quality, quality, false));
                                                                webActivity.mDetectUrl = null;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (faceList != null && !faceList.isEmpty()) {
                                        webActivity.mVideoDetected = true;
                                        // Every item here has isExtra false, so SortFace orders
                                        // them by ascending quality. The urls list keeps that same
                                        // order, so it stays parallel to faceList.
                                        MainUtil.sortList(faceList, new SortFace());
                                        ArrayList<String> urls = new ArrayList<>();
                                        for (FaceItem item : faceList) {
                                            urls.add(item.url);
                                        }
                                        String thumb;
                                        try {
                                            // object is non-null here, because faceList only fills
                                            // after a successful parse.
                                            JsonElement imageElement = object.get("image_url");
                                            if (imageElement != null) {
                                                thumb = imageElement.getAsString();
                                                if (!URLUtil.isNetworkUrl(thumb)) {
                                                    thumb = null;
                                                }
                                            } else {
                                                thumb = null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            thumb = null;
                                        }
                                        WebNestView view = webActivity.mWebView;
                                        if (view != null) {
                                            view.setFaceList(faceList);
                                        }
                                        webActivity.showVideoDetect(null, null, thumb, urls);
                                    }
                                }
                            }
                        }
                        // The gifWebMWrapper fallback runs only when no quality list was found
                        // above.
                        if (!webActivity.mVideoDetected) {
                            Element doc;
                            try {
                                doc = Jsoup.parse(html);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doc = null;
                            }
                            if (doc != null) {
                                String thumb = null;
                                List<String> urls = null;
                                try {
                                    Element wrapper = doc.selectFirst("div[id*='gifWebMWrapper']");
                                    if (wrapper == null) {
                                        // Without the wrapper div, nothing is shown and the thread
                                        // ends here.
                                        return;
                                    }
                                    for (Attribute attribute : wrapper.attributes()) {
                                        if (attribute == null) {
                                            continue;
                                        }
                                        String value = attribute.getValue();
                                        if (!URLUtil.isNetworkUrl(value)) {
                                            continue;
                                        }
                                        // A network URL ending in .jpg becomes the thumbnail, even
                                        // under data-fallback, because this check comes first.
                                        // Other data-fallback values are skipped. Every remaining
                                        // network URL attribute is taken as a video.
                                        if (value.endsWith(".jpg")) {
                                            thumb = value;
                                            continue;
                                        }
                                        if ("data-fallback".equals(attribute.getKey())) {
                                            continue;
                                        }
                                        if (urls == null) {
                                            urls = new ArrayList<>();
                                        }
                                        urls.add(value);
                                        webActivity.mDetectUrl = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (urls != null && !urls.isEmpty()) {
                                    webActivity.mVideoDetected = true;
                                    WebNestView view = webActivity.mWebView;
                                    if (view != null) {
                                        // These URLs carry no quality, so any quality list set by
                                        // an earlier detection is cleared.
                                        view.setFaceList(null);
                                    }
                                    webActivity.showVideoDetect(null, null, thumb, urls);
                                }
                            }
                        }
                    } else if (type == 2) {
                        // 링크 목록에서 이미지와 동영상 분리
                        MainItem.ChildItem item;
                        ArrayList<MainItem.ChildItem> items;
                        if (html != null && html.length() != 0 && (item = MainUtil.parseLinkItem(html, 0)) != null) {
                            items = new ArrayList<>();
                            // Each call starts at the end index of the previous item. The walk
                            // stops when parseLinkItem returns null.
                            for (; item != null; item = MainUtil.parseLinkItem(html, item.endIndex)) {
                                items.add(item);
                            }
                        } else {
                            items = null;
                        }
                        if (items != null && !items.isEmpty()) {
                            List<String> urls = null;
                            String thumb = null;
                            for (MainItem.ChildItem child : items) {
                                if (child != null && URLUtil.isNetworkUrl(child.path)) {
                                    String path = child.path;
                                    String mime = MainUtil.getMimeType(MainUtil.getExtension(path, false));
                                    if (TextUtils.isEmpty(mime)) {
                                        continue;
                                    }
                                    if (mime.startsWith("image")) {
                                        if (!TextUtils.isEmpty(thumb) && thumb.startsWith("https://thumb")) {
                                            continue;
                                        }
                                        thumb = path;
                                        continue;
                                    }
                                    if (mime.startsWith("video")) {
                                        if (urls == null) {
                                            urls = new ArrayList<>();
                                        }
                                        urls.add(path);
                                        webActivity.mDetectUrl = null;
                                    }
                                }
                            }
                            if (urls != null && !urls.isEmpty()) {
                                // Videos are ordered by file name without its extension. URLs with
                                // no usable name go last.
                                MainUtil.sortList(urls, new SortName());
                                webActivity.showVideoDetect(null, null, thumb, urls);
                            }
                        }
                    } else {
                        Element doc;
                        try {
                            doc = Jsoup.parse(html);
                        } catch (Exception e) {
                            e.printStackTrace();
                            doc = null;
                        }
                        if (doc != null) {
                            List<String> urls = null;
                            try {
                                Elements videos = doc.select("video");
                                if (videos != null && videos.size() != 0) {
                                    for (Element video : videos) {
                                        if (video == null) {
                                            continue;
                                        }
                                        String src = video.attr("src");
                                        // YouTube sources are never collected. Plain video src
                                        // values are gathered before source tags, and both are
                                        // re-sorted by name at the end.
                                        if (URLUtil.isNetworkUrl(src) && !src.contains("youtube.com")) {
                                            if (urls == null) {
                                                urls = new ArrayList<>();
                                            }
                                            urls.add(src);
                                            webActivity.mDetectUrl = null;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Elements sources = doc.select("source");
                                if (sources != null && sources.size() != 0) {
                                    for (Element source : sources) {
                                        if (source == null) {
                                            continue;
                                        }
                                        String src = source.attr("src");
                                        if (URLUtil.isNetworkUrl(src) && !src.contains("youtube.com")) {
                                            String mime = source.attr("type");
                                            // A source tag counts only when its type starts with
                                            // "video". Untyped sources are skipped.
                                            if (TextUtils.isEmpty(mime) || !mime.startsWith("video")) {
                                                continue;
                                            }
                                            if (urls == null) {
                                                urls = new ArrayList<>();
                                            }
                                            urls.add(src);
                                            webActivity.mDetectUrl = null;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (urls != null && !urls.isEmpty()) {
                                // 썸네일 : poster 먼저, 없으면 이미지
                                String thumb = null;
                                try {
                                    // The thumbnail is the first network poster on a video tag. If
                                    // there is none, it is the first network img src.
                                    Elements posters = doc.select("video[poster*='http']");
                                    if (posters != null && posters.size() != 0) {
                                        for (Element video : posters) {
                                            if (video == null) {
                                                continue;
                                            }
                                            String poster = video.attr("poster");
                                            if (URLUtil.isNetworkUrl(poster)) {
                                                thumb = poster;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(thumb)) {
                                    try {
                                        Elements images = doc.select("img[src*='http']");
                                        if (images != null && images.size() != 0) {
                                            for (Element image : images) {
                                                if (image == null) {
                                                    continue;
                                                }
                                                String src = image.attr("src");
                                                if (URLUtil.isNetworkUrl(src)) {
                                                    thumb = src;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                MainUtil.sortList(urls, new SortName());
                                webActivity.showVideoDetect(null, null, thumb, urls);
                            }
                        }
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onVideoAddListener(String videoId, boolean paused, boolean hasMedia) {
            Handler handler = WebViewActivity.this.mHandler;
            if (handler == null) {
                return;
            }
            // The bridge thread is not the main thread. All state changes are posted to mHandler,
            // so they run in order with other UI work.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    WebVideoFrame videoFrame = WebViewActivity.this.mVideoFrame;
                    // While mVideoFrame exists, events go to it, and the activity's own video
                    // fields are left unchanged.
                    if (videoFrame != null) {
                        videoFrame.onVideoAdded(videoId, paused);
                    } else {
                        // The string "undefined" from the page is stored as a null id.
                        if ("undefined".equals(videoId)) {
                            WebViewActivity.this.mVideoId = null;
                        } else {
                            WebViewActivity.this.mVideoId = videoId;
                        }
                        WebViewActivity activity = WebViewActivity.this;
                        boolean isPaused = activity.mVideoPaused = paused;
                        // While a PiP builder exists, only the PiP params are refreshed, and the
                        // background-play path is not taken.
                        if (activity.mPipBuilder != null) {
                            activity.updatePipParams(false);
                        } else if (activity.mBackPlaying) {
                            activity.mBackHasMedia = hasMedia;
                            // While background playing, a page that reports media keeps the
                            // notification with the current paused state.
                            if (hasMedia) {
                                MainUtil.setMediaNoti(activity.mAppContext, activity.mWebView, isPaused, hasMedia);
                                return;
                            }
                            // 오디오 사이트는 미디어가 없어도 백그라운드 재생 유지
                            if (!TextUtils.isEmpty(activity.mPageHost) && (activity.mPageHost.endsWith("soundcloud.com")
                                    || activity.mPageHost.endsWith("promodj.com")
                                    || activity.mPageHost.endsWith("radiorecord.ru"))) {
                                MainUtil.setMediaNoti(activity.mAppContext, activity.mWebView, activity.mVideoPaused, hasMedia);
                                return;
                            }
                            // With no media, and outside the listed hosts, background play ends
                            // and its state is reset.
                            activity.mBackPlaying = false;
                            activity.mBackHasMedia = false;
                            activity.mVideoId = null;
                            // If the activity is already paused, the web view is paused here too.
                            // pauseTimers affects every WebView in the process, not only this one.
                            if (activity.mIsPaused) {
                                WebNestView view = activity.mWebView;
                                if (view != null) {
                                    view.setBackPlay(false);
                                    activity.mWebView.onPause();
                                    activity.mWebView.pauseTimers();
                                }
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onVideoPaused(String videoId, boolean paused) {
            Handler handler = WebViewActivity.this.mHandler;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    WebVideoFrame videoFrame = WebViewActivity.this.mVideoFrame;
                    if (videoFrame != null) {
                        videoFrame.onVideoPaused(paused);
                    } else {
                        if ("undefined".equals(videoId)) {
                            WebViewActivity.this.mVideoId = null;
                        } else {
                            WebViewActivity.this.mVideoId = videoId;
                        }
                        WebViewActivity activity = WebViewActivity.this;
                        boolean isPaused = activity.mVideoPaused = paused;
                        if (activity.mPipBuilder != null) {
                            activity.updatePipParams(false);
                        } else if (activity.mBackPlaying) {
                            // hasMedia is passed as true here, unlike onVideoAddListener, which
                            // forwards the page's value.
                            MainUtil.setMediaNoti(activity.mAppContext, activity.mWebView, isPaused, true);
                        }
                    }
                }
            });
        }
    }
}
