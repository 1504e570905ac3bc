package com.mycompany.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for ad blocking: blocking ads (PrefWeb.blockAds) and pop-ups (PrefWeb.popupMode),
 * the sites where ads are left alone (a site list opened for the current page) and the content
 * filter settings screen. The screen answers request 36 with EXTRA_TYPE 62; the browser then sets
 * mChanged, and mReloadFilter when the filter itself changed, and the filters are reloaded on
 * dismiss. The listener hears on dismiss when something was changed.
 */
public class DialogSetAdblock extends MyDialogBottom
{
    public interface AdblockDialogListener
    {
        void onDismiss();
    }

    /**
     * The blocking a dialog changed: whether it was applied, then ads, pop-ups, images and links.
     */
    public interface DialogAdsListener
    {
        void onChanged(boolean changed, boolean adsBlock, boolean popupBlock, boolean imageBlock, boolean linkBlock);
    }

    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public AdblockDialogListener mListener;
    public SettingListAdapter mListAdapter;
    public DialogListBook listBookDialog;
    public boolean mChanged;
    public boolean mReloadFilter;

    public DialogSetAdblock(MainActivity activity, String url, AdblockDialogListener listener)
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
                    PrefWeb.blockAds = checked;
                    PrefSet.setBoolean(mContext, 14, "mBlockAds", checked);
                    mChanged = true;
                } else if (position == 1) {
                    PrefWeb.popupMode = checked ? 1 : 0;
                    PrefSet.setInt(mContext, 14, "mPopupMode", PrefWeb.popupMode);
                    mChanged = true;
                } else if (position == 2) {
                    showListBook();
                } else if (position == 3 && mActivity != null) {
                    Intent intent = new Intent(mContext, SettingMain.class);
                    intent.putExtra("EXTRA_TYPE", 62);
                    intent.putExtra("EXTRA_PATH", mUrl);
                    mActivity.startActivityWithPref(intent, 36);
                }
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_block_ads, 0, PrefWeb.blockAds, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_block_popup, 0, PrefWeb.popupMode != 0, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_ads_except, 0, R.string.dlg2_ads_except_info, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.dlg2_content_filter, 0, 0, 0));
        return items;
    }

    private void showListBook()
    {
        if (listBookDialog != null || mActivity == null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mListType = DialogListBook.TYPE_ADS;
        config.mTitleId = R.string.dlg2_ads_except;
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
        if (mReloadFilter) {
            MainApp app = MainApp.getInstance(mContext);
            if (app != null) {
                app.loadFilters();
            }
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
