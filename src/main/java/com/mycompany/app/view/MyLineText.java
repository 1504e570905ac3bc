package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A dialog action text with a thin divider line along its top edge.
 */
public class MyLineText extends TextView
{
    // Grey at half alpha shows on light and dark dialogs alike.
    static final int LINE_COLOR = 0x80808080;

    private final Paint mLinePaint = new Paint();

    public MyLineText(Context context)
    {
        super(context);
        init();
    }

    public MyLineText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, mLinePaint);
    }
}
