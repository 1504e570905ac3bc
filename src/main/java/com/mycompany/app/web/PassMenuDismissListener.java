/*
 * Connects a PopupMenu's dismiss callback to WebViewActivity, so the activity's popup cleanup runs
 * after each close of that menu.
 */
package com.mycompany.app.web;

import android.widget.PopupMenu;

    /**
     * Popup dismiss listener. Closing the popup by any means runs dismissMainPopup.
     */
    class PassMenuDismissListener implements PopupMenu.OnDismissListener {
        public final WebViewActivity activity;

        public PassMenuDismissListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(PopupMenu menu) {
            WebViewActivity activity = this.activity;
            int i = WebViewActivity.appVersion;
            // The call goes to the stored activity, not to the menu passed in.
            activity.dismissMainPopup();
        }
    }
