/*
 * Browses the DbBookWeb table one folder at a time. loadList builds the rows for mFolderId and
 * hands them to BookAdapter, and taps on those rows lead back into onRowClick and showRowMenu.
 * Opening a folder or going up changes mFolderId, saves it to the current mode's preference and
 * reloads the list. Adding and renaming go through DialogWebBookEdit, deletes go straight to the
 * table, and each reloads the list afterwards. Listing and folder checks filter on
 * PrefSync.secretMode. The export writes the tree below the top folder as a Netscape bookmark file
 * once the caller passes the document pick back through onActivityResult.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with the bookmarks of the current mode, folder by folder, starting in the folder
 * whose id is given as text (PrefAlbum.bookPath, or secretBookPath in secret mode, which keep the
 * folder last shown). A bookmark opens through the listener; a long press renames or deletes it.
 * With a page address given, the page can be bookmarked here. The bookmarks can be exported as an
 * HTML bookmark file (request 45, answered through onActivityResult). The edit listener hears when
 * the list is left for a page (edit false, stay false) or for an edit (edit true, stay true).
 */
public class DialogWebBookList extends MyDialogBottom
{
    public interface BookListListener
    {
        /**
         * Receives the address of a tapped bookmark.
         */
        void onWebGo(String path);
    }

    public interface BookEditListener
    {
        /**
         * When a listener is set, opening a bookmark tells it (false, false) and leaves this
         * dialog open instead of dismissing it; starting a rename tells it (true, true) before the
         * edit dialog shows.
         */
        void onEditSet(boolean edit, boolean stay);
    }

    private static final String TABLE = "DbBookWeb_table";
    /**
     * The caller must pass this request code back to onActivityResult for the export file to be
     * written.
     */
    private static final int REQUEST_EXPORT = 45;

    public MainActivity mActivity;
    public Context mContext;
    public BookListListener mListener;
    public BookEditListener editListener;
    public String mPageUrl;
    /**
     * Id of the shown folder; 0 is the top folder, which gets no up row.
     */
    public long mFolderId;
    public List<Long> mFolderStack;
    public TextView mTitleView;
    public FrameLayout mListFrame;
    public MainListView2 listView;
    private BookAdapter mAdapter;
    /**
     * Set while a bookmark edit is open and cleared by its dismiss listener, so only one edit
     * dialog opens at a time.
     */
    public DialogWebBookEdit mEditDialog;

