/*
 * Shows the saved-password key button centred vertically at the end edge and passes taps to a
 * TtsListener. initView must be called after the constructor to set the icon, place and colour.
 * The background colour is fixed, while the alpha follows PrefEditor.passAlpha.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The key button shown on a page with saved passwords; a tap asks the listener to offer them.
 */
public class WebPassView extends WebIconView
{
    private WebTtsView.TtsListener mListener;

    public WebPassView(Context context)
    {
        super(context);
    }

    public void initView()
    {
        setContentDescription(getContext().getString(R.string.quick_pass_saved));
        setIcon(R.drawable.outline_vpn_key_black_24);
        // The button is placed 8 dp from the end edge.
        setPlace(Gravity.CENTER_VERTICAL | Gravity.END, dp(8), dp(8));
        applyColor();
    }

    public void setPassListener(WebTtsView.TtsListener listener)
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
        return 0xFFFFF8E1;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.passAlpha;
    }
}
