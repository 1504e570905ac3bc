/*
 * Open helper for the download list. Each row holds the fetched address, the saved location, a
 * title, the bytes done, the total size, a status code and a waiting flag. The two path getters
 * share getColumn, which reads one text column of one row by id. updateStatus writes the running
 * or stopped state and any known byte counts, while checkFiles removes completed rows whose local
 * file is gone. Every method prints database errors and returns normally.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads: the address fetched (_path), the file it was saved to (_save), the bytes done of the
 * size, and the status (2 stopped, 3 complete; _rsv4 1 marks a stopped download that waits).
 */
public class DbBookDown extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookDown_table";

    public static DbBookDown instance;

    private DbBookDown(Context context)
    {
        super(context, "DbBookDown.db", null, 1);
    }

    public static DbBookDown getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookDown.class)
            {
                if (instance == null)
                {
                    instance = new DbBookDown(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT,"
                + " _save TEXT, _title TEXT, _done INTEGER, _size INTEGER, _status INTEGER,"
                + " _rsv4 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static String getDownPath(Context context, long id)
    {
        return getColumn(context, id, "_path");
    }

    public static String getSavePath(Context context, long id)
    {
        return getColumn(context, id, "_save");
    }

    /**
     * column always comes from one of the two getters as a fixed name. The method returns null for
     * a null context, an unknown id or any error.
     */
    private static String getColumn(Context context, long id, String column)
    {
        if (context == null)
        {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.queryById(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{column}, id);
            if (cursor != null && cursor.moveToFirst())
            {
                value = cursor.getString(cursor.getColumnIndex(column));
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
        return value;
    }

    /**
     * Marks the download stopped (status 2, not waiting) or running (status 1); the byte counts
     * are written when they are known (above 0).
     */
    public static void updateStatus(Context context, long id, long done, long size, boolean stop)
    {
        if (context == null)
        {
            return;
        }
        ContentValues values = new ContentValues();
        // Status 1 means running and 2 means stopped. Either way _rsv4 is reset to 0, so every
        // call clears the waiting mark.
        values.put("_status", stop ? 2 : 1);
        values.put("_rsv4", 0);
        // Counts of 0 or less leave the stored value unchanged. For example, done=0 and size=5000
        // write only _size=5000.
        if (done > 0L)
        {
            values.put("_done", done);
        }
        if (size > 0L)
        {
            values.put("_size", size);
        }
        try
        {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, "_id=?",
                    new String[]{Long.toString(id)});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Drops the complete downloads whose saved file is gone.
    public static void checkFiles(Context context)
    {
        if (context == null)
        {
            return;
        }
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            // Only rows with status 3 (complete) are checked. Stopped or running rows stay even
            // when their file is absent.
            cursor = DbUtil.query(db, TABLE, new String[]{"_id", "_save"}, "_status=?",
                    new String[]{"3"}, null);
            // Ids are collected during the scan and deleted afterwards, so no row is removed while
            // the cursor still walks the result.
            List<String> gone = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst())
            {
                int idIdx = cursor.getColumnIndex("_id");
                int saveIdx = cursor.getColumnIndex("_save");
                do
                {
                    String save = cursor.getString(saveIdx);
                    // Only plain file paths can be checked here; content uris are left alone.
                    if (!TextUtils.isEmpty(save) && save.startsWith("/") && !new File(save).exists())
                    {
                        gone.add(Long.toString(cursor.getLong(idIdx)));
                    }
                }
                while (cursor.moveToNext());
            }
            for (String id : gone)
            {
                // Each delete binds the id text read from the cursor, one statement per vanished
                // file.
                DbUtil.delete(db, TABLE, "_id=?", new String[]{id});
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cursor is closed on both the normal path and the error path. Deletes that ran before
        // an exception stay applied.
        if (cursor != null)
        {
            cursor.close();
        }
    }
}
