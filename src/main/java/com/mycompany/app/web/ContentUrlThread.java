/*
 * Runs on a worker thread: copy streams the content URI into a cache file, then the UI thread
 * points the page view at that file. Every field is set once, at construction. The file is named
 * from id and the MIME extension, so running again with the same id and type writes over the same
 * file.
 */
package com.mycompany.app.web;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a saved page picked as a content URI (path) into the app's cache, so the page view can
 * load it as a file; the copy stands for reload, the URL the page was saved from. id names the
 * copy.
 */
class ContentUrlThread extends Thread
{
    public final WebViewActivity activity;
    public final long id;
    public final String path;
    public final String reload;

    public ContentUrlThread(WebViewActivity activity, long id, String path, String reload)
    {
        this.activity = activity;
        this.id = id;
        this.path = path;
        this.reload = reload;
    }

    @Override
    public void run()
    {
        // Only the view update is posted to the UI thread, since Android views must be touched
        // there; the copy itself stays off it.
        final File file = copy();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                WebNestView view = activity.nestView;
                // A failed copy, or a page view gone by the time the copy ends, gives the
                // invalid-URL toast and loads nothing.
                if (file == null || view == null)
                {
                    MainUtil.showToast(activity, R.string.invalid_url);
                    return;
                }
                String url = Uri.fromFile(file).toString();
                // mOrgUrl gets reload and mLoadUrl the file URI before the load starts.
                view.mOrgUrl = reload;
                view.mLoadUrl = url;
                activity.loadUrlWithTitle(url, null);
            }
        });
    }

    private File copy()
    {
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse(path);
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // A null extension falls back to html, so id 7 with no known type gives content_7.html.
        File file = new File(activity.getCacheDir(), "content_" + id + "." + (ext == null ? "html" : ext));
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = resolver.openInputStream(uri);
            // openInputStream can return null; the output file is not opened yet, and the copy
            // counts as failed.
            if (input == null)
            {
                return null;
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and each chunk of up to 8192 bytes is written as
            // it is read.
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
            return file;
        }
        catch (Exception e)
        {
            // Any exception while opening, reading or writing makes copy return null.
            e.printStackTrace();
            return null;
        }
        finally
        {
            // Closing happens on every path, including the early null return.
            try
            {
                if (input != null)
                {
                    input.close();
                }
                if (output != null)
                {
                    output.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
