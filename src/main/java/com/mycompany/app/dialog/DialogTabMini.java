/*
 * Shows the tabs of one group in a bottom sheet with an expand toggle, reusing DialogTabMain's row
 * adapter, lock check and request code. The group is fixed when the dialog is built (mPrivate):
 * the group buttons, the new tab button and a successful pass screen all go through onTabAdd with
 * the group to open, and row taps go through onTabClick. Closing a tab edits the caller's list in
 * place, resizes the list and reports the list and the current index. dismiss drops all listeners
 * and references, after which a second dismiss does nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebTabAdapter;

import java.util.List;

/**
 * The compact tab switcher: a few rows of the tabs of the group shown (secret tabs when
 * privateTabs), which expand to a long list. A tap picks a tab, the cross closes it (it leaves
 * the tab table too), the group buttons switch groups (through the pass screen, request 44, when
 * secret tabs are locked) and the new tab button opens the start page in the group shown. In a
 * wide layout the dialog keeps a narrow width. The mini listener hears when the list expands or
 * collapses, so the browser can colour the bars.
 */
public class DialogTabMini extends MyDialogBottom
{
    public interface ListTabListener
    {
        /**
         * toGroup carries mPrivate, the group shown.
         */
        void onTabClick(int position, boolean toGroup);

        void onTabAdd(boolean toGroup);

        void onTabList(List<WebTabAdapter.WebTabItem> items, int currentIndex);

        void onTabChanged();
    }

    public interface TabMiniListener
    {
        /**
         * Receives the expanded state after each toggle.
         */
        void onExpandChanged(boolean isDark);
    }

    /**
     * Rows shown while collapsed; fewer tabs show fewer rows.
     */
    private static final int COLLAPSED_ROWS = 3;

    public MainActivity mActivity;
    public Context mContext;
    public ListTabListener mListener;
    public TabMiniListener tabMiniListener;
    public List<WebTabAdapter.WebTabItem> mTabs;
    public boolean mWide;
    public boolean mPrivate;
    public boolean mExpanded;
    public int mCurrent;
    public FrameLayout mListFrame;
    public TextView mExpandView;
    public DialogTabMain.TabItemAdapter mAdapter;

    public DialogTabMini(MainActivity activity, int theme, List<WebTabAdapter.WebTabItem> tabs, boolean wide,
                         boolean privateTabs, ListTabListener listener)
    {
        // Theme 0 uses the activity as it is; any other value wraps it in that theme.
        super(theme == 0 ? activity : new ContextThemeWrapper(activity, theme));
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        mTabs = tabs;
        mWide = wide;
        mPrivate = privateTabs;
        // The current row comes from the stored index of the group shown.
        mCurrent = privateTabs ? PrefSync.secretIndex : PrefSync.normalIndex;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_tab_list, null);
        mListFrame = mainView.findViewById(R.id.list_frame);
        mExpandView = mainView.findViewById(R.id.expand_view);
        TextView normalView = mainView.findViewById(R.id.normal_view);
        TextView secretView = mainView.findViewById(R.id.secret_view);
        (privateTabs ? secretView : normalView).setTypeface(null, Typeface.BOLD);
        normalView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only switches when secret tabs are shown; the normal group opens without any
                // lock.
                if (mPrivate && mListener != null) {
                    mListener.onTabAdd(false);
                }
            }
        });
        secretView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!mPrivate) {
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
                    mListener.onTabAdd(mPrivate);
                }
            }
        });
        // The expand control of the shared layout is made visible; the dialog starts collapsed,
        // with mExpanded false.
        mExpandView.setVisibility(View.VISIBLE);
        mExpandView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setExpanded(!mExpanded);
            }
        });

        RecyclerView recyclerView = new RecyclerView(themed);
        recyclerView.setLayoutManager(new LinearLayoutManager(themed));
        mAdapter = new DialogTabMain.TabItemAdapter(mTabs, R.layout.dialog_tab_item,
                new DialogTabMain.TabItemAdapter.TabRowListener()
                {
                    @Override
                    public void onRowClick(int position)
                    {
                        if (mListener != null) {
                            mListener.onTabClick(position, mPrivate);
                        }
                    }

                    @Override
                    public void onRowClose(int position)
                    {
                        closeTab(position);
                    }
                });
        // The adapter keeps its own current index; closeTab copies it back.
        mAdapter.mCurrent = mCurrent;
        recyclerView.setAdapter(mAdapter);
        mListFrame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Row 0 needs no scroll; an index past the end of the list is ignored.
        if (mCurrent > 0 && mTabs != null && mCurrent < mTabs.size()) {
            recyclerView.scrollToPosition(mCurrent);
        }
        updateHeight();
        setContentView(mainView);
    }

    private void setExpanded(boolean expanded)
    {
        mExpanded = expanded;
        // The label names what the next tap will do.
        mExpandView.setText(expanded ? R.string.dlg2_collapse : R.string.dlg2_expand);
        updateHeight();
        if (tabMiniListener != null) {
            tabMiniListener.onExpandChanged(expanded);
        }
    }

    private void updateHeight()
    {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int rows = mTabs == null ? 0 : mTabs.size();
        int rowHeight = Math.round(72 * metrics.density);
        int height = mExpanded ? Math.round(metrics.heightPixels * 0.7f)
                : rowHeight * Math.min(rows, COLLAPSED_ROWS);
        ViewGroup.LayoutParams params = mListFrame.getLayoutParams();
        // Example at density 3 (rows of 216 pixels) on a 2400-pixel-high screen: 5 tabs collapsed
        // give 3 rows, 648 pixels; expanded they give min(1680, 1080) = 1080, since the list never
        // grows past its rows. With no tabs the height is 0.
        params.height = Math.min(height, rowHeight * rows);
        mListFrame.setLayoutParams(params);
    }

    private void openSecret()
    {
        // startLock returning true means the pass screen started, and onActivityResult finishes
        // the switch.
        if (mActivity != null && mListener != null && !DialogTabMain.startLock(mActivity, mContext)) {
            mListener.onTabAdd(true);
        }
    }

    private void closeTab(int position)
    {
        if (!mAdapter.removeTab(mContext, position)) {
            return;
        }
        mCurrent = mAdapter.mCurrent;
        // Shrinks the list to the rows left before the listener hears of the change.
        updateHeight();
        if (mListener != null) {
            mListener.onTabList(mTabs, mCurrent);
            mListener.onTabChanged();
        }
        // Closing the last tab closes the dialog too.
        if (mTabs.isEmpty()) {
            dismiss();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Window window = getWindow();
        // Runs on each start, so the width is set again whenever the window is shown anew; without
        // the wide flag the window keeps its default width.
        if (mWide && window != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Example: at density 3 the cap is 1440 pixels, so a 2560-pixel-wide screen gets 1440
            // and a 1080-pixel-wide one keeps 1080.
            window.setLayout(Math.min(metrics.widthPixels, Math.round(480 * metrics.density)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // Returns true when the result was the pass screen asked for the secret tabs.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != DialogTabMain.REQUEST_LOCK) {
            return false;
        }
        // A cancelled pass screen leaves the group unchanged but is still reported as handled.
        if (resultCode == Activity.RESULT_OK && mListener != null) {
            mListener.onTabAdd(true);
        }
        return true;
    }

    @Override
    public void dismiss()
    {
        // A second call returns here, because the first one cleared mContext.
        if (mContext == null) {
            return;
        }
        mListener = null;
        tabMiniListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
