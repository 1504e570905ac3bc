/*
 * Shows how many image urls were passed and the current download folder, and on apply queues each
 * url with the app's download service. The folder can be changed with the system tree picker. The
 * activity must forward REQUEST_FOLDER results and REQUEST_STORAGE permission results to this
 * dialog, which then refreshes the path or resumes the save. The static helpers below resolve,
 * label, pick, store and open download locations for this dialog, its subclasses and
 * DialogDownPage. Subclasses pass a title, show the name field and override startSave.
 */
package com.mycompany.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images of a page, each to its own file in the download folder, which can be
 * changed here (a picked folder is kept in PrefPath.sUriDown). DialogDownZip and DialogCreateAlbum
 * save the same list in one archive or in a new folder.
 */
public class DialogDownList extends MyDialogBottom
{
    /**
     * Request codes the hosting activity must route back to onActivityResult and
     * onPermissionResult.
     */
    static final int REQUEST_FOLDER = 18;
    static final int REQUEST_STORAGE = 29;

    public Activity mActivity;
    public Context mContext;
    protected String mPageUrl;
    protected List<String> mUrls;
    protected EditText mNameEdit;
    protected TextView mInfoView;
    protected TextView mApplyView;
    private TextView mPathView;

    public DialogDownList(Activity activity, String pageUrl, List<String> urls)
    {
        this(activity, pageUrl, urls, R.string.dlg_down_list, false);
    }

    protected DialogDownList(Activity activity, String pageUrl, List<String> urls, int titleId, boolean useName)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mPageUrl = pageUrl;
        // Kept as its own copy, so later changes to the caller's list do not change what is saved.
        // A null list becomes empty.
        mUrls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_down_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        mInfoView = mainView.findViewById(R.id.info_view);
        mNameEdit = mainView.findViewById(R.id.name_edit);
        View pathFrame = mainView.findViewById(R.id.path_frame);
        mPathView = mainView.findViewById(R.id.path_view);
        mApplyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(titleId);
        mInfoView.setText(mContext.getResources().getQuantityString(R.plurals.dlg_image_count, mUrls.size(),
                mUrls.size()));
        if (useName) {
            // The page's host is the default name, or a generic name when there is no host.
            String host = DialogListBook.getSiteHost(pageUrl);
            mNameEdit.setText(TextUtils.isEmpty(host) ? mContext.getString(R.string.dlg_images_name) : host);
        } else {
            mNameEdit.setVisibility(View.GONE);
        }
        refreshPath();
        pathFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickFolder(mActivity);
            }
        });
        // With no urls there is nothing to save, so apply starts disabled.
        mApplyView.setEnabled(!mUrls.isEmpty());
        mApplyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkSave();
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // With no activity, pickFolder returns at once and needsStorage answers false.
        mActivity = null;
        super.dismiss();
    }

    protected void refreshPath()
    {
        mPathView.setText(getDirLabel(getDownDir(mContext)));
    }

    private void checkSave()
    {
        String dir = getDownDir(mContext);
        // The save resumes in onPermissionResult, which reads the folder again.
        if (needsStorage(mActivity, dir)) {
            mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
            return;
        }
        startSave(dir);
    }

    // Each image goes to the download service, as its own file in dir.
    protected void startSave(String dir)
    {
        MainApp app = MainApp.getInstance(mContext);
        if (app == null) {
            MainUtil.showToast(mContext, R.string.down_fail);
            return;
        }
        for (String url : mUrls) {
            // Urls whose item cannot be created are skipped. The dialog closes once the rest are
            // queued.
            MainUri.UriItem item = MainUri.createItem(mContext, dir, null, url);
            if (item != null) {
                app.startDown(url, null, item, false);
            }
        }
        MainUtil.showToast(mContext, R.string.down_start);
        dismiss();
    }

    /**
     * The folder picked for downloads; true when the result was this dialog's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_FOLDER) {
            return false;
        }
        // A cancelled pick leaves the folder unchanged, but the result is still claimed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (setDownFolder(mContext, data)) {
                refreshPath();
            } else {
                MainUtil.showToast(mContext, R.string.invalid_path);
            }
        }
        return true;
    }

    public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != REQUEST_STORAGE) {
            return false;
        }
        // Only one permission is requested, so only the first result is checked.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSave(getDownDir(mContext));
        } else {
            MainUtil.showToast(mContext, R.string.permission_denied);
        }
        return true;
    }

    //--------------------------------------------------------------------------------------------
    // The download folder, shared by the download dialogs.

    // The picked folder, else the set path, else the app's own download folder.
    public static String getDownDir(Context context)
    {
        // A picked folder wins over a set path. Without either, the app's external download folder
        // is used, or files/Download in internal storage when external storage is unavailable.
        if (!TextUtils.isEmpty(PrefPath.sUriDown)) {
            return PrefPath.sUriDown;
        }
        if (!TextUtils.isEmpty(PrefPath.downPath)) {
            return PrefPath.downPath;
        }
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (folder != null ? folder : new File(context.getFilesDir(), "Download")).getPath();
    }

    // A picked folder shows as its volume and path ("primary:Download").
    static String getDirLabel(String dir)
    {
        if (MainUri.isContentUri(dir)) {
            String segment = Uri.parse(dir).getLastPathSegment();
            return TextUtils.isEmpty(segment) ? dir : segment;
        }
        return dir;
    }

    static void pickFolder(Activity activity)
    {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        try {
            // Without an app for the tree picker, the user gets a toast instead.
            activity.startActivityForResult(intent, REQUEST_FOLDER);
        } catch (Exception e) {
            MainUtil.showToast(activity, R.string.apps_none);
        }
    }

    // Keeps the picked folder, with lasting access to it.
    static boolean setDownFolder(Context context, Intent data)
    {
        Uri treeUri = data.getData();
        String path = MainUri.getTreePath(treeUri);
        // A tree with no path stores nothing and returns false, which shows as an invalid path.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // If lasting access cannot be taken, this is only logged and the path is still kept.
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept both in the static read at run time and in preferences.
        PrefPath.sUriDown = path;
        PrefSet.setString(context, 6, "mUriDown", path);
        return true;
    }

    // A shared folder outside the app's own needs the storage permission up to Android 9.
    static boolean needsStorage(Activity activity, String dir)
    {
        // Outside API levels 23 to 28, and for picked folders, no permission is asked for.
        if (activity == null || Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT > 28
                || MainUri.isContentUri(dir)) {
            return false;
        }
        File own = activity.getExternalFilesDir(null);
        // getExternalFilesDir(null) ends in "files", so its parent covers the app's whole external
        // folder; folders under it, or under internal storage, need no permission.
        if (own != null && own.getParentFile() != null && dir.startsWith(own.getParentFile().getPath())) {
            return false;
        }
        if (dir.startsWith(activity.getFilesDir().getPath())) {
            return false;
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    static OutputStream openOutput(Context context, String path) throws IOException
    {
        // A content uri is opened through the resolver, and a null stream becomes an IOException;
        // anything else is opened as a file path. The caller owns and must close the stream.
        if (MainUri.isContentUri(path)) {
            OutputStream out = context.getContentResolver().openOutputStream(Uri.parse(path));
            if (out == null) {
                throw new IOException("No stream for " + path);
            }
            return out;
        }
        return new FileOutputStream(path);
    }
}
