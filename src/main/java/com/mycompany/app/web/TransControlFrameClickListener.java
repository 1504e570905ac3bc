/*
 * Any click on the view this is set on only calls hideTransControl, with no check of the
 * activity's state first.
 */
package com.mycompany.app.web;

import android.view.View;

class TransControlFrameClickListener implements View.OnClickListener {
  public final WebViewActivity activity;
  public TransControlFrameClickListener(WebViewActivity activity){this.activity=activity;}

                @Override
                public void onClick(View v) {
                    activity.hideTransControl();
                }
            }
