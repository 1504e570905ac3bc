/*
 * Shows every row of DbBookPage_table, newest _time first, as two-line items of title and address,
 * using one cursor that lives as long as the activity. The adapter, the start-up path scan and the
 * click handler all read and move that same cursor, and onDestroy closes it. When the caller
 * passes EXTRA_PATH, the rows are walked until one has that _path and the list jumps to it. A tap
 * moves the cursor to the tapped row and hands that row back through pick(), which ends the
 * activity.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.soulbrowses.R;

/**
 * The saved pages, newest first. Picking one returns its file (EXTRA_PATH), the address it was
 * saved from (EXTRA_URL) and its row id (EXTRA_ID). A page path handed in is scrolled to.
 */
public class MainListPage extends MainActivity
{
    public ListView mListView;
    /**
     * The column order of the query is fixed: 0 _id, 1 _title, 2 _url, 3 _path. The path scan and
     * pick() read columns by these indexes, so reordering the projection breaks both.
     */
    public Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);
        setTitle(R.string.page_list_title);
        mListView = findViewById(R.id.list_view);
        TextView emptyView = findViewById(R.id.empty_view);
        emptyView.setText(R.string.page_list_empty);
        mListView.setEmptyView(emptyView);

        // The "_id" column must stay in the projection because CursorAdapter needs a column with
        // that name to give each row an id.
        mCursor = DbBookPage.getInstance(this).getReadableDatabase().query("DbBookPage_table",
                new String[]{"_id", "_title", "_url", "_path"}, null, null, null, null, "_time DESC");
        mListView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
                new String[]{"_title", "_url"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        String path = getIntent().getStringExtra("EXTRA_PATH");
        // Skipped when the path is null or empty. Otherwise it stops at the first match or when
        // moveToNext runs past the last row, in which case the list stays at the top. For example,
        // a match on the third row gives getPosition() 2, and setSelection(2) scrolls there.
        while (!TextUtils.isEmpty(path) && mCursor.moveToNext()) {
            if (path.equals(mCursor.getString(3))) {
                mListView.setSelection(mCursor.getPosition());
                break;
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cursor is moved explicitly because the scan or the adapter may have left it
                // on another row. If moveToPosition returns false, the position is out of range
                // and the tap is ignored.
                if (mCursor.moveToPosition(position)) {
                    pick(mCursor);
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The cursor is set to null after closing, so a second pass through onDestroy does not
        // close it again.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. EXTRA_ID is a
     * long and must be read back as one.
     */
    private void pick(Cursor cursor)
    {
        Intent data = new Intent();
        data.putExtra("EXTRA_ID", cursor.getLong(0));
        data.putExtra("EXTRA_URL", cursor.getString(2));
        data.putExtra("EXTRA_PATH", cursor.getString(3));
        setResult(RESULT_OK, data);
        finish();
    }
}
