/*
 * Lists the quick-access entries of one folder from a SQLite table and, on the quick page, a news
 * header and news items after them, building every view in code. Static helpers read and write
 * rows through DbUtil, and the instance methods keep mItems, the table and the RecyclerView in
 * step, storing first and then changing the list and notifying. During a drag moveItem only
 * reorders mItems, and saveOrder later writes the orders on a background thread. moveToFolder,
 * makeFolder and moveToTop write parent and order at once. Clicks reach ItemListener with the item
 * found from the holder's position at that moment, and after release() the database-backed methods
 * return early.
 */
package com.mycompany.app.quick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The quick-access entries of one folder (0 for the top level) as tiles or rows, read from
 * DbBookQuick_table, and on the quick page the news below them. Item types up to 5 belong to the
 * quick-access part, the news part is above 5.
 */
public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.QuickHolder>
{
    /**
     * Columns used here are _id, _parent, _order, _secret, _isdir, _path, _title, _icon and _rsv4.
     * _parent is 0 for the top level, _secret is 1 or 0, _isdir is 1 for a folder, _path holds the
     * address, _icon holds image bytes and _rsv4 holds a colour.
     */
    static final String TABLE = "DbBookQuick_table";

    /**
     * Only TYPE_ITEM and TYPE_FOLDER come from the table. The add tile and header are made by
     * setItems, the news types by the caller, and TYPE_ROW is never an item's type, only the view
     * type an entry gets when rows are shown.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_HEADER = 3;
    // A row of a folder's list (QuickSubView).
    public static final int TYPE_ROW = 4;
    public static final int TYPE_NEWS = 6;
    // A slot in the news list kept for an ad.
    public static final int TYPE_AD = 7;

    // The colour an entry without icon or colour gets.
    static final int NO_COLOR = -855310;

    public static class QuickItem
    {
        public int id;
        public int parent;
        public int order;
        public int type;
        /**
         * Set from type by getViewType in setItems, addItem and makeFolder, and returned by
         * getItemViewType. An item placed in mItems any other way keeps 0 and is drawn as a tile.
         */
        public int viewType;
        // Position in the news list.
        public int index;
        public String title;
        public String url;
        // A news item's source site.
        public String extraUrl;
        // A news item's source name and time.
        public String info;
        /**
         * 0 means no colour. It is read from _rsv4, and a null there becomes 0.
         */
        public int mColor;
        public boolean mIsFolder;
        /**
         * Filled only for folders by readItems, extended by moveToFolder and replaced by
         * changeItem; its size is the count in a folder row's second line.
         */
        public List<QuickSubItem> mSubList;
        /**
         * Decoded by toBitmap, null when _icon is empty or undecodable, which sends the bind on to
         * colour or the globe icon.
         */
        public Bitmap icon;
    }

    // An entry of a folder, as the folder's tile and its edit dialog list them.
    public static class QuickSubItem
    {
        public int id;
        public String title;
        public String url;
        public int color;
    }

    /**
     * Called from the click listeners made in onCreateViewHolder, each time with the item at the
     * holder's current position, never with a stale one.
     */
    interface ItemListener
    {
        void onItemClick(QuickHolder holder, QuickItem item);

        /**
         * Its result is returned from the view's long-click handler, so true consumes the press
         * and false lets it pass on.
         */
        boolean onItemLongClick(QuickHolder holder, QuickItem item);

        // A button of a tile or row: the delete badge, or one of the news header's.
        void onItemButton(View view, QuickItem item);
    }

    /**
     * Read only when an entry tile is bound, to show or hide its delete badge. Setting it rebinds
     * nothing, so visible tiles change only after a notify call.
     */
    public boolean isEditMode;

    private Context mContext;
    private ItemListener mListener;
    private final List<QuickItem> mItems = new ArrayList<>();
    /**
     * The folder whose entries are listed. addItem drops rows stored under another parent,
     * makeFolder stores new folders under it, and moveToTop refuses when it is 0.
     */
    private final int mParent;
    /**
     * Chooses the _secret value used by countItems and written by makeFolder, so secret and normal
     * entries never mix in one folder's counts.
     */
    private final boolean mSecret;
    /**
     * When set, getViewType turns entries into TYPE_ROW, while the add tile, header and news keep
     * their own layouts.
     */
    private final boolean mRows;
    private boolean mShowAdd;
    private boolean mDark;
    private String mAddText;
    /**
     * The raised entry. It is compared by identity in onBindViewHolder and cleared by deleteItem
     * and release so no removed item stays marked.
     */
    private QuickItem mOpened;

    /**
     * parent is the folder listed (0 for the top level), secret chooses the entries of secret
     * mode, rows shows rows instead of tiles.
     */
    QuickAdapter(Context context, int parent, boolean secret, boolean rows, ItemListener listener)
    {
        // Nothing is read from the database here; the list is empty until setItems is called.
        mContext = context;
        mParent = parent;
        mSecret = secret;
        mRows = rows;
        mListener = listener;
    }

    //--------------------------------------------------------------------------------------------
    // Database

    static SQLiteDatabase getDb(Context context)
    {
        // Every helper below, reading or writing, takes its handle from here.
        return DbBookQuick.getInstance(context).getWritableDatabase();
    }

    static Bitmap toBitmap(byte[] bytes)
    {
        // Returns null both for missing bytes and for failure: decodeByteArray gives null for data
        // it cannot decode, and any exception is caught. Callers therefore need only a null check.
        if (bytes == null || bytes.length == 0)
        {
            return null;
        }
        try
        {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // The entries and folders of one folder, in their order.
    static List<QuickItem> readItems(Context context, int parent, boolean secret)
    {
        List<QuickItem> list = new ArrayList<>();
        // A null context gives an empty list without touching the database.
        if (context == null)
        {
            return list;
        }
        Cursor cursor = null;
        try
        {
            // Rows are filtered by parent and secret flag and sorted by _order with _id breaking
            // ties, so equal orders keep a stable sequence. The column indexes read below follow
            // this projection's order.
            cursor = DbUtil.query(getDb(context), TABLE,
                    new String[]{"_id", "_isdir", "_order", "_path", "_title", "_icon", "_rsv4"},
                    "_parent=? AND _secret=?",
                    new String[]{Integer.toString(parent), secret ? "1" : "0"}, "_order ASC, _id ASC");
            // If a row fails to read, the catch below keeps every item added before it.
            while (cursor != null && cursor.moveToNext())
            {
                QuickItem item = new QuickItem();
                item.id = cursor.getInt(0);
                item.parent = parent;
                item.mIsFolder = cursor.getInt(1) == 1;
                item.order = cursor.getInt(2);
                item.url = cursor.getString(3);
                item.title = cursor.getString(4);
                item.icon = toBitmap(cursor.getBlob(5));
                // A null colour is stored as 0, meaning none, so the bind can test mColor against
                // 0.
                item.mColor = cursor.isNull(6) ? 0 : cursor.getInt(6);
                // Only _isdir equal to 1 makes a folder; any other value is a plain entry.
                item.type = item.mIsFolder ? TYPE_FOLDER : TYPE_ITEM;
                list.add(item);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The cursor is closed after the catch, so it is closed on failure as well, and before the
        // folder loop, so the nested queries run with no cursor of this call still open.
        if (cursor != null)
        {
            cursor.close();
        }
        // readSubList calls back into readItems for the folder, so every folder level below is
        // queried in turn, depth first.
        for (QuickItem item : list)
        {
            if (item.mIsFolder)
            {
                item.mSubList = readSubList(context, item.id, secret);
            }
        }
        return list;
    }

    static List<QuickSubItem> readSubList(Context context, int folder, boolean secret)
    {
        List<QuickSubItem> list = new ArrayList<>();
        // Each child, folder or not, becomes one QuickSubItem with only id, title, address and
        // colour; children's icons are decoded by readItems and not kept.
        for (QuickItem child : readItems(context, folder, secret))
        {
            QuickSubItem sub = new QuickSubItem();
            sub.id = child.id;
            sub.title = child.title;
            sub.url = child.url;
            sub.color = child.mColor;
            list.add(sub);
        }
        return list;
    }

    // Reads the stored title, address, colour and icon of one row into item.
    static void readRow(Context context, QuickItem item)
    {
        Cursor cursor = null;
        try
        {
            // Looks up the row by item.id alone. When no row matches, the item keeps all the
            // values it came in with.
            cursor = DbUtil.queryById(getDb(context), TABLE,
                    new String[]{"_isdir", "_order", "_path", "_title", "_icon", "_rsv4", "_parent"}, item.id);
            if (cursor != null && cursor.moveToFirst())
            {
                item.mIsFolder = cursor.getInt(0) == 1;
                item.order = cursor.getInt(1);
                // Null _path or _title leave the item's own value in place, which is why addItem
                // sets title and url before calling this.
                if (!cursor.isNull(2))
                {
                    item.url = cursor.getString(2);
                }
                if (!cursor.isNull(3))
                {
                    item.title = cursor.getString(3);
                }
                item.icon = toBitmap(cursor.getBlob(4));
                item.mColor = cursor.isNull(5) ? 0 : cursor.getInt(5);
                // The parent comes from the row, letting addItem check whether the entry belongs
                // in this folder.
                item.parent = cursor.getInt(6);
                item.type = item.mIsFolder ? TYPE_FOLDER : TYPE_ITEM;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    // Stores a new entry at the end of a folder and returns it, or null when it failed.
    static QuickItem insertItem(Context context, String title, String url, int parent, boolean secret,
            Bitmap icon)
    {
        SQLiteDatabase db = getDb(context);
        int order = 0;
        Cursor cursor = null;
        try
        {
            // MAX(_order) over the target folder's entries picks the next order. An empty folder
            // yields NULL, which the check below turns into order 0.
            cursor = DbUtil.query(db, TABLE, new String[]{"MAX(_order)"}, "_parent=? AND _secret=?",
                    new String[]{Integer.toString(parent), secret ? "1" : "0"}, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
            {
                // For example, stored orders 0, 1 and 4 give MAX 4 and the new entry order 5. A
                // failed query leaves 0.
                order = cursor.getInt(0) + 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("_secret", secret ? 1 : 0);
        values.put("_isdir", 0);
        values.put("_parent", parent);
        values.put("_order", order);
        values.put("_path", url);
        values.put("_title", title);
        // A row stores either icon bytes or a colour, never both. Without usable bytes, the colour
        // derived from the address goes into _rsv4.
        byte[] bytes = DbUtil.getBytes(icon);
        if (bytes != null)
        {
            values.put("_icon", bytes);
        }
        else
        {
            values.put("_rsv4", getColor(url));
        }
        // A negative id means the insert failed; nothing is returned and no order is changed.
        long id = DbUtil.insert(db, TABLE, values);
        if (id < 0)
        {
            return null;
        }
        QuickItem item = new QuickItem();
        item.id = (int) id;
        item.parent = parent;
        item.order = order;
        item.title = title;
        item.url = url;
        item.icon = icon;
        // Mirrors what was stored, 0 when the icon was kept, so the new item draws the same as it
        // will after readItems.
        item.mColor = bytes != null ? 0 : getColor(url);
        item.type = TYPE_ITEM;
        return item;
    }

    // A colour picked from the address, so one site keeps one colour.
    static int getColor(String url)
    {
        final int[] colors = {0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF00897B,
                0xFF6D4C41, 0xFF546E7A};
        // The colour depends only on the address, so one address always maps to one colour. A null
        // or empty address hashes as 0 and takes the first colour.
        int hash = TextUtils.isEmpty(url) ? 0 : url.hashCode();
        // Masking the sign bit keeps the index non-negative even for Integer.MIN_VALUE, where
        // Math.abs would not. For example, a hash of -7 becomes 2147483641, and 2147483641 % 8 is
        // 1, the second colour.
        return colors[(hash & 0x7FFFFFFF) % colors.length];
    }

    static void deleteRow(Context context, QuickItem item)
    {
        SQLiteDatabase db = getDb(context);
        String id = Integer.toString(item.id);
        // For a folder, rows whose _parent is its id are deleted first, then the row itself.
        // DbUtil exceptions are not caught here, and deleteItem catches them.
        if (item.mIsFolder)
        {
            DbUtil.delete(db, TABLE, "_parent=?", new String[]{id});
        }
        DbUtil.delete(db, TABLE, "_id=?", new String[]{id});
    }

    static void updateParent(Context context, QuickItem item, int parent, int order)
    {
        ContentValues values = new ContentValues();
        values.put("_parent", parent);
        values.put("_order", order);
        // The row is updated first and the item mirrored after, so the in-memory item matches what
        // was written. The _secret flag is left unchanged.
        DbUtil.update(getDb(context), TABLE, values, "_id=?", new String[]{Integer.toString(item.id)});
        item.parent = parent;
        item.order = order;
    }

    static int countItems(Context context, int parent, boolean secret)
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            // Used as the order of an entry appended by moveToFolder and moveToTop. With children
            // ordered 0 to n-1, the count n places it last. Returns 0 when the query fails.
            cursor = DbUtil.query(getDb(context), TABLE, new String[]{"COUNT(*)"}, "_parent=? AND _secret=?",
                    new String[]{Integer.toString(parent), secret ? "1" : "0"}, null);
            if (cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return count;
    }

    //--------------------------------------------------------------------------------------------
    // Items

    /**
     * Shows the given entries (as read by readItems), then the add tile when showAdd, then the
     * news when news is not null.
     */
    void setItems(List<QuickItem> entries, boolean showAdd, List<QuickItem> news)
    {
        // mItems is rebuilt in a fixed sequence: entries, the add tile, then the header and news.
        // getEntryEnd and the position arithmetic of the move methods rely on entries coming
        // first.
        mItems.clear();
        mShowAdd = showAdd;
        if (entries != null)
        {
            // addAll copies references only, so the QuickItem objects stay shared with the
            // caller's lists and edits here show in them too.
            mItems.addAll(entries);
        }
        if (showAdd)
        {
            QuickItem add = new QuickItem();
            add.type = TYPE_ADD;
            mItems.add(add);
        }
        // The header is added whenever news is not null, even for an empty list. Null news items
        // are skipped.
        if (news != null)
        {
            QuickItem header = new QuickItem();
            header.type = TYPE_HEADER;
            mItems.add(header);
            for (QuickItem item : news)
            {
                if (item != null)
                {
                    mItems.add(item);
                }
            }
        }
        // viewType is recomputed for every item, news included, so switching rows needs a new
        // setItems.
        for (QuickItem item : mItems)
        {
            item.viewType = getViewType(item);
        }
        notifyDataSetChanged();
    }

    private int getViewType(QuickItem item)
    {
        // Only entries change layout. For example, with rows set a folder gets TYPE_ROW while the
        // add tile keeps TYPE_ADD and is still drawn as a tile.
        if (mRows && (item.type == TYPE_ITEM || item.type == TYPE_FOLDER))
        {
            return TYPE_ROW;
        }
        return item.type;
    }

    void setAddText(String text)
    {
        mAddText = text;
    }

    List<QuickItem> getItems()
    {
        // The live list, not a copy. Changes made through it reach no notify call.
        return mItems;
    }

    // The entries and folders shown, without the add tile and the news.
    List<QuickItem> getEntries()
    {
        // A new list holding the same item objects in shown order; saveOrder numbers entries by
        // their index in it.
        List<QuickItem> list = new ArrayList<>();
        for (QuickItem item : mItems)
        {
            if (item.type == TYPE_ITEM || item.type == TYPE_FOLDER)
            {
                list.add(item);
            }
        }
        return list;
    }

    public QuickItem getItem(int position)
    {
        // Out-of-range positions give null. This covers the -1 RecyclerView reports for a holder
        // not bound, so the click listeners can pass getAdapterPosition straight in.
        if (position < 0 || position >= mItems.size())
        {
            return null;
        }
        return mItems.get(position);
    }

    int indexOf(int id)
    {
        for (int i = 0; i < mItems.size(); i++)
        {
            QuickItem item = mItems.get(i);
            // Only entries match, so a news item whose id is 0 or equal to an entry's id is never
            // returned.
            if ((item.type == TYPE_ITEM || item.type == TYPE_FOLDER) && item.id == id)
            {
                return i;
            }
        }
        return -1;
    }

    // The place after the last entry, where a new entry goes.
    private int getEntryEnd()
    {
        // Returns 0 when there are no entries. For example, with [A, B, add, header, news] it
        // returns 2, the add tile's place, so new entries land before the add tile.
        int end = 0;
        for (int i = 0; i < mItems.size(); i++)
        {
            int type = mItems.get(i).type;
            if (type == TYPE_ITEM || type == TYPE_FOLDER)
            {
                end = i + 1;
            }
        }
        return end;
    }

    /**
     * Shows an entry stored elsewhere (the edit dialog or the add screen): its icon and colour are
     * read from its row.
     */
    public void addItem(String title, String url, int id, int order)
    {
        // An id already listed is ignored, so the same entry reported twice appears once.
        if (mContext == null || indexOf(id) != -1)
        {
            return;
        }
        QuickItem item = new QuickItem();
        item.id = id;
        item.title = title;
        item.url = url;
        item.order = order;
        // Fills in stored icon, colour, parent, type and, when stored, title and address. It also
        // replaces item.order with the stored order when the row is found.
        readRow(mContext, item);
        // A missing row leaves parent 0, so at the top level such an entry is still shown with the
        // title and address given.
        if (item.parent != mParent)
        {
            return;
        }
        item.viewType = getViewType(item);
        // The place is the first entry whose order exceeds the passed order, or the entry end. For
        // example, orders 0, 1 and 3 with order 2 insert at index 2, before the entry with order
        // 3.
        int index = getEntryEnd();
        for (int i = 0; i < index; i++)
        {
            if (mItems.get(i).order > order)
            {
                index = i;
                break;
            }
        }
        mItems.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * The entry id was changed by the edit dialog: a folder takes name as its title, an entry
     * title and url; the colour and icon are read again from the row, and a folder's list is
     * replaced by items when given.
     */
    public void changeItem(String title, String url, String name, int id, List<QuickSubItem> items)
    {
        int index = indexOf(id);
        if (index == -1)
        {
            return;
        }
        QuickItem item = mItems.get(index);
        if (mContext != null)
        {
            // Reading the row refreshes colour, icon and folder flag; title and address read here
            // are then overwritten by the arguments below.
            readRow(mContext, item);
        }
        if (item.mIsFolder)
        {
            // An empty name falls back to title. A null items keeps the folder's current list.
            item.title = !TextUtils.isEmpty(name) ? name : title;
            if (items != null)
            {
                item.mSubList = items;
            }
        }
        else
        {
            item.title = title;
            item.url = url;
        }
        notifyItemChanged(index);
    }

    /**
     * Removes the entry (a folder with its entries) from the database and the list; false when it
     * is not listed here.
     */
    public boolean deleteItem(QuickItem item)
    {
        if (item == null || mContext == null)
        {
            return false;
        }
        // QuickItem does not override equals, so this finds the very object passed, not a
        // look-alike with the same id.
        int index = mItems.indexOf(item);
        if (index == -1)
        {
            return false;
        }
        // The database goes first. If it throws, the list and views are left as they were and
        // false is returned.
        try
        {
            deleteRow(mContext, item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        mItems.remove(index);
        notifyItemRemoved(index);
        if (mOpened == item)
        {
            mOpened = null;
        }
        return true;
    }

    boolean isEntry(int position)
    {
        QuickItem item = getItem(position);
        return item != null && (item.type == TYPE_ITEM || item.type == TYPE_FOLDER);
    }

    // Moves an entry to another entry's place while it is dragged.
    boolean moveItem(int from, int to)
    {
        // Both ends must be entries, so a drag can neither pass the add tile nor enter the header
        // or news.
        if (from == to || !isEntry(from) || !isEntry(to))
        {
            return false;
        }
        // Swapping neighbours one by one removes the item at from and reinserts it at to. For
        // example, moving from 0 to 2 in [A, B, C] gives [B, C, A], matching the single
        // notifyItemMoved below.
        if (from < to)
        {
            for (int i = from; i < to; i++)
            {
                Collections.swap(mItems, i, i + 1);
            }
        }
        else
        {
            for (int i = from; i > to; i--)
            {
                Collections.swap(mItems, i, i - 1);
            }
        }
        // Only the list and views change here; the new order reaches the table when saveOrder
        // runs.
        notifyItemMoved(from, to);
        return true;
    }

    // Writes the shown order of the entries to the database.
    void saveOrder()
    {
        if (mContext == null)
        {
            return;
        }
        // The application context is captured for the thread, so the write still runs after
        // release() clears mContext.
        final Context context = mContext.getApplicationContext();
        final List<QuickItem> entries = getEntries();
        // Orders are renumbered 0 to n-1 in memory before the thread starts, so readers see the
        // new orders at once even though the rows are written later.
        for (int i = 0; i < entries.size(); i++)
        {
            entries.get(i).order = i;
        }
        new Thread()
        {
            @Override
            public void run()
            {
                SQLiteDatabase db = getDb(context);
                for (QuickItem item : entries)
                {
                    ContentValues values = new ContentValues();
                    values.put("_order", item.order);
                    DbUtil.update(db, TABLE, values, "_id=?", new String[]{Integer.toString(item.id)});
                }
            }
        }.start();
    }

    // Puts the entry at from into the folder at to, at the folder's end.
    boolean moveToFolder(int from, int to)
    {
        QuickItem item = getItem(from);
        QuickItem folder = getItem(to);
        // Only a plain entry can go into a folder; a folder dropped on a folder, or anything
        // dropped on a plain entry, returns false.
        if (mContext == null || item == null || folder == null || item.type != TYPE_ITEM
                || folder.type != TYPE_FOLDER)
        {
            return false;
        }
        // The count is taken before the move, so a folder holding 3 entries gives the moved one
        // order 3.
        int order = countItems(mContext, folder.id, mSecret);
        updateParent(mContext, item, folder.id, order);
        if (folder.mSubList == null)
        {
            folder.mSubList = new ArrayList<>();
        }
        // The folder's list gains the entry at once, so its count and edit list match the table
        // without a reread.
        QuickSubItem sub = new QuickSubItem();
        sub.id = item.id;
        sub.title = item.title;
        sub.url = item.url;
        sub.color = item.mColor;
        folder.mSubList.add(sub);
        mItems.remove(from);
        notifyItemRemoved(from);
        // The folder's index is looked up after the removal because it may have shifted. For
        // example, with the entry at 1 and the folder at 3, the folder is now at 2.
        notifyItemChanged(mItems.indexOf(folder));
        return true;
    }

    // Makes a folder in the place of the entry at to, named as its tile, holding it and the entry at from.
    boolean makeFolder(int from, int to)
    {
        QuickItem item = getItem(from);
        QuickItem target = getItem(to);
        if (mContext == null || item == null || target == null || item.type != TYPE_ITEM
                || target.type != TYPE_ITEM)
        {
            return false;
        }
        // The new folder takes the target's order and place, under the listed parent and secret
        // flag, titled with the target's title or else its address.
        ContentValues values = new ContentValues();
        values.put("_secret", mSecret ? 1 : 0);
        values.put("_isdir", 1);
        values.put("_parent", mParent);
        values.put("_order", target.order);
        values.put("_title", !TextUtils.isEmpty(target.title) ? target.title : target.url);
        long id = DbUtil.insert(getDb(mContext), TABLE, values);
        if (id < 0)
        {
            return false;
        }
        QuickItem folder = new QuickItem();
        folder.id = (int) id;
        // Reading the row sets the folder flag, type and parent; with no _rsv4 stored, its colour
        // is 0.
        readRow(mContext, folder);
        folder.viewType = getViewType(folder);
        // Inserting at to pushes the target to to+1, and also the dragged entry when it sat after
        // to. For example, with from 4 and to 1 it moves to 5, then returns to 4 once the target
        // leaves, so from is right again. The target gets order 0 in the folder and the entry
        // order 1. A failed first move skips the second and returns false with the folder row
        // already stored.
        mItems.add(to, folder);
        notifyItemInserted(to);
        // The target, now after the folder, goes in first; the entry from keeps its place.
        return moveToFolder(to + 1, to) && moveToFolder(from, to);
    }

    // Takes the entry at position out of this folder to the end of the top level.
    boolean moveToTop(int position)
    {
        QuickItem item = getItem(position);
        // Only inside a folder, since mParent 0 is the top level itself.
        if (mContext == null || item == null || mParent == 0 || !isEntry(position))
        {
            return false;
        }
        // Appended after the current top-level count with the same secret flag. Only this folder's
        // list is updated; a top-level adapter shows the entry after its next setItems or addItem.
        updateParent(mContext, item, 0, countItems(mContext, 0, mSecret));
        mItems.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    // The entry picked by a long press, shown raised until it is closed. The payload keeps its
    // holder, which a drag started by the same press holds.
    void setOpened(QuickItem item)
    {
        // The old index is found before mOpened changes, so the previous entry is redrawn plain
        // and the new one raised. Passing null only lowers the old one.
        int old = mOpened != null ? mItems.indexOf(mOpened) : -1;
        mOpened = item;
        if (old != -1)
        {
            notifyItemChanged(old, Boolean.TRUE);
        }
        if (item != null)
        {
            notifyItemChanged(mItems.indexOf(item), Boolean.TRUE);
        }
    }

    void setDark(boolean dark)
    {
        // Rebinding everything only on a real change avoids a full redraw when the same theme is
        // set again.
        if (mDark != dark)
        {
            mDark = dark;
            notifyDataSetChanged();
        }
    }

    public void release()
    {
        // After this, methods needing mContext return early and clicks find no listener, so a late
        // callback cannot touch the database or the screen.
        mItems.clear();
        mListener = null;
        mContext = null;
        mOpened = null;
    }

    //--------------------------------------------------------------------------------------------
    // Views

    static int dp(Context context, float value)
    {
        // Converts density-independent pixels to whole pixels, rounded; for example, 8 at a
        // density of 2.0 gives 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * These colour pairs are picked by mDark, not by the context's theme, so setDark must be
     * called for them to change.
     */
    static int getTextColor(boolean dark)
    {
        return dark ? 0xFFE0E0E0 : 0xFF202124;
    }

    static int getSubColor(boolean dark)
    {
        return dark ? 0xFF9E9E9E : 0xFF5F6368;
    }

    static int getBackColor(boolean dark)
    {
        return dark ? 0xFF121212 : 0xFFF8F9FA;
    }

    /**
     * The views are built in code, and each field is null where its layout lacks it. badgeView
     * exists only on tiles, refreshView and settingView only on the header, infoView on rows, news
     * and ads, and iconView on rows and tiles.
     */
    public static class QuickHolder extends RecyclerView.ViewHolder
    {
        public MyRoundImage iconView;
        public ImageView badgeView;
        public TextView titleView;
        public TextView infoView;
        public TextView refreshView;
        public TextView settingView;

        QuickHolder(View view)
        {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the stored viewType rather than computing it, so it costs no work during
        // scrolling.
        return mItems.get(position).viewType;
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    /**
     * Text size is in scaled pixels, so it follows the user's font scale, and longer text is cut
     * with an ellipsis after the given line count.
     */
    private TextView newText(Context context, float size, int lines)
    {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setMaxLines(lines);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    @Override
    public QuickHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        int pad = dp(context, 8);
        QuickHolder holder;
        // The header row has a bold title filling the width, then refresh and setting buttons; a
        // width of 0 with weight 1 lets the title take the space the buttons leave.
        if (viewType == TYPE_HEADER)
        {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad * 2, pad * 3, pad, pad);
            holder = new QuickHolder(row);
            holder.titleView = newText(context, 18, 1);
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(holder.titleView, new LinearLayout.LayoutParams(0, -2, 1));
            holder.refreshView = newText(context, 14, 1);
            holder.refreshView.setText(R.string.quick_news_refresh);
            holder.refreshView.setPadding(pad, pad, pad, pad);
            row.addView(holder.refreshView);
            holder.settingView = newText(context, 14, 1);
            holder.settingView.setText(R.string.setting);
            holder.settingView.setPadding(pad, pad, pad, pad);
            row.addView(holder.settingView);
        }
        else if (viewType == TYPE_NEWS || viewType == TYPE_AD)
        {
            // News and ad slots share a layout: a title of up to three lines above one info line.
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(pad * 2, pad + pad / 2, pad * 2, pad + pad / 2);
            holder = new QuickHolder(box);
            holder.titleView = newText(context, 15, 3);
            box.addView(holder.titleView);
            holder.infoView = newText(context, 12, 1);
            holder.infoView.setPadding(0, pad / 2, 0, 0);
            box.addView(holder.infoView);
        }
        else if (viewType == TYPE_ROW)
        {
            // A row has a 36 dp icon, then title and second line stacked and filling the remaining
            // width.
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            holder = new QuickHolder(row);
            holder.iconView = new MyRoundImage(context);
            int size = dp(context, 36);
            row.addView(holder.iconView, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad * 2, 0, 0, 0);
            holder.titleView = newText(context, 15, 1);
            texts.addView(holder.titleView);
            holder.infoView = newText(context, 12, 1);
            texts.addView(holder.infoView);
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
        }
        else
        {
            // Every other view type lands here, so entries, folders and the add tile all use the
            // tile layout.
            LinearLayout tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.setPadding(pad / 2, pad, pad / 2, pad);
            holder = new QuickHolder(tile);
            FrameLayout frame = new FrameLayout(context);
            int size = dp(context, 48);
            holder.iconView = new MyRoundImage(context);
            frame.addView(holder.iconView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            holder.badgeView = new ImageView(context);
            holder.badgeView.setImageResource(R.drawable.outline_highlight_off_black_18);
            holder.badgeView.setContentDescription(context.getString(R.string.delete));
            int badge = dp(context, 20);
            frame.addView(holder.badgeView, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
            // The frame is the icon plus half the badge each way. For example, 48 dp and 20 dp
            // give a 58 dp square, the icon centred and the badge in the top end corner
            // overlapping it.
            tile.addView(frame, new LinearLayout.LayoutParams(size + badge / 2, size + badge / 2));
            holder.titleView = newText(context, 12, 2);
            holder.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            tile.addView(holder.titleView, new LinearLayout.LayoutParams(-1, -2));
        }
        // Each item fills the list's width (-1 is MATCH_PARENT) and wraps its height (-2 is
        // WRAP_CONTENT).
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        final QuickHolder finalHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, so items moved or removed since binding
                // still resolve correctly.
                QuickItem item = getItem(finalHolder.getAdapterPosition());
                // Clicks on the header row are ignored; its buttons have their own listener.
                if (item != null && mListener != null && item.type != TYPE_HEADER)
                {
                    mListener.onItemClick(finalHolder, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                QuickItem item = getItem(finalHolder.getAdapterPosition());
                // Returns false without a listener, so the press is not consumed.
                return item != null && mListener != null && mListener.onItemLongClick(finalHolder, item);
            }
        });
        // One listener serves the badge and both header buttons; the listener tells them apart by
        // the view passed.
        View.OnClickListener button = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QuickItem item = getItem(finalHolder.getAdapterPosition());
                if (item != null && mListener != null)
                {
                    mListener.onItemButton(v, item);
                }
            }
        };
        if (holder.badgeView != null)
        {
            holder.badgeView.setOnClickListener(button);
        }
        if (holder.refreshView != null)
        {
            holder.refreshView.setOnClickListener(button);
            // settingView exists exactly when refreshView does, both only on the header, so one
            // check covers both.
            holder.settingView.setOnClickListener(button);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(QuickHolder holder, int position)
    {
        QuickItem item = mItems.get(position);
        Context context = holder.itemView.getContext();
        // Text colours are set before the type branches so every holder, whatever it showed
        // before, takes the current theme.
        int textColor = getTextColor(mDark);
        int subColor = getSubColor(mDark);
        holder.titleView.setTextColor(textColor);
        if (holder.infoView != null)
        {
            holder.infoView.setTextColor(subColor);
        }
        // The header's text comes from resources, not from the item.
        if (item.type == TYPE_HEADER)
        {
            holder.titleView.setText(R.string.news_title);
            holder.refreshView.setTextColor(0xFF1A73E8);
            holder.settingView.setTextColor(0xFF1A73E8);
            return;
        }
        if (item.type == TYPE_NEWS)
        {
            holder.titleView.setText(item.title);
            holder.infoView.setText(item.info);
            return;
        }
        // The ad slot shows fixed texts, its second line in a fixed accent colour instead of the
        // grey set above.
        if (item.type == TYPE_AD)
        {
            holder.titleView.setText(R.string.quick_ad_slot);
            holder.infoView.setText(R.string.quick_remove_ads);
            holder.infoView.setTextColor(0xFF1A73E8);
            return;
        }
        GradientDrawable back = null;
        if (item == mOpened)
        {
            back = new GradientDrawable();
            back.setCornerRadius(dp(context, 8));
            back.setColor(mDark ? 0xFF3C4043 : 0xFFE8EAED);
        }
        // Always set, to null when not opened, so a recycled holder loses the raised background of
        // the entry it showed before.
        holder.itemView.setBackground(back);
        // The add tile never shows the delete badge, even in edit mode.
        if (item.type == TYPE_ADD)
        {
            holder.iconView.setIconRes(mDark ? 0xFF3C4043 : 0xFFE8EAED,
                    mDark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
            holder.titleView.setText(!TextUtils.isEmpty(mAddText) ? mAddText : context.getString(R.string.add));
            holder.badgeView.setVisibility(View.GONE);
            return;
        }
        // An entry without a title shows its address instead, and the same text goes to the icon
        // helpers.
        String title = !TextUtils.isEmpty(item.title) ? item.title : item.url;
        holder.titleView.setText(title);
        // The icon is chosen in this sequence: a folder icon in the folder's colour, or NO_COLOR
        // when it has none, then a stored bitmap, then the stored colour with the title, and last
        // the globe icon.
        if (item.mIsFolder)
        {
            holder.iconView.setImageResource(DbBookQuick.getFolderIcon(item.mColor != 0 ? item.mColor : NO_COLOR));
        }
        else if (item.icon != null)
        {
            holder.iconView.setImageBitmap(item.icon);
        }
        else if (item.mColor != 0 && item.mColor != NO_COLOR)
        {
            holder.iconView.setIconText(item.mColor, title);
        }
        else
        {
            holder.iconView.setIconWithName(NO_COLOR, R.drawable.outline_public_black_24, title);
        }
        // Only rows have a second line: a folder's entry count, or an entry's address.
        if (holder.infoView != null)
        {
            if (item.mIsFolder)
            {
                int count = item.mSubList != null ? item.mSubList.size() : 0;
                // The number is joined directly to the resource text, so any space must be part of
                // the string; one entry picks the singular string, any other count the plural.
                holder.infoView.setText(count + context.getString(count == 1 ? R.string.item : R.string.items));
            }
            else
            {
                holder.infoView.setText(item.url);
            }
        }
        // Row holders have no badge, so edit mode shows no delete badge when rows are listed.
        if (holder.badgeView != null)
        {
            holder.badgeView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }
}
