package com.mycompany.app.data;

import java.util.List;

/**
 * The archive entries handed from the browser to the screen that shows them, held until clear().
 */
public class DataCmp
{
    private static DataCmp sInstance;

    public List<String> mPaths;

    public static synchronized DataCmp getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataCmp();
        }
        return sInstance;
    }

    public synchronized void clear()
    {
        mPaths = null;
    }
}
