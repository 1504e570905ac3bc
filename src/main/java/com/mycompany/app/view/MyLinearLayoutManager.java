package com.mycompany.app.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The tab bar's layout manager: a plain list in the given orientation (0 is horizontal), never
 * reversed.
 */
public class MyLinearLayoutManager extends LinearLayoutManager
{
    public MyLinearLayoutManager(Context context, int orientation)
    {
        super(context, orientation, false);
    }
}
