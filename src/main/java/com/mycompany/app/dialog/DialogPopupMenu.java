/*
 * Builds a list whose rows depend on the request. Every pop-up gets the pop-up window and
 * allow-for-site choices; one not sent by POST also gets new tab and open here, and if it is an
 * image, show images too. A tap hands the row id to the listener as the state and leaves closing
 * to the caller. The ad view is placed in a frame under the list, and dismiss detaches the ad,
 * drops the listener and releases the adapter.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * What to do with a pop-up the page tried to open. The listener hears the choice: 1 open it in a
 * pop-up window, 2 in a new tab, 3 here, 4 show its images, 5 allow pop-ups for the site. A pop-up
 * sent by POST can only go to the pop-up window, which keeps its request.
 */
public class DialogPopupMenu extends MyDialogBottom
{
    public interface PopupMenuListener
    {
        void onClick(int state);
    }

    public Context mContext;
    private PopupMenuListener mListener;
    private SettingListAdapter mListAdapter;
    private FrameLayout mAdFrame;
    private MyAdNative mAdView;
    private boolean mLandscape;

    public DialogPopupMenu(Activity activity, String url, boolean isPost, boolean isImage, MyAdNative adView,
                           PopupMenuListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_block_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        mAdFrame = mainView.findViewById(R.id.ad_frame);
        titleView.setText(R.string.pop_blocked);
        urlView.setText(url);

        // For example, a POST pop-up lists ids 1 and 5, a GET page 1, 2, 3 and 5, and a GET image
        // 1 to 5 in order.
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg_open_popup, null, 0));
        if (!isPost) {
            items.add(new SettingListAdapter.SettingItem(2, R.string.new_url, null, 0));
            items.add(new SettingListAdapter.SettingItem(3, R.string.dlg_open_here, null, 0));
            if (isImage) {
                items.add(new SettingListAdapter.SettingItem(4, R.string.dlg_load_images, null, 0));
            }
        }
        items.add(new SettingListAdapter.SettingItem(5, R.string.dlg_allow_popup, null, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mListAdapter = new SettingListAdapter(items, true, layoutManager,
                new SettingListAdapter.SettingListListener()
                {
                    @Override
                    public void onItemClick(SettingListAdapter.SettingItem item)
                    {
                        if (mListener != null) {
                            // The state is the row id, so it follows the numbering of the items,
                            // not their position: in a POST pop-up the second row sends 5.
                            mListener.onClick(item.mId);
                        }
                    }
                });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mListAdapter);
        // Read before setAdView, which uses it to decide whether to hide the ad frame.
        mLandscape = MainUtil.isLandscape(mContext);
        setAdView(adView);
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // The ad goes back through DialogAdNative before the fields are cleared; mAdView is then
        // null, so updateOrientation stops touching the frame.
        DialogAdNative.detachAdView(mAdView);
        mAdView = null;
        mListener = null;
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        super.dismiss();
    }

    public void setAdView(MyAdNative adView)
    {
        mAdView = adView;
        // In portrait the frame keeps whatever visibility the layout gave it; only landscape hides
        // it here.
        DialogAdNative.attachAdView(mAdFrame, adView);
        if (mLandscape) {
            mAdFrame.setVisibility(View.GONE);
        }
    }

    // In landscape the ad is left out, so the choices keep their room.
    public void updateOrientation(boolean isLandscape)
    {
        mLandscape = isLandscape;
        // With no ad set, turning the device leaves the frame as it is.
        if (mAdView != null) {
            mAdFrame.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }
}
