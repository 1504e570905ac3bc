package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;

/**
 * Site icons of the lists. An icon is kept in memory once read; on disk it is the file named by
 * its key in the "icon" folder of the app's files, one folder per icon mode.
 */
public class MainListLoader
{
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024)
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            return value.getByteCount();
        }
    };

    public static Bitmap getCachedIcon(String key, int mode)
    {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String cacheKey = mode + "/" + key;
        Bitmap bitmap = sCache.get(cacheKey);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        Context context = MainApp.getInstance(null);
        if (context == null) {
            return null;
        }
        File file = new File(new File(new File(context.getFilesDir(), "icon"), Integer.toString(mode)), key);
        if (!file.isFile()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            sCache.put(cacheKey, bitmap);
        }
        return bitmap;
    }
}
