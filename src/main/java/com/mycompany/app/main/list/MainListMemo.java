/*
 * Lists the .txt files of the memo folder under the app's files directory, newest first, and
 * passes a chosen file's path and shown name to MainTxtView. loadList rebuilds the list on each
 * resume and after each deletion. The public static helpers getMemoDir and newMemoFile create that
 * folder when needed and pick an unused file name in it. getMemoName drops the .txt ending for
 * display, so note.txt shows as note.
 */
package com.mycompany.app.main.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The memos: text files in the app's memo folder, newest first. A memo opens in MainTxtView; a
 * long press deletes it; the add button writes a new one.
 */
public class MainListMemo extends MainActivity
{
    /**
     * Menu id of the add action.
     */
    private static final int MENU_ADD = 1;
    /**
     * Only files with this ending count as memos; the ending is dropped from shown names.
     */
    private static final String EXT = ".txt";

    public ListView mListView;
    public TextView mEmptyView;
    /**
     * Backing list of mAdapter, filled only by loadList.
     */
    public final List<File> mFiles = new ArrayList<>();
    public ArrayAdapter<File> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);
        setTitle(R.string.memo_title);
        mListView = findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setText(R.string.memo_empty);
        mListView.setEmptyView(mEmptyView);

        mAdapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                File file = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getMemoName(file));
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        DateFormat.getDateFormat(getContext()).format(file.lastModified()) + " "
                                + DateFormat.getTimeFormat(getContext()).format(file.lastModified()));
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                Intent intent = new Intent(MainListMemo.this, MainTxtView.class);
                intent.putExtra("EXTRA_PATH", file.getAbsolutePath());
                intent.putExtra("EXTRA_NAME", getMemoName(file));
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is always consumed, so any memo can be deleted this way.
                showDeleteDialog(mFiles.get(position));
                return true;
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A memo may have been written or saved under MainTxtView.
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
            // Passes no EXTRA_PATH, unlike a tap on an existing memo.
            startActivity(new Intent(this, MainTxtView.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList()
    {
        mFiles.clear();
        // getMemoDir creates the folder when needed; listFiles returns null on an I/O error, which
        // leaves the list empty.
        File[] files = getMemoDir(this).listFiles();
        if (files != null) {
            // Sorted newest first before filtering, so the filtered list keeps that order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders and files with other endings are skipped.
                if (file.isFile() && file.getName().endsWith(EXT)) {
                    mFiles.add(file);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final File file)
    {
        // Ignored while another dialog is showing.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getMemoName(file))
                .setMessage(R.string.memo_delete)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed delete shows no toast, and the reload still lists the file.
                        if (file.delete()) {
                            MainUtil.showToast(MainListMemo.this, R.string.deleted);
                        }
                        loadList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        setCurrentDialog(dialog);
        dialog.show();
    }

    private static String getMemoName(File file)
    {
        String name = file.getName();
        // For example, "shop.txt" gives "shop"; a name without the ending is returned unchanged.
        return name.endsWith(EXT) ? name.substring(0, name.length() - EXT.length()) : name;
    }

    public static File getMemoDir(Context context)
    {
        File dir = new File(context.getFilesDir(), "memo");
        // The result of mkdirs is not checked; it is false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * A file for a new memo, named after the first line of title (cut to 40 characters, without
     * characters a file name can't hold) and numbered when the name is taken.
     */
    public static File newMemoFile(Context context, String title)
    {
        // A null title becomes an empty name, which ends up as the memo_title string below.
        String name = title == null ? "" : title.trim();
        int end = name.indexOf('\n');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        // Each of \ / : * ? " < > | becomes an underscore: "a/b?" becomes "a_b_".
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A typed .txt is removed here so that the name does not end in .txt twice.
        if (name.endsWith(EXT)) {
            name = name.substring(0, name.length() - EXT.length());
        }
        // Cut to 40 characters and then trimmed, so a space left at the cut is removed.
        if (name.length() > 40) {
            name = name.substring(0, 40).trim();
        }
        // A title of only spaces or only ".txt" ends up empty here and takes the memo_title
        // string.
        if (name.isEmpty()) {
            name = context.getString(R.string.memo_title);
        }
        File dir = getMemoDir(context);
        File file = new File(dir, name + EXT);
        // Numbering starts at 2: if "shop.txt" exists, "shop (2).txt" is tried, then "shop
        // (3).txt". The file is only named here, not created.
        for (int i = 2; file.exists(); i++) {
            file = new File(dir, name + " (" + i + ")" + EXT);
        }
        return file;
    }
}
