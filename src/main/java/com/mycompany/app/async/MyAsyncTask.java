/*
 * Each instance runs one piece of work on a shared thread pool and reports back on the main
 * looper. Status moves from PENDING to RUNNING in execute and to FINISHED on the main thread,
 * right before the single callback. cancel can run at any point in between. Whether onCancelled or
 * onPostExecute is called depends on mCancelled at the moment the main thread runs the callback,
 * not when the work ended.
 */
package com.mycompany.app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main thread,
 * or to onCancelled once cancel was called. mCancelled is what a running doInBackground checks to
 * stop early.
 */
public abstract class MyAsyncTask
{
    public enum Status
    {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * One cached pool is shared by every task, so tasks run side by side rather than in the order
     * they were executed, and idle threads are reused.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static Handler sHandler;

    public volatile Status mStatus = Status.PENDING;
    public volatile boolean mCancelled;
    /**
     * Set only while the worker is inside run, so that cancel can interrupt that thread; it is
     * null before the work starts and after it ends.
     */
    private volatile Thread mThread;

    public abstract Object doInBackground(Object[] params);

    public abstract void onPostExecute(Object result);

    public abstract void onCancelled(Object result);

    public final MyAsyncTask execute(final Object... params)
    {
        // Status never goes back to PENDING, so a second execute on the same instance throws, even
        // after the first run finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("A task can be executed only once: " + mStatus);
        }
        mStatus = Status.RUNNING;
        sExecutor.execute(new Runnable() {
            @Override
            public void run()
            {
                mThread = Thread.currentThread();
                Object result = null;
                try {
                    // A cancel that comes before the worker starts skips doInBackground, and
                    // onCancelled then gets null.
                    if (!mCancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    // Because this is in a finally block, the result is posted even when
                    // doInBackground throws, so status still reaches FINISHED; the exception then
                    // propagates on the worker thread.
                    mThread = null;
                    postResult(result);
                }
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning)
    {
        // Status becomes FINISHED only on the main thread, so a cancel that lands after
        // doInBackground returned but before the callback ran still returns true and turns the
        // result into onCancelled.
        if (mStatus == Status.FINISHED || mCancelled) {
            return false;
        }
        mCancelled = true;
        Thread thread = mThread;
        // Without the interrupt, a running doInBackground stops only if it polls mCancelled.
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    private void postResult(final Object result)
    {
        getHandler().post(new Runnable() {
            @Override
            public void run()
            {
                mStatus = Status.FINISHED;
                if (mCancelled) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    /**
     * Synchronized so that workers reaching this at the same moment create just one Handler.
     */
    private static synchronized Handler getHandler()
    {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
