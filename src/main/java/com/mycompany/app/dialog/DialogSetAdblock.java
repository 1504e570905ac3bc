package com.mycompany.app.dialog;

import android.content.Intent;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for ad blocking: blocking ads (PrefWeb.blockAds) and pop-ups (PrefWeb.popupMode),
 * the sites where ads are left alone (a site list opened for the current page), the content
 * filter settings screen, and counting what is blocked on the page for the menu
 * (PrefWeb.counterEnabled). The screen answers request 36 with EXTRA_TYPE 62; the browser then
 * sets mChanged, and mReloadFilter when the filter itself changed, and the filters are reloaded on
 * dismiss. The listener hears on dismiss when something was changed.
 */
public class DialogSetAdblock extends DialogSetSites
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

    public AdblockDialogListener mListener;
    public boolean mReloadFilter;

    public DialogSetAdblock(MainActivity activity, String url, AdblockDialogListener listener)
    {
        super(activity, url);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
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
                    showListBook(DialogListBook.TYPE_ADS, R.string.dlg2_ads_except, true);
                } else if (position == 3 && mActivity != null) {
                    Intent intent = new Intent(mContext, SettingMain.class);
                    intent.putExtra("EXTRA_TYPE", 62);
                    intent.putExtra("EXTRA_PATH", mUrl);
                    mActivity.startActivityWithPref(intent, 36);
                } else if (position == 4) {
                    PrefWeb.counterEnabled = checked;
                    PrefSet.setBoolean(mContext, 14, "mCounterEnabled", checked);
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_block_ads, 0, PrefWeb.blockAds, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_block_popup, 0, PrefWeb.popupMode != 0, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_ads_except, 0, R.string.dlg2_ads_except_info, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.dlg2_content_filter, 0, 0, 0));
        items.add(new SettingListAdapter.SettingItem(4, R.string.block_count, 0, PrefWeb.counterEnabled, true, 0));
        return items;
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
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
        release();
    }
}
