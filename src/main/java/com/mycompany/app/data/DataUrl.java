package com.mycompany.app.data;

import java.util.List;

/**
 * The page and image addresses handed from the browser to the image screens.
 */
public class DataUrl
{
    private static DataUrl sInstance;

    public String pageUrl;
    public String imageUrl;
    public List<String> imageList;

    public static synchronized DataUrl getInstance()
    {
        if (sInstance == null) {
            sInstance = new DataUrl();
        }
        return sInstance;
    }
}
