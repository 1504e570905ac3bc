/*
 * Handles the allow button of the web permission dialog. It closes the dialog and works out two
 * bit masks from the activity's state, with bits 2, 4 and 8 for the request, background play and
 * notification flags. It may ask the system for permissions first. If so, the page request and
 * both masks are parked on the activity and nothing else happens here. Otherwise it grants the
 * page request, or the geolocation origin, and saves the masks for pageUrl.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPms;

    class PermissionAllowListener implements View.OnClickListener {
        public final PermissionRequest request;
        public final String origin;
        public final GeolocationPermissions.Callback callback;
        public final WebViewActivity activity;

        public PermissionAllowListener(WebViewActivity activity, PermissionRequest permissionRequest, String origin, GeolocationPermissions.Callback callback) {
            this.activity = activity;
            this.request = permissionRequest;
            this.origin = origin;
            this.callback = callback;
        }

        @Override
        public final void onClick(View v) {
            WebViewActivity webViewActivity = this.activity;
            int i = WebViewActivity.appVersion;
            webViewActivity.dismissBottomDialog2();
            int posState;
            int negState;
            WebViewActivity webViewActivity2 = this.activity;
            // Each flag that is set moves its bit from negState to posState. For example, posState
            // 0 and negState 6 with the request and notification flags set give posState 10 and
            // negState 4.
            posState = webViewActivity2.audioPermissionState;
            negState = webViewActivity2.videoPermissionState;
            if (webViewActivity2.hasPermissionRequest) {
                posState |= 2;
                negState &= -3;
            }
            if (webViewActivity2.hasBackgroundPlay) {
                posState |= 4;
                negState &= -5;
            }
            if (webViewActivity2.hasNotification) {
                posState |= 8;
                negState &= -9;
            }
            // Only one system request is made, chosen in this order: protected media with MIDI,
            // protected media alone, MIDI, then download. When none of these flags is set,
            // albumSaved is not written here and keeps its current value.
            if (webViewActivity2.hasProtectedMedia && webViewActivity2.hasMidiPermission) {
                webViewActivity2.albumSaved = WebViewActivity.requestPermissionsFor(webViewActivity2, 1);
            } else if (webViewActivity2.hasProtectedMedia) {
                webViewActivity2.albumSaved = WebViewActivity.requestPermissionsFor(webViewActivity2, 2);
            } else if (webViewActivity2.hasMidiPermission) {
                webViewActivity2.albumSaved = WebViewActivity.requestPermissionsFor(webViewActivity2, 3);
            } else if (webViewActivity2.hasDownload) {
                webViewActivity2.albumSaved = WebViewActivity.requestPermissionsFor(webViewActivity2, 4);
            }
            webViewActivity2 = this.activity;
            // When albumSaved is true, the request, origin, callback and masks are stored in the
            // activity's fields. The method then returns without answering the page or saving.
            if (webViewActivity2.albumSaved) {
                webViewActivity2.permissionRequest = this.request;
                webViewActivity2.geoOrigin = this.origin;
                webViewActivity2.geoCallback = this.callback;
                webViewActivity2.introPageIndex = posState;
                webViewActivity2.lastOrientation = negState;
                return;
            }
            PermissionRequest permissionRequest = this.request;
            if (permissionRequest != null) {
                // Every resource the page asked for is granted.
                permissionRequest.grant(permissionRequest.getResources());
            } else if (this.callback != null && !TextUtils.isEmpty(this.origin)) {
                this.callback.invoke(this.origin, true, false);
            }
            webViewActivity2 = this.activity;
            DbBookPms.savePermission(webViewActivity2.context, webViewActivity2.pageUrl, posState, negState);
        }
    }
