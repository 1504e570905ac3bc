// Stand-in for the Cast framework's Session: a device can't be had here. The framework hands a session to the app only once it connected to a device, so one that exists is connected.
package com.google.android.gms.cast.framework;

public abstract class Session
{
    public boolean isConnected()
    {
        return true;
    }
}
