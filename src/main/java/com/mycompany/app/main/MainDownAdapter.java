package com.mycompany.app.main;

/**
 * Rows of the page's download list.
 */
public class MainDownAdapter
{
    /**
     * One downloadable address of the page: its position in the page's list, its title and file
     * type, a thumbnail, and status 1 downloaded or 2 failed.
     */
    public static class DownListItem
    {
        public int index;
        public String title;
        public String fileExt;
        public String url;
        public String thumb;
        public int status;
        public boolean isCompress;
        public boolean isChecked;

        public DownListItem(int index, String title, String fileExt)
        {
            this.index = index;
            this.title = title;
            this.fileExt = fileExt;
        }
    }
}
