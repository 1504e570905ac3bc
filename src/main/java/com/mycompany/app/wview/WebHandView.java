/*
 * Shows the one-hand mode button and reuses the TtsListener callback, so a tap calls onAction.
 * initView sets the icon, place and colour. updatePosition can be called again when
 * PrefEditor.handPos changes, and showHand and hideHand fade the button in and out.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The button that turns one-hand mode on and off, at the bottom corner PrefEditor.handPos names
 * (0 right, else left).
 */
public class WebHandView extends WebIconView
{
    private WebTtsView.TtsListener mListener;

    public WebHandView(Context context)
    {
        super(context);
    }

    public void initView()
    {
        setContentDescription(getContext().getString(R.string.quick_hand_mode));
        setIcon(R.drawable.quick_ic_hand);
        updatePosition();
        applyColor();
    }

    public void setHandListener(WebTtsView.TtsListener listener)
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
        return 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        // applyColor and showIcon treat 0 or below as fully opaque and cap anything over 1.
        return PrefEditor.handAlpha;
    }

    public void updatePosition()
    {
        int side = PrefEditor.handPos == 0 ? Gravity.RIGHT : Gravity.LEFT;
        // The button sits 16 dp from the chosen side edge and 160 dp up from the bottom.
        setPlace(Gravity.BOTTOM | side, dp(16), dp(160));
    }

    public void showHand(boolean animate)
    {
        showIcon(animate);
    }

    public void hideHand(boolean animate)
    {
        hideIcon(animate);
    }
}
