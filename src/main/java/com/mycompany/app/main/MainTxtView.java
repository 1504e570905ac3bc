/*
 * Activity that loads a text into an editor on a background thread and saves it from a menu
 * action. onCreate uses EXTRA_PATH to decide whether there is anything to load and whether it can
 * be written back (mPath). readText then collects at most about MAX_BYTES from the web, a content
 * uri or a file, and the result is posted back to the UI thread. mLoading is true while that runs;
 * it blocks saving and is stored in the instance state. save writes UTF-8 to mPath, or to a new
 * memo file when mPath is null.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.soulbrowses.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Shows a text file and lets it be edited and saved. EXTRA_PATH is a file, a content address or a
 * web address (fetched with EXTRA_REFERER as the referer), EXTRA_NAME its name. Without a path it
 * starts a new memo. A file of this device is saved in place; a new memo or a text from the web is
 * saved as a memo.
 */
public class MainTxtView extends MainActivity
{
    /**
     * Item id of the only menu entry; onOptionsItemSelected checks it.
     */
    private static final int MENU_SAVE = 1;
    // Larger texts are cut here; a cut file of this device is saved as a new memo, not in place.
    private static final int MAX_BYTES = 2 * 1024 * 1024;

    public EditText mTextEdit;
    public View mProgressView;
    public String mPath;
    public String mName;
    /**
     * Set before the thread starts and cleared in the runnable posted back, so it is only written
     * on the UI thread.
     */
    public boolean mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_txt_view);
        mTextEdit = findViewById(R.id.text_edit);
        mProgressView = findViewById(R.id.progress_view);

        Intent intent = getIntent();
        final String path = intent.getStringExtra("EXTRA_PATH");
        final String referer = intent.getStringExtra("EXTRA_REFERER");
        mName = intent.getStringExtra("EXTRA_NAME");
        if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(path)) {
            // With no name given, the screen is named after the last path segment; for example
            // "/sdcard/notes/a.txt" gives "a.txt".
            mName = Uri.parse(path).getLastPathSegment();
        }
        setTitle(TextUtils.isEmpty(mName) ? getString(R.string.memo_new) : mName);
        if (TextUtils.isEmpty(path)) {
            // Without a path the editor starts empty, and mPath stays null so the first save
            // creates a memo.
            return;
        }
        // Only a file of this device is written back to.
        if (!URLUtil.isNetworkUrl(path)) {
            mPath = path;
        }
        // After the activity is recreated, a load that had finished is not repeated. A load that
        // was still running when the state was saved is started again.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("LOADING")) {
            return;
        }
        mLoading = true;
        mProgressView.setVisibility(View.VISIBLE);
        // The thread reads through the application context. The activity is still passed to
        // readText so that an over-long file can clear mPath.
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                final String text = readText(context, path, referer, MainTxtView.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoading = false;
                        // mLoading is cleared even when the screen is closing, but the text is
                        // then dropped.
                        if (isFinishing() || mTextEdit == null) {
                            return;
                        }
                        mProgressView.setVisibility(View.GONE);
                        if (text == null) {
                            MainUtil.showToast(MainTxtView.this, R.string.fail);
                            return;
                        }
                        mTextEdit.setText(text);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LOADING", mLoading);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.editor_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save()
    {
        // Saving is refused during a load, so an editor that is not yet filled cannot be written
        // over the file being read.
        if (mLoading) {
            MainUtil.showToast(this, R.string.wait_retry);
            return;
        }
        String text = mTextEdit.getText().toString();
        if (mPath == null) {
            // A blank text, such as only spaces, is not turned into a new memo. A file that
            // already has a path can still be saved empty.
            if (text.trim().isEmpty()) {
                MainUtil.showToast(this, R.string.save_empty);
                return;
            }
            // The memo is named from the screen name, or else from the text. Keeping its path in
            // mPath makes later saves go to the same file.
            mPath = MainListMemo.newMemoFile(this, TextUtils.isEmpty(mName) ? text : mName).getAbsolutePath();
        }
        if (writeText(this, mPath, text)) {
            MainUtil.showToast(this, R.string.save_success);
        } else {
            MainUtil.showToast(this, R.string.save_fail);
        }
    }

    // The text at path, or null when it can't be read.
    public static String readText(Context context, String path, String referer)
    {
        // Public form with no activity: it reads the same way but never touches mPath.
        return readText(context, path, referer, null);
    }

    // A file of this device that is cut is not saved back in place by the view.
    private static String readText(Context context, String path, String referer, MainTxtView view)
    {
        InputStream input = null;
        HttpURLConnection connection = null;
        String charset = "UTF-8";
        try {
            if (URLUtil.isNetworkUrl(path)) {
                connection = (HttpURLConnection) new URL(path).openConnection();
                if (!TextUtils.isEmpty(referer)) {
                    connection.setRequestProperty("Referer", referer);
                }
                String type = connection.getContentType();
                // The charset comes from the Content-Type header. For example, text/plain;
                // charset="ISO-8859-1"; x gives ISO-8859-1 once the value is cut at ';' and the
                // quotes are removed.
                int index = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
                if (index >= 0) {
                    charset = type.substring(index + 8).split(";")[0].trim().replace("\"", "");
                }
                input = connection.getInputStream();
            } else if (path.startsWith("content:")) {
                input = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                input = new FileInputStream(toFile(path));
            }
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The limit is checked before each read and a read may add up to 8192 bytes, so the
            // result can pass MAX_BYTES by less than one buffer. A read that returns 0 also ends
            // the loop.
            while (out.size() < MAX_BYTES && (read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Reading one more byte tells a text that ends exactly at the limit from a longer one.
            // Only a longer text clears mPath, so the next save creates a new memo instead of
            // overwriting the cut file.
            if (view != null && out.size() >= MAX_BYTES && input.read() >= 0) {
                view.mPath = null;
            }
            // Web texts use the header's charset and all others use UTF-8; toCharset turns an
            // unknown or illegal name into UTF-8.
            return new String(out.toByteArray(), toCharset(charset));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connection is dropped only after its stream has been closed above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean writeText(Context context, String path, String text)
    {
        OutputStream out = null;
        try {
            if (path.startsWith("content:")) {
                // "wt" truncates the target, so a shorter text leaves no tail of the old content.
                out = context.getContentResolver().openOutputStream(Uri.parse(path), "wt");
            } else {
                out = new FileOutputStream(toFile(path));
            }
            if (out == null) {
                return false;
            }
            // The text is always written as UTF-8, so a file read in another charset is saved back
            // in UTF-8.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toCharset(String charset)
    {
        try {
            return Charset.isSupported(charset) ? charset : "UTF-8";
        } catch (IllegalArgumentException e) {
            return "UTF-8";
        }
    }

    private static File toFile(String path)
    {
        return new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
    }
}
