package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
	public static final int appVersion = MainApp.APP_VERSION;
	public Context context;
	public MyIconView addrIcon;
	public boolean isAutoPlay;
	public MyEditAuto addressEdit;
	public PopupMenu pagePopup;
	public DialogPopupMenu popupMenuDialog;
	public int barType;
	public int addrColorMode;
	public MyAddrView addrView;
	public DialogSetCookie cookieDialog;
	public MyFadeFrame fadeFrame;
	public EditText urlEdit;
	public String currentUrl;
	public WebSearchAdapter searchAdapter;
	public SearchTask searchTask;
	public boolean isPaused;
	public WebNestFrame nestFrame;
	public WebNestView nestView;
	public MyButtonImage floatButton;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public int currentTabIndex; // 当前标签索引。
	public boolean isAddrShown;
	public WebNestFrame nestFrame2;
	public int topMargin;
	public int loadState;
	public int bottomMargin;
	public int tabCount;
	public View contentView;
	public String pageTitle;
	public boolean isStarted;
	public WebNestFrame lastFrame;
	public String searchText;
	public int themeMode;
	public boolean isShortcutPage;
	public boolean frameAnimating;
	public boolean isDesktopMode;
	public FrameLayout frameContainer;
	public boolean isFullScreen;
	public RecyclerView tabListView;
	public DialogSetTrans transDialog;
	public boolean isLandscape;
	public MyButtonImage menuButton;
	public int listIndex;
	public String lastUrl;
	public boolean dialogShown;
	public boolean isTtsMode;
	public boolean isLocked;
	public DialogLoadBmg loadBmgDialog;
	public MyBrightRelative brightView;
	public boolean isReloading;
	public boolean isScrolling;
	public MyWebCoord webCoord;
	public boolean isNightMode;
	public int viewHeight;
	public MyBarFrame barFrame2;
	public int scrollOffset;
	public int menuIndex;
	// 밝기
	public DialogSeekBright brightDialog;
	public WebNestView castView2;
	public DialogSeekWebText seekTextDialog;
	public View overlayView;
	public boolean isInitialized;
	public MySnackbar snackbar2;
	public WebTransControl transControl;
	public boolean isLoadingMode;
	public int tabScrollPos;
	public String pendingTitle2;
	public FrameLayout pictureFrame;
	public int currentGroupIndex;
	public boolean hidden;
	public MyPopupMenu customPopupMenu;
	public WebHandView handView;
	public MyAddrView addrView3;
	public PopupMenu popupMenu;
	public MyIconView iconView;
	public final Object tabLock = new Object();

	/**
	 * Builds the address bar once. Later calls return at once. A given bar is reused, otherwise
	 * one is inflated from the layout.
	 */
	public final void initAddrBar(MyAddrView pageBar)
	{
		if (addrView3 != null) {
			return;
		}
		barType = 0;
		addrColorMode = 1234;

		if (pageBar != null) {
			addrView3 = pageBar;
		} else {
			addrView3 = (MyAddrView) View.inflate(this, R.layout.web_view_edit, null);
		}
		iconView = addrView3.findViewById(R.id.icon_engine);
		addrIcon = addrView3.findViewById(R.id.icon_clear);
		addressEdit = addrView3.findViewById(R.id.edit_text);

		iconView.setMode(false, true);
		addrIcon.setMode(false, true);

		addrView3.setAddrMode(MainUtil.getAddrMode(PrefMain.addrMode));
		addrView3.setListener(new MyBarView.BarListener() {
			@Override
			public void onBarClick(View v, int act, boolean isLong) {
				if (act == 0) {
					if (addressEdit == null) return;
					String clipStr = MainUtil.getClipText(context);
					if (TextUtils.isEmpty(clipStr)) {
						MainUtil.showToast(context, R.string.empty);
					} else {
						addressEdit.setAutoText(clipStr);
						// The cursor goes to the end of the pasted text. If selecting fails, the
						// error is logged and the pasted text stays.
						try {
							addressEdit.setSelection(clipStr.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (act == 1) {
					// The prefix menu opens only when the frame is idle, loadState and
					// scrollOffset are both 0, and no dialog or earlier popup is open, so menus
					// never stack.
					if (nestFrame == null || nestFrame.isBusy()) return;
					if (loadState != 0 || scrollOffset != 0) return;
					if (hasOpenDialog() || popupMenu != null) return;

					dismissWebMenu();

					if (v != null) {
						if (MainApp.darkMode) {
							popupMenu = new PopupMenu(new ContextThemeWrapper(
									WebViewActivity.this, R.style.MenuThemeDark), v);
						} else {
							popupMenu = new PopupMenu(WebViewActivity.this, v);
						}
						Menu menu = popupMenu.getMenu();
						menu.add(Menu.NONE, 0, Menu.NONE, "http://");
						menu.add(Menu.NONE, 1, Menu.NONE, "https://");
						menu.add(Menu.NONE, 2, Menu.NONE, "www.");
						popupMenu.setOnMenuItemClickListener(
								new PopupMenu.OnMenuItemClickListener() {
									@Override
									public boolean onMenuItemClick(MenuItem item) {
										if (addressEdit == null) return false;
										switch (item.getItemId()) {
											case 0:
												addressEdit.setAutoText("http://");
												break;
											case 1:
												addressEdit.setAutoText("https://");
												break;
											case 2:
												addressEdit.setAutoText("www.");
												break;
											default:
												return false;
										}
										return true;
									}
								});
						popupMenu.setOnDismissListener(
								new PopupMenu.OnDismissListener() {
									@Override
									public void onDismiss(PopupMenu menu) {
										// Clearing the field on dismiss lets the next tap open a
										// new menu; if it stayed set, the check above would block
										// the prefix menu for good.
										popupMenu = null;
									}
								});
						popupMenu.show();
					}
				} else if (act == 2) {
					if (nestView == null) return;
					setSearchMode(false);
					startActivityWithPref(
							new Intent(context, BarcodeActivity.class), 15);
				} else if (act == 3) {
					startVoiceSearch();
				}
			}
		});

		iconView.updateEngine();
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasOpenDialog()) return;
				if (customPopupMenu == null) {
					customPopupMenu = null;
					if (view != null) {
						customPopupMenu = new MyPopupMenu(WebViewActivity.this,
								view,
								new MyPopupMenu.PopupItemClickListener() {
									@Override
									public void onDismiss() {
										// The menu field is cleared on dismiss so the next tap can
										// open a new menu.
										customPopupMenu = null;
									}
								});
					}
				}
			}
		});

		addrIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (addressEdit == null) return;
						if (hasOpenDialog()) return;
						addressEdit.setAutoText(null);
						addressEdit.requestFocus();
					}
				});

		// 地址输入框
		addressEdit.setThreshold(1);
		addressEdit.setDropDownAnchor(R.id.edit_view);
		// The drop-down background has alpha 1 of 255, nearly fully transparent.
		addressEdit.setDropDownBackgroundDrawable(new ColorDrawable(0x01000000));
		addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

		// 地址输入框监听器
		addressEdit.setOnBackPressedListener(
				new MyEditAuto.OnBackPressedListener() {
					@Override
					public void onBackPressed() {
						if (nestView == null) return;
						setSearchMode(false);
					}
				});


		// 地址输入框文本改变监听器
		addressEdit.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence text, int start, int before, int count) {
					}

					@Override
					public void onTextChanged(CharSequence text, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable text) {
						if (addrIcon == null) return;
						// Autocomplete and the clear-icon state update only while dialogShown is
						// true.
						if (!dialogShown) return;
						if (PrefZtwo.autoComp) {
								addressEdit.setAutoComp(text);

						}
						setAddrEmpty(TextUtils.isEmpty(text));
					}
				});

		// 编辑器动作监听器
		addressEdit.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int action, KeyEvent event) {
						if (addressEdit == null) return true;
						// The query runs on a later pass of the message loop, after this editor
						// action returns. The action is always consumed.
						addressEdit.post(
								new Runnable() {
									@Override
									public void run() {
										if (addressEdit == null) return;
										loadSearchQuery(addressEdit.getAutoText());
									}
								});
						return true;
					}
				});

		// 项目点击监听器
		addressEdit.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
						if (nestView == null) return;
						if (searchAdapter == null) return;
						WebSearchAdapter.SearchItem item = searchAdapter.getItem(pos);
						if (item != null) {
							// Type 2 only closes search mode. Type 1 opens the find bar filled
							// with the item text.
							if (item.type == 2) {
								setSearchMode(false);
								return;
							}
							if (item.type == 1) {
								setSearchMode(false);
								showFindBar();
								if (addrView != null &&
										!TextUtils.isEmpty(item.text)) {
									urlEdit.setText(item.text);
									urlEdit.setSelection(item.text.length());
								}
								return;
							}
							String orl = searchAdapter.getSearchUrl(item.value);
							// With no search URL the item text is searched as a query. Otherwise
							// bit 4 of searchFlags sends the URL through openUrl instead of
							// loading it in place.
							if (TextUtils.isEmpty(orl)) {
								loadSearchQuery(item.text);
							} else {
								if ((PrefZtwo.searchFlags & 4) == 4) {
									openUrl(null, orl, true, false);
								} else {
									loadUrlWithTitle(orl, null);
								}
								setSearchMode(false);
							}
							return;
						}
						// A null item just closes search mode.
						setSearchMode(false);
					}
				});

		// 添加地址视图
		addAddrView();
		updateTabCountIcons();
		// The layout is refreshed here only when the address bar was not already shown.
		if (!isAddrShown) {
			if (isDesktopMode) {
				applyPageState(tabScrollPos, currentGroupIndex, getViewTopOffset());
			}
			if (isShortcutPage) {
				refreshViewLayout();
			}
		}
	}

	// 还原标签选中状态
	public final void restoreTabSelection(float tabX, int index, boolean noAnime) {
		// This path ends a pending move. nestFrame2 is cleared even when moveTab fails, so a
		// failed move leaves no tab half-selected.
		if (noAnime) {
			if (nestFrame2 != null) {
				// 넘기기에 성공하면
				if (nestFrame2.moveTab(index, true)) {
					if (nestView != null) {
						nestView.onPause();
					}
					loadState = index;
					lastFrame = nestFrame2;
					frameAnimating = true;
				}
				nestFrame2 = null;
				if (webCoord != null) {
					webCoord.resetTabMove();
				}
			}
			return;
		}
		// Swiping goes to the previous tab. With tabLoop, index 0 wraps to the last tab: with 3
		// tabs, currentTabIndex 0 gives 2. With one tab the wrap lands on the current tab, so
		// nothing happens.
		int tabIndex = currentTabIndex - 1;
		if (PrefZtwo.tabLoop) {
			if (tabItems == null) {
				return;
			}
			if (tabIndex < 0) {
				tabIndex = tabItems.size() - 1;
				if (tabIndex == currentTabIndex) {
					return;
				}
			}
		}
		if (nestFrame == null) return;
		if (tabItems == null || tabIndex < 0 || tabIndex >= tabItems.size()) return;
		// The list is read and tab frames are created under tabLock, so the index checked above is
		// reused here without another size check.
		synchronized (tabLock) {
			List<WebTabAdapter.WebTabItem> itemList = tabItems;
			WebTabAdapter.WebTabItem tabItem = itemList.get(tabIndex);
			if (tabItem == null) return;
			if (tabItem.frame == null) {
				// Tab frames are created lazily, the first time the tab is swiped to.
				tabItem.frame = createWebFrame(tabItem.tabId, tabItem.tabUrl, tabItem.tabFlag);
			}
			WebNestView webView = tabItem.frame.getWebView();
			if (webView != null && webView.layoutPending) {
				webView.updateLayout(getCurrentViewOffset(), getWebThemeType());
			}
			// A hidden target frame is placed at the current frame's child index, so it is drawn
			// beneath the current frame and shows only as that frame slides away. A frame already
			// below it stays where it is. Removing it from a higher index does not shift curIndex.
			if (tabItem.frame.getVisibility() != View.VISIBLE) {
				int currIndex = webCoord.indexOfChild(tabItem.frame);
				int curIndex = webCoord.indexOfChild(nestFrame);
				if (currIndex == -1) {
					if (tabItem.frame.isLayoutDirty()) {
						tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
					}
					webCoord.addView(tabItem.frame, curIndex);
				} else if (currIndex > curIndex) {
					webCoord.removeViewAt(currIndex);
					if (tabItem.frame.isLayoutDirty()) {
						tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
					}
					webCoord.addView(tabItem.frame, curIndex);
				}
				tabItem.frame.setTabState(false);
				tabItem.frame.setVisibility(View.VISIBLE);
			}
			// nestFrame2 marks the frame being dragged until the noAnime call above ends the move.
			nestFrame2 = nestFrame;
			nestFrame2.setTabX(tabX);
			if (isLoadingMode) {
				webCoord.setTabMove(tabX, isAutoPlay);
			}
		}
	}

	// 更新添加按钮
	public final void updateAddButton(int themeType, int tabType) {
		if (menuButton == null) return;
		// The bar theme counts only when bar colouring is on. Otherwise theme 0 picks the black
		// icon.
		int actTheme = MainUtil.getIconType(isShortcutPage, MainUtil.isBarColor() ? themeType : 0);
		if (actTheme == 0) {
			menuButton.setImageResource(R.drawable.outline_add_black_24);
		} else {
			menuButton.setImageResource(R.drawable.outline_add_dark_24);
		}
		menuButton.setAlpha(MyIconView.getIconAlpha(actTheme));
		menuButton.setBgPreColor(MainUtil.getPreColor(actTheme, tabType));
	}

	// 显示弹出拦截提示
	public final void showPopupBlockedSnack(String url) {
		// No snackbar is shown for an empty URL or about:blank.
		if (TextUtils.isEmpty(url) || "about:blank".equals(url)) return;
		MainUtil.closeToast();
		if (floatButton != null) {
			floatButton.setVisibility(View.GONE);
		}
		loadNativeAd();
		updateBadge(true);
		pendingTitle2 = url;
		hidden = false;
		// While the snackbar is still up, only the newest URL is kept and its 3000 ms hide timer
		// restarts, so repeated blocks extend one snackbar instead of opening more.
		if (snackbar2 != null) {
			if (snackbar2.handler != null) {
				snackbar2.handler.removeMessages(0);
				snackbar2.handler.sendEmptyMessageDelayed(0, 3000);
			}
		} else {
			snackbar2 = MainUtil.showSnackbar(context,
					webCoord,
					R.id.bot_view,
					barFrame2,
					R.string.pop_blocked,
					R.string.new_url,
					R.string.list_menu,
					PrefZone.mPopNoti,
					new MySnackbar.SnackbarListener() {
						@Override
						public void onClose() {
						}

						@Override
						public void onMenu() {
							showPopupDialog(pendingTitle2, false, PrefZone.mPopNoti);
							if (PrefZone.mPopNoti) {
								PrefZone.mPopNoti = false;
								// The notice flag is turned off and saved after the first menu
								// use, so it affects only the first showing.
								PrefSet.setBoolean(context, 15, "mPopNoti", false);
							}
						}

						@Override
						public void onOpen() {
								if (castView2 != null) {
									castView2.openPopup(pendingTitle2, currentUrl);
									// hidden records that castView2 took the popup, so onHide
									// below leaves the temporary web view alone.
									hidden = true;
								}
								if (!openUrl(null,	pendingTitle2, true, PrefTts.openBackground)) {
									destroyTempWebView();
								}

						}
					});
		}
		if (snackbar2 != null) {
			snackbar2.setListener(
					new MySnackbar.SnackHideListener() {
						// Cleanup runs only when no popup dialog is open. The fields are then
						// reset, so the next blocked popup builds a new snackbar.
						@Override
						public void onHide() {
							if (popupMenuDialog == null) {
								if (!hidden) {
									destroyTempWebView();
								}
								releaseAdView();
							}
							pendingTitle2 = null;
							hidden = false;
							snackbar2 = null;
							updateTabBarVisibility();
						}
					});
		}
	}

	//初始化Hand视图
	public final void initHandView() {
		// The hand view needs brightView as its parent and is built only once. Errors during setup
		// are logged.
		if (handView != null || brightView == null) return;
		try {
			handView = new WebHandView(context);
			handView.initView();
			handView.setVisibility(View.GONE);
			handView.setHandListener(
					new WebTtsView.TtsListener() {
						@Override
						public void onAction() {
							// Hand mode can be toggled only in portrait layout.
							if (!isPortraitLayout()) {
								MainUtil.showToast(context, R.string.not_support_land);
								return;
							}
							if (PrefTts.handMode) {
								exitHandMode();
							} else {
								enterHandMode();
							}
						}
					});
			brightView.addView(handView, MainApp.MATCH_SIZE, MainApp.MATCH_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取内容宽度
	public final int getContentWidth() {
		// Prefers the page frame width, then brightView. Returns 0 when neither exists, or before
		// layout.
		View targetView = nestFrame;
		if (targetView != null)
			return targetView.getWidth();
		if (brightView != null)
			return brightView.getWidth();
		return 0;
	}

	//隐藏亮度对话框
	public final void dismissBrightDialog() {
		Dialog dialog = brightDialog;
		if (dialog != null) {
			if (dialog.isShowing())
				brightDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing.
		brightDialog = null;
	}
}
