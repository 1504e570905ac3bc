/*
 * Hands WebGridDialog the activity's castSession each time it asks, so a session connected or
 * dropped later is reflected, including null.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.CastSession;

class CastSessionProviderAlt implements WebGridDialog.WebImgListener {
    public final WebViewActivity activity;

    public CastSessionProviderAlt(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CastSession getCastSession() {
        return activity.castSession;
    }
}
