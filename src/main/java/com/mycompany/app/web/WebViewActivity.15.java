package com.mycompany.app.web;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {

	public static final int VIEW_PAD = MainApp.viewPad;
	public Context context;
	public DialogViewRead viewReadDialog;
	public boolean isAutoPlay;
	public MyEditAuto addressEdit;
	public int scrollPos;
	public DialogPopupMenu popupMenuDialog;
	public String pageTitle;
	public DialogViewSrc viewSrcDialog;
	public QuickSearch quickSearch;
	public DialogAllowPopup allowPopupDialog;
	public QuickSchEdit quickSchEdit;
	public boolean hasPendingLoad;
	public boolean isBarHidden;
	public DialogWebBookList bookListDialog;
	public MyDialogBottom bottomDialog5;
	public DialogListBook listBookDialog;
	public JsPromptResult jsPromptResult;
	public SearchTask searchTask;
	public DialogUrlLink urlLinkDialog;
	public WebNestFrame nestFrame;
	public WebNestView nestView;
	public DialogDownUrl downUrlDialog;
	public boolean isAddrShown;
	public WebDownView downView;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public MyScrollNavi scrollNavi1;
	public int editorFlag;
	public boolean hasTabOpen;
	public boolean isLoadingFilter;
	public int currentTabIndex;
	public MyScrollNavi scrollNavi2;
	public int floatFlag;
	public SettingListAdapter settingAdapter;
	public DialogWebSelect webSelectDialog;
	public boolean finishRequested;
	public boolean castReady;
	public MyGesNoti gesNoti;
	public int blockedSite;
	public boolean deepDetect;
	public int savedScrollY;
	public boolean isShortcutPage;
	public DialogPrintPage printDialog;
	public RecyclerView tabRecycler;
	public DialogAdNative adDialog;
	public DialogTabMain tabMainDialog;
	public boolean downFlag;
	public int lastOrientation;
	public CastSession castSession;
	public boolean hasDialog;
	public boolean isNightMode;
	public TabDragHelper tabDragHelper;
	public boolean isCastRestore;
	public MyAdNative adView;
	public boolean backDisabled;
	public int castRetryCount;
	public boolean iconHidden;
	public WebGridDialog gridDialog;
	public WebCastView castView;
	public MyBrightRelative brightView;
	public int pageIndex;
	public WebEmgDialog emgDialog;
	public MediaRouteButton castButton;
	public MyWebCoord webCoord;
	public boolean isEditVisible;
	public String anchorUrl;
	public WebHmgDialog hmgDialog;
	public FrameLayout castContainer;
	public AppBarLayout appBar;
	public String baseUrl;
	public DialogVideoList videoListDialog;
	public String pendingUrl;
	public View castBarView;
	public int tabPosition;
	public DialogPreImage preImageDialog;
	public WebNestView leftNestView;
	public boolean isLoading;
	public boolean isFullscreen;
	public int scrollOffset;
	public boolean isDesktopMode;
	public WebNestView hiddenNestView;
	public WebVideoFrame videoFrame;
	public FrameLayout frameLayout;
	public DialogSeekWebText seekTextDialog;
	public MyBarView barView;
	public boolean frameVisible;
	public boolean isAdsFlag;
	public boolean isDarkTheme;
	public MyBarView barView2;
	public boolean isPaused;
	public Handler handler;
	public boolean isResumed;
	public Context appContext;
	public DialogSetJava javaDialog;
	public final Object tabLock = new Object();

	public final void refreshBarColors(int naviColor) {
		if (Build.VERSION.SDK_INT >= 30) {
			updateBarColors(naviColor, getViewTopOffset());
		}
	}

	/**
	 * The checks run in order, and the listed hosts return true before any extension test. An
	 * empty mime or host gives false. m3u8 is offered only when PrefAlbum.downPath is set.
	 */
	public final boolean isVideoDownloadable(String url, String mime) {
		if (!PrefZone.videoDown) return false;
		if (deepDetect) return false;
		if (TextUtils.isEmpty(mime)) return false;
		String host = MainUtil.getHost(url, true);
		if (TextUtils.isEmpty(host)) return false;
		if (host.endsWith("facebook.com") || host.endsWith("instagram.com")
				|| host.endsWith("twitter.com") || host.endsWith("yahoo.com")
				|| host.endsWith("pornhub.com") || host.endsWith("nicovideo.jp")
				|| host.endsWith("giphy.com")) {
			return true;
		}
		// The raw suffix is tested first. ".ts" is rejected only here, not in the extension pass
		// below.
		if (mime.endsWith(".m3u8")) {
			return !TextUtils.isEmpty(PrefAlbum.downPath);
		} else if (mime.endsWith(".mp3") || mime.endsWith(".m4a") || mime.endsWith(".aac")
				|| mime.endsWith(".ts")) {
			return false;
		}
		String ext = MainUtil.getExtension(mime, false);
		// An empty extracted extension counts as downloadable. For example, a value with no dot
		// ends up returning true.
		if (TextUtils.isEmpty(ext)) return true;
		if (ext.equals("m3u8")) {
			return !TextUtils.isEmpty(PrefAlbum.downPath);
		} else if (ext.equals("mp3") || ext.equals("m4a") || ext.equals("aac")) {
			return false;
		}
		return true;
	}

	/**
	 * Gives the shared cast icon, route button and mini-control bar to one holder. The first open
	 * dialog in the order below gets them. With no dialog open, they go onto barView, or onto
	 * brightView when the bar is not custom. Every failure ends in releaseCast().
	 */
	public final void updateCastMiniControl() {
		if (!PrefMain.castEnabled) {
			releaseCast();
			return;
		}
		iconHidden = false;
		boolean isCustomBar = MainUtil.isCustomBar();
		ViewGroup parentView = barView;
		if (!isCustomBar) {
			parentView = brightView;
			iconHidden = true;
		}
		// This do/while(false) exists only so that any break reaches the single releaseCast() at
		// the end. Paths that succeed must return before it.
		do {
			if (castView == null) {
				if (parentView == null) break;
				try {
					// Any fragment still registered under the mini-controller id is removed before
					// new cast views are inflated. A failure here is only logged.
					Fragment frag = getSupportFragmentManager().findFragmentById(
							R.id.cast_mini_controller);
					if (frag != null) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.j(frag);
						ft.f();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					castView = (WebCastView) getLayoutInflater().inflate(R.layout.cast_icon_layout,
							parentView, false);
					castButton = castView.findViewById(R.id.media_route_button);
					castContainer = findViewById(R.id.cast_frame_ctrl);
					castBarView = getLayoutInflater().inflate(R.layout.cast_mini_control,
							castContainer, false);
				} catch (Exception e) {
					e.printStackTrace();
					releaseCast();
					return;
				}
			}
			// This is also reached when castView already existed, so the button or bar can still
			// be null here. That leads to the release path.
			if (castView == null || castButton == null || castBarView == null) break;
			if (bookListDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				MainListView2 listView = bookListDialog.listView;
				if (listView != null) {
					listView.setCastViews(castView, castButton, castBarView);
				}
				dismissViewTransDialog();
				return;
			} else if (listBookDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				MainListView listView = listBookDialog.listView;
				if (listView != null) {
					listView.setCastViews(castView, castButton, castBarView);
				}
				dismissViewTransDialog();
				return;
			} else if (tabMainDialog != null && !PrefZone.castOffTab) {
				isCastRestore = false;
				castRetryCount = 0;
				tabMainDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			} else if (gridDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				gridDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			} else if (emgDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				emgDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			} else if (hmgDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				hmgDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			} else if (viewReadDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				viewReadDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			} else if (viewSrcDialog != null) {
				isCastRestore = false;
				castRetryCount = 0;
				viewSrcDialog.setCastViews(castView, castButton, castBarView);
				dismissViewTransDialog();
				return;
			}
			// The views are attached to the activity bars only once per restore. The flag is reset
			// by every dialog branch above, so after a dialog takes the views, a later call
			// attaches them to the activity again.
			if (isCastRestore) return;
			isCastRestore = true;
			try {
				// A view can have only one parent, so castView and castBarView are detached before
				// being added again. addView would throw otherwise.
				ViewParent parent = castView.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(castView);
				}
				addCastView(parentView);
				parent = castBarView.getParent();
				if (parent != null && parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(castBarView);
				}
				castContainer.removeAllViewsInLayout();
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				castContainer.addView(castBarView, -1, -2);
				castContainer.setVisibility(View.VISIBLE);
				if (appBar != null) {
					appBar.setExpanded(true);
				}
				updateCastIcon(getCurrentViewOffset());
				setupCastButton();
				dismissDownUrlDialog();
				dismissVideoList();
				updateCastLayout();
				dismissViewTransDialog();
			} catch (Exception e) {
				e.printStackTrace();
				releaseCast();
			}
			return;
		} while (false);
		releaseCast();
	}

	/**
	 * Returns null for a null list or an out-of-range position, for example pos 3 with three
	 * items.
	 */
	public final WebTabAdapter.WebTabItem getTabItem(int pos) {
		List<WebTabAdapter.WebTabItem> items = tabItems;
		if (items == null || pos < 0 || pos >= items.size()) {
			return null;
		}
		return items.get(pos);
	}

	public final void dismissPrintDialog() {
		if (printDialog != null && printDialog.isShowing()) {
			printDialog.dismiss();
		}
		printDialog = null;
	}

	/**
	 * The video-related dialogs are closed only while a frame exists. Calling this with no frame
	 * does nothing else.
	 */
	public final void closeVideoFrame(boolean keepPlay) {
		if (videoFrame != null) {
			dismissFullscreenDialog();
			dismissDownUrlDialog();
			dismissDownloadDialog();
			dismissVideoList();
		}
		WebVideoFrame temp = videoFrame;
		if (temp == null) {
			return;
		}
		// The field is cleared before the rest of the teardown because updateBarColors returns
		// early while videoFrame is set. If this moved below the colour update, the bars would
		// keep their video-time colours.
		videoFrame = null;
		temp.release(keepPlay);
		// JavaScript-opened windows and multiple windows are turned back on only when playback is
		// not kept.
		if (!keepPlay && nestView != null) {
			WebSettings settings = nestView.getSettings();
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportMultipleWindows(true);
		}
		updateSystemBars(PrefWeb.hideStatus, PrefWeb.hideNavi, true);
		if (Build.VERSION.SDK_INT >= 30) {
			getWindow().setDecorFitsSystemWindows(true);
		}
		if (nestView != null) {
			nestView.clearFocus();
		}
		// When MainApp.darkMode differs from the value kept in isAdsFlag, the whole dark UI is
		// refreshed and the flag is synced. Otherwise only the bar colours are reapplied.
		if (isAdsFlag != MainApp.darkMode) {
			isAdsFlag = MainApp.darkMode;
			refreshDarkUi();
		} else {
			updateBarColors(getCurrentViewOffset(), getViewTopOffset());
		}
		// 비디오 종료 후 마지막 위치로 보기
		if (savedScrollY == 0) {
			return;
		}
		if (handler == null) return;
		// The scroll position is restored 300 ms later. savedScrollY is cleared only when the
		// position differed, so a matching position leaves it set.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (nestView == null) return;
				if (savedScrollY != nestView.getScrollY()) {
					nestView.scrollTo(0, savedScrollY);
					savedScrollY = 0;
				}
			}
		}, 300);
	}

	/**
	 * A left slide commits the prepared page. If its animation starts, the current view pauses and
	 * the page becomes hiddenNestView. leftNestView is cleared either way. Otherwise the next page
	 * (index + 1) is prepared and moved to x under tabLock.
	 */
	public final void slidePage(float x, boolean isLeft) {
		if (isLeft) {
			if (leftNestView != null) {
				if (leftNestView.startPageAnim(4, false)) {
					if (nestView != null) {
						nestView.onPause();
					}
					scrollOffset = 4;
					hiddenNestView = leftNestView;
					frameVisible = false;
				}
				leftNestView = null;
			}
		} else {
			if (nestFrame == null || nestView == null) {
				return;
			}
			int nextIndex = nestFrame.getPageIndex() + 1;
			synchronized (tabLock) {
				WebNestView webView = nestFrame.getPageView(nextIndex);
				if (webView == null) {
					return;
				}
				boolean aniStart = false;
				if (webView.getVisibility() != View.VISIBLE) {
					// With autoplay, a newly shown page starts at x 0 and the given x is not
					// applied.
					if (isAutoPlay) {
						aniStart = true;
						webView.setPageX(0);
					}
					webView.setVisibility(View.VISIBLE);
					if (webView.needsPageAnim()) {
						// The page gets a transparent background during the animation. Once the
						// animation finishes, a frame relayout is posted to the handler.
						webView.setBackgroundColor(0);
						webView.setAnimListener(new WebNestView.AnimListener() {
							@Override
							public void finish() {
								if (handler == null || frameLayout == null) return;
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (frameLayout == null) return;
										frameVisible = true;
										frameLayout.requestLayout();
										frameLayout.invalidate();
									}
								});
							}
						});
					}
				}
				leftNestView = webView;
				if (!aniStart) {
					webView.setPageX(x);
				}
			}
		}
	}

	/**
	 * Does nothing while a video frame is shown. Below API 23, only brightView and
	 * applyBrightTheme are updated. A non-zero offTop is blended into both window bar colours.
	 */
	public final void updateBarColors(int naviColor, int offTop) {
		if (videoFrame != null) {
			return;
		}
		if (brightView != null) {
			int finalColor = naviColor;
			if (!PrefTts.brightColor) {
				// brightView gets colour 0 when PrefTts.brightColor is off. It is redrawn only
				// when its colour or dim value changed.
				finalColor = 0;
			}
			if (brightView.barColor != finalColor || brightView.dimColor != offTop) {
				brightView.barColor = finalColor;
				brightView.dimColor = offTop;
				brightView.invalidate();
			}
		}
		applyBrightTheme(naviColor);
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		Window window = getWindow();
		if (window == null) {
			return;
		}
		int barColor, decorColor;
		boolean isWhite = MainApp.darkMode || PrefWeb.transBar && isShortcutPage;
		boolean isLight = isWhite;
		// While a load is pending with quickSchEdit present, the light style is kept only in dark
		// mode.
		if (hasPendingLoad && quickSchEdit != null) {
			if (!MainApp.darkMode) {
				isLight = false;
			}
		}
		if (hasPendingLoad) {
			MainUtil.setBarTheme(window, isLight, isLight);
		} else {
			// The navigation bar icons also take the light style whenever a theme colour applies.
			boolean isNaviLight = isLight || (PrefWeb.themeColor != 0 && naviColor != 0);
			MainUtil.setBarTheme(window, isNaviLight, isLight);
		}
		if (hasPendingLoad) {
			if (!isLight) {
				decorColor = 0xFff2f2f2;
			} else {
				decorColor = 0xff000000;
			}
		} else if (PrefWeb.transBar && isShortcutPage) {
			decorColor = 0x81000000;
		} else if (PrefWeb.themeColor != 0 && naviColor != 0) {
			decorColor = naviColor;
		} else if (MainApp.darkMode) {
			decorColor = 0xff000000;
		} else {
			decorColor = 0xffffffff;
		}
		if (offTop != 0) {
			decorColor = MainUtil.blendColor(decorColor, offTop);
		}
		// Window colours are written only when they change. The navigation bar colour below
		// follows the same rule.
		if (window.getStatusBarColor() != decorColor) {
			window.setStatusBarColor(decorColor);
		}
		if (Build.VERSION.SDK_INT >= 26) {
			if (!hasPendingLoad) {
				if (!PrefWeb.transBar || !isShortcutPage) {
					barColor = MainApp.darkMode ? 0xff000000 : 0xffffffff;
				} else {
					barColor = 0x81000000;
				}
			} else {
				if (!isLight) {
					barColor = 0xFff2f2f2;
				} else {
					barColor = 0xff000000;
				}
			}
		} else {
			// Below API 26, the navigation bar colour does not depend on theme or pending state.
			barColor = 0xff000000;
		}
		if (offTop != 0) {
			barColor = MainUtil.blendColor(barColor, offTop);
		}
		if (window.getNavigationBarColor() != barColor) {
			window.setNavigationBarColor(barColor);
		}
	}

	/**
	 * Showing focuses and selects the address text, then opens the keyboard after 200 ms.
	 * backDisabled is cleared 600 ms after that, about 800 ms in all. Hiding closes the keyboard
	 * and resets the window flags.
	 */
	public final void toggleSearchInput(boolean show) {
		if (addressEdit == null) {
			return;
		}
		if (show) {
			addressEdit.requestFocus();
			addressEdit.selectAll();
			addressEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 주소창이 없다면 입력창을 열 수 없다.
					if (addressEdit == null) return;
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(addressEdit, InputMethodManager.SHOW_IMPLICIT);
					} catch (Exception e) {
						e.printStackTrace();
					}
					addressEdit.postDelayed(new Runnable() {
						@Override
						public void run() {
							backDisabled = false;
						}
					}, 600);
				}
			}, 200);
		} else {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(addressEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				applyWindowFlags(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs at most once, and only when brightView exists. A supplied view is used in place of
	 * inflating one.
	 */
	public final void initDownView(WebDownView view) {
		if (downView != null || brightView == null) {
			return;
		}
		try {
			if (view != null) {
				downView = view;
			} else {
				downView = (WebDownView) View.inflate(this, R.layout.web_down_view, null);
			}
			downView.setListener(new WebDownView.DownViewListener() {
				@Override
				public void onDownClick() {
					if (downView != null && downView.downButton != null) {
						downView.downButton.resetAnim();
					}
					if (PrefRead.downGuide) {
						showCopyrightGuide();
					} else {
						openDownVideo();
					}
				}

				@Override
				public void onPlayClick() {
					if (downView != null && downView.playButton != null) {
						downView.playButton.resetAnim();
					}
					if (nestView == null) {
						return;
					}
					String pageUrl = nestView.getDownVideo();
					// A non-network URL is converted once. If it is still not a network URL, a
					// toast is shown and nothing opens.
					if (!URLUtil.isNetworkUrl(pageUrl)) {
						pageUrl = MainUtil.toNetworkUrl(pageUrl);
						if (!URLUtil.isNetworkUrl(pageUrl)) {
							MainUtil.showToast(context,
									R.string.not_support_video);
							return;
						}
					}
					String ext = MainUtil.getMimeType(MainUtil.getExtension(pageUrl, false));
					// A text MIME type opens as a text file before casting or playback is tried.
					if (!TextUtils.isEmpty(ext) && ext.startsWith("text")) {
						openTextFile(pageUrl, getTabTitle(nestView, pageUrl));
						return;
					}
					// An active cast session takes precedence over GIF preview and the video
					// player.
					if (castSession != null && castSession.c()) {
						castDownloadList(WebViewActivity.this, pageUrl, 0, 0);
					} else if (pageUrl.endsWith(".gif")) {
						openImagePreview(pageUrl, false);
					} else {
						openVideoPlayer(WebViewActivity.this, pageUrl, 0);
					}
				}
			});
			// The view is added viewSize wide and twice viewSize tall.
			brightView.addView(downView, MainApp.viewSize, MainApp.viewSize * 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel() completes the pending JavaScript prompt without a value. The field is cleared so
	 * the prompt is not completed twice.
	 */
	public final void dismissJsDialogs() {
		if (jsPromptResult != null) {
			jsPromptResult.cancel();
			jsPromptResult = null;
		}
		if (bottomDialog5 != null && bottomDialog5.isShowing()) {
			bottomDialog5.dismiss();
		}
		bottomDialog5 = null;
	}

	/**
	 * Only one adView is ever created. When isNightMode is false, initAds() is used instead.
	 */
	public final void loadNativeAd() {
		if (adView != null) {
			return;
		}
		if (!MainApp.isAdAvailable()) return;
		if (webCoord == null) return;
		if (!isNightMode) {
			initAds();
			return;
		}
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		adView = new MyAdNative(this);
		adView.load(handler, new MyAdNative.AdNativeListener() {
			@Override
			public void onLoaded() {
				// An open ad dialog only has its cover and loading view hidden. While
				// viewReadDialog is open, the ad goes nowhere.
				if (adDialog != null) {
					MyCoverView coverView = adDialog.coverView;
					if (coverView != null) {
						coverView.setVisibility(View.GONE);
						adDialog.loadView.setVisibility(View.GONE);
					}
					return;
				}
				if (viewReadDialog != null) {
					return;
				}
				// 열려 있는 다이얼로그에 광고 전달
				if (downUrlDialog != null) {
					downUrlDialog.setAdView(adView);
				} else if (popupMenuDialog != null) {
					popupMenuDialog.setAdView(adView);
				} else if (allowPopupDialog != null) {
					allowPopupDialog.setAdView(adView);
				} else if (videoListDialog != null) {
					videoListDialog.setAdView(adView);
				}
			}

			@Override
			public void onError() {
			}

			@Override
			public void onClosed() {
				dismissAdNativeDialog();
				dismissDownUrlDialog();
				dismissMenuDialog();
				dismissVideoList();
				dismissAllowPopupDialog();
			}
		});
	}
}
