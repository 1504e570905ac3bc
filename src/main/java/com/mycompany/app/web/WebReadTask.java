package com.mycompany.app.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.soulbrowses.R;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader view: takes the text of a page (its HTML handed in with setHtml, or fetched from url)
 * and makes a plain page of its title, headings and paragraphs.
 */
public class WebReadTask
{
    public interface WebReadListener
    {
        void onReadDone(String url, String title, String html, List<MainReadAdapter.ReadItem> items);

        void onReadFail();

        void onReadStatus(String status);
    }

    private static final long WAIT_HTML = 3000L;

    public Context mContext;
    public boolean mWithImages;
    public boolean mFetch;
    public WebReadListener mListener;
    public Handler mHandler;
    public Thread mThread;
    public volatile boolean mCancelled;

    public String url;
    public String title;
    public volatile String content;

    /**
     * withImages keeps the page's pictures in the reader page; fetch loads url even when the page's
     * HTML is handed in.
     */
    public WebReadTask(Context context, boolean withImages, boolean fetch, WebReadListener listener)
    {
        mContext = context;
        mWithImages = withImages;
        mFetch = fetch;
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    // The page's HTML as evaluateJavascript returns it (a JSON string) or as it is.
    public void setHtml(String html)
    {
        String value = html;
        if (!TextUtils.isEmpty(value) && value.startsWith("\""))
        {
            try
            {
                value = new JSONArray("[" + value + "]").getString(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        synchronized (this)
        {
            content = value;
            notifyAll();
        }
    }

    public void start()
    {
        if (mThread != null)
        {
            return;
        }
        mThread = new Thread()
        {
            @Override
            public void run()
            {
                readPage();
            }
        };
        mThread.start();
    }

    public void cancelTask()
    {
        mCancelled = true;
        mListener = null;
        synchronized (this)
        {
            notifyAll();
        }
    }

    private void readPage()
    {
        postStatus(mContext.getString(R.string.loading));
        String html = mFetch ? null : waitHtml();
        Document doc = null;
        try
        {
            if (!TextUtils.isEmpty(html))
            {
                doc = Jsoup.parse(html, url != null ? url : "");
            }
            else if (URLUtil.isNetworkUrl(url))
            {
                doc = Jsoup.connect(url).timeout(15000).get();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (mCancelled)
        {
            return;
        }
        final List<MainReadAdapter.ReadItem> items = new ArrayList<>();
        final String readTitle = doc != null && TextUtils.isEmpty(title) ? doc.title() : title;
        final String page = doc != null ? makePage(doc, readTitle, items) : null;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                WebReadListener listener = mListener;
                if (mCancelled || listener == null)
                {
                    return;
                }
                if (page == null || items.isEmpty())
                {
                    listener.onReadFail();
                }
                else
                {
                    listener.onReadDone(url, readTitle, page, items);
                }
            }
        });
    }

    private synchronized String waitHtml()
    {
        long end = System.currentTimeMillis() + WAIT_HTML;
        while (content == null && !mCancelled)
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
            {
                break;
            }
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        return content;
    }

    private void postStatus(final String status)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null && !mCancelled)
                {
                    mListener.onReadStatus(status);
                }
            }
        });
    }

    // The reader page, and each block of text as an item.
    private String makePage(Document doc, String readTitle, List<MainReadAdapter.ReadItem> items)
    {
        Element root = doc.selectFirst("article");
        if (root == null)
        {
            root = doc.selectFirst("main");
        }
        if (root == null)
        {
            root = doc.body();
        }
        if (root == null)
        {
            return null;
        }
        boolean dark = MainApp.darkMode;
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>");
        builder.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\"/>");
        builder.append("<title>").append(TextUtils.htmlEncode(readTitle == null ? "" : readTitle)).append("</title>");
        builder.append("<style>body{padding:0 16px;font-size:18px;line-height:1.6;word-wrap:break-word;");
        builder.append(dark ? "background:#212121;color:#fff;}" : "background:#fff;color:#000;}");
        builder.append("img{max-width:100%;height:auto;}</style></head><body>");
        if (!TextUtils.isEmpty(readTitle))
        {
            builder.append("<h1>").append(TextUtils.htmlEncode(readTitle)).append("</h1>");
        }
        Elements blocks = root.select(mWithImages ? "h1,h2,h3,p,li,blockquote,pre,img" : "h1,h2,h3,p,li,blockquote,pre");
        for (Element block : blocks)
        {
            if ("img".equals(block.tagName()))
            {
                String src = block.absUrl("src");
                if (URLUtil.isNetworkUrl(src))
                {
                    builder.append("<p><img src=\"").append(TextUtils.htmlEncode(src)).append("\"/></p>");
                }
                continue;
            }
            boolean nested = false;
            for (Element parent = block.parent(); parent != null && parent != root; parent = parent.parent())
            {
                if (parent.tagName().matches("h[1-3]|p|li|blockquote|pre"))
                {
                    nested = true;
                    break;
                }
            }
            if (nested)
            {
                continue;
            }
            String text = block.text().trim();
            if (text.isEmpty() || text.equals(readTitle))
            {
                continue;
            }
            String tag = block.tagName().startsWith("h") ? block.tagName() : "p";
            builder.append('<').append(tag).append('>').append(TextUtils.htmlEncode(text))
                    .append("</").append(tag).append('>');
            MainReadAdapter.ReadItem item = new MainReadAdapter.ReadItem();
            item.text = text;
            items.add(item);
        }
        builder.append("</body></html>");
        return builder.toString();
    }
}
