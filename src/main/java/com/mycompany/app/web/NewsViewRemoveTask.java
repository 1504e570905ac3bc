/*
 * Takes the news view off brightView when both exist, then clears newsView so a later build task
 * can create a new one.
 */
package com.mycompany.app.web;

class NewsViewRemoveTask implements Runnable {
	public final WebViewActivity activity;

	public NewsViewRemoveTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.newsView == null)
			return;
		if (activity.brightView != null)
			activity.brightView.removeView(activity.newsView);
		activity.newsView = null;
	}
}
