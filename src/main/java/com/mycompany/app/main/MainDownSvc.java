/*
 * Runs downloads as a started service. Each start command becomes a DownItem, which is put in a
 * static map of running items and fetched on its own thread. That thread follows redirects itself,
 * asks for a byte range when a partial file exists, and copies the body to the target. When the
 * thread ends, the item leaves the map, finish updates the row and tells the screens, and the
 * service stops once the map is empty. Removal and destroying the service only set the canceled
 * flag, which the copy loop checks between chunks. MainApp's blob saving calls addRecord and
 * finish directly, without a thread here.
 */
package com.mycompany.app.main;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookDown;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads an address over HTTP to a file (a path or a content uri), one thread per download.
 * Each download is a row of DbBookDown (status 1 running, 2 stopped, 3 complete); when it ends,
 * ACTION_DOWN_COMPLETE is broadcast with EXTRA_ID, EXTRA_STATUS (3 or 2), EXTRA_TYPE (the MIME
 * type) and EXTRA_PATH. A stopped download resumes where its file ends, if the server allows.
 *
 * Start: ACTION_DOWN_START with EXTRA_URL, EXTRA_PATH and optionally EXTRA_AGENT, EXTRA_COOKIE,
 * EXTRA_TITLE, EXTRA_OPEN (open the file when done). ACTION_DOWN_RESUME with EXTRA_ID and
 * EXTRA_RESTART (from the start). ACTION_DOWN_REMOVE with EXTRA_ID and EXTRA_DELETE (the file too).
 */
public class MainDownSvc extends Service
{
    /**
     * onStartCommand never compares against ACTION_START: any intent whose action is neither
     * REMOVE nor RESUME is read as a start request.
     */
    public static final String ACTION_START = "com.mycompany.app.soulbrowser.ACTION_DOWN_START";
    public static final String ACTION_RESUME = "com.mycompany.app.soulbrowser.ACTION_DOWN_RESUME";
    public static final String ACTION_REMOVE = "com.mycompany.app.soulbrowser.ACTION_DOWN_REMOVE";
    public static final String ACTION_COMPLETE = "com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE";

    private static final String TABLE = "DbBookDown_table";
    /**
     * Milliseconds, applied separately to connecting and to each read, so a stalled transfer fails
     * after 20 s without data rather than after 20 s in total.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Up to five Location hops are followed; a sixth redirect response in a row leaves no open
     * connection, and the download fails.
     */
    private static final int MAX_REDIRECTS = 5;

    /**
     * A download: its row id, status and, for a stopped one, whether it waits to go on.
     */
    public static class DownItem
    {
        public long id;
        public int status;
        public boolean isWait;
        public String url;
        public String path;
        public String title;
        public String agent;
        public String cookies;
        public String mime;
        public boolean autoOpen;
        public long done;
        public long size;
        /**
         * Written by the main thread in onDestroy and remove and read by the download thread
         * between chunks, hence volatile; nothing resets it, so a canceled item is never reused.
         */
        volatile boolean canceled;
    }

    /**
     * An HLS playlist: a live one has no #EXT-X-ENDLIST, so its recording never ends by itself.
     */
    public static class M3u8Item
    {
        public String path;
        public boolean isLive;
        /**
         * Counts the #EXTINF lines, one per media segment entry.
         */
        public int segments;
    }

    /**
     * Keyed by row id. It is static so the static remove can cancel a download, and concurrent
     * because download threads remove their own entries while the main thread reads and adds.
     */
    private static final Map<Long, DownItem> sRunning = new ConcurrentHashMap<>();

    /**
     * Kept so stopSelf(startId) stops the service only when no newer start command has arrived
     * since; each command overwrites it.
     */
    private int mLastStartId;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mLastStartId = startId;
        String action = intent == null ? null : intent.getAction();
        // Removal needs no thread: it cancels any running copy and deletes the row at once.
        if (ACTION_REMOVE.equals(action)) {
            remove(this, intent.getLongExtra("EXTRA_ID", -1L), intent.getBooleanExtra("EXTRA_DELETE", false));
            stopIfIdle();
            return START_NOT_STICKY;
        }
        DownItem item = null;
        if (ACTION_RESUME.equals(action)) {
            item = getResumeItem(intent.getLongExtra("EXTRA_ID", -1L), intent.getBooleanExtra("EXTRA_RESTART", false));
        } else if (intent != null) {
            item = new DownItem();
            item.url = intent.getStringExtra("EXTRA_URL");
            item.path = intent.getStringExtra("EXTRA_PATH");
            item.agent = intent.getStringExtra("EXTRA_AGENT");
            item.cookies = intent.getStringExtra("EXTRA_COOKIE");
            item.title = intent.getStringExtra("EXTRA_TITLE");
            item.autoOpen = intent.getBooleanExtra("EXTRA_OPEN", false);
            // Without an address or a target there is nothing to fetch, and no row is written.
            if (TextUtils.isEmpty(item.url) || TextUtils.isEmpty(item.path)) {
                item = null;
            } else {
                // The row is written before the thread starts, so the list shows the download at
                // once; if the insert fails, the id is the current time (see addRecord).
                item.id = addRecord(this, item.url, item.path, item.title);
            }
        }
        if (item == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // START_NOT_STICKY: a killed service is not restarted to continue its downloads; a stopped
        // row can be picked up again through ACTION_RESUME.
        start(item);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Threads are not stopped here: each one sees the flag on its next chunk and returns
        // false, and finish stores status 2, so the row can be resumed.
        for (DownItem item : sRunning.values()) {
            item.canceled = true;
        }
    }

