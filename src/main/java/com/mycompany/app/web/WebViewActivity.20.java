package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTabFrame;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity
{
	public Context context;
	public PopupMenu popupMenu3;
	public MyIconView forwardIcon;
	public MyFadeFrame fadeFrame;
	public MyIconView backIcon;
	public QuickSearch quickSearch;
	public MyIconView actionIcon;
	public MyFadeFrame fadeFrame3;
	public MyDialogBottom bottomDialog8;
	public String currentUrl;
	public String pageUrl;
	public MyProgressBar progressBar;
	public DialogPassInfo passInfoDialog;
	public String lastUrl;
	public WebNestFrame nestFrame;
	public MyDialogBottom linkBottomDialog;
	public PermissionRequest permissionRequest;
	public WebNestView nestView;
	public MyButtonImage floatButton;
	public boolean fadeState;
	public boolean isExternal;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public boolean isFullscreen;
	public int currentTabIndex;
	public int loadState;
	public DialogMenuMain menuDialog;
	public boolean deepDetect;
	public int loadState2;
	public boolean isAdShown;
	public boolean quickEditMode;
	public boolean isShortcutPage;
	public boolean frameAnimating;
	public FrameLayout frameContainer;
	public boolean thumbSaved;
	public boolean pageLoaded;
	public MyButtonImage menuButton;
	public int dragPosition;
	public int lastNavPosition;
	public DialogTransLang transLangDialog;
	public DialogTabMain tabMainDialog;
	public String lastQuery;
	public MyDialogBottom tabBottomDialog;
	public String lastBlockUrl;
	public boolean castReady;
	public boolean isAutoHide;
	public WebTabBarSubView tabBarSubView;
	public boolean isBotVisible;
	public boolean isNightMode;
	public TabDragHelper tabDragHelper;
	public int bookmarkStatus;
	public MyAdNative adView;
	public boolean backDisabled;
	public KeyHelper keyHelper;
	public MyBrightRelative brightView;
	public boolean isAdPage;
	public WebEmgDialog emgDialog;
	public MyWebCoord webCoord;
	public boolean hasTabOpen;
	public WebHmgDialog hmgDialog;
	public AppBarLayout appBar;
	public WebNestFrame backFrame;
	public DialogPreview previewDialog;
	public MyBarFrame barFrame;
	public MySnackbar snackbar;
	public Uri fileUri;
	public MyBarFrame barFrame2;
	public boolean isLandscapeMode;
	public MyBehaviorTop behaviorTop;
	public int scrollOffset;
	public boolean isFullscreenRequested;
	public int savedPosition;
	public WebNestView castView2;
	public WebVideoFrame videoFrame;
	public boolean isLinkPending;
	public boolean frameVisible;
	public View overlayView;
	public boolean isMarketOpened;
	public DialogSetDark darkDialog;
	public boolean isHomeMode;
	public int tabScrollPos;

	public final boolean openUrl(WebNestFrame nestFrame, String url, boolean isOpenMain, boolean finalIsHome)
	{
		if (webCoord == null)
		{
			return false;
		}

		if (videoFrame != null)
		{
			closeVideoFrame(false);
		}

		isLinkPending = false;
		isHomeMode = false;

		// The flag is cleared before the check, so leaving fullscreen always ends it. Reopening
		// the same URL that was showing in fullscreen returns false without loading anything.
		boolean wasFullscreen = isFullscreen;
		isFullscreen = false;
		if (wasFullscreen && !isExternal && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url))
		{
			return false;
		}

		// The URL filter applies only to new pages, not to a frame being restored.
		if (nestFrame == null && handleFilterUrl(url))
		{
			return false;
		}

		if (appBar != null)
		{
			appBar.setExpanded(true);
		}
		hideAddrView();

		if (loadState2 != 0)
		{
			runTabAction(loadState2,
					frameAnimating);
		}

		if (scrollOffset != 0)
		{
			switchNestPage(scrollOffset, frameVisible);
		}

		boolean fadeNeed = false;
		boolean saveDesk = false;
		int saveWeb = 0;
		int saveTheme = 0;

		// The outgoing view's clients and download listener are removed and the view is paused.
		// Its late callbacks then cannot act on the page that replaces it.
		if (this.nestView != null)
		{
			saveDesk = this.nestView.deskMode;
			saveWeb = getCurrentViewOffset();
			saveTheme = getWebThemeType();
			this.nestView.setWebViewClient(null);
			this.nestView.setWebChromeClient(null);
			this.nestView.setDownloadListener(null);
			this.nestView.onPause();

			this.nestFrame.setExternal(false);

			boolean canFade = PrefAlbum.fadeAnim;
			// A fade runs only when opening into the main view with the fade preference on. A
			// shortcut page is hidden at once instead.
			if (isOpenMain && canFade)
			{
				fadeState = fadeNeed = true;
			}
			else
			{
				if (isShortcutPage)
				{
					this.nestFrame.setVisibility(View.GONE);
					fadeState = false;
				}
				else
				{
					fadeState = true;
				}
				fadeNeed = false;
			}

			// Forces the bar to 100 so a half-finished load of the old page does not stay on
			// screen.
			if (!progressBar.isDone)
			{
				updateProgress(100);
			}
		}

		WebNestView webView;
		if (nestFrame != null)
		{
			try
			{
				// A view can have only one parent, so a supplied frame is detached from wherever
				// it still sits.
				ViewParent parent = nestFrame.getParent();
				if (parent != null && parent instanceof ViewGroup)
				{
					((ViewGroup) parent).removeView(nestFrame);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// A frame that no longer has a WebView is destroyed and treated as null, so a fresh
			// view and frame are built below.
			webView = nestFrame.getWebView();
			if (webView == null)
			{
				nestFrame.destroy(null);
				nestFrame = null;
			}
		}
		else
		{
			webView = null;
		}

		boolean finalFadeNeed;
		if (nestFrame != null && webView != null)
		{
			this.nestFrame = nestFrame;
			this.nestView = webView;
			if (fadeNeed)
			{
				finalFadeNeed = true;
			}
			else
			{
				fadeState = false;
				finalFadeNeed = false;
			}
		}
		else
		{
			// A view held in castView2 is reused instead of creating a new one. isLinkPending then
			// routes it to applyNewUrl without loadWithReferer, so its page is not fetched again.
			if (castView2 != null)
			{
				if (brightView != null)
				{
					brightView.removeView(castView2);
				}
				this.nestView = castView2;
				castView2 = null;
				isLinkPending = true;
				this.nestView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.nestView = new WebNestView(this);
			}
			// The new view takes the desk mode, view offset and theme of the view it replaces.
			// With no previous view these are false, 0 and 0.
			this.nestView.setDeskMode(saveDesk);
			this.nestView.setViewState(saveWeb, saveTheme);

			this.nestFrame = new WebNestFrame(context);
			this.nestFrame.setShortcut("file:///android_asset/shortcut.html".equals(url));
			addPageToFrame(this.nestFrame, this.nestView, 0);
			finalFadeNeed = false;
		}

		// castView2 is still set only when a supplied frame was used, so the unused temporary view
		// is discarded.
		if (castView2 != null)
		{
			destroyTempWebView();
		}

		this.nestFrame.setLayoutParams(createFrameParams(this.nestFrame));
		this.nestFrame.setFadeNeed(fadeNeed);
		updateScrollBar();

		setupWebView(this.nestFrame, this.nestView, 0);

		WebTabAdapter.WebTabItem item = this.nestFrame.getBackItem();
		// A restored frame goes back to its saved tab position. Otherwise the next index for a
		// home or normal tab is used.
		int newIndex = item != null ? item.position : getNextTabIndex(finalIsHome);
		currentTabIndex = addTabItem(newIndex, url, this.nestFrame, finalIsHome);

		// Trimming runs after the add, so the new tab counts toward the limit.
		trimWebTabs();

		updateTabFrames();

		if (nestFrame != null || isLinkPending)
		{
			applyNewUrl(url, true, true);
			startTts();
		}
		else
		{
			// After fullscreen the page fields are reset, so currentUrl is null here and the new
			// load is sent with no referer.
			if (wasFullscreen)
			{
				currentUrl = null;
				isShortcutPage = false;
				pageUrl = null;
				lastUrl = null;
				deepDetect = false;
			}

			// The referer is the page being left. For example, going from a.com to b.com loads
			// b.com with referer a.com and stores a.com in lastUrl.
			String finalRealUrl = currentUrl;
			String nextRealUrl = url;
			String decodeUrl = this.nestView.getLoadUrl(nextRealUrl, false);
			applyNewUrl(decodeUrl, false, true);
			lastUrl = finalRealUrl;
			this.nestView.loadWithReferer(decodeUrl, finalRealUrl);
		}

		if (finalFadeNeed)
		{
			this.nestFrame.setFadeAnim(isShortcutPage);
		}

		updateTabCountIcons();
		updateTabBar(1, true);

		isBotVisible = false;
		if (isLinkPending)
		{
			if (isMarketOpened)
			{
				reloadFrame();
			}

			if (MainUtil.isViewportPage(currentUrl))
			{
				// widen the viewport of the reused page and ask for its theme color
				new Thread()
				{
					@Override
					public void run()
					{
						int tabIndex;

						if (videoFrame != null)
						{
							return;
						}
						// The index is read once, so the callback reports the tab that was current
						// when the thread ran.
						tabIndex = currentTabIndex;

						StringBuilder builder = new StringBuilder();
						builder.append(
								"var evp=document.querySelector" +
										"(\"meta[name=viewport]\");if(evp)" +
										"{evp.setAttribute('content'," +
										"'width=device-width,minimum-scale=0.1');}");

						// The theme-color callback is requested only in mode 1 and only for a
						// valid tab index.
						if ((PrefWeb.themeColorMode == 1) && tabIndex != -1)
						{
							builder.append("android.onThemeDet('");
							builder.append(tabIndex);
							builder.append("','btc');");
						}

						MainUtil.runJavascript(nestView,
								builder.toString(), true);
					}
				}.start();
			}
		}

		// The market flag is consumed by every call, whether or not a reload happened.
		isMarketOpened = false;

		// True only when opened into the main view and no fade animation was started.
		return isOpenMain && !finalFadeNeed;
	}

	public final int resolveThemeColor(WebNestView view)
	{
		// Mode 0 means no theme color and mode 2 a fixed color. Any other mode reads the color
		// from the page.
		if (PrefWeb.themeColorMode == 0)
		{
			return Color.TRANSPARENT;
		}
		else if (PrefWeb.themeColorMode == 2)
		{
			return MainUtil.getFixedColor();
		}

		if (isShortcutPage)
		{
			return Color.TRANSPARENT;
		}

		if (view == null)
		{
			return Color.TRANSPARENT;
		}
		else if (view.isHomePage)
		{
			// On a home page tabScrollPos is returned as the color.
			return tabScrollPos;
		}
		return view.getThemeColor();
	}

	public final void dismissDarkDialog()
	{
		if (darkDialog != null && darkDialog.isShowing())
		{
			darkDialog.dismiss();
		}
		darkDialog = null;
	}

	public final void showQuickSearch(QuickSearch schView)
	{
		// At most one quick search is shown at a time, and only while the coordinator exists.
		if (quickSearch != null || webCoord == null)
		{
			return;
		}

		if (schView != null)
		{
			quickSearch = schView;
		}
		else
		{
			quickSearch = (QuickSearch) View.inflate(this, R.layout.quick_search, null);
		}
		QuickSearch finalSchView = quickSearch;
		// Captured when the search opens. Later page changes do not alter the view's shortcut
		// flag.
		boolean isShortcutPage = this.isShortcutPage;
		boolean escapeNewline = !isMinimalMode();
		QuickSearch.QuickSearchListener listener = new QuickSearch.QuickSearchListener()
		{
			@Override
			public final void onClose()
			{
				backDisabled = false;
				destroyQuickSearch(false);
			}

			@Override
			public final void onSubView(int titleRes, int messageRes, int url, int reuse, String title)
			{
				// Each handler returns early if the web view is already gone.
				if (nestView == null)
				{
					return;
				}
				backDisabled = false;
				destroyQuickSearch(false);
				WebViewActivity.showQuickSubView(WebViewActivity.this, titleRes, messageRes, url, reuse, title, true);
			}

			@Override
			public final void onSelect(int type, String url)
			{
				if (nestView == null)
				{
					return;
				}
				backDisabled = false;
				destroyQuickSearch(false);

				if (type == 0)
				{
					if (TextUtils.isEmpty(url))
					{
						return;
					}

					// With bit 8 set the result opens as a new page. Otherwise it loads into the
					// current one.
					if ((PrefZtwo.quickFlags & 8) == 8)
					{
						openUrl(null, url, true, false);
					}
					else
					{
						loadUrlWithTitle(url, null);
					}
				}
				else if (type == 1)
				{
					Intent intent = new Intent(context, QuickAdd.class);
					// On a shortcut page the add screen starts without a path or name.
					if (!WebViewActivity.this.isShortcutPage)
					{
						String bookUrl = getCurrentUrl(false);
						intent.putExtra("EXTRA_PATH", bookUrl);
						intent.putExtra("EXTRA_NAME", getTabTitle(nestView, bookUrl));
					}
					startActivityWithPref(intent, 0);
				}
			}

			@Override
			public final void onEdit(int position)
			{
				if (nestView == null)
				{
					return;
				}
				toggleQuickSchEdit(true, position);
				backDisabled = false;
				destroyQuickSearch(false);
			}
		};
		finalSchView.activity = this;
		finalSchView.searchEngine = PrefWeb.searchEngine;
		finalSchView.isShortcut = isShortcutPage;
		finalSchView.isFullMode = escapeNewline;
		finalSchView.listener = listener;

		CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
			CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
		updateMargins(params);
		webCoord.addView(quickSearch, params);
		// open() is posted so it runs after the view has been added to the coordinator.
		webCoord.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (quickSearch != null)
				{
					quickSearch.open();
				}
			}
		});
	}

	public final void selectTab(int index, boolean animate)
	{
		// An index outside the tab list, or a missing frame or view, leaves the selection
		// unchanged.
		if (nestFrame == null || nestView == null || tabItems == null ||
			index < 0 || index >= tabItems.size())
		{
			return;
		}

		hideAddrView();

		WebTabAdapter.WebTabItem nextItem;
		int oldIndex = currentTabIndex;
		// The old tab's state and thumbnail are saved, and its view paused, only when the
		// selection really changes.
		if (oldIndex != index)
		{
			if (!nestView.isHomePage)
			{
				nextItem = getTabItem(oldIndex);
				if (nextItem != null)
				{
					nestView.saveTabState(nestFrame, nextItem.url, nextItem.title, null);
				}
			}
			saveTabThumbnail(false);

			nestView.setWebViewClient(null);
			nestView.setWebChromeClient(null);
			nestView.setDownloadListener(null);
			nestView.onPause();
			nestFrame.setExternal(false);
			if (!progressBar.isDone)
			{
				updateProgress(100);
			}
		}

		currentTabIndex = index;
		resetTabIndex(true);
		loadTabState();

		if (animate)
		{
			updateTabBar(1, false);
		}
		else
		{
			updateTabBar(2, false);
		}
	}

	public final void updateBarColor(int type)
	{
		if (barFrame != null)
		{
			boolean isShortcutPage = this.isShortcutPage;
			int topType = MainUtil.getBarColorType(isShortcutPage,
					type);

			// types 0..2 are preset colors, anything else is the color itself
			int topColor;
			if (topType == 0)
			{
				topColor = -1;
			}
			else if (topType == 1)
			{
				// These ints are ARGB. -1 is 0xFFFFFFFF, -16777216 is 0xFF000000 and -2130706432
				// is 0x81000000.
				topColor = -16777216;
			}
			else if (topType == 2)
			{
				topColor = -2130706432;
			}
			else
			{
				topColor = topType;
			}

			// The bar is redrawn only if its top or line color actually changed.
			boolean changed;
			if (barFrame.topColor != topColor)
			{
				barFrame.topColor = topColor;
				changed = true;
			}
			else
			{
				changed = false;
			}

			if (barFrame.linePaint != null)
			{
				int lineColor = MyBarFrame.getLineColor(topType);
				if (barFrame.lineColor != lineColor)
				{
					barFrame.lineColor = lineColor;
					barFrame.linePaint.setColor(lineColor);
					changed = true;
				}
			}

			if (changed)
			{
				barFrame.invalidate();
			}
		}
		if (barFrame2 != null)
		{
			barFrame2.setBotColor(this.isShortcutPage);
		}
	}

	public final void showUndeleteSnackbar(WebNestFrame nestFrame)
	{
		// isHomeMode suppresses a single snackbar and is cleared on that call.
		if (isHomeMode || webCoord == null)
		{
			isHomeMode = false;
			return;
		}

		// The deleted frame is kept alive until the snackbar closes. onClose destroys it unless
		// onAction has already taken it.
		backFrame = nestFrame;
		webCoord.post(new Runnable()
		{
			@Override
			public void run()
			{
				MainUtil.dismissSnackbar();

				if (floatButton != null)
				{
					floatButton.setVisibility(View.GONE);
				}

				// anchor to the open tab bar, otherwise to the bottom bar
				ViewGroup parent;
				int anchorId;
				MyBarFrame anchorView;
				MyTabFrame tabFrame = tabBarSubView != null ? tabBarSubView.tabFrame : null;
				if (tabFrame != null && !tabFrame.isClosed)
				{
					parent = tabBarSubView;
					anchorId = 0;
					anchorView = null;
				}
				else
				{
					parent = webCoord;
					anchorId = R.id.bot_view;
					anchorView = barFrame2;
				}
				snackbar = MainUtil.showSnackbar(context, parent, anchorId, anchorView,
					0, R.string.undelete, 0, new MySnackbar.SnackbarListener()
					{
						@Override
						public final void onClose()
						{
							if (backFrame != null)
							{
								backFrame.destroy(null);
								backFrame = null;
							}
							if (tabBarSubView != null)
							{
								tabBarSubView.deletedItem = null;
							}
						}

						@Override
						public final void onShow()
						{

						}

						@Override
						public final void onAction()
						{
							WebNestFrame nestFrame = backFrame;
							if (nestFrame == null)
							{
								return;
							}
							// Cleared first so onClose does not destroy the frame being restored.
							backFrame = null;
							WebView webView = nestFrame.getWebView();
							if (webView == null)
							{
								return;
							}
							nestFrame.resetView();
							nestFrame.setActive(true);
							nestFrame.setVisibility(View.VISIBLE);

							WebTabAdapter.WebTabItem item = nestFrame.getBackItem();
							// A nonzero group id restores the tab as a home tab.
							boolean isHome =
									item != null && item.groupId != 0L;

							openUrl(nestFrame, webView.getUrl(), true, isHome);

							// put the deleted tab back into the tab bar
							final WebTabBarSubView subView = tabBarSubView;
							if (subView != null)
							{
								List<WebTabAdapter.WebTabItem> tabList = subView.tabList;
								if (tabList != null)
								{
									WebTabAdapter.WebTabItem deletedItem = subView.deletedItem;
									if (deletedItem != null)
									{
										try
										{
											// The item goes back at its old index. If the list has
											// since shrunk, the insert throws and is caught.
											subView.selectedIndex = subView.deletedIndex;
											tabList.add(subView.selectedIndex, deletedItem);
											subView.refreshList();
											subView.tabAdapter.setListItems(subView.tabList, subView.selectedIndex,
													subView.itemWidth, subView.itemHeight, subView.itemGap, true);
											// The scroll is delayed so it runs after the list has
											// been refilled.
											subView.listView.postDelayed(new Runnable()
											{
												@Override
												public void run()
												{
													subView.listView.smoothScrollToPosition(subView.selectedIndex);
												}
											}, 300L);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
							}
						}
					});
				if (snackbar != null)
				{
					snackbar.setListener(new MySnackbar.SnackHideListener()
					{
						@Override
						public final void onHide()
						{
							// Drops the reference once the snackbar hides and re-evaluates the tab
							// bar, which the snackbar may have covered.
							snackbar = null;
							updateTabBarVisibility();
						}
					});
				}
			}
		});
	}
}
