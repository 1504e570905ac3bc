/*
 * Turns the browser's flat tab list into the bar's entries, binds them to tab views, and reports
 * touches back through TabBarListener. setList stores the list, the current tab and the colours,
 * then refresh rebuilds items, renumbers each tab's index and resolves curItem, which binding
 * compares by identity to pick the highlighted entry. Listener calls carry flat tab indexes, got
 * through getTabIndex, along with bar positions. Dragging is two steps: moveItem reorders only
 * items, then saveOrder flattens items back into a new tabList and tells the listener.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar. tabList is the browser's flat list of tabs; items is what the bar shows: each tab
 * on its own, and the tabs of one group (same groupId, next to each other) as one group item
 * whose children are those tabs.
 */
public class WebTabBarAdapter extends RecyclerView.Adapter<WebTabBarAdapter.WebTabBarHolder>
{
    public interface TabBarListener
    {
        // The close button of a tab (isMain false) or of a group (isMain true, pos is the index
        // of its first tab).
        void onTabAction(int pos, boolean isMain);

        /**
         * pos receives the flat tab index (the first tab's, for a group) and viewType receives the
         * bar position; isLong is true for a long press on the entry and false for one on its
         * close button.
         */
        void onTabTouch(WebTabBarHolder holder, View view, int pos, int viewType, boolean isLong);

        /**
         * Called from saveOrder with the flattened list and the current tab's index in it.
         */
        void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int index);

