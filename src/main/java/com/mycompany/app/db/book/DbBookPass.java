/*
 * Open helper for saved logins. Each row holds a mode flag, a site path, a user name, a password,
 * an extra text and an icon. getPassList reads the current mode's logins for a path into
 * ChildItems. New logins go into taskList under taskLock; runTasks then has the shared QueueWorker
 * store them one at a time on a background thread through runTask, and tells each item's listener
 * the outcome on the main thread. The mode comes from PrefSync.secretMode when each method runs,
 * not when an item was queued.
 */
package com.mycompany.app.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.pref.PrefSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved logins: user name and password per site path, kept apart for secret mode. New logins are
 * queued in taskList and stored by runTasks on a background thread.
 */
public class DbBookPass extends SQLiteOpenHelper
{
    private static final String TABLE = "DbBookPass_table";

    public static DbBookPass instance;
    public static List<DbBookConst.BookItem> taskList;
    public static final Object taskLock = new Object();

    private DbBookPass(Context context)
    {
        super(context, "DbBookPass.db", null, 1);
    }

    public static DbBookPass getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DbBookPass.class)
            {
                if (instance == null)
                {
                    instance = new DbBookPass(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _secret INTEGER,"
                + " _path TEXT, _user_val TEXT, _pass_val TEXT, _extra TEXT, _icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The logins saved for the path in the current mode, oldest first, or null when there are none.
     */
    public static List<MainItem.ChildItem> getPassList(Context context, String path)
    {
        // Returns null, not an empty list, when no login matches, when context or path is missing,
        // or when the read fails.
        if (context == null || TextUtils.isEmpty(path))
        {
            return null;
        }
        List<MainItem.ChildItem> list = null;
        Cursor cursor = null;
        try
        {
            // Ordered by _id, which autoincrements, so the login saved first comes first.
            cursor = DbUtil.query(getInstance(context).getWritableDatabase(), TABLE,
                    new String[]{"_path", "_user_val", "_pass_val"}, "_secret=? AND _path=?",
                    new String[]{PrefSync.secretMode ? "1" : "0", path}, "_id");
            if (cursor != null && cursor.moveToFirst())
            {
                int pathIdx = cursor.getColumnIndex("_path");
                int userIdx = cursor.getColumnIndex("_user_val");
                int passIdx = cursor.getColumnIndex("_pass_val");
                list = new ArrayList<>();
                do
                {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.path = cursor.getString(pathIdx);
                    item.userName = cursor.getString(userIdx);
                    item.password = cursor.getString(passIdx);
                    list.add(item);
                }
                while (cursor.moveToNext());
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
        return list;
    }

    /**
     * Bound to taskLock, the same lock callers hold while appending to taskList, so the worker's
     * remove never races an append.
     */
    private static final DbBookConst.QueueWorker sWorker = new DbBookConst.QueueWorker(taskLock)
    {
        @Override
        List<DbBookConst.BookItem> queue()
        {
            return taskList;
        }

        @Override
        boolean runItem(DbBookConst.BookItem item)
        {
            return runTask(item);
        }
    };

    // Stores the queued tasks on a background thread.
    public static void runTasks()
    {
        sWorker.start();
    }

    // Adds the login, or gives a login already saved for the same user its new password.
    private static boolean runTask(DbBookConst.BookItem item)
    {
        // Path, user and password must all be non-empty. A failed check makes the worker report
        // failure to the item's listener.
        if (item == null || item.context == null || item.type != DbBookConst.TYPE_ADD
                || TextUtils.isEmpty(item.path) || TextUtils.isEmpty(item.userVal)
                || TextUtils.isEmpty(item.passVal))
        {
            return false;
        }
        // Not inside a try: a database error propagates to the worker, which prints it and reports
        // failure.
        SQLiteDatabase db = getInstance(item.context).getWritableDatabase();
        boolean isSecret = PrefSync.secretMode;
        String secret = isSecret ? "1" : "0";
        ContentValues values = new ContentValues();
        values.put("_pass_val", item.passVal);
        // _extra is written even when null, clearing an earlier value. The icon is replaced only
        // when the new one encodes.
        values.put("_extra", item.extra);
        byte[] icon = DbUtil.getBytes(item.icon);
        if (icon != null)
        {
            values.put("_icon", icon);
        }
        // The update runs first. If a row exists for this mode, path and user, it gets the new
        // password and the method returns true without inserting. A second save for the same user
        // therefore never adds a row.
        if (DbUtil.update(db, TABLE, values, "_secret=? AND _path=? AND _user_val=?",
                new String[]{secret, item.path, item.userVal}) > 0)
        {
            return true;
        }
        // The key columns are added only for the insert, since the update already matched on them.
        values.put("_secret", isSecret ? 1 : 0);
        values.put("_path", item.path);
        values.put("_user_val", item.userVal);
        return DbUtil.insert(db, TABLE, values) != -1L;
    }
}
