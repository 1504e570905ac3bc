/*
 * Detaches frameLayout from webCoord when both exist and drops the reference; overlayView is
 * cleared in every case, even when frameLayout was already null.
 */
package com.mycompany.app.web;

class TransLogoReleaseTask implements Runnable {
  public final WebViewActivity activity;
  public TransLogoReleaseTask(WebViewActivity activity){this.activity=activity;}

        @Override
        public final void run() {
            if (activity.frameLayout != null) {
                if (activity.webCoord != null) {
                    activity.webCoord.removeView(activity.frameLayout);
                }
                activity.frameLayout = null;
            }
            activity.overlayView = null;
        }
    }
