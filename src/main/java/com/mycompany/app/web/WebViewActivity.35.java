package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.xxx.initialization.InitializationStatus;
import com.google.android.gms.xxx.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.ads.AdsUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyProgressDrawable;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

	public Context context;
	public boolean hasStartFlag;
	public boolean hideNavBar;
	public WebHmgLoad hmgLoad;
	public PopupMenu popupMenu3;
	public QuickSearch quickSearch;
	public View searchView;
	public WebPassView passView;
	public QuickControl quickControl;
	public WebSearchAdapter searchAdapter;
	public DialogEditAuth editAuthDialog;
	public SearchTask searchTask;
	public MyDialogBottom bottomDialog;
	public DialogTabEdit tabEditDialog;
	public WebNestFrame nestFrame;
	public boolean isPaused;
	public WebNestView nestView;
	public String pendingTts;
	public boolean fadeState;
	public boolean needTts;
	public WebTtsView ttsView;
	public List<WebTabAdapter.WebTabItem> tabList;
	public int savedMode;
	public WebZoomView zoomView;
	public int currentTabIndex;
	public DialogWebSelect selectDialog;
	public WebFltView floatView1;
	public WebFltView floatView2;
	public DialogMenuList menuListDialog;
	public WebFltView floatView3;
	public boolean holdState;
	public WebNewsView newsView;
	public boolean zeroPage;
	public RecyclerView tabRecycler;
	public DialogTabMain tabMainDialog;
	public boolean showState;
	public int backgroundColor;
	public boolean isNightMode;
	public TabDragHelper tabDragHelper;
	public int savedCount;
	public boolean loadState;
	public boolean openState;
	public DialogLoadEmg loadEmgDialog;
	public MyAdNative adView;
	public DialogLoadBmg loadBmgDialog;
	public KeyHelper keyHelper;
	public MyBrightRelative brightView;
	public MyWebCoord webCoord;
	public AppBarLayout appBar;
	public DialogVideoList videoListDialog;
	public MyBarFrame barFrame;
	public MySnackbar snackbar;
	public int savedTop;
	public Uri pendingUri;
	public int savedIndex;
	public DialogPreImage preImageDialog;
	public MyBarFrame barFrame2;
	public WebNestView subWebView;
	public boolean touchState;
	public boolean uriState;
	public List<String> textList;
	public boolean dialogState;
	public ActionMode actionMode;
	public WebTrnsView transView;
	public WebVideoFrame videoFrame;
	public View overlayView;
	public WebHandView handView;

	public final Object tabLock = new Object();

	/**
	 * Nothing happens while nestView is null. UI colors are handled first; the web part runs only
	 * when newWebState differs from the current dark web state.
	 */
	public final void updateDarkTheme(boolean newUiState, boolean newWebState, int newColor) {
		if (this.nestView == null) {
			return;
		}

		// A dark UI change rebuilds every color; otherwise only the bar colors are refreshed when
		// the top color differs from newColor.
		if (newUiState != MainApp.darkUi) {
			refreshDarkUi();
		} else if (newColor != getViewTopOffset()) {
			updateBarColors(getCurrentViewOffset(), getViewTopOffset());
		}

		if (newWebState == MainApp.darkWeb) {
			return;
		}

		if (!this.fadeState && this.nestFrame != null) {
			this.nestFrame.setDarkMode(this.zeroPage);
		}

		this.nestView.setDarkWeb(MainApp.darkWeb);

		// bright control icons are dimmed while the web page is dark
		if (this.ttsView != null) {
			boolean dim = PrefEditor.ttsAlpha > 0.9 && MainApp.darkWeb;
			MyProgressDrawable progress = this.ttsView.progressDrawable;
			if (progress != null) {
				// 176 applies only when the preference alpha is above 0.9 and the web is dark. The
				// stored alpha prevents repeated setAlpha and redraws.
				int alpha = dim ? 176 : 255;
				if (this.ttsView.progressAlpha != alpha) {
					this.ttsView.progressAlpha = alpha;
					progress.setAlpha(alpha);
					this.ttsView.invalidate();
				}
			}
		}

		if (this.handView != null) {
			boolean dim = PrefEditor.handAlpha > 0.9 && MainApp.darkWeb;
			Drawable icon = this.handView.iconDrawable;
			if (icon != null) {
				int alpha = dim ? 176 : 255;
				if (this.handView.iconAlpha != alpha) {
					this.handView.iconAlpha = alpha;
					icon.setAlpha(alpha);
					this.handView.invalidate();
				}
			}
		}

		if (this.zoomView != null) {
			boolean dim = PrefEditor.zoomAlpha > 0.9 && MainApp.darkWeb;
			Drawable icon = this.zoomView.iconDrawable;
			if (icon != null) {
				int alpha = dim ? 176 : 255;
				if (this.zoomView.iconAlpha != alpha) {
					this.zoomView.iconAlpha = alpha;
					icon.setAlpha(alpha);
					this.zoomView.invalidate();
				}
			}
		}

		if (this.floatView1 != null) {
			this.floatView1.updateColor();
		}

		if (this.floatView2 != null) {
			this.floatView2.updateColor();
		}

		if (this.floatView3 != null) {
			this.floatView3.updateColor();
		}

		if (this.transView != null) {
			boolean dim = PrefEditor.trnsAlpha > 0.9 && MainApp.darkWeb;
			Drawable icon = this.transView.iconDrawable;
			if (icon != null) {
				int alpha = dim ? 176 : 255;
				if (this.transView.iconAlpha != alpha) {
					this.transView.iconAlpha = alpha;
					icon.setAlpha(alpha);
					this.transView.invalidate();
				}
			}
		}

		if (this.passView != null) {
			boolean dim = PrefEditor.passAlpha > 0.9 && MainApp.darkWeb;
			Drawable icon = this.passView.iconDrawable;
			if (icon != null) {
				int alpha = dim ? 176 : 255;
				if (this.passView.iconAlpha != alpha) {
					this.passView.iconAlpha = alpha;
					icon.setAlpha(alpha);
					this.passView.invalidate();
				}
			}
		}

		if (this.newsView != null) {
			boolean dim = PrefEditor.newsAlpha > 0.9 && MainApp.darkWeb;
			int alpha = dim ? 176 : 255;
			// Both drawables share one alpha, and the view is redrawn once if either changed.
			boolean changed = false;

			MyProgressDrawable progress = this.newsView.progressDrawable;
			if (progress != null) {
				if (this.newsView.progressAlpha != alpha) {
					this.newsView.progressAlpha = alpha;
					progress.setAlpha(alpha);
					changed = true;
				}
			}

			Drawable icon = this.newsView.iconDrawable;
			if (icon != null) {
				if (this.newsView.iconAlpha != alpha) {
					this.newsView.iconAlpha = alpha;
					icon.setAlpha(alpha);
					changed = true;
				}
			}

			if (changed) {
				this.newsView.invalidate();
			}
		}
	}

	public final void finishActionMode() {
		if (this.actionMode != null) {
			this.actionMode.finish();
			// Cleared so a second call does nothing.
			this.actionMode = null;
		}
	}

	public final void dismissTabEditDialog() {
		if (this.tabEditDialog != null && this.tabEditDialog.isShowing()) {
			this.tabEditDialog.dismiss();
		}
		// The reference is dropped whether or not the dialog was showing.
		this.tabEditDialog = null;
	}

	/**
	 * Trims tabList to PrefZtwo.tabLimit entries, keeping a window around currentTabIndex and
	 * deleting the rest from the view tree and the database. Returns false with no change when the
	 * limit is below 3 or the list already fits.
	 */
	public final boolean trimWebTabs() {
		if (PrefZtwo.tabLimit < 3) {
			return false;
		}

		if (this.tabList == null || this.tabList.size() <= PrefZtwo.tabLimit) {
			return false;
		}

		// tabList is replaced and currentTabIndex shifted under tabLock, so readers holding the
		// same lock see either the old list or the trimmed one.
		synchronized (this.tabLock) {
			List<WebTabAdapter.WebTabItem> visibleTabs = new ArrayList<>();
			List<WebTabAdapter.WebTabItem> removedTabs = null;
			List<WebTabAdapter.WebTabItem> internalTabs = null;

			int size = this.tabList.size();
			int limit = PrefZtwo.tabLimit;

			// keep a window of tabs around the current one
			int startIndex = this.currentTabIndex - (limit / 2);
			if (startIndex < 0) {
				startIndex = 0;
			}

			// With size 10 and limit 4: current 1 gives start 0, end 3; current 8 gives start 6,
			// end 9; current 9 gives end 10, clamped to end 9 and start 6. Size exceeds limit
			// here, so the clamped start is at least 1.
			int endIndex = startIndex + limit - 1;

			if (endIndex >= size) {
				endIndex = size - 1;
				startIndex = size - limit;
			}

			int keptCount = 0;
			for (int i = 0; i < size; i++) {
				WebTabAdapter.WebTabItem item = this.tabList.get(i);
				// Null entries are neither kept nor deleted; they drop out of the new list and
				// take no kept position.
				if (item == null) {
					continue;
				}

				if (i < startIndex || i > endIndex) {
					// The frame is detached from webCoord before destroyView is called.
					if (item.frame != null) {
						if (this.webCoord != null) {
							this.webCoord.removeView(item.frame);
						}
						item.frame.destroyView(null);
					}
					if (removedTabs == null) {
						removedTabs = new ArrayList<>();
					}
					removedTabs.add(item);
					continue;
				}

				// Kept tabs are renumbered from 0 in list order; only those whose stored index
				// changes are queued for updateTabOrder.
				int oldPos = item.index;
				item.index = keptCount;
				keptCount++;

				if (oldPos != item.index) {
					if (internalTabs == null) {
						internalTabs = new ArrayList<>();
					}
					// The queued copy carries only id and index.
					WebTabAdapter.WebTabItem internalItem = new WebTabAdapter.WebTabItem();
					internalItem.id = item.id;
					internalItem.index = item.index;
					internalTabs.add(internalItem);
				}

				visibleTabs.add(item);
			}

			if (removedTabs != null && !removedTabs.isEmpty()) {
				DbBookTab.deleteTabs(this.context, removedTabs);
			}

			if (internalTabs != null && !internalTabs.isEmpty()) {
				DbBookTab.updateTabOrder(this.context, internalTabs);
			}

			this.tabList = visibleTabs;
			// The current tab stays inside the window, so its new index is its old one minus
			// startIndex.
			this.currentTabIndex -= startIndex;
			saveTabIndex(true);
		}

		return true;
	}

	public final void refreshDarkUi() {
		if (this.nestView == null) {
			return;
		}

		// Both colors are read before the dark UI state is applied to nestView.
		int color1 = getCurrentViewOffset();
		int color2 = getWebThemeType();

		this.nestView.setDarkUi(MainApp.darkUi);

		applyPageState(color1, color2, getViewTopOffset());

		updateTransLogo();

		if (this.quickSearch != null) {
			this.quickSearch.updateColor(this.zeroPage, true);
		}

		if (this.searchView != null) {
			updateSearchView();
		}

		if (this.quickControl != null) {
			this.quickControl.setColor(this.zeroPage);
		}

		if (this.searchAdapter != null) {
			this.searchAdapter.notifyDataSetChanged();
		}

		if (this.adView != null) {
			this.adView.setDarkMode(true);
		}
	}

	/**
	 * Skipped when both flags are unchanged unless forceUpdate is set, and when brightView or
	 * appBar is null.
	 */
	public final void updateSystemBars(boolean hasStartFlag, boolean hideNavBar, boolean forceUpdate) {
		if (!forceUpdate && this.hasStartFlag == hasStartFlag && this.hideNavBar == hideNavBar) {
			return;
		}

		if (this.brightView == null || this.appBar == null) {
			return;
		}

		// Before API 30 the status bar space is top padding on brightView; it is zero when
		// hasStartFlag is off, hideNavBar is on or a video frame is shown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			int statusTop;
			if (!hasStartFlag || hideNavBar || this.videoFrame != null) {
				statusTop = 0;
			} else {
				statusTop = MainUtil.getStatusHeight(this.context, getWindow());
			}

			if (this.brightView.getPaddingTop() != statusTop) {
				this.brightView.setPadding(0, statusTop, 0, 0);
			}
		}

		// These fields still hold the values from before this call; the new ones are stored below
		// and applied in the delayed task.
		if (!this.hasStartFlag || !this.hideNavBar) {
			MainUtil.setWindowFlags(getWindow(), this.hasStartFlag, this.hideNavBar, false, true);
			updateWindowBars(getCurrentViewOffset());
		}

		this.hasStartFlag = hasStartFlag;
		this.hideNavBar = hideNavBar;

		if (this.keyHelper != null && (this.keyHelper.hasStartFlag != hasStartFlag || this.keyHelper.hideNavBar != hideNavBar)) {
			this.keyHelper.hasStartFlag = hasStartFlag;
			this.keyHelper.hideNavBar = hideNavBar;

			// Before API 30, with both flags on, the key view loses its bottom padding.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && hasStartFlag && hideNavBar) {
				if (this.keyHelper.keyView != null && this.keyHelper.keyView.getPaddingBottom() != 0) {
					this.keyHelper.keyView.setPadding(0, 0, 0, 0);
				}
			}
		}

		this.appBar.setExpanded(true);
		// After 300 ms the flags and bars are applied again with the stored values and the layout
		// is refreshed; the bar is expanded once more on the next post. appBar is rechecked
		// because it can be null when the tasks run.
		this.appBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (WebViewActivity.this.appBar == null) {
					return;
				}

				MainUtil.setWindowFlags(WebViewActivity.this.getWindow(), WebViewActivity.this.hasStartFlag, WebViewActivity.this.hideNavBar, false, true);
				WebViewActivity.this.updateWindowBars(WebViewActivity.this.getCurrentViewOffset());
				WebViewActivity.this.updateWebLayout();

				WebViewActivity.this.appBar.post(new Runnable() {
					@Override
					public void run() {
						if (WebViewActivity.this.appBar == null) {
							return;
						}
						WebViewActivity.this.appBar.setExpanded(true);
					}
				});
			}
		}, 300L);
	}

	/**
	 * On the zero page, or with neither TTS mode nor ad blocking, loading is deferred: needTts is
	 * set and pendingTts dropped.
	 */
	public final void startTts() {
		if (!this.zeroPage && (PrefTts.ttsMode || shouldBlockAds(false))) {
			new TtsLoadThread(this).start();
			return;
		}

		this.pendingTts = null;
		this.needTts = true;
	}

	public final void dismissPopupMenu2() {
		if (this.popupMenu3 != null) {
			this.popupMenu3.dismiss();
			this.popupMenu3 = null;
		}
	}

	public final void dismissTabMainDialog() {
		// isPaused is cleared even when no dialog is showing.
		this.isPaused = false;

		if (this.tabMainDialog != null && this.tabMainDialog.isShowing()) {
			this.tabMainDialog.dismiss();
		}
		this.tabMainDialog = null;
	}

	public final void initAds() {
		if (this.isNightMode) {
			return;
		}

		if (!MainApp.useAds()) {
			return;
		}

		// Both conditions are checked again on the worker thread because they can change before it
		// runs.
		new Thread() {
			@Override
			public void run() {
				if (WebViewActivity.this.isNightMode) {
					return;
				}

				if (!MainApp.useAds()) {
					return;
				}

				AdsUtil.initialize(WebViewActivity.this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						// Once initialization completes, this flag makes later calls return at the
						// first check.
						WebViewActivity.this.isNightMode = true;
					}
				});
			}
		}.start();
	}

	/**
	 * Does nothing below API 23 or without a window.
	 */
	public final void updateNavigationBar(Window window) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		if (window == null) {
			return;
		}

		int color1 = getCurrentViewOffset();
		int color2 = getViewTopOffset();

		boolean darkUi = MainApp.darkUi;
		// Bar icon mode follows dark UI, the background image on the zero page, or a color mode
		// with a nonzero page color.
		boolean colorState = darkUi || (PrefWeb.useBgImage && this.zeroPage) || (PrefWeb.colorMode != 0 && color1 != 0);
		MainUtil.setNaviBarMode(window, colorState, darkUi);

		int navColor = Color.BLACK;
		// The light color is used only on API 26+ without dark UI, black otherwise; a nonzero top
		// color is then mixed in.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !MainApp.darkUi) {
			navColor = -855310;
		}

		if (color2 != 0) {
			navColor = MainUtil.mixColor(navColor, color2);
		}

		if (window.getNavigationBarColor() != navColor) {
			window.setNavigationBarColor(navColor);
		}

		if (Build.VERSION.SDK_INT >= 30) {
			MainUtil.applyFullScreen(window, PrefPdf.hideStatus, PrefPdf.hideNavi);
		}
	}

	public final void updateBackground(int color1, int color2) {
		if (this.webCoord == null) {
			return;
		}

		// 1234 marks the background image mode
		int bgColor;
		if (PrefWeb.useBgImage && this.zeroPage) {
			bgColor = 1234;
		} else if (MainApp.darkUi) {
			bgColor = Color.BLACK;
		} else {
			bgColor = Color.WHITE;
		}

		// The window background is replaced only when the mode changes, so repeated calls do not
		// reload the image.
		if (this.backgroundColor != bgColor) {
			this.backgroundColor = bgColor;

			if (bgColor == 1234) {
				try {
					String imagePath = MainUtil.getBgImagePath(this.context);
					getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), imagePath));
				} catch (Exception e) {
					e.printStackTrace();
					getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
				}

				if (this.nestView != null) {
					// The web view is made transparent so the window image shows through.
					this.nestView.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				getWindow().setBackgroundDrawable(new ColorDrawable(this.backgroundColor));
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				MainUtil.setWindowFlags(getWindow(), this.hasStartFlag, this.hideNavBar, false, true);
				updateWindowBars(color1);
			}

			updateBarColor(color1);
			applyBarColors(color1, color2, true);
		}

		// Runs on every call, even when the background is unchanged.
		if (!this.fadeState && this.nestFrame != null) {
			this.nestFrame.setDarkMode(this.zeroPage);
		}
	}

}
