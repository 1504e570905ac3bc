/*
 * The constructor picks the starting icon, the icon menu changes it, and saveItem validates the
 * fields and writes one row. The icon state lives in hasIcon, iconBitmap and iconColor. With a
 * bitmap the colour is 0; without one, the colour (or 0) is what the letter or folder icon is
 * drawn in, and saveItem turns that into the _icon blob or the _rsv4 colour. An edited row is
 * found again by its original address, or by name for a folder, in the current secret mode, while
 * a new row goes to the top level after the last entry. isSave stops a second save once one has
 * begun, and dismiss clears the context, which every later save and dismiss checks first.
 */
package com.mycompany.app.dialog;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Bottom dialog that adds an entry to quick access, or edits an entry or a folder: name, address
 * (entries only) and icon. The icon of an entry is a photo, a picked image (both go through the
 * cropper: request 9, then 10, handled by the browser, which hands the cropped file to setIcon)
 * or the first letter of the name; a folder picks its colour. The row is written to
 * DbBookQuick_table and the listener hears what was added or changed. While the icon is still
 * the page's, the browser may hand in a newer page icon (hasIcon, iconBitmap, iconColor).
 */
public class DialogQuickEdit extends MyDialogBottom
{
    public interface QuickEditListener
    {
        /**
         * id is the new row's id narrowed to int, and order is its place after the last top-level
         * entry.
         */
        void onQuickAdded(String title, String url, int id, int order);

        /**
         * name is the title for a folder and null for an entry; items is the sub list given to the
         * constructor, passed back as it is.
         */
        void onQuickChanged(String title, String url, String name, int id, List<QuickAdapter.QuickSubItem> items);
    }

