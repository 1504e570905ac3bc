// Stand-in for the Cast framework's MediaInfo: a device can't be had here; keeps the state the code sets and reads.
package com.google.android.gms.cast;

import java.util.List;

/**
 * Keeps only the content id, stream type, content type, metadata, duration and tracks set through
 * Builder; unlike the Cast SDK's MediaInfo, it overrides neither equals nor hashCode, so two infos
 * compare by identity.
 */
public class MediaInfo
{
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String mContentId;
    private final int mStreamType;
    private final String mContentType;
    private final MediaMetadata mMetadata;
    private final long mStreamDuration;
    private final List<MediaTrack> mMediaTracks;

    private MediaInfo(Builder builder)
    {
        mContentId = builder.mContentId;
        mStreamType = builder.mStreamType;
        mContentType = builder.mContentType;
        mMetadata = builder.mMetadata;
        mStreamDuration = builder.mStreamDuration;
        mMediaTracks = builder.mMediaTracks;
    }

    public String getContentId()
    {
        return mContentId;
    }

    public int getStreamType()
    {
        return mStreamType;
    }

    public String getContentType()
    {
        return mContentType;
    }

    public MediaMetadata getMetadata()
    {
        return mMetadata;
    }

    public long getStreamDuration()
    {
        return mStreamDuration;
    }

    public List<MediaTrack> getMediaTracks()
    {
        return mMediaTracks;
    }

    public static class Builder
    {
        private final String mContentId;
        private int mStreamType;
        private String mContentType;
        private MediaMetadata mMetadata;
        private long mStreamDuration;
        private List<MediaTrack> mMediaTracks;

        public Builder(String contentId)
        {
            if (contentId == null)
            {
                throw new IllegalArgumentException("contentId cannot be null");
            }
            mContentId = contentId;
        }

        public Builder setStreamType(int streamType)
        {
            mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType)
        {
            mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata)
        {
            mMetadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration)
        {
            mStreamDuration = duration;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> tracks)
        {
            mMediaTracks = tracks;
            return this;
        }

        public MediaInfo build()
        {
            return new MediaInfo(this);
        }
    }
}
