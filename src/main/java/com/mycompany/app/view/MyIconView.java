package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

/**
 * An icon button of a bar. While pressed, or marked (activated), it draws a background in its
 * pressed colour, either filling the view or as a circle (setMode). The tab icon also draws the tab count in a box, and
 * the engine icon shows the current search engine.
 */
public class MyIconView extends ImageView
{
    // Search engines whose icons the app has, by PrefWeb.searchEngine.
    static final int[] ENGINE_ICONS = {R.drawable.outline_search_google, R.drawable.outline_search_youtube};

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mFillPress;
    private boolean mRoundPress = true;
    private int mPreColor = 0x1F000000;
    private float mMaxAlpha = 1.0f;
    // Below 0 no count is drawn.
    private int mTabCount = -1;
    private boolean mReady;

    public MyIconView(Context context)
    {
        super(context);
        init();
    }

    public MyIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        mCountPaint.setTextAlign(Paint.Align.CENTER);
        mCountPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCountPaint.setStyle(Paint.Style.FILL);
        mReady = true;
        updateAlpha();
    }

    /**
     * Text colour on a bar of the given colour or colour mode; 0 is the default light bar, which
     * takes dark text, and any other value takes light text. A hint is drawn fainter.
     */
    public static int getIconColor(int color, boolean hint)
    {
        if (color == 0)
        {
            return hint ? 0x61000000 : 0xDE000000;
        }
        return hint ? 0x80FFFFFF : 0xFFFFFFFF;
    }

    /**
     * Highest icon alpha on a bar of the given colour or colour mode: dark icons on the light
     * default bar are drawn a little faded.
     */
    public static float getMaxAlpha(int color)
    {
        return color == 0 ? 0.7f : 1.0f;
    }

    /**
     * fillPress draws the pressed background over the whole view; otherwise roundPress draws it
     * as a circle and, without it, as a rounded square.
     */
    public void setMode(boolean fillPress, boolean roundPress)
    {
        mFillPress = fillPress;
        mRoundPress = roundPress;
        invalidate();
    }

    public void setBgPreColor(int color)
    {
        mPreColor = color;
        invalidate();
    }

    public void setMaxAlpha(float alpha)
    {
        mMaxAlpha = alpha;
        updateAlpha();
    }

    /**
     * Draws the number of tabs in a box; past 99 it shows 99. The colour follows the bar colour
     * given.
     */
    public void setTabCount(int index, int count, int color)
    {
        mTabCount = Math.max(count, 0);
        mCountPaint.setColor(getIconColor(color, false));
        updateAlpha();
        setContentDescription((index + 1) + "/" + count);
        invalidate();
    }

    void setCountTypeface(Typeface typeface)
    {
        mCountPaint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
        invalidate();
    }

    /**
     * Shows the icon of the search engine in PrefWeb.searchEngine.
     */
    public void updateEngine()
    {
        int engine = PrefWeb.searchEngine;
        if (engine < 0 || engine >= ENGINE_ICONS.length)
        {
            engine = 0;
        }
        setImageResource(ENGINE_ICONS[engine]);
    }

    /**
     * Redraws with the current colours and alpha.
     */
    public void refresh()
    {
        updateAlpha();
        invalidate();
    }

    public void release()
    {
        setOnClickListener(null);
        setOnLongClickListener(null);
        setImageDrawable(null);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (mReady)
        {
            updateAlpha();
        }
    }

    private void updateAlpha()
    {
        float alpha = isEnabled() ? mMaxAlpha : mMaxAlpha * 0.3f;
        setImageAlpha(Math.round(255 * alpha));
        mCountPaint.setAlpha(Math.round(255 * alpha));
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if (mReady)
        {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        if ((isPressed() || isActivated()) && mPreColor != 0)
        {
            mBgPaint.setColor(mPreColor);
            if (mFillPress)
            {
                canvas.drawRect(0, 0, w, h, mBgPaint);
            }
            else
            {
                float r = Math.min(w, h) / 2.0f;
                mRect.set(w / 2.0f - r, h / 2.0f - r, w / 2.0f + r, h / 2.0f + r);
                float corner = mRoundPress ? r : r / 3.0f;
                canvas.drawRoundRect(mRect, corner, corner, mBgPaint);
            }
        }
        super.onDraw(canvas);
        if (mTabCount >= 0)
        {
            float size = Math.min(w, h) * 0.45f;
            mRect.set((w - size) / 2.0f, (h - size) / 2.0f, (w + size) / 2.0f, (h + size) / 2.0f);
            mCountPaint.setStyle(Paint.Style.STROKE);
            mCountPaint.setStrokeWidth(Math.max(1.0f, size / 12.0f));
            canvas.drawRoundRect(mRect, size / 6.0f, size / 6.0f, mCountPaint);
            mCountPaint.setStyle(Paint.Style.FILL);
            mCountPaint.setTextSize(size * 0.55f);
            float y = h / 2.0f - (mCountPaint.descent() + mCountPaint.ascent()) / 2.0f;
            canvas.drawText(String.valueOf(Math.min(mTabCount, 99)), w / 2.0f, y, mCountPaint);
        }
    }
}
