package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The page layout: pages, bars and overlays in a CoordinatorLayout. Besides laying them out it
 * - lets a touch listener take over touches (for pull to refresh);
 * - tells whether the bars are moving with a page scroll, stops that, and on release settles a
 *   half hidden app bar fully shown or fully hidden;
 * - draws a shadow along the edge of a page being swiped aside to another tab (setTabMove);
 * - draws the floating button's icon while the button is dragged to another side (the owner sets
 *   the m-prefixed drag fields and calls setDragPos), and tells the move listener the side it is
 *   dropped on: 1 left, 2 middle, 3 right;
 * - can hold a snapshot of a view over that view while the view is worked on (captureView,
 *   setCoverView).
 */
public class MyWebCoord extends CoordinatorLayout
{
    public interface MyTouchListener
    {
        boolean onInterceptTouch(int action, float rawX, float rawY);
    }

    public interface MyCaptureListener
    {
        void onCaptured();
    }

    public interface MoveListener
    {
        void onMove(int type);
    }

    public View topBar;
    public View bottomBar;
    public MyBehaviorTop topBehavior;
    public MyBehaviorBot bottomBehavior;

    // Floating button drag, set up by the owner on a long press.
    public Drawable mDragIcon;
    public float mDragRadius;
    public Paint mFillPaint;
    public Paint mLinePaint;
    public int mCoordWidth;
    public int mCoordHeight;
    public int mDragWidth;
    public int mDragHeight;
    public int mDragX;
    public int mDragY;
    public int mOffsetX;
    public int mOffsetY;
    public int mDiffX;
    public int mDiffY;
    // Last touch position, in this view's coordinates.
    public int mPosX;
    public int mPosY;

    private MyTouchListener mTouchListener;
    private MoveListener mMoveListener;
    private boolean mIntercepted;
    private boolean mNestedScrolling;
    private View mNestedTarget;
    private float mTabX;
    private boolean mTabMoving;
    private boolean mTabReverse;
    private final Paint mShadowPaint = new Paint();
    private final int mShadowWidth;
    private View mCoverView;
    private Bitmap mCoverBitmap;

    public MyWebCoord(Context context)
    {
        this(context, null);
    }

