package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame with a thin divider line along its top edge, drawn over its children.
 */
public class MyLineFrame extends FrameLayout
{
    private Paint mLinePaint;

    public MyLineFrame(Context context)
    {
        super(context);
        init();
    }

    public MyLineFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mLinePaint = new Paint();
        mLinePaint.setColor(MyLineText.LINE_COLOR);
        mLinePaint.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density * 0.5f));
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mLinePaint != null)
        {
            canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
        }
    }

    /**
     * Drops the children and stops drawing the line.
     */
    public void release()
    {
        removeAllViews();
        mLinePaint = null;
    }
}
