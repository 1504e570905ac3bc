package com.mycompany.app.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.mediarouter.app.MediaRouteButton;

import com.mycompany.app.wview.WebCastView;

/**
 * The frame of a list screen or list dialog. While a Cast session plays, the browser hands it the
 * cast controls, which sit at its bottom until clearCast.
 */
public class MainListView extends FrameLayout
{
    /**
     * What the list shows: mListType names the list (18 history, 27 translation exceptions …),
     * mTitleId its title, and mIsSetting that it was opened from a settings screen.
     */
    public static class ListViewConfig
    {
        public int mListType;
        public boolean mIsSetting;
        public int mTitleId;
    }

    public final ListViewConfig mConfig;
    public WebCastView mCastView;
    public MediaRouteButton mRouteButton;
    public View mCastBar;

    public MainListView(Context context, ListViewConfig config)
    {
        super(context);
        mConfig = config;
    }

    public void setCastViews(WebCastView castView, MediaRouteButton routeButton, View castBar)
    {
        clearCast();
        mCastView = castView;
        mRouteButton = routeButton;
        mCastBar = castBar;
        attach(castBar, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        attach(castView, Gravity.BOTTOM | Gravity.END, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        attach(routeButton, Gravity.TOP | Gravity.END, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void clearCast()
    {
        detach(mCastView);
        detach(mRouteButton);
        detach(mCastBar);
        mCastView = null;
        mRouteButton = null;
        mCastBar = null;
    }

    // A view already placed elsewhere is moved here.
    private void attach(View view, int gravity, int width, int height)
    {
        if (view == null) {
            return;
        }
        detach(view);
        addView(view, new LayoutParams(width, height, gravity));
    }

    private static void detach(View view)
    {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
