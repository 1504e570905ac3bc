/*
 * Reacts to DialogLoadImg events for the load that disposeHmgLoad tears down. Choosing a URL or
 * finishing a load both first dispose that load and close its dialog. A chosen URL is then opened
 * with PrefTts.openOption, while a finished load sets isImageLoaded and may request a native ad.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefTts;

import java.util.List;

class LoadImgListenerAlt implements DialogLoadImg.LoadImgListener {
    public final WebViewActivity activity;

    public LoadImgListenerAlt(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLoadList(String url, List<String> bundleList) {
        // Returns false for every url and list.
        return false;
    }

    @Override
    public final void onLoadUrl(String url) {
        WebViewActivity.disposeHmgLoad(activity);
        activity.dismissLoadDialog();
        activity.openUrl(null, url, true, PrefTts.openOption);
    }

    @Override
    public final void onLoadEnd() {
        WebViewActivity.disposeHmgLoad(activity);
        activity.dismissLoadDialog();
        activity.isImageLoaded = true;
        // The ad is requested only when PrefMain.mShowAdsCnt is at least 50 and the page host is
        // not excluded; a count of 49, for example, returns here.
        if (PrefMain.mShowAdsCnt < 50 || MainUtil.isExcludedHost(activity.pageUrl)) {
            return;
        }
        activity.adPending = true;
        activity.loadNativeAd();
    }
}
