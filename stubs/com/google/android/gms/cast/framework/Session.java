// Stand-in for the Cast framework's Session: a device can't be had here, so no session ever connects.
package com.google.android.gms.cast.framework;

public abstract class Session
{
    public boolean isConnected()
    {
        // A session connects only to a device, and none can be reached.
        return false;
    }
}
