/*
 * A process-wide singleton holds one server socket. Its accept loop runs on its own thread, and
 * each connection gets a further thread that reads one request, writes one answer and closes.
 * getUrl records the file and MIME type that later requests are served from, so the receiver must
 * be handed the address only after that call. stop clears them and closes the socket, which ends
 * the accept loop. Shared fields are read and written under the instance lock, and handle copies
 * the path and type under it so one request sees a matching pair.
 */
package com.mycompany.app.cast;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Locale;

/**
 * Serves a file of this device to the Cast device over the local network. start opens a small
 * HTTP server, getUrl names the file it serves and hands out its address, getImageUrl the address
 * of a still taken from that file, and stop closes the server. One file is served at a time; byte
 * ranges are answered so the receiver can seek.
 */
public class CastLocal
{
    /**
     * Any target starting with this prefix and a slash gets the current file; the name after the
     * slash is not checked.
     */
    private static final String MEDIA_PATH = "/media";
    private static final String IMAGE_PATH = "/image.jpg";

    private static CastLocal sInstance;

    /**
     * The application context, so holding it does not keep a screen alive; it is needed to open
     * content addresses and to read their length.
     */
    private Context mContext;
    private ServerSocket mServer;
    /**
     * Looked up once in start; while it is null getBaseUrl returns null, and so do getUrl and
     * getImageUrl.
     */
    private String mHost;
    private String mPath;
    private String mMime;

    public static synchronized CastLocal getInstance()
    {
        if (sInstance == null) {
            sInstance = new CastLocal();
        }
        return sInstance;
    }

