/*
 * Lets the cast button's holder be dragged inside its parent while it is movable, by setting a
 * translation over its laid-out spot. Touches go to the child until they move past the touch slop;
 * then the holder takes the gesture and follows the finger, clamped to the parent. On release it
 * stores its place as fractions of the free room. The fractions are static, so all instances share
 * one place, and each layout change applies it again so the place holds when sizes change.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the cast button (cast_icon_layout). Made movable, as a lone square over the page, it can
 * be dragged anywhere in its parent and keeps that place; a tap still reaches the button.
 */
public class WebCastView extends FrameLayout
{
    // The place of a movable view, as parts of the room its parent leaves it; below 0 before one.
    private static float sPartX = -1.0f;
    private static float sPartY = -1.0f;

    private final int mTouchSlop;
    private boolean mMovable;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartX;
    private float mStartY;

    public WebCastView(Context context)
    {
        this(context, null);
    }

    public WebCastView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // How far a finger may wander before a touch counts as a drag rather than a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom)
            {
                if (mMovable)
                {
                    placeView();
                }
            }
        });
    }

    public void setMovable(boolean movable)
    {
        mMovable = movable;
        mDragging = false;
        if (movable)
        {
            placeView();
        }
        else
        {
            // No longer movable: the translation is dropped and the view sits at its laid-out
            // spot.
            setTranslationX(0.0f);
            setTranslationY(0.0f);
        }
    }

    private float getRoomX()
    {
        View parent = (View) getParent();
        // Free room is the parent size minus the view size, never negative: a 120 px view in a
        // 1080 px parent has 960 px.
        return parent != null ? Math.max(0, parent.getWidth() - getWidth()) : 0;
    }

    private float getRoomY()
    {
        View parent = (View) getParent();
        return parent != null ? Math.max(0, parent.getHeight() - getHeight()) : 0;
    }

    // At its kept place, first near the end edge a little below the middle.
    private void placeView()
    {
        if (!(getParent() instanceof View))
        {
            return;
        }
        float partX = sPartX >= 0.0f ? sPartX : 1.0f;
        float partY = sPartY >= 0.0f ? sPartY : 0.6f;
        // Translation is the target minus the left edge; with no kept place partX is 1, so in that
        // parent the target is 960 and the view sits flush at the right side.
        setTranslationX(getRoomX() * partX - getLeft());
        setTranslationY(getRoomY() * partY - getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!mMovable)
        {
            return false;
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so they stay steady while the view moves under
                // the finger.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mDragging = false;
                // The down event is not taken, so a tap still reaches the button.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop)
                {
                    mDragging = true;
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!mMovable || !mDragging)
        {
            return super.onTouchEvent(ev);
        }
        // Clamped so the view stays inside the parent: the translation runs from minus left, the
        // left edge, to room minus left, the right edge.
        float x = Math.max(-getLeft(), Math.min(getRoomX() - getLeft(), mStartX + ev.getRawX() - mDownX));
        float y = Math.max(-getTop(), Math.min(getRoomY() - getTop(), mStartY + ev.getRawY() - mDownY));
        setTranslationX(x);
        setTranslationY(y);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            mDragging = false;
            float roomX = getRoomX();
            float roomY = getRoomY();
            // Kept as fractions of the room, 0 when there is no room: an x of 480 with 960 of room
            // gives 0.5.
            sPartX = roomX > 0 ? (x + getLeft()) / roomX : 0.0f;
            sPartY = roomY > 0 ? (y + getTop()) / roomY : 0.0f;
        }
        return true;
    }
}
