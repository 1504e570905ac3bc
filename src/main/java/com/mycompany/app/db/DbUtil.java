/*
 * Thin static wrappers over SQLiteDatabase for query, insert, update and delete, plus a PNG
 * encoder for bitmaps stored as BLOBs. Each wrapper returns a neutral result when given no
 * database (null cursor, -1 or 0), and callers pass values as bind arguments so selections stay
 * placeholders.
 */
package com.mycompany.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers over SQLiteDatabase that the book stores and their callers share. Values always go
 * in as selection arguments or ContentValues.
 */
public class DbUtil
{
    /**
     * groupBy and having are always null. A null db gives a null cursor, so callers must check the
     * cursor before moveToFirst.
     */
    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy)
    {
        if (db == null)
        {
            return null;
        }
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public static Cursor queryById(SQLiteDatabase db, String table, String[] columns, long id)
    {
        // The id is bound as text for the _id=? placeholder, so 42 becomes "42". No order is given
        // because at most one row matches the primary key.
        return query(db, table, columns, "_id=?", new String[]{Long.toString(id)}, null);
    }

    public static long insert(SQLiteDatabase db, String table, ContentValues values)
    {
        if (db == null)
        {
            // -1 matches what SQLiteDatabase.insert returns on failure, so callers test a single
            // value for both cases.
            return -1L;
        }
        return db.insert(table, null, values);
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String where,
            String[] whereArgs)
    {
        if (db == null)
        {
            return 0;
        }
        return db.update(table, values, where, whereArgs);
    }

    public static int delete(SQLiteDatabase db, String table, String where, String[] whereArgs)
    {
        if (db == null)
        {
            return 0;
        }
        return db.delete(table, where, whereArgs);
    }

    // PNG bytes of a usable bitmap, or null for a missing or recycled one.
    public static byte[] getBytes(Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. A failed compress yields null rather than
        // a partial byte array.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream))
        {
            return null;
        }
        return stream.toByteArray();
    }
}
