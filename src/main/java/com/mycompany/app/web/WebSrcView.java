package com.mycompany.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The view of the page source dialog (DialogViewSrc): a web view that can be zoomed and takes the
 * dialog's night mode script.
 */
public class WebSrcView extends WebView
{
    public WebSrcView(Context context)
    {
        super(context);
        initView();
    }

    public WebSrcView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        setHorizontalScrollBarEnabled(true);
    }
}
