/*
 * Runs two independent animators: an endless spin that turns the arc's start angle once per
 * second, and a 200 ms fade of the view's alpha. setCoverShown cancels any fade and starts a new
 * one from the current alpha. The spin starts when shown, or on attach while visible, and stops
 * when a fade-out completes, on detach and in release. Only a fade-out that ends without being
 * cancelled makes the cover GONE and calls onHidden.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A cover laid over the screen while the app works underneath it. It shows its background (a
 * colour or a snapshot set by the owner) with a turning arc in the middle, fades in and out with
 * setCoverShown, and tells its listener once it has faded out.
 */
public class MyCoverView extends View
{
    public interface CoverListener
    {
        void onHidden();
    }

    private static final long FADE_TIME = 200L;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    // Diameter of the turning arc.
    private final int mArcSize;
    private CoverListener mListener;
    private ValueAnimator mSpinAnimator;
    private ValueAnimator mFadeAnimator;
    private float mAngle;

    public MyCoverView(Context context)
    {
        this(context, 0, 0);
    }

    public MyCoverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mArcSize = 0;
    }

    /**
     * lineWidth and size give the arc's stroke width and diameter; 0 draws no arc.
     */
    public MyCoverView(Context context, int lineWidth, int size)
    {
        super(context);
        mArcSize = size;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(lineWidth);
        mArcPaint.setColor(0xFFFFFFFF);
    }

    public void setListener(CoverListener listener)
    {
        mListener = listener;
    }

    /**
     * Fades the cover in, or out; a cover that has faded out is GONE and its listener is told.
     */
    public void setCoverShown(boolean shown)
    {
        // The cancelled fade's listener sees the cancel and skips hiding, so showing during a
        // fade-out keeps the cover up.
        if (mFadeAnimator != null)
        {
            mFadeAnimator.cancel();
            mFadeAnimator = null;
        }
        if (shown)
        {
            // Only a hidden cover restarts from transparent; one caught mid fade-out keeps its
            // alpha and fades back in from there.
            if (getVisibility() != VISIBLE)
            {
                setAlpha(0.0f);
                setVisibility(VISIBLE);
            }
            startSpin();
        }
        final boolean hide = !shown;
        // Each fade lasts the full 200 ms whatever the distance, e.g. 0.4 to 1 after an
        // interrupted fade-out.
        mFadeAnimator = ValueAnimator.ofFloat(getAlpha(), shown ? 1.0f : 0.0f);
        mFadeAnimator.setDuration(FADE_TIME);
        mFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        mFadeAnimator.addListener(new AnimatorListenerAdapter()
        {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mFadeAnimator = null;
                // A completed fade-in, or any cancelled fade, leaves visibility, spin and listener
                // as they are.
                if (mCancelled || !hide)
                {
                    return;
                }
                setActivated(false);
                setVisibility(GONE);
                stopSpin();
                if (mListener != null)
                {
                    mListener.onHidden();
                }
            }
        });
        mFadeAnimator.start();
    }

    private void startSpin()
    {
        // Returns when there is no arc to turn or a spin already runs, so calls from show and
        // attach never stack animators.
        if (mArcSize <= 0 || mSpinAnimator != null)
        {
            return;
        }
        mSpinAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        mSpinAnimator.setDuration(1000L);
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    private void stopSpin()
    {
        if (mSpinAnimator != null)
        {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE)
        {
            startSpin();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The endless spin would otherwise keep invalidating the view after it leaves the window.
        stopSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mArcSize <= 0)
        {
            return;
        }
        float half = mArcSize / 2.0f;
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        mRect.set(cx - half, cy - half, cx + half, cy + half);
        // A 270 degree arc from mAngle, measured clockwise from three o'clock as Canvas does,
        // leaves a turning gap.
        canvas.drawArc(mRect, mAngle, 270.0f, false, mArcPaint);
    }

    public void release()
    {
        // Clears the listener and stops both animators, so no further frames or onHidden call
        // follow release.
        mListener = null;
        stopSpin();
        if (mFadeAnimator != null)
        {
            mFadeAnimator.cancel();
            mFadeAnimator = null;
        }
        setOnClickListener(null);
    }
}
