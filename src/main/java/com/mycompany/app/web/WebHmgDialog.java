package com.mycompany.app.web;

/**
 * The image grid for a page of the sites MainUtil.isHmgUrl names, without casting.
 */
public class WebHmgDialog extends WebGridDialog
{
    public static final int TYPE_HMG = 6;

    public WebHmgDialog(WebViewActivity activity, String url, boolean isFileUrl)
    {
        super(activity, url, isFileUrl, false, TYPE_HMG, null);
    }
}
