package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can let go of everything it holds when its owner is closed.
 */
public class MyRecyclerView extends RecyclerView
{
    public MyRecyclerView(Context context)
    {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Stops scrolling and drops the adapter, layout manager and listeners, so the list keeps no
     * item views or data alive.
     */
    public void releaseView()
    {
        stopScroll();
        clearOnScrollListeners();
        setAdapter(null);
        setLayoutManager(null);
    }
}
