package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

/**
 * A round icon: an image clipped to a circle, or a coloured circle with a small icon or with the
 * first letter of a name on it.
 */
public class MyRoundImage extends ImageView
{
    private final Path mClip = new Path();
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 0 draws no circle behind the image.
    private int mBgColor;
    private String mLetter;

    public MyRoundImage(Context context)
    {
        super(context);
        init();
    }

    public MyRoundImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Colour of the circle behind the image; 0 draws none.
     */
    public void setBackColor(int color)
    {
        mBgColor = color;
        invalidate();
    }

    /**
     * A small icon in the middle of a circle of the given colour.
     */
    public void setIconRes(int bgColor, int resId)
    {
        mBgColor = bgColor;
        mLetter = null;
        setScaleType(ScaleType.CENTER_INSIDE);
        super.setImageResource(resId);
    }

    /**
     * The first letter of the title on a circle of the given colour; with no letter to show, the
     * circle alone.
     */
    public void setIconText(int bgColor, String title)
    {
        mBgColor = bgColor;
        mLetter = getLetter(title);
        super.setImageDrawable(null);
    }

    /**
     * The first letter of the name on the circle when the name has one, else the icon.
     */
    public void setIconWithName(int bgColor, int resId, String name)
    {
        String letter = getLetter(name);
        if (letter == null)
        {
            setIconRes(bgColor, resId);
            return;
        }
        setIconText(bgColor, name);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        mBgColor = 0;
        mLetter = null;
        setScaleType(ScaleType.CENTER_CROP);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId)
    {
        mBgColor = 0;
        mLetter = null;
        setScaleType(ScaleType.CENTER_INSIDE);
        super.setImageResource(resId);
    }

    private static String getLetter(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty())
        {
            return null;
        }
        return trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase(Locale.getDefault());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        mClip.addCircle(w / 2.0f, h / 2.0f, Math.min(w, h) / 2.0f, Path.Direction.CW);
        mTextPaint.setTextSize(Math.min(w, h) * 0.45f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int save = canvas.save();
        canvas.clipPath(mClip);
        if (mBgColor != 0)
        {
            mBgPaint.setColor(mBgColor);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
                    Math.min(getWidth(), getHeight()) / 2.0f, mBgPaint);
        }
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            super.onDraw(canvas);
        }
        else if (mLetter != null)
        {
            // White on a dark circle and black on a light one.
            double lum = (0.299 * Color.red(mBgColor) + 0.587 * Color.green(mBgColor)
                    + 0.114 * Color.blue(mBgColor)) / 255.0;
            mTextPaint.setColor(lum > 0.6 ? Color.BLACK : Color.WHITE);
            float y = getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            canvas.drawText(mLetter, getWidth() / 2.0f, y, mTextPaint);
        }
        canvas.restoreToCount(save);
    }
}
