/*
 * Open helper for a one-column store of site paths, reached through a lazily created process-wide
 * instance. The instance is bound to the application context so no activity is held, and each row
 * carries only an autoincrement id and the path.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sites kept out of ad blocking, one path per row (read into DataBookAds.pathList).
 */
public class DbBookAds extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookAds_table";

    public static DbBookAds instance;

    private DbBookAds(Context context)
    {
        super(context, "DbBookAds.db", null, 1);
    }

    public static DbBookAds getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookAds.class)
            {
                if (instance == null)
                {
                    instance = new DbBookAds(context.getApplicationContext());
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
        // Any version change discards every stored path and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
