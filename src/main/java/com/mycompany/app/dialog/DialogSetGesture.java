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
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for page gestures: on every site (PrefAlbum.gestureAll), or only on the sites of
 * the gesture site list, opened for the current page. The listener hears on dismiss when
 * something was changed.
 */
public class DialogSetGesture extends MyDialogBottom
{
    public interface GestureDialogListener
    {
        void onDismiss();
    }

    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public GestureDialogListener mListener;
    public SettingListAdapter mListAdapter;
    public DialogListBook listBookDialog;
    public boolean mChanged;

    public DialogSetGesture(MainActivity activity, String url, GestureDialogListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_set_list, null);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        listView.setLayoutManager(manager);
        mListAdapter = new SettingListAdapter(getItemList(), true, manager, new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefAlbum.gestureAll = checked;
                    PrefSet.setBoolean(mContext, 0, "mGestureAll", checked);
                    mChanged = true;
                    if (mListAdapter != null) {
                        mListAdapter.setListItems(getItemList());
                    }
                } else if (position == 1) {
                    showListBook();
                }
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    // The site list only counts while gestures are not on for every site.
    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_gesture_all, R.string.dlg2_gesture_all_info,
                PrefAlbum.gestureAll, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_gesture_site, 0, R.string.dlg2_gesture_site_info, 0,
                !PrefAlbum.gestureAll, 0));
        return items;
    }

    private void showListBook()
    {
        if (listBookDialog != null || mActivity == null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mListType = DialogListBook.TYPE_GESTURE;
        config.mTitleId = R.string.dlg2_gesture_site;
        listBookDialog = new DialogListBook(mActivity, config, mUrl, null);
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                listBookDialog = null;
                mChanged = true;
            }
        });
        listBookDialog.show();
    }

    /**
     * Back from another screen: the rows and an open site list are read again when reload is set.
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

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        if (listBookDialog != null) {
            listBookDialog.dismiss();
            listBookDialog = null;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
