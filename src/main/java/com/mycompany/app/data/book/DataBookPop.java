package com.mycompany.app.data.book;

import java.util.List;

/**
 * Sites allowed to open popups, read from the _path column of DbBookPop_table by the browser's
 * list task. A new list replaces the old one in one assignment.
 */
public class DataBookPop
{
    private static DataBookPop sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookPop getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookPop();
        }
        return sInstance;
    }

    public boolean isAllowed(String url, String pageUrl)
    {
        List<String> list = pathList;
        return BookMatch.contains(list, url) || BookMatch.contains(list, pageUrl);
    }
}
