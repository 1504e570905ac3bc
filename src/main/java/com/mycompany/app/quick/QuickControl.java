/*
 * An overlay holding a vertical column of two round image buttons, pinned to the bottom-end
 * corner. Add calls onAddClick(1, null) on the active QuickView's listener, and the other button
 * calls onMoreClick with the clicked view. The column starts hidden and shows only after
 * setQuickMode(true). setColor restyles both buttons and reapplies the visibility stored in
 * mQuickMode. release detaches the click listeners and releases both buttons.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.web.WebNestView;

/**
 * The buttons laid over the quick-access page (add an entry, the page's menu). They show only
 * while the quick-access page does and act on the page on screen.
 */
public class QuickControl extends FrameLayout
{
    private LinearLayout mButtonFrame;
    private MyButtonImage mAddButton;
    private MyButtonImage mMoreButton;
    /**
     * Holds the last setQuickMode value, so setColor can restore the right visibility after
     * restyling.
     */
    private boolean mQuickMode;

    public QuickControl(Context context)
    {
        this(context, null);
    }

    public QuickControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mButtonFrame = new LinearLayout(context);
        mButtonFrame.setOrientation(LinearLayout.VERTICAL);
        int size = QuickAdapter.dp(context, 48);
        int margin = QuickAdapter.dp(context, 16);
        mAddButton = newButton(context, R.string.add);
        mMoreButton = newButton(context, R.string.setting);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // With a 16dp margin this leaves an 8dp gap between the two 48dp buttons.
        params.bottomMargin = margin / 2;
        mButtonFrame.addView(mAddButton, params);
        mButtonFrame.addView(mMoreButton, new LinearLayout.LayoutParams(size, size));
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END);
        // The bottom margin is four times the others (64dp against 16dp), so the column sits
        // higher above the bottom edge.
        frameParams.setMargins(margin, margin, margin, margin * 4);
        addView(mButtonFrame, frameParams);
        mAddButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is looked up on each click rather than kept, so the click reaches
                // whichever QuickView is active at that moment; with no active view or no
                // listener, the click does nothing.
                WebNestView.WebQuickListener listener = getPageListener();
                if (listener != null)
                {
                    listener.onAddClick(1, null);
                }
            }
        });
        mMoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebNestView.WebQuickListener listener = getPageListener();
                if (listener != null)
                {
                    listener.onMoreClick(v);
                }
            }
        });
        setColor(MainApp.darkMode);
        mButtonFrame.setVisibility(View.GONE);
    }

    private static MyButtonImage newButton(Context context, int descRes)
    {
        MyButtonImage button = new MyButtonImage(context);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setContentDescription(context.getString(descRes));
        return button;
    }

    private static WebNestView.WebQuickListener getPageListener()
    {
        QuickView view = QuickView.getActive();
        // Returns null when no QuickView is active.
        return view != null ? view.getListener() : null;
    }

    // The buttons show on the quick-access page only.
    public void setQuickMode(boolean quickMode)
    {
        mQuickMode = quickMode;
        mButtonFrame.setVisibility(quickMode ? View.VISIBLE : View.GONE);
    }

    public void setColor(boolean dark)
    {
        // A 24dp radius on a 48dp button makes it round.
        int radius = QuickAdapter.dp(getContext(), 24);
        for (MyButtonImage button : new MyButtonImage[]{mAddButton, mMoreButton})
        {
            // The background and outline colors switch between a dark and a light set.
            button.setBgColor(dark ? 0xFF303134 : 0xFFFFFFFF, dark ? 0xFF5F6368 : 0xFFDADCE0);
            button.setBgNorRadius(radius);
            button.setOutlineColor(dark ? 0xFF5F6368 : 0xFFDADCE0, QuickAdapter.dp(getContext(), 1));
        }
        mAddButton.setImageResource(dark ? R.drawable.outline_add_dark_24 : R.drawable.outline_add_black_24);
        mMoreButton.setImageResource(dark ? R.drawable.quick_more_dark : R.drawable.quick_more_black);
        // Restyling keeps the current mode, so a theme change does not show the buttons outside
        // the quick-access page.
        mButtonFrame.setVisibility(mQuickMode ? View.VISIBLE : View.GONE);
    }

    public void release()
    {
        // Clearing the listeners first means no click can reach a page after release.
        mAddButton.setOnClickListener(null);
        mMoreButton.setOnClickListener(null);
        mAddButton.release();
        mMoreButton.release();
    }
}
