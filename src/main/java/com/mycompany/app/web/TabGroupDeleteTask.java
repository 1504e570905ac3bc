/*
 * Deletes, under tabLock, the run of tabs that starts at index and shares the given group id. Each
 * matched tab's frame is removed from webCoord and destroyed. The tabs are then removed from the
 * database and from tabItems, and the current index and tab order are saved. Afterwards it opens
 * the start page if no tab is left, or selects the current tab otherwise. Finally it dismisses the
 * dialog on success, or restores the dialog and button on failure.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

class TabGroupDeleteTask implements Runnable {
  public final TabGroupDeleteClickListener owner;
  public TabGroupDeleteTask(TabGroupDeleteClickListener clickListener){owner=clickListener;}

      @Override
      public final void run() {
        WebViewActivity activity = owner.activity;
        if (activity.webCoord == null) return;
        final int index = owner.index;
        final long group = owner.group;
        // Delete
        List<WebTabAdapter.WebTabItem> deleteList = null;
        if (activity.tabItems != null) {
          int tabCount = activity.tabItems.size();
          // An index past the end leaves deleteList null, which counts as failure below.
          if (index < tabCount) {
            synchronized (activity.tabLock) {
              deleteList = new ArrayList<>();
              WebTabAdapter.WebTabItem tabItem;
              // Null entries are skipped and the first tab of another group ends the scan, so only
              // the contiguous run from index is taken; e.g. groups A, A, B, A scanned from index
              // 0 delete only the first two.
              for (int i = index; i < tabCount; ++i) {
                tabItem = activity.tabItems.get(i);
                if (tabItem == null) continue;
                if (tabItem.groupId != group) break;
                if (tabItem.frame != null) {
                  activity.webCoord.removeView(tabItem.frame);
                  tabItem.frame.destroy(null);
                }
                deleteList.add(tabItem);
              }
              if (!deleteList.isEmpty()) {
                DbBookTab.deleteTabs(activity.context, deleteList);
                int minus = 0;
                for (WebTabAdapter.WebTabItem item : deleteList) {
                  if (activity.tabItems == null || activity.tabItems.isEmpty()) {
                    break;
                  }
                  activity.tabItems.remove(item);
                  // Every deleted tab at or before the current index shifts it down by one, e.g.
                  // current 5 with positions 3, 4 and 5 deleted gives 2; a group at the start
                  // leaves the first remaining tab current.
                  if (item.index <= activity.currentTabIndex) {
                    minus++;
                  }
                }
                activity.currentTabIndex = Math.max(0, activity.currentTabIndex - minus);
                activity.saveTabIndex(true);
                activity.saveTabOrder(activity.tabItems);
              }
            }
            if (!deleteList.isEmpty()) {
              // With no tab left, the start URL derived from currentUrl is opened.
              if (activity.tabItems.size() == 0) {
                activity.openUrl(null, WebViewActivity.getStartUrl(activity.currentUrl),
                        false, false);
              } else {
                activity.selectTab();
              }
              activity.castReady = true;
              activity.updateTabBar(index);
            }
          }
        }

        // Success closes the pending dialog; otherwise the waiting state ends and the button can
        // be tapped again.
        if (deleteList != null && !deleteList.isEmpty()) {
          owner.activity.dismissPendingDialog();
          MainUtil.showToast(owner.activity.context, R.string.deleted);
        } else {
          owner.dialog.setWaiting(false);
          owner.lineText.setClickable(true);
          MainUtil.showToast(owner.activity.context, R.string.fail);
        }
      }
    }
