/*
 * Stores quick access entries and folders in one table of its own database and answers two
 * questions about them. hasPath looks up any row with the path, whatever its mode or whether it is
 * a folder, and reports false on empty input or any error. getFolderIcon needs no database: it
 * maps a colour to the nearest of the folder drawables.
 */
package com.mycompany.app.db.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * Quick access entries and their folders (_isdir 1), each under a parent folder (_parent, 0 for
 * the top), kept apart for secret mode. An entry without an icon keeps its icon colour in _rsv4.
 */
public class DbBookQuick extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookQuick_table";

    // Folder icons and the colour each one shows.
    private static final int[] FOLDER_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF1E88E5, 0xFF8E24AA, 0xFF757575};
    /**
     * Index i here must match FOLDER_COLORS[i], because getFolderIcon picks the icon by the index
     * of the nearest colour, so both arrays must keep the same length and order.
     */
    private static final int[] FOLDER_ICONS = {R.drawable.folder_red, R.drawable.folder_orange,
            R.drawable.folder_yellow, R.drawable.folder_green, R.drawable.folder_blue,
            R.drawable.folder_purple, R.drawable.folder_grey};

    public static DbBookQuick instance;

    private DbBookQuick(Context context)
    {
        super(context, "DbBookQuick.db", null, 1);
    }

    public static DbBookQuick getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookQuick.class)
            {
                if (instance == null)
                {
                    instance = new DbBookQuick(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _secret INTEGER,"
                + " _isdir INTEGER DEFAULT 0, _parent INTEGER DEFAULT 0, _order INTEGER, _path TEXT,"
                + " _title TEXT, _icon BLOB, _rsv4 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // Whether an entry with the path is stored, in either mode.
    public static boolean hasPath(Context context, String path)
    {
        if (context == null || TextUtils.isEmpty(path))
        {
            return false;
        }
        boolean found = false;
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE, new String[]{"_id"},
                    "_path=?", new String[]{path}, null);
            // moveToFirst is true only when at least one row matched. The cursor is closed after
            // the catch, so it is freed on error too.
            found = cursor != null && cursor.moveToFirst();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return found;
    }

    // The folder icon whose colour is nearest to the given one.
    public static int getFolderIcon(int color)
    {
        // The distance is the squared difference of red, green and blue, with alpha ignored. Ties
        // keep the earlier colour, since only a strictly smaller distance replaces it. For
        // 0xFF1E88E5 the blue entry scores 0. White scores 42329 against yellow and 57132 against
        // grey, so it gets the yellow folder.
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < FOLDER_COLORS.length; i++)
        {
            int c = FOLDER_COLORS[i];
            long r = Color.red(c) - Color.red(color);
            long g = Color.green(c) - Color.green(color);
            long b = Color.blue(c) - Color.blue(color);
            long dist = r * r + g * g + b * b;
            if (dist < bestDist)
            {
                bestDist = dist;
                best = i;
            }
        }
        return FOLDER_ICONS[best];
    }
}
