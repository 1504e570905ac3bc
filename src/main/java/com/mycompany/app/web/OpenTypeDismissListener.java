/*
 * Sends the open-type dialog's dismissal to the activity's dismissOpenType.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Routes any dismissal through the activity's open-type cleanup.
 */
class OpenTypeDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public OpenTypeDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on cancel by back too, since Android reports a cancel as a dismiss.
            activity.dismissOpenType();
        }
    }
