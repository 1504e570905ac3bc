package com.mycompany.app.dialog;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Gathers the images of a page that MainUtil.isHmgUrl picks, from the web view that loads it.
 */
public class DialogLoadHmg extends DialogLoadImg
{
    public DialogLoadHmg(Activity activity, WebView view, String url, boolean fromFile, boolean direct,
                         LoadImgListener listener)
    {
        super(activity, view, url, fromFile, direct, listener);
    }
}
