/*
 * Shows a list of texts as padded TextViews and reports a tap through SelectListener, passing the
 * row's current position and the item at that position. mItems is public, so a caller may replace
 * or change it and then rebind one row with updateItem. The text colour follows the shared
 * dark-mode flag when the row is bound.
 */
package com.mycompany.app.main;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of texts to pick one from; a tap reports the row to the listener.
 */
public class MainSelectAdapter extends RecyclerView.Adapter<MainSelectAdapter.ViewHolder>
{
    /**
     * One row: its text and the row it stands in.
     */
    public static class MainSelectItem
    {
        /**
         * This adapter never sets or reads this field; what it means is left to the code that
         * builds the items.
         */
        public int mPosition;
        public String mText;

        public MainSelectItem(String text)
        {
            mText = text;
        }
    }

    public interface SelectListener
    {
        void onSelect(int position, MainSelectItem item);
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

    public List<MainSelectItem> mItems;
    public final SelectListener mListener;

    public MainSelectAdapter(List<MainSelectItem> items, SelectListener listener)
    {
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics()));
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
    {
        MainSelectItem item = mItems.get(position);
        holder.mTextView.setText(item == null ? null : item.mText);
        holder.mTextView.setTextColor(MainApp.darkMode ? 0xFFFAFAFA : 0xFF000000);
        // A new listener is set on each bind, which replaces the listener from the holder's
        // earlier use.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The position is read when the tap happens, not captured at bind, so a row that
                // has moved since it was bound reports where it is now. NO_POSITION, for a row
                // being removed, skips the call.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onSelect(pos, mItems.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mItems == null ? 0 : mItems.size();
    }

    public void updateItem(int position)
    {
        // A position outside the list, such as -1 or the list's size, is ignored, so no
        // out-of-range row is notified.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }
}
