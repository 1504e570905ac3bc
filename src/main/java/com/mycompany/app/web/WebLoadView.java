/*
 * Builds a hidden WebNestView with JavaScript and DOM storage on, and routes its page events to
 * the shared WebLoadTask: each page start points the task at this view and clears its list, and
 * each progress step reports to it, so at 100 the images are read again.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page out of sight for an image dialog: the page's view stands invisible in the browser's
 * layout, and WebLoadTask reads its images as it loads.
 */
public class WebLoadView
{
    public WebViewActivity mActivity;
    public ViewGroup mParent;
    public WebNestView webView;
    public String mUrl;

    public WebLoadView(WebViewActivity activity, View parent, String url)
    {
        mActivity = activity;
        // A parent that is not a ViewGroup leaves the view unattached; it still loads, but nothing
        // adds or removes it.
        mParent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        mUrl = url;
        webView = new WebNestView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                WebLoadTask.getInstance().requestImages(webView);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Reports 100 even when the chrome client's last progress was lower, so the final
                // image read always happens.
                WebLoadTask.getInstance().setProgress(100);
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                WebLoadTask.getInstance().setProgress(progress);
            }
        });
        if (mParent != null)
        {
            // One pixel, behind everything: the page lays out without being seen.
            mParent.addView(webView, 0, new ViewGroup.LayoutParams(1, 1));
        }
        // Done before loadUrl, so the task already targets this view when the first callbacks
        // arrive.
        WebLoadTask.getInstance().requestImages(webView);
        webView.loadUrl(url);
    }

    public void release()
    {
        if (webView == null)
        {
            return;
        }
        webView.stopLoading();
        if (mParent != null)
        {
            mParent.removeView(webView);
        }
        // The view is detached from the layout before destroy; a second release returns early on
        // the null webView.
        webView.destroy();
        webView = null;
        mParent = null;
        mActivity = null;
    }
}