    public MyWebCoord(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mShadowWidth = Math.round(12 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setTouchListener(MyTouchListener listener)
    {
        mTouchListener = listener;
    }

    public void setMoveListener(MoveListener listener)
    {
        mMoveListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        mPosX = Math.round(ev.getX());
        mPosY = Math.round(ev.getY());
        if (mDragIcon != null)
        {
            onDragTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            mIntercepted = false;
        }
        if (mTouchListener != null && mTouchListener.onInterceptTouch(ev.getActionMasked(), ev.getRawX(), ev.getRawY()))
        {
            mIntercepted = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Once taken over, the rest of the gesture goes on to the touch listener.
        if (mIntercepted && mTouchListener != null)
        {
            mTouchListener.onInterceptTouch(ev.getActionMasked(), ev.getRawX(), ev.getRawY());
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                mIntercepted = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type)
    {
        super.onNestedScrollAccepted(child, target, axes, type);
        mNestedScrolling = true;
        mNestedTarget = target;
    }

    @Override
    public void onStopNestedScroll(View target, int type)
    {
        super.onStopNestedScroll(target, type);
        mNestedScrolling = false;
        mNestedTarget = null;
    }

    /**
     * True while a page scroll moves the bars, or while a bar stands part way out.
     */
    public boolean isScrolling()
    {
        return mNestedScrolling || isPartWay(topBar) || isPartWay(bottomBar);
    }

    private static boolean isPartWay(View bar)
    {
        if (bar == null || bar.getVisibility() != VISIBLE)
        {
            return false;
        }
        float moved = Math.abs(bar.getTranslationY());
        return moved > 0 && moved < bar.getHeight();
    }

    /**
     * Stops the page scroll that moves the bars.
     */
    public void stopScroll()
    {
        View target = mNestedTarget;
        mNestedScrolling = false;
        if (target != null)
        {
            target.stopNestedScroll();
        }
    }

    /**
     * At the end of a touch, a half collapsed app bar is settled to the nearer end.
     */
    public void setTouchReleased(MotionEvent ev)
    {
        AppBarLayout appBar = findAppBar();
        if (appBar == null || appBar.getHeight() == 0)
        {
            return;
        }
        final int top = appBar.getTop();
        final int height = appBar.getHeight();
        boolean fixed = (topBehavior == null || topBehavior.isFixed)
                && (bottomBehavior == null || bottomBehavior.isFixed);
        if (top == 0 || top == -height || fixed)
        {
            return;
        }
        appBar.setExpanded(-top < height / 2, true);
    }

    private AppBarLayout findAppBar()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof AppBarLayout)
            {
                return (AppBarLayout) child;
            }
        }
        return null;
    }

    /**
     * The page in front is being swiped aside by tabX pixels; a shadow is drawn along its edge.
     * reverse puts the page beneath on the right, so the shadow falls on the right edge.
     */
    public void setTabMove(float tabX, boolean reverse)
    {
        mTabX = reverse ? getWidth() + tabX : tabX;
        mTabReverse = reverse;
        mTabMoving = true;
        invalidate();
    }

    public void resetTabMove()
    {
        if (mTabMoving)
        {
            mTabMoving = false;
            mTabX = 0;
            invalidate();
        }
    }

    /**
     * Drops the tab swipe shadow, a drag in progress and a cover snapshot, and stops the bars.
     */
    public void clearState()
    {
        resetTabMove();
        stopScroll();
        mDragIcon = null;
        setCoverView(null, null);
    }

    public void setDragPos(int x, int y)
    {
        mDragX = x;
        mDragY = y;
        invalidate();
    }

    private void onDragTouch(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            // mDiff keeps the icon where it sat relative to the finger.
            int x = Math.max(0, Math.min(mCoordWidth - mDragWidth, mPosX + mDiffX));
            int y = Math.max(0, Math.min(mCoordHeight - mDragHeight, mPosY + mDiffY));
            setDragPos(x, y);
            return;
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
        {
            return;
        }
        int center = mDragX + mOffsetX + mDragWidth / 2;
        int type;
        if (center < mCoordWidth / 3)
        {
            type = 1;
        }
        else if (center > mCoordWidth * 2 / 3)
        {
            type = 3;
        }
        else
        {
            type = 2;
        }
        mDragIcon = null;
        invalidate();
        if (mMoveListener != null)
        {
            mMoveListener.onMove(type);
        }
    }

    /**
     * Takes a snapshot of view and holds it over the view until setCoverView(null, null), then
     * tells the listener.
     */
    public void captureView(View view, MyCaptureListener listener)
    {
        Bitmap bitmap = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
        {
            try
            {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                view.draw(new Canvas(bitmap));
            }
            catch (OutOfMemoryError e)
            {
                bitmap = null;
            }
        }
        setCoverView(view, bitmap);
        if (listener != null)
        {
            listener.onCaptured();
        }
    }

    public void setCoverView(View view, Bitmap bitmap)
    {
        if (mCoverBitmap != null && mCoverBitmap != bitmap)
        {
            mCoverBitmap.recycle();
        }
        mCoverView = bitmap != null ? view : null;
        mCoverBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mCoverView != null && mCoverBitmap != null && !mCoverBitmap.isRecycled())
        {
            int[] at = new int[2];
            int[] own = new int[2];
            mCoverView.getLocationInWindow(at);
            getLocationInWindow(own);
            canvas.drawBitmap(mCoverBitmap, at[0] - own[0], at[1] - own[1], null);
        }
        if (mTabMoving && mTabX > 0 && mTabX < getWidth())
        {
            float left = mTabReverse ? mTabX + mShadowWidth : mTabX - mShadowWidth;
            mShadowPaint.setShader(new LinearGradient(left, 0, mTabX, 0, 0x00000000, 0x40000000,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(Math.min(left, mTabX), 0, Math.max(left, mTabX), getHeight(), mShadowPaint);
        }
        if (mDragIcon != null)
        {
            // mOffset is how far the button itself sits from its docked spot.
            float cx = mDragX + mOffsetX + mDragWidth / 2.0f;
            float cy = mDragY + mOffsetY + mDragHeight / 2.0f;
            if (mFillPaint != null)
            {
                canvas.drawCircle(cx, cy, mDragRadius, mFillPaint);
            }
            if (mLinePaint != null)
            {
                canvas.drawCircle(cx, cy, mDragRadius, mLinePaint);
            }
            int w = mDragIcon.getIntrinsicWidth();
            int h = mDragIcon.getIntrinsicHeight();
            int left = Math.round(cx - w / 2.0f);
            int top = Math.round(cy - h / 2.0f);
            mDragIcon.setBounds(left, top, left + w, top + h);
            mDragIcon.draw(canvas);
        }
    }
}
