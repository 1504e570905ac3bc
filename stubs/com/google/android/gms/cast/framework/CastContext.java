// Stand-in for the Cast framework's CastContext: a device can't be had here; reports no devices and keeps its listeners.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import java.util.ArrayList;
import java.util.List;

public class CastContext
{
    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private static CastContext sInstance;

    private final SessionManager mSessionManager = new SessionManager();
    private final MediaRouteSelector mMergedSelector;
    private final List<CastStateListener> mStateListeners = new ArrayList<>();

    private CastContext()
    {
        // Only the bare Cast category is used; the real CastContext builds it with the receiver
        // application id from the app's CastOptions.
        mMergedSelector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build();
    }

    public static synchronized CastContext getSharedInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new CastContext();
        }
        return sInstance;
    }

    public SessionManager getSessionManager()
    {
        return mSessionManager;
    }

    public int getCastState()
    {
        // This is a fixed value, so registered listeners are never called; the real state changes
        // as devices appear and connect.
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public MediaRouteSelector getMergedSelector()
    {
        return mMergedSelector;
    }

    public void addCastStateListener(CastStateListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("listener cannot be null");
        }
        synchronized (mStateListeners)
        {
            if (!mStateListeners.contains(listener))
            {
                mStateListeners.add(listener);
            }
        }
    }

    public void removeCastStateListener(CastStateListener listener)
    {
        synchronized (mStateListeners)
        {
            mStateListeners.remove(listener);
        }
    }
}
