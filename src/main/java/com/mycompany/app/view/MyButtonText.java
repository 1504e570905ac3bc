/*
 * Sets the whole view's alpha from its drawable state each time that state changes, such as on
 * press, release or enable.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that dims while it is pressed or disabled.
 */
public class MyButtonText extends TextView
{
    public MyButtonText(Context context)
    {
        super(context);
        setClickable(true);
    }

    public MyButtonText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Disabled is checked first, so a disabled button stays at 0.4 even while pressed.
        if (!isEnabled())
        {
            setAlpha(0.4f);
        }
        else if (isPressed())
        {
            setAlpha(0.7f);
        }
        else
        {
            setAlpha(1.0f);
        }
    }
}
