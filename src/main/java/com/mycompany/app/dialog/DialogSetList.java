package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.List;

/**
 * The base of the bottom dialogs that show setting rows (cookies, dark theme, full screen …): the
 * rows, a menu of values opened at a row, and letting both go on dismiss. mChanged is set by the
 * subclass when a row changed a setting.
 */
public abstract class DialogSetList extends MyDialogBottom
{
    public Context mContext;
    public SettingListAdapter mListAdapter;
    public boolean mChanged;

    protected DialogSetList(Context context)
    {
        super(context);
        mContext = getContext();
    }

    public abstract List<SettingListAdapter.SettingItem> getItemList();

    // Shows the rows; a click on one goes to listener.
    protected void setItemList(SettingListAdapter.SettingListener listener)
    {
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_set_list, null);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        listView.setLayoutManager(manager);
        mListAdapter = new SettingListAdapter(getItemList(), true, manager, listener);
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    // A menu at the value of the row, to be filled and shown; null while one is open.
    protected PopupMenu newValueMenu(SettingListAdapter.ViewHolder holder)
    {
        if (mPopupMenu != null || holder == null || holder.mValueView == null) {
            return null;
        }
        return newPopupMenu(holder.mValueView);
    }

    // Closes the menu and lets the rows go; false when the dialog was let go already.
    protected boolean releaseLists()
    {
        if (mContext == null) {
            return false;
        }
        dismissPopupMenu();
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        return true;
    }

    // Forgets the context, after the subclass has told its listener.
    protected void release()
    {
        mContext = null;
        super.dismiss();
    }
}
