/*
 * Offers rows to switch link blocking on or off, to add or remove the given url and its host in
 * the blocked link list, and to open that list in a DialogListBook. The constructor fills a
 * one-entry link list and a one-entry domain list from the url, counts how many are already
 * stored, and builds the rows. Each row click writes its change, recounts and rebuilds the rows.
 * Changes made inside the nested list are found by comparing DataBookLink's list object before and
 * after that list is shown. On dismiss the listener hears at most once about any change, and then
 * the adapter is released.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks a link, or its whole domain, through the blocked link list, and turns link blocking
 * (PrefSecret.sLinkMode) on or off. When the dialog closes after a change, the listener is told
 * which blocking changed: the filters (when a filter screen asked for a reload) and the links.
 */
public class DialogBlockLink extends MyDialogBottom
{
    public Activity mActivity;
    public Context mContext;
    /**
     * The nested blocked-list dialog while it is open, else null; showListBook uses it to open at
     * most one.
     */
    public DialogListBook listBookDialog;
    /**
     * Set by any row change or by a change in the nested list; only when it is true does dismiss
     * notify the listener.
     */
    public boolean mChanged;
    public boolean mReloadFilter;
    /**
     * 0 means link blocking is off; row 0 writes 1 or 0.
     */
    public int mLinkMode;
    /**
     * How many entries of mDomainList and mLinkList are already stored; rows 2 and 1 show as
     * checked when these are above zero.
     */
    public int mDomainCount;
    public int mLinkCount;
    public List<String> mDomainList;
    public List<String> mLinkList;
    public SettingListAdapter mListAdapter;
    private final boolean mIsImage;
    private String mPageUrl;
    /**
     * The list object DataBookLink held when the nested list opened, kept for the reference
     * comparison.
     */
    private List<String> mListBefore;
    private DialogSetAdblock.DialogAdsListener mListener;

    public DialogBlockLink(Activity activity, String pageUrl, String url,
                           DialogSetAdblock.DialogAdsListener listener)
    {
        this(activity, pageUrl, url, listener, false);
    }

    DialogBlockLink(Activity activity, String pageUrl, String url,
                    DialogSetAdblock.DialogAdsListener listener, boolean isImage)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mPageUrl = pageUrl;
        mListener = listener;
        mIsImage = isImage;
        mLinkList = new ArrayList<>();
        mDomainList = new ArrayList<>();
        // An empty url leaves both lists empty, so rows 1 and 2 stay disabled. A url with no host
        // gets a link row but a disabled domain row.
        if (!TextUtils.isEmpty(url)) {
            mLinkList.add(url);
            String host = DialogListBook.getSiteHost(url);
            if (!TextUtils.isEmpty(host)) {
                mDomainList.add(host);
            }
        }
        mLinkMode = PrefSecret.sLinkMode;
        // The counts must be set before getItemList below reads them.
        countItems();

        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_block_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(isImage ? R.string.dlg_block_image : R.string.dlg_block_link);
        urlView.setText(url);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mListAdapter = new SettingListAdapter(getItemList(), true, layoutManager,
                new SettingListAdapter.SettingListListener()
                {
                    @Override
                    public void onItemClick(SettingListAdapter.SettingItem item)
                    {
                        onRowClick(item);
                    }
                });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // Dialog dismiss listeners are delivered later through a message, so the nested list's own
        // check may run after this method notifies; the same comparison is made here first.
        if (listBookDialog != null && DataBookLink.getInstance().pathList != mListBefore) {
            mChanged = true;
        }
        if (listBookDialog != null && listBookDialog.isShowing()) {
            listBookDialog.dismiss();
        }
        listBookDialog = null;
        // The listener is cleared before the call, so a second dismiss cannot notify again.
        DialogSetAdblock.DialogAdsListener listener = mListener;
        mListener = null;
        if (mChanged && listener != null) {
            // An image dialog reports an image-block change and a link dialog reports a link-block
            // change, each through its own flag.
            listener.onChanged(true, mReloadFilter, false, mIsImage, !mIsImage);
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        super.dismiss();
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        // Row 0 is checked while the mode is non-zero. Rows 1 and 2 are checked when their count
        // is above zero, and they can be used only while the mode is on and their list has an
        // entry. Row 3 opens the stored list.
        boolean enabled = mLinkMode != 0;
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg_link_mode, R.string.dlg_link_mode_info,
                enabled, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, mIsImage ? R.string.dlg_block_this_image
                : R.string.dlg_block_this_link, 0, mLinkCount > 0, enabled && !mLinkList.isEmpty(), 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg_block_domain, 0, mDomainCount > 0,
                enabled && !mDomainList.isEmpty(), 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.dlg_blocked_links, null, 0));
        return items;
    }

    private void countItems()
    {
        mDomainCount = DataBookLink.getInstance().countDomains(mDomainList);
        mLinkCount = DataBookLink.getInstance().countLinks(mLinkList);
    }

    private void onRowClick(SettingListAdapter.SettingItem item)
    {
        switch (item.mId) {
            case 0:
                // The row's checked state becomes mode 1 or 0, both in the static read at run time
                // and in preferences.
                mLinkMode = item.mChecked ? 1 : 0;
                PrefSecret.sLinkMode = mLinkMode;
                PrefSet.setInt(mContext, 9, "mLinkMode", mLinkMode);
                break;
            case 1:
                setBlocked(mLinkList, item.mChecked);
                break;
            case 2:
                setBlocked(mDomainList, item.mChecked);
                break;
            case 3:
                showListBook();
                // Opening the list is not a change by itself, so it returns before mChanged is
                // set.
                return;
            default:
                return;
        }
        // A write changes what is stored, so the counts, and with them the rows' checked states,
        // are rebuilt.
        mChanged = true;
        countItems();
        mListAdapter.setListItems(getItemList());
    }

    private void setBlocked(List<String> paths, boolean blocked)
    {
        // Only missing paths are added and only stored ones are deleted, so repeated clicks never
        // store a duplicate or delete a missing entry.
        for (String path : paths) {
            boolean saved = DialogListBook.hasPath(mContext, DialogListBook.TYPE_LINK, path);
            if (blocked && !saved) {
                DialogListBook.addPath(mContext, DialogListBook.TYPE_LINK, path);
            } else if (!blocked && saved) {
                DialogListBook.deletePath(mContext, DialogListBook.TYPE_LINK, path);
            }
        }
    }

    private void showListBook()
    {
        if (mActivity == null || listBookDialog != null) {
            return;
        }
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.mListType = DialogListBook.TYPE_LINK;
        config.mTitleId = R.string.dlg_blocked_links;
        // Every change in the list replaces the list the browser matches against.
        mListBefore = DataBookLink.getInstance().pathList;
        listBookDialog = new DialogListBook(mActivity, config, mPageUrl, null);
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Entries may have been added or removed in the list, so the rows are recounted. A
                // null adapter means this dialog was already dismissed.
                listBookDialog = null;
                if (DataBookLink.getInstance().pathList != mListBefore) {
                    mChanged = true;
                }
                if (mListAdapter != null) {
                    countItems();
                    mListAdapter.setListItems(getItemList());
                }
            }
        });
        listBookDialog.show();
    }

    public void resume(boolean reload)
    {
        // While the nested list is shown, resume goes to it. Otherwise a reload only refreshes the
        // rows.
        if (listBookDialog != null) {
            listBookDialog.resume(reload);
        } else if (reload && mListAdapter != null) {
            countItems();
            mListAdapter.setListItems(getItemList());
        }
    }
}
