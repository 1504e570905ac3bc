package com.mycompany.app.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyProgressDrawable;

/**
 * The pull-to-refresh circle at the top of the page. The page reports a pull down past its top
 * (onPull) and the page layout passes on touches (checkSwipe); the circle follows the finger and
 * its ring fills up. Let go with the ring full, it turns and the listener refreshes the page;
 * stopRefresh ends that. Let go short of it, or cancelPull, and it shrinks away.
 */
public class MySwipeRefreshLayout extends FrameLayout
{
    public interface OnRefreshListener
    {
        void onRefresh();
    }

    private static final long HIDE_TIME = 200L;

    public OnRefreshListener listener;
    public ImageView circleView;
    public MyProgressDrawable progress;
    public Animation scaleAnimation;
    public Animation alphaAnimation;

    // Pull distance, in pixels, that fills the ring; the circle moves at most 1.5 times that.
    private final float mTrigger;
    private boolean mPulling;
    // True once the page layout has taken the gesture over; the page's own reports are then
    // ignored, as the page only sees the gesture cancelled.
    private boolean mSwiping;
    private boolean mRefreshing;
    private float mPercent;
    private float mStartY = -1;
    private ValueAnimator mSpinAnimator;

    // Ends a hide animation; a pull begun meanwhile keeps the circle.
    private final Runnable mHideTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mPulling || mRefreshing)
            {
                return;
            }
            clearAnimation();
            setVisibility(GONE);
        }
    };

    public MySwipeRefreshLayout(Context context)
    {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTrigger = 96.0f * getResources().getDisplayMetrics().density;
    }

    public void setListener(OnRefreshListener refreshListener)
    {
        listener = refreshListener;
    }

    /**
     * Builds the circle and its ring.
     */
    public void initView()
    {
        if (circleView != null)
        {
            return;
        }
        circleView = new ImageView(getContext());
        circleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        circleView.setPadding(pad, pad, pad, pad);
        addView(circleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshColor();
    }

    /**
     * Light circle with a blue ring, or dark with a light blue ring in night mode.
     */
    public void refreshColor()
    {
        if (circleView == null)
        {
            return;
        }
        boolean night = MainApp.darkMode;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(night ? 0xFF424242 : 0xFFFFFFFF);
        bg.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), 0x33000000);
        circleView.setBackground(bg);
        int level = progress != null ? progress.getLevel() : 0;
        progress = new MyProgressDrawable(night ? 0xFF90CAF9 : 0xFF1565C0,
                2.5f * getResources().getDisplayMetrics().density);
        progress.setLevel(level);
        circleView.setImageDrawable(progress);
    }

    /**
     * From the page: action is the MotionEvent action, distance how far it is pulled in pixels,
     * percent how far as a part of the pull needed. Returns true while the pull is taken here.
     */
    public boolean onPull(int action, float distance, float percent)
    {
        if (mRefreshing || circleView == null)
        {
            return false;
        }
        if (mSwiping)
        {
            return true;
        }
        if (action == MotionEvent.ACTION_UP)
        {
            return finishPull(percent);
        }
        if (action == MotionEvent.ACTION_CANCEL || distance <= 0)
        {
            cancelPull();
            return false;
        }
        showPull(distance, percent);
        return true;
    }

    /**
     * From the page layout, for each touch: once a pull is shown the rest of the gesture is taken
     * here (true), following the finger.
     */
    public boolean checkSwipe(int action, float rawX, float rawY)
    {
        if (mRefreshing || circleView == null)
        {
            return false;
        }
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mStartY = rawY;
                mSwiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling || mStartY < 0)
                {
                    return false;
                }
                float distance = rawY - mStartY;
                if (distance <= 0)
                {
                    cancelSwipe();
                    return false;
                }
                mSwiping = true;
                showPull(distance, distance / mTrigger);
                return true;
            case MotionEvent.ACTION_UP:
                mStartY = -1;
                mSwiping = false;
                return mPulling && finishPull(mPercent);
            case MotionEvent.ACTION_CANCEL:
                cancelSwipe();
                return false;
            default:
                return mPulling;
        }
    }

    /**
     * Stops following the touch; a shown pull goes away.
     */
    public void cancelSwipe()
    {
        mStartY = -1;
        mSwiping = false;
        if (mPulling)
        {
            cancelPull();
        }
    }

    /**
     * Moves the circle to offset pixels down the pull; 0 takes an unfinished pull away at once.
     */
    public void setPullOffset(float offset)
    {
        if (mRefreshing)
        {
            return;
        }
        if (offset <= 0)
        {
            mPulling = false;
            mPercent = 0;
            clearAnimation();
            setVisibility(GONE);
            return;
        }
        showPull(offset, offset / mTrigger);
    }

    private void showPull(float distance, float percent)
    {
        mPulling = true;
        mPercent = percent;
        clearAnimation();
        setVisibility(VISIBLE);
        float moved = Math.min(distance, mTrigger * 1.5f);
        setTranslationY(moved - getHeight());
        float part = Math.min(1.0f, Math.max(0.0f, percent));
        setScaleX(0.5f + 0.5f * part);
        setScaleY(0.5f + 0.5f * part);
        if (progress != null)
        {
            progress.setLevel(Math.round(part * 10000));
        }
        if (circleView != null)
        {
            circleView.setRotation(part * 270.0f);
        }
    }

    private boolean finishPull(float percent)
    {
        if (!mPulling)
        {
            return false;
        }
        mPulling = false;
        if (percent < 1.0f)
        {
            cancelPull();
            return false;
        }
        mRefreshing = true;
        setScaleX(1.0f);
        setScaleY(1.0f);
        if (progress != null)
        {
            progress.setLevel(7500);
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
                if (circleView != null)
                {
                    circleView.setRotation((float) animation.getAnimatedValue());
                }
            }
        });
        mSpinAnimator.start();
        if (listener != null)
        {
            listener.onRefresh();
        }
        return true;
    }

    /**
     * An unfinished pull fades away; a refresh in progress is left alone.
     */
    public void cancelPull()
    {
        mStartY = -1;
        mSwiping = false;
        if (mRefreshing)
        {
            return;
        }
        mPulling = false;
        mPercent = 0;
        if (getVisibility() != VISIBLE)
        {
            return;
        }
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(HIDE_TIME);
        hideWith(alphaAnimation);
    }

    /**
     * Ends a refresh: the circle stops and shrinks away.
     */
    public void stopRefresh()
    {
        if (mSpinAnimator != null)
        {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
        boolean wasRefreshing = mRefreshing;
        mRefreshing = false;
        mPulling = false;
        if (!wasRefreshing || getVisibility() != VISIBLE)
        {
            return;
        }
        scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(HIDE_TIME);
        hideWith(scaleAnimation);
    }

    private void hideWith(Animation animation)
    {
        animation.setFillAfter(true);
        startAnimation(animation);
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, HIDE_TIME);
    }
}
