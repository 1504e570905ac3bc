/*
 * Builds one list of desktop user agents from a fixed array and a database table, checks the row
 * whose value equals PrefZtwo.sDeskAgent, and writes a tapped row's value back to that static
 * field and to the preferences. Each AgentItem carries the value the preference stores. Built-in
 * rows use their array index, and table rows use USER_OFFSET plus their row id, so the two ranges
 * stay apart while there are fewer than 100 built-ins. loadList is the single refresh point: the
 * add and delete dialogs change the table and then call it to rebuild mItems and the checked row.
 */
package com.mycompany.app.main.list;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop user agents: the built-in ones (PrefZtwo.sDeskAgent 0 to 3) and those the user added
 * (stored in DbBookAgent, chosen as 100 + their id). Picking one makes it the desktop agent and
 * closes the screen; the result hands back the caller's EXTRA_TYPE. The user's own agents are added
 * from the menu and deleted with a long press.
 */
public class MainListAgent extends MainActivity
{
    /**
     * Menu id of the add action.
     */
    private static final int MENU_ADD = 1;
    /**
     * Table read and written through DbUtil, with the columns _id, _title and _agent.
     */
    private static final String TABLE = "DbBookAgent_table";
    /**
     * Offset for user agents: the row with id 5 gets the value 105.
     */
    private static final int USER_OFFSET = 100;

    /**
     * One row of the list; mValue is what goes into sDeskAgent when the row is picked.
     */
    public static class AgentItem
    {
        // -1 for a built-in agent.
        public long mId;
        /**
         * The array index for a built-in agent, or 100 plus the row id for a user agent.
         */
        public int mValue;
        /**
         * For a user agent this falls back to the agent text when no name was given.
         */
        public String mTitle;
        public String mAgent;
    }

    public ListView mListView;
    /**
     * Backing list of mAdapter, filled only by loadList; the adapter sees changes only after
     * notifyDataSetChanged.
     */
    public final List<AgentItem> mItems = new ArrayList<>();
    public ArrayAdapter<AgentItem> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);
        setTitle(R.string.agent_title);
        mListView = findViewById(R.id.list_view);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The activated layout highlights the checked row. getView overwrites text1, which
        // ArrayAdapter would otherwise fill from toString, and puts the agent string in text2.
        mAdapter = new ArrayAdapter<AgentItem>(this, android.R.layout.simple_list_item_activated_2, android.R.id.text1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AgentItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.mTitle);
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.mAgent);
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectAgent(mItems.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AgentItem item = mItems.get(position);
                // Built-in rows have id -1 and cannot be deleted; returning false leaves the long
                // press unhandled.
                if (item.mId < 0) {
                    return false;
                }
                showDeleteDialog(item);
                return true;
            }
        });
        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_ADD) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A writable database is fetched from DbBookAgent for every query, insert and delete.
     */
    private SQLiteDatabase getDatabase()
    {
        return DbBookAgent.getInstance(this).getWritableDatabase();
    }

    private void loadList()
    {
        // Rebuilt from scratch on each call: built-ins first, in array order, then the table rows.
        mItems.clear();
        for (int i = 0; i < MainConst.DESK_AGENTS.length; i++) {
            AgentItem item = new AgentItem();
            item.mId = -1;
            item.mValue = i;
            // Built-in titles are numbered from 1, so index 0 is shown as number 1.
            item.mTitle = getString(R.string.agent_builtin, i + 1);
            item.mAgent = MainConst.DESK_AGENTS[i];
            mItems.add(item);
        }
        Cursor cursor = null;
        try {
            // Ordered by _id, so user agents appear in the order they were added.
            cursor = DbUtil.query(getDatabase(), TABLE, new String[]{"_id", "_title", "_agent"}, null, null, "_id");
            while (cursor != null && cursor.moveToNext()) {
                AgentItem item = new AgentItem();
                item.mId = cursor.getLong(0);
                item.mValue = USER_OFFSET + (int) item.mId;
                item.mTitle = cursor.getString(1);
                item.mAgent = cursor.getString(2);
                mItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
        // Checked positions are cleared before re-marking, because a deletion shifts the positions
        // and an old row could otherwise stay checked.
        mListView.clearChoices();
        for (int i = 0; i < mItems.size(); i++) {
            // If the stored value matches no row, nothing is checked.
            if (mItems.get(i).mValue == PrefZtwo.sDeskAgent) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    private void selectAgent(AgentItem item)
    {
        // Written only on change; the static field and the saved preference are kept equal.
        if (PrefZtwo.sDeskAgent != item.mValue) {
            PrefZtwo.sDeskAgent = item.mValue;
            PrefSet.setInt(this, 16, "mDeskAgent", item.mValue);
        }
        Intent data = new Intent();
        // The incoming EXTRA_TYPE is echoed back unchanged, or 0 when it was absent.
        data.putExtra("EXTRA_TYPE", getIntent().getIntExtra("EXTRA_TYPE", 0));
        setResult(RESULT_OK, data);
        finish();
    }

    private void showAddDialog()
    {
        // Only one dialog at a time; a tap while another dialog is showing is ignored.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        View view = View.inflate(this, R.layout.agent_edit, null);
        final EditText nameEdit = view.findViewById(R.id.name_edit);
        final EditText agentEdit = view.findViewById(R.id.agent_edit);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.agent_add)
                .setView(view)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        String agent = agentEdit.getText().toString().trim();
                        // The agent string is required, and the dialog closes without saving when
                        // it is blank; the name is optional.
                        if (TextUtils.isEmpty(agent)) {
                            MainUtil.showToast(MainListAgent.this, R.string.agent_hint);
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put("_title", TextUtils.isEmpty(name) ? agent : name);
                        values.put("_agent", agent);
                        // A result of -1 shows no toast, but the list is reloaded either way.
                        if (DbUtil.insert(getDatabase(), TABLE, values) != -1L) {
                            MainUtil.showToast(MainListAgent.this, R.string.added);
                        }
                        loadList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        setCurrentDialog(dialog);
        dialog.show();
    }

    private void showDeleteDialog(final AgentItem item)
    {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(item.mTitle)
                .setMessage(R.string.agent_delete)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by row id; item.mId is never -1 here, because the long-press
                        // handler stops built-in rows from reaching this dialog.
                        DbUtil.delete(getDatabase(), TABLE, "_id=?", new String[]{Long.toString(item.mId)});
                        // A deleted agent in use gives way to the first built-in one.
                        if (PrefZtwo.sDeskAgent == item.mValue) {
                            PrefZtwo.sDeskAgent = 0;
                            PrefSet.setInt(MainListAgent.this, 16, "mDeskAgent", 0);
                        }
                        loadList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        setCurrentDialog(dialog);
        dialog.show();
    }
}
