// Stand-in for the Cast framework's SessionManager: a device can't be had here; keeps its listeners, and a session handed to startSession (nothing starts one by itself) is told to them and current until it ends.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager
{
    private final List<SessionManagerListener<Session>> mListeners = new ArrayList<>();
    private CastSession mSession;

    SessionManager()
    {
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("listener cannot be null");
        }
        synchronized (mListeners)
        {
            if (!mListeners.contains(listener))
            {
                mListeners.add(listener);
            }
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener)
    {
        synchronized (mListeners)
        {
            mListeners.remove(listener);
        }
    }

    public CastSession getCurrentCastSession()
    {
        return mSession;
    }

    // A session on a device reached elsewhere (a test's own): it is current from here and told to the listeners.
    public void startSession(CastSession session, String sessionId)
    {
        mSession = session;
        synchronized (mListeners)
        {
            for (SessionManagerListener<Session> listener : mListeners)
            {
                listener.onSessionStarted(session, sessionId);
            }
        }
    }

    // stopCasting is for the device's own player, of which there is none here.
    public void endCurrentSession(boolean stopCasting)
    {
        CastSession session = mSession;
        mSession = null;
        synchronized (mListeners)
        {
            for (SessionManagerListener<Session> listener : mListeners)
            {
                if (session != null)
                {
                    listener.onSessionEnded(session, 0);
                }
            }
        }
    }
}
