package com.mycompany.app.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyTabFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tabs of a group of the tab bar, opened over the page below the group's bar item. A tap on
 * a tab selects it; the tabs can be dragged into another order; a tap beside the list closes it.
 */
public class WebTabBarSubView extends FrameLayout
{
    public MyTabFrame tabFrame;
    public RecyclerView listView;
    public WebTabSubAdapter tabAdapter;
    public WebTabSubAdapter.SubAdapterListener mListener;
    public MyBrightRelative mParent;
    public ItemTouchHelper mTouchHelper;

    // All tabs of the browser, and the tabs of the group shown (tabList).
    public List<WebTabAdapter.WebTabItem> mAllTabs;
    public List<WebTabAdapter.WebTabItem> tabList;
    public int selectedIndex;
    public int mCurrentTab;
    public boolean mDragged;

    // A tab closed from the list, kept so the undo of the close can put it back.
    public WebTabAdapter.WebTabItem deletedItem;
    public int deletedIndex;

    public int itemWidth;
    public int itemHeight;
    public int itemGap;
    public int mPosX;
    public int mPosY;
    public int mColor;

    public WebTabBarSubView(Context context)
    {
        super(context);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }

    /**
     * Shows the tabs of the group at bar position pos of tabs, with the list's top left at x, y
     * of parent. color is the page colour behind the list (0 for the plain colours).
     */
    public void init(MyBrightRelative parent, int pos, List<WebTabAdapter.WebTabItem> tabs, int current,
                     int x, int y, boolean isShortcut, int color, int themeType,
                     WebTabSubAdapter.SubAdapterListener listener)
    {
        mListener = listener;
        mParent = parent;
        mAllTabs = tabs;
        mCurrentTab = current;
        mPosX = x;
        mPosY = y;
        mColor = isShortcut ? 0 : color;
        setBackgroundColor(0x66000000);

        tabList = new ArrayList<>();
        long groupId = getGroupId(tabs, pos);
        if (tabs != null && groupId != 0L)
        {
            for (WebTabAdapter.WebTabItem tab : tabs)
            {
                if (tab != null && tab.groupId == groupId)
                {
                    tabList.add(tab);
                }
            }
        }
        selectedIndex = 0;
        for (int i = 0; i < tabList.size(); i++)
        {
            if (tabList.get(i).index == current)
            {
                selectedIndex = i;
            }
        }

        tabFrame = new MyTabFrame(getContext());
        listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new WebTabSubAdapter(listener);
        listView.setAdapter(tabAdapter);
        tabFrame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabFrame, new FrameLayout.LayoutParams(0, 0));
        mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0)
        {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target)
            {
                return moveTab(holder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction)
            {
                // Swiping is not enabled; the list only reorders.
            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder holder)
            {
                super.clearView(view, holder);
                if (mDragged && mListener != null)
                {
                    mDragged = false;
                    mListener.onSubAdapterHide(-1, true);
                }
            }
        });
        mTouchHelper.attachToRecyclerView(listView);
        refreshList();
        tabAdapter.setListItems(tabList, selectedIndex, itemWidth, itemHeight, itemGap, true);
        updateView();
        if (selectedIndex > 0)
        {
            listView.scrollToPosition(selectedIndex);
        }
    }

    private static long getGroupId(List<WebTabAdapter.WebTabItem> tabs, int pos)
    {
        if (tabs == null)
        {
            return 0L;
        }
        // pos counts the bar's items: single tabs and groups of consecutive tabs.
        int position = -1;
        long last = 0L;
        for (WebTabAdapter.WebTabItem tab : tabs)
        {
            if (tab == null)
            {
                continue;
            }
            if (tab.groupId == 0L || tab.groupId != last)
            {
                position++;
            }
            last = tab.groupId;
            if (position == pos)
            {
                return tab.groupId;
            }
        }
        return 0L;
    }

    // Moves a tab inside the group, and in the browser's tab list with it.
    public boolean moveTab(int from, int to)
    {
        if (from < 0 || to < 0 || from >= tabList.size() || to >= tabList.size())
        {
            return false;
        }
        WebTabAdapter.WebTabItem fromTab = tabList.get(from);
        WebTabAdapter.WebTabItem toTab = tabList.get(to);
        Collections.swap(tabList, from, to);
        if (mAllTabs != null)
        {
            int a = mAllTabs.indexOf(fromTab);
            int b = mAllTabs.indexOf(toTab);
            if (a >= 0 && b >= 0)
            {
                Collections.swap(mAllTabs, a, b);
                fromTab.index = b;
                toTab.index = a;
            }
        }
        tabAdapter.notifyItemMoved(from, to);
        mDragged = true;
        if (mListener != null)
        {
            mListener.onSubAdapterOpen();
        }
        return true;
    }

    // Sizes the cards and the list for the number of tabs and the parent's width.
    public void refreshList()
    {
        float density = getResources().getDisplayMetrics().density;
        int parentWidth = mParent != null && mParent.getWidth() > 0 ? mParent.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        itemGap = Math.round(8 * density);
        itemWidth = Math.round(120 * density);
        itemHeight = Math.round(160 * density);
        int count = tabList == null ? 0 : tabList.size();
        int width = Math.min(parentWidth - 2 * itemGap, Math.max(1, count) * (itemWidth + itemGap) + itemGap);
        int left = Math.max(0, Math.min(mPosX, parentWidth - width));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabFrame.getLayoutParams();
        params.width = width;
        params.height = itemHeight + 2 * itemGap;
        params.leftMargin = left;
        params.topMargin = Math.max(0, mPosY);
        tabFrame.setPadding(itemGap / 2, itemGap, itemGap / 2, itemGap);
        tabFrame.requestLayout();
    }

    // Takes the current colours and the tabs' current titles.
    public void updateView()
    {
        if (tabFrame == null)
        {
            return;
        }
        int back = MainApp.darkMode ? 0xFF303030 : 0xFFFFFFFF;
        tabFrame.setBackgroundColor(mColor != 0 ? mColor : back);
        if (tabAdapter != null)
        {
            tabAdapter.notifyDataSetChanged();
        }
    }

    // Closes the list; the current tab stays selected.
    public void dismiss()
    {
        if (mListener != null)
        {
            mListener.onSubAdapterHide(mCurrentTab, false);
        }
    }

    public void release()
    {
        mListener = null;
        mParent = null;
        if (mTouchHelper != null)
        {
            mTouchHelper.attachToRecyclerView(null);
            mTouchHelper = null;
        }
        if (listView != null)
        {
            listView.setAdapter(null);
        }
        tabAdapter = null;
        deletedItem = null;
    }
}
