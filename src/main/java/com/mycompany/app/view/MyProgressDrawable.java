package com.mycompany.app.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round progress mark: a faint ring with an arc over it whose length follows the drawable's
 * level (0 to 10000, as setLevel gives it).
 */
public class MyProgressDrawable extends Drawable
{
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    // The arc colour's own alpha, scaled by the drawable's alpha when drawn.
    private final int mBaseAlpha;
    private int mAlpha = 255;

    /**
     * color is the arc's colour; the ring is the same colour at a quarter of its alpha.
     */
    public MyProgressDrawable(int color, float lineWidth)
    {
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(lineWidth);
        mArcPaint.setColor(color);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(lineWidth);
        mRingPaint.setColor(color);
        mBaseAlpha = color >>> 24;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        float half = mArcPaint.getStrokeWidth() / 2.0f;
        float size = Math.min(bounds.width(), bounds.height()) - 2 * half;
        if (size <= 0)
        {
            return;
        }
        float left = bounds.exactCenterX() - size / 2.0f;
        float top = bounds.exactCenterY() - size / 2.0f;
        mRect.set(left, top, left + size, top + size);
        int arcAlpha = mBaseAlpha * mAlpha / 255;
        mRingPaint.setAlpha(arcAlpha / 4);
        canvas.drawOval(mRect, mRingPaint);
        mArcPaint.setAlpha(arcAlpha);
        canvas.drawArc(mRect, -90.0f, 360.0f * getLevel() / 10000.0f, false, mArcPaint);
    }

    @Override
    protected boolean onLevelChange(int level)
    {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha)
    {
        if (mAlpha != alpha)
        {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha()
    {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mArcPaint.setColorFilter(colorFilter);
        mRingPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
