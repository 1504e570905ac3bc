package com.mycompany.app.data.book;

import java.util.List;

/**
 * Sites where the swipe gestures are off, read from the _path column of DbBookGesture_table by the
 * browser's list task. A new list replaces the old one in one assignment.
 */
public class DataBookGesture
{
    private static DataBookGesture sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookGesture getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookGesture();
        }
        return sInstance;
    }

    public boolean hasGesture(String url, String pageUrl)
    {
        List<String> list = pathList;
        return BookMatch.contains(list, url) || BookMatch.contains(list, pageUrl);
    }
}
