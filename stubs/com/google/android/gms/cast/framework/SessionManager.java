// Stand-in for the Cast framework's SessionManager: a device can't be had here; keeps its listeners and has no current session.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager
{
    private final List<SessionManagerListener<Session>> mListeners = new ArrayList<>();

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
        // No device can be reached, so no session is ever started.
        return null;
    }
}
