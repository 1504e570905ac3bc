/*
 * Per process, records whether the ads SDK finished starting with at least one adapter ready.
 * loadAds starts the SDK unless a start is already in flight or has succeeded, and the completion
 * callback copies the outcome into mReady. release bumps a generation counter, so a callback from
 * a start begun before it is ignored and the next loadAds can start again. Every read and write of
 * the state holds the instance lock.
 */
package com.mycompany.app.data;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mycompany.app.main.MainApp;

import java.util.Map;

/**
 * Readiness of the ads SDK for the whole process. loadAds starts it once; an ad can be shown only
 * after an adapter reported READY, and release drops that state again.
 */
public class DataAds
{
    private static DataAds sInstance;

    private boolean mLoading;
    private boolean mReady;
    private int mGeneration;

    public static synchronized DataAds getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataAds();
        }
        return sInstance;
    }

    public synchronized void loadAds()
    {
        // After a start with no adapter READY, both flags are false, so the next call tries again.
        if (mLoading || mReady) {
            return;
        }
        // Without an application instance nothing starts, and mLoading stays false.
        Context context = MainApp.getInstance(null);
        if (context == null) {
            return;
        }
        mLoading = true;
        // Example: generation 0 is captured; release makes it 1; the late callback sees 0 != 1 and
        // returns, leaving the state as release set it.
        final int generation = mGeneration;
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {
                boolean ready = false;
                // One READY adapter is enough; a null status or map counts as not ready.
                Map<String, AdapterStatus> map = status == null ? null : status.getAdapterStatusMap();
                if (map != null) {
                    for (AdapterStatus adapter : map.values()) {
                        if (adapter != null && adapter.getInitializationState() == AdapterStatus.State.READY) {
                            ready = true;
                            break;
                        }
                    }
                }
                // The callback changes the state under the same lock as loadAds and release.
                synchronized (DataAds.this) {
                    if (generation != mGeneration) {
                        return;
                    }
                    mLoading = false;
                    mReady = ready;
                }
            }
        });
    }

    public synchronized boolean isReady()
    {
        return mReady;
    }

    public synchronized void release()
    {
        mGeneration++;
        mLoading = false;
        mReady = false;
    }
}
