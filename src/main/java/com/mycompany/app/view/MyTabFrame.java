package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the open tab list. isClosed is true while the list is closed: the frame is then
 * gone, and showing it again opens the list.
 */
public class MyTabFrame extends FrameLayout
{
    public boolean isClosed;

    public MyTabFrame(Context context)
    {
        super(context);
    }

    public MyTabFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility)
    {
        isClosed = visibility != VISIBLE;
        super.setVisibility(visibility);
    }
}
