/*
 * Ad-block settings callback that passes the chosen toggles, together with the activity given at
 * construction, to the static WebViewActivity.handleLoadComplete.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class BlockLinkAdsListener implements DialogSetAdblock.DialogAdsListener {
  public final WebViewActivity activity;
  public BlockLinkAdsListener(WebViewActivity activity){this.activity=activity;}

        /**
         * isApply is ignored; the four toggles go straight to handleLoadComplete.
         */
        @Override
        public void onChanged(boolean isApply, boolean popup, boolean image,
                                 boolean js, boolean cookie) {
            // The toggles keep their order: popup, image, js, cookie.
            WebViewActivity.handleLoadComplete(activity, popup, image, js, cookie);
        }
    }
