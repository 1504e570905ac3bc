/*
 * Dismiss listener that hands every close of its dialog, whichever way it happens, to the
 * activity's dismissBlockImage.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class BlockImageDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public BlockImageDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissBlockImage();
        }
    }