    public DialogWebBookList(MainActivity activity, String folder, String pageUrl, int mode, BookListListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        mPageUrl = pageUrl;
        mFolderStack = new ArrayList<>();
        mFolderId = parseId(folder);
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_book_list, null);
        mTitleView = mainView.findViewById(R.id.title_view);
        mListFrame = mainView.findViewById(R.id.list_frame);
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mTitleId = R.string.dlg2_bookmark;
        listView = new MainListView2(themed, config);
        // Given to the list view as its loader, and it reloads the shown folder through loadList.
        listView.mLoader = new Runnable()
        {
            @Override
            public void run()
            {
                loadList();
            }
        };
        RecyclerView recyclerView = new RecyclerView(themed);
        recyclerView.setLayoutManager(new LinearLayoutManager(themed));
        mAdapter = new BookAdapter();
        recyclerView.setAdapter(mAdapter);
        listView.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListFrame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainView.findViewById(R.id.export_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startExport();
            }
        });
        // Sizes the list frame for the current orientation before the first load.
        onConfigChanged(mContext.getResources().getConfiguration());
        // A saved folder id that no longer names a folder of the current mode falls back to the
        // top folder, so the list never starts inside a missing folder.
        if (mFolderId != 0 && !hasFolder(mFolderId)) {
            mFolderId = 0;
        }
        loadList();
        setContentView(mainView);
    }

    /**
     * Empty or non-numeric text gives 0, the top folder; e.g. "7" gives 7 and "x" gives 0.
     */
    private static long parseId(String folder)
    {
        if (TextUtils.isEmpty(folder)) {
            return 0;
        }
        try {
            return Long.parseLong(folder);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private SQLiteDatabase getDb()
    {
        return DbBookWeb.getInstance(mContext).getWritableDatabase();
    }

    private static String getSecret()
    {
        return PrefSync.secretMode ? "1" : "0";
    }

    /**
     * True only for a folder row of the current mode; a query failure counts as not found.
     */
    private boolean hasFolder(long id)
    {
        boolean found = false;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getDb(), TABLE, new String[]{"_id"}, "_id=? AND _isdir=1 AND _secret=?",
                    new String[]{Long.toString(id), getSecret()}, null);
            found = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Folders come first, then entries by _order, with ties broken by _id; e.g. a folder with
     * order 5 is listed before a bookmark with order 0. Every row read stays TYPE_BOOK. A stored
     * icon that fails to decode leaves icon null, and a query failure returns the rows read so
     * far.
     */
    private List<BookRow> readRows(long parent)
    {
        List<BookRow> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getDb(), TABLE, new String[]{"_id", "_isdir", "_path", "_title", "_icon"},
                    "_parent=? AND _secret=?", new String[]{Long.toString(parent), getSecret()},
                    "_isdir DESC, _order ASC, _id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookRow row = new BookRow();
                    row.id = cursor.getLong(0);
                    row.isFolder = cursor.getInt(1) == 1;
                    row.url = cursor.getString(2);
                    row.title = cursor.getString(3);
                    byte[] bytes = cursor.isNull(4) ? null : cursor.getBlob(4);
                    if (bytes != null) {
                        row.icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return rows;
    }

    /**
     * Looks the row up by id alone; it returns null when the row is missing or the query fails,
     * and loadList then shows the default heading.
     */
    private String getFolderTitle(long id)
    {
        String title = null;
        Cursor cursor = null;
        try {
            cursor = DbUtil.queryById(getDb(), TABLE, new String[]{"_title"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

    // The rows of the shown folder: up to the parent, the page to bookmark, then folders and bookmarks.
    private void loadList()
    {
        // E.g. folder 7 with a page address gives the up row, the add row, then the stored rows;
        // the top folder with no address gives only the stored rows.
        List<BookRow> rows = new ArrayList<>();
        if (mFolderId != 0) {
            BookRow up = new BookRow();
            up.type = BookRow.TYPE_UP;
            rows.add(up);
        }
        if (!TextUtils.isEmpty(mPageUrl)) {
            BookRow add = new BookRow();
            add.type = BookRow.TYPE_ADD;
            rows.add(add);
        }
        rows.addAll(readRows(mFolderId));
        mAdapter.setRows(rows);
        String folderTitle = mFolderId == 0 ? null : getFolderTitle(mFolderId);
        mTitleView.setText(TextUtils.isEmpty(folderTitle) ? mContext.getString(R.string.dlg2_bookmark) : folderTitle);
    }

    private void openFolder(long id)
    {
        mFolderId = id;
        // The top folder is saved as null, and parseId reads null back as 0, so the next dialog
        // opens at the top.
        String path = id == 0 ? null : Long.toString(id);
        // Each mode keeps its own last folder, both in the static PrefAlbum field and in the
        // preferences.
        if (PrefSync.secretMode) {
            PrefAlbum.secretBookPath = path;
            PrefSet.setString(mContext, 0, "mSecretBookPath", path);
        } else {
            PrefAlbum.bookPath = path;
            PrefSet.setString(mContext, 0, "mBookPath", path);
        }
        loadList();
    }

    /**
     * Returns the parent of the row, or 0 when the row is missing or the query fails, so going up
     * from a lost folder lands at the top.
     */
    private long getParentId(long id)
    {
        long parent = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.queryById(getDb(), TABLE, new String[]{"_parent"}, id);
            if (cursor != null && cursor.moveToFirst()) {
                parent = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return parent;
    }

    private void onRowClick(BookRow row)
    {
        if (row.type == BookRow.TYPE_UP) {
            openFolder(getParentId(mFolderId));
        } else if (row.type == BookRow.TYPE_ADD) {
            showEditDialog(mPageUrl, null);
        } else if (row.isFolder) {
            openFolder(row.id);
        } else {
            BookListListener listener = mListener;
            if (listener != null) {
                listener.onWebGo(row.url);
            }
            // With an edit listener set, the dialog stays open and the listener is told instead;
            // otherwise the dialog closes after the page is sent.
            if (editListener != null) {
                editListener.onEditSet(false, false);
            } else {
                dismiss();
            }
        }
    }

    private void showRowMenu(View anchor, final BookRow row)
    {
        // Only stored rows get a menu, and none opens while a popup from newPopupMenu is still
        // set.
        if (mPopupMenu != null || row.type != BookRow.TYPE_BOOK) {
            return;
        }
        newPopupMenu(anchor);
        Menu menu = mPopupMenu.getMenu();
        // Folders can only be deleted (item 1); bookmarks can also be renamed (item 0).
        if (!row.isFolder) {
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.edit);
        }
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.delete);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == 0) {
                    if (editListener != null) {
                        editListener.onEditSet(true, true);
                    }
                    showEditDialog(row.url, row.title);
                } else {
                    deleteRow(row);
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    private void deleteRow(BookRow row)
    {
        try {
            // Errors are printed, and the list still reloads, so it shows whatever rows remain.
            if (row.isFolder) {
                deleteFolder(row.id);
            } else {
                DbUtil.delete(getDb(), TABLE, "_id=?", new String[]{Long.toString(row.id)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainUtil.notifyBookChanged(mContext, false);
        loadList();
    }

    // A folder goes with everything in it.
    private void deleteFolder(long id)
    {
        // Subfolders are cleared depth first, then this folder's direct children and finally the
        // folder row itself. E.g. deleting A that holds B removes B's children and B, then A's
        // children and A. Subfolders are found through readRows, so only those of the current mode
        // are descended into.
        for (BookRow child : readRows(id)) {
            if (child.isFolder) {
                deleteFolder(child.id);
            }
        }
        DbUtil.delete(getDb(), TABLE, "_parent=?", new String[]{Long.toString(id)});
        DbUtil.delete(getDb(), TABLE, "_id=?", new String[]{Long.toString(id)});
    }

    // Bookmarks the url in the shown folder, or renames the bookmark of the url there.
    private void showEditDialog(String url, String title)
    {
        if (mEditDialog != null) {
            return;
        }
        // A null title marks a new bookmark, and the edit dialog then starts with the address as
        // its name.
        final boolean isNew = title == null;
        // The edit dialog saves into the shown folder; for a rename it finds the existing bookmark
        // by its address there, since the row came from this folder's list.
        mEditDialog = new DialogWebBookEdit(mContext, Long.toString(mFolderId), url, isNew ? url : title,
                new DialogWebBookEdit.BookEditListener()
                {
                    @Override
                    public void onAdded(String title, long id, String path)
                    {
                        MainUtil.showToast(mContext, isNew ? R.string.added : R.string.changed);
                        MainUtil.notifyBookChanged(mContext, false);
                        // After a page is bookmarked, mPageUrl is cleared, so the reload drops the
                        // add row.
                        if (isNew) {
                            mPageUrl = null;
                        }
                        loadList();
                    }

                    @Override
                    public Bitmap getIcon()
                    {
                        // No icon is offered, so the edit dialog shows a text icon and its save
                        // leaves any stored icon unchanged.
                        return null;
                    }
                });
        mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mEditDialog = null;
            }
        });
        mEditDialog.show();
    }

    //--------------------------------------------------------------------------------------------
    // Export as an HTML bookmark file, the format other browsers import.

    private void startExport()
    {
        if (mActivity == null) {
            return;
        }
        // Asks the system picker for a new text/html document named bookmarks.html; the chosen
        // address comes back through onActivityResult with REQUEST_EXPORT.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_TITLE, "bookmarks.html");
        try {
            mActivity.startActivityForResult(intent, REQUEST_EXPORT);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(mContext, R.string.apps_none);
        }
    }

    /**
     * Writes one <DL> level per folder, and each nested level is indented four more spaces. E.g. a
     * top-level folder gets an <H3> line at four spaces and its bookmarks at eight. Titles and
     * addresses are HTML-escaped, and null ones become empty.
     */
    private void appendFolder(StringBuilder sb, long parent, String indent)
    {
        sb.append(indent).append("<DL><p>\n");
        for (BookRow row : readRows(parent)) {
            String title = TextUtils.htmlEncode(row.title == null ? "" : row.title);
            if (row.isFolder) {
                sb.append(indent).append("    <DT><H3>").append(title).append("</H3>\n");
                appendFolder(sb, row.id, indent + "    ");
            } else {
                sb.append(indent).append("    <DT><A HREF=\"").append(TextUtils.htmlEncode(row.url == null ? "" : row.url))
                        .append("\">").append(title).append("</A>\n");
            }
        }
        sb.append(indent).append("</DL><p>\n");
    }

    // Returns true when the result was the file chosen for the export.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results of other requests are not handled here and give false.
        if (requestCode != REQUEST_EXPORT) {
            return false;
        }
        // A cancelled pick, or a result arriving after dismiss, still counts as handled; nothing
        // is written.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mContext == null) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n");
        sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n");
        sb.append("<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
        // The tree is read from the top folder in the mode that is current when the result
        // arrives.
        appendFolder(sb, 0, "");
        boolean saved = false;
        Uri uri = data.getData();
        // The stream is closed by try-with-resources. A null stream or a write error leaves saved
        // false, which shows the fail toast.
        try (OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
            if (out != null) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainUtil.showToast(mContext, saved ? R.string.save_success : R.string.save_fail);
        return true;
    }

    public void onConfigChanged(Configuration newConfig)
    {
        if (mListFrame == null || mContext == null) {
            return;
        }
        // A null configuration counts as portrait.
        boolean land = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = mListFrame.getLayoutParams();
        // The frame takes a share of the current display height; e.g. a height of 1080 px gives
        // 594 px in landscape, and 2000 px gives 1300 px in portrait.
        params.height = Math.round(mContext.getResources().getDisplayMetrics().heightPixels * (land ? 0.55f : 0.65f));
        mListFrame.setLayoutParams(params);
    }

    @Override
    public void dismiss()
    {
        // A second dismiss returns early because mContext is already null.
        if (mContext == null) {
            return;
        }
        // The popup and edit dialog are closed first so neither stays open after this dialog goes.
        dismissPopupMenu();
        if (mEditDialog != null) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
        if (listView != null) {
            listView.clearCast();
        }
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }

    //--------------------------------------------------------------------------------------------

    private static class BookRow
    {
        static final int TYPE_BOOK = 0;
        static final int TYPE_UP = 1;
        static final int TYPE_ADD = 2;

        /**
         * TYPE_UP and TYPE_ADD rows are built in loadList and carry no table data; only rows from
         * readRows are TYPE_BOOK.
         */
        int type = TYPE_BOOK;
        long id;
        boolean isFolder;
        String url;
        String title;
        Bitmap icon;
    }

    private static class BookHolder extends RecyclerView.ViewHolder
    {
        final MyRoundImage iconView;
        final TextView titleView;
        final TextView textView;

        BookHolder(View view)
        {
            super(view);
            iconView = view.findViewById(R.id.icon_view);
            titleView = view.findViewById(R.id.title_view);
            textView = view.findViewById(R.id.text_view);
        }
    }

    private class BookAdapter extends RecyclerView.Adapter<BookHolder>
    {
        private List<BookRow> mRows = new ArrayList<>();

        void setRows(List<BookRow> rows)
        {
            // Keeps the given list itself and redraws every row.
            mRows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return mRows.size();
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = View.inflate(parent.getContext(), R.layout.dialog_book_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BookHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BookHolder holder, int position)
        {
            // Each bind sets new tap listeners bound to this row, so a recycled view acts on the
            // row it now shows.
            final BookRow row = mRows.get(position);
            if (row.type == BookRow.TYPE_UP) {
                holder.iconView.setIconRes(0, R.drawable.folder_grey);
                holder.titleView.setText("..");
                holder.textView.setVisibility(View.GONE);
            } else if (row.type == BookRow.TYPE_ADD) {
                holder.iconView.setIconRes(0, MainApp.darkMode ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
                holder.titleView.setText(R.string.dlg2_add_book);
                holder.textView.setText(mPageUrl);
                holder.textView.setVisibility(View.VISIBLE);
            } else if (row.isFolder) {
                holder.iconView.setIconRes(0, R.drawable.folder_yellow);
                holder.titleView.setText(row.title);
                holder.textView.setVisibility(View.GONE);
            } else {
                // A bookmark without a usable icon gets a grey text icon made from its title, or
                // from its address when the title is empty.
                if (MainUtil.isValidBitmap(row.icon)) {
                    holder.iconView.setImageBitmap(row.icon);
                } else {
                    holder.iconView.setIconText(0xFF9E9E9E, TextUtils.isEmpty(row.title) ? row.url : row.title);
                }
                holder.titleView.setText(TextUtils.isEmpty(row.title) ? row.url : row.title);
                holder.textView.setText(row.url);
                holder.textView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onRowClick(row);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Returning true consumes the long press, so it does not also fire a tap.
                    showRowMenu(v, row);
                    return true;
                }
            });
        }
    }
}
