/*
 * Runs checkAds for the current and page URLs off the UI thread. nestView is read once into a
 * local, so the null check and the call use the same object.
 */
package com.mycompany.app.web;

    class UrlAdCheckThread extends Thread {
        public final WebViewActivity activity;

        public UrlAdCheckThread(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            WebNestView view = this.activity.nestView;
            if (view != null) {
                view.checkAds(this.activity.currentUrl, this.activity.pageUrl, true);
            }
        }
    }
