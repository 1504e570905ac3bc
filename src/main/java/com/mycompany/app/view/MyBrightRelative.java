package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.soulbrowses.R;

/**
 * The root of the browser screen. Beneath its children it draws the theme colour above the page
 * layout; over them the bar colour in the top padding (the status bar area), the screen filter
 * colour (dimColor) and the dimming overlay. In one-hand mode the page is moved
 * down and the space above it (getBrightness high) is the one-hand view; a touch there or a size
 * change is told to the body listener.
 */
public class MyBrightRelative extends RelativeLayout
{
    public interface BodyListener
    {
        void onBodyTouch();

        void onBodyChanged();
    }

    // Part of the height that one-hand mode leaves empty above the page.
    private static final float HAND_RATIO = 0.4f;

    public BodyListener listener;
    public int barColor;
    // The screen filter colour, PrefWeb.filterColor; 0 when off.
    public int dimColor;
    // Dimming: the overlay paint is drawn over everything when set; level is its strength.
    public int level;
    public Paint overlay;
    public View oneHandView;
    // The background as inflated, when it is a plain colour that setBackColor can change.
    public ColorDrawable bgDrawable;

    private final Paint mPaint = new Paint();
    private int mBgColor;
    private int mThemeColor;

    public MyBrightRelative(Context context)
    {
        super(context);
        init();
    }

    public MyBrightRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setWillNotDraw(false);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable)
        {
            bgDrawable = (ColorDrawable) background;
            mBgColor = bgDrawable.getColor();
        }
    }

    public void setListener(BodyListener bodyListener)
    {
        listener = bodyListener;
    }

    /**
     * Height of the space one-hand mode leaves above the page: a part of this view's height, or
     * of the activity's window before this view is laid out.
     */
    public int getBrightness(Activity activity)
    {
        int height = getHeight();
        if (height == 0 && activity != null)
        {
            View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
            height = decor != null && decor.getHeight() != 0 ? decor.getHeight()
                    : activity.getResources().getDisplayMetrics().heightPixels;
        }
        return Math.round(height * HAND_RATIO);
    }

    /**
     * Adds the one-hand view, the touchable space above the page, in the page colour (offset) or,
     * on the shortcut page, clear.
     */
    public void setOneHandView(Activity activity, boolean isShortcutPage, int offset)
    {
        if (oneHandView != null)
        {
            return;
        }
        oneHandView = new View(getContext());
        oneHandView.setBackgroundColor(isShortcutPage ? 0 : offset);
        oneHandView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null)
                {
                    listener.onBodyTouch();
                }
                return true;
            }
        });
        addView(oneHandView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, getBrightness(activity)));
    }

    /**
     * Colour of the strip above the page layout (its top margin); 0 leaves it clear.
     */
    public void setThemeColor(int color)
    {
        if (mThemeColor != color)
        {
            mThemeColor = color;
            invalidate();
        }
    }

    /**
     * A screen filter colour laid over everything; a clear colour turns it off.
     */
    public void setFilterColor(int color)
    {
        if (dimColor != color)
        {
            dimColor = color;
            invalidate();
        }
    }

    /**
     * Recolours the inflated background with the page colour; on the shortcut page, or for colour
     * 0, it goes back to its inflated colour.
     */
    public void setBackColor(Activity activity, boolean isShortcutPage, int color)
    {
        if (bgDrawable == null)
        {
            return;
        }
        bgDrawable.setColor(isShortcutPage || color == 0 ? mBgColor : color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw != 0 && oldh != 0 && listener != null)
        {
            listener.onBodyChanged();
        }
    }

    /**
     * The theme strip is drawn beneath the children, so views placed in that space stay seen.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mThemeColor == 0)
        {
            return;
        }
        View page = findViewById(R.id.main_layout);
        int top = getPaddingTop();
        if (page != null && page.getTop() > top)
        {
            mPaint.setColor(mThemeColor);
            canvas.drawRect(0, top, getWidth(), page.getTop(), mPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int top = getPaddingTop();
        if (top > 0 && barColor != 0)
        {
            mPaint.setColor(barColor);
            canvas.drawRect(0, 0, w, top, mPaint);
        }
        if (dimColor != 0)
        {
            canvas.drawColor(dimColor);
        }
        if (overlay != null && level != 0)
        {
            canvas.drawRect(0, 0, w, getHeight(), overlay);
        }
    }
}
