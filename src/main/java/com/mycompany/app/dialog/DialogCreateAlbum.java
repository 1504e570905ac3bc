/*
 * Reuses the download list dialog with its name field shown, prefilled from the page host. It
 * replaces startSave so that every image is queued into a folder created, under that name, in the
 * download folder.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.util.List;

/**
 * Saves the images of a page as an album: a new folder, named here, in the download folder, with
 * each image downloaded into it.
 */
public class DialogCreateAlbum extends DialogDownList
{
    public DialogCreateAlbum(Activity activity, String pageUrl, List<String> urls)
    {
        super(activity, pageUrl, urls, R.string.dlg_create_album, true);
    }

    @Override
    protected void startSave(String dir)
    {
        // The name is trimmed and cleaned first. If that leaves it empty, the dialog stays open
        // with a hint.
        String name = MainUtil.cleanFileName(mNameEdit.getText().toString().trim());
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return;
        }
        String albumDir = createFolder(dir, name);
        MainApp app = MainApp.getInstance(mContext);
        if (TextUtils.isEmpty(albumDir) || app == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        // Urls whose item cannot be created are skipped. The dialog closes even if none were
        // queued.
        for (String url : mUrls) {
            MainUri.UriItem item = MainUri.createItem(mContext, albumDir, null, url);
            if (item != null) {
                app.startDown(url, null, item, false);
            }
        }
        MainUtil.showToast(mContext, R.string.down_start);
        dismiss();
    }

    // The new folder as a path or, in a picked folder, as its document uri.
    private String createFolder(String dir, String name)
    {
        try {
            if (MainUri.isContentUri(dir)) {
                // Inside a picked folder, the new folder is created through the document provider,
                // and a null result means it failed.
                Uri folder = DocumentsContract.createDocument(mContext.getContentResolver(), Uri.parse(dir),
                        DocumentsContract.Document.MIME_TYPE_DIR, name);
                return folder == null ? null : folder.toString();
            }
            File folder = new File(dir, name);
            // An existing folder with that name is reused. Any failure or exception gives null,
            // which startSave reports as an invalid path.
            if (folder.isDirectory() || folder.mkdirs()) {
                return folder.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
