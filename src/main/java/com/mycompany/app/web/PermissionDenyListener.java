/*
 * Handles the deny button of the web permission dialog. It closes the dialog and moves the
 * request, background play and notification bits, 2, 4 and 8, from posState to negState for each
 * flag that is set. It refuses the page request or the geolocation prompt, then saves both masks
 * for pageUrl.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

    class PermissionDenyListener implements View.OnClickListener {
        public final PermissionRequest request;
        public final GeolocationPermissions.Callback callback;
        public final String origin;
        public final WebViewActivity activity;

        public PermissionDenyListener(WebViewActivity activity, PermissionRequest permissionRequest, GeolocationPermissions.Callback callback, String origin) {
            this.activity = activity;
            this.request = permissionRequest;
            this.callback = callback;
            this.origin = origin;
        }

        @Override
        public final void onClick(View v) {
            WebViewActivity webViewActivity = this.activity;
            int i = WebViewActivity.appVersion;
            webViewActivity.dismissBottomDialog2();
            int posState;
            int negState;
            WebViewActivity webViewActivity2 = this.activity;
            posState = webViewActivity2.audioPermissionState;
            negState = webViewActivity2.videoPermissionState;
            // For example, posState 14 and negState 0 with only the background play flag set give
            // posState 10 and negState 4.
            if (webViewActivity2.hasPermissionRequest) {
                posState &= -3;
                negState |= 2;
            }
            if (webViewActivity2.hasBackgroundPlay) {
                posState &= -5;
                negState |= 4;
            }
            if (webViewActivity2.hasNotification) {
                posState &= -9;
                negState |= 8;
            }
            PermissionRequest permissionRequest = this.request;
            // A web permission request takes precedence. Otherwise geolocation is refused, not
            // retained, and only when a callback and a non-empty origin are present.
            if (permissionRequest != null) {
                permissionRequest.deny();
            } else if (this.callback != null && !TextUtils.isEmpty(this.origin)) {
                this.callback.invoke(this.origin, false, false);
            }
            webViewActivity2 = this.activity;
            // The masks are saved even when there was nothing to answer.
            DbBookPms.savePermission(webViewActivity2.context, webViewActivity2.pageUrl, posState, negState);
        }
    }
