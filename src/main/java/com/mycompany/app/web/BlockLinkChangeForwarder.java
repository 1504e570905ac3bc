package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

/**
 * Forwards the ad-block apply result. The first flag is dropped and the other four go to
 * handleLoadComplete.
 */
class BlockLinkChangeForwarder
implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public BlockLinkChangeForwarder(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetAdblock$DialogAdsListener
   public final void onChanged(boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5) {
      WebViewActivity.handleLoadComplete(this.activity, bl2, bl3, bl4, bl5);
   }
}
