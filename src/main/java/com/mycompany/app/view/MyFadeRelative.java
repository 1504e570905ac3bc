package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

/**
 * A full screen layout, such as the splash, that leaves with a fade. startShow fades it out and
 * the listener hears onFadeEnd(false), after which the caller takes it away.
 */
public class MyFadeRelative extends RelativeLayout
{
    private static final long FADE_TIME = 300L;

    private MyFadeListener mListener;
    private ViewPropertyAnimator mAnimator;
    private boolean mFading;

    public MyFadeRelative(Context context)
    {
        super(context);
    }

    public MyFadeRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener)
    {
        mListener = listener;
    }

    /**
     * A second call while the fade runs does nothing.
     */
    public void startShow()
    {
        if (mFading)
        {
            return;
        }
        mFading = true;
        if (mListener != null)
        {
            mListener.onFadeStart(false, true);
        }
        mAnimator = animate().alpha(0.0f).setDuration(FADE_TIME).setListener(new AnimatorListenerAdapter()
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
                mFading = false;
                mAnimator = null;
                if (mListener == null)
                {
                    return;
                }
                if (mCancelled)
                {
                    mListener.onFadeCancel();
                }
                else
                {
                    mListener.onFadeEnd(false);
                }
            }
        });
    }

    public void release()
    {
        mListener = null;
        if (mAnimator != null)
        {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFading = false;
    }
}
