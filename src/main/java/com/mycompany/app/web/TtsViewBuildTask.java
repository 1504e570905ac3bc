/*
 * Creates the speech view once, hidden with GONE and filling brightView; its action callback calls
 * stopTts.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.wview.WebTtsView;

class TtsViewBuildTask implements Runnable {
	public final WebViewActivity activity;

	public TtsViewBuildTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Building is skipped when a view already exists, which keeps repeated posts from adding a
		// second one. It is also skipped when there is no brightView to hold it.
		if (activity.ttsView != null || activity.brightView == null)
			return;
		// Any failure while building is only logged.
		try {
			activity.ttsView = new WebTtsView(activity.context);
			activity.ttsView.initView();
			activity.ttsView.setVisibility(View.GONE);
			activity.ttsView.setTtsListener(new WebTtsView.TtsListener() {
				@Override
				public void onAction() {
					activity.stopTts();
				}
			});
			activity.brightView.addView(activity.ttsView, MainApp.matchParent, MainApp.matchParent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
