package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a frame's loading animation, so the next new tab can start another.
 */
class FrameAnimListener extends AnimatorListenerAdapter
{
    public final WebNestFrame frame;

    public FrameAnimListener(WebNestFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (frame.loadAnimator != animation)
        {
            return;
        }
        frame.loadAnimator = null;
        frame.loadValue = 0;
        frame.invalidate();
    }
}
