/*
 * Reports a finished download or save to the user with a snackbar. The case is chosen by url and
 * code: an empty url is a general failure, code 5 an invalid address, code 4 a failure that can be
 * resumed or restarted, and any other code a success with open and share actions. kind 1 switches
 * to the save wording. Resume and restart each run on a new thread through MainApp.resumeDownload.
 */
package com.mycompany.app.web;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MySnackbar;

class DownloadResultSnackbarTask implements Runnable {
	public final WebViewActivity activity;
	public final String url;
	public final int code;
	public final long id;
	public final String fileName;
	/**
	 * kind 0 shares the file by name with mode 0; any other value shares with mode 4 and no name,
	 * and 1 also selects the save messages.
	 */
	public final int kind;

	public DownloadResultSnackbarTask(WebViewActivity activity, String url, int kind, int code, long id, String fileName) {
		this.activity = activity;
		this.url = url;
		this.kind = kind;
		this.code = code;
		this.id = id;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// Without the web layout, no snackbar is shown at all.
		if (activity.webCoord == null)
			return;
		// Any snackbar still on screen is cleared first, so only this result shows.
		MainUtil.clearSnackbar();
		if (TextUtils.isEmpty(url)) {
			int resId = R.string.server_error;
			if (kind == 1)
				resId = R.string.save_fail;
			// While a video frame exists, the snackbar is switched to its full-screen form for the
			// show call and switched back right after; every branch repeats this pair.
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, true);
			MainUtil.showSnackbar(activity.context, activity.brightView, resId, 0, 0, null);
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, false);
			return;
		}
		else if (code == 5) {
			// Codes 5 and 4 first report the failed URL to the view through onDownloadFail, when a
			// view exists.
			if (activity.nestView != null)
				activity.nestView.onDownloadFail(url);
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, true);
			MainUtil.showSnackbar(activity.context, activity.brightView, R.string.invalid_url, 0, 0, null);
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, false);
			return;
		}
		else if (code == 4) {
			if (activity.nestView != null)
				activity.nestView.onDownloadFail(url);
			int resId = R.string.server_error;
			// The literal url "live" selects the live-failure message instead of the server error.
			if ("live".equals(url))
				resId = R.string.live_fail;
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, true);
			MainUtil.showSnackbar(activity.context, activity.brightView, resId, R.string.resume
				, R.string.restart, new MySnackbar.SnackbarListener()
			{
				@Override
				public void onShow() {
				}
				@Override
				public void onClose() {
				}
				@Override
				public void onSecondAction() {
					// An id of -1 names no download to act on, so both buttons then do nothing.
					if (DownloadResultSnackbarTask.this.id == -1)
						return;
					// restart the download from the beginning
					new Thread() {
						@Override
						public void run() {
							MainApp app = MainApp.getInstance(activity.context);
							if (app == null)
								return;
							// Passing true asks resumeDownload to start over; the resume button
							// passes false.
							app.resumeDownload(id, true);
						}
					}.start();
				}
				@Override
				public void onFirstAction() {
					if (DownloadResultSnackbarTask.this.id == -1)
						return;
					// With mGuideFail set, a confirmation dialog replaces the direct resume. If
					// the activity is busy or another dialog is open, nothing happens at all.
					if (PrefZtwo.mGuideFail) {
						if (activity.isBusy || activity.hasOpenDialog())
							return;

						// Any bottom dialog already open is dismissed before this one replaces
						// activity.bottomDialog.
						activity.dismissBottomDialog();
						View layout = View.inflate(activity, R.layout.dialog_confirm, null);
						FrameLayout iconFrame = layout.findViewById(R.id.icon_frame);
						ImageView iconView = layout.findViewById(R.id.icon_view);
						TextView nameView = layout.findViewById(R.id.name_view);
						View roundView1 = layout.findViewById(R.id.round_view_1);
						View roundView2 = layout.findViewById(R.id.round_view_2);
						TextView guide1Title = layout.findViewById(R.id.guide_1_title);
						TextView guide1Text = layout.findViewById(R.id.guide_1_text);
						MyLineFrame confirmView = layout.findViewById(R.id.confirm_view);
						MyButtonCheck confirmCheck = layout.findViewById(R.id.confirm_check);
						TextView confirmText = layout.findViewById(R.id.confirm_text);
						TextView applyView = layout.findViewById(R.id.apply_view);

						guide1Title.setText(R.string.resume);
						guide1Text.setText(R.string.down_fail_guide);
						iconFrame.setVisibility(View.VISIBLE);
						roundView1.setVisibility(View.VISIBLE);
						roundView2.setVisibility(View.VISIBLE);
						if (MainApp.darkMode) {
							iconFrame.setBackgroundColor(0xff181818);
							iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
							nameView.setTextColor(0xfffafafa);
							roundView1.setBackgroundResource(R.drawable.round_top_left_d);
							roundView2.setBackgroundResource(R.drawable.round_top_right_d);
							guide1Title.setTextColor(0xfffafafa);
							guide1Text.setTextColor(0xfffafafa);
							confirmText.setTextColor(0xfffafafa);
							confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
							applyView.setBackgroundResource(R.drawable.selector_normal_dark);
						}
						else {
							iconFrame.setBackgroundColor(0xfff2f2f2);
							iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
							nameView.setTextColor(0xff000000);
							roundView1.setBackgroundResource(R.drawable.round_top_left_g);
							roundView2.setBackgroundResource(R.drawable.round_top_right_g);
							guide1Title.setTextColor(0xff000000);
							guide1Text.setTextColor(0xff000000);
							confirmText.setTextColor(0xff000000);
							confirmView.setBackgroundResource(R.drawable.selector_normal);
							applyView.setBackgroundResource(R.drawable.selector_normal);
						}

						confirmView.setVisibility(View.VISIBLE);
						confirmView.setOnClickListener(new ConfirmRowClickListener(confirmCheck, applyView));
						confirmCheck.setOnClickListener(new ConfirmCheckClickListener(confirmCheck, applyView));
						// The apply button starts disabled and greyed and is enabled only when the
						// row or the check is switched on, through the two click listeners.
						applyView.setEnabled(false);
						applyView.setTextColor(MainApp.darkMode ? 0xff808080 : 0xffdadada);
						// The apply listener receives the check, and the dismiss listener receives
						// the download id.
						applyView.setOnClickListener(new ResumeGuideApplyListener(activity, confirmCheck));

						activity.bottomDialog = new MyDialogBottom(activity);
						activity.bottomDialog.setContentView(layout);
						activity.bottomDialog.setOnDismissListener(new ResumeGuideDismissListener(activity, id));
						activity.bottomDialog.show();
						return;
					}

					new Thread() {
						@Override
						public void run() {
							MainApp app = MainApp.getInstance(activity.context);
							if (app == null)
								return;
							app.resumeDownload(id, false);
						}
					}.start();
				}
			});
			if (activity.videoFrame != null)
				MainUtil.setFullSnackbar(activity, false);
			return;
		}

		// Any other code counts as success; for example, code 0 with kind 1 shows save_success.
		int resId = R.string.down_complete;
		if (kind == 1)
			resId = R.string.save_success;
		if (activity.videoFrame != null)
			MainUtil.setFullSnackbar(activity, true);
		MainUtil.showSnackbar(activity.context, activity.brightView, resId, R.string.open
			, R.string.share, new MySnackbar.SnackbarListener()
		{
			@Override
			public void onShow() {
			}
			@Override
			public void onClose() {
			}
			@Override
			public void onSecondAction() {
				// A download is shared by file name with mode 0, and a save with mode 4 and no
				// name; either result is kept in albumSaved.
				if (kind == 0) {
					activity.albumSaved = MainUtil.shareFile(0, activity, url, null, fileName);
				}
				else {
					activity.albumSaved = MainUtil.shareFile(4, activity, url, null, null);
				}
			}
			@Override
			public void onFirstAction() {
				// When openFile fails, a dialog to choose how to open the file appears instead,
				// unless the activity is busy or another dialog is open; its dismiss listener is
				// set before show.
				if (MainUtil.openFile(activity, url, fileName, false, false)) {
					activity.albumSaved = true;
				}
				else if (!activity.isBusy && !activity.hasOpenDialog()) {
					activity.dismissOpenType();
					activity.openTypeDialog = new DialogOpenType(activity, url, false);
					activity.openTypeDialog.setOnDismissListener(new OpenTypeDismissListener(activity));
					activity.openTypeDialog.show();
				}
			}
		});
		if (activity.videoFrame != null)
			MainUtil.setFullSnackbar(activity, false);
	}
}
