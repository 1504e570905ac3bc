/*
 * Tests MainDownSvc against a local HTTP server on the loopback address. The server has three
 * paths: one serves a 100000-byte body and records the Cookie header, one redirects to whatever
 * URL is in its query string, and one answers 404. download() hands a URL to MainApp.startDown,
 * runs the service intent that call queues, and polls the DbBookDown table until the URL's row has
 * a status above 1. The tests expect status 3 after a full download and 2 after a missing file. A
 * new server on a free port is started before each test and stopped after it.
 */
package com.mycompany.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.mycompany.app.db.book.DbBookDown;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainDownSvcTest
{
    /**
     * Filled with i * 31 cut to a byte, so the body is not uniform. For example, i = 9 gives 279,
     * stored as 23. A download that drops or shifts bytes then fails assertArrayEquals.
     */
    private final byte[] mBody = new byte[100000];
    private HttpServer mServer;
    private String mBase;
    /**
     * Overwritten by every request for /file.bin, and null when that request had no Cookie header.
     */
    private String mCookieSeen;

    @Before
    public void startServer() throws Exception
    {
        for (int i = 0; i < mBody.length; i++) {
            mBody[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port, and mBase is built from the port actually
        // bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/file.bin", exchange -> {
            mCookieSeen = exchange.getRequestHeaders().getFirst("Cookie");
            exchange.sendResponseHeaders(200, mBody.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(mBody);
            }
        });
        mServer.createContext("/moved.bin", exchange -> {
            // The raw query string becomes the Location, so a request for /moved.bin?X redirects
            // to X.
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getQuery());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        mServer.createContext("/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer()
    {
        mServer.stop(0);
    }

    private long download(String url, File file, String cookies) throws Exception
    {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        MainUri.UriItem item = new MainUri.UriItem();
        item.filePath = file.getPath();
        item.cookies = cookies;
        // startDown only queues a service start. The shadow records the intent, and the test
        // builds the service itself and delivers the command.
        app.startDown(url, null, item, false);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MainDownSvc.class, intent).create().startCommand(0, 1);
        // The service downloads on a thread of its own and records the end in its table.
        for (int i = 0; i < 200; i++) {
            long id = findEnded(app, url);
            if (id > 0) {
                return id;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the download did not end");
    }

    private static long findEnded(MainApp app, String url)
    {
        // Returns the id of the first row for the URL whose status is above 1, or -1 while no such
        // row exists.
        try (Cursor cursor = DbBookDown.getInstance(app).getReadableDatabase().query("DbBookDown_table",
                new String[]{"_id"}, "_path=? AND _status>1", new String[]{url}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private static int status(long id)
    {
        try (Cursor cursor = DbBookDown.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().query(
                "DbBookDown_table", new String[]{"_status"}, "_id=?", new String[]{Long.toString(id)}, null, null, null)) {
            // Expects the row to exist. An id that matches nothing leaves the cursor empty, and
            // getInt throws.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void downloadsAFileFromAServer() throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file.bin");
        long id = download(mBase + "/file.bin", file, "sid=1");
        assertEquals(3, status(id));
        assertArrayEquals(mBody, Files.readAllBytes(file.toPath()));
        assertEquals("sid=1", mCookieSeen);

        // A redirect to another host gets the file without the site's cookies.
        File moved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moved.bin");
        String other = "http://localhost:" + mServer.getAddress().getPort() + "/file.bin";
        assertEquals(3, status(download(mBase + "/moved.bin?" + other, moved, "sid=1")));
        assertArrayEquals(mBody, Files.readAllBytes(moved.toPath()));
        // The redirected fetch of /file.bin overwrote mCookieSeen with null, which means it sent
        // no Cookie header.
        assertNull(mCookieSeen);
    }

    @Test
    public void aMissingFileIsRecordedAsStopped() throws Exception
    {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        long id = download(mBase + "/missing.bin", file, null);
        assertEquals(2, status(id));
        // length() is 0 for both a missing file and an empty one, so either result passes.
        assertFalse(file.length() > 0);
    }
}
