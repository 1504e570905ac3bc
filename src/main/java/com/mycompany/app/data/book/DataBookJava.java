package com.mycompany.app.data.book;

import java.util.List;

/**
 * Sites where JavaScript is turned off, read from the _path column of DbBookJava_table by the
 * browser's list task. A new list replaces the old one in one assignment.
 */
public class DataBookJava
{
    private static DataBookJava sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookJava getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookJava();
        }
        return sInstance;
    }
}
