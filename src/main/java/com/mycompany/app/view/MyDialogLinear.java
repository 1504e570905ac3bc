package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The root of a dialog's content. While it waits for a job started from the dialog, it is dimmed
 * and its children take no touches.
 */
public class MyDialogLinear extends LinearLayout
{
    private boolean mWaiting;

    public MyDialogLinear(Context context)
    {
        super(context);
    }

    public MyDialogLinear(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setWaiting(boolean waiting)
    {
        if (mWaiting == waiting)
        {
            return;
        }
        mWaiting = waiting;
        setAlpha(waiting ? 0.5f : 1.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return mWaiting || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mWaiting || super.onTouchEvent(event);
    }
}
