package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.wview.WebTrnsView;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public boolean isMenuShown2;
    public boolean isDesktopMode3;
    public WebLoadView loadView;
    public boolean fullscreen2;
    public MyBehaviorTop behaviorTop;
    public MyEditAuto addressEdit;
    public boolean isLoadingPage;
    public WebNestView castView2;
    public WebNestView nestView;
    public int bookmarkStatus;
    public boolean isNightMode;
    public boolean isDesktopMode4;
    public Handler handler;
    public WebSearchAdapter searchAdapter;
    public SearchTask searchTask;
    public WebTrnsView transView;
    public boolean isLoadPending;
    public WebVideoFrame videoFrame;
    public MyBrightRelative brightView;
    public boolean isLandscapeMode;
    public boolean dialogShown;
    public DialogSeekBright brightDialog;
    public DialogSeekWebText seekTextDialog;
    public boolean isShortcutPage;
    public int scrollOffset;
    public boolean adPending;
    public KeyHelper keyHelper;

    public int downloadState;
    public boolean imageHandled;
    public boolean hasLongPressImage;
    public int lastWidth;
    public String currentUrl;
    public String pageUrl;
    public String anchorUrl;
    public String anchorSrc;
    public String anchorTitle;
    public String currentTitle;

    public static class SearchTask extends MyAsyncTask
    {
        public final WeakReference<WebViewActivity> activityRef;
        public final boolean includeAds;
        public final boolean historyEnabled;
        public final boolean quickEnabled;
        public final WebBackForwardList backForwardList;

        public ArrayList rawItems;

        // 자동완성 목록
        public ArrayList autoList;

        SearchTask(WebViewActivity activity, boolean ad, boolean history, boolean quick, WebBackForwardList bfl)
        {
            activityRef = new WeakReference<>(activity);
            includeAds = ad;
            historyEnabled = history;
            quickEnabled = quick;
            backForwardList = bfl;
        }

        @Override
        public final Object doInBackground(Object[] params)
        {
            if (activityRef == null) return null;
            WebViewActivity activity = activityRef.get();
            if (activity == null || cancelled) return null;

            // URL 기록
            if (historyEnabled || PrefZtwo.useAutoList)
            {
                if (PrefWeb.historyDays != 0 && (!PrefSync.secretMode || PrefSecret.secretTime != 0))
                {
                    // 로컬 DB
                    long minTime = 0;
                    if (PrefWeb.historyDays != -1)
                    {
                        minTime = System.currentTimeMillis() - PrefWeb.historyDays * 24L * 60 * 60 * 1000;
                        if (PrefSync.secretMode && PrefSecret.secretTime > minTime)
                        {
                            minTime = PrefSecret.secretTime;
                        }
                    }

                    String[] qrColumns = {"_id", "_path", "_title", "_time"};
                    String query = "_secret=? AND _time>?";
                    String[] args = {PrefSync.secretMode ? "1" : "0", minTime + ""};

                    Cursor cursor = null;
                    try
                    {
                        SQLiteDatabase db = DbBookHistory.getInstance(activity.context).getWritableDatabase();
                        cursor = DbUtil.query(db, "DbBookHistory_table", qrColumns, query, args, null);
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int idIdx = cursor.getColumnIndex("_id");
                            int urlIdx = cursor.getColumnIndex("_path");
                            int titleIdx = cursor.getColumnIndex("_title");

                            if (historyEnabled && rawItems == null)
                            {
                                rawItems = new ArrayList<>();
                            }

                            int timeIdx = 0;
                            List<AutoItem> autoItems = null;
                            if (PrefZtwo.useAutoList)
                            {
                                timeIdx = cursor.getColumnIndex("_time");
                                autoItems = new ArrayList<>();
                                if (autoList == null)
                                {
                                    autoList = new ArrayList<>();
                                }
                            }

                            do
                            {
                                if (cancelled)
                                {
                                    rawItems = null;
                                    autoList = null;
                                    cursor.close();
                                    return null;
                                }

                                String url = cursor.getString(urlIdx);
                                if (rawItems != null)
                                {
                                    WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                    item.type = 18;
                                    item.id = cursor.getLong(idIdx);
                                    item.path = url;
                                    item.title = cursor.getString(titleIdx);
                                    rawItems.add(item);
                                }

                                if (autoList != null)
                                {
                                    url = MainUtil.getAutoText(url, true);
                                    if (!TextUtils.isEmpty(url) && !autoList.contains(url))
                                    {
                                        AutoItem autoItem = new AutoItem();
                                        autoItem.text = url;
                                        autoItem.time = cursor.getLong(timeIdx);
                                        autoItems.add(autoItem);
                                        autoList.add(url);
                                    }
                                }
                            }
                            while(cursor.moveToNext());

                            if (autoItems != null && !autoItems.isEmpty())
                            {
                                MainUtil.sortList(autoItems, new SortAuto());
                                autoList = new ArrayList<>();
                                for (AutoItem item : autoItems)
                                {
                                    if (item == null) continue;
                                    autoList.add(item.text);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                // 방문 기록
                if (backForwardList != null)
                {
                    int size = backForwardList.getSize();
                    size = Math.min(size, 20);
                    if (size > 0)
                    {
                        if (historyEnabled && rawItems == null)
                        {
                            rawItems = new ArrayList<>();
                        }
                        if (PrefZtwo.useAutoList && autoList == null)
                        {
                            autoList = new ArrayList<>();
                        }

                        for (int i = 0; i < size; i++)
                        {
                            if (cancelled)
                            {
                                rawItems = null;
                                autoList = null;
                                return null;
                            }

                            WebHistoryItem item = backForwardList.getItemAtIndex(i);
                            if (item == null) continue;
                            String url = item.getUrl();
                            if (rawItems != null)
                            {
                                WebSearchAdapter.SearchItem listItem = new WebSearchAdapter.SearchItem();
                                listItem.path = url;
                                listItem.title = item.getTitle();
                                rawItems.add(listItem);
                            }

                            if (autoList != null)
                            {
                                url = MainUtil.getAutoText(url, true);
                                if (!TextUtils.isEmpty(url) && !autoList.contains(url))
                                {
                                    autoList.add(url);
                                }
                            }
                        }
                    }
                }

                if (cancelled) return null;
            }

            // 북마크 웹 사이트
            if (includeAds || PrefZtwo.useAutoList)
            {
                String[] bwColumns = {"_id", "_isdir", "_path", "_title"};
                String query = "_secret=?";
                String[] args = {PrefSync.secretMode ? "1" : "0"};

                Cursor cursor = null;
                try
                {
                    SQLiteDatabase db = DbBookWeb.getInstance(activity.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookWeb_table", bwColumns, query, args, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int idIdx = cursor.getColumnIndex("_id");
                        int dirIdx = cursor.getColumnIndex("_isdir");
                        int urlIdx = cursor.getColumnIndex("_path");
                        int titleIdx = cursor.getColumnIndex("_title");

                        ArrayList<WebSearchAdapter.SearchItem> adsList = null;
                        if (includeAds)
                        {
                            adsList = new ArrayList<>();
                        }

                        if (PrefZtwo.useAutoList && autoList == null)
                        {
                            autoList = new ArrayList<>();
                        }

                        do
                        {
                            if (cancelled)
                            {
                                rawItems = null;
                                autoList = null;
                                cursor.close();
                                return null;
                            }

                            boolean isDir = cursor.getInt(dirIdx) == 1;
                            if (!isDir)
                            {
                                String url = cursor.getString(urlIdx);
                                if (adsList != null)
                                {
                                    WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                    item.type = 17;
                                    item.id = cursor.getLong(idIdx);
                                    item.path = url;
                                    item.title = cursor.getString(titleIdx);
                                    adsList.add(item);
                                }

                                if (autoList != null)
                                {
                                    url = MainUtil.getAutoText(url, true);
                                    if (!TextUtils.isEmpty(url) && !autoList.contains(url))
                                    {
                                        autoList.add(url);
                                    }
                                }
                            }
                        }
                        while(cursor.moveToNext());

                        if (adsList != null && !adsList.isEmpty())
                        {
                            if (rawItems == null || rawItems.isEmpty())
                            {
                                rawItems = adsList;
                            }
                            else
                            {
                                rawItems.addAll(0, adsList);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (cursor != null)
                {
                    cursor.close();
                }

                if (cancelled) return null;
            }

            // 즐겨찾기
            if (quickEnabled || PrefZtwo.useAutoList)
            {
                String[] bwColumns = {"_id", "_path", "_title"};
                String query = "_secret=?";
                String[] args = {PrefSync.secretMode ? "1" : "0"};

                Cursor cursor = null;
                try
                {
                    SQLiteDatabase db = DbBookQuick.getInstance(activity.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookQuick_table", bwColumns, query, args, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int idIdx = cursor.getColumnIndex("_id");
                        int urlIdx = cursor.getColumnIndex("_path");
                        int titleIdx = cursor.getColumnIndex("_title");

                        ArrayList<WebSearchAdapter.SearchItem> adsList = null;
                        if (quickEnabled)
                        {
                            adsList = new ArrayList<>();
                        }

                        if (PrefZtwo.useAutoList && autoList == null)
                        {
                            autoList = new ArrayList<>();
                        }

                        do
                        {
                            if (cancelled)
                            {
                                rawItems = null;
                                autoList = null;
                                cursor.close();
                                return null;
                            }

                            String url = cursor.getString(urlIdx);
                            if (adsList != null)
                            {
                                WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                item.type = 30;
                                item.id = cursor.getLong(idIdx);
                                item.path = url;
                                item.title = cursor.getString(titleIdx);
                                adsList.add(item);
                            }

                            if (autoList != null)
                            {
                                url = MainUtil.getAutoText(url, true);
                                if (!TextUtils.isEmpty(url) && !autoList.contains(url))
                                {
                                    autoList.add(url);
                                }
                            }
                        }
                        while(cursor.moveToNext());

                        if (adsList != null && !adsList.isEmpty())
                        {
                            if (rawItems == null || rawItems.isEmpty())
                            {
                                rawItems = adsList;
                            }
                            else
                            {
                                rawItems.addAll(0, adsList);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (cursor != null)
                {
                    cursor.close();
                }
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result)
        {
            if (activityRef == null) return;
            WebViewActivity activity = activityRef.get();
            if (activity == null) return;

            activity.searchTask = null;
            if (!activity.dialogShown) return;
            ArrayList items = rawItems;
            ArrayList autos = autoList;

            MyEditAuto addressEdit = activity.addressEdit;
            if (addressEdit == null) return;

            if (PrefZtwo.useAutoList)
            {
                addressEdit.setAutoList(autos);
            }

            activity.searchAdapter = new WebSearchAdapter(
                activity.context, items, activity.isShortcutPage, !activity.isMinimalMode(),
                false, new WebSearchAdapter.MenuListener()
            {
                @Override
                public void onMenuClick(View view, int pos)
                {
                    if (activity.isFinishing()) return;
                    if (activity.searchAdapter == null
                        || activity.addressEdit == null) return;

                    String url = activity.searchAdapter.getUrl(pos);
                    if (TextUtils.isEmpty(url)) return;

                    MainUtil.showAddressMenu(activity.context, view, url, true, false,
                        false, false, true, false, false,
                        new MenuAddress.MenuListener()
                        {
                            @Override
                            public void onSearchClick()
                            {
                                if (TextUtils.isEmpty(activity.currentUrl)
                                    && TextUtils.isEmpty(activity.pageUrl))
                                {
                                    removeSearch(pos);
                                    return;
                                }

                                String titleUrl = activity.currentUrl;
                                if (TextUtils.isEmpty(titleUrl))
                                {
                                    titleUrl = activity.pageUrl;
                                }

                                String searchTerm = activity.currentTitle;
                                if (TextUtils.isEmpty(searchTerm))
                                {
                                    searchTerm = activity.addressEdit.getText().toString();
                                }

                                searchTerm = searchTerm.trim();
                                if (URLUtil.isNetworkUrl(searchTerm))
                                {
                                    activity.loadUrlWithTitle(searchTerm, titleUrl);
                                }
                                else
                                {
                                    activity.searchWithTitle(searchTerm, titleUrl);
                                }

                                activity.hideSearchView(false, false);
                                removeSearch(pos);
                            }

                            @Override
                            public void onFolderClick()
                            {
                                removeSearch(pos);
                            }

                            @Override
                            public void onBookmarkClick()
                            {
                                removeSearch(pos);
                            }

                            @Override
                            public void onShareClick()
                            {
                                removeSearch(pos);
                            }

                            @Override
                            public void onRemoveClick()
                            {
                                removeSearch(pos);
                            }

                            @Override
                            public void onCacheClick()
                            {
                                removeSearch(pos);
                            }

                            private void removeSearch(int pos)
                            {
                                if (activity.searchAdapter == null) return;

                                if (!PrefWeb.closeOnMenu)
                                {
                                    activity.searchAdapter.removeItem(pos);
                                }
                                else
                                {
                                    activity.hideSearchView(false, true);
                                }
                            }
                        });
                }

                @Override
                public void onItemClick(View view, int pos)
                {
                    if (activity.isFinishing()) return;
                    if (activity.searchAdapter == null) return;

                    String titleUrl = activity.currentUrl;
                    if (TextUtils.isEmpty(titleUrl))
                    {
                        titleUrl = activity.pageUrl;
                    }
                    activity.hideSearchView(false, false);

                    String url = activity.searchAdapter.getUrl(pos);
                    if (!TextUtils.isEmpty(url))
                    {
                        activity.loadUrlWithTitle(url, titleUrl);
                        return;
                    }

                    int icon = activity.searchAdapter.getIcon(pos);
                    if (icon != 0)
                    {
                        switch (icon)
                        {
                            case 1:
                                activity.dialogShowHistory();
                                break;
                            case 2:
                                activity.dialogShowBookHistory();
                                break;
                            case 3:
                                activity.dialogShowBookmark();
                                break;
                            case 4:
                                activity.dialogShowWebOption();
                                break;
                        }
                    }
                }
            });
            activity.addressEdit.setAdapter(activity.searchAdapter);
        }

        @Override
        public final void onCancelled(Object result)
        {
            if (activityRef == null) return;
            WebViewActivity activity = activityRef.get();
            if (activity == null) return;

            activity.searchTask = null;
        }
    }

    public static class SortAuto implements Comparator
    {
        @Override
        public final int compare(Object o1, Object o2)
        {
            AutoItem item1 = (AutoItem) o1;
            AutoItem item2 = (AutoItem) o2;
            if (item1 == null && item2 == null) return 0;
            else if (item1 != null && item2 == null) return -1;
            else if (item1 == null) return 1;
            else if (item1.time > item2.time)
            {
                return -1;
            }
            else if (item1.time < item2.time)
            {
                return 1;
            }
            return 0;
        }
    }

    public static class AutoItem
    {
        public String text;
        public long time;
    }

    public class WebAppInterface
    {
        public String docHtml;

        @JavascriptInterface
        public void onAmpDet(final String url)
        {
            if (TextUtils.isEmpty(url)) return;
            int start = url.indexOf("sbamp:");
            if (start == -1) return;
            start += 6;
            if (start >= url.length()) return;
            int end = url.indexOf("\"", start);
            if (end <= start || end > url.length()) return;
            final String ampUrl = url.substring(start, end);
            if (!URLUtil.isNetworkUrl(ampUrl)) return;

            WebNestView view = nestView;
            if (view == null) return;
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if ((PrefZtwo.ampMode & 2) == 2)
                    {
                        openUrl(null, ampUrl, true, PrefTts.tabBackground);
                    }
                    else
                    {
                        loadUrlWithTitle(ampUrl, WebViewActivity.this.currentUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onBlobData(String fileName, String mime, String cookies,
                               String userAgent, String contentDisposition, String contentMime, String url)
        {
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url))
            {
                postPageTask(0L, 4, null, null, 0);
                return;
            }

            MainApp app = MainApp.getInstance(getApplicationContext());
            if (app == null)
            {
                MainUtil.showToast(context, R.string.down_fail);
                return;
            }

            MainUri.UriItem uriItem = new MainUri.UriItem();
            uriItem.cookies = cookies;
            uriItem.userAgent = userAgent;
            uriItem.contentDisposition = contentDisposition;
            uriItem.contentMime = contentMime;
            uriItem.url = url;
            app.downloadBlob(fileName, mime, uriItem, false);
        }

        @JavascriptInterface
        public void onDocHtml(String html)
        {
            if (TextUtils.isEmpty(html)) return;
            docHtml = html;
            WebNestView view = nestView;
            if (view == null) return;
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    final String viewTask = docHtml;
                    docHtml = null;
                    if (TextUtils.isEmpty(viewTask)) return;
                    if (nestView == null) return;

                    resetState();
                    nestView.loadDataWithBaseURL(currentUrl, viewTask, "text/html; charset=utf-8",
                        "UTF-8", currentUrl);
                }
            });
        }

        @JavascriptInterface
        public void onLongPressed(final String html)
        {
            hasLongPressImage = !TextUtils.isEmpty(html);

            // 이미지를 처리하지 않았는데, 동영상 재생 중이 아닌 경우 이미지 검색을 시도한다.
            if (!imageHandled && videoFrame == null)
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (imageHandled || videoFrame != null
                            || hasOpenDialog()) return;

                        String currentUrl = WebViewActivity.this.currentUrl;
                        String currentUrl2 = WebViewActivity.this.pageUrl;
                        String viewHtml = html;

                        String anchorImg = null;
                        if (!TextUtils.isEmpty(currentUrl2) && !TextUtils.isEmpty(viewHtml))
                        {
                            String fHost = "facebook.com";
                            if (currentUrl2.endsWith(fHost))
                            {
                                Document doc = null;
                                try
                                {
                                    doc = Jsoup.parse(viewHtml, currentUrl);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                if (doc != null)
                                {
                                    String imgUrl = null;
                                    try
                                    {
                                        Elements elements = doc.getAllElements();
                                        if (elements != null && elements.size() != 0)
                                        {
                                            for (Element element : elements)
                                            {
                                                if (element == null) continue;
                                                Attributes attArray = element.attributes();
                                                for (Attribute attr : attArray)
                                                {
                                                    if (attr == null) continue;
                                                    String attData = attr.getValue();
                                                    if (!TextUtils.isEmpty(attData) && attData.contains("http")
                                                        && attData.contains(".jpg"))
                                                    {
                                                        imgUrl = attData;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    if (!TextUtils.isEmpty(imgUrl))
                                    {
                                        if (!imgUrl.startsWith("http"))
                                        {
                                            boolean isSafe = true;
                                            int len = imgUrl.length();
                                            String quote = "\"";
                                            int start = imgUrl.indexOf("\"http");
                                            if (start == -1)
                                            {
                                                quote = "'";
                                                start = imgUrl.indexOf("'http");
                                            }

                                            if (start != -1)
                                            {
                                                int end = -1;
                                                if (start + 5 < len)
                                                {
                                                    end = imgUrl.indexOf(quote, start + 5);
                                                }

                                                if (end <= start + 1 || end > len)
                                                {
                                                    isSafe = false;
                                                }
                                                else
                                                {
                                                    imgUrl = imgUrl.substring(start + 1, end);
                                                }
                                            }

                                            if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http"))
                                            {
                                                isSafe = false;
                                            }
                                            if (!isSafe) imgUrl = null;
                                        }
                                        if (!TextUtils.isEmpty(imgUrl))
                                        {
                                            try
                                            {
                                                imgUrl = imgUrl.replace("\\/", "/");
                                                imgUrl = imgUrl.replace("\\", "%");
                                                imgUrl = imgUrl.replace(" ", "");
                                                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                                            }
                                            catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                            imgUrl = imgUrl.replace("amp;", "");
                                            anchorImg = imgUrl;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // 가장 처음 나타나는 이미지 링크를 선택한다.
                                String imgTag = "<img";
                                String srcTag = "src=\"";
                                String imgUrl = null;
                                String hostUrl = null;

                                String[] imgItems = viewHtml.split(imgTag);
                                if (imgItems != null && imgItems.length > 1)
                                {
                                    for (int i = 1; i < imgItems.length; i++)
                                    {
                                        String imgTmp = imgItems[i];
                                        if (TextUtils.isEmpty(imgTmp)) continue;
                                        int start = imgTmp.indexOf(srcTag);
                                        if (start == -1) continue;
                                        start += 5;
                                        if (start >= imgTmp.length()) continue;
                                        int end = imgTmp.indexOf("\"", start);
                                        if (end == -1 || end > imgTmp.length()) continue;
                                        String srcValue = imgTmp.substring(start, end);

                                        if (TextUtils.isEmpty(srcValue)) continue;
                                        srcValue = MainUtil.cleanUrl(srcValue);

                                        if (URLUtil.isNetworkUrl(srcValue))
                                        {
                                            String host = MainUtil.getHost(srcValue, true);
                                            if (TextUtils.isEmpty(host)) continue;

                                            srcValue = srcValue.replace("amp;", "");
                                            if (TextUtils.isEmpty(srcValue)) continue;

                                            imgUrl = srcValue;
                                            break;
                                        }
                                        else
                                        {
                                            if (TextUtils.isEmpty(hostUrl))
                                            {
                                                hostUrl = MainUtil.getBaseUrl(currentUrl, true);
                                            }

                                            srcValue = MainUtil.getFullUrl(srcValue, hostUrl);
                                            if (TextUtils.isEmpty(srcValue)) continue;

                                            srcValue = srcValue.replace("amp;", "");
                                            if (TextUtils.isEmpty(srcValue)) continue;

                                            imgUrl = srcValue;
                                            break;
                                        }
                                    }
                                }

                                anchorImg = imgUrl;
                            }
                        }

                        Handler handler = WebViewActivity.this.handler;
                        if (handler == null) return;
                        final String imgUrl = anchorImg;
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                imageHandled = true;
                                if (!TextUtils.isEmpty(imgUrl))
                                {
                                    handleLinkClick(WebViewActivity.this, anchorUrl, imgUrl, anchorTitle, true);
                                }
                                else if (!TextUtils.isEmpty(anchorUrl) || !TextUtils.isEmpty(anchorSrc))
                                {
                                    handleLinkClick(WebViewActivity.this, anchorUrl, anchorSrc, anchorTitle, true);
                                }
                            }
                        });
                    }
                }.start();
            }
        }
    }
}
