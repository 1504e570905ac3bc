/*
 * Open helper for filter lists. Each row holds a list address and a _use flag, where 1 marks a
 * list in use. There is one lazily created instance per process, bound to the application context.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Filter lists: the address of each list and whether it is in use (_use 1).
 */
public class DbBookFilter extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookFilter_table";

    public static DbBookFilter instance;

    private DbBookFilter(Context context)
    {
        super(context, "DbBookFilter.db", null, 1);
    }

    public static DbBookFilter getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookFilter.class)
            {
                if (instance == null)
                {
                    instance = new DbBookFilter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _path TEXT,"
                + " _use INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A version change drops every list and its in-use flag, leaving an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
