// Stand-in for the Cast framework's MediaMetadata: a device can't be had here; keeps the values and images the code sets.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata
{
    public static final int MEDIA_TYPE_MOVIE = 1;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final int mMediaType;
    private final Map<String, String> mValues = new HashMap<>();
    private final List<WebImage> mImages = new ArrayList<>();

    public MediaMetadata(int mediaType)
    {
        mMediaType = mediaType;
    }

    public int getMediaType()
    {
        return mMediaType;
    }

    /**
     * This stub stores any key, while the Cast MediaMetadata.putString throws
     * IllegalArgumentException for an empty key or a predefined key that is not string-typed.
     */
    public void putString(String key, String value)
    {
        mValues.put(key, value);
    }

    public String getString(String key)
    {
        return mValues.get(key);
    }

    public void addImage(WebImage image)
    {
        mImages.add(image);
    }

    public List<WebImage> getImages()
    {
        return mImages;
    }
}
