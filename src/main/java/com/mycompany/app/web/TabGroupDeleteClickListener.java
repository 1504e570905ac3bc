/*
 * Starts deleting a tab group from the dialog. The dialog shows its waiting state and the button
 * is made unclickable, then TabGroupDeleteTask is posted to webCoord. Nothing happens without
 * webCoord.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

class TabGroupDeleteClickListener implements View.OnClickListener {
  public final WebViewActivity activity;
  public final MyDialogLinear dialog;
  public final MyLineText lineText;
  public final int index;
  public final long group;
  public TabGroupDeleteClickListener(WebViewActivity activity, MyDialogLinear dialog, MyLineText lineText, int index, long group){
  this.activity=activity;this.dialog=dialog;this.lineText=lineText;this.index=index;this.group=group;}

  @Override
  public final void onClick(View v) {
    if (activity.webCoord == null) return;
    dialog.setWaiting(true);
    lineText.setClickable(false);
    activity.webCoord.post(new TabGroupDeleteTask(this));
  }
}
