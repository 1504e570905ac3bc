/*
 * Shows and hides a round label by two ValueAnimators on alpha, held in public fields so show,
 * hide and finish can cancel one another. show sets the text for a slot and fades in from the
 * current alpha; hide fades out and sets GONE only if it was not cut short; finish stops both and
 * sets GONE at once. Once isLive is false, show and hide do nothing and running animators stop
 * changing alpha.
 */
package com.mycompany.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;

/**
 * The round notice in the middle of the page that shows which gesture the finger has drawn, for
 * the gesture menu: show(1..4) for up-left, up-right, down-left and down-right. hide fades it out;
 * finish takes it away at once when the gesture ends.
 */
public class MyGesNoti extends FrameLayout
{
    /**
     * Looked up with slot - 1, so slot 3 gives down-left.
     */
    private static final int[] SLOT_TEXTS = {R.string.gesture_up_left, R.string.gesture_up_right,
            R.string.gesture_down_left, R.string.gesture_down_right};
    /**
     * Fade length in milliseconds for both directions.
     */
    private static final long FADE_TIME = 150L;

    public TextView notiText;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    // False once released; the animators then leave the view alone.
    public boolean isLive = true;

    /**
     * Slot whose text is shown; 0 means none, so the next show sets the text even for the same
     * slot.
     */
    private int mSlot;

    public MyGesNoti(Context context)
    {
        this(context, null);
    }

    public MyGesNoti(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCC212121);
        setBackground(bg);
        notiText = new TextView(context);
        notiText.setTextColor(0xFFFFFFFF);
        notiText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        notiText.setGravity(Gravity.CENTER);
        addView(notiText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(int slot)
    {
        // The upper bound follows SLOT_TEXTS, so slots 1 to 4 are taken.
        if (!isLive || slot < 1 || slot > SLOT_TEXTS.length)
        {
            return;
        }
        // Its end listener sees the cancel and leaves visibility alone, so the view stays on
        // screen for this show.
        if (hideAnimator != null)
        {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (mSlot != slot)
        {
            mSlot = slot;
            notiText.setText(SLOT_TEXTS[slot - 1]);
        }
        // && binds tighter than ||: nothing starts when the view is already fully shown or a fade
        // in is running.
        if (getVisibility() == VISIBLE && getAlpha() == 1.0f || showAnimator != null)
        {
            return;
        }
        setVisibility(VISIBLE);
        // A fade out cut short at alpha 0.4 fades in from 0.4 to 1 over the full 150 ms; at alpha
        // 1 while GONE, as after finish, it starts from 0.
        showAnimator = ValueAnimator.ofFloat(getAlpha() < 1.0f ? getAlpha() : 0.0f, 1.0f);
        showAnimator.setDuration(FADE_TIME);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (isLive)
                {
                    setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // onAnimationEnd also runs after a cancel, so the field is always cleared and the
                // next show can start a fade.
                showAnimator = null;
            }
        });
        showAnimator.start();
    }

    public void hide()
    {
        // Nothing to do when already gone or already fading out.
        if (!isLive || getVisibility() != VISIBLE || hideAnimator != null)
        {
            return;
        }
        if (showAnimator != null)
        {
            showAnimator.cancel();
            showAnimator = null;
        }
        // Reset so the next show sets the text again.
        mSlot = 0;
        hideAnimator = ValueAnimator.ofFloat(getAlpha(), 0.0f);
        hideAnimator.setDuration(FADE_TIME);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (isLive)
                {
                    setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter()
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
                hideAnimator = null;
                // A cancelled fade out was replaced by a show, which needs the view to stay
                // visible.
                if (isLive && !mCancelled)
                {
                    setVisibility(GONE);
                }
            }
        });
        hideAnimator.start();
    }

    public void finish()
    {
        if (showAnimator != null)
        {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null)
        {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Alpha is left as it is; a later show fades in from it when it is below 1.
        mSlot = 0;
        setVisibility(GONE);
    }
}