    // Status 4 with a live recording reports "live" instead of a file: a playlist file that is
    // still open at its end.
    public static boolean isLivePath(String path)
    {
        M3u8Item item = readM3u8(path);
        return item != null && item.isLive;
    }

    static M3u8Item readM3u8(String path)
    {
        // Content uris are not read here, so they never count as playlists or as live.
        if (TextUtils.isEmpty(path) || MainUri.isContentUri(path)) {
            return null;
        }
        File file = MainUri.toFile(path);
        if (!file.isFile()) {
            return null;
        }
        M3u8Item item = null;
        boolean ended = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines before the header are skipped. The first other line must start with
                // #EXTM3U, or the file is not a playlist; an empty file also gives null.
                if (item == null) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (!line.startsWith("#EXTM3U")) {
                        return null;
                    }
                    item = new M3u8Item();
                    item.path = path;
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (line.startsWith("#EXTINF")) {
                    item.segments++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (item != null) {
            // Example: a header and three #EXTINF lines without #EXT-X-ENDLIST give segments 3 and
            // isLive true; with the end tag, or with no segments, isLive is false.
            item.isLive = !ended && item.segments > 0;
        }
        return item;
    }

    private DownItem getResumeItem(long id, boolean restart)
    {
        // An id already in sRunning is refused, so two threads never write the same file for one
        // row.
        if (id <= 0L || sRunning.containsKey(id)) {
            return null;
        }
        DownItem item = new DownItem();
        item.id = id;
        item.url = DbBookDown.getDownPath(this, id);
        item.path = DbBookDown.getSavePath(this, id);
        if (TextUtils.isEmpty(item.url) || TextUtils.isEmpty(item.path)) {
            return null;
        }
        // Deleting the partial file makes download find no bytes on disk, so it sends no Range
        // header and starts from zero.
        if (restart) {
            MainUri.delete(this, item.path);
        }
        return item;
    }

    private void start(final DownItem item)
    {
        item.status = 1;
        item.isWait = false;
        // The item enters the map on the calling thread before its thread starts, so a stopIfIdle
        // from another command in between does not stop the service.
        sRunning.put(item.id, item);
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run()
            {
                DbBookDown.updateStatus(context, item.id, 0L, 0L, false);
                boolean ok = download(context, item);
                // Leaving the map before finish means a resume request that arrives after the
                // completion broadcast is not refused as still running.
                sRunning.remove(item.id);
                finish(context, item, ok);
                stopIfIdle();
            }
        }.start();
    }

    private void stopIfIdle()
    {
        if (sRunning.isEmpty()) {
            stopSelf(mLastStartId);
        }
    }

