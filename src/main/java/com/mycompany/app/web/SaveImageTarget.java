/*
 * Saves a bitmap that Glide has loaded, without blocking the UI thread. onResourceReady starts a
 * worker thread that calls save, then posts the result toast back through runOnUiThread. save
 * creates the parent directory, picks the format from the file name, writes at quality 100 and
 * hands the new file to the media scanner. A failed load goes straight to a failure toast.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves an image that is not on the network (a data or blob source Glide can read) to path, and
 * reports the result with a toast.
 */
class SaveImageTarget extends CustomTarget<Bitmap>
{
    public final WebViewActivity activity;
    public final String url;
    public final String path;
    public final Context context;

    public SaveImageTarget(WebViewActivity activity, String url, String path)
    {
        this.activity = activity;
        this.url = url;
        this.path = path;
        // The application context is what the toasts and the media scan use, instead of the
        // activity itself.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition)
    {
        // Compressing and writing the file runs off the main thread; only the toast comes back to
        // the UI thread.
        new Thread()
        {
            @Override
            public void run()
            {
                final boolean saved = save(resource);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainUtil.showToast(context, saved ? R.string.down_complete : R.string.down_fail);
                    }
                });
            }
        }.start();
    }

    private boolean save(Bitmap bitmap)
    {
        // A missing bitmap or path fails before anything touches the disk.
        if (bitmap == null || path == null)
        {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent, so dir is null and no directory is made; a parent that
        // cannot be created fails the save.
        if (dir != null && !dir.exists() && !dir.mkdirs())
        {
            return false;
        }
        String lower = path.toLowerCase();
        // The check ignores case: "a/b.JPEG" becomes "a/b.jpeg" and is written as JPEG, while
        // "a/b.webp" or a name with no extension is written as PNG.
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        OutputStream output = null;
        try
        {
            output = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, output))
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The stream is closed on every path, including the early return false. A close error
            // is only logged, so a file that compressed successfully still counts as saved.
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Only a completed write reaches the scan, which registers the new file with the media
        // store.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return true;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable)
    {
        MainUtil.showToast(context, R.string.down_fail);
    }

    // Nothing is shown from this target, so there is no view to clear.
    @Override
    public void onLoadCleared(Drawable placeholder)
    {
    }
}
