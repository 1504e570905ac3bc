package com.mycompany.app.dialog;

import android.content.DialogInterface;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainListView;

/**
 * The base of the bottom dialogs that show setting rows and a site list of their own (ad block,
 * gestures, JavaScript, translation): the rows, the site list opened for the current page over the
 * dialog, reading both again on resume, and letting them go on dismiss.
 */
public abstract class DialogSetSites extends DialogSetList
{
    public MainActivity mActivity;
    public String mUrl;
    public DialogListBook listBookDialog;

    protected DialogSetSites(MainActivity activity, String url)
    {
        super(activity);
        mActivity = activity;
        mUrl = url;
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

    // Closes the site list too.
    @Override
    protected boolean releaseLists()
    {
        if (listBookDialog != null) {
            listBookDialog.dismiss();
            listBookDialog = null;
        }
        return super.releaseLists();
    }

    @Override
    protected void release()
    {
        mActivity = null;
        super.release();
    }
}
