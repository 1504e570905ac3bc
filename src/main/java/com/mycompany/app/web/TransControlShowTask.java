/*
 * Refreshes transControl with displayMode, isAutoHide and pageTitle, then calls showControl(true);
 * a posted run that finds transControl already gone does nothing.
 */
package com.mycompany.app.web;

class TransControlShowTask implements Runnable {
  public final WebViewActivity activity;
  public TransControlShowTask(WebViewActivity activity){this.activity=activity;}

        @Override
        public void run() {
            if (activity.transControl == null) return;
            if (activity.transControl != null) {
                activity.transControl.updateState(activity.displayMode,
                        activity.isAutoHide, activity.pageTitle);
            }
            activity.transControl.showControl(true);
        }
    }
