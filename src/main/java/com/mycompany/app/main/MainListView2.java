package com.mycompany.app.main;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list frame of the web bookmark dialog, which the browser also pauses with itself.
 */
public class MainListView2 extends MainListView
{
    // Reads the rows again; set by the dialog that fills the list.
    public Runnable mLoader;

    public MainListView2(Context context, ListViewConfig config)
    {
        super(context, config);
    }

    /**
     * Back on screen: with reload the rows are read again, as another screen may have changed
     * them; with toTop the lists go back to their first row.
     */
    public void refresh(boolean reload, boolean toTop)
    {
        if (reload && mLoader != null) {
            mLoader.run();
        }
        if (toTop) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    ((RecyclerView) child).scrollToPosition(0);
                }
            }
        }
    }

    // A pause stops any scroll still running in the lists; a pause that finishes the screen also
    // lets go of the cast controls.
    public void pauseList(boolean finishing)
    {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).stopScroll();
            }
        }
        if (finishing) {
            clearCast();
        }
    }
}
