/*
 * Lets the user allow pop-ups for the host of one page and open the list of allowed sites, with a
 * native ad under the rows. The host comes from DialogListBook.getSiteHost and is the key read
 * from and written to the TYPE_POP list. The first row toggles that host, and the second opens a
 * DialogListBook on the same list. When that list dialog closes, or on resume with reload, the
 * rows are rebuilt from the stored list.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the site of a page may open pop-ups, and the list of sites that may. A change is written
 * to the pop-up list at once and told to the listener: 1 the site is allowed, 0 it is not.
 */
public class DialogAllowPopup extends MyDialogBottom
{
    public interface AllowPopupListener
    {
        void onClick(int value);
    }

    public Activity mActivity;
    public Context mContext;
    public DialogListBook listBookDialog;
    /**
     * Set by every use of the switch, even one that leaves the list as it was; nothing in this
     * class clears it.
     */
    public boolean mChanged;
    public boolean mReloadFilter;
    private String mUrl;
    private String mHost;
    private AllowPopupListener mListener;
    private SettingListAdapter mListAdapter;
    private FrameLayout mAdFrame;
    private MyAdNative mAdView;

    public DialogAllowPopup(Activity activity, String url, MyAdNative adView, AllowPopupListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mHost = DialogListBook.getSiteHost(url);
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_block_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        mAdFrame = mainView.findViewById(R.id.ad_frame);
        titleView.setText(R.string.dlg_popup_title);
        urlView.setText(mHost);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mListAdapter = new SettingListAdapter(getItemList(), true, layoutManager,
                new SettingListAdapter.SettingListListener()
                {
                    @Override
                    public void onItemClick(SettingListAdapter.SettingItem item)
                    {
                        // Row id 0 is the allow switch, passed its mChecked value; row id 1 opens
                        // the allowed sites list.
                        if (item.mId == 0) {
                            setAllowed(item.mChecked);
                        } else if (item.mId == 1) {
                            showListBook();
                        }
                    }
                });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mListAdapter);
        setAdView(adView);
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // Closes the list dialog first, then takes the ad out of its frame so it can be attached
        // elsewhere, and drops the listener so no later row event reaches it.
        dismissListBook();
        DialogAdNative.detachAdView(mAdView);
        mAdView = null;
        mListener = null;
        // Once the adapter is null, the null checks in the dismiss listener and in resume skip any
        // rebuild.
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        super.dismiss();
    }

    private List<SettingListAdapter.SettingItem> getItemList()
    {
        // The switch starts checked when the host is already on the pop-up list. The row gets
        // false in place of true when the url yields an empty host.
        boolean allowed = DialogListBook.hasPath(mContext, DialogListBook.TYPE_POP, mHost);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg_allow_popup, R.string.dlg_allow_popup_info,
                allowed, !TextUtils.isEmpty(mHost), 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg_allowed_sites, null, 0));
        return items;
    }

    private void setAllowed(boolean allowed)
    {
        if (allowed) {
            // The lookup before adding keeps repeated allows from storing the host twice.
            if (!DialogListBook.hasPath(mContext, DialogListBook.TYPE_POP, mHost)) {
                DialogListBook.addPath(mContext, DialogListBook.TYPE_POP, mHost);
            }
        } else {
            // The listener is told 0 even when the host was not on the list.
            DialogListBook.deletePath(mContext, DialogListBook.TYPE_POP, mHost);
        }
        mChanged = true;
        if (mListener != null) {
            mListener.onClick(allowed ? 1 : 0);
        }
    }

    private void showListBook()
    {
        // A list dialog that is already open blocks a second one. Its dismiss listener sets the
        // field back to null, so the list can open again.
        if (mActivity == null || listBookDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mListType = DialogListBook.TYPE_POP;
        config.mTitleId = R.string.dlg_allowed_sites;
        listBookDialog = new DialogListBook(mActivity, config, mUrl, null);
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                listBookDialog = null;
                // The site may have been added or deleted in the list.
                if (mListAdapter != null) {
                    mListAdapter.setListItems(getItemList());
                }
            }
        });
        listBookDialog.show();
    }

    private void dismissListBook()
    {
        if (listBookDialog != null && listBookDialog.isShowing()) {
            listBookDialog.dismiss();
        }
        listBookDialog = null;
    }

    public void resume(boolean reload)
    {
        // While the list dialog is open it gets the resume instead, and these rows wait until it
        // closes and rebuilds them.
        if (listBookDialog != null) {
            listBookDialog.resume(reload);
        } else if (reload && mListAdapter != null) {
            mListAdapter.setListItems(getItemList());
        }
    }

    // In landscape the ad is left out, so the rows keep their room.
    public void onConfigChanged(Configuration newConfig, boolean isLandscape)
    {
        if (listBookDialog != null) {
            listBookDialog.onConfigChanged(newConfig);
        }
        // The frame is toggled only when an ad is set. With no ad, attachAdView has already hidden
        // the frame, and it stays hidden in portrait too.
        if (mAdView != null) {
            mAdFrame.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }

    public void setAdView(MyAdNative adView)
    {
        mAdView = adView;
        // A null ad hides the frame. An ad already in this frame is only made visible; otherwise
        // it is moved here from its former parent.
        DialogAdNative.attachAdView(mAdFrame, adView);
    }
}
