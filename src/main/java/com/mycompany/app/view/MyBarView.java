package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebCastView;

/**
 * A bar of menu icons, one per menu action id, spread evenly over its width. Back, forward and
 * the tab list have their own icons (the tab icon shows the tab count); the others show a plain
 * mark. A tap or a long press tells the listener the item's id. Icons take a light or dark colour
 * from the bar colour they are given.
 */
public class MyBarView extends LinearLayout
{
    public interface BarListener
    {
        void onItemClick(View view, int id, boolean longClick);
    }

    public static class BarItem
    {
        public View view;
        public int id;
    }

    static final int ID_BACK = 26;
    static final int ID_FORWARD = 27;
    static final int ID_TABS = 30;
    static final int ID_RELOAD = 35;

    public int[] barItems;
    public int[] iconIds;
    public MyIconView[] iconViews;
    public MyIconView backIcon;
    public MyIconView forwardIcon;
    public MyIconView tabIcon;
    public boolean isLoading;
    public boolean barShown = true;
    // Font of the bar's texts (the tab count); null keeps the default.
    public Typeface style;

    private BarListener mListener;
    // The bar is never laid out wider than this; 0 sets no bound.
    private int mMaxWidth;
    private int mIconColor;
    private boolean mTint = true;

    public MyBarView(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setListener(BarListener listener)
    {
        mListener = listener;
    }

    /**
     * Builds the icons for the given ids. url and path name the page the bar acts on (path is its
     * host, shown as the bar's description); tabIndex and tabCount feed the tab icon; barTheme is
     * the bar colour the icons are coloured for; maxWidth bounds the bar's width. scheme,
     * adsAllowed, themeType and position (1 top, 2 bottom) change nothing on this bar.
     */
    public void setBarItems(Activity activity, int[] items, String url, String path, int scheme,
                            boolean adsAllowed, int tabIndex, int tabCount, int barTheme,
                            int themeType, int maxWidth, int position)
    {
        removeIcons();
        barItems = items;
        int count = items == null ? 0 : items.length;
        iconIds = new int[count];
        iconViews = new MyIconView[count];
        mMaxWidth = maxWidth;
        for (int i = 0; i < count; i++)
        {
            final int id = items[i];
            final MyIconView icon = new MyIconView(getContext());
            icon.setMode(false, true);
            if (id == ID_BACK)
            {
                icon.setImageResource(R.drawable.outline_chevron_left_black_24);
                icon.setContentDescription(getContext().getString(R.string.bar_back));
                backIcon = icon;
            }
            else if (id == ID_FORWARD)
            {
                icon.setImageResource(R.drawable.outline_chevron_left_black_24);
                icon.setRotation(180.0f);
                icon.setContentDescription(getContext().getString(R.string.bar_forward));
                forwardIcon = icon;
            }
            else if (id == ID_TABS)
            {
                tabIcon = icon;
            }
            else
            {
                icon.setImageResource(R.drawable.bar_item_mark);
                icon.setContentDescription(getContext().getString(R.string.bar_item, id));
            }
            icon.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mListener != null)
                    {
                        mListener.onItemClick(v, id, false);
                    }
                }
            });
            icon.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (mListener == null)
                    {
                        return false;
                    }
                    mListener.onItemClick(v, id, true);
                    return true;
                }
            });
            addView(icon, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            iconIds[i] = id;
            iconViews[i] = icon;
        }
        if (tabIcon != null)
        {
            tabIcon.setTabCount(tabIndex, tabCount, barTheme);
        }
        setPageText(path, url);
        applyColor(barTheme);
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mMaxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth)
        {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void removeIcons()
    {
        if (iconViews != null)
        {
            for (MyIconView icon : iconViews)
            {
                if (icon != null)
                {
                    icon.release();
                    removeView(icon);
                }
            }
        }
        iconViews = null;
        iconIds = null;
        backIcon = null;
        forwardIcon = null;
        tabIcon = null;
    }

    private void setPageText(String path, String url)
    {
        setContentDescription(!TextUtils.isEmpty(path) ? path : url);
    }

    private void applyColor(int barTheme)
    {
        mIconColor = MyIconView.getIconColor(barTheme, false);
        float maxAlpha = MyIconView.getMaxAlpha(barTheme);
        int preColor = barTheme == 0 ? 0x1F000000 : 0x33FFFFFF;
        if (iconViews == null)
        {
            return;
        }
        for (MyIconView icon : iconViews)
        {
            if (icon == null)
            {
                continue;
            }
            if (mTint)
            {
                icon.setColorFilter(mIconColor, PorterDuff.Mode.SRC_IN);
            }
            else
            {
                icon.clearColorFilter();
            }
            icon.setMaxAlpha(maxAlpha);
            icon.setBgPreColor(preColor);
            icon.setActivated(isLoading && icon == findIcon(ID_RELOAD));
        }
        if (tabIcon != null)
        {
            tabIcon.setCountTypeface(style);
            tabIcon.refresh();
        }
    }

    private MyIconView findIcon(int id)
    {
        if (iconIds == null || iconViews == null)
        {
            return null;
        }
        for (int i = 0; i < iconIds.length && i < iconViews.length; i++)
        {
            if (iconIds[i] == id)
            {
                return iconViews[i];
            }
        }
        return null;
    }

    /**
     * Redraws every icon with its current state.
     */
    public void refreshBar()
    {
        if (iconViews == null)
        {
            return;
        }
        for (MyIconView icon : iconViews)
        {
            if (icon != null)
            {
                icon.refresh();
            }
        }
    }

    /**
     * While loading, the reload item is marked (its tap then stops the load).
     */
    public void setLoading(boolean loading, int barTheme)
    {
        isLoading = loading;
        applyColor(barTheme);
    }

    public void setColors(int offset, int barColor)
    {
        setBackgroundColor(barColor);
        applyColor(barColor != 0 ? barColor : offset);
    }

    /**
     * Without tint the icons keep the colours of their images.
     */
    public void setTint(boolean enabled, int offset)
    {
        mTint = enabled;
        applyColor(offset);
    }

    /**
     * Hidden icons keep their places, so the bar keeps its height.
     */
    public void setBarHidden(boolean hidden, int offset)
    {
        barShown = !hidden;
        if (iconViews != null)
        {
            for (MyIconView icon : iconViews)
            {
                if (icon != null)
                {
                    icon.setVisibility(hidden ? INVISIBLE : VISIBLE);
                }
            }
        }
        applyColor(offset);
    }

    public void updateTheme(Activity activity, boolean adsAllowed, int offset, int themeType)
    {
        applyColor(offset);
    }

    /**
     * Takes in the page the bar acts on and the tab count; bottomInset pads the bar above the
     * system navigation bar.
     */
    public void setPageInfo(Activity activity, String url, String path, int scheme, boolean adsAllowed,
                            int tabIndex, int tabCount, int offset, int bottomInset)
    {
        setPageText(path, url);
        if (tabIcon != null)
        {
            tabIcon.setTabCount(tabIndex, tabCount, offset);
        }
        if (getPaddingBottom() != bottomInset)
        {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomInset);
        }
        applyColor(offset);
    }

    /**
     * Takes the bar height from PrefPdf.barHeight.
     */
    public void updateBarSize()
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && PrefPdf.barHeight > 0 && params.height != PrefPdf.barHeight)
        {
            params.height = PrefPdf.barHeight;
            requestLayout();
        }
    }

    public WebCastView getCastView()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof WebCastView)
            {
                return (WebCastView) child;
            }
        }
        return null;
    }

    public void release()
    {
        mListener = null;
        removeIcons();
        removeAllViews();
        barItems = null;
    }
}
