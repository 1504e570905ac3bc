/*
 * Open helper for blocked links and domains, one path per row. It is reached through a single
 * lazily created instance bound to the application context.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Blocked links and domains, one path per row (read into DataBookLink.pathList).
 */
public class DbBookLink extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookLink_table";

    public static DbBookLink instance;

    private DbBookLink(Context context)
    {
        super(context, "DbBookLink.db", null, 1);
    }

    public static DbBookLink getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookLink.class)
            {
                if (instance == null)
                {
                    instance = new DbBookLink(context.getApplicationContext());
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
        // A version change drops every blocked entry and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
