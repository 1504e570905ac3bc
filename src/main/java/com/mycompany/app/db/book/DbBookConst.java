package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.main.MainUri;

/**
 * Types shared by the book stores: a queued store task and the listener that hears its result.
 */
public class DbBookConst
{
    // Task type that adds a new entry to a store.
    static final int TYPE_ADD = 4;

    public interface BookListener
    {
        void onSuccess();

        void onFail();
    }

    public static class BookItem
    {
        public int type;
        public Context context;
        public String path;
        public String title;
        public Bitmap icon;
        public String userVal;
        public String passVal;
        public String extra;
        public String data;
        public MainUri.UriItem uriItem;
        public BookListener listener;
    }

    // Tells the item's listener, on the main thread, how its task ended.
    static void postResult(final BookItem item, final boolean success)
    {
        if (item == null || item.listener == null)
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (success)
                {
                    item.listener.onSuccess();
                }
                else
                {
                    item.listener.onFail();
                }
            }
        });
    }
}
