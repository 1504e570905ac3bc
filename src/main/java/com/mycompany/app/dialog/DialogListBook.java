/*
 * Builds a bottom dialog whose RecyclerView and "empty" text sit inside a MainListView, which is
 * placed in mListFrame. loadList fills BookAdapter from one of two sources: the history table,
 * filtered by the current secret mode and newest first, or the table of the site list type. Adding
 * from the edit field and deleting a row write through the static helpers. After each write, those
 * helpers reload the table into the matching DataBook singleton's pathList. The dialog then
 * reloads its rows and calls onListUpdate. The static helpers are package-visible and work without
 * a dialog.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of book entries by list type: the visited pages (TYPE_HISTORY), or one of the site lists
 * that hold a path per row (popups allowed, links blocked, sites left out of translation …).
 * Site lists can be added to and deleted from; every change is written to the list's table and to
 * the list the browser matches against, so it takes effect at once.
 */
public class DialogListBook extends MyDialogBottom
{
    /**
     * onListUpdate is called after every add or delete made in this dialog.
     */
    public interface ListBookListener
    {
        // action 0 opens the item, 3 opens it in a new tab, 4 in a background tab
        void onItemClick(int position, MainItem.ChildItem item, int action);

        void onListUpdate();
    }

    /**
     * Each of these type values picks a table, a database and a DataBook singleton in the switch
     * helpers below. For any other value, including TYPE_HISTORY, getTable returns null, so
     * loadPaths gives an empty list and addPath and deletePath do nothing.
     */
    public static final int TYPE_HISTORY = 18;
    public static final int TYPE_ADS = 21;
    public static final int TYPE_POP = 22;
    public static final int TYPE_LINK = 23;
    public static final int TYPE_JAVA = 24;
    public static final int TYPE_GESTURE = 25;
    public static final int TYPE_TRANS = 27;

    /**
     * This caps the history rows read into the dialog. The read loop stops once it holds this
     * many.
     */
    private static final int MAX_HISTORY = 500;

    public Context mContext;
    public MainListView listView;
    private final int mListType;
    private ListBookListener mListener;
    private FrameLayout mListFrame;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private EditText mEditText;
    private BookAdapter mAdapter;

