package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

class WebViewActivity$241 implements DialogSetFull.DialogApplyListener {
  public final WebViewActivity activity;
  public WebViewActivity$241(WebViewActivity activity){this.activity=activity;}

                @Override
                public void onApply() {
                    activity.dismissTabEditDialog();
                    if (activity.tabBarAdapter != null) {
                        activity.tabBarAdapter.notifyDataSetChanged();
                    }
                }
            }
