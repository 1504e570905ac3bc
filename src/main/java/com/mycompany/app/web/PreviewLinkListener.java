/*
 * Handles DialogPreview actions for a preview opened from the URL link dialog, and keeps the
 * link's url to pass on to downloads and saves. View, download and save close both the preview and
 * the link dialog before they act. Back closes only the preview and makes the link dialog visible
 * again.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainUtil;

class PreviewLinkListener implements DialogPreview.PreviewListener {
    public final WebViewActivity activity;
    public final String url;

    public PreviewLinkListener(WebViewActivity activity, String url) {
        this.activity = activity;
        // onCopyUrl's own url parameter shadows this field, so the copied text is the callback's
        // argument and not this one.
        this.url = url;
    }

    @Override
    public final void onCopyUrl(String url) {
        MainUtil.copyText(activity.context, "Copied URL", url);
    }

    @Override
    public final void onView(String viewUrl, long size, long viewSize, boolean isImage) {
        activity.dismissPreImageDialog();
        activity.dismissUrlLink();
        activity.openImagePreview(viewUrl, false);
    }

    @Override
    public final void onDownload(String downUrl, String fileName) {
        activity.dismissPreImageDialog();
        activity.dismissUrlLink();
        activity.showDownloadDialog(downUrl, url, fileName);
    }

    @Override
    public final void onBack(String viewUrl) {
        activity.dismissPreImageDialog();
        if (activity.urlLinkDialog != null) {
            activity.urlLinkDialog.setVisible(true);
        }
    }

    @Override
    public final void onSave(String viewUrl) {
        activity.dismissPreImageDialog();
        activity.dismissUrlLink();
        activity.albumSaved = MainUtil.saveImage(activity, viewUrl, url);
    }
}
