/*
 * Creates the table of paths left out of automatic translation, one _path per row, in its own
 * database, and hands out one shared helper for it.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sites left out of automatic translation, one path per row (read into DataBookTrans.pathList).
 */
public class DbBookTrans extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookTrans_table";

    public static DbBookTrans instance;

    private DbBookTrans(Context context)
    {
        super(context, "DbBookTrans.db", null, 1);
    }

    /**
     * Double-checked locking gives one helper per process, built on the application context rather
     * than the caller's activity.
     */
    public static DbBookTrans getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookTrans.class)
            {
                if (instance == null)
                {
                    instance = new DbBookTrans(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version change drops every stored path and makes the empty table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
