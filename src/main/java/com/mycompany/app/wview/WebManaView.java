/*
 * Puts a page-down button at the bottom end and scrolls the largest WebView shown in the window. A
 * tap scrolls down 90% of the page height. A swipe that ends with more upward travel than sideways
 * scrolls back by the same distance. setShown records the wanted state in mShown and fades only
 * when that or the real visibility differs.
 */
package com.mycompany.app.wview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

/**
 * The page-down button shown on comic pages: a tap scrolls the page one screen on, a swipe up one
 * screen back.
 */
public class WebManaView extends WebIconView
{
    private boolean mShown;

    public WebManaView(Context context)
    {
        super(context);
        setContentDescription(context.getString(R.string.quick_next_page));
        setIcon(R.drawable.outline_keyboard_arrow_down_black_24);
        setPlace(Gravity.BOTTOM | Gravity.END, dp(16), dp(96));
        applyColor();
    }

    @Override
    int getBackColor()
    {
        return 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.buttonAlpha;
    }

    @Override
    void onIconClick()
    {
        scrollPage(1);
    }

    @Override
    boolean onIconMove(float dx, float dy, boolean up)
    {
        // dy is negative upward, so for example dx 10, dy -80 scrolls back, while dx 90, dy -80
        // does nothing.
        if (up && -dy > Math.abs(dx))
        {
            scrollPage(-1);
        }
        return true;
    }

    private void scrollPage(int direction)
    {
        WebView page = findPage(getRootView());
        if (page == null)
        {
            return;
        }
        // A little of the last screen stays in view.
        int distance = Math.round(page.getHeight() * 0.9f) * direction;
        page.scrollBy(0, distance);
    }

    public void show()
    {
        setShown(true);
    }

    public void setShown(boolean shown)
    {
        // A call is skipped only when both the recorded state and the real visibility already
        // match.
        if (mShown == shown && (getVisibility() == View.VISIBLE) == shown)
        {
            return;
        }
        mShown = shown;
        if (shown)
        {
            showIcon(true);
        }
        else
        {
            hideIcon(true);
        }
    }
}
