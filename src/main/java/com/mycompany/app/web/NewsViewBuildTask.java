/*
 * Builds the news view at most once, puts it over brightView at full size, and wires its action to
 * a topic popup menu. The view starts visible only when the activity can show a dialog, and a
 * pending news load is handed to it only in that case. Tapping the action opens a menu of ten
 * checkable topics, with the saved topic checked. A separate listener handles the chosen item and
 * another handles the menu closing. NewsViewRemoveTask undoes the build and clears newsView, which
 * lets this task build again.
 */
package com.mycompany.app.web;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebTtsView;

class NewsViewBuildTask implements Runnable {
	public final WebViewActivity activity;

	public NewsViewBuildTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Skips the build when a news view already exists or there is no container to hold it.
		if (activity.newsView != null || activity.brightView == null)
			return;

		try {
			activity.newsView = new WebNewsView(activity.context);
			activity.newsView.initView();
			// newsLoad is cleared only when the view is shown, so when the view starts hidden the
			// pending load stays on the activity.
			if (activity.canShowDialog()){
				if (activity.newsLoad) {
					activity.newsLoad = false;
					activity.newsView.setLoad(true);
				}
				activity.newsView.setVisibility(View.VISIBLE);
			}
			else
				activity.newsView.setVisibility(View.GONE);

			activity.newsView.setNewsListener(new WebTtsView.TtsListener() {
				@Override
				public void onAction() {
					// The view can be removed while it is on screen, so the callback checks
					// newsView again each time it runs.
					if (activity.newsView == null)
						return;
					if (activity.newsView.isLoading) {
						MainUtil.showToast(activity.context, R.string.wait_retry);
						return;
					}

					// While popupMenu2 is set, a second tap does nothing, so only one topic menu
					// is open at a time.
					if (activity.popupMenu2 != null)
						return;

					activity.dismissTabPopup();
					if (MainApp.darkMode)
						activity.popupMenu2 = new PopupMenu(new ContextThemeWrapper(activity, R.style.MenuThemeDark), activity.newsView);
					else
						activity.popupMenu2 = new PopupMenu(activity, activity.newsView);

					Menu menu = activity.popupMenu2.getMenu();
					// Each menu item's id is its index in this array, so PrefZtwo.newsTopic
					// selects the item by position. For example, a value of 3 checks the business
					// topic, and 9 checks the search_url entry.
					int[] resId = new int[]{R.string.news_topic_headline, R.string.news_topic_world
						, R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech
						, R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science
						, R.string.news_topic_health, R.string.search_url};
					for (int i = 0; i < resId.length; ++i) {
						MenuItem item = menu.add(0, i, 0, resId[i]);
						item.setCheckable(true);
						item.setChecked(i == PrefZtwo.newsTopic);
					}
					activity.popupMenu2.setOnMenuItemClickListener(new NewsTopicMenuListener(activity));
					activity.popupMenu2.setOnDismissListener(new NewsTopicMenuDismissListener(activity));
					activity.popupMenu2.show();
				}
			});
			// Exceptions are only printed. If one is thrown after newsView is assigned, the field
			// keeps the view, and later runs stop at the first check.
			activity.brightView.addView(activity.newsView, MainApp.matchParent, MainApp.matchParent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
