package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame laid over the screen, such as a guide. startShow plays its fade: the frame fades out and
 * the listener hears onFadeEnd(false), after which the caller takes it away.
 */
public class MyFadeFrame extends FrameLayout
{
    private final MyFadeOut mFade = new MyFadeOut(this);

    public MyFadeFrame(Context context)
    {
        super(context);
    }

    public MyFadeFrame(Context context, AttributeSet attrs)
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
