/*
 * Forwards a dialog's dismissal to WebViewActivity.dismissQuickEdit, the same method the
 * quick-edit result callbacks call before updating views.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class QuickEditDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public QuickEditDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissQuickEdit();
        }
    }
