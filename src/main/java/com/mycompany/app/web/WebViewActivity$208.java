package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Routes any dismissal through the activity's desktop-dialog cleanup.
 */
class WebViewActivity$208 implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public WebViewActivity$208(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissDesktopDialog();
        }
    }
