package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Moves the top bar up and away as the app bar collapses while the page scrolls, and back as it
 * expands. A fixed bar stays in place.
 */
public class MyBehaviorTop extends CoordinatorLayout.Behavior<View>
{
    public boolean isFixed;

    public MyBehaviorTop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
    {
        if (parent instanceof MyWebCoord)
        {
            MyWebCoord coord = (MyWebCoord) parent;
            coord.topBar = child;
            coord.topBehavior = this;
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
        float target = isFixed ? 0.0f : Math.max(dependency.getTop(), -child.getHeight());
        if (child.getTranslationY() == target)
        {
            return false;
        }
        child.setTranslationY(target);
        return true;
    }
}
