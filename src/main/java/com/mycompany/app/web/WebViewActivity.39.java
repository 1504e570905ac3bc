package com.mycompany.app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.vpn.VpnTrans;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

	public Context context;
	public MyScrollBar scrollBar;
	public DialogViewRead viewReadDialog;
	public boolean hasStartFlag;
	public int barState;
	public WebReadTask readTask;
	public boolean navFlag;
	public DialogViewSrc viewSrcDialog;
	public DialogSetPrivacy privacyDialog;
	public boolean isImageLoaded;
	public DialogSetVpn vpnDialog;
	public String pendingUrl2;
	public DialogSetCookie cookieDialog;
	public DialogAllowPopup allowPopupDialog;
	public DialogSetScrFil scrollFilterDialog;
	public boolean albumSaved;
	public MyDialogBottom bottomDialog;
	public MyIconView iconView;
	public DialogWebCerti certiDialog;
	public JsResult jsResult;
	public boolean barHidden;
	public DialogWebBookList bookListDialog;
	public MyDialogBottom bottomDialog5;
	public String currentUrl;
	public DialogListBook listBookDialog;
	public QuickSubView quickSubView;
	public String lastDialogUrl;
	public SearchTask searchTask;
	public List<String> urlList;
	public MyProgressBar progressBar;
	public boolean isBusy;
	public WebNestFrame nestFrame;
	public boolean isPaused;
	public WebNestView nestView;
	public String pendingUrl5;
	public List<WebTabAdapter.WebTabItem> tabItems;
	public boolean dialogShown;
	public MyDialogBottom tabDialog;
	public WebZoomView zoomView;
	public boolean castReady;
	public int currentTabIndex;
	public MyScrollNavi rightNavi;
	public SettingListAdapter settingAdapter;
	public WebNestFrame nestFrame2;
	public MyCoverView coverView;
	public int loadState2;
	public int fabMode;
	public WebNestFrame lastFrame;
	public String bookKey;
	public int lastScroll;
	public boolean isShortcutPage;
	public String savedTitle;
	public DialogDownPage downPageDialog;
	public boolean isAddrBarVisible;
	public boolean isTabBarHidden;
	public DialogPrintPage printDialog;
	public boolean isDesktopMode2;
	public RecyclerView tabRecycler;
	public boolean isMenuShown;
	public int prevDarkMode;
	public DialogAdNative adDialog;
	public boolean isLoadPending;
	public int savedScrollY;
	public int lastNavPosition;
	public int lastScrollY;
	public boolean isRefreshing;
	public String pendingRefreshUrl;
	public boolean isDragging;
	public int dialogType;
	public boolean hidden;
	public boolean mainActivityVisible;
	public TabDragHelper dragHelper;
	public int dialogState;
	public boolean isBackPressed;
	public boolean isFullscreen;
	public int dialogType2;
	public boolean isNightMode;
	public boolean isDarkTheme2;
	public boolean backPressed;
	public int bookmarkStatus;
	public boolean isFocusLocked;
	public int lastTabPosition;
	public boolean autoFillEnabled;
	public boolean isAdsBlockEnabled;
	public MediaRouteButton castButton;
	public MyWebCoord webCoord;
	public int currentGroupIndex;
	public int barSizeSnapshot;
	public String lastTitle;
	public MyBarFrame barFrame;
	public MySnackbar snackbar;
	public MyBehaviorTop behaviorTop;
	public int scrollOffset;
	public int bottomBarMode;
	public DialogSeekBright brightDialog;
	public FrameLayout frameLayout;
	public DialogSeekWebText seekTextDialog;
	public View overlayView;
	public DialogSetFull fullDialog;
	public boolean isAdBlockOn;
	public PopupMenu popupMenu4;
	public DialogSetDark darkDialog;
	public boolean isShortcutPage2;
	public View bottomView; // view for popup
	public DialogSetUseTts setUseTtsDialog;
	public boolean isSwipeLocked2;
	public int scrollMode;
	public boolean isInTabMode;
	public DialogSetAdblock adblockDialog;
	public MyAddrView addrView3;
	public int scrollPosition;
	public PopupMenu tabMenu;
	public DialogSetDesk deskDialog;
	public DialogSetGesture gestureDialog;
	public DialogSetJava javaDialog;

	// Run a main menu action BY INDEX.
	public final void runMenuAction(final int index, final View v)
	{
		// Most cases close the menu list first. Cases that return before dismissMenuList leave the
		// menu open, usually after a toast, when the action cannot apply to the current page.
		switch (index) {
			case 1:
				dismissMenuList();
				if (nestView == null) {
					return;
				}
				// A set isSwipeLocked2 swallows one press: the flag is cleared and search mode is
				// not entered until the next press.
				if (isSwipeLocked2) {
					isSwipeLocked2 = false;
					break;
				}
				setSearchMode(true);
				break;
			case 2:
				showDownMenu(v);
				break;
			case 3:
				dismissMenuList();
				showHistoryDialog();
				break;
			case 4:
				dismissMenuList();
				startActivityWithPref(MainUtil.getStartIntent(context), 8);
				break;
			case 5:
				dismissMenuList();
				setQuickSearchEnabled(openUrl(null,
						getStartUrl(currentUrl), true, false));
				break;
			case 6:
				if (nestView == null) {
					return;
				}
				dismissMenuList();
				// The flag is flipped and saved first, then applied to the current page, which is
				// resumed to show the change.
				PrefZone.mShowImage = !PrefZone.mShowImage;
				PrefSet.setBoolean(context, 15, "mShowImage", PrefZone.mShowImage);
				updateBarColor2(index);
				nestView.setShowImage(PrefZone.mShowImage);
				resumeWebView();
				break;
			case 7:
			case 8:
				if (nestView == null) {
					return;
				}
				String url = nestView.getUrl();
				// An empty URL, the shortcut page and about:blank cannot be reloaded or opened in
				// the load dialog. The toast is shown and the menu stays open.
				if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)
						|| "about:blank".equals(url)) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				// The menu is already closed here, so a moving frame, a non-zero loadState2 or a
				// non-zero scroll offset skips the action with no message.
				if (nestFrame.isMoving() ||
						loadState2 != 0 || scrollOffset != 0) {
					return;
				}
				// Index 7 loads the URL directly, while 8 shows a load dialog for the same URL.
				if (index == 7) {
					loadUrlByType(url, false);
				} else {
					showLoadDialog(url, false);
				}
				break;
			case 9:
				dismissMenuList();
				// The same guard appears in many cases: while busy or while another dialog is
				// open, the menu closes but no new dialog is created.
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissListDialog();
				@SuppressLint("InflateParams") View listFrame =
						View.inflate(this, R.layout.dialog_set_list, null);
				ArrayList<SettingListAdapter.SettingItem> settingList = new ArrayList<>();
				settingList.add(new SettingListAdapter.SettingItem(0,
						R.string.normal_mode, null, 0));
				settingList.add(new SettingListAdapter.SettingItem(1,
						R.string.scroll_mode, null, 0));
				final LinearLayoutManager layoutManager =
						new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
				settingAdapter = new SettingListAdapter(settingList, true,
						layoutManager, new SettingListAdapter.SettingListListener() {
					@Override
					public void onItemClick(SettingListAdapter.SettingItem item) {
						if (tabDialog != null) {
							tabDialog.dismiss();
						}
					}
				});
				RecyclerView listView = listFrame.findViewById(R.id.list_view);
				listView.setLayoutManager(layoutManager);
				listView.setAdapter(settingAdapter);
				tabDialog = new MyDialogBottom(this);
				tabDialog.setContentView(listFrame);
				// Both fields are cleared on dismiss, so a null tabDialog means no list dialog is
				// showing.
				tabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						settingAdapter = null;
						tabDialog = null;
					}
				});
				tabDialog.show();
				break;
			case 10:
				dismissMenuList();
				startActivityWithPref(
						new Intent(context, EditorActivity.class), 11);
				break;
			case 11:
				dismissMenuList();
				showTranslateDialog();
				break;
			case 12:
				if (nestView == null) {
					return;
				}
				url = nestView.getUrl();
				if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
						&& !TextUtils.isEmpty(nestView.getFileUrl())) {
					url = nestView.getFileUrl();
				}
				if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
					MainUtil.showToast(context, R.string.blank_page);
					return;
				}
				dismissMenuList();
				albumSaved = MainUtil.shareUrl(this, url, nestView.getTitle());
				break;
			case 13:
				dismissMenuList();
				showEditShortDialog();
				break;
			case 14:
				if (nestView == null) {
					return;
				}
				if ("file:///android_asset/shortcut.html".equals(nestView.getUrl())) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				showFindBar();
				break;
			case 15:
				dismissMenuList();
				if (nestView == null || isBusy || hasOpenDialog()) {
					break;
				}
				dismissDownPageDialog();
				url = nestView.getUrl();
				if (TextUtils.isEmpty(url)) {
					MainUtil.showToast(context, R.string.invalid_url);
					return;
				}
				String fileUrl;
				if (url.startsWith("file:///") && !TextUtils.isEmpty(nestView.getFileUrl())) {
					fileUrl = nestView.getFileUrl();
				} else {
					fileUrl = url;
				}
				downPageDialog = new DialogDownPage(this, fileUrl,
						getTabTitle(nestView, fileUrl),
						nestView.getFavicon(), new DialogDownPage.DownPageListener() {
					@Override
					public void onSelect(Message message, boolean saveFile) {
						dismissDownPageDialog();
					}
				});
				downPageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						downPageDialog = null;
					}
				});
				downPageDialog.show();
				break;
			case 16:
				if (nestView == null) {
					return;
				}
				if ("file:///android_asset/shortcut.html".equals(nestView.getUrl())) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				if (nestView == null || isBusy || hasOpenDialog()) {
					break;
				}
				dismissPrintDialog();
				printDialog = new DialogPrintPage(this, getTabTitle(nestView,
						currentUrl), nestView.getFavicon(), new DialogPrintPage.PrintPageListener() {
					@Override
					public void onSelect(Bitmap bitmap) {
						dismissPrintDialog();
					}
				});
				printDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						printDialog = null;
					}
				});
				printDialog.show();
				break;
			case 17:
				if (nestView == null) {
					return;
				}
				dismissMenuList();
				if (nestView == null || isBusy || hasOpenDialog()) {
					break;
				}
				dismissDesktopDialog();
				deskDialog = new DialogSetDesk(this, nestView.deskMode,
						new DialogSetDesk.DeskDialogListener() {
							@Override
							public void onClick(int post) {
								// The page is resumed only when the chosen desktop mode differs
								// from the current one.
								if (nestView == null || nestView.deskMode == post) {
									return;
								}
								nestView.deskMode = post;
								resumeWebView();
							}
						});
				deskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						deskDialog = null;
					}
				});
				deskDialog.show();
				break;
			case 18:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissBrightDialog();
				brightDialog = new DialogSeekBright(this, getWindow(), 0, null);
				brightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						brightDialog = null;
					}
				});
				brightDialog.show();
				break;
			case 19:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissSeekDialog();
				// The zoom view is hidden before the text size dialog opens.
				if (zoomView != null) {
					zoomView.setVisibility(View.GONE);
				}
				seekTextDialog = new DialogSeekWebText(this, nestView,
						new DialogSeekWebText.SeekTextListener() {
					@Override
					public void onApplySeek(int progress) {
						resumeWebView();
					}
				});
				seekTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						seekTextDialog = null;
					}
				});
				seekTextDialog.show();
				break;
			case 20:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissFullDialog();
				// These fields are copied from PrefWeb before the dialog opens, so they keep the
				// values from before any change made in it.
				hasStartFlag = PrefWeb.fullStatus;
				navFlag = PrefWeb.fullNavi;
				isTabBarHidden = PrefWeb.fullTop;
				isMenuShown = PrefWeb.fullBottom;
				fullDialog = new DialogSetFull(this, new DialogSetFull.FullDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				fullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						fullDialog = null;
					}
				});
				fullDialog.show();
				break;
			case 21:
				dismissMenuList();
				// Secret mode is a toggle. Leaving it needs no lock check, but both directions
				// wait while DbBookTab is working, set needReload, save the mode and reload the
				// current tab so the tab list matches the mode.
				if (PrefSync.secretMode) {
					if (DbBookTab.isWorking()) {
						MainUtil.showToast(context, R.string.wait_retry);
						return;
					}
					DbBookTab.needReload = true;
					PrefSync.secretMode = false;
					PrefSync.saveMode(context, PrefSync.syncTarget);
					loadCurrentTab(null, true, false);
					return;
				}
				// With a lock type set and lockSecret on, entering secret mode goes through
				// launchFileSelect() and the mode is not flipped here. The DbBookTab busy check
				// comes after this, so the locked path does not depend on it.
				if (PrefSecret.lockType != 0 && PrefSecret.lockSecret) {
					launchFileSelect();
					return;
				}
				if (DbBookTab.isWorking()) {
					MainUtil.showToast(context, R.string.wait_retry);
					return;
				}
				DbBookTab.needReload = true;
				PrefSync.secretMode = true;
				PrefSync.saveMode(context, PrefSync.syncTarget);
				loadCurrentTab(null, true, false);
				break;
			case 22:
				if (nestView == null) {
					return;
				}
				dismissMenuList();
				int themeCountU = PrefWeb.mThemeUi;
				int themeCountW = PrefWeb.mThemeWeb;
				boolean darkMenu = MainApp.darkUi;
				boolean darkPage = MainApp.darkWeb;
				int themeCount = getViewTopOffset();
				// Only the state where both UI and page are dark turns into light. Any other state
				// turns both dark, so darkUi=true with darkWeb=false ends with both dark, not both
				// light.
				if (MainApp.darkUi && MainApp.darkWeb) {
					PrefWeb.mThemeUi = 0;
					PrefWeb.mThemeWeb = 0;
					MainApp.darkUi = false;
					MainApp.darkWeb = false;
				} else {
					PrefWeb.mThemeUi = 1;
					PrefWeb.mThemeWeb = 1;
					MainApp.darkUi = true;
					MainApp.darkWeb = true;
				}
				// Prefs are written only when a stored int actually changed. With a null context
				// the in-memory theme still changes but is not saved.
				if (themeCountU != PrefWeb.mThemeUi || themeCountW != PrefWeb.mThemeWeb) {
					if (context != null) {
						PrefCore prefCore = PrefWeb.getPrefCore(context, false);
						prefCore.putInt("mThemeUi", PrefWeb.mThemeUi);
						prefCore.putInt("mThemeWeb", PrefWeb.mThemeWeb);
						prefCore.apply();
					}
				}
				// The values read before the toggle are passed along, so updateDarkTheme gets the
				// old dark flags and the offset taken before anything changed.
				updateDarkTheme(darkMenu, darkPage, themeCount);
				break;
			case 23:
				dismissMenuList();
				Intent intent = new Intent(context,
						MainListAlbum.class);
				intent.putExtra("EXTRA_TYPE", PrefList.albumType);
				startActivity(intent);
				isImageLoaded = true;
				break;
			case 24:
				dismissMenuList();
				startActivity(new Intent(context,
						MainListCast.class));
				break;
			case 25:
				dismissMenuList();
				finish();
				break;
			case 26:
				if (nestFrame == null) {
					return;
				}
				dismissMenuList();
				if (nestFrame.isMoving() ||
						loadState2 != 0 || scrollOffset != 0) {
					return;
				}
				handleBackPress();
				break;
			case 27:
				if (nestFrame == null) {
					return;
				}
				dismissMenuList();
				if (nestFrame.isMoving() ||
						loadState2 != 0 || scrollOffset != 0) {
					return;
				}
				goForwardPage();
				break;
			case 28:
				dismissMenuList();
				if (PrefZone.homeFull) {
					setFullscreenMode(true);
				} else {
					loadUrlWithTitle(MainUtil.formatUrl(PrefWeb.homePage), null);
				}
				break;
			case 29:
				dismissMenuList();
				if (nestView == null || isBusy || hasOpenDialog()) {
					break;
				}
				dismissBookListDialog();
				// Secret mode reads bookmarks from a separate path.
				String savePath = PrefSync.secretMode ? PrefAlbum.secretBookPath : PrefAlbum.bookPath;
				final DialogWebBookList tempBook = new DialogWebBookList(this,
						savePath, null, 0, new DialogWebBookList.BookListListener() {
					@Override
					public void onWebGo(String path) {
						if (!TextUtils.isEmpty(path)) {
							loadUrlByType(path, false);
						}
					}
				});
				// With stay=true the list stays open. Otherwise the edit listener is detached
				// before dismiss, which runs the dismiss listener below.
				tempBook.editListener = new DialogWebBookList.BookEditListener() {
					@Override
					public void onEditSet(boolean edit, boolean stay) {
						if (stay) {
							return;
						}
						tempBook.editListener = null;
						tempBook.dismiss();
					}
				};
				tempBook.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (castButton != null) {
							updateCastMiniControl();
						}
						if (nestView != null) {
							isPaused = false;
							nestView.onResume();
						}
						bookListDialog = null;
					}
				});
				// The field is set before the cast control update, and the page is paused while
				// the list is open. The dismiss listener resumes it and clears isPaused, so the
				// two must stay paired.
				bookListDialog = tempBook;
				if (castButton != null) {
					updateCastMiniControl();
				}
				finishActionMode();
				isPaused = true;
				nestView.onPause();
				bookListDialog.show();
				break;
			case 30:
				if (nestFrame == null) {
					return;
				}
				dismissMenuList();
				// The tab dialog opens only when isDesktopMode2 is set and no tab move, load or
				// scroll offset is in progress.
				if (!isDesktopMode2 || nestFrame.isMoving() || loadState2 != 0
						|| scrollOffset != 0) {
					return;
				}
				// useTabMini chooses the compact tab dialog over the full list.
				if (PrefZone.useTabMini) {
					showTabMiniDialog();
				} else {
					showTabListDialog();
				}
				break;
			case 31:
				url = getCurrentUrl(false);
				if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				// Only one read task runs at a time. The field is cleared in onShow, and a second
				// press shows a loading toast until then.
				if (PrefZtwo.useReadTask) {
					if (nestView == null) {
						return;
					}
					if (readTask != null) {
						MainUtil.showToast(context, R.string.loading);
						return;
					}
					if (TextUtils.isEmpty(url)) {
						MainUtil.showToast(context, R.string.not_supported_page);
						return;
					}
					readTask = new WebReadTask(context, false, false, new WebReadTask.ReadTaskListener() {
						@Override
						public void onShow(boolean noSupport) {
							readTask = null;
							if (!noSupport) {
								return;
							}
							MainUtil.showToast(context, R.string.not_supported_page);
						}
					});
					String readTitle = getTabTitle(nestView, url);
					readTask.url = url;
					readTask.title = readTitle;
					readTask.content = null;
					startReadMode();
					// A running progress bar is reset to 0 when read mode starts.
					if (progressBar.running) {
						updateProgress(0);
					}
					// start() is posted to the page view, so it runs after the current message.
					// The null check covers the task having been cleared before the post runs.
					nestView.post(new Runnable() {
						@Override
						public void run() {
							if (readTask != null) {
								readTask.start();
							}
						}
					});
				} else {
					showReadDialog(url, null, false);
				}
				break;
			case 32:
				url = getCurrentUrl(false);
				if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				if (nestView == null || isBusy || hasOpenDialog()) {
					break;
				}
				dismissViewSrcDialog();
				viewSrcDialog = new DialogViewSrc(this, nestView, url, getTabTitle(nestView, url));
				viewSrcDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (castButton != null) {
							updateCastMiniControl();
						}
						if (nestView != null) {
							isPaused = false;
							nestView.onResume();
						}
						viewSrcDialog = null;
					}
				});
				if (castButton != null) {
					updateCastMiniControl();
				}
				// The page is paused while the source dialog is open. Its dismiss listener resumes
				// it and clears isPaused, so the pause and resume stay paired.
				finishActionMode();
				isPaused = true;
				nestView.onPause();
				viewSrcDialog.show();
				break;
			case 33:
				dismissMenuList();
				startActivity(new Intent(context,
						MainListMemo.class));
				break;
			case 34:
				dismissMenuList();
				startActivityWithPref(
						new Intent(context, BarcodeActivity.class), 15);
				break;
			case 35:
				dismissMenuList();
				resumeWebView();
				break;
			case 36:
				if (loadState2 != 0 || webCoord == null) {
					return;
				}
				if (tabItems == null || tabItems.size() < 2) {
					return;
				}
				// Needs at least two tabs. At index 0 nothing happens unless tabLoop allows
				// wrapping, and the menu then stays open.
				if (PrefZtwo.tabLoop || currentTabIndex > 0) {
					dismissMenuList();
					restoreTabSelection(0.5f, 4, false);
					restoreTabSelection(0, 4, true);
				}
				break;
			case 37:
				if (loadState2 != 0 || webCoord == null) {
					return;
				}
				if (tabItems == null || tabItems.size() < 2) {
					return;
				}
				// The last tab is size-1, so with 3 tabs index 2 stops here unless tabLoop is set.
				if (PrefZtwo.tabLoop || currentTabIndex < tabItems.size() - 1) {
					dismissMenuList();
					changeTab(getContentWidth() - 0.5f, false);
					changeTab(0, true);
				}
				break;
			case 38:
				// Does nothing while nestFrame2 exists or when there are no tabs.
				if (nestView == null || nestFrame2 != null) {
					return;
				}
				if (tabItems == null || tabItems.size() == 0) {
					return;
				}
				dismissMenuList();
				setTabOffset(0, false);
				if (nestFrame2 != null) {
					setTabOffset(nestFrame2.getTabY(), true);
				}
				break;
			case 39:
				dismissMenuList();
				setFullscreenMode(false);
				break;
			case 40:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissPrivacyDialog();
				privacyDialog = new DialogSetPrivacy(this, false, true,
						new DialogSetPrivacy.PrivacyDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						privacyDialog = null;
					}
				});
				privacyDialog.show();
				break;
			case 41:
				dismissMenuList();
				// While the VPN runs, the VpnTrans screen is opened instead of the settings
				// dialog, without the busy or open-dialog check.
				if (MainApp.vpnRunning) {
					if (nestView == null) {
						return;
					}
					Intent vpnIntent = new Intent(context,
							VpnTrans.class);
					vpnIntent.putExtra("quick", isShortcutPage);
					vpnIntent.putExtra("theme", getCurrentViewOffset());
					vpnIntent.putExtra("filter", getViewTopOffset());
					startActivityWithPref(vpnIntent, 34);
					return;
				}
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissVpnDialog();
				vpnDialog = new DialogSetVpn(this, new DialogSetVpn.VpnDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				vpnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						vpnDialog = null;
					}
				});
				vpnDialog.show();
				break;
			case 42:
				dismissMenuList();
				startActivity(new Intent(context,
						MainListAgent.class));
				break;
			case 43:
				if (nestView == null) {
					return;
				}
				url = nestView.getUrl();
				if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
						&& !TextUtils.isEmpty(nestView.getFileUrl())) {
					url = nestView.getFileUrl();
				}
				if (TextUtils.isEmpty(url)) {
					MainUtil.showToast(context, R.string.blank_page);
					return;
				}
				dismissMenuList();
				MainUtil.copyText(context, "Copied URL", url);
				break;
			case 44:
				if (nestView == null) {
					return;
				}
				if (isSwipeLocked2) {
					isSwipeLocked2 = false;
					break;
				}
				dismissMenuList();
				setSearchMode(true);
				break;
			case 45:
				dismissMenuList();
				showUrlDialog(true);
				break;
			case 46:
				// Hand mode is portrait only. In landscape a toast is shown and the menu stays
				// open.
				if (!isPortraitLayout()) {
					MainUtil.showToast(context, R.string.not_support_land);
					break;
				}
				dismissMenuList();
				if (PrefTts.handMode) {
					exitHandMode();
				} else {
					enterHandMode();
				}
				break;
			case 47:
				url = getCurrentUrl(false);
				if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				applyTextZoom();
				break;
			case 48:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissCookieDialog();
				cookieDialog = new DialogSetCookie(this, new DialogSetCookie.CookieDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				cookieDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cookieDialog = null;
					}
				});
				cookieDialog.show();
				break;
			case 49:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissSetJavaDialog();
				javaDialog = new DialogSetJava(this, getCurrentUrl(false),
						new DialogSetJava.JavaDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				javaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						javaDialog = null;
					}
				});
				javaDialog.show();
				break;
			case 50:
				dismissMenuList();
				startActivity(new Intent(context,
						MainTxtView.class));
				break;
			case 51:
				dismissMenuList();
				// bottomView is a one-shot anchor. Without it the URL dialog is shown instead of
				// the popup.
				if (bottomView == null) {
					showUrlDialog(false);
					return;
				}
				// A popup already showing is not stacked. The anchor is dropped instead.
				if (popupMenu4 != null) {
					bottomView = null;
					return;
				}
				dismissPagePopup();
				pendingUrl5 = null;
				// A dark theme wrapper makes the popup follow the dark UI.
				if (MainApp.darkUi) {
					popupMenu4 = new PopupMenu(new ContextThemeWrapper(this,
							R.style.MenuThemeDark), bottomView);
				} else {
					popupMenu4 = new PopupMenu(this, bottomView);
				}
				Menu menuAdd = popupMenu4.getMenu();
				menuAdd.add(0, 0, 0, R.string.copy_url);
				menuAdd.add(0, 1, 0, R.string.share_url);
				menuAdd.add(0, 2, 0, R.string.paste_url);
				menuAdd.add(0, 3, 0, R.string.open_copied_url);
				menuAdd.add(0, 4, 0, R.string.open_with);
				// The certificate item appears only on API 29 and above, and only for https pages.
				if (Build.VERSION.SDK_INT >= 29 && nestView != null) {
					url = nestView.getUrl();
					if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
						menuAdd.add(0, 5, 0, R.string.view_certi);
					}
				}
				popupMenu4.setOnMenuItemClickListener(
						new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								if (item == null) {
									return false;
								}
								switch (item.getItemId()) {
									case 0:
										// The page URL is read when the item is clicked, not when
										// the popup was built.
										String pageUrl = nestView != null ? nestView.getUrl() : null;
										if (TextUtils.isEmpty(pageUrl)) {
											return true;
										}
										MainUtil.copyText(context, "Copied URL", pageUrl);
										return true;
									case 2:
									// Paste and open-copied both load the clipboard text. An empty
									// clipboard shows a toast.
									case 3:
										String pasteUrl = MainUtil.getClipText(context);
										if (TextUtils.isEmpty(pasteUrl)) {
											MainUtil.showToast(context, R.string.empty);
											return true;
										}
										loadUrlWithTitle(pasteUrl, null);
										return true;
								}
								return false;
							}
						});
				popupMenu4.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {
						popupMenu4 = null;
					}
				});
				popupMenu4.show();
				// The anchor is cleared after show, so the next call needs a new anchor.
				bottomView = null;
				break;
			case 52:
				url = MainUtil.getClipText(context);
				if (TextUtils.isEmpty(url)) {
					MainUtil.showToast(context, R.string.empty);
					return;
				}
				dismissMenuList();
				loadUrlWithTitle(url, null);
				break;
			case 53:
				dismissMenuList();
				startVoiceSearch();
				break;
			case 54:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissScrFilDialog();
				scrollFilterDialog = new DialogSetScrFil(this,
						new DialogSetScrFil.ScrFilDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				scrollFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						scrollFilterDialog = null;
					}
				});
				scrollFilterDialog.show();
				break;
			case 55:
				dismissMenuList();
				scrollWebPage(true, true);
				break;
			case 56:
				dismissMenuList();
				scrollWebPage(false, true);
				break;
			case 57:
				dismissMenuList();
				scrollWebPage(true, false);
				break;
			case 58:
				dismissMenuList();
				scrollWebPage(false, false);
				break;
			case 59:
				dismissMenuList();
				keepOnlyTab(currentTabIndex);
				break;
			case 60:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissTtsDialog();
				setUseTtsDialog = new DialogSetUseTts(this, new DialogSetUseTts.UseTtsListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				setUseTtsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setUseTtsDialog = null;
					}
				});
				setUseTtsDialog.show();
				break;
			case 61:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissGestureDialog();
				gestureDialog = new DialogSetGesture(this, getCurrentUrl(false),
						new DialogSetGesture.GestureDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				gestureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						gestureDialog = null;
					}
				});
				gestureDialog.show();
				break;
			case 62:
				if (nestView == null) {
					return;
				}
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissAdblockDialog();
				adblockDialog = new DialogSetAdblock(this, getCurrentUrl(false),
						new DialogSetAdblock.AdblockDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				adblockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						adblockDialog = null;
					}
				});
				adblockDialog.show();
				break;
			case 63:
				dismissMenuList();
				// isRefreshing blocks re-entry. It is set before any work, and each branch below
				// clears it.
				if (nestView == null || isRefreshing) {
					break;
				}
				isRefreshing = true;
				pendingRefreshUrl = null;
				// When the bar is not hidden this only shows the bookmark edit view, and no
				// refresh URL is stored.
				if (!barHidden) {
					showBookEdit();
					isRefreshing = false;
					break;
				}
				url = getCurrentUrl(false);
				// An empty current URL ends the refresh at once and reports it through
				// notifyClean.
				if (TextUtils.isEmpty(url)) {
					finishClean(false);
					isRefreshing = false;
					MainUtil.notifyClean(context, false);
					break;
				}
				pendingRefreshUrl = url;
				new Thread() {
					@Override
					public void run() {
						isRefreshing = false;
					}
				}.start();
				break;
			case 64:
				dismissMenuList();
				if (PrefRead.showGuide) {
					showCopyrightGuide();
				} else {
					openDownVideo();
				}
				break;
			case 65:
				dismissMenuList();
				intent = new Intent(context, SettingMain.class);
				intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
				startActivityWithPref(intent, 1);
				break;
			case 66:
				dismissMenuList();
				if (isBusy || hasOpenDialog()) {
					break;
				}
				dismissDarkDialog();
				// The dark mode and view offset are copied before the dialog opens, so they keep
				// the values from before any change made in it.
				prevDarkMode = PrefWeb.darkMode;
				lastNavPosition = getCurrentViewOffset();
				darkDialog = new DialogSetDark(this,
						new DialogSetDark.DarkDialogListener() {
					@Override
					public void onDismiss() {
						resumeWebView();
					}
				});
				darkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						darkDialog = null;
					}
				});
				darkDialog.show();
				break;
			case 67:
				if (nestView == null) {
					return;
				}
				url = nestView.getUrl();
				if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
						&& !TextUtils.isEmpty(nestView.getFileUrl())) {
					url = nestView.getFileUrl();
				}
				showOpenAppDialog(url);
				break;
			// Case labels match by value, not by position, so 69 is still reached even though it
			// follows default. Index 68 and any index not listed fall through here and do nothing,
			// and the menu stays open.
			default:
				break;
			case 69:
				url = getCurrentUrl(false);
				if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url)) {
					MainUtil.showToast(context, R.string.not_supported_page);
					return;
				}
				dismissMenuList();
				// Same checks as case 31, but it always uses the read dialog and passes true where
				// 31 passes false.
				showReadDialog(url, null, true);
				break;
		}
	}
}
