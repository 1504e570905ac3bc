package com.mycompany.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mycompany.app.web.WebViewActivity;

/**
 * Starts the ads SDK for the browser screen; the listener hears when it is ready.
 */
public class AdsUtil
{
    public static void initialize(WebViewActivity activity, OnInitializationCompleteListener listener)
    {
        if (activity == null) {
            return;
        }
        MobileAds.initialize(activity.getApplicationContext(), listener);
    }
}
