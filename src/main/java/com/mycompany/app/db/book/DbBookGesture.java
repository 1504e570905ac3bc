/*
 * Open helper for the sites that use page gestures, one path per row. It is reached through a
 * single lazily created instance bound to the application context.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sites that use the page gestures, one path per row (read into DataBookGesture.pathList).
 */
public class DbBookGesture extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookGesture_table";

    public static DbBookGesture instance;

    private DbBookGesture(Context context)
    {
        super(context, "DbBookGesture.db", null, 1);
    }

    public static DbBookGesture getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookGesture.class)
            {
                if (instance == null)
                {
                    instance = new DbBookGesture(context.getApplicationContext());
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
        // Any version change discards all stored sites and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
