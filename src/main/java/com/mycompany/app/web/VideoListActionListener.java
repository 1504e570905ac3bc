/*
 * Carries out the actions chosen in the video list dialog that VideoListLoader builds. Every
 * callback returns without effect when nestView is null or its URL argument is empty. Otherwise it
 * copies a cleaned URL, opens subtitles or plays media, or hands a URL to downMediaUrl.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainUtil;

class VideoListActionListener implements DialogVideoList.VideoListListener {
    public final WebViewActivity activity;

    public VideoListActionListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCopyUrl(String param) {
        if (activity.nestView == null) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // The URL goes through MainUtil.cleanUrl before copying, so the clipboard gets the cleaned
        // form rather than the raw list entry.
        param = MainUtil.cleanUrl(param);
        MainUtil.copyText(activity.context, "Copied URL", param);
    }

    @Override
    public final void onPlay(String url, String path, boolean isSubs) {
        if (activity.nestView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Subtitle entries open as text files; other media goes to cast when the session is
        // non-null and connected, and to the preview dialog otherwise.
        if (isSubs) {
            activity.openTextFile(url, path);
            return;
        }
        Session session = activity.castSession;
        if (session != null && session.isConnected()) {
            WebViewActivity.castDownloadList(activity, url, 0L, 0L);
            return;
        }
        WebViewActivity.showPreviewDialog(activity, url, null, true);
    }

    @Override
    public final void onOpenMedia(String url) {
        if (activity.nestView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This is the same entry point PreviewActionListener.onBack uses while an ad is shown.
        activity.downMediaUrl(url);
    }
}
