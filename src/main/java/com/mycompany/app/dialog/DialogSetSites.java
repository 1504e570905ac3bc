package com.mycompany.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.List;

/**
 * The base of the bottom dialogs that show setting rows and a site list of their own (ad block,
 * gestures, JavaScript, translation): the rows, the site list opened for the current page over the
 * dialog, reading both again on resume, and letting them go on dismiss.
 */
public abstract class DialogSetSites extends MyDialogBottom
{
    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public SettingListAdapter mListAdapter;
    public DialogListBook listBookDialog;
    public boolean mChanged;

    protected DialogSetSites(MainActivity activity, String url)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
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

    // Opens the site list of listType; closing it counts as a change when changes is set.
    protected void showListBook(int listType, int titleId, final boolean changes)
    {
        if (listBookDialog != null || mActivity == null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mListType = listType;
        config.mTitleId = titleId;
        listBookDialog = new DialogListBook(mActivity, config, mUrl, null);
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                listBookDialog = null;
                if (changes) {
                    mChanged = true;
                }
            }
        });
        listBookDialog.show();
    }

    /**
     * Back from another screen: the rows and an open site list are read again when reload is set,
     * since that screen may have changed them.
     */
    public void resume(boolean reload)
    {
        if (listBookDialog != null) {
            listBookDialog.resume(reload);
        }
        if (reload && mListAdapter != null) {
            mListAdapter.setListItems(getItemList());
        }
    }

    // Closes the site list and lets the rows go; false when the dialog was let go already.
    protected boolean releaseLists()
    {
        if (mContext == null) {
            return false;
        }
        if (listBookDialog != null) {
            listBookDialog.dismiss();
            listBookDialog = null;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        return true;
    }

    // Forgets the screen, after the subclass has told its listener.
    protected void release()
    {
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
