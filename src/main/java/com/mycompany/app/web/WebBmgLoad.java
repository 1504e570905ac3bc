package com.mycompany.app.web;

import android.view.View;

/**
 * The out-of-sight page the image dialog DialogLoadBmg reads.
 */
public class WebBmgLoad extends WebLoadView
{
    public WebBmgLoad(WebViewActivity activity, View parent, String url)
    {
        super(activity, parent, url);
    }
}
