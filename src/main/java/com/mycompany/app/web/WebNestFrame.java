package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZtwo;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab. Its children are the pages of the tab (WebNestView), in the order they were opened; the
 * page at currentIndex is the one shown. The frame itself moves during the browser's tab
 * gestures: it is drawn shifted by its tab offsets (drawX, drawY), and the animations that end a
 * gesture report their action to the anim listener.
 */
public class WebNestFrame extends FrameLayout
{
    public int currentIndex;
    public float drawX;
    public float drawY;
    public boolean isShortcut;
    public boolean isExternal;
    public boolean isActive = true;
    public boolean addPage;
    public WebTabAdapter.WebTabItem backItem;
    public WebNestView.WebAnimListener animListener;
    public ValueAnimator tabAnimator;

    // Loading animation of a tab opened behind this one; FrameAnimUpdateListener drives loadValue.
    public ValueAnimator loadAnimator;
    public Paint loadPaint;
    public int loadDistance;
    public int loadValue;

    // Fade shown over the frame when it replaces another.
    public boolean fadeNeed;
    public boolean isFading;
    public View fadeView;

    // Reading guide lines every gridHeight pixels, from PrefZtwo.gridHeight.
    public int gridHeight;
    public Paint gridPaint;

    public WebNestFrame(Context context)
    {
        super(context);
        initFrame();
    }

