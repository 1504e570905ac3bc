/*
 * Bar listener for the floating-button menus: on an item click it collapses the left, middle and
 * right floating views that exist, then runs the menu action for that index.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyBarView;

class FloatButtonMenuListener implements MyBarView.BarListener {
	public final WebViewActivity activity;

	public FloatButtonMenuListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View profile, int index, boolean longClick) {
		if (activity.floatViewLeft != null)
			activity.floatViewLeft.setExpanded(false);
		if (activity.floatViewMiddle != null)
			activity.floatViewMiddle.setExpanded(false);
		if (activity.floatViewRight != null)
			activity.floatViewRight.setExpanded(false);
		// Collapsing comes first, so the action runs with the floating views closed; longClick is
		// not read.
		activity.runMenuAction(index, profile);
	}
}
