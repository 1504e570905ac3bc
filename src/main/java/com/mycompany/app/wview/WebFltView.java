/*
 * Builds one bottom floating button from the PrefFloat settings and turns its taps and swipes into
 * action numbers for a FltListener. initOption reads the size, icon, actions, colour and place.
 * updateGesture and updateColor can be called again after the settings change. A tap rings the
 * button through setExpanded and then reports mAction. A swipe longer than three touch slops
 * reports mGesture once the finger lifts. An action of 0 or below reports nothing.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.soulbrowses.R;

/**
 * One of the three floating buttons (0 left, 1 middle, 2 right) along the bottom: a tap runs the
 * menu action set for it, a swipe the gesture action. The button stays opened (ringed) for a
 * moment after a tap, or until the owner closes it.
 */
public class WebFltView extends WebIconView
{
    public interface FltListener
    {
        // action is the index of the menu action to run.
        void onFltAction(WebFltView view, int action);
    }

    // The icons PrefFloat.iconLeft/iconCenter/iconRight choose from.
    private static final int[] ICONS = {R.drawable.quick_ic_float, R.drawable.outline_add_black_24,
            R.drawable.outline_arrow_upward_black_web_24, R.drawable.outline_chevron_left_black_24,
            R.drawable.outline_keyboard_arrow_down_black_24, R.drawable.outline_public_black_24};

    /**
     * Every ternary below treats 1 as middle, 2 as right and any other value as left.
     */
    private final int mMode;
    /**
     * Three times the system slop, so a swipe must travel farther than the small move that only
     * stops a press from being a tap.
     */
    private final int mSwipeSlop;
    private FltListener mListener;
    private int mAction;
    private int mGesture;
    /**
     * Clears the ring. setExpanded removes it before posting it again, so only the timer from the
     * latest tap fires.
     */
    private final Runnable mCollapse = new Runnable()
    {
        @Override
        public void run()
        {
            setExpanded(false);
        }
    };

    public WebFltView(Context context, int mode)
    {
        super(context);
        mMode = mode;
        mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void initOption()
    {
        setContentDescription(getContext().getString(R.string.quick_float));
        if (PrefFloat.floatSize > 0)
        {
            setIconSize(dp(PrefFloat.floatSize));
        }
        // The icon index comes from the setting for this side; setIconView maps an index outside
        // the table to the first icon.
        setIconView(mMode == 1 ? PrefFloat.iconCenter : mMode == 2 ? PrefFloat.iconRight : PrefFloat.iconLeft);
        updateGesture();
        updateColor();
        int side = mMode == 1 ? Gravity.CENTER_HORIZONTAL : mMode == 2 ? Gravity.RIGHT : Gravity.LEFT;
        int height = getResources().getDisplayMetrics().heightPixels;
        // floatPosition is a percentage of screen height, capped at 90. For example, 25 on a 2000
        // px screen gives a 500 px bottom margin. A value of 0 or below falls back to 96 dp.
        int bottom = PrefFloat.floatPosition > 0 ? height * Math.min(PrefFloat.floatPosition, 90) / 100 : dp(96);
        setPlace(Gravity.BOTTOM | side, dp(24), bottom);
    }

    public void setFltListener(FltListener listener)
    {
        mListener = listener;
    }

    public void setIconView(int icon)
    {
        // An index such as -1 or 6 falls outside the six icons and uses the first one.
        setIcon(ICONS[icon >= 0 && icon < ICONS.length ? icon : 0]);
    }

    // Reads this button's tap and swipe actions again.
    public void updateGesture()
    {
        mAction = mMode == 1 ? PrefFloat.mIndex : mMode == 2 ? PrefFloat.rIndex : PrefFloat.lIndex;
        mGesture = mMode == 1 ? PrefFloat.gestureCenter : mMode == 2 ? PrefFloat.gestureRight : PrefFloat.gestureLeft;
    }

    public void updateColor()
    {
        applyColor();
    }

    @Override
    int getBackColor()
    {
        return PrefFloat.floatColor != 0 ? PrefFloat.floatColor : 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        // A percentage; 0 is fully opaque.
        return PrefFloat.floatAlpha > 0 ? PrefFloat.floatAlpha / 100.0f : 1.0f;
    }

    @Override
    void onIconClick()
    {
        setExpanded(true);
        // With mAction at 0 or below the button still rings but the listener hears nothing.
        if (mListener != null && mAction > 0)
        {
            mListener.onFltAction(this, mAction);
        }
    }

    @Override
    boolean onIconMove(float dx, float dy, boolean up)
    {
        // Only the release is checked, so one swipe reports at most one action and the moves
        // during the drag do nothing.
        if (up && Math.hypot(dx, dy) > mSwipeSlop && mListener != null && mGesture > 0)
        {
            mListener.onFltAction(this, mGesture);
        }
        return true;
    }

    public void showFloat(boolean animate)
    {
        showIcon(animate);
    }

    public void setExpanded(boolean expanded)
    {
        // Removing the pending collapse first means each new tap restarts the three-second timer
        // instead of adding another.
        removeCallbacks(mCollapse);
        setActivated(expanded);
        invalidate();
        if (expanded)
        {
            postDelayed(mCollapse, 3000L);
        }
    }
}
