/*
 * Shows the reader's paragraphs in a RecyclerView, with one selectable TextView per item, built in
 * code. Each bind reads the shared dark-mode flag, mTypeface and mReadPos, so a change to any of
 * them reaches rows already on screen only when those rows are bound again. refreshAll rebinds
 * every row, and stopRead rebinds only the row that was highlighted. saveState gives the position
 * a caller should keep across a restart.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The paragraphs of the reader view. mTypeface is the reader font (null for the default), and
 * mReadPos the paragraph being read aloud, shown highlighted (-1 for none).
 */
public class MainReadAdapter extends RecyclerView.Adapter<MainReadAdapter.ViewHolder>
{
    public static class ReadItem
    {
        public String text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView mTextView;

        public ViewHolder(TextView view)
        {
            super(view);
            mTextView = view;
        }
    }

    public Context mContext;
    public Typeface mTypeface;
    public List<ReadItem> mItems;
    public int mReadPos = -1;

    public MainReadAdapter(Context context, List<ReadItem> items, Typeface typeface)
    {
        mContext = context;
        mItems = items;
        mTypeface = typeface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 16dp to pixels for the screen density, and the vertical padding is half of
        // that; on a 2x screen this gives 32px at the sides and 16px at the top and bottom.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics()));
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextIsSelectable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        ReadItem item = mItems.get(position);
        // A null entry in the list shows an empty row instead of failing.
        holder.mTextView.setText(item == null ? null : item.text);
        holder.mTextView.setTypeface(mTypeface);
        // The colours are set on every bind because a recycled holder may still carry another
        // theme's colours or the highlight.
        boolean dark = MainApp.darkMode;
        holder.mTextView.setTextColor(dark ? 0xFFDADADA : 0xFF202020);
        if (position == mReadPos) {
            holder.mTextView.setBackgroundColor(dark ? 0xFF3A3A20 : 0xFFFFF3B0);
        } else {
            // Resetting to 0 (transparent) matters because this holder may have been the
            // highlighted row before it was recycled.
            holder.mTextView.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    // Rebinds every row, after the font or the colours changed.
    public void refreshAll()
    {
        notifyDataSetChanged();
    }

    // The read position to keep: the row being read, else the one saved before.
    public int saveState(int saved)
    {
        return mReadPos >= 0 ? mReadPos : saved;
    }

    public void stopRead()
    {
        // The old position is kept so that only that row is rebound. A position of -1, or one past
        // the end (for example 5 in a list of 3), notifies nothing.
        int pos = mReadPos;
        mReadPos = -1;
        if (pos >= 0 && pos < getItemCount()) {
            notifyItemChanged(pos);
        }
    }
}
