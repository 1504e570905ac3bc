package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The stop button shown while the page is read aloud. Its ring turns while speech is starting
 * or stopping; a tap asks the listener to stop.
 */
public class WebTtsView extends WebIconView
{
    public interface TtsListener
    {
        void onAction();
    }

    private TtsListener mListener;
    private boolean mStopping;

    public WebTtsView(Context context)
    {
        super(context);
    }

    public void initView()
    {
        setContentDescription(getContext().getString(R.string.quick_tts_stop));
        setIcon(R.drawable.quick_ic_stop);
        setPlace(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dp(16), dp(96));
        updateColor();
    }

    public void setTtsListener(TtsListener listener)
    {
        mListener = listener;
    }

    @Override
    void onIconClick()
    {
        if (mListener != null && !mStopping)
        {
            mListener.onAction();
        }
    }

    @Override
    int getBackColor()
    {
        return PrefEditor.ttsColor != 0 ? PrefEditor.ttsColor : 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.ttsAlpha;
    }

    public void updateColor()
    {
        applyColor();
    }

    /**
     * Shows the button; starting means speech was asked for and has not begun yet.
     */
    public void show(boolean starting)
    {
        mStopping = false;
        setProgress(starting);
        showIcon(true);
    }

    // The speech is being stopped: the ring turns until the button is hidden.
    public void showStop()
    {
        mStopping = true;
        setProgress(true);
    }

    public void hide()
    {
        mStopping = false;
        setProgress(false);
        hideIcon(true);
    }
}
