/*
 * Lists a page's found media as selectable rows, each labelled with its title or URL, its file
 * extension in brackets and a completed mark when status is 1. A tapped row opens a popup menu
 * anchored to that row, and the chosen entry goes to the VideoListListener with the item's URL.
 * setAdView moves the ad view into the dialog's ad frame only once it reports loaded, so it can be
 * called again later. onStart sizes the list for the current orientation. dismiss detaches the ad
 * and clears the listener and context, so later calls do nothing.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog listing the videos found on the page, each with its type, and the one at index
 * in view. A tap offers play, copy and open with; subtitle files (VTT, SRT) play as text. A loaded
 * native ad sits under the list.
 */
public class DialogVideoList extends MyDialogBottom
{
    /**
     * Receives the menu choices; each callback gets the item's URL as stored in the list.
     */
    public interface VideoListListener
    {
        void onCopyUrl(String url);

        /**
         * In the call below, path receives the item's title, and isSubs is true when the extension
         * is VTT or SRT in any letter case.
         */
        void onPlay(String url, String path, boolean isSubs);

        void onOpenMedia(String url);
    }

    public Context mContext;
    public VideoListListener mListener;
    /**
     * The caller's list itself; rows are built in list order, so adapter position i is index i
     * here.
     */
    public List<MainDownAdapter.DownListItem> mItems;
    public RecyclerView mListView;
    public FrameLayout mAdFrame;
    public MyAdNative mAdView;

    /**
     * index is the row to scroll to; it applies only when 0 < index < size, since row 0 is already
     * at the top and out-of-range values are ignored.
     */
    public DialogVideoList(Context context, String pageUrl, ArrayList<MainDownAdapter.DownListItem> list, int index,
                           MyAdNative adView, VideoListListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mItems = list;
        // The dark wrapper is used for both inflation and the layout manager, so list rows take
        // the dark styling as well.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_video_list, null);
        TextView messageView = mainView.findViewById(R.id.message_view);
        mListView = mainView.findViewById(R.id.list_view);
        mAdFrame = mainView.findViewById(R.id.ad_frame);
        messageView.setText(pageUrl);
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (MainDownAdapter.DownListItem item : list) {
            // Example: title empty, url "a.mp4", fileExt "mp4", status 1 gives "a.mp4  [mp4]  "
            // followed by the down_complete text.
            String title = TextUtils.isEmpty(item.title) ? item.url : item.title;
            if (!TextUtils.isEmpty(item.fileExt)) {
                title = title + "  [" + item.fileExt + "]";
            }
            if (item.status == 1) {
                title = title + "  " + mContext.getString(R.string.down_complete);
            }
            MainSelectAdapter.MainSelectItem row = new MainSelectAdapter.MainSelectItem(title);
            row.mPosition = items.size();
            items.add(row);
        }
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        mListView.setLayoutManager(manager);
        mListView.setAdapter(new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                // The holder is null when the row is not laid out; the menu then anchors to the
                // list itself.
                RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(position);
                showItemMenu(holder == null ? mListView : holder.itemView, mItems.get(position));
            }
        }));
        if (index > 0 && index < items.size()) {
            manager.scrollToPosition(index);
        }
        setAdView(adView);
        setContentView(mainView);
    }

    /**
     * Returns while a popup from the base class is still open, so only one menu shows at a time;
     * ids 0, 1 and 2 match the switch below.
     */
    private void showItemMenu(View anchor, final MainDownAdapter.DownListItem item)
    {
        if (mPopupMenu != null || item == null) {
            return;
        }
        newPopupMenu(anchor);
        Menu menu = mPopupMenu.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.dlg2_play);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.copy_url);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.open_with);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                // After dismiss clears mListener, a click is still consumed but calls nothing.
                if (mListener == null) {
                    return true;
                }
                switch (menuItem.getItemId()) {
                    case 0:
                        // A null extension becomes empty; Locale.US keeps the upper-casing
                        // independent of the device language.
                        String ext = item.fileExt == null ? "" : item.fileExt.toUpperCase(Locale.US);
                        mListener.onPlay(item.url, item.title, "VTT".equals(ext) || "SRT".equals(ext));
                        break;
                    case 1:
                        mListener.onCopyUrl(item.url);
                        break;
                    // Id 2, open with, falls through to this branch.
                    default:
                        mListener.onOpenMedia(item.url);
                        break;
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    // Places a loaded ad under the list; an ad still loading is handed over again when ready.
    public void setAdView(MyAdNative adView)
    {
        // mAdFrame is null after dismiss, so an ad handed over late is ignored.
        if (mAdFrame == null || adView == null || !adView.isLoaded()) {
            return;
        }
        // A view can have only one parent, so the ad is taken from its previous holder before
        // addView.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        mAdView = adView;
        mAdView.setDarkMode(MainApp.darkMode);
        mAdView.setVisibility(View.VISIBLE);
        // Clearing first keeps a single ad when this is called more than once.
        mAdFrame.removeAllViews();
        mAdFrame.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        updateOrientation(MainUtil.isLandscape(mContext));
    }

    // In landscape the dialog keeps a readable width and the list a shorter height.
    public void updateOrientation(boolean landscape)
    {
        if (getWindow() == null || mContext == null) {
            return;
        }
        setLandscapeWidth(landscape);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        if (mListView != null) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // Example: 2000 px high in portrait gives 1000; 1080 px in landscape gives 432. Only
            // with more than six items is the list fixed at this height and scrolled; otherwise it
            // wraps its content.
            int max = Math.round(metrics.heightPixels * (landscape ? 0.4f : 0.5f));
            int height = mItems != null && mItems.size() > 6 ? max : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Layout params are reapplied only on a change, so no extra layout pass runs on each
            // start.
            if (params.height != height) {
                params.height = height;
                mListView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void dismiss()
    {
        // A null mContext marks the dialog as dismissed, so a second call returns at once; the
        // popup and ad go before the references are dropped.
        if (mContext == null) {
            return;
        }
        dismissPopupMenu();
        if (mAdView != null && mAdFrame != null) {
            mAdFrame.removeView(mAdView);
        }
        mAdView = null;
        mAdFrame = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
