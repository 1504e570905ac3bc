/*
 * Handles the apply action of the tab-edit dialog. It closes the dialog, then redraws the tab bar
 * so the edited tabs show.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogSetFull;

class TabEditApplyListener implements DialogSetFull.DialogApplyListener {
  public final WebViewActivity activity;
  public TabEditApplyListener(WebViewActivity activity){this.activity=activity;}

                @Override
                public void onApply() {
                    // The dialog is closed first; the tab bar refreshes only if its adapter
                    // exists.
                    activity.dismissTabEditDialog();
                    if (activity.tabBarAdapter != null) {
                        activity.tabBarAdapter.notifyDataSetChanged();
                    }
                }
            }