        // A tap on a group shows its tabs at x, y (showSub); a tap on a tab selects the tab
        // index x.
        void onSubViewRequest(int pos, int x, int y, boolean showSub);
    }

    /**
     * Keeps the child views made in onCreateViewHolder so binding does not search for them.
     */
    public static class WebTabBarHolder extends RecyclerView.ViewHolder
    {
        public ImageView iconView;
        public TextView titleView;
        public ImageView closeView;

        public WebTabBarHolder(View view, ImageView iconView, TextView titleView, ImageView closeView)
        {
            super(view);
            this.iconView = iconView;
            this.titleView = titleView;
            this.closeView = closeView;
        }
    }

    /**
     * Both tables are read with one index computed from GROUP_ICONS.length, so they need the same
     * number of entries.
     */
    private static final int[] GROUP_ICONS = new int[]{R.drawable.tab_group_0, R.drawable.tab_group_1,
            R.drawable.tab_group_2, R.drawable.tab_group_3, R.drawable.tab_group_4, R.drawable.tab_group_5};
    private static final int[] GROUP_RINGS = new int[]{R.drawable.tab_ring_0, R.drawable.tab_ring_1,
            R.drawable.tab_ring_2, R.drawable.tab_ring_3, R.drawable.tab_ring_4, R.drawable.tab_ring_5};

    public Context mContext;
    public TabBarListener mListener;
    /**
     * The list given to setList; saveOrder swaps in a new list instead of changing this one.
     */
    public List<WebTabAdapter.WebTabItem> tabList;
    /**
     * Group entries are made in refresh and are never in tabList; only their children are.
     */
    public ArrayList<WebTabAdapter.WebTabItem> items = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * The tab object at curIndex, resolved again after every rebuild.
     */
    public WebTabAdapter.WebTabItem curItem;
    public int curIndex;
    public boolean isShortcut;
    public boolean nightMode;
    /**
     * 0 means the plain night or day colours; colorLast is forced to 0 whenever colorCur is 0.
     */
    public int colorCur;
    public int colorLast;
    /**
     * 0 falls back to white in night mode and black otherwise.
     */
    public int colorText;

    public WebTabBarAdapter(Context context, List<WebTabAdapter.WebTabItem> list, int index, boolean shortcut,
                            int cur, int last, TabBarListener listener)
    {
        mContext = context;
        mListener = listener;
        // Read once here; later changes to the app's dark mode reach the bar only if this field is
        // set again.
        nightMode = MainApp.darkMode;
        // immediate is true so that items exist before the first bind.
        setList(list, index, shortcut, cur, last, true);
    }

    // The icon of a group of the given colour: a filled dot (type 0) or a ring.
    public static int getGroupIcon(int color, int type)
    {
        // Example: color -7 gives 7 % 6 = 1, so tab_group_1 or tab_ring_1.
        int index = Math.abs(color) % GROUP_ICONS.length;
        return type == 0 ? GROUP_ICONS[index] : GROUP_RINGS[index];
    }

    /**
     * Shows list with the tab index current. With immediate the bar is rebuilt at once, otherwise
     * only when the current tab or the colours changed.
     */
    public void setList(List<WebTabAdapter.WebTabItem> list, int index, boolean shortcut, int cur, int last,
                        boolean immediate)
    {
        // Computed before the fields are overwritten, so it compares against the old values; the
        // list counts as changed only when it is a different object, so changes made inside the
        // same list do not count.
        boolean changed = list != tabList || index != curIndex || cur != colorCur || last != colorLast
                || isShortcut != (PrefWeb.tabShortcut && shortcut);
        tabList = list;
        curIndex = index;
        curItem = getTabItem(index);
        isShortcut = PrefWeb.tabShortcut && shortcut;
        // Example: on the shortcut page with cur 0xFF2196F3, colorCur becomes 0 and therefore
        // colorLast does too.
        colorCur = isSimpleBar(shortcut) ? 0 : cur;
        colorLast = colorCur != 0 ? last : 0;
        if (immediate || changed)
        {
            refresh();
        }
    }

    // A plain bar, without the page's colours: on the shortcut page or with tab colours off.
    public boolean isSimpleBar(boolean shortcut)
    {
        return shortcut || !PrefWeb.useTabColor;
    }

    // Builds the bar's items from the tab list again.
    public void refresh()
    {
        items.clear();
        if (tabList != null)
        {
            WebTabAdapter.WebTabItem group = null;
            for (int i = 0; i < tabList.size(); i++)
            {
                WebTabAdapter.WebTabItem tab = tabList.get(i);
                if (tab == null)
                {
                    continue;
                }
                // index is the slot in tabList, so null slots still use up a number.
                tab.index = i;
                // An ungrouped tab clears group, so a later tab with the earlier groupId starts a
                // new group entry. Example: groupIds 5, 5, 0, 5 give group(tabs 0, 1), tab 2,
                // group(tab 3).
                if (tab.groupId == 0L)
                {
                    tab.grouped = false;
                    group = null;
                    items.add(tab);
                    continue;
                }
                // Tabs are grouped only when they are next to each other; a new entry starts
                // whenever the id changes.
                if (group == null || group.groupId != tab.groupId)
                {
                    group = new WebTabAdapter.WebTabItem();
                    group.groupId = tab.groupId;
                    // A group's name and colour come from its first tab.
                    group.groupName = tab.groupName;
                    group.groupColor = tab.groupColor;
                    group.children = new ArrayList<>();
                    items.add(group);
                }
                tab.grouped = true;
                group.children.add(tab);
            }
        }
        // Resolved again, since the tab at curIndex may have changed with the list.
        curItem = getTabItem(curIndex);
        notifyDataSetChanged();
    }

    public WebTabAdapter.WebTabItem getTabItem(int index)
    {
        // Callers treat null as no tab, both for an index out of range and for a missing list.
        if (tabList == null || index < 0 || index >= tabList.size())
        {
            return null;
        }
        return tabList.get(index);
    }

    // The tab at index of the flat tab list.
    public WebTabAdapter.WebTabItem findTab(int index)
    {
        return getTabItem(index);
    }

    public WebTabAdapter.WebTabItem getItem(int position)
    {
        if (position < 0 || position >= items.size())
        {
            return null;
        }
        return items.get(position);
    }

    // The bar position of the tab index: its own item or its group's.
    public int getItemPosition(int index)
    {
        // WebTabItem does not override equals, so both this comparison and contains match by
        // identity. Returns -1 for an index with no tab.
        WebTabAdapter.WebTabItem tab = getTabItem(index);
        if (tab == null)
        {
            return -1;
        }
        for (int i = 0; i < items.size(); i++)
        {
            WebTabAdapter.WebTabItem item = items.get(i);
            if (item == tab || (item.children != null && item.children.contains(tab)))
            {
                return i;
            }
        }
        return -1;
    }

    // The number of the group among the bar's groups, counted from 0.
    public int getGroupIndex(WebTabAdapter.WebTabItem group)
    {
        // Only group entries are counted. Example: items tab, groupA, tab, groupB give groupB the
        // number 1; -1 if group is not a group in the bar.
        int count = 0;
        for (WebTabAdapter.WebTabItem item : items)
        {
            if (item.children == null)
            {
                continue;
            }
            if (item == group)
            {
                return count;
            }
            count++;
        }
        return -1;
    }

    public boolean moveItem(int from, int to)
    {
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size())
        {
            return false;
        }
        // Removing first shifts the later entries. Example: from 0 to 2 on A, B, C gives B, C, A.
        // tabList stays as it was until saveOrder.
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Makes the tab list follow the order of the bar. With notify the listener gets the new list
     * and the new index of the current tab.
     */
    public void saveOrder(boolean notify)
    {
        // A group's tabs stay together and keep their order inside the group.
        List<WebTabAdapter.WebTabItem> list = new ArrayList<>();
        for (WebTabAdapter.WebTabItem item : items)
        {
            if (item.children != null)
            {
                list.addAll(item.children);
            }
            else
            {
                list.add(item);
            }
        }
        // Falls back to 0 below when the current tab is not in the new list.
        int index = curItem != null ? list.indexOf(curItem) : -1;
        for (int i = 0; i < list.size(); i++)
        {
            // Numbers the tabs again to match the new order; items is not rebuilt.
            list.get(i).index = i;
        }
        tabList = list;
        curIndex = index < 0 ? 0 : index;
        if (notify && mListener != null)
        {
            mListener.onTabsChanged(list, curIndex);
        }
    }

    public void setCurrentTab(int index)
    {
        // The object check also catches a different tab now standing at the same index.
        if (curIndex == index && curItem == getTabItem(index))
        {
            return;
        }
        curIndex = index;
        curItem = getTabItem(index);
        // A full rebind, since both the old and the new highlighted entries must change.
        notifyDataSetChanged();
    }

    public void updateTab(int index)
    {
        // A grouped tab rebinds its group's entry.
        int position = getItemPosition(index);
        if (position >= 0)
        {
            notifyItemChanged(position);
        }
    }

    public void scrollToCurrent()
    {
        int position = getItemPosition(curIndex);
        // layoutManager is not set in this class; until the owner sets it, this does nothing.
        if (layoutManager != null && position >= 0)
        {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * getTitle needs mContext, so the bar must not be bound again after this.
     */
    public void release()
    {
        mListener = null;
        mContext = null;
        layoutManager = null;
        items.clear();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public WebTabBarHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp. Example: density 2 gives pad 12 px, icons 40 px and each entry 280 px
        // wide.
        int pad = Math.round(6 * density);
        int icon = Math.round(20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, 0, pad, 0);
        layout.setLayoutParams(new RecyclerView.LayoutParams(Math.round(140 * density),
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView iconView = new ImageView(context);
        layout.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
        TextView titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives the title the space between the two icons, and it
        // ellipsizes at the end.
        layout.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.outline_highlight_off_black_18);
        layout.addView(closeView, new LinearLayout.LayoutParams(icon, icon));
        return new WebTabBarHolder(layout, iconView, titleView, closeView);
    }

    @Override
    public void onBindViewHolder(final WebTabBarHolder holder, int position)
    {
        final WebTabAdapter.WebTabItem item = getItem(position);
        if (item == null)
        {
            return;
        }
        final boolean isGroup = item.children != null;
        // A group is highlighted while it holds the current tab.
        boolean current = isGroup ? curItem != null && item.children.contains(curItem) : item == curItem;
        int text = colorText != 0 ? colorText : (nightMode ? Color.WHITE : Color.BLACK);
        int back = colorCur != 0 ? colorCur : (nightMode ? 0xFF424242 : 0xFFE0E0E0);
        holder.itemView.setBackgroundColor(current ? back : Color.TRANSPARENT);
        holder.titleView.setTextColor(text);
        holder.titleView.setText(getTitle(item));
        // Each branch sets the visibility again because recycled holders may still have GONE from
        // an earlier bind.
        if (isGroup)
        {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(getGroupIcon(item.groupColor, 0));
        }
        else if (isShortcut && WebNestView.SHORTCUT_URL.equals(item.url))
        {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.outline_public_black_24);
        }
        else if (PrefPdf.tabBarIcon)
        {
            // The site's icon, or a globe while the page has none.
            WebNestView view = item.frame != null ? item.frame.getWebView() : null;
            Bitmap icon = view != null ? view.getFavicon() : null;
            holder.iconView.setVisibility(View.VISIBLE);
            if (icon != null)
            {
                holder.iconView.setImageBitmap(icon);
            }
            else
            {
                holder.iconView.setImageResource(R.drawable.outline_public_black_24);
            }
        }
        else
        {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.closeView.setImageResource(nightMode ? R.drawable.outline_highlight_off_dark_18
                : R.drawable.outline_highlight_off_black_18);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time because the bound position can be stale after moves; it is
                // negative while the holder is being removed.
                int pos = holder.getAdapterPosition();
                if (mListener == null || pos < 0)
                {
                    return;
                }
                if (isGroup)
                {
                    int[] loc = new int[2];
                    // y is the bottom edge of the entry, so the tabs open below it. Example: entry
                    // at 300, 100 with height 48 gives 300, 148.
                    view.getLocationInWindow(loc);
                    mListener.onSubViewRequest(pos, loc[0], loc[1] + view.getHeight(), true);
                }
                else
                {
                    // For a single tab, x carries the flat tab index and y is unused.
                    mListener.onSubViewRequest(pos, item.index, 0, false);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                int pos = holder.getAdapterPosition();
                if (mListener == null || pos < 0)
                {
                    return false;
                }
                mListener.onTabTouch(holder, view, getTabIndex(item), pos, true);
                return true;
            }
        });
        // A long press on the close button opens the tab's pop-up.
        holder.closeView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                int pos = holder.getAdapterPosition();
                if (mListener == null || pos < 0)
                {
                    return false;
                }
                mListener.onTabTouch(holder, view, getTabIndex(item), pos, false);
                return true;
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int pos = holder.getAdapterPosition();
                if (mListener == null || pos < 0)
                {
                    return;
                }
                // For a group this passes the index of its first tab, with isMain true.
                mListener.onTabAction(getTabIndex(item), isGroup);
            }
        });
    }

    // The tab index of a tab, or of the first tab of a group.
    public int getTabIndex(WebTabAdapter.WebTabItem item)
    {
        if (item.children != null)
        {
            // -1 when a group has no tabs.
            return item.children.isEmpty() ? -1 : item.children.get(0).index;
        }
        return item.index;
    }

    public String getTitle(WebTabAdapter.WebTabItem item)
    {
        if (item.children != null)
        {
            // The string resource is used when the group has no name.
            return TextUtils.isEmpty(item.groupName) ? mContext.getString(R.string.group_title) : item.groupName;
        }
        if (!TextUtils.isEmpty(item.title))
        {
            return item.title;
        }
        if (!TextUtils.isEmpty(item.url))
        {
            String host = Uri.parse(item.url).getHost();
            if (!TextUtils.isEmpty(host))
            {
                return host;
            }
        }
        return mContext.getString(R.string.no_title);
    }
}
