/*
 * Open helper for saved web pages, with a queue of add tasks. Callers append BookItems to queue
 * while holding lock and then call processQueue. The shared QueueWorker drains the list on one
 * background thread, calls runItem for each item and posts success or failure to that item's
 * listener on the main thread. runItem inserts the row, then renames the page file so its name
 * carries the new row id.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainUri;

import java.io.File;
import java.util.List;

/**
 * Saved web pages: the original url, title and favicon of each page file. Entries are added through
 * queue, which processQueue works off on a background thread.
 */
public class DbBookPage extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookPage_table";

    public static DbBookPage instance;
    /**
     * The list is null until a caller creates it. The worker treats null like an empty list and
     * stops.
     */
    public static List<DbBookConst.BookItem> queue;
    public static final Object lock = new Object();

    private DbBookPage(Context context)
    {
        super(context, "DbBookPage.db", null, 1);
    }

    public static DbBookPage getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookPage.class)
            {
                if (instance == null)
                {
                    instance = new DbBookPage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _url TEXT,"
                + " _title TEXT, _path TEXT, _icon BLOB, _data TEXT, _time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * queue() reads the static field on every call, so a list a caller swaps in is picked up for
     * the next item.
     */
    private static final DbBookConst.QueueWorker sWorker = new DbBookConst.QueueWorker(lock)
    {
        @Override
        List<DbBookConst.BookItem> queue()
        {
            return queue;
        }

        @Override
        boolean runItem(DbBookConst.BookItem item)
        {
            return DbBookPage.runItem(item);
        }
    };

    // Stores the queued items on a background thread.
    public static void processQueue()
    {
        sWorker.start();
    }

    private static boolean runItem(DbBookConst.BookItem item)
    {
        // Only TYPE_ADD items are stored. Anything else, or an item without a context, is reported
        // to its listener as a failure.
        if (item == null || item.context == null || item.type != DbBookConst.TYPE_ADD)
        {
            return false;
        }
        MainUri.UriItem uriItem = item.uriItem;
        if (uriItem == null || TextUtils.isEmpty(uriItem.filePath))
        {
            return false;
        }
        SQLiteDatabase db = getInstance(item.context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_url", uriItem.url);
        values.put("_title", item.title);
        values.put("_path", uriItem.filePath);
        // A null or recycled icon stores a null BLOB.
        values.put("_icon", DbUtil.getBytes(item.icon));
        values.put("_data", item.data);
        values.put("_time", System.currentTimeMillis());
        // The file is renamed only after the insert, because the new name needs the row id. A
        // failed insert leaves the file untouched.
        long rowId = DbUtil.insert(db, TABLE, values);
        if (rowId == -1L)
        {
            return false;
        }
        // A page file is named "<name>_<row id>.<ext>", which is how a shown file finds its row.
        File file = new File(uriItem.filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Names without a dot, or whose only dot is first such as ".page", keep their name. For
        // example, /x/page.mht stored as row 12 becomes /x/page_12.mht.
        if (file.isFile() && dot > 0)
        {
            File named = new File(file.getParentFile(),
                    name.substring(0, dot) + "_" + rowId + name.substring(dot));
            // If the rename fails, the row keeps the first path and the item still counts as
            // stored.
            if (file.renameTo(named))
            {
                // uriItem is updated in place, so whoever holds the item sees the final file path.
                uriItem.filePath = named.getPath();
                ContentValues pathValues = new ContentValues();
                pathValues.put("_path", uriItem.filePath);
                DbUtil.update(db, TABLE, pathValues, "_id=?", new String[]{Long.toString(rowId)});
            }
        }
        return true;
    }
}
