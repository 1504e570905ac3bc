/*
 * Gives WebGridDialog the activity's castSession, read on each call, so the dialog sees whichever
 * session is current, possibly null.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;

class CastSessionProvider implements WebGridDialog.WebImgListener {
    public final WebViewActivity activity;

    public CastSessionProvider(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CastSession getCastSession() {
        return activity.castSession;
    }
}
