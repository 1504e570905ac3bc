// Stand-in for the ads SDK's MobileAds: no ad network here; initialising reports its one adapter not ready, and no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds
{
    private static final String ADAPTER_NAME = "com.google.android.gms.ads.MobileAds";

    private MobileAds()
    {
    }

    // The listener is called on the main thread, as callers update views from it.
    public static void initialize(Context context, final OnInitializationCompleteListener listener)
    {
        Map<String, AdapterStatus> map = new HashMap<>();
        map.put(ADAPTER_NAME, new AdapterStatus(AdapterStatus.State.NOT_READY, "No ad network can be reached."));
        final InitializationStatus status = new InitializationStatus(map);
        if (listener == null)
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onInitializationComplete(status);
            }
        });
    }
}
