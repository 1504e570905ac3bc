package com.mycompany.app.main;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list frame of the web bookmark dialog, which the browser also pauses with itself.
 */
public class MainListView2 extends MainListView
{
    public MainListView2(Context context, ListViewConfig config)
    {
        super(context, config);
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
