package com.mycompany.app.web;

import outline.TextBuilder;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
	public Context context;
	public boolean isStarted;
	public String lastUserDataUrl;
	public boolean isLoaded;
	public WebLoadView loadView;
	public PopupMenu popupMenu;
	public ArrayList passItems;
	public MyFadeRelative fadeView;
	public WebEmgLoad emgLoad;
	public ViewPager viewPager;
	public WebHmgLoad hmgLoad;
	public MyButtonImage backButton;
	public WebBmgLoad bmgLoad;
	public MyButtonImage forwardButton;
	public DialogAllowPopup allowPopupDialog;
	public TextView titleView;
	public MyFadeFrame fadeFrame;
	public View titleBarView;
	public MyIconView iconView;
	public View bottomBarView;
	public String lastPassUrl;
	public View lineView;
	public boolean isPasswordFieldDetected;
	public View shadowView;
	public MyDialogBottom bottomDialog;
	public String currentUrl;
	public TextToSpeech tts;
	public MyGLView glView;
	public DialogQuickEdit quickEditDialog;
	public DialogListBook listBookDialog;
	public JsPromptResult jsPromptResult;
	public String pageUrl;
	public DialogTabEdit tabEditDialog;
	public float savedSpeechRate;
	public boolean isBusy;
	public WebNestFrame nestFrame;
	public float savedSpeechPitch;
	public boolean isPaused;
	public WebNestView nestView;
	public DialogDownUrl downUrlDialog;
	public String pendingScript;
	public boolean backPressed;
	public boolean needsTtsLanguage;
	public int progressValue;
	public int currentTabIndex;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public int tabPosition;
	public MyGesNoti gestureView;
	public int actionStatus;
	public MyCoverView coverView2;
	public int overlayState;
	public int introPageIndex;
	public String pendingUrl;
	public DialogCapture captureDialog;
	public boolean isNightMode;
	public int scrollState;
	public boolean isDesktopMode;
	public boolean castReady;
	public boolean isFullscreen;
	public int displayMode;
	public DialogLoadImg loadImgDialog;
	public boolean barVisible;
	public TabDragHelper tabDragHelper;
	public boolean isAdsBlockEnabled;
	public MyAdNative adView;
	public boolean autoFillEnabled;
	public boolean frameVisible;
	public boolean isMenuOpen;
	public String searchQuery;
	public boolean isDialogShown;
	public String pageTitle;
	public String baseUrl;
	public boolean ignoreConsole;
	public MySnackbar snackbar;
	public MyBarFrame barFrame;
	public DialogSeekWebText seekTextDialog;
	public boolean isCreated;
	public boolean isMenuShown;
	public boolean isAutoPlay;
	public MySnackbar snackbar2;
	public MyIconView forwardIcon;

	/**
	 * progressValue is read when the runnable runs, not when it is created.
	 */
	public final Runnable progressRunnable = () -> updateProgress(progressValue);

	public static void showCaptureDialog(WebViewActivity activity, boolean isCapture) {
		WebNestView nestView = activity.nestView;
		if (nestView == null || activity.isBusy || activity.hasOpenDialog()) {
			return;
		}
		activity.dismissCaptureDialog();
		Bitmap bitmap = null;
		if (isCapture && !activity.isNightMode) {
			if (activity.coverView2 == null) {
				activity.clearCoverView();
				return;
			}
			nestView = activity.nestView;
			if (nestView != null) {
				try {
					int width = nestView.getWidth();
					int height = nestView.getHeight();
					if (width != 0 && height != 0) {
						long memTotal = MainUtil.getMaxMemory(nestView.getContext());
						if (memTotal > 0) {
							// Caps the height so a full-size ARGB_8888 bitmap (4 bytes per pixel)
							// uses at most an eighth of max memory; the long multiply avoids int
							// overflow. Example: 268435456 bytes at width 1080 gives 268435456 /
							// 34560 = 7767 rows.
							int maxHeight = (int) (memTotal / (width * 32L));
							if (height > maxHeight) {
								height = maxHeight;
							}
						}
						// The capture is half size in each direction, so canvas.scale(0.5f, 0.5f)
						// below must match these factors or the page is drawn cropped.
						int bitWidth = Math.round(width * 0.5f);
						int bitHeight = Math.round(height * 0.5f);
						if (bitWidth != 0 && bitHeight != 0) {
							nestView.invalidate();
							bitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							// Filling the background first keeps transparent page areas from
							// staying transparent in the capture.
							canvas.drawColor(MainApp.darkMode ? Color.BLACK : Color.WHITE);
							canvas.scale(0.5f, 0.5f);
							nestView.draw(canvas);
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.clearCoverView();
		} else {
			if (activity.nestFrame != null) {
				try {
					int width = activity.nestFrame.getWidth();
					int height = activity.nestFrame.getHeight();
					if (width != 0 && height != 0) {
						long memTotal = MainUtil.getMaxMemory(
								activity.nestFrame.getContext());
						if (memTotal > 0) {
							int maxHeight = (int) (memTotal / (width * 32L));
							if (height > maxHeight) {
								height = maxHeight;
							}
						}
						// The top bar height is negative so that subtracting it shrinks the bitmap
						// and translating by it shifts the drawing up, which cuts the bar off the
						// top.
						float remain = -(float) MainUtil.getTopBarHeight();
						int bitWidth = Math.round(width);
						int bitHeight = Math.round(height + remain);
						// Height minus the bar can be zero or negative on a short frame;
						// createBitmap would throw in that case.
						if (bitWidth != 0 && bitHeight > 0) {
							ViewParent parent = activity.nestFrame.getParent();
							// The parent group is drawn, not nestFrame alone, after prepareCapture
							// has run on the frame.
							if (parent != null && parent instanceof ViewGroup) {
								activity.nestFrame.prepareCapture();
								ViewGroup group = (ViewGroup) parent;
								bitmap = Bitmap.createBitmap(bitWidth,
										bitHeight, Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(bitmap);
								canvas.drawColor(MainApp.darkMode ? Color.BLACK : Color.WHITE);
								if (Float.compare(remain, 0) != 0) {
									canvas.translate(0, remain);
								}
								group.draw(canvas);
							}
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A null bitmap from any branch, including a caught OutOfMemoryError, ends here with a
		// toast.
		if (!MainUtil.isBitmapValid(bitmap)) {
			MainUtil.showToast(activity.context, R.string.image_fail);
			return;
		}
		String url = activity.getTabTitle(activity.nestView, activity.currentUrl);
		activity.captureDialog = new DialogCapture(activity, bitmap, isCapture, url);
		// The dismiss listener undoes the pause set below, so the web view resumes however the
		// dialog closes.
		activity.captureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.captureDialog = null;
				activity.isPaused = false;
				if (activity.nestView != null) {
					activity.nestView.onResume();
				}
			}
		});
		activity.finishActionMode();
		// The web view is paused only after the listener is attached and before show.
		activity.isPaused = true;
		activity.nestView.onPause();
		activity.captureDialog.show();
	}

	public static void prepareCoverScroll(WebViewActivity activity) {
		if (activity.coverView2 == null || activity.nestView == null) {
			activity.clearCoverView();
			return;
		}
		// The scroll range is saved before the cover is cleared 200 ms later.
		activity.overlayState = activity.nestView.computeVerticalScrollRange();
		activity.nestView.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.clearCoverView();
			}
		}, 200L);
	}

	public static void processPendingState(WebViewActivity activity) {
		// Mode 1 only asks the user to retry. Mode 2 leaves fullscreen and opens the message list
		// without reaching the shared dismiss at the end.
		if (activity.displayMode == 1) {
			MainUtil.showToast(activity.context, R.string.wait_retry);
			return;
		}
		if (activity.displayMode == 2) {
			activity.dismissSetTransDialog();
			activity.releaseFullscreen();
			activity.showMsgListDialog();
			return;
		}
		activity.hideTransControl();
		if (activity.displayMode == 3) {
			MainUtil.sendWebCommand(activity.nestView, "confirm");
		} else {
			String url = activity.pageTitle;
			// Any mode other than 1 to 3 resets to 0 and restores the overlay flags before the
			// eval script runs.
			activity.displayMode = 0;
			activity.isAdsBlockEnabled = true;
			activity.isMenuOpen = true;
			activity.isDialogShown = false;
			activity.baseUrl = url;
			activity.ignoreConsole = false;
			if (PrefAlbum.autoMode == 0) {
				activity.autoFillEnabled = false;
			}
			activity.updateOverlays(false);
			String js = MainUtil.getEvalScript();
			if (!TextUtils.isEmpty(js) && activity.nestView != null) {
				activity.nestView.evaluateJavascript(js, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// A result arriving while isBusy is set is dropped; a non-empty result
						// sets ignoreConsole.
						if (activity.isBusy) {
							return;
						}
						activity.ignoreConsole = !TextUtils.isEmpty(value);
					}
				});
			}
		}
		activity.dismissSetTransDialog();
	}

	public static void showAllowPopupDialog(WebViewActivity activity) {
		if (activity.nestView == null || activity.isBusy || activity.hasOpenDialog()) {
			return;
		}
		activity.dismissAllowPopup();
		if (TextUtils.isEmpty(activity.pageUrl)) {
			MainUtil.showToast(activity.context, R.string.invalid_url);
			return;
		}
		activity.loadNativeAd();
		String url = activity.getCurrentUrl(false);
		activity.allowPopupDialog = new DialogAllowPopup(
				activity, url, activity.adView,
				new DialogAllowPopup.AllowPopupListener() {
					@Override
					public void onClick(int value) {
						activity.isMenuOpen = true;
					}
				});
		activity.allowPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.allowPopupDialog = null;
			}
		});
		activity.allowPopupDialog.show();
	}

	public static void handleLoadComplete(WebViewActivity activity, boolean isDownload, boolean updateTitle, boolean isRemain, boolean resume) {
		activity.pendingUrl = null;
		if (isDownload && !resume && PrefWeb.saveState) {
			new Thread() {
				@Override
				public void run() {
				}
			}.start();
		}
		if (resume) {
			activity.resumeWebView();
		}
		if (updateTitle) {
			new Thread() {
				@Override
				public void run() {
					if (isRemain) {
						return;
					}
				}
			}.start();
		}
	}

	public static void confirmJsPrompt(WebViewActivity activity, MyEditText editView) {
		if (activity.jsPromptResult != null) {
			String path = MainUtil.cleanText(MainUtil.getText(editView, false));
			// Empty or null input still confirms with "", so the page's prompt always receives an
			// answer.
			if (TextUtils.isEmpty(path)) {
				activity.jsPromptResult.confirm("");
			} else {
				activity.jsPromptResult.confirm(path);
			}
			// Cleared so the same prompt result is never confirmed twice.
			activity.jsPromptResult = null;
		}
		activity.dismissJsDialogs();
	}

	public static boolean requestPermissionsFor(WebViewActivity activity, int type) {
		boolean done = false;
		// Below API 23 nothing is requested and false is returned. Otherwise true means a request
		// was sent, and codes 20 to 23 must match the result handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			done = true;
			if (type == 1) {
				ActivityCompat.requestPermissions(activity,
						new String[] {
								Manifest.permission.CAMERA,
								Manifest.permission.RECORD_AUDIO
						},
						20);
			} else if (type == 2) {
				ActivityCompat.requestPermissions(activity,
						new String[] { Manifest.permission.CAMERA },
						21);
			} else if (type == 3) {
				ActivityCompat.requestPermissions(activity,
						new String[] { Manifest.permission.RECORD_AUDIO },
						22);
			} else if (type == 4) {
				ActivityCompat.requestPermissions(activity,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						23);
			} else {
				done = false;
			}
		}
		return done;
	}

	public static void applySpeechSettings(WebViewActivity activity) {
		boolean click = activity.initTtsCheck();
		if (activity.tts == null) {
			return;
		}
		// Rate is clamped to 0.5 to 3.0 and pitch to 0.5 to 2.0. The clamped values are written
		// back to PrefTts.
		if (PrefTts.speechRate < 0.5f) {
			PrefTts.speechRate = 0.5f;
		} else if (PrefTts.speechRate > 3.0f) {
			PrefTts.speechRate = 3.0f;
		}
		if (PrefTts.speechPitch < 0.5f) {
			PrefTts.speechPitch = 0.5f;
		} else if (PrefTts.speechPitch > 2.0f) {
			PrefTts.speechPitch = 2.0f;
		}
		try {
			// On the first pass only values other than the default 1 are pushed. Later passes push
			// only values that changed since the saved ones.
			if (click) {
				activity.savedSpeechRate = PrefTts.speechRate;
				activity.savedSpeechPitch = PrefTts.speechPitch;
				if (Float.compare(activity.savedSpeechRate, 1f) != 0) {
					activity.tts.setSpeechRate(PrefTts.speechRate);
				}
				if (Float.compare(PrefTts.speechPitch, 1f) != 0) {
					activity.tts.setPitch(PrefTts.speechPitch);
				}
			} else {
				if (Float.compare(PrefTts.speechRate, activity.savedSpeechRate) != 0) {
					activity.savedSpeechRate = PrefTts.speechRate;
					activity.tts.setSpeechRate(activity.savedSpeechRate);
				}
				if (Float.compare(PrefTts.speechPitch, activity.savedSpeechPitch) != 0) {
					activity.savedSpeechPitch = PrefTts.speechPitch;
					activity.tts.setPitch(activity.savedSpeechPitch);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.pendingScript = null;
		activity.needsTtsLanguage = true;
		activity.startTts();
	}

	public static void loadAutoFillData(WebViewActivity activity, boolean withAuth) {
		List<MainItem.ChildItem> authItems = null;
		List<MainItem.ChildItem> dataItems;
		boolean authLoaded = false;
		// The lock check is skipped once isPasswordFieldDetected is set.
		if (withAuth && PrefSecret.useLock && PrefSecret.lockType != 0
				&& !activity.isPasswordFieldDetected) {
			authItems = DbBookPass.getPassList(activity.context, activity.pageUrl);
			if (authItems == null || authItems.isEmpty()) {
				// An empty or missing list sets the flag so later calls skip the lock. authLoaded
				// reuses this result instead of querying again.
				activity.isPasswordFieldDetected = true;
				authLoaded = true;
			} else {
				// The lock screen opens at most once per page URL. Filling continues from the
				// result of request 37.
				if (MainUtil.isSameText(activity.lastPassUrl, activity.pageUrl)) {
					return;
				}
				activity.lastPassUrl = activity.pageUrl;
				Intent intent = MainUtil.getLockIntent(activity.context, PrefSecret.lockType);
				intent.putExtra("EXTRA_PASS", 1);
				intent.putExtra("EXTRA_TYPE", 2);
				activity.startActivityWithPref(intent, 37);
				return;
			}
		}
		// Data is injected once per current URL; a repeat call for the same URL does nothing.
		if (MainUtil.isSameText(activity.lastUserDataUrl, activity.currentUrl)) {
			return;
		}
		activity.lastUserDataUrl = activity.currentUrl;
		if (!authLoaded) {
			authItems = DbBookPass.getPassList(activity.context, activity.pageUrl);
		}
		activity.passItems = (ArrayList) authItems;
		// Excluded pages get no script, only the pass icon when entries exist.
		if (MainUtil.isPassExcluded(activity.currentUrl, activity.pageUrl)) {
			if (PrefZtri.showPassIcon && authItems != null && !authItems.isEmpty()) {
				activity.initPassView();
			}
		} else {
			// Both variables start as null so the fill script can tell there is no data.
			StringBuilder scripts = TextBuilder.newBuilder("var user_data=null;var pass_data=null;");
			dataItems = authItems;
			if (dataItems != null && !dataItems.isEmpty()) {
				boolean execute = true;
				String url = activity.pageUrl;
				if (TextUtils.isEmpty(url)) {
					execute = true;
				} else {
					// Pages whose URL ends with "instagram.com" get no data arrays, only the null
					// variables and the fill script.
					execute = !url.endsWith("instagram.com");
				}
				if (execute) {
					// user_data and pass_data are built in the same order, so index i in both
					// refers to the same entry. Example: two entries give
					// user_data=['a','b'];pass_data=['x','y'];
					scripts.append("user_data=[");
					for (int i = 0, j = dataItems.size(); i < j; i++) {
						MainItem.ChildItem item = dataItems.get(i);
						scripts.append("'");
						scripts.append(escapeScriptText(item.userName));
						scripts.append("'");
						if (i != j - 1) {
							scripts.append(",");
						}
					}
					scripts.append("];");
					scripts.append("pass_data=[");
					for (int i = 0, j = dataItems.size(); i < j; i++) {
						MainItem.ChildItem item = dataItems.get(i);
						scripts.append("'");
						scripts.append(escapeScriptText(item.password));
						scripts.append("'");
						if (i != j - 1) {
							scripts.append(",");
						}
					}
					scripts.append("];");
					StringBuilder user = MainUtil.getPassScript();
					if (user != null) {
						scripts.append(user);
					}
				}
			}
			StringBuilder extra = MainUtil.getFillScript();
			if (extra != null) {
				scripts.append(extra);
			}
			MainUtil.loadScript(activity.nestView, scripts.toString(), true);
			if (PrefZtri.showPassIcon && dataItems != null && !dataItems.isEmpty()) {
				activity.initPassView();
			}
		}
	}

	/**
	 * Escapes text so it stays inside a single-quoted JavaScript literal. A null value becomes the
	 * text "null" through String.valueOf.
	 */
	private static String escapeScriptText(String text) {
		String value = String.valueOf(text);
		StringBuilder builder = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '\\' || ch == '\'' || ch == '"') {
				builder.append('\\').append(ch);
			} else if (ch < 0x20 || ch == '<' || ch == '>' || ch == '\u2028' || ch == '\u2029') {
				String hex = Integer.toHexString(ch);
				builder.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					builder.append('0');
				}
				builder.append(hex);
			} else {
				builder.append(ch);
			}
		}
		return builder.toString();
	}

	public static String getStartUrl(String url) {
		String text;
		// 0 is the home page, 1 the given URL, 2 a blank page, and any other value the bundled
		// shortcut page.
		if (PrefWeb.startPage == 0) {
			text = PrefWeb.homePage;
			return MainUtil.getWebUrl(text);
		} if (PrefWeb.startPage == 1) {
			return url;
		} if (PrefWeb.startPage == 2) {
			return "about:blank";
		} else {
			return "file:///android_asset/shortcut.html";
		}
	}

	public static void disposeLoadView(WebViewActivity activity) {
		if (activity.loadView != null) {
			// Release comes first and the field is nulled after, so a second call does nothing.
			// The three dispose methods below follow the same rule.
			activity.loadView.release();
			activity.loadView = null;
		}
	}

	public static void disposeEmgLoad(WebViewActivity activity) {
		if (activity.emgLoad != null) {
			activity.emgLoad.release();
			activity.emgLoad = null;
		}
	}

	public static void disposeHmgLoad(WebViewActivity activity) {
		if (activity.hmgLoad != null) {
			activity.hmgLoad.release();
			activity.hmgLoad = null;
		}
	}

	public static void disposeBmgLoad(WebViewActivity activity) {
		if (activity.bmgLoad != null) {
			activity.bmgLoad.release();
			activity.bmgLoad = null;
		}
	}

}
