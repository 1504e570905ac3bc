/*
 * Shows each tab of one group as a card with a thumbnail and a title, built in code rather than
 * from a layout. The owner passes the list, the selected position and the card size through
 * setListItems; until then getItemCount is 0 and nothing is shown. The list is held as given, so
 * when the sub view reorders it the adapter must be told of each move with notifyItemMoved. A tap
 * on a card reports that tab's index to the listener through onSubAdapterHide.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * The tabs of one group as cards, in the tab bar's sub view (WebTabBarSubView): the thumbnail
 * of each tab when there is one, and its title.
 */
public class WebTabSubAdapter extends RecyclerView.Adapter<WebTabSubAdapter.SubHolder>
{
    /**
     * Within this adapter only onSubAdapterHide is called, from a card tap.
     */
    public interface SubAdapterListener
    {
        // The sub view closes: after a tap on the tab index pos, or after tabs were dragged.
        void onSubAdapterHide(int pos, boolean isDrag);

        // The group's tabs changed order while the sub view is open.
        void onSubAdapterOpen();
    }

    /**
     * Holds the image and title views made in onCreateViewHolder, so binding needs no view
     * lookups.
     */
    public static class SubHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView titleView;

        public SubHolder(View view, ImageView imageView, TextView titleView)
        {
            super(view);
            this.imageView = imageView;
            this.titleView = titleView;
        }
    }

    public SubAdapterListener mListener;
    public List<WebTabAdapter.WebTabItem> mList;
    /**
     * A position in mList, not a tab index: onBindViewHolder compares it with the position being
     * bound.
     */
    public int mSelected;
    public int mItemWidth;
    public int mItemHeight;
    public int mItemGap;

    public WebTabSubAdapter(SubAdapterListener listener)
    {
        mListener = listener;
    }

    /**
     * With notify false the values are only stored, and the caller must refresh the list itself.
     */
    public void setListItems(List<WebTabAdapter.WebTabItem> list, int selected, int width, int height, int gap,
                             boolean notify)
    {
        mList = list;
        mSelected = selected;
        mItemWidth = width;
        mItemHeight = height;
        mItemGap = gap;
        if (notify)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any position outside the list, including the -1 that getAdapterPosition
     * gives for a card being removed; every caller skips null.
     */
    public WebTabAdapter.WebTabItem getItem(int position)
    {
        if (mList == null || position < 0 || position >= mList.size())
        {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getItemCount()
    {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SubHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        FrameLayout card = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x99000000);
        int pad = Math.round(4 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        card.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new SubHolder(card, imageView, titleView);
    }

    @Override
    public void onBindViewHolder(final SubHolder holder, int position)
    {
        WebTabAdapter.WebTabItem item = getItem(position);
        if (item == null)
        {
            return;
        }
        // Half a gap on each side puts a full gap between neighbouring cards: with a gap of 16 px
        // each card gets 8 px per side, so cards sit 16 px apart.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemWidth, mItemHeight);
        params.setMargins(mItemGap / 2, 0, mItemGap / 2, 0);
        holder.itemView.setLayoutParams(params);
        boolean selected = position == mSelected;
        int back = MainApp.darkMode ? 0xFF424242 : 0xFFEEEEEE;
        holder.itemView.setBackgroundColor(selected ? 0xFF3F51B5 : back);
        // The 4 px padding lets the selected colour show as a frame around the thumbnail. Other
        // cards are set back to 0 because holders are reused.
        holder.itemView.setPadding(selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0, selected ? 4 : 0);
        // Both branches set an image, so a reused holder never keeps the previous tab's thumbnail.
        if (item.image != null)
        {
            holder.imageView.setImageBitmap(item.image);
        }
        else
        {
            holder.imageView.setImageResource(R.drawable.outline_public_black_24);
        }
        // The title falls back to the URL, and then to the no_title text.
        String title = !TextUtils.isEmpty(item.title) ? item.title : item.url;
        holder.titleView.setText(TextUtils.isEmpty(title) ? holder.itemView.getContext().getString(R.string.no_title) : title);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position is read at tap time because moved cards are not bound again.
                WebTabAdapter.WebTabItem tab = getItem(holder.getAdapterPosition());
                if (tab != null && mListener != null)
                {
                    mListener.onSubAdapterHide(tab.index, false);
                }
            }
        });
    }
}
