// Stand-in for the Cast framework's MediaQueueItem: a device can't be had here; holds a media and the id the queue gives it.
package com.google.android.gms.cast;

public class MediaQueueItem
{
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo mMedia;
    private int mItemId;

    private MediaQueueItem(MediaInfo media, int itemId)
    {
        mMedia = media;
        mItemId = itemId;
    }

    public MediaInfo getMedia()
    {
        return mMedia;
    }

    public int getItemId()
    {
        return mItemId;
    }

    // The queue numbers its items when they are loaded.
    void setItemId(int itemId)
    {
        mItemId = itemId;
    }

    public static class Builder
    {
        private final MediaInfo mMedia;
        private int mItemId = INVALID_ITEM_ID;

        public Builder(MediaInfo media)
        {
            if (media == null)
            {
                throw new IllegalArgumentException("media cannot be null");
            }
            mMedia = media;
        }

        public Builder clearItemId()
        {
            mItemId = INVALID_ITEM_ID;
            return this;
        }

        public MediaQueueItem build()
        {
            return new MediaQueueItem(mMedia, mItemId);
        }
    }
}
