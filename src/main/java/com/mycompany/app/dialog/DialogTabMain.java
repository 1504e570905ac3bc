/*
 * Shows the tabs of the current mode in a bottom sheet and reports each user action to a
 * ListTabListener instead of acting on the browser itself. The row adapter holds the same list
 * object the caller passed in, so closing a tab edits that list in place, deletes the tab from the
 * tab table and then hands the list and the new current index back. Switching to secret tabs may
 * start the pass screen; the activity must pass its result to onActivityResult, which finishes the
 * switch. dismiss drops the listener, activity and context, after which further dismiss and
 * updateLayout calls do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.wview.WebCastView;

import java.util.List;

/**
 * Bottom dialog with the tabs of the mode shown (PrefSync.secretMode): a tap selects a tab, the
 * cross closes it (it leaves the tab table too), the mode buttons switch between normal and secret
 * tabs (through the pass screen, request 44, when secret tabs are locked) and the new tab button
 * opens the start page. While a Cast session plays, the browser hands the list its cast controls.
 */
public class DialogTabMain extends MyDialogBottom
{
    public interface ListTabListener
    {
        /**
         * index is a row of the list shown; sync is the secret mode at the time of the tap.
         */
        void onTabSelected(int index, boolean sync);

        /**
         * Called with the mode to show: false from the normal button, true for secret, and the
         * current mode from the new tab button.
         */
        void onSyncChanged(boolean sync);

        /**
         * Receives the edited list and the adjusted current index after a close.
         */
        void onTabsChanged(List<WebTabAdapter.WebTabItem> tabs, int index);

        void onAdapterChanged();
    }

    /**
     * Request code for the pass screen; DialogTabMini starts and checks the same code.
     */
    static final int REQUEST_LOCK = 44;

    public MainActivity mActivity;
    public Context mContext;
    public ListTabListener mListener;
    /**
     * Same object as the caller's list and the adapter's list, so removals made through the
     * adapter show here too.
     */
    public List<WebTabAdapter.WebTabItem> mTabs;
    /**
     * Row of the selected tab, taken from PrefSync on opening and copied back from the adapter
     * after each close.
     */
    public int mCurrent;
    public FrameLayout mListFrame;
    public MainListView mListView;
    public TabItemAdapter mAdapter;

