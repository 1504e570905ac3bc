package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page load bar: a strip filled from the left in proportion to the progress (0 to 100) over
 * a background colour. isDone is true once the progress has reached 100. While skip-draw is set
 * nothing is drawn.
 */
public class MyProgressBar extends View
{
    public boolean isDone = true;
    public boolean isSkipDraw;

    private final Paint mBarPaint = new Paint();
    private final Paint mBgPaint = new Paint();
    private float mProgress;

    public MyProgressBar(Context context)
    {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setBarColors(int barColor, int bgColor)
    {
        mBarPaint.setColor(barColor);
        mBgPaint.setColor(bgColor);
        invalidate();
    }

    public float getProgress()
    {
        return mProgress;
    }

    public void setProgress(float progress)
    {
        mProgress = Math.max(0.0f, Math.min(100.0f, progress));
        isDone = mProgress >= 100.0f;
        invalidate();
    }

    public void setSkipDraw(boolean skip)
    {
        isSkipDraw = skip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isSkipDraw)
        {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (mBgPaint.getColor() != 0)
        {
            canvas.drawRect(0, 0, w, h, mBgPaint);
        }
        canvas.drawRect(0, 0, w * mProgress / 100.0f, h, mBarPaint);
    }

    /**
     * Stops drawing for good and takes the bar off screen.
     */
    public void release()
    {
        isSkipDraw = true;
        setVisibility(GONE);
    }
}
