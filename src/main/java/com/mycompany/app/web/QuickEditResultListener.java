/*
 * Receives the quick-access edit dialog's results and copies each added or changed entry into
 * every quick list the activity has open. Each callback first closes the dialog and shows a toast.
 * An open sub view takes priority: an add then goes nowhere else, and a change goes only to the
 * sub view's adapter. Otherwise the edit screen's list, the nested page's quick view and the quick
 * search adapter are each updated when they exist, so the same entry stays in step across them.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

class QuickEditResultListener implements DialogQuickEdit.QuickEditListener {
  public final WebViewActivity activity;
  public QuickEditResultListener(WebViewActivity activity){this.activity=activity;}

        @Override
        public void onQuickAdded(String title, String url, int id, int order) {
            activity.dismissQuickEdit();
            MainUtil.showToast(activity.context, R.string.added);
            // While the sub view is open, the add stops here and the nested page and search lists
            // are left as they are.
            if (activity.quickSubView != null) {
                return;
            }

            QuickView quickView = activity.nestView != null ? activity.nestView.quickView : null;
            if (quickView != null) {
                quickView.addItem(title, url, id, order);
            }

            QuickSearch quickSearch = activity.quickSearch;
            if (quickSearch != null && quickSearch.mAdapter != null) {
                quickSearch.mAdapter.addItem(title, url, id, order);
            }
        }

        @Override
        public void onQuickChanged(String title, String url, String name,
                                   int id, List<QuickAdapter.QuickSubItem> items) {
            activity.dismissQuickEdit();
            MainUtil.showToast(activity.context, R.string.changed);
            if (activity.quickSubView != null) {
                if (activity.quickSubView.adapter != null) {
                    activity.quickSubView.adapter.changeItem(
                            title, url, name, id, null);
                    // The sub view's change passes null instead of the item list, then marks the
                    // view as changed and redraws it.
                    activity.quickSubView.changed = true;
                    activity.quickSubView.refreshList();
                }
                return;
            }

            QuickSchEdit quickSchEdit = activity.quickSchEdit;
            if (quickSchEdit != null && quickSchEdit.quickView != null) {
                QuickView quickView = quickSchEdit.quickView;
                // Each list is checked for an adapter before the change and refreshed right after
                // it; the search adapter gets no refresh call.
                if (quickView.adapter != null) {
                    quickView.adapter.changeItem(title, url, name, id, items);
                    quickView.refresh();
                }
            }

            QuickView quickView = activity.nestView != null ? activity.nestView.quickView : null;
            if (quickView != null && quickView.adapter != null) {
                quickView.adapter.changeItem(title, url, name, id, items);
                quickView.refresh();
            }

            QuickSearch quickSearch = activity.quickSearch;
            if (quickSearch != null && quickSearch.mAdapter != null) {
                quickSearch.mAdapter.changeItem(title, url, name, id, items);
            }
        }
    }
