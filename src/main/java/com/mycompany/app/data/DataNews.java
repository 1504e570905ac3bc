package com.mycompany.app.data;

import com.mycompany.app.quick.QuickAdapter;

import java.util.List;

/**
 * The news list shown on the quick page, kept for the whole process so it survives the screen.
 * loadTime is when items last changed, in milliseconds; 0 while there is no list.
 */
public class DataNews
{
    private static DataNews sInstance;

    public List<QuickAdapter.QuickItem> items;
    public long loadTime;

    public static synchronized DataNews getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataNews();
        }
        return sInstance;
    }

    public synchronized void setItems(List<QuickAdapter.QuickItem> list)
    {
        items = list;
        loadTime = list == null ? 0L : System.currentTimeMillis();
    }
}
