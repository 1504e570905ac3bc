/*
 * Runs the confirm button of the quick delete dialog. Only the first target that exists is used,
 * checked in this order: the quick sub view, then the quick search editor, then the nest view's
 * quick view. The delete dialog is closed at the end in every case.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class QuickDeleteClickListener implements View.OnClickListener {
  public final WebViewActivity activity;
  public final MyDialogLinear dialog;
  public final MyLineText lineText;
  public QuickDeleteClickListener(WebViewActivity activity, MyDialogLinear d, MyLineText lt){this.activity=activity;dialog=d;lineText=lt;}

                @Override
                public final void onClick(View v) {
                    // The dialog shows its waiting state and the button stops taking clicks, so a
                    // second tap cannot start another delete.
                    dialog.setWaiting(true);
                    lineText.setClickable(false);
                    if (activity.quickSubView != null) {
                        if (activity.quickSubView.adapter != null) {
                            // The toast and the changed flag are set only when deleteItem reports
                            // a deletion. The list is refreshed either way.
                            if (activity.quickSubView.adapter.deleteItem(activity.quickSubView.selectedItem)) {
                                activity.quickSubView.changed = true;
                                MainUtil.showToast(activity.quickSubView.context,
                                        R.string.deleted);
                            }
                            activity.quickSubView.refreshList();
                            // Once the last item is gone, the sub view is marked changed and asked
                            // to close through its listener, if it has one.
                            if (activity.quickSubView.adapter.getItemCount() == 0
                                    && activity.quickSubView.listener != null) {
                                activity.quickSubView.changed = true;
                                activity.quickSubView.listener.onQuickClose();
                            }
                        }
                    } else if (activity.quickSchEdit != null) {
                        if (activity.quickSchEdit.quickView != null) {
                            activity.quickSchEdit.quickView.deleteSelected();
                        }
                    } else if (activity.nestView != null) {
                        if (activity.nestView.quickView != null) {
                            activity.nestView.quickView.deleteSelected();
                        }
                    }
                    // The dialog is closed even when no target existed or nothing was deleted.
                    activity.dismissDeleteDialog();
                }
            }
