package com.mycompany.app.web;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Holds the browser's tab record. The tab bar (WebTabBarAdapter) and the tab sub view
 * (WebTabSubAdapter) show lists of these items.
 */
public class WebTabAdapter
{
    /**
     * One tab. id is the stored tab id (DbBookTab), index the place of the tab in the flat tab
     * list. An item with children is a group in the tab bar; its children are the tabs of the
     * group, and each of them has grouped set.
     */
    public static class WebTabItem
    {
        public long id;
        public int index;
        public String url;
        public String title;
        public boolean isDesktop;
        public WebNestFrame frame;

        public long groupId;
        public String groupName;
        public int groupColor;
        public boolean grouped;
        public List<WebTabItem> children;

        // Thumbnail, last use and scroll position of the tab.
        public Bitmap image;
        public long time;
        public int scrollX;
        public int scrollY;
    }
}
