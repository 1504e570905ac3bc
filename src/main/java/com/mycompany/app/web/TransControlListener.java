/*
 * Answers the translator control's callbacks. Its dismissal leaves fullscreen, and the language
 * button opens a three-item popup menu, one at a time. Restore sends a "restore" action to the
 * page, and confirm hands off to processPendingState. The popup is held in tabPopupMenu2, which
 * TransControlMenuDismissListener clears on dismissal, and its item clicks go to
 * TransControlMenuClickListener.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class TransControlListener implements WebTransControl.TransCtrlListener {
  public final WebViewActivity activity;
  public TransControlListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onTransDismissed() {
            activity.releaseFullscreen();
        }

        @Override
        public void onLangClick(View anchor) {
            // A menu that is already open is kept as it is, so repeated taps do not stack popups.
            if (activity.tabPopupMenu2 != null) return;
            activity.dismissTabPopup2();
            if (anchor == null) {
                return;
            }

            // In dark mode the menu is built on a ContextThemeWrapper with MenuThemeDark;
            // otherwise it takes the activity's own theme.
            if (MainApp.darkMode) {
                activity.tabPopupMenu2 = new PopupMenu(new ContextThemeWrapper(
                        activity, R.style.MenuThemeDark), anchor);
            } else {
                activity.tabPopupMenu2 = new PopupMenu(activity, anchor);
            }
            Menu menu = activity.tabPopupMenu2.getMenu();
            // Item ids 0, 1 and 2 must match the branches in TransControlMenuClickListener.
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.setting);
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.locale);
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.info);
            activity.tabPopupMenu2.setOnMenuItemClickListener(
                    new TransControlMenuClickListener(activity));
            activity.tabPopupMenu2.setOnDismissListener(
                    new TransControlMenuDismissListener(activity));
            activity.tabPopupMenu2.show();
        }

        @Override
        public void onRestoreClick() {
            // While displayMode is 1 the control stays up and a toast asks the user to try again.
            if (activity.displayMode == 1) {
                MainUtil.showToast(activity.context, R.string.wait_retry);
                return;
            }
            activity.hideTransControl();
            // The restore action reaches the page only in displayMode 3; in other modes the
            // control is just hidden.
            if (activity.displayMode == 3) {
                MainUtil.runTransAction(activity.nestView, "restore");
            }
        }

        @Override
        public void onConfirmClick() {
            WebViewActivity.processPendingState(activity);
        }
    }
