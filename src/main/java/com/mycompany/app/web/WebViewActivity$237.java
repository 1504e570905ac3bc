package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$237 implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public WebViewActivity$237(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissQuickEdit();
        }
    }
