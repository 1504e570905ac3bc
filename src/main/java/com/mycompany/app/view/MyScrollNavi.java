package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow that follows a sideways swipe from a screen edge. move draws a round arrow that slides
 * in from the edge the swipe starts at, as far as the finger has moved; past a set distance it is
 * ready (isReady), and letting go then goes back or forward. hide takes it away.
 */
public class MyScrollNavi extends View
{
    private static final int COLOR_WAIT = 0xCC757575;
    private static final int COLOR_READY = 0xFF1565C0;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final float mRadius;
    // Distance the finger must move before the arrow is ready.
    private final float mReadyDistance;
    private boolean mMoving;
    private boolean mFromLeft;
    private float mDistance;

    public MyScrollNavi(Context context)
    {
        this(context, null);
    }

    public MyScrollNavi(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 20.0f * density;
        mReadyDistance = 72.0f * density;
        mArrowPaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStrokeWidth(3.0f * density);
        mArrowPaint.setStrokeCap(Paint.Cap.ROUND);
        mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
        mArrowPaint.setColor(0xFFFFFFFF);
    }

    /**
     * touchX is where the swipe started and currX where the finger is now.
     */
    public void move(float touchX, float currX)
    {
        mMoving = true;
        mFromLeft = currX >= touchX;
        mDistance = Math.abs(currX - touchX);
        setVisibility(VISIBLE);
        invalidate();
    }

    public boolean isMoving()
    {
        return mMoving;
    }

    public boolean isReady()
    {
        return mMoving && mDistance >= mReadyDistance;
    }

    public void hide()
    {
        mMoving = false;
        mDistance = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!mMoving)
        {
            return;
        }
        // The circle's centre runs from just off the edge to fully on screen at the ready distance.
        float shown = Math.min(mDistance, mReadyDistance) / mReadyDistance;
        float offset = -mRadius + shown * 2.5f * mRadius;
        float cx = mFromLeft ? offset : getWidth() - offset;
        float cy = getHeight() / 2.0f;
        mCirclePaint.setColor(isReady() ? COLOR_READY : COLOR_WAIT);
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        float arm = mRadius * 0.4f;
        float dir = mFromLeft ? 1.0f : -1.0f;
        mArrow.reset();
        mArrow.moveTo(cx + dir * arm * 0.5f, cy - arm);
        mArrow.lineTo(cx - dir * arm * 0.5f, cy);
        mArrow.lineTo(cx + dir * arm * 0.5f, cy + arm);
        canvas.drawPath(mArrow, mArrowPaint);
    }

    public void release()
    {
        hide();
        setVisibility(GONE);
    }
}
