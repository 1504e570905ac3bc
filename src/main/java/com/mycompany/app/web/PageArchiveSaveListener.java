/*
 * Saves the current page as an MHT web archive in the app's ".page" folder, named after the
 * current time in milliseconds, as in ".page/<millis>.mht".
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.main.MainUtil;

class PageArchiveSaveListener implements DialogDownPage.DownPageListener {
    final WebViewActivity activity;

    PageArchiveSaveListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onDownPage(String title, String url) {
        // Without a nest view the title and URL are not stored and nothing is saved. Otherwise
        // both are kept on the activity as saveTitle and saveUrl before the save starts.
        if (this.activity.nestView != null) {
            this.activity.saveTitle = title;
            this.activity.saveUrl = url;
            String dirPath = MainUtil.getAppPath(this.activity.context, ".page");
            this.activity.nestView.saveWebArchive(dirPath + "/" + System.currentTimeMillis() + ".mht", false, new ArchiveSavedCallback(this.activity));
        }
    }
}
