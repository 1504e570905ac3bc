package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;

/**
 * The frame of the top or the bottom bar: the bar and the tab bar stacked in one column. It
 * paints its background in topColor (0 leaves it clear) and a thin line in lineColor along the
 * edge that meets the page: the bottom edge for the top frame, the top edge for the bottom one.
 * A disabled or invisible frame keeps its place but shows nothing and takes no touches.
 */
public class MyBarFrame extends LinearLayout
{
    // Line colours for a light and for a dark bar.
    private static final int LINE_LIGHT = 0x1F000000;
    private static final int LINE_DARK = 0x33FFFFFF;

    public int topColor;
    public int lineColor;
    public Paint linePaint;

    private final Paint mBgPaint = new Paint();
    private boolean mIsTop;
    private boolean mDisabled;
    private boolean mInvisible;

    public MyBarFrame(Context context)
    {
        super(context);
        init();
    }

    public MyBarFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint = new Paint();
        linePaint.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density * 0.5f));
        lineColor = LINE_LIGHT;
        linePaint.setColor(lineColor);
    }

    /**
     * Line colour for a top bar colour type: 0 white, 1 black, 2 translucent black (no line), any
     * other value the colour itself.
     */
    public static int getLineColor(int type)
    {
        if (type == 1)
        {
            return LINE_DARK;
        }
        if (type == 2)
        {
            return 0;
        }
        if (type == 0)
        {
            return LINE_LIGHT;
        }
        // A coloured bar gets a light line on a dark colour and a dark line on a light one.
        int r = (type >> 16) & 0xFF;
        int g = (type >> 8) & 0xFF;
        int b = type & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 > 150 ? LINE_LIGHT : LINE_DARK;
    }

    public void setIsTop(boolean isTop)
    {
        mIsTop = isTop;
        invalidate();
    }

    /**
     * Colours the bottom frame: on the shortcut page the page shows through it, elsewhere it takes
     * the plain light or night background.
     */
    public void setBotColor(boolean isShortcutPage)
    {
        int color;
        if (isShortcutPage)
        {
            color = 0;
        }
        else
        {
            color = MainApp.darkMode ? 0xFF212121 : 0xFFFFFFFF;
        }
        int line = getLineColor(MainApp.darkMode ? 1 : 0);
        if (topColor != color || lineColor != line)
        {
            topColor = color;
            lineColor = line;
            linePaint.setColor(line);
            invalidate();
        }
    }

    public void setDisabled(boolean disabled)
    {
        mDisabled = disabled;
        updateAlpha();
    }

    public void setInvisible(boolean invisible)
    {
        mInvisible = invisible;
        if (invisible)
        {
            super.setVisibility(VISIBLE);
        }
        updateAlpha();
    }

    /**
     * Showing the frame again also ends setInvisible.
     */
    @Override
    public void setVisibility(int visibility)
    {
        if (visibility == VISIBLE && mInvisible)
        {
            mInvisible = false;
            updateAlpha();
        }
        super.setVisibility(visibility);
    }

    private void updateAlpha()
    {
        setAlpha(mDisabled || mInvisible ? 0.0f : 1.0f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mDisabled || mInvisible)
        {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (topColor != 0)
        {
            mBgPaint.setColor(topColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (lineColor == 0 || getHeight() == 0)
        {
            return;
        }
        float y = mIsTop ? getHeight() - linePaint.getStrokeWidth() / 2.0f : linePaint.getStrokeWidth() / 2.0f;
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }
}
