package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A full screen layout, such as the splash, that leaves with a fade. startShow fades it out and
 * the listener hears onFadeEnd(false), after which the caller takes it away.
 */
public class MyFadeRelative extends RelativeLayout
{
    private final MyFadeOut mFade = new MyFadeOut(this);

    public MyFadeRelative(Context context)
    {
        super(context);
    }

    public MyFadeRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setListener(MyFadeListener listener)
    {
        mFade.setListener(listener);
    }

    /**
     * A second call while the fade runs does nothing.
     */
    public void startShow()
    {
        mFade.startShow();
    }

    public void release()
    {
        mFade.release();
    }
}
