/*
 * Takes the login view off brightView when that container exists and clears passView. When
 * passView is already null it does nothing.
 */
package com.mycompany.app.web;

import android.view.ViewGroup;

import com.mycompany.app.wview.WebPassView;

    class PassViewRemoveTask implements Runnable {
        public final WebViewActivity activity;

        public PassViewRemoveTask(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            WebPassView passView = this.activity.passView;
            if (passView != null) {
                ViewGroup brightView = this.activity.brightView;
                if (brightView != null) {
                    brightView.removeView(passView);
                }
                this.activity.passView = null;
            }
        }
    }
