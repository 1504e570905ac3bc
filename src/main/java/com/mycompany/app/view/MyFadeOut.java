/*
 * Runs one alpha-to-zero fade on the given view through its ViewPropertyAnimator and reports it to
 * a MyFadeListener: onFadeStart(false, true) as it starts, then onFadeEnd(false) or onFadeCancel
 * when the animator ends. mFading blocks a second start until the end callback clears it. release
 * drops the listener before cancelling, so a fade stopped that way reports nothing.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * The fade out that MyFadeFrame and MyFadeRelative play: the view fades out and the listener hears
 * onFadeEnd(false), or onFadeCancel when the fade is cut short.
 */
final class MyFadeOut
{
    /**
     * Fade length in milliseconds.
     */
    private static final long FADE_TIME = 300L;

    private final View mView;
    private MyFadeListener mListener;
    private ViewPropertyAnimator mAnimator;
    private boolean mFading;

    MyFadeOut(View view)
    {
        mView = view;
    }

    void setListener(MyFadeListener listener)
    {
        mListener = listener;
    }

    /**
     * A second call while the fade runs does nothing.
     */
    void startShow()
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
        mAnimator = mView.animate().alpha(0.0f).setDuration(FADE_TIME).setListener(new AnimatorListenerAdapter()
        {
            // Animator calls onAnimationEnd after onAnimationCancel as well, so this flag decides
            // between onFadeCancel and onFadeEnd.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation)
            {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // State is cleared before the listener runs, so the listener may start a new fade
                // from its callback.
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

    void release()
    {
        // Cleared before the cancel: the cancel leads to onAnimationEnd, which then finds no
        // listener and reports nothing.
        mListener = null;
        if (mAnimator != null)
        {
            mAnimator.cancel();
            mAnimator = null;
        }
        mFading = false;
    }
}
