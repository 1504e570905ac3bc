/*
 * Handles the actions of a DialogPreview. Most actions first close the preview and refresh all
 * views, then copy, cast, view, download or save. onBack is different: while an ad is shown it
 * passes the URL to downMediaUrl and leaves the preview open. Otherwise it closes the preview and
 * gives the download dialog back whichever pending item it was holding.
 */
package com.mycompany.app.web;

import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;

class PreviewActionListener implements DialogPreview.PreviewListener {
    public final WebViewActivity activity;

    public PreviewActionListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCopyUrl(String url) {
        MainUtil.copyText(activity.context, "Copied URL", url);
    }

    @Override
    public final void onView(String url, long size, long viewSize, boolean isImage) {
        this.activity.dismissPreviewDialog();
        this.activity.refreshAllViews();
        // 캐스트 실행
        Session session = this.activity.castSession;
        // Casting wins whenever a session exists and is connected, whatever isImage says;
        // otherwise images open in the image preview and other media in the video player, given
        // viewSize.
        if (session != null && session.isConnected()) {
            WebViewActivity.castDownloadList(this.activity, url, size, viewSize);
        } else if (isImage) {
            this.activity.openImagePreview(url, false);
        } else {
            WebViewActivity.openVideoPlayer(this.activity, url, viewSize);
        }
    }

    @Override
    public final void onDownload(String url, String fileName) {
        this.activity.dismissPreviewDialog();
        this.activity.refreshAllViews();
        this.activity.showDownloadDialog(url, null, fileName);
    }

    @Override
    public final void onBack(String url) {
        // PreviewDismissListener sets isAdShown back to false when its dialog is dismissed.
        if (this.activity.isAdShown) {
            this.activity.downMediaUrl(url);
            return;
        }
        this.activity.dismissPreviewDialog();
        if (this.activity.downUrlDialog != null) {
            MainDownAdapter.DownListItem downListItem = this.activity.downUrlDialog.pendingDownItem;
            MainDownSvc.M3u8Item m3u8Item = this.activity.downUrlDialog.pendingM3u8Item;
            WebViewActivity.FaceItem faceItem = this.activity.downUrlDialog.pendingFaceItem;
            // Only the first non-null pending item is restored, checked as download item, then
            // M3U8 item, then face item; each is cleared before it is applied so it cannot be
            // applied twice, and then updateView(false) is called.
            if (downListItem != null) {
                this.activity.downUrlDialog.pendingDownItem = null;
                this.activity.downUrlDialog.fileName = downListItem.title;
                this.activity.downUrlDialog.setDownUrl(downListItem.url);
                this.activity.downUrlDialog.updateView(false);
            } else if (m3u8Item != null) {
                this.activity.downUrlDialog.pendingM3u8Item = null;
                this.activity.downUrlDialog.setM3u8Item(m3u8Item);
                this.activity.downUrlDialog.updateView(false);
            } else if (faceItem != null) {
                this.activity.downUrlDialog.pendingFaceItem = null;
                this.activity.downUrlDialog.setFaceItem(faceItem);
                this.activity.downUrlDialog.updateView(false);
            }
        }
    }

    @Override
    public final void onSave(String path) {
        this.activity.dismissPreviewDialog();
        this.activity.refreshAllViews();
        // The result of saveImage is kept in albumSaved; null is passed where PreviewLinkListener
        // passes its page url.
        this.activity.albumSaved = MainUtil.saveImage(this.activity, path, null);
    }
}