    public DialogTabMain(MainActivity activity, List<WebTabAdapter.WebTabItem> tabs, boolean isRtl,
                         ListTabListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        mTabs = tabs;
        // Uses the stored index of whichever mode is shown.
        mCurrent = PrefSync.secretMode ? PrefSync.secretIndex : PrefSync.normalIndex;
        // In dark mode the layout, list and rows are all inflated through the dark menu theme.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_tab_list, null);
        mListFrame = mainView.findViewById(R.id.list_frame);
        TextView normalView = mainView.findViewById(R.id.normal_view);
        TextView secretView = mainView.findViewById(R.id.secret_view);
        (PrefSync.secretMode ? secretView : normalView).setTypeface(null, Typeface.BOLD);
        normalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the mode already shown does nothing.
                if (PrefSync.secretMode && mListener != null) {
                    mListener.onSyncChanged(false);
                }
            }
        });
        secretView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!PrefSync.secretMode) {
                    openSecret();
                }
            }
        });
        mainView.findViewById(R.id.add_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    // Passes the current mode, so the new tab opens among the tabs shown.
                    mListener.onSyncChanged(PrefSync.secretMode);
                }
            }
        });

        // The list view holds the RecyclerView and later receives the cast views passed to
        // setCastViews.
        mListView = new MainListView(themed, new MainListView.ListViewConfig());
        mListView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        RecyclerView recyclerView = new RecyclerView(themed);
        recyclerView.setLayoutManager(new LinearLayoutManager(themed));
        mAdapter = new TabItemAdapter(mTabs, R.layout.dialog_tab_item, new TabItemAdapter.TabRowListener()
        {
            @Override
            public void onRowClick(int position)
            {
                if (mListener != null) {
                    mListener.onTabSelected(position, PrefSync.secretMode);
                }
            }

            @Override
            public void onRowClose(int position)
            {
                closeTab(position);
            }
        });
        // The adapter keeps its own current index for the bold row and adjusts it on close; the
        // dialog copies it back afterwards.
        mAdapter.mCurrent = mCurrent;
        recyclerView.setAdapter(mAdapter);
        mListView.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListFrame.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Row 0 is already at the top, so only a later row needs a scroll; an index past the end
        // of the list is ignored.
        if (mCurrent > 0 && mTabs != null && mCurrent < mTabs.size()) {
            recyclerView.scrollToPosition(mCurrent);
        }
        // Sizes the list frame from the tab count before the content is set.
        updateLayout();
        setContentView(mainView);
    }

    // Secret tabs locked with a pass open only after the pass screen; else at once.
    private void openSecret()
    {
        // startLock returns true after starting the pass screen; the switch then waits for
        // onActivityResult.
        if (mActivity != null && mListener != null && !startLock(mActivity, mContext)) {
            mListener.onSyncChanged(true);
        }
    }

    // Starts the pass screen when secret tabs are locked with a pass; false when they are not.
    static boolean startLock(MainActivity activity, Context context)
    {
        // Both a lock type and the secret-tab lock must be set; when no lock intent is returned
        // the switch happens at once.
        if (PrefSecret.lockType != 0 && PrefSecret.lockSecret) {
            Intent intent = MainUtil.getLockIntent(context, PrefSecret.lockType);
            if (intent != null) {
                activity.startActivityWithPref(intent, REQUEST_LOCK);
                return true;
            }
        }
        return false;
    }

    private void closeTab(int position)
    {
        // Nothing happens for a position outside the list.
        if (!mAdapter.removeTab(mContext, position)) {
            return;
        }
        // Reads the index the adapter adjusted, so the current row still marks the same tab
        // whenever that tab survives.
        mCurrent = mAdapter.mCurrent;
        if (mListener != null) {
            mListener.onTabsChanged(mTabs, mCurrent);
            mListener.onAdapterChanged();
        }
        // Closing the last tab closes the dialog too; mTabs is not null here, because removeTab
        // refuses a null list.
        if (mTabs.isEmpty()) {
            dismiss();
        }
    }

    // The list takes at most about half the screen, less in landscape.
    public void updateLayout()
    {
        if (mListFrame == null || mContext == null) {
            return;
        }
        boolean land = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int rows = mTabs == null ? 0 : mTabs.size();
        float density = mContext.getResources().getDisplayMetrics().density;
        int max = Math.round(mContext.getResources().getDisplayMetrics().heightPixels * (land ? 0.5f : 0.6f));
        ViewGroup.LayoutParams params = mListFrame.getLayoutParams();
        // Example at density 3 on a 2400-pixel-high portrait screen: 4 tabs give 4 × 72 × 3 = 864
        // pixels, below the cap of 1440; 25 tabs would give 5400 and are cut to 1440. No tabs give
        // a height of 0.
        params.height = Math.min(max, Math.round(rows * 72 * density));
        mListFrame.setLayoutParams(params);
    }

    // Returns true when the result was the pass screen asked for the secret tabs.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes are left for the caller to handle.
        if (requestCode != REQUEST_LOCK) {
            return false;
        }
        // A cancelled pass screen leaves the normal mode in place but still counts as handled.
        if (resultCode == Activity.RESULT_OK && mListener != null) {
            mListener.onSyncChanged(true);
        }
        return true;
    }

    public void setCastViews(WebCastView castView, MediaRouteButton routeButton, View castBar)
    {
        // Forwards the player view, route button and bar to the list view; clearCast takes them
        // off again and runs on dismiss.
        if (mListView != null) {
            mListView.setCastViews(castView, routeButton, castBar);
        }
    }

    public void clearCast()
    {
        if (mListView != null) {
            mListView.clearCast();
        }
    }

    @Override
    public void dismiss()
    {
        // A second call returns here, because the first one cleared mContext.
        if (mContext == null) {
            return;
        }
        // The cast views are taken off the list before the references are dropped.
        clearCast();
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Rows of tabs, title and address, the current one in bold, each with a close cross.
     */
    static class TabItemAdapter extends RecyclerView.Adapter<TabItemAdapter.TabHolder>
    {
        interface TabRowListener
        {
            void onRowClick(int position);

            void onRowClose(int position);
        }

        static class TabHolder extends RecyclerView.ViewHolder
        {
            final TextView titleView;
            final TextView textView;
            final ImageView deleteView;

            TabHolder(View view)
            {
                super(view);
                titleView = view.findViewById(R.id.title_view);
                textView = view.findViewById(R.id.text_view);
                deleteView = view.findViewById(R.id.delete_view);
            }
        }

        /**
         * Not copied: removals change the list that the dialogs hold.
         */
        List<WebTabAdapter.WebTabItem> mTabs;
        final int mLayoutId;
        final TabRowListener mListener;
        /**
         * Row drawn in bold; set by the owning dialog after construction and adjusted by
         * removeTab.
         */
        int mCurrent;

        TabItemAdapter(List<WebTabAdapter.WebTabItem> tabs, int layoutId, TabRowListener listener)
        {
            mTabs = tabs;
            mLayoutId = layoutId;
            mListener = listener;
        }

        @Override
        public int getItemCount()
        {
            return mTabs == null ? 0 : mTabs.size();
        }

        /**
         * Takes the tab at position out of the list and the tab table, keeping the current row on
         * its tab; false when there is no such tab.
         */
        boolean removeTab(Context context, int position)
        {
            if (mTabs == null || position < 0 || position >= mTabs.size()) {
                return false;
            }
            WebTabAdapter.WebTabItem item = mTabs.remove(position);
            if (item != null) {
                // The tab is deleted from the tab table by its id; a null entry is only taken out
                // of the list.
                DbBookTab.deleteTab(context, item.id);
            }
            // Renumbers the remaining tabs from 0 so each index field matches its row, then stores
            // that order.
            for (int i = 0; i < mTabs.size(); i++) {
                mTabs.get(i).index = i;
            }
            DbBookTab.updateTabOrder(context, mTabs);
            // Examples with 5 tabs and current 2: closing row 0 moves current to 1, still the same
            // tab; closing row 2 leaves current at 2, now the tab that followed; closing row 4
            // while current is 4 gives 3; closing the only tab leaves 0.
            if (position < mCurrent || mCurrent >= mTabs.size()) {
                mCurrent = Math.max(0, mCurrent - 1);
            }
            notifyItemRemoved(position);
            // Rebinds the rows that moved up, so their text and bold state follow the new order.
            notifyItemRangeChanged(position, mTabs.size() - position);
            return true;
        }

        @NonNull
        @Override
        public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Rows fill the width and wrap their height; inflating without a parent means these
            // RecyclerView layout params must be set by hand.
            View view = View.inflate(parent.getContext(), mLayoutId, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final TabHolder holder, int position)
        {
            WebTabAdapter.WebTabItem item = mTabs.get(position);
            String title = item == null ? null : item.title;
            String url = item == null ? null : item.url;
            // An empty or missing title falls back to the address.
            holder.titleView.setText(TextUtils.isEmpty(title) ? url : title);
            holder.titleView.setTypeface(null, position == mCurrent ? Typeface.BOLD
                    : Typeface.NORMAL);
            holder.textView.setText(url);
            // Icon and background follow the dark mode flag at the time of binding.
            holder.deleteView.setImageResource(MainApp.darkMode
                    ? R.drawable.outline_highlight_off_dark_18 : R.drawable.outline_highlight_off_black_18);
            holder.itemView.setBackgroundResource(MainApp.darkMode ? R.drawable.selector_normal_dark
                    : R.drawable.selector_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time, not captured at bind time, since rows
                    // above may have been removed since; NO_POSITION means the row is on its way
                    // out and the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mListener.onRowClick(pos);
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Same click-time position rule as the row tap.
                        mListener.onRowClose(pos);
                    }
                }
            });
        }
    }
}
