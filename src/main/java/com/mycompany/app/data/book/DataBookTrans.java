package com.mycompany.app.data.book;

import java.util.List;

/**
 * Sites that are not translated automatically, read from the _path column of DbBookTrans_table by
 * the browser's list task. A new list replaces the old one in one assignment.
 */
public class DataBookTrans
{
    private static DataBookTrans sInstance;

    public volatile List<String> pathList;

    public static synchronized DataBookTrans getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataBookTrans();
        }
        return sInstance;
    }
}
