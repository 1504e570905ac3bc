package com.mycompany.app.web;

import android.view.View;

/**
 * The out-of-sight page the image dialog DialogLoadEmg reads.
 */
public class WebEmgLoad extends WebLoadView
{
    public WebEmgLoad(WebViewActivity activity, View parent, String url)
    {
        super(activity, parent, url);
    }
}
