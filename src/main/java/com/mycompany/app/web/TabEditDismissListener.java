/*
 * Ensures that closing the tab-edit dialog in any way, including back or an outside tap, runs the
 * same activity cleanup.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

/**
 * Routes any dismissal through the activity's tab-edit cleanup.
 */
class TabEditDismissListener implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public TabEditDismissListener(WebViewActivity activity){this.activity=activity;}

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The apply path calls this same cleanup.
                    activity.dismissTabEditDialog();
                }
            }
