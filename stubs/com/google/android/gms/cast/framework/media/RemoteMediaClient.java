// Stand-in for the Cast framework's RemoteMediaClient: a device can't be had here; keeps the queue loaded into it as its media status.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

public class RemoteMediaClient
{
    private MediaStatus mMediaStatus;

    public synchronized void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData)
    {
        if (items == null || items.length == 0)
        {
            throw new IllegalArgumentException("items must not be null or empty.");
        }
        if (startIndex < 0 || startIndex >= items.length)
        {
            throw new IllegalArgumentException("Invalid startIndex: " + startIndex);
        }
        // Sets the status directly and returns nothing; the real call sends the queue to the
        // receiver and returns a PendingResult.
        mMediaStatus = new MediaStatus(items, startIndex, repeatMode, playPosition);
    }

    public synchronized MediaStatus getMediaStatus()
    {
        return mMediaStatus;
    }

    public abstract static class Callback
    {
        public void onStatusUpdated()
        {
        }

        public void onQueueStatusUpdated()
        {
        }

        public void onPreloadStatusUpdated()
        {
        }
    }
}
