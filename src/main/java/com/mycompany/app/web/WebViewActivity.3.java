package com.mycompany.app.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTrnsView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity
{
	public Context context;
	public boolean isAutoPlay;
	public MyFadeFrame fadeFrame;
	public MyIconView mainIconView;
	public WebView pendingView;
	public boolean isTabEdit;
	public String pendingUrl;
	public WebNestView pendingNest;
	public String currentUrl;
	public long lastTime;
	public String bookKey;
	public boolean isFirstLoad;
	public boolean isPageDone;
	public ArrayList downItems;
	public boolean isBusy;
	public int tabCount;
	public MyDialogBottom bottomDialog;
	public int downType;
	public boolean isRestored;
	public WebNestView nestView;
	public DialogDownUrl downUrlDialog;
	public int[] screenSize;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public int currentTabIndex;
	public boolean isAddrShown;
	public WebNestFrame nestFrame;
	public int barHeight;
	public boolean isKeypadMode;
	public boolean isBarShown;
	public int bottomHeight;
	public boolean isFullMode;
	public boolean isShortcutPage;
	public int topHeight;
	public boolean isLoaded;
	public MyAddrView addrView2;
	public WebTabBarAdapter tabBarAdapter;
	public boolean isLoadingPage;
	public boolean castReady;
	public boolean isTabMoving;
	public TabDragHelper tabDragHelper;
	public int scrollPos;
	public boolean isTabShown;
	public boolean isTransShown;
	public DialogLoadEmg loadEmgDialog;
	public boolean isDownShown;
	public float textScale;
	public boolean isZoomed;
	public boolean isLocked;
	public boolean isFullScreen;
	public boolean isTtsReady;
	public KeyHelper keyHelper;
	public int tabPos;
	public boolean isGuideShown;
	public MyBrightRelative brightView;
	public String lastTitle;
	public MyWebCoord webCoord;
	public boolean isBottomBar;
	public DialogPreview previewDialog;
	public Uri shareUri;
	public int blockedSite;
	public MyBehaviorTop behaviorTop;
	public int barState;
	public boolean isSecretMode;
	public int viewState;
	public WebTrnsView transView;
	public boolean isDestroyed;
	public DialogSeekWebText seekTextDialog;
	public boolean isLandscape;
	public WebTransControl transControl;
	public FrameLayout contentFrame;
	public DialogSetAdblock adblockDialog;
	public Context themeContext;
	public PopupMenu tabMenu;
	public int themeType;
	public MyIconView subIconView;
	public PopupMenu tabPopupMenu3;
	public final Object syncLock = new Object();

	// Collects the downloadable items of the current page into downItems.
	public static void buildDownList(WebViewActivity viewActivity) {
		// Both outputs are cleared first and written only at the end, so if an exception escapes
		// midway the activity is left with null items and type 0. nestView must be non-null.
		viewActivity.downItems = null;
		viewActivity.downType = 0;
		ArrayList<MainDownAdapter.DownListItem> downList = new ArrayList<>();

		// Host branches match on the host of the download url, not of the page url, and only by
		// suffix.
		String downUrl = MainUtil.getUrlHost(viewActivity.nestView.getDownUrl(), true);
		List<String> downUrlList = viewActivity.nestView.getDownList();
		int listCount = downUrlList != null ? downUrlList.size() : 0;

		boolean posterState = false;
		List<String> posterList = viewActivity.nestView.getDownPoster();
		if (posterList != null && !posterList.isEmpty()) {
			posterState = true;
		}
		boolean finisState = false;
		List<String> finisList = viewActivity.nestView.getDownloaded();
		if (finisList != null && !finisList.isEmpty()) {
			finisState = true;
		}
		boolean failState = false;
		List<String> failList = viewActivity.nestView.getDownFail();
		if (failList != null && !failList.isEmpty()) {
			failState = true;
		}

		List<FaceItem> faceList = viewActivity.nestView.getPubList();

		int downType = 0;
		boolean inChat = false;
		int izleMinSize = 0;
		if (!TextUtils.isEmpty(downUrl)) {
			if (downUrl.endsWith("soundcloud.com")) {
				// The first track is titled plainly and later ones are numbered, e.g. "Sound",
				// "Sound (2)", "Sound (3)". Every entry is typed MP3 and downType stays 0.
				int trackNum = 1;
				for (int i = 0; i < listCount; i++) {
					String url = downUrlList.get(i);
					String title;
					if (trackNum > 1) {
						title = "Sound (" + trackNum + ")";
					} else {
						title = "Sound";
					}
					++trackNum;
					MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, title, "MP3");
					// A url found in both the fail list and the downloaded list gets status 2,
					// because the fail check runs first.
					if (failState && failList.contains(url)) item.status = 2;
					else if (finisState && finisList.contains(url)) item.status = 1;
					// Thumbnails pair with urls by position, so a shorter poster list leaves the
					// trailing items without one.
					if (posterState && i < posterList.size()) item.thumb = posterList.get(i);
					item.url = url;
					downList.add(item);
				}
				// Setting this skips the generic loop below, so this host's entries are never
				// listed twice.
				inChat = true;
			} else if (downUrl.endsWith("pornhub.com")) {
				downType = 1;
			} else if (downUrl.endsWith("giphy.com")) {
				downType = 2;
			} else if (downUrl.endsWith("dcinside.com") || downUrl.endsWith("dcinside.co.kr")) {
				downType = 3;
			} else if (MainUtil.isIzleSite(downUrl)) {
				// the shortest "izle:" entry decides how much prefix is cut off
				for (int i = 0; i < listCount; i++) {
					String url = downUrlList.get(i);
					if (url != null && url.startsWith("izle:")) {
						if (izleMinSize == 0) {
							izleMinSize = url.length();
						} else {
							izleMinSize = Math.min(izleMinSize, url.length());
						}
					}
				}
				// Eight characters are kept from the end of each "izle:" entry's shortest length.
				// For a shortest entry of 20 characters, every entry is cut from index 12. With no
				// such entry the value becomes -8, which turns the cut off at the check below. The
				// same happens for a shortest length of 8 or less.
				izleMinSize -= 8;
			}
		}

		if (!inChat) {
			ArrayList<String> titleList = new ArrayList<>();
			boolean face = false;
			String fileExt;
			String fileName;
			String protocol;
			boolean isIzle;
			boolean igif;
			for (int i = 0; i < listCount; i++) {
				String url = downUrlList.get(i);
				if (url == null) {
					continue;
				}
				// Entries at or shorter than izleMinSize would throw in substring. Only lengths of
				// at least the shortest one reach here.
				if (izleMinSize > 0 && url.startsWith("izle:")) {
					protocol = url.substring(izleMinSize);
					isIzle = true;
				} else {
					protocol = MainUtil.getFileName(url, null, "video/*");
					isIzle = false;
				}

				if (!TextUtils.isEmpty(protocol)) {
					if (protocol.endsWith(".mp4") || protocol.endsWith(".m3u8")
							|| isIzle) fileExt = "MP4";
					else fileExt = null;
					fileName = MainUtil.getShortName(protocol);
				} else {
					// Entries without a usable name are dropped, but the item index still uses i,
					// so indexes can have gaps unless the list is renumbered below.
					continue;
				}

				if (!TextUtils.isEmpty(fileName)) {
					igif = false;
					if (downType == 1) {
						boolean isGetFaceNameObject = false;
						if (faceList != null) {
							for (FaceItem pubItem : faceList) {
								// A matching face entry replaces the derived name with its label
								// and forces MP4.
								if (url.equals(pubItem.url)) {
									fileName = pubItem.label;
									fileExt = "MP4";
									isGetFaceNameObject = true;
									break;
								}
							}
						}
						if (!isGetFaceNameObject) {
							if (!TextUtils.isEmpty(url) && "gif".equalsIgnoreCase(MainUtil.getFileExt(url, false))) {
								// The name is kept from after the last ")", e.g. "clip (1)cat"
								// becomes "cat". If ")" is the last character, or missing, the
								// name is unchanged.
								int startGifNamePos = fileName.lastIndexOf(")");
								if (startGifNamePos >= 0 && ++startGifNamePos < fileName.length()) {
									fileName = fileName.substring(startGifNamePos);
								}
								fileExt = "GIF";
								igif = true;
							}
						}
					}

					// titleList grows with each added item, so repeated names come out distinct.
					String title = MainUtil.getUniqueName(fileName, titleList);
					if (TextUtils.isEmpty(fileExt)) {
						fileExt = MainUtil.getFileExt(url, true);
					}
					if (TextUtils.isEmpty(fileExt) && MainUtil.isVideoUrl(url, MainUtil.getUrlHost(url, false))) fileExt = "MP4";
					else if ("PHP".equals(fileExt)) fileExt = "MP4";
					else if (!TextUtils.isEmpty(fileExt) && fileExt.length() > 4)
						fileExt = fileExt.substring(0, 4);

					MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(i, title, fileExt);
					if (failState && failList.contains(url)) item.status = 2;
					else if (finisState && finisList.contains(url)) item.status = 1;
					if (igif) {
						if (posterState && i < posterList.size()) item.thumb = posterList.get(i);
						if (TextUtils.isEmpty(item.thumb)) item.thumb = url;
					} else if (downType == 2) {
						item.thumb = url;
					} else if (downType == 3 && MainUtil.isImageUrl(url)) {
						item.thumb = url;
					} else if (posterState && i < posterList.size()) {
						item.thumb = posterList.get(i);
					}
					if (!TextUtils.isEmpty(fileExt) && Compress.isCompressExt(fileExt.toLowerCase(Locale.US))) {
						item.isCompress = true;
						face = true;
					}

					item.url = url;
					downList.add(item);
					titleList.add(title);
				}
			}
			// After sorting, index is renumbered to match the list position. Without compressed
			// items it keeps the source position i.
			if (face) {
				MainUtil.sortList(downList, new SortSub());
				int prevIndex = 0;
				for (MainDownAdapter.DownListItem item : downList) {
					item.index = prevIndex++;
				}
			}
		}
		viewActivity.downItems = downList;
		viewActivity.downType = downType;
	}

	// Places compressed items after the others, null items last.
	public static class SortSub implements Comparator {
		@Override
		public final int compare(Object o1, Object o2) {
			MainDownAdapter.DownListItem item1 = (MainDownAdapter.DownListItem) o1;
			MainDownAdapter.DownListItem item2 = (MainDownAdapter.DownListItem) o2;
			// Non-compressed items come before compressed ones and nulls go last. Items of equal
			// kind compare as 0, so their order is left to the sort.
			if (item1 == null && item2 == null) return 0;
			if (item1 == null) return 1;
			if (item2 == null) return -1;
			if (item1.isCompress && !item2.isCompress) return 1;
			if (!item1.isCompress && item2.isCompress) return -1;
			return 0;
		}
	}

	public static class FaceItem
	{
		public String title;
		public String url;
		public String label;
		public int quality;
		public boolean checked;

		public FaceItem(String url, String label, int quality, boolean checked) {
			this.url = url;
			this.label = label;
			this.quality = quality;
			this.checked = checked;
		}
	}

	public static void releaseAddrView(final WebViewActivity thiz) {
		// isLoadingPage makes this run once until something clears the flag.
		if (thiz.webCoord == null || thiz.isLoadingPage) {
			return;
		}
		thiz.isLoadingPage = true;
		MyAddrView addrView2 = thiz.addrView2;
		// The field is cleared before initAddrBar receives the old view.
		thiz.addrView2 = null;
		thiz.initAddrBar(addrView2);
		View coordView = thiz.webCoord;
		if (coordView != null) {
			coordView.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public static void reloadCurrentView(final WebViewActivity viewActivity) {
		if (viewActivity.nestView == null) {return;}
		viewActivity.refreshAllViews();
		if (viewActivity.isBarShown) {
			viewActivity.isBarShown = false;
			viewActivity.bookKey = null;
			new Thread() {
				@Override public void run() {
				}
			}.start();
		} else {
			String loadUrl = viewActivity.nestView.checkUrl(viewActivity.currentUrl, false);
			// The new url is applied here only when the address bar is not shown. Otherwise
			// openUrl below loads it.
			if (!viewActivity.isAddrShown) {viewActivity.applyNewUrl(loadUrl, false, true);}
			WebNestView nestView = viewActivity.nestView;
			nestView.savedUrl = loadUrl;
			// bookKey is copied into the view before it is cleared further down.
			nestView.savedKey = viewActivity.bookKey;
			new Thread() {
				@Override public void run() {
				}
			}.start();
			viewActivity.bookKey = null;
			if (viewActivity.isAddrShown) {viewActivity.openUrl(null, getStartUrl(loadUrl), false, false);}
			if (viewActivity.isKeypadMode) {viewActivity.scheduleTtsStart();}
			viewActivity.isAddrShown = false;
			viewActivity.isKeypadMode = false;
			viewActivity.isDestroyed = false;
		}
	}

	public static void showGuideView(final WebViewActivity viewActivity) {
		if (PrefZtri.guideQuick && !viewActivity.hasPendingUi()) {
			viewActivity.fadeFrame = (MyFadeFrame) LayoutInflater.from(viewActivity.context).inflate(R.layout.guide_noti_layout, viewActivity.brightView, false);
			View guideFrame = viewActivity.fadeFrame.findViewById(R.id.guide_frame);
			TextView textText1 = viewActivity.fadeFrame.findViewById(R.id.guide_1_text);
			TextView textText2 = viewActivity.fadeFrame.findViewById(R.id.guide_2_text);
			guideFrame.setVisibility(View.VISIBLE);
			textText1.setText(R.string.quick_guide_1);
			textText2.setText(R.string.quick_guide_2);
			viewActivity.fadeFrame.setListener(new MyFadeFrame.MyFadeAnimListener() {
				@Override
				public void onFadeEnd() {
					// The listener can fire after the activity starts finishing, when the view
					// tree should not be touched.
					if (viewActivity.isFinishing()) return;
					if (viewActivity.fadeFrame != null) viewActivity.brightView.removeView(viewActivity.fadeFrame);
				}
			});
			viewActivity.fadeFrame.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming every touch keeps the views beneath from reacting while the guide
					// is on screen.
					return true;}
			});
			guideFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewActivity.fadeFrame == null || viewActivity.brightView == null) return;
					viewActivity.fadeFrame.startShow();
				}
			});
			viewActivity.brightView.addView(viewActivity.fadeFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public static void finishTask(WebViewActivity activity) {
		activity.superFinishAndRemoveTask();
	}

	public static void showTransControl(final WebViewActivity viewActivity, View itemView) {
		if (viewActivity.isBusy || viewActivity.hasOpenDialog()) return;
		if (itemView == null || viewActivity.brightView == null) return;
		viewActivity.releaseFullscreen();
		if (PrefAlbum.barBottom && viewActivity.transView != null) {
			viewActivity.transView.hideView(true);
		}
		try {
			int[] outLoc = new int[2];
			int[] viewLoc = new int[2];
			viewActivity.brightView.getLocationOnScreen(outLoc);
			itemView.getLocationOnScreen(viewLoc);
			boolean showAbove = PrefAlbum.barBottom || !viewActivity.hasTopBar();
			int offsetX = viewLoc[0] - outLoc[0];
			int viewY = viewLoc[1] - outLoc[1];
			int outWidth = viewActivity.brightView.getWidth();
			int outHeight = viewActivity.brightView.getHeight();
			int iconSize = MainApp.iconSize;
			// The anchor is the item's right edge minus half an icon, clamped to the frame width.
			int viewX = offsetX + itemView.getWidth() - iconSize / 2;
			if (viewX > outWidth) {
				viewX = outWidth;
			}
			if (viewX < 0) {
				viewX = 0;
			}

			// in landscape the control gets a limited width near the item
			int sizeWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			int moveX = 0;
			// Worked example in landscape: width 1000, icon 100 give a 700 wide control. An item
			// at x 900 centres it at 550, which clamps to 300, and the anchor becomes 600 inside
			// the control.
			if (outWidth > outHeight) {
				int maxWidth = iconSize * 7;
				if (outWidth > maxWidth) {
					sizeWidth = maxWidth;
					moveX = viewX - sizeWidth / 2;
					int maxX = outWidth - sizeWidth;
					if (moveX > maxX) {
						moveX = maxX;
					}
					if (moveX < 0) {
						moveX = 0;
					}
					viewX -= moveX;
					int maxViewX = outWidth - moveX;
					if (viewX > maxViewX) {
						viewX = maxViewX;
					}
					if (viewX < 0) {
						viewX = 0;
					}
				}
			}

			int basicSize = MainApp.itemSize * 9;
			int moveY;
			int outPadding;
			if (showAbove) {
				// Above the item the control sits one basicSize higher and pads its anchor by the
				// same amount. Below, it starts one icon under the item's top.
				moveY = viewY - basicSize;
				outPadding = basicSize;
			} else {
				moveY = MainApp.iconSize + viewY;
				outPadding = 0;
			}
			int maxY = outHeight - basicSize;
			if (moveY > maxY) {
				moveY = maxY;
			}
			if (moveY < 0) {
				// When there is no room, the control pins to the top. The anchor padding becomes
				// the item's vertical centre, capped at basicSize and the frame height, or 0 if
				// negative.
				int btmMove = viewY + itemView.getHeight() / 2;
				if (btmMove > basicSize) {
					btmMove = basicSize;
				}
				if (btmMove > outHeight) {
					btmMove = outHeight;
				}
				if (btmMove < 0) {
					moveY = 0;
					outPadding = 0;
				} else {
					outPadding = btmMove;
					moveY = 0;
				}
			}

			viewActivity.transControl = (WebTransControl) View.inflate(viewActivity, R.layout.web_trans_control, null);
			viewActivity.transControl.setViewMode(false);
			WebTransControl control = viewActivity.transControl;
			control.posX = viewX;
			control.posY = outPadding;
			// Kept invisible until the first posted frame, so it appears only after layout.
			control.setVisibility(View.INVISIBLE);
			viewActivity.transControl.setListener(new WebTransControl.WebTransListener() {
				@Override
				public void onClick(boolean isAuto) {

				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sizeWidth, basicSize);
			if (sizeWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
				if (viewActivity.isAutoPlay) {
					// Both margins place the same box. One is measured from the right edge, the
					// other from the left.
					lp.rightMargin = outWidth - (moveX + sizeWidth);
				} else {
					lp.leftMargin = moveX;
				}
			}
			lp.topMargin = moveY;
			viewActivity.contentFrame = new FrameLayout(viewActivity.context);
			viewActivity.contentFrame.addView(viewActivity.transControl, lp);
			viewActivity.contentFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewActivity.transControl != null) viewActivity.transControl.closePage();
				}
			});
			viewActivity.brightView.addView(viewActivity.contentFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewActivity.transControl.post(new Runnable() {
				@Override
				public void run() {
					if (viewActivity.transControl != null) viewActivity.transControl.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String resolveTabTitle(Context context, WebTabAdapter.WebTabItem tab) {
		// A null context returns null. A null tab is not checked.
		if (context == null) return null;
		if (tab.groupList != null) {
			String title = null;
			if (tab.groupList.size() > 0) {
				WebTabAdapter.WebTabItem tabChild = tab.groupList.get(0);
				if(tabChild != null) title = tabChild.pageTitle;
			}
			// A group takes the first child's page title, otherwise a generic group label.
			if(!TextUtils.isEmpty(title)) return title;
			return context.getString(R.string.group_title);
		}
		if (TextUtils.isEmpty(tab.pageUrl)) return context.getString(R.string.no_title);
		if ("file:///android_asset/shortcut.html".equals(tab.pageUrl)) return "Soul";
		if (!TextUtils.isEmpty(tab.tabTitle)) {
			// The trimmed or derived title is written back into the tab, so later calls reuse it.
			tab.tabTitle = MainUtil.trimTitle(tab.tabTitle, false);
			if(!TextUtils.isEmpty(tab.tabTitle)) return tab.tabTitle;
		}
		tab.tabTitle = MainUtil.getDomainTitle(MainUtil.getUrlDomain(tab.pageUrl, true));
		if (!TextUtils.isEmpty(tab.tabTitle)) return tab.tabTitle;
		return context.getString(R.string.no_title);
	}

	public static void injectJsToView(final WebViewActivity viewActivity, final WebView webView, final String url) {
		if (webView == null) {
			return;
		}
		if (!(webView instanceof WebNestView)) {
			// Plain views are only remembered until the next run of their message queue, then
			// cleared.
			viewActivity.pendingView = webView;
			viewActivity.pendingUrl = url;
			webView.post(new Runnable() {
				@Override
				public void run() {
					viewActivity.pendingView = null;
					viewActivity.pendingUrl = null;
				}
			});
			return;
		}
		WebNestView nestView = (WebNestView) webView;
		if (MainUtil.isNoScriptUrl(url)) {
			// jsAdded is only toggled on a change, and pendingNest is held until the view's next
			// queued run.
			if (nestView.jsAdded) {
				nestView.setJsAdded(false);
				viewActivity.pendingNest = nestView;
				nestView.post(new Runnable() {
					@Override
					public void run() {
						viewActivity.pendingNest = null;
					}
				});
			}
			return;
		}
		if (!nestView.jsAdded) {
			nestView.setJsAdded(true);
			viewActivity.pendingNest = nestView;
			nestView.post(new Runnable() {
				@Override
				public void run() {
					viewActivity.pendingNest = null;
				}
			});
		}
	}

	public static int getSiteType(WebViewActivity viewActivity, String url) {
		// A nonzero result is returned only when the url ends with the host suffix tied to that
		// blockedSite value. Value 1 checks one suffix and any other nonzero value checks the
		// other.
		if (viewActivity.blockedSite == 0) return 0;
		if (viewActivity.isShortcutPage) return 0;
		if (PrefAlbum.siteMode != 0) return 0;
		if (TextUtils.isEmpty(url)) return 0;
		if (viewActivity.blockedSite == 1) {
			if (url.endsWith("reddit.com")) return viewActivity.blockedSite;
			return 0;
		}
		if (url.endsWith("github.com")) return viewActivity.blockedSite;
		return 0;
	}

	public static void handleDownloadUrl(WebViewActivity viewActivity, String url, String contentDisposition, String mimeType, long contentLength, boolean fromJs) {
		if (TextUtils.isEmpty(url)) {
			MainUtil.showToast(viewActivity.context, R.string.invalid_url);
			return;
		}
		if (fromJs) {
			WebView currentView = viewActivity.nestView;
			// A script-started download reloads the frame when the view has no back history and
			// either shows the current url or has zero content height.
			if (currentView != null && !currentView.canGoBack() && (url.equals(viewActivity.currentUrl) || viewActivity.nestView.getContentHeight() == 0)) {
				viewActivity.reloadFrame();
			}
		}
		// blob urls are checked first because URLUtil.isNetworkUrl accepts only http and https, so
		// they would otherwise get the invalid toast.
		if (url.startsWith("blob:")) {
			viewActivity.handleDownload(url, contentDisposition, mimeType, contentLength, 35, null, false);
		} else if (URLUtil.isNetworkUrl(url)) {
			viewActivity.handleDownload(url, contentDisposition, mimeType, contentLength, 0, null, false);
		} else {
			MainUtil.showToast(viewActivity.context, R.string.invalid_url);
		}
	}

	public static void showTabPopup(final WebViewActivity viewActivity, View anchorView, final int tabPos, final int tabId) {
		// A non-null menu means one is already open. The dismiss listener clears it.
		if (viewActivity.tabPopupMenu3 != null) return;
		viewActivity.dismissTabMenu();
		if (anchorView == null) return;
		if (MainApp.isDarkTheme) {
			ContextThemeWrapper ctw = new ContextThemeWrapper(viewActivity, R.style.MenuThemeDark);
			viewActivity.tabPopupMenu3 = new PopupMenu(ctw, anchorView);
		} else {
			viewActivity.tabPopupMenu3 = new PopupMenu(viewActivity, anchorView);
		}
		Menu menu = viewActivity.tabPopupMenu3.getMenu();
		// Group and delete entries need at least two tabs. Grouping also needs a real position,
		// not -1.
		if (!(viewActivity.tabItems == null || viewActivity.tabItems.size() <= 1)) {
			if (tabPos != -1) {
				// Item ids 0 to 7 are the menu case numbers.
				menu.add(0, 0, 0, R.string.group_other_tab);
			}
			menu.add(0, 1, 0, R.string.delete_other_tab);
			menu.add(0, 2, 0, R.string.delete_all_tab);
		}
		menu.add(0, 3, 0, R.string.new_url);
		menu.add(0, 4, 0, R.string.back_url);
		menu.add(0, 5, 0, R.string.copy_url);
		menu.add(0, 6, 0, R.string.share_url);
		menu.add(0, 7, 0, R.string.open_with);
		viewActivity.tabPopupMenu3.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return true;
			}
		});
		viewActivity.tabPopupMenu3.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				viewActivity.tabPopupMenu3 = null;
			}
		});
		viewActivity.tabPopupMenu3.show();
	}

	public static void handleTabMenuClick(WebViewActivity viewActivity, int menuCase2, int tabId2) {
		// -1 means no selection.
		if (menuCase2 == -1 || viewActivity.castReady) return;
		if (menuCase2 == viewActivity.currentTabIndex) {
			viewActivity.runMenuAction(38, null);
		} else if (menuCase2 >= 10000) {
			// Values of 10000 and above carry a position offset by 10000, e.g. 10003 targets
			// position 3.
			viewActivity.showTabDeleteDialog(menuCase2 - 10000);
			if (viewActivity.tabBarAdapter != null) {
				if (tabId2 != -1) {
					viewActivity.tabBarAdapter.f(tabId2);
				} else {
					// Without a tab id the whole bar is refreshed.
					viewActivity.tabBarAdapter.notifyDataSetChanged();
				}
			}
		} else {
			viewActivity.removeTab(menuCase2);
		}
	}

}
