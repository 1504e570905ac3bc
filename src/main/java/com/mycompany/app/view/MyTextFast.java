package com.mycompany.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label for text that changes often, such as a title or a match count. Setting the
 * text it already shows does nothing, so no layout or redraw is asked for.
 */
public class MyTextFast extends TextView
{
    public MyTextFast(Context context)
    {
        super(context);
        init();
    }

    public MyTextFast(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // getText() is null only while the super constructor runs.
        CharSequence current = getText();
        if (current != null && TextUtils.equals(current, text))
        {
            return;
        }
        super.setText(text, type);
    }
}
