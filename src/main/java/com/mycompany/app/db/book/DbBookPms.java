/*
 * Keeps one row of permission bits per site path in its own database, reached through a single
 * lazily made helper. savePermission is the one writer here. It first tries to rewrite the row of
 * the path and adds a row only when no row was rewritten, so a path normally holds one row. Errors
 * are printed and swallowed, so callers get no sign of failure.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;

/**
 * Site permissions: for each path, the bits of the kinds allowed and of the kinds blocked
 * (2 camera, 4 audio, 8 location).
 */
public class DbBookPms extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookPms_table";

    public static DbBookPms instance;

    private DbBookPms(Context context)
    {
        super(context, "DbBookPms.db", null, 1);
    }

    /**
     * The application context is kept, so the shared helper does not hold on to the activity that
     * asked for it first.
     */
    public static DbBookPms getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookPms.class)
            {
                if (instance == null)
                {
                    instance = new DbBookPms(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT,"
                + " _allow INTEGER, _block INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version change drops the table with all saved bits and then makes it empty again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // Replaces the saved bits of the path.
    public static void savePermission(Context context, String path, int allow, int block)
    {
        if (context == null || TextUtils.isEmpty(path))
        {
            return;
        }
        try
        {
            SQLiteDatabase db = getInstance(context).getWritableDatabase();
            String[] args = {path};
            ContentValues values = new ContentValues();
            values.put("_allow", allow);
            values.put("_block", block);
            // The path is put in only for the insert, because the update already finds the row by
            // it. For example, saving allow 6 and block 0 for a new path updates nothing, returns
            // 0, and then inserts the path with 6 and 0.
            if (DbUtil.update(db, TABLE, values, "_path=?", args) == 0)
            {
                values.put("_path", path);
                DbUtil.insert(db, TABLE, values);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
