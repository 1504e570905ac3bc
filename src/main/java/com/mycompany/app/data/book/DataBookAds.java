package com.mycompany.app.data.book;

import java.util.List;

/**
 * Sites where ads are not blocked, read from the _path column of DbBookAds_table by the browser's
 * list task. A new list replaces the old one in one assignment.
 */
public class DataBookAds
{
    private static DataBookAds sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookAds getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookAds();
        }
        return sInstance;
    }

    public boolean isExcluded(String url, String pageUrl)
    {
        List<String> list = pathList;
        return BookMatch.contains(list, url) || BookMatch.contains(list, pageUrl);
    }
}
