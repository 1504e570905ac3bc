/*
 * Keeps bookmarks and bookmark folders of both modes in one table and answers lookups by url for
 * the mode in PrefSync.secretMode. isBookmarked reads on the calling thread, while setIcon writes
 * the icon bytes on a new thread. Folder rows are left out of both, since each filters on
 * _isdir=0. A url bookmarked several times in one mode counts once for the lookup, and all of its
 * rows take the icon.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;

/**
 * Bookmarks of web sites and their folders (_isdir 1), each under a parent folder (_parent, 0 for
 * the top), kept apart for secret mode.
 */
public class DbBookWeb extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookWeb_table";

    public static DbBookWeb instance;

    public interface IconListener
    {
        void onResult(boolean success);
    }

    private DbBookWeb(Context context)
    {
        super(context, "DbBookWeb.db", null, 1);
    }

    /**
     * One helper is shared by the process, made on the application context.
     */
    public static DbBookWeb getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookWeb.class)
            {
                if (instance == null)
                {
                    instance = new DbBookWeb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _secret INTEGER,"
                + " _isdir INTEGER DEFAULT 0, _parent INTEGER DEFAULT 0, _order INTEGER, _path TEXT,"
                + " _title TEXT, _icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version change drops all bookmarks and folders.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // Whether the url is bookmarked in the current mode.
    public static boolean isBookmarked(Context context, String url)
    {
        if (context == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        boolean found = false;
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE, new String[]{"_id"},
                    "_secret=? AND _isdir=0 AND _path=?", new String[]{PrefSync.secretMode ? "1" : "0", url},
                    null);
            found = cursor != null && cursor.moveToFirst();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cursor is closed after the catch, so it is freed even when the query throws.
        if (cursor != null)
        {
            cursor.close();
        }
        return found;
    }

    /**
     * Stores the icon with the bookmarks of the url in the current mode, on a background thread;
     * the listener hears on the main thread whether a bookmark took it.
     */
    public static void setIcon(final Context context, final String url, final Bitmap icon,
            final IconListener listener)
    {
        // The bytes and the mode are taken on the calling thread before the thread starts, so a
        // mode change in the meantime does not move the icon to the other mode's bookmarks.
        final byte[] bytes = DbUtil.getBytes(icon);
        final String secret = PrefSync.secretMode ? "1" : "0";
        new Thread()
        {
            @Override
            public void run()
            {
                boolean success = false;
                // A null context, an empty url or an icon that gives no bytes skips the write, and
                // the listener hears false.
                if (context != null && !TextUtils.isEmpty(url) && bytes != null)
                {
                    try
                    {
                        ContentValues values = new ContentValues();
                        values.put("_icon", bytes);
                        success = DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values,
                                "_secret=? AND _isdir=0 AND _path=?", new String[]{secret, url}) > 0;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (listener == null)
                {
                    // With no listener, nothing is posted to the main thread.
                    return;
                }
                final boolean result = success;
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onResult(result);
                    }
                });
            }
        }.start();
    }
}
