package com.mycompany.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

/**
 * The frame a native ad is shown in, inside the app's dialogs. load starts the ads SDK; the frame
 * stays empty and hidden while no ad has loaded (isLoaded). The listener hears onError when no ad
 * can be had; onLoaded and onClosed belong to an ad that has loaded and been closed.
 */
public class MyAdNative extends FrameLayout
{
    public interface AdNativeListener
    {
        void onLoaded();

        void onError();

        void onClosed();
    }

    private static final String TAG = "MyAdNative";

    private Handler mHandler;
    private AdNativeListener mListener;
    private boolean mLoaded;
    private boolean mLoading;

    public MyAdNative(Context context)
    {
        super(context);
        setVisibility(GONE);
    }

    public MyAdNative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    /**
     * The listener is called on the given handler's thread. A load while one runs, or after an ad
     * has loaded, does nothing.
     */
    public void load(Handler handler, AdNativeListener listener)
    {
        if (mLoading || mLoaded)
        {
            return;
        }
        mHandler = handler;
        mListener = listener;
        mLoading = true;
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {
                mLoading = false;
                final String reason = describe(status);
                Handler target = mHandler;
                if (target == null)
                {
                    return;
                }
                target.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AdNativeListener current = mListener;
                        if (current == null)
                        {
                            return;
                        }
                        // The SDK offers initialisation only, no ad request, so no ad can be
                        // shown and the frame stays hidden.
                        Log.i(TAG, "No native ad: " + reason);
                        current.onError();
                    }
                });
            }
        });
    }

    private static String describe(InitializationStatus status)
    {
        if (status == null)
        {
            return "no status";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, AdapterStatus> entry : status.getAdapterStatusMap().entrySet())
        {
            AdapterStatus adapter = entry.getValue();
            if (adapter == null)
            {
                continue;
            }
            if (sb.length() > 0)
            {
                sb.append("; ");
            }
            sb.append(adapter.getInitializationState()).append(' ').append(adapter.getDescription());
        }
        return sb.toString();
    }

    /**
     * Dark or light behind the ad, to match the dialog it sits in.
     */
    public void setDarkMode(boolean dark)
    {
        setBackgroundColor(dark ? 0xFF212121 : 0xFFFFFFFF);
    }

    /**
     * Takes the ad out of its dialog and forgets the listener.
     */
    public void release()
    {
        mListener = null;
        mHandler = null;
        mLoaded = false;
        mLoading = false;
        removeAllViews();
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
