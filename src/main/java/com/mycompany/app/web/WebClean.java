package com.mycompany.app.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The browser's content filter and data cleaner. The filter list (res/raw/clean_filter.txt) names
 * hosts whose requests are blocked and page elements that are hidden; clearing removes the web
 * storage, cookies and cache the pages left.
 */
public class WebClean
{
    public interface WebCleanListener
    {
        void onCleaned(boolean show, boolean reload);

        void onUrlChecked(String url, String script);
    }

    public static final int NOTI_ID = 2147483639;
    private static final String CHANNEL_ID = "web_clean";

    private static WebClean sInstance;

    public WebCleanListener listener;
    public boolean cleanFull;
    public int cleanType;
    public boolean isCanceled;
    public boolean isStarted;
    public boolean isWorking;

    // The element hiding script last made: for cacheHost, from cachePath, under the key cacheName.
    public String cacheHost;
    public String cachePath;
    public String cacheName;
    public String cacheItem;

    private final Set<String> mHosts = new HashSet<>();
    private final List<String> mRules = new ArrayList<>();
    private final Map<String, List<String>> mSiteRules = new HashMap<>();
    private volatile boolean mLoaded;

    public static synchronized WebClean getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new WebClean();
        }
        return sInstance;
    }

    //--------------------------------------------------------------------------------------------
    // Filter list

    // First load of the filter list; runs on a worker thread.
    public void loadList(Context context)
    {
        loadFilter(context, true, true);
        isWorking = false;
    }

    /**
     * Reads the filter list again. With clearCache the element script made for the last page is
     * dropped; with notify the listener hears that the current page may reload with it.
     */
    public void loadFilter(Context context, boolean clearCache, boolean notify)
    {
        if (context == null)
        {
            return;
        }
        Set<String> hosts = new HashSet<>();
        List<String> rules = new ArrayList<>();
        Map<String, List<String>> siteRules = new HashMap<>();
        InputStream input = null;
        try
        {
            input = context.getResources().openRawResource(R.raw.clean_filter);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#") && !line.startsWith("##"))
                {
                    continue;
                }
                int index = line.indexOf("##");
                if (index < 0)
                {
                    hosts.add(line.toLowerCase());
                }
                else if (index == 0)
                {
                    rules.add(line.substring(2));
                }
                else
                {
                    String host = line.substring(0, index).toLowerCase();
                    List<String> list = siteRules.get(host);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                        siteRules.put(host, list);
                    }
                    list.add(line.substring(index + 2));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        synchronized (this)
        {
            mHosts.clear();
            mHosts.addAll(hosts);
            mRules.clear();
            mRules.addAll(rules);
            mSiteRules.clear();
            mSiteRules.putAll(siteRules);
            mLoaded = true;
            if (clearCache)
            {
                clearAll();
            }
        }
        if (notify)
        {
            postCleaned(false, true);
        }
    }

    // The host or one of its parent domains is on the list.
    private synchronized boolean isBlockedHost(String host)
    {
        String name = host;
        while (!TextUtils.isEmpty(name))
        {
            if (mHosts.contains(name))
            {
                return true;
            }
            int dot = name.indexOf('.');
            if (dot < 0)
            {
                break;
            }
            name = name.substring(dot + 1);
        }
        return false;
    }

    private static String getHost(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        try
        {
            String host = Uri.parse(url).getHost();
            return host == null ? null : host.toLowerCase();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // Same site: one host ends with the other's last two labels.
    private static boolean isSameSite(String host, String pageHost)
    {
        String[] parts = pageHost.split("\\.");
        String site = parts.length >= 2 ? parts[parts.length - 2] + "." + parts[parts.length - 1] : pageHost;
        return host.equals(site) || host.endsWith("." + site);
    }

    private static WebResourceResponse emptyResponse()
    {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }

    /**
     * The answer for a request of a page: an empty response for a third-party request to a listed
     * host (level 2: to any third-party host), null to let it load. Nothing is blocked while the
     * page's blocking is paused or before the list is loaded.
     */
    public static WebResourceResponse filterRequest(WebView view, WebResourceRequest request, String currentUrl,
                                                    String pageUrl, String url, boolean paused, int level)
    {
        WebClean clean = getInstance();
        if (paused || !clean.mLoaded || request == null || request.isForMainFrame())
        {
            return null;
        }
        String host = getHost(url);
        String pageHost = getHost(TextUtils.isEmpty(pageUrl) ? currentUrl : pageUrl);
        if (host == null)
        {
            return null;
        }
        if (pageHost != null && isSameSite(host, pageHost))
        {
            return null;
        }
        if (level >= 2 || clean.isBlockedHost(host))
        {
            return emptyResponse();
        }
        return null;
    }

    // On a page excepted from filtering, a block level other than 0 still blocks listed hosts.
    public static WebResourceResponse blockRequest(WebResourceRequest request, String url, int level)
    {
        WebClean clean = getInstance();
        if (level == 0 || !clean.mLoaded || request == null || request.isForMainFrame())
        {
            return null;
        }
        String host = getHost(url);
        if (host != null && clean.isBlockedHost(host))
        {
            return emptyResponse();
        }
        return null;
    }

    /**
     * Makes the element hiding script for url and hands it to the listener, which runs it on the
     * page shown; without a listener it runs on view. Runs on a worker thread.
     */
    public static void cleanPage(final WebNestView view, String url)
    {
        final WebClean clean = getInstance();
        if (view == null || TextUtils.isEmpty(url) || !clean.mLoaded || clean.cleanType == 0)
        {
            return;
        }
        String host = getHost(url);
        if (host == null)
        {
            return;
        }
        final String key = MainUtil.getUrlKey(url);
        String script;
        synchronized (clean)
        {
            if (host.equals(clean.cacheHost) && clean.cacheItem != null)
            {
                script = clean.cacheItem;
            }
            else
            {
                script = clean.makeScript(host);
                clean.cacheHost = host;
                clean.cachePath = url;
                clean.cacheName = key;
                clean.cacheItem = script;
            }
        }
        if (TextUtils.isEmpty(script))
        {
            return;
        }
        final String run = script;
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (view.isDestroyed)
                {
                    return;
                }
                WebCleanListener listener = clean.listener;
                if (listener != null)
                {
                    listener.onUrlChecked(key, run);
                }
                else
                {
                    view.evaluateJavascript(run, null);
                }
            }
        });
    }

    // A style element that hides the rules of host, and of every site when cleanFull is on.
    private String makeScript(String host)
    {
        List<String> selectors = new ArrayList<>();
        if (cleanFull)
        {
            selectors.addAll(mRules);
        }
        for (Map.Entry<String, List<String>> entry : mSiteRules.entrySet())
        {
            String site = entry.getKey();
            if (host.equals(site) || host.endsWith("." + site))
            {
                selectors.addAll(entry.getValue());
            }
        }
        if (selectors.isEmpty())
        {
            return null;
        }
        String css = TextUtils.join(",", selectors).replace("\\", "\\\\").replace("'", "\\'")
                + "{display:none!important;}";
        return "(function(){if(!document.head||document.getElementById('sb_clean'))return;"
                + "var s=document.createElement('style');s.id='sb_clean';s.textContent='" + css + "';"
                + "document.head.appendChild(s);})();";
    }

    // An image source that cannot be opened or saved as a link.
    public static boolean isInvalidSrc(String src)
    {
        if (TextUtils.isEmpty(src))
        {
            return true;
        }
        String lower = src.trim().toLowerCase();
        return lower.startsWith("data:") || lower.startsWith("blob:") || lower.startsWith("javascript:")
                || lower.startsWith("about:");
    }

    //--------------------------------------------------------------------------------------------
    // Clearing

    /**
     * Removes what the pages stored: web storage and cache always, cookies too with clearData.
     * With show a notification stands while it runs. The listener hears the end on the UI thread.
     */
    public void cleanData(Context context, boolean clearData, boolean show)
    {
        if (context == null)
        {
            return;
        }
        isCanceled = false;
        isWorking = true;
        if (show)
        {
            showNoti(context);
        }
        try
        {
            WebStorage.getInstance().deleteAllData();
            if (clearData)
            {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
            deleteFiles(context.getCacheDir());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        isWorking = false;
        if (!isCanceled)
        {
            postCleaned(show, clearData);
        }
    }

    private void deleteFiles(File dir)
    {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (isCanceled)
            {
                return;
            }
            if (file.isDirectory())
            {
                deleteFiles(file);
            }
            file.delete();
        }
    }

    private void showNoti(Context context)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
        {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.web_clean_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_delete)
                .setContentTitle(context.getString(R.string.web_clean_running))
                .setOngoing(true);
        manager.notify(NOTI_ID, builder.build());
    }

    private void postCleaned(final boolean show, final boolean reload)
    {
        final WebCleanListener target = listener;
        if (target == null)
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                target.onCleaned(show, reload);
            }
        });
    }

    // Forgets what was worked out for the pages of the session.
    public synchronized void clearAll()
    {
        cacheHost = null;
        cachePath = null;
        cacheName = null;
        cacheItem = null;
    }

    // The browser is closing while a clean runs: it stops and reports nothing.
    public void cleanUp()
    {
        isCanceled = true;
        listener = null;
    }
}
