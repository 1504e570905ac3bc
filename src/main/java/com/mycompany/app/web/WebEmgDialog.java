package com.mycompany.app.web;

/**
 * The image grid for a page of the sites MainUtil.isEmgUrl names; their images are read from the
 * page loaded out of sight.
 */
public class WebEmgDialog extends WebGridDialog
{
    public static final int TYPE_EMG = 4;

    public WebEmgDialog(WebViewActivity activity, String url, boolean isFileUrl, WebImgListener listener)
    {
        super(activity, url, isFileUrl, false, TYPE_EMG, listener);
    }
}
