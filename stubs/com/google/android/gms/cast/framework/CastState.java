// Stand-in for the Cast framework's CastState: a device can't be had here; the states a cast context reports.
package com.google.android.gms.cast.framework;

public final class CastState
{
    public static final int NO_DEVICES_AVAILABLE = 1;

    private CastState()
    {
    }
}
