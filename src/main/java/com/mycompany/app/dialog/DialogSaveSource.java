/*
 * Writes a given text as UTF-8 into a file named by the user, in a folder shown on the dialog. The
 * constructor builds the view and wires two taps: the path view starts the folder picker through
 * the owning activity, and the apply view checks the name and calls saveText. The picker's answer
 * only changes the folder when the activity hands it back through onActivityResult. getFolder is
 * read both for the label and at save time, so a folder picked in between is the one used. dismiss
 * clears the activity, context and text.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bottom dialog that saves a text (a page's source or its read text) as a file: its name and the
 * folder, PrefPath.savePath or the app's own files folder. A tap on the folder opens the system
 * folder picker (request 46, answered through onActivityResult); the picked folder is kept.
 */
public class DialogSaveSource extends MyDialogBottom
{
    /**
     * Request code passed to startActivityForResult; onActivityResult returns false for any other
     * code so the caller can route that result elsewhere.
     */
    private static final int REQUEST_FOLDER = 46;

    public MainActivity mActivity;
    public Context mContext;
    public String mText;
    public EditText mEditText;
    public TextView mPathView;

    public DialogSaveSource(MainActivity activity, String fileName, String text)
    {
        super(activity);
        mActivity = activity;
        // The dialog's own context is kept for toasts, prefs and streams, and is set to null on
        // dismiss.
        mContext = getContext();
        mText = text;
        // In dark mode the layout is inflated with a dark menu theme wrapped around the dialog
        // context; otherwise the plain context is used.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_save_source, null);
        mEditText = mainView.findViewById(R.id.edit_text);
        mPathView = mainView.findViewById(R.id.path_view);
        mEditText.setText(fileName);
        // The label shows the folder a save would use right now: the saved path, or else the app's
        // files folder.
        mPathView.setText(getFolder());
        mPathView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity is needed to start the picker and is null after dismiss, so a tap
                // then does nothing.
                if (mActivity == null) {
                    return;
                }
                // No installed app may handle the folder tree intent; that case shows a toast
                // instead of failing.
                try {
                    mActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_FOLDER);
                } catch (ActivityNotFoundException e) {
                    MainUtil.showToast(mContext, R.string.apps_none);
                }
            }
        });
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Surrounding spaces are cut off, so a name made only of spaces counts as empty
                // and is refused with a prompt.
                String name = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MainUtil.showToast(mContext, R.string.input_name);
                    return;
                }
                boolean saved = saveText(name);
                MainUtil.showToast(mContext, saved ? R.string.save_success : R.string.save_fail);
                // On failure the dialog stays open, so the user can change the name or folder and
                // try again.
                if (saved) {
                    dismiss();
                }
            }
        });
        setContentView(mainView);
    }

    /**
     * A non-empty PrefPath.savePath wins; otherwise the app's external files folder, or the
     * internal files folder when getExternalFilesDir returns null.
     */
    private String getFolder()
    {
        if (!TextUtils.isEmpty(PrefPath.savePath)) {
            return PrefPath.savePath;
        }
        File dir = mContext.getExternalFilesDir(null);
        return (dir != null ? dir : mContext.getFilesDir()).getPath();
    }

    private boolean saveText(String name)
    {
        // A null item or an empty filePath means no target file could be made, and the save counts
        // as failed.
        MainUri.UriItem item = MainUri.createItem(mContext, getFolder(), name, null);
        if (item == null || TextUtils.isEmpty(item.filePath)) {
            return false;
        }
        // A null text writes an empty file rather than failing.
        byte[] bytes = (mText == null ? "" : mText).getBytes(StandardCharsets.UTF_8);
        // filePath is either a content URI, opened through the content resolver, or a plain path,
        // written with FileOutputStream; try-with-resources closes the stream either way.
        try (OutputStream out = MainUri.isContentUri(item.filePath)
                ? mContext.getContentResolver().openOutputStream(Uri.parse(item.filePath))
                : new FileOutputStream(item.filePath)) {
            // openOutputStream can return null; that counts as a failed save.
            if (out == null) {
                return false;
            }
            out.write(bytes);
            return true;
        } catch (Exception e) {
            // Any error while opening or writing is logged and reported as a failed save.
            e.printStackTrace();
            return false;
        }
    }

    // Returns true when the result was the answer to the folder picker.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes do not belong to this dialog, so false lets the caller
        // pass them on.
        if (requestCode != REQUEST_FOLDER) {
            return false;
        }
        // A cancelled picker, or a dialog already dismissed, still counts as handled; the folder
        // is left as it was.
        if (resultCode != Activity.RESULT_OK || data == null || mContext == null) {
            return true;
        }
        Uri treeUri = data.getData();
        // The picked tree URI is turned into the path string that is kept as the save folder; an
        // empty result means the tree cannot be used.
        String path = MainUri.getTreePath(treeUri);
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return true;
        }
        try {
            // Asks for read and write access to the tree to be kept; if this throws, it is only
            // logged and the path is still stored.
            mContext.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set both in memory and in prefs, so getFolder here and in later dialogs returns the
        // picked folder.
        PrefPath.savePath = path;
        PrefSet.setString(mContext, 6, "mSavePath", path);
        mPathView.setText(path);
        return true;
    }

    @Override
    public void dismiss()
    {
        // mContext is null after the first dismiss, so repeated calls return early and
        // super.dismiss runs only once.
        if (mContext == null) {
            return;
        }
        mActivity = null;
        mContext = null;
        mText = null;
        super.dismiss();
    }
}
