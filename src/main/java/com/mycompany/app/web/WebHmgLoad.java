package com.mycompany.app.web;

import android.view.View;

/**
 * The out-of-sight page the image dialog DialogLoadHmg reads.
 */
public class WebHmgLoad extends WebLoadView
{
    public WebHmgLoad(WebViewActivity activity, View parent, String url)
    {
        super(activity, parent, url);
    }
}
