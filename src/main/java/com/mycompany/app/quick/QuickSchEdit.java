package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The quick-access entries opened for editing from the quick search: a quick-access page in edit
 * mode, where a tap edits an entry, its badge deletes it and a long press drags it.
 */
public class QuickSchEdit extends FrameLayout
{
    public QuickView quickView;
    // Set by the owner once back was taken by the page; later presses are its own.
    public boolean backHandled;

    public QuickSchEdit(Context context)
    {
        this(context, null);
    }

    public QuickSchEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        quickView = new QuickView(context);
        quickView.adapter.isEditMode = true;
        addView(quickView, new FrameLayout.LayoutParams(-1, -1));
    }
}
