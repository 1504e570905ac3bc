package com.mycompany.app.main;

/**
 * Items shared by the lists: a saved page or link (url, path), a saved login (userName,
 * password), the site permissions (allowFlags, blockFlags) and the end of a link parsed from
 * HTML (endIndex).
 */
public class MainItem
{
    public static class ChildItem
    {
        public String url;
        public String path;
        public String userName;
        public String password;
        // Bits: 2 camera, 4 audio, 8 location.
        public int allowFlags;
        public int blockFlags;
        public int endIndex;
    }
}
