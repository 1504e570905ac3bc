package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the image URLs of a page for the image dialogs. The page is read when it is asked for
 * and again each time its load completes; the listener hears every new list and the progress of
 * the page's load.
 */
public class WebLoadTask
{
    public interface LoadTaskListener
    {
        void onImagesLoaded(List<String> images);

        void onProgress(int progress);
    }

    private static final String IMAGE_SCRIPT = "(function(){var l=[];var a=document.images;"
            + "for(var i=0;i<a.length;i++){var s=a[i].currentSrc||a[i].src;if(s&&l.indexOf(s)<0)l.push(s);}"
            + "return JSON.stringify(l);})();";

    private static WebLoadTask sInstance;

    public WeakReference<WebNestView> mView;
    public LoadTaskListener mListener;
    public List<String> mImages = new ArrayList<>();
    public int mProgress;

    public static synchronized WebLoadTask getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new WebLoadTask();
        }
        return sInstance;
    }

    public void setListener(LoadTaskListener listener)
    {
        mListener = listener;
        if (listener != null && !mImages.isEmpty())
        {
            listener.onImagesLoaded(mImages);
        }
    }

    public List<String> getImages()
    {
        return mImages;
    }

    // Reads the images of view now, and again when its page finishes loading.
    public void requestImages(WebNestView view)
    {
        mView = new WeakReference<>(view);
        mImages = new ArrayList<>();
        readImages(view);
    }

    private void readImages(final WebNestView view)
    {
        if (view == null || view.isDestroyed)
        {
            return;
        }
        view.evaluateJavascript(IMAGE_SCRIPT, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String value)
            {
                List<String> list = parseList(value);
                if (list.isEmpty() || mView == null || mView.get() != view)
                {
                    return;
                }
                mImages = list;
                if (mListener != null)
                {
                    mListener.onImagesLoaded(list);
                }
            }
        });
    }

    // The JSON string the script returns, itself JSON quoted by evaluateJavascript.
    public static List<String> parseList(String value)
    {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value) || "null".equals(value))
        {
            return list;
        }
        try
        {
            String json = value;
            if (json.startsWith("\""))
            {
                json = new JSONArray("[" + json + "]").getString(0);
            }
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
            {
                String url = array.optString(i);
                if (URLUtil.isNetworkUrl(url) && !list.contains(url))
                {
                    list.add(url);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    // Load progress of the page being read; at 100 its images are read again.
    public void setProgress(int progress)
    {
        mProgress = progress;
        if (mListener != null)
        {
            mListener.onProgress(progress);
        }
        if (progress >= 100 && mView != null)
        {
            readImages(mView.get());
        }
    }

    public void release()
    {
        mView = null;
        mListener = null;
        mImages = new ArrayList<>();
        mProgress = 0;
    }
}
