package com.mycompany.app.view;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps a page frame just below the top bar: as the bar moves away the page follows it up, so no
 * gap opens and the bar never covers the page.
 */
public class MyBehaviorWebTop extends CoordinatorLayout.Behavior<View>
{
    private final View mFrame;
    private final MyBarFrame mBar;

    public MyBehaviorWebTop(Context context, View frame, MyBarFrame bar)
    {
        super();
        mFrame = frame;
        mBar = bar;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        return child == mFrame && dependency == mBar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
    {
        float target = dependency.getVisibility() == View.GONE ? 0.0f
                : Math.max(0.0f, dependency.getBottom() + dependency.getTranslationY());
        if (child.getTranslationY() == target)
        {
            return false;
        }
        child.setTranslationY(target);
        return true;
    }
}
