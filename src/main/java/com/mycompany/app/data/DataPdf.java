package com.mycompany.app.data;

import java.util.List;

/**
 * The PDF pages handed from the browser to the screen that shows them, held until clear().
 */
public class DataPdf
{
    private static DataPdf sInstance;

    public List<String> mPaths;

    public static synchronized DataPdf getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataPdf();
        }
        return sInstance;
    }

    public synchronized void clear()
    {
        mPaths = null;
    }
}
