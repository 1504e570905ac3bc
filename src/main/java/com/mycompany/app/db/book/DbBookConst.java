package com.mycompany.app.db.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.main.MainUri;

import java.util.List;

/**
 * Types shared by the book stores: a queued store task, the listener that hears its result and the
 * worker that stores the queued tasks.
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

    /**
     * Works off a store's queue: start runs a worker thread unless one is running, and the worker
     * takes the queued items until the queue is empty, telling each item's listener how it ended.
     */
    abstract static class QueueWorker
    {
        private final Object mLock;
        private boolean mRunning;

        QueueWorker(Object lock)
        {
            mLock = lock;
        }

        // The queue, read under the lock; callers may replace the list.
        abstract List<BookItem> queue();

        abstract boolean runItem(BookItem item);

        final void start()
        {
            synchronized (mLock)
            {
                List<BookItem> queue = queue();
                if (mRunning || queue == null || queue.isEmpty())
                {
                    return;
                }
                mRunning = true;
            }
            new Thread()
            {
                @Override
                public void run()
                {
                    while (true)
                    {
                        BookItem item;
                        synchronized (mLock)
                        {
                            List<BookItem> queue = queue();
                            if (queue == null || queue.isEmpty())
                            {
                                mRunning = false;
                                return;
                            }
                            item = queue.remove(0);
                        }
                        boolean success = false;
                        try
                        {
                            success = runItem(item);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        postResult(item, success);
                    }
                }
            }.start();
        }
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
