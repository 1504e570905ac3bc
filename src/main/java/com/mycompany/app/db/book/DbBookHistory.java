/*
 * Open helper for browsing history, where the secret flag plus the url pick a row, so normal and
 * secret browsing keep separate entries. addHistory upserts a page by selecting first, then
 * updating or inserting, and reads the mode from PrefSync.secretMode when it runs. deleteAll
 * clears one mode, and deleteOld removes rows by last-visit time using PrefWeb.historyDays. Errors
 * are printed and dropped.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;

/**
 * Visited pages, one row per url and mode: title, favicon and the time of the last visit.
 */
public class DbBookHistory extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookHistory_table";

    public static DbBookHistory instance;

    private DbBookHistory(Context context)
    {
        super(context, "DbBookHistory.db", null, 1);
    }

    public static DbBookHistory getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookHistory.class)
            {
                if (instance == null)
                {
                    instance = new DbBookHistory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _secret INTEGER,"
                + " _path TEXT, _title TEXT, _icon BLOB, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records the page in the current mode. A visit also moves the page's time to now; otherwise
     * only its title and icon are refreshed.
     */
    public static void addHistory(Context context, String url, String title, Bitmap icon, boolean visit)
    {
        if (context == null || TextUtils.isEmpty(url))
        {
            return;
        }
        boolean isSecret = PrefSync.secretMode;
        String secret = isSecret ? "1" : "0";
        long now = System.currentTimeMillis();
        // Only a non-empty title, an icon that encodes and, on a visit, the time are added, so a
        // refresh never blanks stored values with empty ones.
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(title))
        {
            values.put("_title", title);
        }
        byte[] bytes = DbUtil.getBytes(icon);
        if (bytes != null)
        {
            values.put("_icon", bytes);
        }
        if (visit)
        {
            values.put("_time", now);
        }
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            String[] args = {secret, url};
            // Only _id is fetched, since the cursor is used just to learn whether a row exists.
            cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_secret=? AND _path=?", args, null);
            boolean exists = cursor != null && cursor.moveToFirst();
            if (exists)
            {
                // A non-visit call with no title and no icon leaves nothing to write, so the
                // update is skipped; SQLiteDatabase.update rejects empty values.
                if (values.size() > 0)
                {
                    // The update uses the same mode and url arguments as the lookup, so it touches
                    // every row matching both.
                    DbUtil.update(db, TABLE, values, "_secret=? AND _path=?", args);
                }
            }
            else
            {
                values.put("_secret", isSecret ? 1 : 0);
                values.put("_path", url);
                // A new row always gets a time, even when visit is false, so deleteOld can age it.
                values.put("_time", now);
                DbUtil.insert(db, TABLE, values);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    public static void deleteAll(Context context, boolean secret)
    {
        if (context == null)
        {
            return;
        }
        try
        {
            // Only the chosen mode's rows go; the other mode's history stays.
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_secret=?",
                    new String[]{secret ? "1" : "0"});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Drops the pages last visited more than PrefWeb.historyDays days ago (-1 keeps them all).
    public static void deleteOld(Context context)
    {
        if (context == null || PrefWeb.historyDays < 0)
        {
            return;
        }
        // 7 days gives a cutoff of now minus 604800000 ms. A value of 0 puts the cutoff at now,
        // dropping every row with an earlier time. The long literal keeps the product from
        // overflowing int.
        long minTime = System.currentTimeMillis() - PrefWeb.historyDays * 86400000L;
        try
        {
            // The selection does not test _secret, so rows of both modes are aged together.
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, "_time<?",
                    new String[]{Long.toString(minTime)});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
