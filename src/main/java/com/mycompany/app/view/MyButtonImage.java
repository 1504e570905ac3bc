package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button. It can draw a background (a rounded shape in a normal and a pressed colour,
 * with an outline), dims its image while pressed or disabled, can be toggled on, and shows or
 * hides itself with a fade.
 */
public class MyButtonImage extends ImageView
{
    private static final long FADE_TIME = 200L;

    public ValueAnimator mAnimator;
    public boolean mShowing;
    public boolean toggled;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mNorColor;
    private int mPreColor;
    private float mNorRadius;
    private float mMaxAlpha = 1.0f;
    private float mNorAlpha = 1.0f;
    private float mPreAlpha = 0.5f;
    // With scroll alpha the owner fades the whole button as the page scrolls; the image alpha
    // then stays at its normal value so the two do not add up.
    private boolean mScrollAlpha;
    // False while the super constructor runs, before the fields above are set.
    private boolean mReady;

    public MyButtonImage(Context context)
    {
        super(context);
        init();
    }

    public MyButtonImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mLinePaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        mShowing = getVisibility() == VISIBLE;
        mReady = true;
        updateImageAlpha();
    }

    /**
     * Background colours for the normal and the pressed state; 0 draws none.
     */
    public void setBgColor(int norColor, int preColor)
    {
        mNorColor = norColor;
        mPreColor = preColor;
        invalidate();
    }

    public void setBgPreColor(int preColor)
    {
        mPreColor = preColor;
        invalidate();
    }

    /**
     * Corner radius of the background; half the size gives a circle.
     */
    public void setBgNorRadius(float radius)
    {
        mNorRadius = radius;
        invalidate();
    }

    public void setOutlineColor(int color, float width)
    {
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The image is never drawn more opaque than this.
     */
    public void setMaxAlpha(float alpha)
    {
        mMaxAlpha = alpha;
        updateImageAlpha();
    }

    /**
     * Image alphas for the normal and the pressed state, each at most the max alpha.
     */
    public void setAlphas(float norAlpha, float preAlpha)
    {
        mNorAlpha = norAlpha;
        mPreAlpha = preAlpha;
        updateImageAlpha();
    }

    public void setScrollAlpha(boolean scrollAlpha)
    {
        mScrollAlpha = scrollAlpha;
        updateImageAlpha();
    }

    /**
     * A toggled button draws its background in the pressed colour.
     */
    public void setToggled(boolean value)
    {
        toggled = value;
        invalidate();
    }

    public void show(boolean animate)
    {
        cancelAnimator();
        mShowing = true;
        setVisibility(VISIBLE);
        if (!animate)
        {
            setAlpha(1.0f);
            return;
        }
        startFade(1.0f, false);
    }

    public void hideButton(boolean animate)
    {
        cancelAnimator();
        mShowing = false;
        if (!animate || getVisibility() != VISIBLE)
        {
            setVisibility(GONE);
            return;
        }
        startFade(0.0f, true);
    }

    private void startFade(float target, final boolean goneAtEnd)
    {
        mAnimator = ValueAnimator.ofFloat(getAlpha(), target);
        mAnimator.setDuration(FADE_TIME);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter()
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
                mAnimator = null;
                if (!mCancelled && goneAtEnd)
                {
                    setVisibility(GONE);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator()
    {
        if (mAnimator != null)
        {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void updateImageAlpha()
    {
        float alpha;
        if (!isEnabled())
        {
            alpha = mNorAlpha * 0.4f;
        }
        else if (isPressed() && !mScrollAlpha)
        {
            alpha = mPreAlpha;
        }
        else
        {
            alpha = mNorAlpha;
        }
        setImageAlpha(Math.round(255 * Math.min(alpha, mMaxAlpha)));
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (!mReady)
        {
            return;
        }
        updateImageAlpha();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int color = (isPressed() || toggled) && mPreColor != 0 ? mPreColor : mNorColor;
        float half = mLinePaint.getStrokeWidth() / 2.0f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        if (color != 0)
        {
            mBgPaint.setColor(color);
            canvas.drawRoundRect(mRect, mNorRadius, mNorRadius, mBgPaint);
        }
        if (mLinePaint.getStrokeWidth() > 0 && mLinePaint.getColor() != 0)
        {
            canvas.drawRoundRect(mRect, mNorRadius, mNorRadius, mLinePaint);
        }
        super.onDraw(canvas);
    }

    public void release()
    {
        cancelAnimator();
        setOnClickListener(null);
        setOnLongClickListener(null);
        setImageDrawable(null);
    }
}
