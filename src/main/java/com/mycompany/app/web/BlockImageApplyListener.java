/*
 * Reacts to a change in the ad-block dialog. When the change is applied and cookie is false, the
 * page at targetUrl is cleaned on a background thread. In every case the four flags then go to
 * handleLoadComplete.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetAdblock;

class BlockImageApplyListener implements DialogSetAdblock.DialogAdsListener {
  public final WebViewActivity activity;
  public final String targetUrl;
  public BlockImageApplyListener(WebViewActivity activity, String url){this.activity=activity;targetUrl=url;}

                @Override
                public void onChanged(boolean isApply, boolean popup, boolean image,
                                         boolean js, boolean cookie) {
                    if (isApply && !cookie) {
                        // The URL is handed over through activity.pendingUrl, which the thread
                        // reads and then clears, so it is taken only once.
                        activity.pendingUrl = targetUrl;
                        new Thread() {
                            @Override
                            public void run() {
                                String url = activity.pendingUrl;
                                activity.pendingUrl = null;
                                WebClean.cleanPage(activity.nestView, url);
                            }
                        }.start();
                    }
                    WebViewActivity.handleLoadComplete(activity, popup, image, js, cookie);
                }
            }
