/*
 * Forwards the ad-block dialog's change straight to handleLoadComplete for the activity, dropping
 * the changed flag and passing the other four flags in order.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class BlockLinkChangeForwarder
implements DialogSetAdblock.DialogAdsListener {
   public final WebViewActivity activity;

   public BlockLinkChangeForwarder(WebViewActivity webViewActivity) {
      this.activity = webViewActivity;
   }

   @Override  // com.mycompany.app.dialog.DialogSetAdblock$DialogAdsListener
   public final void onChanged(boolean changed, boolean adsBlock, boolean popupBlock, boolean imageBlock, boolean linkBlock) {
      WebViewActivity.handleLoadComplete(this.activity, adsBlock, popupBlock, imageBlock, linkBlock);
   }
}
