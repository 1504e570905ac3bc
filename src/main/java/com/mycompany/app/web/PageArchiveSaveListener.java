package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUtil;

/**
 * Item 0 opens the capture dialog. Any other item builds a dimmed cover over the page and starts a
 * full-page capture of nestView.
 */
class PageArchiveSaveListener implements DialogDownPage.DownPageListener {
    final WebViewActivity activity;

    PageArchiveSaveListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDownPage(String str, String str2) {
        if (this.activity.nestView != null) {
            this.activity.saveTitle = str;
            this.activity.saveUrl = str2;
            String dirPath = MainUtil.getAppPath(this.activity.context, ".page");
            this.activity.nestView.saveWebArchive(dirPath + "/" + System.currentTimeMillis() + ".mht", false, new ArchiveSavedCallback(this.activity));
        }
    }
}
