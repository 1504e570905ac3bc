package com.mycompany.app.data;

import java.util.List;

/**
 * The album images handed from the browser to the screen that shows them, held until clear().
 */
public class DataAlbum
{
    private static DataAlbum sInstance;

    public List<String> mPaths;

    public static synchronized DataAlbum getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataAlbum();
        }
        return sInstance;
    }

    public synchronized void clear()
    {
        mPaths = null;
    }
}