    public WebNestFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initFrame();
    }

    private void initFrame()
    {
        setWillNotDraw(false);
        gridHeight = PrefZtwo.gridHeight;
    }

    //--------------------------------------------------------------------------------------------
    // Pages

    public int getPageIndex()
    {
        return currentIndex;
    }

    public void setPageIndex(int index)
    {
        currentIndex = index;
    }

    public WebNestView getPageView(int index)
    {
        if (index < 0 || index >= getChildCount())
        {
            return null;
        }
        View child = getChildAt(index);
        return child instanceof WebNestView ? (WebNestView) child : null;
    }

    // The page shown now.
    public WebNestView getWebView()
    {
        WebNestView view = getPageView(currentIndex);
        if (view != null)
        {
            return view;
        }
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            view = getPageView(i);
            if (view != null)
            {
                return view;
            }
        }
        return null;
    }

    // Shows the current page and hides and pauses every other one.
    public void updatePages()
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            WebNestView view = getPageView(i);
            if (view == null)
            {
                continue;
            }
            if (i == currentIndex)
            {
                view.setVisibility(View.VISIBLE);
            }
            else if (view.getVisibility() != View.GONE)
            {
                view.setVisibility(View.GONE);
                view.onPause();
            }
        }
    }

    public boolean canBack()
    {
        return currentIndex > 0 && getPageView(currentIndex - 1) != null;
    }

    public boolean canForward()
    {
        return getPageView(currentIndex + 1) != null;
    }

    // Back and forward over the pages of the frame and the history of the page shown.
    public boolean canGoBack()
    {
        WebNestView view = getWebView();
        return canBack() || (view != null && view.canGoBack());
    }

    public boolean canGoForward()
    {
        WebNestView view = getWebView();
        return canForward() || (view != null && view.canGoForward());
    }

    public List<View> getPageList()
    {
        List<View> list = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            if (getChildAt(i) instanceof WebNestView)
            {
                list.add(getChildAt(i));
            }
        }
        return list;
    }

    // The URLs of the pages, one a line, as the tab table keeps them (DbBookTab.getUrlList).
    public static String getPageData(List<View> list)
    {
        if (list == null || list.isEmpty())
        {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (View view : list)
        {
            if (!(view instanceof WebNestView))
            {
                continue;
            }
            String url = ((WebNestView) view).getWebUrl();
            if (TextUtils.isEmpty(url))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append('\n');
            }
            builder.append(url);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * Puts back the pages of a restored tab: the last URL is the page shown (the view already in
     * the frame), each earlier one becomes a page queued before it, loaded when it is opened.
     */
    public void setPageList(List<String> urls)
    {
        if (urls == null || urls.size() < 2)
        {
            return;
        }
        int index = 0;
        for (int i = 0; i < urls.size() - 1; i++)
        {
            String url = urls.get(i);
            if (TextUtils.isEmpty(url))
            {
                continue;
            }
            WebNestView page = new WebNestView(getContext());
            page.setBlankPage(url);
            page.setAddPage(addPage);
            page.setVisibility(View.GONE);
            addView(page, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            index++;
        }
        currentIndex += index;
    }

    public void setAddPage(boolean add)
    {
        addPage = add;
        for (View view : getPageList())
        {
            ((WebNestView) view).setAddPage(add);
        }
    }

    // Puts every page back in place after a page swipe that did not finish.
    public void resetSwipe()
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            WebNestView view = getPageView(i);
            if (view == null)
            {
                continue;
            }
            view.setPageX(0f);
            view.scrollFactor = 0f;
        }
        updatePages();
    }

    //--------------------------------------------------------------------------------------------
    // Tab gestures

    public void setAnimListener(WebNestView.WebAnimListener listener)
    {
        animListener = listener;
    }

    public float getTabX()
    {
        return drawX;
    }

    public void setTabX(float x)
    {
        drawX = x;
        invalidate();
    }

    public float getTabY()
    {
        return drawY;
    }

    public void setTabY(float y)
    {
        drawY = y;
        invalidate();
    }

    public boolean isMoving()
    {
        return tabAnimator != null;
    }

    // Slides the frame back to its place (a tab brought in, or a move given up).
    public boolean moveTab(int action, boolean flag)
    {
        return animateTab(drawX, 0f, drawY, drawY, action, flag);
    }

    // Slides the frame out to the left (next) or the right, to show the neighbouring tab.
    public boolean startMove(int action, boolean next)
    {
        float width = getWidth();
        return animateTab(drawX, next ? -width : width, drawY, drawY, action, next);
    }

    // Puts the frame back at the top after a close gesture that did not go far enough.
    public boolean startClose(int action)
    {
        return animateTab(drawX, drawX, drawY, 0f, action, false);
    }

    // Ends a close gesture that went far enough: the frame leaves downwards.
    public boolean endTabMove(int action)
    {
        return animateTab(drawX, drawX, drawY, getHeight(), action, true);
    }

    private boolean animateTab(final float fromX, final float toX, final float fromY, final float toY,
                               final int action, final boolean flag)
    {
        if (tabAnimator != null || (getWidth() == 0 && getHeight() == 0))
        {
            return false;
        }
        tabAnimator = ValueAnimator.ofFloat(0f, 1f);
        tabAnimator.setDuration(250L);
        tabAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (Float) animation.getAnimatedValue();
                drawX = fromX + (toX - fromX) * value;
                drawY = fromY + (toY - fromY) * value;
                invalidate();
            }
        });
        tabAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // A cancelled animation (resetView, destroy) was already dropped and reports nothing.
                if (animation != tabAnimator)
                {
                    return;
                }
                tabAnimator = null;
                drawX = toX;
                drawY = toY;
                invalidate();
                if (animListener != null)
                {
                    animListener.onAnimUpdate(action, flag);
                }
            }
        });
        tabAnimator.start();
        return true;
    }

    // An inactive frame is shown under the one being moved and takes no touches.
    public void setActive(boolean active)
    {
        isActive = active;
    }

    // The shown tab's frame: active, and its page resumed, which loads a page only queued so far.
    public void setActiveTab(boolean active)
    {
        setActive(active);
        WebNestView webView = getWebView();
        if (active && webView != null)
        {
            webView.onResume();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return !isActive || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return !isActive || super.onTouchEvent(event);
    }

    // Back in place and shown, as a closed tab that is restored.
    public void resetView()
    {
        ValueAnimator animator = tabAnimator;
        tabAnimator = null;
        if (animator != null)
        {
            animator.cancel();
        }
        drawX = 0f;
        drawY = 0f;
        setTranslationY(0f);
        setAlpha(1f);
        resetSwipe();
    }

    //--------------------------------------------------------------------------------------------
    // Tab state

    public void setBackItem(WebTabAdapter.WebTabItem item)
    {
        backItem = item;
    }

    public WebTabAdapter.WebTabItem getBackItem()
    {
        return backItem;
    }

    // The shortcut (quick-access) page is the tab's page.
    public void setShortcut(boolean shortcut)
    {
        isShortcut = shortcut;
        setDarkMode(shortcut);
    }

    // The tab was opened for another app.
    public void setExternal(boolean external)
    {
        isExternal = external;
    }

    // Colours behind the pages, for the night mode of the app.
    public void setDarkMode(boolean shortcut)
    {
        int color;
        if (MainApp.darkMode)
        {
            color = shortcut ? 0xFF121212 : 0xFF212121;
        }
        else
        {
            color = Color.WHITE;
        }
        setBackgroundColor(color);
        if (fadeView != null)
        {
            fadeView.setBackgroundColor(color);
        }
    }

    // The layout params are made for the browser's coordinator layout.
    public boolean needsParams()
    {
        return !(getLayoutParams() instanceof CoordinatorLayout.LayoutParams);
    }

    // The frame's margins or place changed: the pages lay out again.
    public void refreshLayout()
    {
        for (View view : getPageList())
        {
            WebNestView page = (WebNestView) view;
            page.requestLayout();
            if (page.sslView != null)
            {
                page.sslView.updateLayout();
            }
        }
        invalidate();
    }

    public void resetGrid()
    {
        gridHeight = PrefZtwo.gridHeight;
        invalidate();
    }

    //--------------------------------------------------------------------------------------------
    // Fade and loading animations

    public void setFadeNeed(boolean need)
    {
        fadeNeed = need;
    }

    /**
     * Fades the frame in from its background colour. A fade already running only takes the
     * current colours. At the end the anim listener hears action 1.
     */
    public void setFadeAnim(boolean shortcut)
    {
        if (isFading && fadeView != null)
        {
            setDarkMode(shortcut);
            return;
        }
        if (!fadeNeed)
        {
            return;
        }
        fadeNeed = false;
        isFading = true;
        fadeView = new View(getContext());
        addView(fadeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setDarkMode(shortcut);
        fadeView.animate().alpha(0f).setDuration(300L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                View view = fadeView;
                fadeView = null;
                isFading = false;
                if (view != null)
                {
                    view.animate().setListener(null);
                    removeView(view);
                }
                if (animListener != null)
                {
                    animListener.onAnimUpdate(1, false);
                }
            }
        });
    }

    // Stops the loading animation.
    public void resetLoad()
    {
        ValueAnimator animator = loadAnimator;
        loadAnimator = null;
        if (animator != null)
        {
            animator.cancel();
        }
        loadValue = 0;
        invalidate();
    }

    // Draws the frame as a still picture: no animation or swipe effect.
    public void beforeDraw()
    {
        resetLoad();
        for (View view : getPageList())
        {
            ((WebNestView) view).scrollFactor = 0f;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        boolean moved = drawX != 0f || drawY != 0f;
        if (moved)
        {
            canvas.save();
            canvas.translate(drawX, drawY);
        }
        super.dispatchDraw(canvas);
        if (gridHeight > 0)
        {
            if (gridPaint == null)
            {
                gridPaint = new Paint();
                gridPaint.setColor(0x403F51B5);
                gridPaint.setStrokeWidth(2f);
            }
            for (int y = gridHeight; y < getHeight(); y += gridHeight)
            {
                canvas.drawLine(0, y, getWidth(), y, gridPaint);
            }
        }
        if (loadAnimator != null && loadPaint != null && loadDistance > 0)
        {
            // A band at the right edge grows to half the distance and shrinks back.
            int half = loadDistance / 2;
            int size = loadValue <= half ? loadValue : loadDistance - loadValue;
            if (loadPaint.getColor() == Color.BLACK)
            {
                loadPaint.setColor(0x803F51B5);
            }
            canvas.drawRect(getWidth() - size, 0, getWidth(), getHeight(), loadPaint);
        }
        if (moved)
        {
            canvas.restore();
        }
    }

    //--------------------------------------------------------------------------------------------
    // Teardown

    /**
     * Frees every page of the frame. Returns true when current was one of them, so the caller
     * drops its reference.
     */
    public boolean destroy(WebNestView current)
    {
        boolean found = false;
        resetLoad();
        animListener = null;
        ValueAnimator animator = tabAnimator;
        tabAnimator = null;
        if (animator != null)
        {
            animator.cancel();
        }
        backItem = null;
        for (View view : getPageList())
        {
            if (view == current)
            {
                found = true;
            }
            removeView(view);
            ((WebNestView) view).destroy();
        }
        return found;
    }
}