    private static final String TABLE = "DbBookQuick_table";
    /**
     * Letter icons fall back to this when no colour is set (colour 0).
     */
    private static final int LETTER_COLOR = 0xFF9E9E9E;
    /**
     * Pairs with FOLDER_LABELS by index; menu item 10 + i stands for index i, so both arrays need
     * the same length.
     */
    private static final int[] FOLDER_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF1E88E5, 0xFF8E24AA, 0xFF757575};
    private static final int[] FOLDER_LABELS = {R.string.dlg2_color_red, R.string.dlg2_color_orange, R.string.dlg2_color_yellow,
            R.string.dlg2_color_green, R.string.dlg2_color_blue, R.string.dlg2_color_purple, R.string.dlg2_color_grey};

    public MainActivity mActivity;
    public Context mContext;
    public QuickEditListener mListener;
    public boolean mIsFolder;
    public String mUrl;
    public String mTitle;
    public List<QuickAdapter.QuickSubItem> mSubList;
    public boolean isEdit;
    /**
     * Set once a valid save begins and cleared again only when it fails, so after a successful
     * save further taps do nothing.
     */
    public boolean isSave;
    public boolean hasIcon;
    public Bitmap iconBitmap;
    public int iconColor;
    /**
     * writeIconFile writes an icon file only while this is set.
     */
    public boolean mIconChanged;
    /**
     * Key the browser gives with a new icon through setIcon; the file written for the icon takes
     * this name.
     */
    public String mIconKey;
    /**
     * The Uri requestFileUri returned when the camera was asked for.
     */
    public Uri mImageUri;
    public String mCropPath;
    public MyRoundImage iconView;
    public EditText mNameText;
    public EditText mUrlText;

    public DialogQuickEdit(MainActivity activity, boolean isFolder, String url, String title, Bitmap icon, int color,
                           boolean isEdit, List<QuickAdapter.QuickSubItem> subList, QuickEditListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mIsFolder = isFolder;
        mUrl = url;
        mTitle = title;
        mSubList = subList;
        this.isEdit = isEdit;
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_quick_edit, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        iconView = mainView.findViewById(R.id.icon_view);
        mNameText = mainView.findViewById(R.id.edit_text);
        mUrlText = mainView.findViewById(R.id.url_text);
        titleView.setText(isEdit ? R.string.edit : R.string.dlg2_add_quick);
        mNameText.setText(title);
        if (isFolder) {
            mUrlText.setVisibility(View.GONE);
        } else {
            mUrlText.setText(url);
        }
        // An edited entry shows its stored icon or colour, a new one the page's icon.
        iconColor = color;
        // Order of choice: a folder always shows its folder icon, while an entry shows the given
        // bitmap, then for an edit the stored blob, then the text icon in its colour or
        // LETTER_COLOR.
        if (isFolder) {
            iconView.setIconRes(0, DbBookQuick.getFolderIcon(color));
        } else if (MainUtil.isValidBitmap(icon)) {
            hasIcon = true;
            iconBitmap = icon;
            iconView.setImageBitmap(icon);
        } else if (isEdit) {
            // Reads the row matched by the original address, which costs two queries.
            Bitmap stored = readIcon();
            if (MainUtil.isValidBitmap(stored)) {
                hasIcon = true;
                iconBitmap = stored;
                iconView.setImageBitmap(stored);
            } else {
                iconView.setIconText(color != 0 ? color : LETTER_COLOR, title);
            }
        } else {
            iconView.setIconText(color != 0 ? color : LETTER_COLOR, title);
        }
        iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showIconMenu(v);
            }
        });
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveItem();
            }
        });
        setContentView(mainView);
    }

    private void showIconMenu(View anchor)
    {
        // While a menu is already open, a second tap does nothing.
        if (mPopupMenu != null) {
            return;
        }
        newPopupMenu(anchor);
        Menu menu = mPopupMenu.getMenu();
        if (mIsFolder) {
            for (int i = 0; i < FOLDER_COLORS.length; i++) {
                // Ids start at 10 so onIconMenu can tell them from the entry menu's 0 to 2; the
                // current colour is checked, e.g. iconColor equal to FOLDER_COLORS[3] checks item
                // 13.
                menu.add(Menu.NONE, 10 + i, Menu.NONE, FOLDER_LABELS[i]).setCheckable(true)
                        .setChecked(FOLDER_COLORS[i] == iconColor);
            }
        } else {
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.camera);
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.dlg2_image_pick);
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.dlg2_image_letter);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                onIconMenu(item.getItemId());
                return true;
            }
        });
        mPopupMenu.show();
    }

    private void onIconMenu(int id)
    {
        // After dismiss the activity is null and menu choices are ignored.
        if (mActivity == null) {
            return;
        }
        if (id >= 10) {
            // Item 12, for example, takes FOLDER_COLORS[2].
            iconColor = FOLDER_COLORS[id - 10];
            mIconChanged = true;
            iconView.setIconRes(0, DbBookQuick.getFolderIcon(iconColor));
        } else if (id == 0) {
            // Without the camera permission it is asked for first (request 29); the browser
            // starts the camera once it is given.
            if (Build.VERSION.SDK_INT >= 23 && mActivity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 29);
                return;
            }
            // The photo is taken under request 9, the same request as a picked image, so both
            // reach the cropper the same way.
            mImageUri = MainUtil.requestFileUri(mActivity, false, 9);
        } else if (id == 1) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                mActivity.startActivityForResult(intent, 9);
            } catch (ActivityNotFoundException e) {
                MainUtil.showToast(mContext, R.string.apps_none);
            }
        } else {
            // The letter keeps the current colour, or LETTER_COLOR when there is none, and is
            // drawn from the name as typed now.
            setIcon(null, null, null, iconColor != 0 ? iconColor : LETTER_COLOR, 0);
            mIconChanged = true;
        }
    }

    /**
     * Shows the icon read from the file at path, else the bitmap, else the resource or the first
     * letter of the name on a circle of color. key names the icon in the browser's icon files,
     * where an entry's picked icon is also written when it is saved.
     */
    public void setIcon(String path, String key, Bitmap bitmap, int color, int resId)
    {
        if (iconView == null) {
            return;
        }
        Bitmap icon = bitmap;
        // A path wins over the bitmap; if the file cannot be decoded, the colour and resource are
        // used instead.
        if (!TextUtils.isEmpty(path)) {
            icon = BitmapFactory.decodeFile(path);
        }
        mIconKey = key;
        if (MainUtil.isValidBitmap(icon)) {
            hasIcon = true;
            iconBitmap = icon;
            // A bitmap icon carries no colour, so saveItem stores the blob and clears _rsv4.
            iconColor = 0;
            iconView.setImageBitmap(icon);
            return;
        }
        hasIcon = false;
        iconBitmap = null;
        iconColor = color;
        // A resource icon, such as a folder's, is drawn on the colour; otherwise the name's text
        // icon is.
        if (resId != 0) {
            iconView.setIconRes(color, resId);
        } else {
            iconView.setIconText(color, mNameText.getText().toString());
        }
    }

    private SQLiteDatabase getDb()
    {
        return DbBookQuick.getInstance(mContext).getWritableDatabase();
    }

    // The stored row of the edited entry or folder, by its address or, for a folder, its name.
    private int findRowId()
    {
        int id = -1;
        Cursor cursor = null;
        try {
            // Matched on mTitle and mUrl as given to the constructor, so an entry renamed or
            // readdressed in the fields is still found; with several matches the first row is
            // taken.
            cursor = DbUtil.query(getDb(), TABLE, new String[]{"_id"},
                    "_secret=? AND _isdir=? AND " + (mIsFolder ? "_title=?" : "_path=?"),
                    new String[]{PrefSync.secretMode ? "1" : "0", mIsFolder ? "1" : "0", mIsFolder ? mTitle : mUrl},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed outside the try so it is closed after a failed query too; -1 means no row or an
        // error.
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    private Bitmap readIcon()
    {
        Bitmap icon = null;
        int id = findRowId();
        if (id < 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = DbUtil.queryById(getDb(), TABLE, new String[]{"_icon"}, id);
            // A NULL blob leaves the icon null, as do bytes that decode to no image.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                byte[] bytes = cursor.getBlob(0);
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return icon;
    }

    private int getNextOrder()
    {
        int order = 0;
        Cursor cursor = null;
        try {
            // Finds the highest order among top-level rows of the current secret mode; with no
            // rows MAX gives NULL and the order stays 0, while orders 0 to 4 give 5.
            cursor = DbUtil.query(getDb(), TABLE, new String[]{"MAX(_order)"}, "_parent=? AND _secret=?",
                    new String[]{"0", PrefSync.secretMode ? "1" : "0"}, null);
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

    private void saveItem()
    {
        if (mContext == null || isSave) {
            return;
        }
        String title = mNameText.getText().toString().trim();
        // Folders have no address: _path is not written and the callbacks get null.
        String url = mIsFolder ? null : mUrlText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return;
        }
        if (!mIsFolder && TextUtils.isEmpty(url)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        // Set only after the fields pass, so a rejected tap can be retried.
        isSave = true;
        ContentValues values = new ContentValues();
        values.put("_title", title);
        if (!mIsFolder) {
            values.put("_path", url);
        }
        // Exactly one of the two columns holds the icon: either the blob with _rsv4 NULL, or a
        // NULL blob with the colour in _rsv4, which is also NULL when the colour is 0.
        if (hasIcon && iconBitmap != null) {
            values.put("_icon", DbUtil.getBytes(iconBitmap));
            values.putNull("_rsv4");
        } else {
            values.putNull("_icon");
            if (iconColor != 0) {
                values.put("_rsv4", iconColor);
            } else {
                values.putNull("_rsv4");
            }
        }
        QuickEditListener listener = mListener;
        try {
            if (isEdit) {
                // Looked up again by the original values; an edit whose row is gone fails with a
                // toast and allows another try.
                int id = findRowId();
                if (id < 0) {
                    MainUtil.showToast(mContext, R.string.fail);
                    isSave = false;
                    return;
                }
                DbUtil.update(getDb(), TABLE, values, "_id=?", new String[]{Integer.toString(id)});
                writeIconFile();
                if (listener != null) {
                    listener.onQuickChanged(title, url, mIsFolder ? title : null, id, mSubList);
                }
            } else {
                // New rows go to the top level (_parent 0) of the current secret mode, after the
                // last entry.
                int order = getNextOrder();
                values.put("_secret", PrefSync.secretMode ? 1 : 0);
                values.put("_isdir", mIsFolder ? 1 : 0);
                values.put("_parent", 0);
                values.put("_order", order);
                long id = DbUtil.insert(getDb(), TABLE, values);
                if (id < 0) {
                    MainUtil.showToast(mContext, R.string.fail);
                    isSave = false;
                    return;
                }
                writeIconFile();
                if (listener != null) {
                    listener.onQuickAdded(title, url, (int) id, order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MainUtil.showToast(mContext, R.string.fail);
            isSave = false;
        }
    }

    // A picked icon also goes to the browser's icon files under its key.
    private void writeIconFile()
    {
        // Writes only when the icon was changed here, is a bitmap and has a key from setIcon.
        if (!mIconChanged || !hasIcon || iconBitmap == null || TextUtils.isEmpty(mIconKey)) {
            return;
        }
        // The folder is files/icon/ under a subfolder named by the icon mode, made when missing;
        // if it cannot be made, nothing is written.
        File dir = new File(new File(mContext.getFilesDir(), "icon"), Integer.toString(PrefSync.mIconMode));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The stream is closed by the try block; an error while writing is logged and the save
        // still counts.
        try (FileOutputStream out = new FileOutputStream(new File(dir, mIconKey))) {
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss()
    {
        // A second dismiss returns here, as mContext is cleared below.
        if (mContext == null) {
            return;
        }
        dismissPopupMenu();
        mListener = null;
        mActivity = null;
        mContext = null;
        iconView = null;
        super.dismiss();
    }
}
