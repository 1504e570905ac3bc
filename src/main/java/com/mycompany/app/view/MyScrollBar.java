package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A page scroll bar along one side of the screen. It shows when the page scrolls (setScroll) and
 * fades out a second later; the thumb's place and length come from the listener's offset, range
 * and extent. While it shows it can be dragged (isDragging): the track is drawn in the pressed
 * colour, the page is scrolled to match through onScrollTo, and onScrollEnd follows the drag.
 */
public class MyScrollBar extends View
{
    public interface ScrollBarListener
    {
        void onScrollEnd();

        int getScrollOffset();

        int getScrollRange();

        int getScrollExtent();

        void onScrollTo(int pos);
    }

    private static final long SHOW_TIME = 1000L;
    private static final long FADE_TIME = 300L;
    private static final int THUMB_COLOR = 0x99808080;

    public int topPadding;
    public int bottomPadding;

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ScrollBarListener mListener;
    private boolean mPosLeft;
    private boolean mDragging;
    // Distance from the finger to the thumb's top while dragging.
    private float mGrabOffset;

    private final Runnable mFadeTask = new Runnable()
    {
        @Override
        public void run()
        {
            fadeOut();
        }
    };

    public MyScrollBar(Context context)
    {
        super(context);
        init();
    }

    public MyScrollBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mThumbPaint.setColor(THUMB_COLOR);
        setAlpha(0.0f);
    }

    public void setListener(ScrollBarListener listener)
    {
        mListener = listener;
    }

    /**
     * Track colour, drawn while the bar is touched.
     */
    public void setPreColor(int color)
    {
        mTrackPaint.setColor(color);
        invalidate();
    }

    /**
     * Left puts the thumb against the left edge of the view, else against the right.
     */
    public void setPosLeft(boolean left)
    {
        mPosLeft = left;
        invalidate();
    }

    /**
     * The page scrolled by (dx, dy): a vertical move shows the bar for a while. Any call redraws
     * the thumb for the page as it is now.
     */
    public void setScroll(int dx, int dy)
    {
        // GONE means the bar is turned off; INVISIBLE only keeps its place until it first shows.
        if (dy != 0 && getVisibility() != GONE)
        {
            setVisibility(VISIBLE);
            animate().cancel();
            setAlpha(1.0f);
            removeCallbacks(mFadeTask);
            if (!mDragging)
            {
                postDelayed(mFadeTask, SHOW_TIME);
            }
        }
        invalidate();
    }

    public boolean isDragging()
    {
        return mDragging;
    }

    public void fadeOut()
    {
        removeCallbacks(mFadeTask);
        if (mDragging || getAlpha() == 0.0f)
        {
            return;
        }
        animate().alpha(0.0f).setDuration(FADE_TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Only a shown bar holds a touch; a hidden one lets it reach the page.
                if (getAlpha() == 0.0f || mListener == null || !placeThumb())
                {
                    return false;
                }
                mDragging = true;
                // A touch off the thumb centres the thumb under the finger.
                mGrabOffset = event.getY() >= mRect.top && event.getY() <= mRect.bottom
                        ? event.getY() - mRect.top : mRect.height() / 2.0f;
                removeCallbacks(mFadeTask);
                animate().cancel();
                setAlpha(1.0f);
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging)
                {
                    dragTo(event.getY());
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                {
                    mDragging = false;
                    invalidate();
                    postDelayed(mFadeTask, SHOW_TIME);
                    if (mListener != null)
                    {
                        mListener.onScrollEnd();
                    }
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void dragTo(float y)
    {
        if (mListener == null || !placeThumb())
        {
            return;
        }
        int top = topPadding;
        float room = getHeight() - bottomPadding - top - mRect.height();
        int range = mListener.getScrollRange();
        int extent = mListener.getScrollExtent();
        if (room <= 0 || range <= extent)
        {
            return;
        }
        float part = Math.min(1.0f, Math.max(0.0f, (y - mGrabOffset - top) / room));
        mListener.onScrollTo(Math.round(part * (range - extent)));
        invalidate();
    }

    /**
     * Works out the thumb into mRect; false when the page does not scroll or there is no room.
     */
    private boolean placeThumb()
    {
        int w = getWidth();
        int top = topPadding;
        int track = getHeight() - bottomPadding - top;
        if (mListener == null || w == 0 || track <= 0)
        {
            return false;
        }
        int range = mListener.getScrollRange();
        int extent = mListener.getScrollExtent();
        if (range <= extent || extent <= 0)
        {
            return false;
        }
        float thick = w / 2.0f;
        float left = mPosLeft ? 0 : w - thick;
        float length = Math.max(thick * 2, (float) track * extent / range);
        float part = Math.min(1.0f, Math.max(0.0f, mListener.getScrollOffset() / (float) (range - extent)));
        float pos = top + (track - length) * part;
        mRect.set(left, pos, left + thick, pos + length);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        if (mDragging && mTrackPaint.getColor() != 0 && w > 0)
        {
            float thick = w / 2.0f;
            float left = mPosLeft ? 0 : w - thick;
            canvas.drawRect(left, topPadding, left + thick, getHeight() - bottomPadding, mTrackPaint);
        }
        if (placeThumb())
        {
            float radius = mRect.width() / 2.0f;
            canvas.drawRoundRect(mRect, radius, radius, mThumbPaint);
        }
    }

    public void release()
    {
        mListener = null;
        removeCallbacks(mFadeTask);
        animate().cancel();
    }
}
