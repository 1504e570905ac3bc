/*
 * Draws the text-zoom button with the configured zoom percent written under its icon, and passes
 * taps to a listener. That listener is of the TtsListener type, and its single onAction callback
 * is reused here. refreshZoom re-reads PrefZtri.textZoom and redraws. updateColor picks dark or
 * white text from the background's brightness, and onDraw scales that text to the icon's bounds.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;

/**
 * The button that switches the page text between its size and the one set for zooming, with that
 * size under it.
 */
public class WebZoomView extends WebIconView
{
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WebTtsView.TtsListener mListener;
    private String mZoomText;

    public WebZoomView(Context context)
    {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void initView()
    {
        setContentDescription(getContext().getString(R.string.quick_text_zoom));
        setIcon(R.drawable.quick_ic_zoom);
        setPlace(Gravity.CENTER_VERTICAL | Gravity.END, dp(8), dp(8));
        updateColor();
        refreshZoom();
    }

    public void setZoomListener(WebTtsView.TtsListener listener)
    {
        mListener = listener;
    }

    @Override
    void onIconClick()
    {
        if (mListener != null)
        {
            mListener.onAction();
        }
    }

    @Override
    int getBackColor()
    {
        return PrefEditor.zoomColor != 0 ? PrefEditor.zoomColor : 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.zoomAlpha;
    }

    public void updateColor()
    {
        applyColor();
        int color = getBackColor();
        // Weighted brightness of the RGB bytes, compared against 160. White 0xFFFFFFFF gives 255
        // and takes the dark text 0xFF202124. Pure blue 0xFF0000FF gives 0.114 × 255 ≈ 29 and
        // takes white text.
        boolean light = (0.299 * ((color >> 16) & 0xFF) + 0.587 * ((color >> 8) & 0xFF)
                + 0.114 * (color & 0xFF)) > 160;
        mTextPaint.setColor(light ? 0xFF202124 : 0xFFFFFFFF);
    }

    // The zoom size set in the dialog is shown on the button.
    public void refreshZoom()
    {
        mZoomText = PrefZtri.textZoom + "%";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn until the icon's rectangle has a size, so early draws before layout
        // skip the label.
        if (mZoomText != null && !mIconRect.isEmpty())
        {
            // Text is 20% of the icon's height with its baseline 8% above the icon's bottom.
            // Example: a 100 px icon gives 20 px text drawn 8 px above its lower edge.
            mTextPaint.setTextSize(mIconRect.height() * 0.2f);
            canvas.drawText(mZoomText, mIconRect.centerX(), mIconRect.bottom - mIconRect.height() * 0.08f, mTextPaint);
        }
    }

    public void showZoom(boolean animate)
    {
        showIcon(animate);
    }

    public void hideZoom(boolean animate)
    {
        hideIcon(animate);
    }
}
