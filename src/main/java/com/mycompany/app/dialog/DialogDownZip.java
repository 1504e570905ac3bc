/*
 * Adds zip saving to DialogDownList's folder-and-name dialog. startSave creates a .zip item in the
 * chosen folder, then a background thread fetches each image address in list order and writes each
 * one as an entry. mStopped is volatile because dismiss sets it on the main thread while the
 * worker reads it. mRunning is read and written only on the main thread and blocks a second start.
 * Progress and the final result are posted back through a main-looper Handler, and the result
 * closes the dialog with a toast unless it was already dismissed.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads the images of a page into one zip file in the download folder, numbered in page
 * order ("001.jpg" …). The dialog shows how far it got; closing it stops the download.
 */
public class DialogDownZip extends DialogDownList
{
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;
    private boolean mRunning;

    public DialogDownZip(Activity activity, String pageUrl, List<String> urls)
    {
        super(activity, pageUrl, urls, R.string.dlg_down_zip, true);
    }

    @Override
    public void dismiss()
    {
        mStopped = true;
        super.dismiss();
    }

    @Override
    protected void startSave(String dir)
    {
        // A second press while a run is active is ignored.
        if (mRunning) {
            return;
        }
        String name = MainUtil.cleanFileName(mNameEdit.getText().toString().trim());
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return;
        }
        // No source address is given for the item; a null item stops with an invalid-path toast
        // before any thread starts.
        final MainUri.UriItem item = MainUri.createItem(mContext, dir, name + ".zip", null);
        if (item == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        mRunning = true;
        // Apply and name stay locked for the run; the dialog closes when the result arrives.
        mApplyView.setEnabled(false);
        mNameEdit.setEnabled(false);
        final List<String> urls = mUrls;
        final String referer = mPageUrl;
        new Thread()
        {
            @Override
            public void run()
            {
                boolean done = writeZip(item.filePath, urls, referer);
                postResult(done);
            }
        }.start();
    }

    private boolean writeZip(String path, List<String> urls, String referer)
    {
        // One 8 KB buffer is reused for every image. Each body is gathered in memory first, so an
        // exception while reading adds no entry for that image.
        byte[] buffer = new byte[8192];
        int count = 0;
        try (OutputStream out = openOutput(mContext, path);
             ZipOutputStream zip = new ZipOutputStream(out)) {
            // The loop ends early once dismiss sets mStopped, and try-with-resources still closes
            // the archive.
            for (int i = 0; i < urls.size() && !mStopped; i++) {
                String url = urls.get(i);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (!TextUtils.isEmpty(referer)) {
                        conn.setRequestProperty("Referer", referer);
                    }
                    // A reply other than 200 is skipped but keeps its index. For example, if image
                    // 2 fails, the zip holds 001 and 003.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        continue;
                    }
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        int read;
                        while ((read = in.read(buffer)) != -1 && !mStopped) {
                            data.write(buffer, 0, read);
                        }
                    }
                    // Entry names use the 1-based position in three digits; index 0 served as
                    // image/png becomes 001.png.
                    zip.putNextEntry(new ZipEntry(String.format(Locale.US, "%03d.%s", i + 1,
                            getExtension(url, conn.getContentType()))));
                    data.writeTo(zip);
                    zip.closeEntry();
                    count++;
                } catch (Exception e) {
                    // One image that fails leaves the others in the archive.
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                postProgress(i + 1, urls.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reports success only if at least one image was written and no stop came; an empty list
        // or all failures report failure.
        return count > 0 && !mStopped;
    }

    /**
     * Strips parameters from Content-Type before looking it up, so image/png; q=1 gives png. If
     * that fails it tries the address's extension, then falls back to jpg.
     */
    private static String getExtension(String url, String contentType)
    {
        String ext = null;
        if (!TextUtils.isEmpty(contentType)) {
            int semi = contentType.indexOf(';');
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    semi > 0 ? contentType.substring(0, semi).trim() : contentType.trim());
        }
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(url);
        }
        return TextUtils.isEmpty(ext) ? "jpg" : ext;
    }

    private void postProgress(final int done, final int total)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Progress that arrives after dismiss is dropped.
                if (!mStopped) {
                    mInfoView.setText(mContext.getString(R.string.dlg_progress, done, total));
                }
            }
        });
    }

    private void postResult(final boolean done)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Cleared on the main thread. After a stop, no toast is shown and dismiss is not
                // called a second time.
                mRunning = false;
                if (mStopped) {
                    return;
                }
                MainUtil.showToast(mContext, done ? R.string.save_success : R.string.save_fail);
                dismiss();
            }
        });
    }
}
