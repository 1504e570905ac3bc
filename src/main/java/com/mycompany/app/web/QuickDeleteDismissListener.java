/*
 * Forwards a dialog's dismissal to WebViewActivity.dismissBottomDialog3, so that cleanup runs on
 * any close.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class QuickDeleteDismissListener implements DialogInterface.OnDismissListener {
  /**
   * Fixed in the constructor, one activity per listener.
   */
  public final WebViewActivity activity;
  public QuickDeleteDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissBottomDialog3();
        }
    }
