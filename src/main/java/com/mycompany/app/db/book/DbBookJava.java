/*
 * Open helper for sites with their own JavaScript setting, one path per row. It is reached through
 * a single lazily created instance bound to the application context.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sites with their own JavaScript setting, one path per row (read into DataBookJava.pathList).
 */
public class DbBookJava extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookJava_table";

    public static DbBookJava instance;

    private DbBookJava(Context context)
    {
        super(context, "DbBookJava.db", null, 1);
    }

    public static DbBookJava getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookJava.class)
            {
                if (instance == null)
                {
                    instance = new DbBookJava(context.getApplicationContext());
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
        // A version change discards every stored site and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
