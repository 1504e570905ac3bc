/*
 * Switches the current tab between desktop and mobile mode. It sets the view's mode and stores the
 * tab's URL, title and desktop flag both in memory and in the tab database. It then sets the
 * matching user agent and reloads.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtwo;

class DeskModeChangeListener implements DialogSetDesk.SetDeskListener {
  public final WebViewActivity activity;
  public DeskModeChangeListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onDeskModeChanged(boolean isChanged) {
            // Without a web view nothing happens, and the desktop dialog stays open.
            if (activity.nestView == null) return;
            activity.dismissDesktopDialog();

            activity.nestView.setDeskMode(isChanged);

            WebTabAdapter.WebTabItem tabItem = activity.getTabItem(activity.currentTabIndex);
            if (tabItem != null) {
                // The stored URL is the view's own URL, while currentUrl is still used for the
                // desktop reload below.
                String urlOrg = activity.nestView.getUrl();
                tabItem.url = urlOrg;
                String title = activity.getTabTitle(activity.nestView, urlOrg);
                tabItem.title = title;
                tabItem.isDesktop = isChanged;
                DbBookTab.updateTab(activity.context, tabItem.id, urlOrg, title, isChanged,
                        null, PrefSync.secretMode);
            }
            if (isChanged) {
                activity.nestView.getSettings().setUserAgentString(
                        MainUtil.getDesktopAgent(activity.context));
                // Desktop mode reloads currentUrl at once and then runs reloadCurrentPage too;
                // mobile mode only resets the agent before reloadCurrentPage.
                MainUtil.reloadUrl(activity.nestView, activity.currentUrl);
            } else {
                activity.nestView.setUserAgent(activity.context, PrefZtwo.agentType);
            }
            activity.reloadCurrentPage();
        }
    }
