package com.mycompany.app.web;

import android.content.DialogInterface;

class WebViewActivity$227 implements DialogInterface.OnDismissListener {
  public final WebViewActivity activity;
  public WebViewActivity$227(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.dismissBlockImage();
        }
    }
