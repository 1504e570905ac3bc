/*
 * Builds the media list on its own thread through buildDownList, then posts to the activity
 * handler a step that shows the list in a DialogVideoList. The posted step takes downItems and
 * downType and clears both. It clears videoListBusy on each of its exits: when nestView is gone,
 * when the activity is busy or has a dialog open, when the list is empty, and after the dialog is
 * shown.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;

class VideoListLoader extends Thread {
    public final WebViewActivity activity;

    public VideoListLoader(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The list is built again once after an exception; if it fails again, that is logged
            // and the list is still shown.
            WebViewActivity.buildDownList(activity);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                WebViewActivity.buildDownList(activity);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // With no handler, nothing is posted and the list is not shown.
        if (activity.handler == null) {
            return;
        }
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (activity.nestView == null) {
                    activity.videoListBusy = false;
                    return;
                }
                if (activity.isBusy || activity.hasOpenDialog()) {
                    activity.videoListBusy = false;
                    return;
                }
                // Any older list is closed first; then the results are taken and the shared fields
                // reset, so the next load starts from empty.
                activity.dismissVideoList();
                ArrayList list = activity.downItems;
                int i = activity.downType;
                activity.downItems = null;
                activity.downType = 0;
                if (list == null || list.isEmpty()) {
                    activity.videoListBusy = false;
                    MainUtil.showToast(activity.context, R.string.no_down_video);
                    return;
                }
                // While a video plays in videoFrame, full-screen mode is turned on before the
                // dialog opens.
                if (activity.videoFrame != null) {
                    activity.fullscreenVideo = true;
                    MainUtil.setFullScreen(activity, true);
                }
                activity.videoListDialog = new DialogVideoList(activity, activity.currentUrl, list, i,
                        activity.adView, new VideoListActionListener(activity));
                activity.videoListDialog.setOnDismissListener(new VideoListDismissListener(activity));
                activity.videoListDialog.show();
                activity.videoListBusy = false;
            }
        });
    }
}
