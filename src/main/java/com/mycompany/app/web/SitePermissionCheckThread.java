/*
 * Decides, off the main thread, how to answer a page's request for camera, microphone or location
 * access. It reads the saved allow and block bit flags for the activity's page URL from the site
 * permission table. From these it works out which requested kinds still need the user's answer and
 * stores the results on the activity. Then, through view.post on the UI thread, it either answers
 * from the saved choice through the PermissionRequest or the geolocation callback, or opens a
 * bottom dialog whose apply and cancel listeners give the answer. No dialog opens while
 * bottomDialog6 is already set.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

    class SitePermissionCheckThread extends Thread {
        public final GeolocationPermissions.Callback callback;
        public final PermissionRequest request;
        public final String origin;
        public final WebViewActivity activity;

        /**
         * request answers media captures; callback together with origin answers location.
         */
        public SitePermissionCheckThread(WebViewActivity activity, PermissionRequest permissionRequest, GeolocationPermissions.Callback callback, String origin) {
            this.activity = activity;
            this.request = permissionRequest;
            this.callback = callback;
            this.origin = origin;
        }

        @Override
        public final void run() {
            final WebViewActivity activity = this.activity;
            Context context = activity.context;
            String path = activity.pageUrl;
            DbBookPms dbBookPms = DbBookPms.instance;
            MainItem.ChildItem item = null;
            // With no context or an empty page URL the lookup is skipped, and both flag sets stay
            // at zero, the same as nothing saved.
            if (context != null && !TextUtils.isEmpty(path)) {
                Cursor cursor = null;
                int allowValue = 0;
                int blockValue = 0;
                try {
                    // Only the first row matching the path is read; a missing row or a failed
                    // query leaves both values at 0.
                    cursor = DbUtil.query(DbBookPms.getInstance(context).getWritableDatabase(), "DbBookPms_table",
                            new String[]{"_allow", "_block"}, "_path=?", new String[]{path}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        allowValue = cursor.getInt(cursor.getColumnIndex("_allow"));
                        blockValue = cursor.getInt(cursor.getColumnIndex("_block"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor is closed after the catch, so it is released whether or not the query
                // threw.
                if (cursor != null) {
                    cursor.close();
                }
                item = new MainItem.ChildItem();
                item.allowFlags = allowValue;
                item.blockFlags = blockValue;
            }
            if (item == null) {
                item = new MainItem.ChildItem();
            }
            int allow = item.allowFlags;
            activity.audioPermissionState = allow;
            int block = item.blockFlags;
            activity.videoPermissionState = block;

            // flag bits: 2 = camera, 4 = audio, 8 = location
            final boolean cameraAllowed = (allow & 2) == 2;
            final boolean audioAllowed = (allow & 4) == 4;
            final boolean locationAllowed = (allow & 8) == 8;
            boolean cameraBlocked = (block & 2) == 2;
            boolean audioBlocked = (block & 4) == 4;
            boolean locationBlocked = (block & 8) == 8;
            // A kind counts as saved when either its allow or its block bit is set; e.g. allow 2
            // and block 8 save camera and location but not audio.
            boolean cameraSaved = cameraAllowed || cameraBlocked;
            boolean audioSaved = audioAllowed || audioBlocked;
            boolean locationSaved = locationAllowed || locationBlocked;

            // Set when the kind is requested, not blocked for the site, and MainUtil.isAllowed is
            // false for it (2 with camera, 3 with audio, 4 with location); e.g. a camera request
            // that is allowed in the table still needs asking when isAllowed(context, 2) is false.
            activity.hasProtectedMedia = activity.hasVideoCapture && !cameraBlocked
                    && !MainUtil.isAllowed(activity.context, 2);
            activity.hasMidiPermission = activity.hasAudioCapture && !audioBlocked
                    && !MainUtil.isAllowed(activity.context, 3);
            activity.hasDownload = activity.hasGeoLocation && !locationBlocked
                    && !MainUtil.isAllowed(activity.context, 4);
            // A kind needs the dialog when the flag above is set, or when it is requested with no
            // saved choice; hasPermissionRequest covers camera, hasBackgroundPlay covers audio and
            // hasNotification covers location.
            activity.hasPermissionRequest = activity.hasProtectedMedia || activity.hasVideoCapture && !cameraSaved;
            activity.hasBackgroundPlay = activity.hasMidiPermission || activity.hasAudioCapture && !audioSaved;
            activity.hasNotification = activity.hasDownload || activity.hasGeoLocation && !locationSaved;

            // Without a web view the method returns after storing the flags, and no answer or
            // dialog is posted.
            View view = activity.nestView;
            if (view == null) {
                return;
            }
            // The answer and any dialog are posted to the view so they run on the UI thread.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    boolean hasCamera = activity.hasVideoCapture;
                    boolean granted = false;
                    // A location-only request that needs no dialog is answered straight from the
                    // saved allow bit, with retain false.
                    if (!hasCamera && !activity.hasAudioCapture) {
                        if (activity.hasGeoLocation && !activity.hasNotification) {
                            callback.invoke(origin, locationAllowed, false);
                            return;
                        }
                    } else if (!activity.hasPermissionRequest && !activity.hasBackgroundPlay) {
                        // answer from the saved choice without asking
                        if (hasCamera && activity.hasAudioCapture) {
                            // Both kinds must be allowed for a grant; e.g. allow flags of 2 alone
                            // deny a request for both camera and audio.
                            granted = cameraAllowed && audioAllowed;
                        } else if (hasCamera) {
                            granted = cameraAllowed;
                        } else if (activity.hasAudioCapture) {
                            granted = audioAllowed;
                        }
                        if (granted) {
                            // All requested resources are granted together; there is no partial
                            // grant.
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                        return;
                    }
                    // Reached when some requested kind needs asking. A dialog already held in
                    // bottomDialog6 blocks a second one, and dismissBottomDialog2 closes the other
                    // dialog first.
                    if (activity.nestView != null && activity.bottomDialog6 == null) {
                        activity.dismissBottomDialog2();
                        View dialogView = View.inflate(activity, R.layout.dialog_permission, null);
                        TextView urlView = (TextView) dialogView.findViewById(R.id.message_url);
                        TextView notiView = (TextView) dialogView.findViewById(R.id.message_noti);
                        TextView permissionView = (TextView) dialogView.findViewById(R.id.message_permission);
                        TextView applyView = (TextView) dialogView.findViewById(R.id.apply_view);
                        MyLineText cancelView = (MyLineText) dialogView.findViewById(R.id.cancel_view);
                        String title = activity.nestView.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            TextView titleView = (TextView) dialogView.findViewById(R.id.message_title);
                            if (MainApp.darkMode) {
                                titleView.setTextColor(-328966);
                            } else {
                                titleView.setTextColor(-16777216);
                            }
                            titleView.setText(title);
                            titleView.setVisibility(View.VISIBLE);
                        }
                        // The host is shown when MainUtil.getHost finds one; otherwise the full
                        // URL is shown.
                        String url = activity.nestView.getUrl();
                        String host = MainUtil.getHost(url);
                        if (!TextUtils.isEmpty(host)) {
                            urlView.setText(host);
                        } else {
                            urlView.setText(url);
                        }
                        notiView.setText(R.string.site_permission);
                        String names;
                        // Camera and audio together read as the two names in separate brackets
                        // once the outer brackets are added below. Otherwise a single name is
                        // shown, checked in the order camera, audio, location.
                        if (activity.hasVideoCapture && activity.hasAudioCapture) {
                            names = activity.getString(R.string.camera) + " ]  [ " + activity.getString(R.string.audio);
                        } else if (activity.hasVideoCapture) {
                            names = activity.getString(R.string.camera);
                        } else if (activity.hasAudioCapture) {
                            names = activity.getString(R.string.audio);
                        } else if (activity.hasGeoLocation) {
                            names = activity.getString(R.string.location);
                        } else {
                            names = null;
                        }
                        permissionView.setText("[ " + names + " ]");
                        // Dark mode gives every label and button the dark selector and a light
                        // text color; light mode uses the normal selector.
                        if (MainApp.darkMode) {
                            urlView.setTextColor(-328966);
                            notiView.setTextColor(-328966);
                            permissionView.setTextColor(-328966);
                            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                            cancelView.setBackgroundResource(R.drawable.selector_normal_dark);
                            applyView.setTextColor(-328966);
                            cancelView.setTextColor(-328966);
                        } else {
                            urlView.setTextColor(-16777216);
                            notiView.setTextColor(-16777216);
                            permissionView.setTextColor(-16777216);
                            applyView.setBackgroundResource(R.drawable.selector_normal);
                            cancelView.setBackgroundResource(R.drawable.selector_normal);
                            applyView.setTextColor(-14784824);
                            cancelView.setTextColor(-14784824);
                        }
                        // The apply and cancel listeners receive the request, callback and origin
                        // so they can answer whichever was asked.
                        applyView.setOnClickListener(new PermissionAllowListener(activity, request, origin, callback));
                        cancelView.setOnClickListener(new PermissionDenyListener(activity, request, callback, origin));
                        activity.bottomDialog6 = new MyDialogBottom(activity);
                        activity.bottomDialog6.setContentView(dialogView);
                        // PermissionDialogDismissListener handles the close; the dialog is stored
                        // in bottomDialog6 before show, so the check above sees it.
                        activity.bottomDialog6.setOnDismissListener(new PermissionDialogDismissListener(activity));
                        activity.bottomDialog6.show();
                    }
                }
            });
        }
    }
