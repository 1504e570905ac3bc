// Stand-in for the Cast framework's MediaStatus: a device can't be had here; holds the queue last loaded into the media client.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStatus
{
    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int REPEAT_MODE_REPEAT_ALL = 1;

    private final List<MediaQueueItem> mQueueItems;
    private final int mCurrentItemId;
    private final int mQueueRepeatMode;
    private final long mStreamPosition;

    // Items get the ids 1, 2, 3 ... in queue order; the item at startIndex is the current one.
    public MediaStatus(MediaQueueItem[] items, int startIndex, int repeatMode, long position)
    {
        mQueueItems = new ArrayList<>(Arrays.asList(items));
        for (int i = 0; i < items.length; i++)
        {
            items[i].setItemId(i + 1);
        }
        mCurrentItemId = items.length == 0 ? MediaQueueItem.INVALID_ITEM_ID : startIndex + 1;
        mQueueRepeatMode = repeatMode;
        mStreamPosition = position;
    }

    public List<MediaQueueItem> getQueueItems()
    {
        return mQueueItems;
    }

    public int getCurrentItemId()
    {
        return mCurrentItemId;
    }

    public int getQueueRepeatMode()
    {
        return mQueueRepeatMode;
    }

    public long getStreamPosition()
    {
        return mStreamPosition;
    }
}
