/*
 * Shows editable name and address fields for a bookmark and, on apply, writes it to the DbBookWeb
 * table under the current secret mode. The constructor parses the folder id and asks the listener
 * for an icon. When that answer is not a usable bitmap, defIcon is set and saveBook stores no
 * icon. saveBook looks for a bookmark row with the same address, mode and parent. It updates that
 * row's name and icon, or else inserts a new row ordered one past the folder's highest entry.
 * After a successful write the dialog dismisses itself, then reports the name, row id and address
 * to the listener.
 */
package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;

/**
 * Bottom dialog that bookmarks a page: its name and address, with the page's icon (defIcon while
 * the first letter stands in for it; the browser hands in a newer icon). The bookmark goes last in
 * the folder whose id is given as text (the top folder for none), or a bookmark of the address
 * there is renamed. The listener hears the name, the row id and the address.
 */
public class DialogWebBookEdit extends MyDialogBottom
{
    public interface BookEditListener
    {
        /**
         * Called after the row is written and the dialog has been dismissed; id is that of the
         * updated or inserted row.
         */
        void onAdded(String title, long id, String path);

        /**
         * Asked once while the dialog is built, and again on save unless the first answer was not
         * a usable bitmap.
         */
        Bitmap getIcon();
    }

    private static final String TABLE = "DbBookWeb_table";

    public Context mContext;
    public BookEditListener mListener;
    /**
     * Parent row id of the bookmark; 0 stands for the top folder.
     */
    public long mFolderId;
    public MyRoundImage iconView;
    /**
     * True when the text icon is shown; saveBook then leaves the _icon column out of the write.
     */
    public boolean defIcon;
    public EditText mNameText;
    public EditText mUrlText;

    public DialogWebBookEdit(Context context, String folder, String url, String title, BookEditListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mFolderId = parseId(folder);
        // In dark mode the layout is inflated with the dark menu theme.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_quick_edit, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        iconView = mainView.findViewById(R.id.icon_view);
        mNameText = mainView.findViewById(R.id.edit_text);
        mUrlText = mainView.findViewById(R.id.url_text);
        titleView.setText(R.string.dlg2_add_book);
        mNameText.setText(title);
        mUrlText.setText(url);
        Bitmap icon = listener == null ? null : listener.getIcon();
        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            defIcon = true;
            iconView.setIconText(0xFF9E9E9E, title);
        }
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveBook();
            }
        });
        setContentView(mainView);
    }

    private static long parseId(String folder)
    {
        // Empty and non-numeric text both give 0, the top folder, e.g. "12" gives 12 while "abc"
        // and null give 0.
        if (TextUtils.isEmpty(folder)) {
            return 0;
        }
        try {
            return Long.parseLong(folder);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void saveBook()
    {
        // After dismiss, mContext is null and a late tap on apply does nothing.
        if (mContext == null) {
            return;
        }
        String title = mNameText.getText().toString().trim();
        String url = mUrlText.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        // An empty name falls back to the address, so the saved title is not blank.
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        // The mode goes into the query arguments as text and is stored as 1 or 0 on insert, so
        // rows of the other mode are neither matched nor counted.
        String secret = PrefSync.secretMode ? "1" : "0";
        SQLiteDatabase db = DbBookWeb.getInstance(mContext).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_title", title);
        // The icon is fetched again at save time, so a newer icon from the listener is the one
        // stored; with defIcon set, nothing is fetched.
        Bitmap icon = defIcon || mListener == null ? null : mListener.getIcon();
        byte[] bytes = DbUtil.getBytes(icon);
        // With no bytes the _icon column is left out, so an update keeps the icon already stored.
        if (bytes != null) {
            values.put("_icon", bytes);
        }
        long id = -1;
        Cursor cursor = null;
        try {
            // Only a bookmark, not a folder, with the same address in the same folder and mode is
            // reused. A query failure leaves id at -1 and falls through to an insert.
            cursor = DbUtil.query(db, TABLE, new String[]{"_id"}, "_secret=? AND _isdir=0 AND _parent=? AND _path=?",
                    new String[]{secret, Long.toString(mFolderId), url}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        // An existing row gets only its name and icon changed; its parent, order and address stay
        // as they were.
        if (id >= 0) {
            DbUtil.update(db, TABLE, values, "_id=?", new String[]{Long.toString(id)});
        } else {
            values.put("_secret", PrefSync.secretMode ? 1 : 0);
            values.put("_isdir", 0);
            values.put("_parent", mFolderId);
            // The new row goes after the folder's last entry; see getNextOrder.
            values.put("_order", getNextOrder(db, secret));
            values.put("_path", url);
            id = DbUtil.insert(db, TABLE, values);
        }
        // An id below 0 counts as failure: the fail toast is shown and the dialog stays open.
        if (id < 0) {
            MainUtil.showToast(mContext, R.string.fail);
            return;
        }
        // The listener is read before dismiss sets mListener to null, so it can still be told
        // about the save.
        BookEditListener listener = mListener;
        dismiss();
        if (listener != null) {
            listener.onAdded(title, id, url);
        }
    }

    private int getNextOrder(SQLiteDatabase db, String secret)
    {
        // Folders and bookmarks of this folder and mode are counted alike. E.g. a highest order of
        // 4 gives 5; an empty folder (MAX is null) or a failed query gives 0.
        int order = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(db, TABLE, new String[]{"MAX(_order)"}, "_secret=? AND _parent=?",
                    new String[]{secret, Long.toString(mFolderId)}, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                order = cursor.getInt(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return order;
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        // Drops the listener and context; the null mContext also makes saveBook and a second
        // dismiss return early.
        mListener = null;
        mContext = null;
        iconView = null;
        super.dismiss();
    }
}
