/*
 * Closes the allow-popup dialog's loose ends: when the dialog is dismissed, it calls the
 * activity's dismissAllowPopup and then releaseAdNative.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class AllowPopupDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public AllowPopupDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissAllowPopup();
            activity.releaseAdNative();
        }
    }
