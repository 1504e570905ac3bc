/*
 * Keeps two values in step: checked, the state callers read, changes at once, while mLevel trails
 * it between 0 and 1 and is what onDraw paints. setCheck is the single path for both; setChecked
 * asks for no animation, while toggle asks for a 150 ms one that redraws on each frame. onDraw
 * takes the outline colour, fill alpha and tick alpha from mLevel.
 */
package com.mycompany.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A check box drawn as a rounded square: an outline when clear, filled with a tick when checked.
 * A click toggles it before the click listener runs, so the listener reads the new state.
 */
public class MyButtonCheck extends View implements Checkable
{
    private static final int COLOR_ON = 0xFF1565C0;
    private static final int COLOR_OFF = 0xFF9E9E9E;
    private static final int COLOR_TICK = 0xFFFFFFFF;

    /**
     * Writing this field directly leaves mLevel and the drawing unchanged; go through setCheck to
     * keep them in step.
     */
    public boolean checked;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mTick = new Path();
    // 0 is clear and 1 is checked; values between are drawn during the change.
    private float mLevel;
    private ValueAnimator mAnimator;

    public MyButtonCheck(Context context)
    {
        super(context);
        init();
    }

    public MyButtonCheck(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStrokeWidth(2.0f * density);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(2.0f * density);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setColor(COLOR_TICK);
        setClickable(true);
    }

    @Override
    public boolean performClick()
    {
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setChecked(boolean value)
    {
        setCheck(value, false);
    }

    @Override
    public void toggle()
    {
        setCheck(!checked, true);
    }

    public void setCheck(boolean value, boolean animate)
    {
        // A running change is cancelled first, so a quick second toggle starts from the level
        // already reached instead of two animators writing mLevel.
        if (mAnimator != null)
        {
            mAnimator.cancel();
            mAnimator = null;
        }
        checked = value;
        float target = value ? 1.0f : 0.0f;
        // Without animation, or when the view is not in a window, the level jumps straight to its
        // end value.
        if (!animate || !isAttachedToWindow())
        {
            mLevel = target;
            invalidate();
            return;
        }
        // Starting from the current mLevel means a toggle reversed at 0.6 runs back to 0 over the
        // full 150 ms.
        mAnimator = ValueAnimator.ofFloat(mLevel, target);
        mAnimator.setDuration(150L);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mLevel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The box is half the smaller side, centred: a 48 by 40 view gives size 20, left 14 and
        // top 10.
        float size = Math.min(getWidth(), getHeight()) * 0.5f;
        if (size <= 0)
        {
            return;
        }
        float left = (getWidth() - size) / 2.0f;
        float top = (getHeight() - size) / 2.0f;
        mRect.set(left, top, left + size, top + size);
        float radius = size * 0.15f;
        // The outline switches colour at the midpoint of the change.
        mBoxPaint.setColor(mLevel > 0.5f ? COLOR_ON : COLOR_OFF);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mRect, radius, radius, mBoxPaint);
        if (mLevel <= 0)
        {
            return;
        }
        mBoxPaint.setStyle(Paint.Style.FILL);
        // setColor resets the alpha to the colour's own, so the fade is applied after it; at level
        // 0.5 the alpha is 128.
        mBoxPaint.setAlpha(Math.round(255 * mLevel));
        canvas.drawRoundRect(mRect, radius, radius, mBoxPaint);
        mTick.reset();
        // Tick points are fractions of the box size, so the tick scales with the view.
        mTick.moveTo(left + size * 0.22f, top + size * 0.52f);
        mTick.lineTo(left + size * 0.42f, top + size * 0.72f);
        mTick.lineTo(left + size * 0.78f, top + size * 0.30f);
        mTickPaint.setAlpha(Math.round(255 * mLevel));
        canvas.drawPath(mTick, mTickPaint);
    }
}