    public DialogListBook(Activity activity, MainListView.ListViewConfig config, String extraPath,
                          ListBookListener listener)
    {
        super(activity);
        mContext = getContext();
        mListType = config.mListType;
        mListener = listener;
        // Every view built in code uses this context, so the dark theme reaches the list and the
        // empty text too.
        Context themed = MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_list_book, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        View addFrame = mainView.findViewById(R.id.add_frame);
        mEditText = mainView.findViewById(R.id.edit_text);
        TextView addView = mainView.findViewById(R.id.add_view);
        mListFrame = mainView.findViewById(R.id.list_frame);
        // A title id of 0 leaves the layout's own title text in place.
        if (config.mTitleId != 0) {
            titleView.setText(config.mTitleId);
        }

        // The recycler and the empty text are stacked in the same frame. The empty text is centred
        // and shown only when loadList finds no rows.
        listView = new MainListView(themed, config);
        mRecyclerView = new RecyclerView(themed);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(themed, RecyclerView.VERTICAL, false));
        mAdapter = new BookAdapter();
        mRecyclerView.setAdapter(mAdapter);
        listView.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(themed);
        mEmptyView.setText(R.string.empty);
        mEmptyView.setVisibility(View.GONE);
        listView.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mListFrame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // History cannot be added to, so its input row is hidden.
        if (mListType == TYPE_HISTORY) {
            addFrame.setVisibility(View.GONE);
        } else {
            // A site list starts with the site of the page it was opened for.
            String host = getSiteHost(extraPath);
            // A missing or empty host leaves the field blank.
            if (!TextUtils.isEmpty(host)) {
                mEditText.setText(host);
            }
            addView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    addEditPath();
                }
            });
        }
        // The list height is set before the first load, and again by onConfigChanged on rotation.
        updateListHeight(mContext.getResources().getConfiguration());
        loadList();
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // Any open row menu is closed and the cast controls are released. The listener is then
        // cleared, so a row action after dismissal reaches no caller.
        dismissPopupMenu();
        if (listView != null) {
            listView.clearCast();
        }
        mListener = null;
        super.dismiss();
    }

    /**
     * The screen is paused: scrolling stops, and a pause that finishes the screen lets go of the
     * cast controls.
     */
    public void pauseList(boolean finishing)
    {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        // Only a pause that finishes the screen releases the cast controls; a plain pause just
        // stops the scroll.
        if (finishing && listView != null) {
            listView.clearCast();
        }
    }

    // Back on screen: with reload the rows are read again, as another screen may have changed them.
    public void resume(boolean reload)
    {
        if (reload) {
            loadList();
        }
    }

    public void onConfigChanged(Configuration newConfig)
    {
        updateListHeight(newConfig);
    }

    private void updateListHeight(Configuration config)
    {
        // The frame's height is a share of the screen height: 60 % in portrait and 50 % in
        // landscape. A 2000 px screen gives 1200 px or 1000 px. A null config counts as portrait.
        int screen = mContext.getResources().getDisplayMetrics().heightPixels;
        boolean land = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = mListFrame.getLayoutParams();
        params.height = Math.round(screen * (land ? 0.5f : 0.6f));
        mListFrame.setLayoutParams(params);
    }

    private void loadList()
    {
        // A fresh list is built on every load and handed to the adapter whole.
        List<BookRow> rows = new ArrayList<>();
        if (mListType == TYPE_HISTORY) {
            loadHistory(rows);
        } else {
            // A site row stores its path as both path and url, and has no title.
            for (String path : loadPaths(mContext, mListType)) {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.path = path;
                item.url = path;
                rows.add(new BookRow(item, null));
            }
        }
        mAdapter.setRows(rows);
        mEmptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadHistory(List<BookRow> rows)
    {
        Cursor cursor = null;
        try {
            // The query keeps only rows whose _secret flag matches the current secret mode, newest
            // _time first.
            cursor = DbUtil.query(DbBookHistory.getInstance(mContext).getWritableDatabase(),
                    "DbBookHistory_table", new String[]{"_path", "_title"}, "_secret=?",
                    new String[]{PrefSync.secretMode ? "1" : "0"}, "_time DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIdx = cursor.getColumnIndex("_path");
                int titleIdx = cursor.getColumnIndex("_title");
                // The do-while adds the first row before any check. It then stops at MAX_HISTORY
                // rows or at the cursor's end, so 800 stored rows give the 500 newest.
                do {
                    MainItem.ChildItem item = new MainItem.ChildItem();
                    item.url = cursor.getString(pathIdx);
                    item.path = item.url;
                    rows.add(new BookRow(item, cursor.getString(titleIdx)));
                } while (rows.size() < MAX_HISTORY && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void addEditPath()
    {
        // The text is trimmed, so input of only spaces is rejected as invalid.
        String path = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return;
        }
        // The duplicate check reads the whole table and compares strings exactly, so two entries
        // that differ only in letter case both count as new.
        if (hasPath(mContext, mListType, path)) {
            MainUtil.showToast(mContext, R.string.dlg_already_added);
            return;
        }
        addPath(mContext, mListType, path);
        // The field is cleared only after a successful add path. An empty or duplicate entry
        // returns early and keeps the text for editing.
        mEditText.setText(null);
        loadList();
        if (mListener != null) {
            mListener.onListUpdate();
        }
    }

    private void deleteRow(BookRow row)
    {
        if (mListType == TYPE_HISTORY) {
            try {
                // The where clause matches on the secret flag and the address, so it selects every
                // history row of that address in the current mode, not just this one.
                DbUtil.delete(DbBookHistory.getInstance(mContext).getWritableDatabase(),
                        "DbBookHistory_table", "_secret=? AND _path=?",
                        new String[]{PrefSync.secretMode ? "1" : "0", row.item.url});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // deletePath removes every row with this path and refreshes the DataBook list.
            deletePath(mContext, mListType, row.item.path);
        }
        // The list reloads and the listener is notified even when the delete threw.
        loadList();
        if (mListener != null) {
            mListener.onListUpdate();
        }
    }

    private void onRowClick(int position, BookRow row)
    {
        // Clicking a site row only fills the field; the listener is not called.
        if (mListType != TYPE_HISTORY) {
            // A site row is put back into the field, to be changed and added again.
            mEditText.setText(row.item.path);
            // The cursor is placed after the last character.
            mEditText.setSelection(mEditText.length());
            return;
        }
        if (mListener != null) {
            mListener.onItemClick(position, row.item, 0);
        }
    }

    /**
     * This menu is only wired to history rows. Menu ids 3 and 4 are passed to the listener as the
     * tab actions, and id 0 deletes the row.
     */
    private void showRowMenu(View anchor, final int position, final BookRow row)
    {
        // Any menu still open is closed before a new one is built on this anchor.
        dismissPopupMenu();
        newPopupMenu(anchor);
        Menu menu = mPopupMenu.getMenu();
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.new_url);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.back_url);
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int id = item.getItemId();
                // Id 0 deletes the row here instead of reaching the listener as the "open" action.
                if (id == 0) {
                    deleteRow(row);
                } else if (mListener != null) {
                    mListener.onItemClick(position, row.item, id);
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    // The host of an address, or the value itself when it is not an address.
    static String getSiteHost(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("://")) {
            return url;
        }
        return Uri.parse(url).getHost();
    }

    //--------------------------------------------------------------------------------------------
    // The site lists: one _path column in the table of each list type.

    private static String getTable(int type)
    {
        // Only the six site list types have a table. Every other type returns null, which the
        // callers treat as "nothing to do".
        switch (type) {
            case TYPE_ADS:
                return "DbBookAds_table";
            case TYPE_POP:
                return "DbBookPop_table";
            case TYPE_LINK:
                return "DbBookLink_table";
            case TYPE_JAVA:
                return "DbBookJava_table";
            case TYPE_GESTURE:
                return "DbBookGesture_table";
            case TYPE_TRANS:
                return "DbBookTrans_table";
            default:
                return null;
        }
    }

    private static SQLiteDatabase getDatabase(Context context, int type)
    {
        switch (type) {
            case TYPE_ADS:
                return DbBookAds.getInstance(context).getWritableDatabase();
            case TYPE_POP:
                return DbBookPop.getInstance(context).getWritableDatabase();
            case TYPE_LINK:
                return DbBookLink.getInstance(context).getWritableDatabase();
            case TYPE_JAVA:
                return DbBookJava.getInstance(context).getWritableDatabase();
            case TYPE_GESTURE:
                return DbBookGesture.getInstance(context).getWritableDatabase();
            case TYPE_TRANS:
                return DbBookTrans.getInstance(context).getWritableDatabase();
            default:
                return null;
        }
    }

    /**
     * The singleton's list is replaced by reference with the freshly read list. Types without a
     * table leave every list unchanged.
     */
    private static void setDataList(int type, List<String> list)
    {
        switch (type) {
            case TYPE_ADS:
                DataBookAds.getInstance().pathList = list;
                break;
            case TYPE_POP:
                DataBookPop.getInstance().pathList = list;
                break;
            case TYPE_LINK:
                DataBookLink.getInstance().pathList = list;
                break;
            case TYPE_JAVA:
                DataBookJava.getInstance().pathList = list;
                break;
            case TYPE_GESTURE:
                DataBookGesture.getInstance().pathList = list;
                break;
            case TYPE_TRANS:
                DataBookTrans.getInstance().pathList = list;
                break;
            default:
                break;
        }
    }

    /**
     * The result is always a new list. It is empty when the context is null or the type has no
     * table. Rows come newest _id first, empty paths are skipped, and a failure returns the paths
     * read before it.
     */
    static List<String> loadPaths(Context context, int type)
    {
        List<String> list = new ArrayList<>();
        String table = getTable(type);
        if (context == null || table == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(getDatabase(context, type), table, new String[]{"_path"}, null, null,
                    "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIdx = cursor.getColumnIndex("_path");
                do {
                    String path = cursor.getString(pathIdx);
                    if (!TextUtils.isEmpty(path)) {
                        list.add(path);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    static boolean hasPath(Context context, int type, String path)
    {
        // An empty path returns false without querying.
        return !TextUtils.isEmpty(path) && loadPaths(context, type).contains(path);
    }

    static void addPath(Context context, int type, String path)
    {
        String table = getTable(type);
        if (context == null || table == null || TextUtils.isEmpty(path)) {
            return;
        }
        // An insert failure is only logged. The DataBook list is reloaded either way, so it
        // mirrors whatever the table now holds.
        try {
            ContentValues values = new ContentValues();
            values.put("_path", path);
            DbUtil.insert(getDatabase(context, type), table, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDataList(type, loadPaths(context, type));
    }

    static void deletePath(Context context, int type, String path)
    {
        String table = getTable(type);
        if (context == null || table == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Every row whose _path equals this path exactly is deleted.
            DbUtil.delete(getDatabase(context, type), table, "_path=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDataList(type, loadPaths(context, type));
    }

    //--------------------------------------------------------------------------------------------

    private static class BookRow
    {
        /**
         * For site rows, title is null and the path is shown instead.
         */
        final MainItem.ChildItem item;
        final String title;

        BookRow(MainItem.ChildItem item, String title)
        {
            this.item = item;
            this.title = title;
        }
    }

    private static class BookHolder extends RecyclerView.ViewHolder
    {
        final TextView titleView;
        final TextView textView;
        final ImageView deleteView;

        BookHolder(View view)
        {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            textView = view.findViewById(R.id.text_view);
            deleteView = view.findViewById(R.id.delete_view);
        }
    }

    private class BookAdapter extends RecyclerView.Adapter<BookHolder>
    {
        private List<BookRow> mRows = new ArrayList<>();

        /**
         * Replacing the list and calling notifyDataSetChanged redraws every row.
         */
        void setRows(List<BookRow> rows)
        {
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
            // Inflating with no parent drops the layout's own root size, so width and height are
            // set here explicitly.
            View view = View.inflate(parent.getContext(), R.layout.dialog_list_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BookHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final BookHolder holder, int position)
        {
            final BookRow row = mRows.get(position);
            if (mListType == TYPE_HISTORY) {
                // A history row with an empty title shows its address as the title.
                holder.titleView.setText(TextUtils.isEmpty(row.title) ? row.item.url : row.title);
                holder.textView.setText(row.item.url);
                holder.textView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setText(row.item.path);
                holder.textView.setVisibility(View.GONE);
            }
            holder.deleteView.setImageResource(MainApp.darkMode
                    ? R.drawable.outline_highlight_off_dark_18 : R.drawable.outline_highlight_off_black_18);
            holder.deleteView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteRow(row);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time, not at bind time, so it follows rows
                    // that have moved since binding.
                    onRowClick(holder.getAdapterPosition(), row);
                }
            });
            if (mListType == TYPE_HISTORY) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        showRowMenu(v, holder.getAdapterPosition(), row);
                        return true;
                    }
                });
            } else {
                // Site rows have no long-click action, so any earlier listener is removed.
                holder.itemView.setOnLongClickListener(null);
            }
        }
    }
}