    private static boolean download(Context context, DownItem item)
    {
        HttpURLConnection conn = null;
        try {
            // A file already there is the part of a stopped download.
            long have = 0L;
            // A content uri has no length to read here, so it always downloads from the start.
            if (!MainUri.isContentUri(item.path)) {
                File file = MainUri.toFile(item.path);
                have = file.isFile() ? file.length() : 0L;
            }
            String address = item.url;
            int code = 0;
            for (int i = 0; i <= MAX_REDIRECTS; i++) {
                conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setInstanceFollowRedirects(false);
                if (!TextUtils.isEmpty(item.agent)) {
                    conn.setRequestProperty("User-Agent", item.agent);
                }
                // Cookies go only to the host of the original address; a redirect to another host
                // drops them.
                if (!TextUtils.isEmpty(item.cookies)
                        && new URL(address).getHost().equalsIgnoreCase(new URL(item.url).getHost())) {
                    conn.setRequestProperty("Cookie", item.cookies);
                }
                if (have > 0L) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // The loop ends on any non-redirect code, on 304, or on a 3xx without Location;
                // such responses fail below unless they are 200, 206 or the 416 case.
                if (code < 300 || code >= 400 || code == 304 || TextUtils.isEmpty(location)) {
                    break;
                }
                // Location may be relative, so it is resolved against the address that returned
                // it.
                address = new URL(new URL(address), location).toString();
                conn.disconnect();
                conn = null;
            }
            if (conn == null) {
                return false;
            }
            // A 416 to a Range request means the offset is at or past the end, so the file on disk
            // is taken as complete.
            if (code == 416 && have > 0L) {
                // The part already holds the whole file.
                item.done = have;
                item.size = have;
                return true;
            }
            // If the server ignores the Range and answers 200, append is false and the whole body
            // is written from offset zero instead of after the part.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0L;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                return false;
            }
            item.mime = conn.getContentType();
            long length = parseLength(conn.getHeaderField("Content-Length"));
            item.done = append ? have : 0L;
            // The Content-Length of a 206 counts only the remaining bytes. Example: 4096 bytes on
            // disk and a length of 1000 give done 4096 and size 5096. A missing length gives size
            // -1 until the copy ends.
            item.size = length < 0L ? -1L : item.done + length;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = MainUri.openOutput(context, item.path, append)) {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The flag is checked after each read but before writing, so a canceled
                    // download stops within one 32 KiB chunk and keeps what was written for a
                    // later resume.
                    if (item.canceled) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    item.done += read;
                }
                out.flush();
            }
            if (item.size < 0L) {
                item.size = item.done;
            }
            // A body shorter than Content-Length, as when the connection closes early, returns
            // false and leaves a part to resume.
            return item.done == item.size;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long parseLength(String value)
    {
        // Example: " 1024 " gives 1024, while a missing or non-numeric header gives -1, meaning
        // the length is unknown.
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    // A new row for a download; its id, or the time when the row cannot be written.
    static long addRecord(Context context, String url, String path, String title)
    {
        try {
            SQLiteDatabase db = DbBookDown.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_path", url);
            values.put("_save", path);
            // Without a title, the list shows the last path segment; a path ending in /a/b.pdf
            // shows b.pdf.
            values.put("_title", TextUtils.isEmpty(title) ? new File(path).getName() : title);
            values.put("_done", 0L);
            values.put("_size", 0L);
            values.put("_status", 1);
            values.put("_rsv4", 0);
            long id = db.insert(TABLE, null, values);
            if (id > 0L) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    // Records the end of a download, tells the screens, and opens the file if asked.
    static void finish(Context context, DownItem item, boolean ok)
    {
        item.status = ok ? 3 : 2;
        // A successful row is written here directly with the final byte counts; a failed one goes
        // through DbBookDown.updateStatus with the counts reached so far.
        if (ok) {
            try {
                ContentValues values = new ContentValues();
                values.put("_status", 3);
                values.put("_rsv4", 0);
                values.put("_done", item.done);
                values.put("_size", item.size);
                DbBookDown.getInstance(context).getWritableDatabase().update(TABLE, values, "_id=?",
                        new String[]{Long.toString(item.id)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DbBookDown.updateStatus(context, item.id, item.done, item.size, true);
        }
        Intent intent = new Intent(ACTION_COMPLETE);
        // setPackage delivers the broadcast only to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_ID", item.id);
        intent.putExtra("EXTRA_STATUS", item.status);
        intent.putExtra("EXTRA_TYPE", item.mime);
        intent.putExtra("EXTRA_PATH", item.path);
        context.sendBroadcast(intent);
        if (ok && item.autoOpen) {
            open(context, item.path, item.mime);
        }
    }

    static void remove(Context context, long id, boolean deleteFile)
    {
        if (id <= 0L) {
            return;
        }
        // Canceling only sets the flag; the download thread still ends through finish after its
        // next chunk.
        DownItem running = sRunning.remove(id);
        if (running != null) {
            running.canceled = true;
        }
        // The save path is read before the row is deleted, since it comes from that row.
        String path = DbBookDown.getSavePath(context, id);
        try {
            DbBookDown.getInstance(context).getWritableDatabase().delete(TABLE, "_id=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deleteFile && !TextUtils.isEmpty(path)) {
            MainUri.delete(context, path);
        }
    }

    // A plain file is opened through the uri the media scanner gives it, as file uris may not
    // leave the app.
    private static void open(final Context context, String path, final String mime)
    {
        if (MainUri.isContentUri(path)) {
            view(context, Uri.parse(path), mime);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            view(context, Uri.fromFile(MainUri.toFile(path)), mime);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{MainUri.toFile(path).getPath()},
                    mime == null ? null : new String[]{mime}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String scanned, Uri uri)
                        {
                            // A file the scanner could not index gives a null uri and is not
                            // opened.
                            if (uri != null) {
                                view(context, uri, mime);
                            }
                        }
                    });
        }
    }

    private static void view(Context context, Uri uri, String mime)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime.split(";")[0].trim());
        // NEW_TASK is needed because the contexts passed here are the application's, not an
        // activity; the read grant lets the viewer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // When no app handles the type, startActivity throws, and the catch leaves the file
            // unopened.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