    public synchronized void start(Context context)
    {
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext();
        // A second start keeps the running server and its port and only refreshes the context.
        if (mServer != null && !mServer.isClosed()) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port, which getBaseUrl reads back with
            // getLocalPort.
            final ServerSocket server = new ServerSocket(0);
            mServer = server;
            mHost = getLocalAddress();
            // The loop is given the local socket, so a later stop and start leaves each loop bound
            // to its own socket.
            new Thread() {
                @Override
                public void run() {
                    acceptLoop(server);
                }
            }.start();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failure the server stays null, so both address methods return null.
            mServer = null;
        }
    }

    /**
     * The address of path on the running server, or null when the server is not running or the
     * device has no local network address.
     */
    public synchronized String getUrl(String path, String mime)
    {
        // Stored before the checks, so even a call that returns null replaces the file that later
        // requests get.
        mPath = path;
        mMime = mime;
        String base = getBaseUrl();
        if (base == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // Example: a path ending in "my clip.mp4" gives base + "/media/my%20clip.mp4"; a path with
        // no last segment is named "file".
        String name = Uri.parse(path).getLastPathSegment();
        return base + MEDIA_PATH + "/" + Uri.encode(TextUtils.isEmpty(name) ? "file" : name);
    }

    public synchronized String getImageUrl()
    {
        String base = getBaseUrl();
        return base == null ? null : base + IMAGE_PATH;
    }

    public synchronized void stop()
    {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the path makes media requests after a restart answer 404 until getUrl is called
        // again.
        mServer = null;
        mPath = null;
        mMime = null;
    }

    private String getBaseUrl()
    {
        if (mServer == null || mServer.isClosed() || mHost == null) {
            return null;
        }
        return "http://" + mHost + ":" + mServer.getLocalPort();
    }

    // The first IPv4 address of an interface that is up and not the loopback.
    private static String getLocalAddress()
    {
        try {
            // Interfaces are tried in the order the system lists them; on any error, or when none
            // matches, the result is null.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void acceptLoop(ServerSocket server)
    {
        // accept blocks; closing the socket in stop makes it throw, which ends the loop.
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                // One thread per connection, so a long media transfer does not hold up a request
                // for the image.
                new Thread() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                }.start();
            } catch (IOException e) {
                // Closed by stop.
                return;
            }
        }
    }

    private void handle(Socket socket)
    {
        try {
            // ISO-8859-1 maps each byte to one character, so header bytes are read unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String request = reader.readLine();
            String range = null;
            String line;
            // Headers are read up to the blank line; only Range is kept, and if it appears twice
            // the last one wins.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    // Six is the length of "range:", so "Range: bytes=100-" leaves "bytes=100-".
                    range = line.substring(6).trim();
                }
            }
            // Example: "GET /media/a.mp4 HTTP/1.1" splits into method, target and version; a
            // request with fewer than two parts gets 400.
            String[] parts = request == null ? new String[0] : request.split(" ");
            OutputStream out = socket.getOutputStream();
            if (parts.length < 2) {
                writeHead(out, "400 Bad Request", null, 0, null);
            } else {
                // Any method other than HEAD is answered like GET.
                boolean head = "HEAD".equals(parts[0]);
                String target = parts[1];
                String path;
                String mime;
                synchronized (this) {
                    path = mPath;
                    mime = mMime;
                }
                if (target.equals(IMAGE_PATH)) {
                    // The image is made from the path set by getUrl and does not depend on a media
                    // request having come first.
                    sendImage(out, path, head);
                } else if (target.startsWith(MEDIA_PATH + "/") && path != null) {
                    sendMedia(out, path, mime, range, head);
                } else {
                    writeHead(out, "404 Not Found", null, 0, null);
                }
            }
            out.flush();
        } catch (IOException e) {
            // The receiver closed the connection.
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMedia(OutputStream out, String path, String mime, String range, boolean head) throws IOException
    {
        // The length is -1 when unknown; then no range applies, no Content-Length is sent, and the
        // body runs to the end of the stream.
        long length = getLength(path);
        InputStream input = openInput(path);
        if (input == null) {
            writeHead(out, "404 Not Found", null, 0, null);
            return;
        }
        try {
            String type = TextUtils.isEmpty(mime) || mime.endsWith("/*") ? "application/octet-stream" : mime;
            long start = 0;
            long end = length - 1;
            String status = "200 OK";
            String contentRange = null;
            // Ranges are honoured only when the length is known and above zero; otherwise the
            // answer is 200 with the whole file.
            if (range != null && range.startsWith("bytes=") && length > 0) {
                // Splitting with -1 keeps the trailing empty part. With a length of 1000:
                // "bytes=500-" gives 500-999, "bytes=500-599" gives 500-599, "bytes=-100" gives
                // 900-999, and "bytes=2000-" gives 2000 > 999 and so 416.
                String[] bounds = range.substring(6).split("-", -1);
                try {
                    if (!bounds[0].isEmpty()) {
                        start = Long.parseLong(bounds[0].trim());
                        if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                            // Clamped to the last byte, so an end past the file still yields a
                            // valid range.
                            end = Math.min(end, Long.parseLong(bounds[1].trim()));
                        }
                    } else if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                        // A suffix longer than the file starts at 0.
                        start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                    }
                } catch (NumberFormatException e) {
                    // An unparsable number, such as a second range in "0-1,5-6", falls back to
                    // start 0; it is still answered as 206, covering up to end.
                    start = 0;
                }
                if (start > end) {
                    writeHead(out, "416 Range Not Satisfiable", null, 0, "bytes */" + length);
                    return;
                }
                status = "206 Partial Content";
                contentRange = "bytes " + start + "-" + end + "/" + length;
            }
            // -1 marks an unknown size; writeHead then leaves out Content-Length.
            long count = length < 0 ? -1 : end - start + 1;
            writeHead(out, status, type, count, contentRange);
            if (head) {
                return;
            }
            long skipped = 0;
            // skip may move fewer bytes than asked, so it loops; if it stops moving, the answer
            // ends with the head and no body.
            while (skipped < start) {
                long step = input.skip(start - skipped);
                if (step <= 0) {
                    return;
                }
                skipped += step;
            }
            byte[] buffer = new byte[64 * 1024];
            long left = count;
            int read;
            // With a known count, each read takes no more than is left, so the body matches
            // Content-Length; with -1 it reads until end of stream.
            while ((left < 0 || left > 0) && (read = input.read(buffer, 0, left < 0 ? buffer.length : (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, read);
                if (left > 0) {
                    left -= read;
                }
            }
        } finally {
            // Closed in finally, so the stream is released even when writing to the receiver
            // fails.
            input.close();
        }
    }

    private void sendImage(OutputStream out, String path, boolean head) throws IOException
    {
        // The JPEG is built anew for every image request.
        byte[] data = path == null ? null : makeImage(path);
        if (data == null) {
            writeHead(out, "404 Not Found", null, 0, null);
            return;
        }
        // The whole image is in memory, so Content-Length is its exact size.
        writeHead(out, "200 OK", "image/jpeg", data.length, null);
        if (!head) {
            out.write(data);
        }
    }

    // A still of the file: a frame of a video, or the picture itself at a reduced size.
    private byte[] makeImage(String path)
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isContent(path)) {
                retriever.setDataSource(mContext, Uri.parse(path));
            } else {
                retriever.setDataSource(toFilePath(path));
            }
            // With no time given, the retriever picks the frame; a file that is not a video fails
            // here and falls through to decoding it as a picture.
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            // Pictures are scaled so neither side exceeds 1280 pixels.
            bitmap = decodeSampled(path, 1280);
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 85; the bitmap is recycled once its bytes are in the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        bitmap.recycle();
        return stream.toByteArray();
    }

    private Bitmap decodeSampled(String path, int maxSize)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = openInput(path);
            if (input == null) {
                return null;
            }
            // The first pass reads only the dimensions; the stream cannot be rewound, so it is
            // opened a second time for the real decode.
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            int sample = 1;
            // Example: 4000x3000 with 1280 tries sample 1, then 2 (2000 is still too big), then 4
            // (1000x750), and stops at 4. If the bounds could not be read, the sizes are -1 and
            // the sample stays 1.
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            input = openInput(path);
            if (input == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeHead(OutputStream out, String status, String type, long length, String contentRange) throws IOException
    {
        StringBuilder builder = new StringBuilder();
        builder.append("HTTP/1.1 ").append(status).append("\r\n");
        if (type != null) {
            builder.append("Content-Type: ").append(type).append("\r\n");
        }
        // A negative length leaves out Content-Length.
        if (length >= 0) {
            builder.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            builder.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        // Tells the receiver it can ask for byte ranges to seek.
        builder.append("Accept-Ranges: bytes\r\n");
        // Cast receivers load media from another origin.
        builder.append("Access-Control-Allow-Origin: *\r\n");
        // handle closes the socket after one answer, which this header announces; the blank line
        // ends the head.
        builder.append("Connection: close\r\n\r\n");
        out.write(builder.toString().getBytes("ISO-8859-1"));
    }

    private static boolean isContent(String path)
    {
        return path.startsWith(ContentResolver.SCHEME_CONTENT + ":");
    }

    private static String toFilePath(String path)
    {
        // A "file:" address becomes its plain path; any other non-content string is used as a path
        // as it is.
        return path.startsWith("file:") ? Uri.parse(path).getPath() : path;
    }

    private InputStream openInput(String path)
    {
        try {
            if (isContent(path)) {
                // Before start the context is null, so content addresses give null and the request
                // is answered with 404.
                return mContext == null ? null : mContext.getContentResolver().openInputStream(Uri.parse(path));
            }
            return new FileInputStream(toFilePath(path));
        } catch (Exception e) {
            return null;
        }
    }

    // The size in bytes, or -1 when it can't be known.
    private long getLength(String path)
    {
        if (!isContent(path)) {
            File file = new File(toFilePath(path));
            // A missing path or a directory gives -1.
            return file.isFile() ? file.length() : -1;
        }
        if (mContext == null) {
            return -1;
        }
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = mContext.getContentResolver().openAssetFileDescriptor(Uri.parse(path), "r");
            // A provider that does not know the size reports -1 here as well.
            return descriptor == null ? -1 : descriptor.getLength();
        } catch (Exception e) {
            return -1;
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
