/*
 * Shows the news button at the bottom start, passes taps to a TtsListener, and takes its colour
 * and alpha from PrefEditor's news settings. setLoad keeps isLoading in step with the spinning
 * ring, so the owner can read whether news is still loading.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The news button: a tap asks the listener for the news topics, its ring turns while news loads.
 */
public class WebNewsView extends WebIconView
{
    public boolean isLoading;

    private WebTtsView.TtsListener mListener;

    public WebNewsView(Context context)
    {
        this(context, null);
    }

    public WebNewsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Setup runs in both constructors, so a button built from XML is ready without another
        // call; initView can run again to reapply the settings.
        initView();
    }

    public void initView()
    {
        setContentDescription(getContext().getString(R.string.news_title));
        setIcon(R.drawable.quick_ic_news);
        setPlace(Gravity.BOTTOM | Gravity.START, dp(16), dp(96));
        updateColor();
    }

    public void setNewsListener(WebTtsView.TtsListener listener)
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
        // A colour of 0 falls back to white.
        return PrefEditor.newsColor != 0 ? PrefEditor.newsColor : 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.newsAlpha;
    }

    public void updateColor()
    {
        applyColor();
    }

    public void setLoad(boolean loading)
    {
        isLoading = loading;
        // Turning loading off stops the animator and hides the ring.
        setProgress(loading);
    }
}
