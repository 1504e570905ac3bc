package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.main.MainUtil;

import java.util.List;

/**
 * Dismisses the language dialog. The selected langList fills blockedList only when that list is null
 * or empty, so an existing list is kept.
 */
class TransLangSelectListener implements DialogTransLang.TransLangListener {
    final WebViewActivity activity;

    TransLangSelectListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onLangSelected(String lang, List<String> langList) {
        this.activity.dismissTransLang();
        try {
            if (this.activity.blockedList == null || this.activity.blockedList.isEmpty()) {
                this.activity.blockedList = langList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page is translated only in display mode 3.
        if (this.activity.displayMode == 3) {
            MainUtil.setTransLang(this.activity.nestView, lang);
        }
    }
}
