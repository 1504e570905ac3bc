package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Clearing the reference on any dismissal lets the guard in TransControlListener open the menu
 * again.
 */
class TransControlMenuDismissListener implements PopupMenu.OnDismissListener {
  public final WebViewActivity activity;
  public TransControlMenuDismissListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(PopupMenu menu) {
            activity.dismissTabPopup2();
        }
    }
