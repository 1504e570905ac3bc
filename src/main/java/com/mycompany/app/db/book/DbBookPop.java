/*
 * Creates the table of pop-up site paths, one _path per row, in its own database, and hands out
 * one shared helper for it.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sites allowed to open popups, one path per row (read into DataBookPop.pathList).
 */
public class DbBookPop extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookPop_table";

    public static DbBookPop instance;

    private DbBookPop(Context context)
    {
        super(context, "DbBookPop.db", null, 1);
    }

    /**
     * Double-checked locking makes one helper for the process, built on the application context.
     */
    public static DbBookPop getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookPop.class)
            {
                if (instance == null)
                {
                    instance = new DbBookPop(context.getApplicationContext());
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
        // A version change drops every stored site, then makes the empty table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
