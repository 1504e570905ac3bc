// Stand-in for the Cast framework's CastStateListener: a device can't be had here; told when the cast state changes.
package com.google.android.gms.cast.framework;

public interface CastStateListener
{
    void onCastStateChanged(int state);
}
