/*
 * Dismiss callback holding one activity; each onDismiss calls its dismissDesktopDialog, ignoring
 * the dialog argument.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Routes any dismissal through the activity's desktop-dialog cleanup.
 */
class DeskDialogDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public DeskDialogDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissDesktopDialog();
        }
    }
