// Stand-in for the Cast framework's CastSession: a device can't be had here; holds the media client of its session.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session
{
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient()
    {
        return mRemoteMediaClient;
    }
}
