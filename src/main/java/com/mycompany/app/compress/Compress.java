/*
 * Decides from the extension alone whether a name is an archive or an extension is a video.
 * isArchive takes the text after the last dot of a full name, and inList drops one leading dot and
 * lower-cases before a linear scan of a fixed list.
 */
package com.mycompany.app.compress;

import android.text.TextUtils;

import java.util.Locale;

/**
 * File kinds told apart by their extension, with or without the dot and in any case.
 */
public class Compress
{
    private static final String[] ARCHIVE_EXTS = {
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "tbz2", "xz", "txz", "lzma", "cab", "iso", "alz", "egg"
    };

    private static final String[] VIDEO_EXTS = {
            "mp4", "m4v", "webm", "mkv", "3gp", "3g2", "avi", "mov", "wmv", "flv", "mpg", "mpeg", "ts", "m3u8"
    };

    public static boolean isArchive(String fileName)
    {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Example: "photos.tar.gz" gives "gz" and matches; "archive." and "README" give false;
        // ".zip" gives "zip" and matches.
        int index = fileName.lastIndexOf('.');
        if (index < 0 || index == fileName.length() - 1) {
            return false;
        }
        return isArchiveExt(fileName.substring(index + 1));
    }

    public static boolean isArchiveExt(String ext)
    {
        return inList(ext, ARCHIVE_EXTS);
    }

    public static boolean isVideoExt(String ext)
    {
        return inList(ext, VIDEO_EXTS);
    }

    private static boolean inList(String ext, String[] list)
    {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        // Only one leading dot is removed, so "..zip" matches nothing.
        String value = ext.startsWith(".") ? ext.substring(1) : ext;
        value = value.toLowerCase(Locale.US);
        for (String item : list) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
