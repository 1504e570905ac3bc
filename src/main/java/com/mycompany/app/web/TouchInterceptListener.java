/*
 * Decides whether a touch on the web coordinator goes to swipeLayout's swipe check. It returns
 * false while the scale is changing, when swipeLayout is absent, when the app bar is offset or a
 * dialog is open, or while nestView is scrolling. The last two cases also cancel any swipe in
 * progress.
 */
package com.mycompany.app.web;

import com.mycompany.app.view.MyWebCoord;

class TouchInterceptListener implements MyWebCoord.MyTouchListener {
    public final WebViewActivity activity;

    public TouchInterceptListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouch(int action, float rawX, float rawY) {
        if (activity.scaleChanging) {
            return false;
        }
        if (activity.swipeLayout == null) {
            return false;
        }
        if (activity.botButtonType != 0
                || activity.hasOpenDialog()) {
            activity.swipeLayout.cancelSwipe();
            return false;
        }
        if (activity.nestView != null && activity.nestView.isScrolling()) {
            activity.swipeLayout.cancelSwipe();
            return false;
        }
        return activity.swipeLayout.checkSwipe(action, rawX, rawY);
    }
}
