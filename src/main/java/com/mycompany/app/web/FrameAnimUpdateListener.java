/*
 * Copies each animated integer of a frame's loading animator into loadValue and redraws the frame,
 * ignoring animators the frame no longer holds.
 */
package com.mycompany.app.web;

import android.animation.ValueAnimator;

/**
 * Moves a frame's loading animation to the animator's current value.
 */
class FrameAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final WebNestFrame frame;

    public FrameAnimUpdateListener(WebNestFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // A replaced animator may still tick, and this check keeps it from overwriting the current
        // one's value.
        if (frame.loadAnimator != animation)
        {
            return;
        }
        frame.loadValue = (Integer) animation.getAnimatedValue();
        frame.invalidate();
    }
}
