/*
 * Relays the quick sub view's events to the activity. A toggle sets quick mode and hides the news
 * while it is on. Selecting an item opens the edit dialog, and an item action opens the delete
 * dialog. Closing or searching releases the sub view.
 */
package com.mycompany.app.web;

import android.text.TextUtils;

import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSubView;

class QuickSubViewListener implements QuickSubView.QuickSubListener {
  public final WebViewActivity activity;
  public QuickSubViewListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onQuickSubToggle(boolean isQsub) {
            activity.mQuickMode = isQsub;
            activity.setNewsVisible(!isQsub);
        }

        @Override
        public void onQuickItemSelected(QuickAdapter.QuickItem item) {
            WebViewActivity.showQuickEdit(activity, item);
        }

        @Override
        public void onQuickItemAction(QuickAdapter.QuickItem item, int menuId) {
            WebViewActivity.showDeleteDialog(activity, item, menuId);
        }

        @Override
        public void onQuickSearch(String query) {
            activity.releaseQuickSubView();
            if (activity.nestView == null) return;

            activity.setAddrEditMode(false);
            if (TextUtils.isEmpty(query)) return;
            // Flag bit 8 of quickFlags sends the query through openUrl; otherwise loadUrlWithTitle
            // loads it. An empty query only leaves address edit mode.
            if ((PrefZtwo.quickFlags & 8) == 8) {
                activity.openUrl(null, query, true, false);
            } else {
                activity.loadUrlWithTitle(query, null);
            }
        }

        @Override
        public void onQuickClose() {
            activity.releaseQuickSubView();
        }
    }
