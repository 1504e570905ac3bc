package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Moves the bottom bar down and away as the app bar collapses while the page scrolls, in step with
 * it (half collapsed, half hidden), and back as it expands. A fixed bar stays in place.
 */
public class MyBehaviorBot extends CoordinatorLayout.Behavior<View>
{
    public boolean isFixed;

    public MyBehaviorBot(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
    {
        if (parent instanceof MyWebCoord)
        {
            MyWebCoord coord = (MyWebCoord) parent;
            coord.bottomBar = child;
            coord.bottomBehavior = this;
        }
        return false;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
    {
        float target = 0.0f;
        int range = dependency.getHeight();
        if (!isFixed && range > 0)
        {
            float part = Math.min(1.0f, -dependency.getTop() / (float) range);
            target = part * child.getHeight();
        }
        if (child.getTranslationY() == target)
        {
            return false;
        }
        child.setTranslationY(target);
        return true;
    }
}
