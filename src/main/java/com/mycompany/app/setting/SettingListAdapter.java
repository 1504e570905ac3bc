/*
 * Binds a list of setting rows into a RecyclerView, inflating a gap layout or a row layout
 * depending on each item's mIsGap. A regular row always shows its title; its value text or
 * resource, info line, colour chip and switch are hidden when the item has nothing for them, and
 * its background comes from the item's group unless the list is in a dialog. A click goes through
 * onRowClick, which flips a switch row's state in the item itself before handing it to whichever
 * listener the constructor received. Callers change rows through the set and update methods, which
 * edit the caller's own list and then rebind the row's view.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings list. A row's id is its position in the list. Rows are grouped into cards: an
 * item's group is 1 for the first row of a card, 2 for the last, 3 for a card of one row and 0 for a
 * row in the middle. Gap rows stand between the cards.
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder>
{
    /**
     * Row click on a settings screen: the holder, the position, the switch state after the click and
     * the row's value.
     */
    public interface SettingListener
    {
        /**
         * For a switch row, checked is the state after the adapter has already flipped it; for any
         * other row it is the item's unchanged mChecked. value is the item's mValue.
         */
        void onItemClick(ViewHolder holder, int position, boolean checked, int value);
    }

    /**
     * Row click in a dialog list.
     */
    public interface SettingListListener
    {
        /**
         * Called only when the adapter holds no SettingListener.
         */
        void onItemClick(SettingItem item);
    }

    /**
     * Mutable row data. The constructor that builds an item decides its kind of row, and the
     * adapter edits these fields in place when a row's value changes.
     */
    public static class SettingItem
    {
        public int mId;
        public boolean mIsGap;
        public boolean mIsTop;
        public int mTitleId;
        public int mValueId;
        public String mValueText;
        public int mInfoId;
        public int mColor;
        public int mValue;
        public boolean mIsSwitch;
        public boolean mChecked;
        /**
         * Defaults to true, so gap, text and colour rows are always enabled.
         */
        public boolean mEnabled = true;
        /**
         * Ignored in a dialog list, where every row gets the same background.
         */
        public int mGroup;

        /**
         * A gap row between cards; the top one gets the screen's top space, and a non-zero title
         * id names the card below it.
         */
        public SettingItem(int id, boolean isTop, int titleId)
        {
            mId = id;
            mIsGap = true;
            mIsTop = isTop;
            mTitleId = titleId;
        }

        /**
         * A row of a dialog list.
         */
        public SettingItem(int id, int titleId, String valueText, int group)
        {
            // The info id is 0, so the row's info line stays hidden.
            this(id, titleId, valueText, 0, group);
        }

        /**
         * A row whose value is a text.
         */
        public SettingItem(int id, int titleId, String valueText, int infoId, int group)
        {
            mId = id;
            mTitleId = titleId;
            mValueText = valueText;
            mInfoId = infoId;
            mGroup = group;
        }

        /**
         * A row whose value is a string resource.
         */
        public SettingItem(int id, int titleId, int valueId, int infoId, int group)
        {
            // Passes value 0 and enabled true to the full constructor.
            this(id, titleId, valueId, infoId, 0, true, group);
        }

        /**
         * A row with a colour chip: the colour shown and the value handed to the click listener.
         */
        public SettingItem(int id, int titleId, int valueId, int color, int value, int group)
        {
            mId = id;
            mTitleId = titleId;
            mValueId = valueId;
            // A colour of 0 leaves the chip hidden when the row is bound.
            mColor = color;
            mValue = value;
            mGroup = group;
        }

        /**
         * A row whose value is a string resource, shown disabled when enabled is false.
         */
        public SettingItem(int id, int titleId, int valueId, int infoId, int value, boolean enabled, int group)
        {
            mId = id;
            mTitleId = titleId;
            mValueId = valueId;
            mInfoId = infoId;
            mValue = value;
            mEnabled = enabled;
            mGroup = group;
        }

        /**
         * A row with a switch.
         */
        public SettingItem(int id, int titleId, int infoId, boolean checked, boolean enabled, int group)
        {
            mId = id;
            mTitleId = titleId;
            mInfoId = infoId;
            mIsSwitch = true;
            mChecked = checked;
            mEnabled = enabled;
            mGroup = group;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTitleView;
        public TextView mValueView;
        public TextView mInfoView;
        public View mColorView;
        public CompoundButton mSwitchView;

        /**
         * Gap rows only use mTitleView of these views.
         */
        public ViewHolder(View view)
        {
            super(view);
            mTitleView = view.findViewById(R.id.title_view);
            mValueView = view.findViewById(R.id.value_view);
            mInfoView = view.findViewById(R.id.info_view);
            mColorView = view.findViewById(R.id.color_view);
            mSwitchView = view.findViewById(R.id.switch_view);
        }
    }

    /**
     * The caller's list, not a copy: the set methods change its items directly, and ids are
     * indexes into it.
     */
    private List<SettingItem> mItems;
    /**
     * When true, every row gets the plain selector background instead of a card part.
     */
    private final boolean mIsDialog;
    /**
     * Used only to find the view currently showing a row, so that row can be rebound in place.
     */
    private LinearLayoutManager mLayoutManager;
    private SettingListener mListener;
    private SettingListListener mListListener;

    public SettingListAdapter(List<SettingItem> items, boolean isDialog, LinearLayoutManager layoutManager, SettingListener listener)
    {
        mItems = items;
        mIsDialog = isDialog;
        mLayoutManager = layoutManager;
        mListener = listener;
    }

    public SettingListAdapter(List<SettingItem> items, boolean isDialog, LinearLayoutManager layoutManager, SettingListListener listener)
    {
        mItems = items;
        mIsDialog = isDialog;
        mLayoutManager = layoutManager;
        mListListener = listener;
    }

    @Override
    public int getItemCount()
    {
        // After release the list is null and the adapter reports no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // onCreateViewHolder picks the layout by this type: 1 for gap rows and 0 for all others.
        return mItems.get(position).mIsGap ? 1 : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        int layoutId = viewType == 1 ? R.layout.setting_gap : R.layout.setting_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
    {
        SettingItem item = mItems.get(position);
        if (item.mIsGap) {
            bindGap(holder, item);
            return;
        }
        // For example, group 1 gives the card-top drawable and group 3 the single-row card.
        holder.itemView.setBackgroundResource(mIsDialog ? R.drawable.selector_normal : getGroupBackground(item.mGroup));
        holder.itemView.setEnabled(item.mEnabled);
        holder.mTitleView.setEnabled(item.mEnabled);
        holder.mTitleView.setText(item.mTitleId);
        setText(holder.mValueView, item.mValueId, item.mValueText);
        setText(holder.mInfoView, item.mInfoId, null);
        if (item.mColor != 0) {
            holder.mColorView.setBackgroundColor(item.mColor);
            holder.mColorView.setVisibility(View.VISIBLE);
        } else {
            holder.mColorView.setVisibility(View.GONE);
        }
        holder.mSwitchView.setVisibility(item.mIsSwitch ? View.VISIBLE : View.GONE);
        // The switch state is set even when the switch is hidden, so a recycled holder never keeps
        // another row's state.
        holder.mSwitchView.setChecked(item.mChecked);
        holder.mSwitchView.setEnabled(item.mEnabled);
        // The position is read when the click happens, through the holder, because a bind-time
        // position can be stale by then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(holder);
            }
        });
    }

    private void onRowClick(ViewHolder holder)
    {
        // getAdapterPosition gives -1 while a pending data change leaves the row without a
        // position; the range check drops such clicks.
        int position = holder.getAdapterPosition();
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return;
        }
        SettingItem item = mItems.get(position);
        // A disabled row ignores clicks: no toggle and no callback.
        if (!item.mEnabled) {
            return;
        }
        if (item.mIsSwitch) {
            // The new state is stored in the item, so a later rebind shows the same state; the
            // listener receives it already flipped.
            item.mChecked = !item.mChecked;
            holder.mSwitchView.setChecked(item.mChecked);
        }
        // A SettingListener takes precedence over a SettingListListener.
        if (mListener != null) {
            mListener.onItemClick(holder, position, item.mChecked, item.mValue);
        } else if (mListListener != null) {
            mListListener.onItemClick(item);
        }
    }

    private static void bindGap(ViewHolder holder, SettingItem item)
    {
        Context context = holder.itemView.getContext();
        // The first gap of a screen gets the taller top spacing; every other gap gets the normal
        // spacing.
        int height = context.getResources().getDimensionPixelSize(item.mIsTop ? R.dimen.setting_gap_top : R.dimen.setting_gap);
        holder.itemView.setMinimumHeight(height);
        // A title id of 0 hides the gap's title, giving an untitled spacer.
        setText(holder.mTitleView, item.mTitleId, null);
    }

    /**
     * A resource id wins over the text. For example, id 0 with text "" or null clears the view and
     * hides it.
     */
    private static void setText(TextView view, int textId, String text)
    {
        if (textId != 0) {
            view.setText(textId);
            view.setVisibility(View.VISIBLE);
        } else if (text != null && !text.isEmpty()) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setText(null);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Any group outside 1 to 3, including 0, gets the middle part of a card.
     */
    private static int getGroupBackground(int group)
    {
        switch (group) {
            case 1:
                return R.drawable.setting_group_top;
            case 2:
                return R.drawable.setting_group_bottom;
            case 3:
                return R.drawable.setting_group_single;
            default:
                return R.drawable.setting_group_middle;
        }
    }

    private void changeItem(int position)
    {
        // A visible row is bound in place; others are bound when they scroll in.
        View view = mLayoutManager == null ? null : mLayoutManager.findViewByPosition(position);
        // The view must still be a child of a RecyclerView before its holder can be looked up;
        // otherwise the adapter falls back to notifyItemChanged.
        if (view != null && view.getParent() instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) view.getParent()).getChildViewHolder(view);
            if (holder instanceof ViewHolder) {
                onBindViewHolder((ViewHolder) holder, position);
                return;
            }
        }
        // Covers rows that are off screen and the case where the layout manager was released.
        notifyItemChanged(position);
    }

    /**
     * Returns null for positions outside the list or after release, so the setters then do
     * nothing.
     */
    private SettingItem getItem(int position)
    {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    public void setValueText(int position, String text)
    {
        SettingItem item = getItem(position);
        if (item != null) {
            // The resource id is cleared because setText would prefer it over the new text.
            item.mValueId = 0;
            item.mValueText = text;
            changeItem(position);
        }
    }

    public void setValueId(int position, int valueId)
    {
        SettingItem item = getItem(position);
        if (item != null) {
            // The text is cleared so nothing stale remains if the id is later reset to 0.
            item.mValueId = valueId;
            item.mValueText = null;
            changeItem(position);
        }
    }

    public void setInfoId(int position, int infoId)
    {
        SettingItem item = getItem(position);
        if (item != null) {
            item.mInfoId = infoId;
            changeItem(position);
        }
    }

    /**
     * Replaces the row whose position is the item's id.
     */
    public void updateItem(SettingItem item)
    {
        // The item's mId must equal its position; an item whose id falls outside the list is
        // dropped without a change.
        if (item != null && getItem(item.mId) != null) {
            mItems.set(item.mId, item);
            changeItem(item.mId);
        }
    }

    public void setListItems(List<SettingItem> items)
    {
        // Replaces the list reference and rebinds all rows; ids in the new list must again match
        // positions.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * After this, getItemCount returns 0, the setters do nothing and row clicks are ignored.
     */
    public void release()
    {
        mItems = null;
        mLayoutManager = null;
        mListener = null;
        mListListener = null;
    }
}
