/*
 * Carries out the three menu items. Settings hides the control and opens the translator dialog.
 * Language opens DialogTransLang with the known language list. Info hides the control and opens a
 * help page through openUrl.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;

/**
 * Ids come from the menu built in TransControlListener, and every click is reported as consumed.
 */
class TransControlMenuClickListener implements PopupMenu.OnMenuItemClickListener {
  public final WebViewActivity activity;
  public TransControlMenuClickListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == 0) {
                activity.hideTransControl();
                activity.allowOverDialog = true;
                activity.showTransDialog();
            } else if (id == 1) {
                activity.releaseFullscreen();
                // Fullscreen is left first, even when the busy or open-dialog check then stops
                // here.
                if (activity.isBusy || activity.hasOpenDialog()) {
                    return true;
                }

                // Any language dialog already open is dismissed, so only one exists at a time.
                activity.dismissTransLang();
                try {
                    // With no language list parsed yet and displayMode 1, a toast asks the user to
                    // retry instead of opening the dialog with nothing to list.
                    if ((activity.blockedList == null || activity.blockedList.isEmpty())
                            && activity.displayMode == 1) {
                        MainUtil.showToast(activity.context, R.string.wait_retry);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog receives blockedList as it stands, which may be null. Its choice goes
                // to TransLangSelectListener and its dismissal to TransLangDismissListener.
                activity.transLangDialog = new DialogTransLang(activity,
                        activity.blockedList, activity.pageTitle,
                        new TransLangSelectListener(activity));
                activity.transLangDialog.setOnDismissListener(
                        new TransLangDismissListener(activity));
                activity.transLangDialog.show();
            } else if (id == 2) {
                activity.hideTransControl();
                activity.openUrl(null, "https://support.google.com/translate",
                        true, PrefTts.openBackground);
            }
            return true;
        }
    }
