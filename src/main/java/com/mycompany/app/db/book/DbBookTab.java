/*
 * Stores the open tabs of both modes in one table and gives the browser static calls to list, add,
 * change, reorder and delete them. Rows are keyed by the tab id in _rsv4. Calls by id alone match
 * that id in either mode, while getTabList, updateTab and deleteAll also filter on _secret. Every
 * write goes through sWorking, so isWorking tells whether a write is still running on any thread.
 * Failures are printed and swallowed, leaving reads empty or null.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.web.WebTabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Open tabs, kept apart for secret mode. A tab is found by its tab id (_rsv4) and holds its place
 * in the tab bar (_order), url, title, desktop flag, group, icon, thumbnail (_thumb with its key
 * _tkey) and the back state saved when the browser closed (_bkey and the page urls in _blist).
 */
public class DbBookTab extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookTab2_table";

    public static DbBookTab instance;

    // Set by the browser screen: when it finishes, when it is created again, when secret mode
    // flips, and whether tabs are synced.
    public static boolean finished;
    public static boolean mLoaded;
    public static boolean needReload;
    public static boolean syncTab;

    // Writes in progress on any thread.
    private static final AtomicInteger sWorking = new AtomicInteger();

    private DbBookTab(Context context)
    {
        super(context, "DbBookTab.db", null, 1);
    }

    /**
     * One helper is made per process on the application context, so it does not hold the activity
     * that asks for it.
     */
    public static DbBookTab getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookTab.class)
            {
                if (instance == null)
                {
                    instance = new DbBookTab(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _secret INTEGER,"
                + " _rsv4 INTEGER, _order INTEGER, _path TEXT, _title TEXT, _desk INTEGER,"
                + " _group INTEGER DEFAULT 0, _gname TEXT, _gcolor INTEGER DEFAULT 0, _icon BLOB,"
                + " _thumb BLOB, _tkey TEXT, _bkey TEXT, _blist TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops every saved tab and its back state.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static boolean isWorking()
    {
        // A count above 0 means an insert, update or delete has started and not yet reached its
        // finally block. Reads are not counted.
        return sWorking.get() > 0;
    }

    // The stored tabs of the mode in tab bar order, each item's index set to its place in the list.
    public static List<WebTabAdapter.WebTabItem> getTabList(Context context, boolean secret)
    {
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        if (context == null)
        {
            return list;
        }
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_rsv4", "_path", "_title", "_desk", "_group", "_gname", "_gcolor"},
                    "_secret=?", new String[]{secret ? "1" : "0"}, "_order, _id");
            if (cursor != null && cursor.moveToFirst())
            {
                int idIdx = cursor.getColumnIndex("_rsv4");
                int urlIdx = cursor.getColumnIndex("_path");
                int titleIdx = cursor.getColumnIndex("_title");
                int deskIdx = cursor.getColumnIndex("_desk");
                int groupIdx = cursor.getColumnIndex("_group");
                int nameIdx = cursor.getColumnIndex("_gname");
                int colorIdx = cursor.getColumnIndex("_gcolor");
                do
                {
                    WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                    item.id = cursor.getLong(idIdx);
                    // The index is the list position, not the stored _order: stored orders 0, 2
                    // and 5 come back as indices 0, 1 and 2.
                    item.index = list.size();
                    item.url = cursor.getString(urlIdx);
                    item.title = cursor.getString(titleIdx);
                    // Any _desk value other than 1 reads as false.
                    item.isDesktop = cursor.getInt(deskIdx) == 1;
                    item.groupId = cursor.getLong(groupIdx);
                    item.groupName = cursor.getString(nameIdx);
                    item.groupColor = cursor.getInt(colorIdx);
                    list.add(item);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cursor is closed after the catch, so an exception while reading still frees it, and
        // the tabs read before the exception stay in the list.
        if (cursor != null)
        {
            cursor.close();
        }
        return list;
    }

    /**
     * A tab id that no tab of the list holds: the current time, or one more than the largest id.
     * Ids taken from the clock do not meet the ids of the other mode's tabs either.
     */
    public static long newTabId(List<WebTabAdapter.WebTabItem> list)
    {
        long id = System.currentTimeMillis();
        if (list != null)
        {
            for (WebTabAdapter.WebTabItem item : list)
            {
                if (item != null && item.id >= id)
                {
                    // The candidate only grows, so an id passed earlier can never equal the final
                    // value. With the clock at 1000 and ids 1000 and 1003, the result is 1004 in
                    // either order.
                    id = item.id + 1;
                }
            }
        }
        return id;
    }

    public static void insertTab(Context context, WebTabAdapter.WebTabItem item, boolean secret)
    {
        if (context == null || item == null)
        {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_secret", secret ? 1 : 0);
        values.put("_rsv4", item.id);
        // The item's index becomes its stored place. Icon, thumbnail, thumbnail key and back state
        // start as null.
        values.put("_order", item.index);
        values.put("_path", item.url);
        values.put("_title", item.title);
        values.put("_desk", item.isDesktop ? 1 : 0);
        values.put("_group", item.groupId);
        values.put("_gname", item.groupName);
        values.put("_gcolor", item.groupColor);
        // The count is raised before the write and lowered in finally, so isWorking covers exactly
        // the time of the insert, even when it throws.
        sWorking.incrementAndGet();
        try
        {
            DbUtil.insert(getInstance(context).getWritableDatabase(), TABLE, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            sWorking.decrementAndGet();
        }
    }

    // The icon is kept when none is given.
    public static void updateTab(Context context, long id, String url, String title, boolean desk,
            Bitmap icon, boolean secret)
    {
        ContentValues values = new ContentValues();
        values.put("_path", url);
        values.put("_title", title);
        values.put("_desk", desk ? 1 : 0);
        byte[] bytes = DbUtil.getBytes(icon);
        if (bytes != null)
        {
            values.put("_icon", bytes);
        }
        // Only the tab of the given mode is changed. A null context reaches update, which then
        // does nothing.
        update(context, values, "_rsv4=? AND _secret=?", new String[]{Long.toString(id), secret ? "1" : "0"});
    }

    public static void updateGroup(Context context, long id, long groupId)
    {
        ContentValues values = new ContentValues();
        values.put("_group", groupId);
        update(context, values, "_rsv4=?", new String[]{Long.toString(id)});
    }

    // Writes each item's index as the place of its tab.
    public static void updateTabOrder(Context context, List<WebTabAdapter.WebTabItem> list)
    {
        if (context == null || list == null)
        {
            return;
        }
        sWorking.incrementAndGet();
        SQLiteDatabase db = null;
        try
        {
            db = getInstance(context).getWritableDatabase();
            // All order writes share one transaction. If any write throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every change back, so
            // the order is not left half written.
            db.beginTransaction();
            for (WebTabAdapter.WebTabItem item : list)
            {
                // Null items are skipped, and an item whose id has no row updates nothing.
                if (item == null)
                {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("_order", item.index);
                DbUtil.update(db, TABLE, values, "_rsv4=?", new String[]{Long.toString(item.id)});
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // db stays null if opening failed, and inTransaction is false if beginTransaction
            // itself threw, so endTransaction runs only on an open transaction.
            if (db != null && db.inTransaction())
            {
                db.endTransaction();
            }
            sWorking.decrementAndGet();
        }
    }

    public static void deleteTab(Context context, long id)
    {
        delete(context, "_rsv4=?", new String[]{Long.toString(id)});
    }

    public static void deleteTabs(Context context, List<WebTabAdapter.WebTabItem> list)
    {
        if (list == null)
        {
            return;
        }
        for (WebTabAdapter.WebTabItem item : list)
        {
            if (item != null)
            {
                // Each tab is deleted in its own call with its own write count rather than in one
                // transaction. A failed delete is printed and the loop goes on.
                deleteTab(context, item.id);
            }
        }
    }

    /**
     * Clears every tab of one mode; the tabs of the other mode stay.
     */
    public static void deleteAll(Context context, boolean secret)
    {
        delete(context, "_secret=?", new String[]{secret ? "1" : "0"});
    }

    /**
     * Keeps the back state of the tab for the next start: its url, the key of its saved page state
     * and its page data (page urls, one a line). Id 0 is no tab.
     */
    public static void saveBackState(Context context, long id, String url, String key, String data)
    {
        if (id == 0L)
        {
            return;
        }
        ContentValues values = new ContentValues();
        // An empty url leaves the stored url as it was, while key and data are written even when
        // null, which clears them.
        if (!TextUtils.isEmpty(url))
        {
            values.put("_path", url);
        }
        values.put("_bkey", key);
        values.put("_blist", data);
        update(context, values, "_rsv4=?", new String[]{Long.toString(id)});
    }

    public static String getBookKey(Context context, long id)
    {
        return getString(context, id, "_bkey");
    }

    public static List<String> getUrlList(Context context, long id)
    {
        String data = getString(context, id, "_blist");
        // Returns null when no page urls are stored, rather than an empty list. For example,
        // "a\n\nb" yields a and b, with the empty line dropped.
        if (TextUtils.isEmpty(data))
        {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String url : data.split("\n"))
        {
            if (!TextUtils.isEmpty(url))
            {
                list.add(url);
            }
        }
        return list.isEmpty() ? null : list;
    }

    private static String getString(Context context, long id, String column)
    {
        // Id 0 is no tab, as in saveBackState, so nothing is read for it.
        if (context == null || id == 0L)
        {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE, new String[]{column},
                    "_rsv4=?", new String[]{Long.toString(id)}, null);
            if (cursor != null && cursor.moveToFirst())
            {
                // When more than one row holds the id, the first returned row gives the value.
                value = cursor.getString(cursor.getColumnIndex(column));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return value;
    }

    /**
     * Shared by the single-statement changes; the write count wraps only the write, after the null
     * context check.
     */
    private static void update(Context context, ContentValues values, String where, String[] args)
    {
        if (context == null)
        {
            return;
        }
        sWorking.incrementAndGet();
        try
        {
            DbUtil.update(getInstance(context).getWritableDatabase(), TABLE, values, where, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            sWorking.decrementAndGet();
        }
    }

    private static void delete(Context context, String where, String[] args)
    {
        if (context == null)
        {
            return;
        }
        sWorking.incrementAndGet();
        try
        {
            DbUtil.delete(getInstance(context).getWritableDatabase(), TABLE, where, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            sWorking.decrementAndGet();
        }
    }
}
