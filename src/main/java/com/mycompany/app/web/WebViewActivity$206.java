package com.mycompany.app.web;

import android.widget.PopupMenu;

/**
 * Clearing the reference on any dismissal lets the guard in WebViewActivity$202 open the menu
 * again.
 */
class WebViewActivity$206 implements PopupMenu.OnDismissListener {
  public final WebViewActivity activity;
  public WebViewActivity$206(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(PopupMenu menu) {
            activity.dismissTabPopup2();
        }
    }
