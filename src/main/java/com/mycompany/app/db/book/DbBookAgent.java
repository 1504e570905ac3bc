/*
 * Open helper for user-added user agents, each row holding a name (_title) and the agent string.
 * It keeps one instance per process, bound to the application context. getAgentName looks up a
 * single row by id through DbUtil.queryById and reads only the name column.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mycompany.app.db.DbUtil;

/**
 * User agents that the user added: a name and the agent string.
 */
public class DbBookAgent extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookAgent_table";

    public static DbBookAgent instance;

    private DbBookAgent(Context context)
    {
        super(context, "DbBookAgent.db", null, 1);
    }

    public static DbBookAgent getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookAgent.class)
            {
                if (instance == null)
                {
                    instance = new DbBookAgent(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _title TEXT,"
                + " _agent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // The name of the agent stored under the id, or null when there is none.
    public static String getAgentName(Context context, long id)
    {
        if (context == null)
        {
            return null;
        }
        String name = null;
        Cursor cursor = null;
        try
        {
            // Any database or cursor error is printed and gives a null result, the same as an
            // unknown id.
            cursor = DbUtil.queryById(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_title"}, id);
            if (cursor != null && cursor.moveToFirst())
            {
                // The query asked only for _title, so the column index is always found in this
                // cursor.
                name = cursor.getString(cursor.getColumnIndex("_title"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cursor is closed after the try, so it is released on both the normal path and the
        // exception path.
        if (cursor != null)
        {
            cursor.close();
        }
        return name;
    }
}
