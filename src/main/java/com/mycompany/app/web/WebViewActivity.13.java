package com.mycompany.app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.PopupMenu;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSaveSource;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import util.TextBuilder;

public class WebViewActivity extends MainActivity {

	/**
	 * Same value as the quick edit dialog's image pick, which claims it first while that dialog
	 * exists.
	 */
	private static final int REQUEST_FILE_PICKER = 9;

	public Context mContext;
	public View mContentView;
	public PopupMenu mPopupMenu;

	public MyWebCoord mWebCoord;
	public MyBehaviorTop mBehaviorTop;
	public WebNestFrame mNestFrame;
	public MyIconView mIconView;
	public View mHeaderView;

	public WebVideoFrame mVideoFrame;

	public QuickSearch mQuickSearch;
	public View mSearchView;
	public TabDragHelper mTabDragHelper;

	public WebNestView mNestView;
	public List<WebTabAdapter.WebTabItem> mTabItems;
	public int mCurrentTabIndex;
	public int mCurrentGroupIndex;
	public int mScrollOffset;
	public int mBookmarkStatus;
	public int mActionCount;
	public int mLoadCount;

	public boolean mIsDesktopMode;
	public boolean mIsLoadingPage;
	public boolean mIsLoadPending;
	public boolean mIsBackPending;
	public boolean mIsShortcutPage;
	public boolean mIsDestroyed;
	public boolean mIsFullScreen;
	public boolean mIsPageStarted;
	public boolean mFinishRequested;
	public boolean mBackPressed;
	public boolean mAdPending;
	public boolean mIsPasswordFieldDetected;

	public String mCurrentUrl;
	public String mPageUrl;
	public String mPageTitle;
	public String mPendingQuery;

	public DialogWebBookList mBookListDialog;
	public DialogEditShort mEditShortDialog;
	public DialogDownUrl mDownUrlDialog;
	public DialogCapture mCaptureDialog;
	public DialogViewRead mViewReadDialog;
	public DialogViewSrc mViewSrcDialog;
	public DialogSetPrivacy mPrivacyDialog;
	public DialogSetVpn mVpnDialog;
	public DialogDownPage mDownPageDialog;
	public WebHmgDialog mHmgDialog;
	public WebEmgDialog mEmgDialog;
	public WebGridDialog mGridDialog;
	public DialogSetDark mDarkDialog;
	public DialogQuickEdit mQuickEditDialog;
	public DialogBlockImage mBlockImageDialog;
	public DialogEditAuth mEditAuthDialog;
	public DialogSetFull mFullDialog;
	public DialogSeekWebText mSeekTextDialog;
	public DialogSetTrans mTransDialog;
	public DialogSetDesk mDeskDialog;
	public DialogBlockLink mBlockLinkDialog;
	public DialogTabMain mTabMainDialog;
	public DialogTabMini mTabMiniDialog;
	public DialogSetUseTts mSetUseTtsDialog;
	public DialogAllowPopup mAllowPopupDialog;
	public DialogSetAdblock mAdblockDialog;
	public MyDialogBottom mBottomDialog8;

	public MySnackbar mSnackbar3;

	public boolean mFileChooserOpen;
	public ValueCallback<Uri[]> mFileCallback;
	public Uri mFileUri;

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, before any dialog handles it.
		if (MainApp.sIsDark) {
			mBackPressed = false;
			MainApp.applyResources(mContext, getResources());
		}

		if (mQuickEditDialog != null) {
			DialogQuickEdit edit = mQuickEditDialog;
			// Picked image is sent to the cropper, the cropped icon comes back with code 10
			if (requestCode == 9) {
				Uri uri = edit.mImageUri;
				// Cleared before the result check, so a cancelled pick leaves no stale uri behind.
				edit.mImageUri = null;
				if (resultCode == Activity.RESULT_OK) {
					Uri picked;
					if (data == null) {
						picked = null;
					} else {
						picked = data.getData();
					}
					if (picked != null) {
						// The returned data wins; the uri stored when the pick started is only the
						// fallback.
						uri = picked;
					}
					if (edit.mActivity != null) {
						if (uri == null) {
							MainUtil.showToast(edit.mContext, R.string.invalid_path);
						} else if (TextUtils.isEmpty(edit.mCropPath = MainUtil.makeIconPath(edit.mContext))) {
							MainUtil.showToast(edit.mContext, R.string.invalid_path);
						} else {
							Intent cropIntent = new Intent(edit.mContext, MainImageCropper.class);
							cropIntent.setData(uri);
							cropIntent.putExtra("EXTRA_DST", edit.mCropPath);
							cropIntent.putExtra("EXTRA_ICON", true);
							edit.mActivity.startActivityWithPref(cropIntent, 10);
						}
					}
				}
				return;
			}
			if (requestCode == 10) {
				String cropPath = edit.mCropPath;
				// Cleared first, so each crop path is used at most once, even on cancel.
				edit.mCropPath = null;
				if (resultCode == Activity.RESULT_OK) {
					if (!TextUtils.isEmpty(cropPath) && new File(cropPath).exists()) {
						edit.mIconChanged = true;
						edit.setIcon(cropPath, MainUtil.getIconKey(edit.mUrl, true), null, 0, 0);
					} else {
						MainUtil.showToast(edit.mContext, R.string.invalid_path);
					}
				}
				return;
			}
		}
		if (mBookListDialog != null) {
			if (mBookListDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mEditShortDialog != null) {
			if (mEditShortDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mDownUrlDialog != null) {
			if (mDownUrlDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mCaptureDialog != null) {
			if (mCaptureDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mDownPageDialog != null) {
			DialogDownPage downPage = mDownPageDialog;
			// Download folder picked
			if (requestCode == 18) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri treeUri = data.getData();
					if (treeUri == null) {
						MainUtil.showToast(downPage.mContext, R.string.invalid_path);
					} else {
						String path = MainUri.getTreePath(treeUri);
						if (TextUtils.isEmpty(path)) {
							MainUtil.showToast(downPage.mContext, R.string.invalid_path);
						} else {
							// The preference is rewritten only when the folder changed, but the
							// persistable permission is taken on every pick.
							if (!path.equals(PrefPath.sUriDown)) {
								PrefPath.sUriDown = path;
								PrefSet.putString(downPage.mContext, 6, "mUriDown", path);
								downPage.refreshPath(null);
							}
							MainUtil.takePersistPermission(downPage.mContext, data, treeUri);
						}
					}
				}
				return;
			}
		}
		if (mDeskDialog != null) {
			DialogSetDesk desk = mDeskDialog;
			// Code 36 is claimed only with the matching EXTRA_TYPE. Other code 36 results fall
			// through to later dialogs.
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 42) {
				if (resultCode == Activity.RESULT_OK && desk.mListAdapter != null) {
					int agent = PrefZtwo.sDeskAgent;
					String agentName;
					// Values below 4 index the built-in agent table. Others are stored ids offset
					// by 100, so 103 reads agent 3 from the database.
					if (agent < 4) {
						agentName = MainConst.DESK_AGENTS[PrefZtwo.sDeskAgent];
					} else {
						Context context = desk.mContext;
						agent -= 100;
						agentName = DbBookAgent.getAgentName(context, agent);
					}
					MainSelectAdapter adapter = desk.mListAdapter;
					MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(agentName);
					List<MainSelectAdapter.MainSelectItem> items = adapter.mItems;
					if (items != null) {
						int position = item.mPosition;
						// The index is checked against the list before the entry is replaced, so
						// an out-of-range position changes nothing.
						if (position >= 0 && position < items.size()) {
							adapter.mItems.set(item.mPosition, item);
							adapter.updateItem(item.mPosition);
						}
					}
				}
				return;
			}
		}
		if (mTabMainDialog != null) {
			if (mTabMainDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mTabMiniDialog != null) {
			if (mTabMiniDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mGridDialog != null) {
			WebGridDialog grid = mGridDialog;
			DialogDownList downList = grid.mDownListDialog;
			// The grid's child dialogs get the result before the grid's own code 17.
			if (downList != null && downList.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogDownZip downZip = grid.mDownZipDialog;
			if (downZip != null && downZip.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogCreateAlbum album = grid.mAlbumDialog;
			if (album != null && album.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			if (requestCode == 17) {
				// Cleared even when the dialog is already closed, so the wait flag never sticks.
				grid.mAdWaiting = false;
				if (grid.mActivity != null && !grid.isClosed()) {
					grid.hideLoading();
					grid.resetView();
					MyAdNative adNative = grid.mAdNative;
					// Shows the ad only if it finished loading; otherwise the result is shown
					// directly, and on dismiss the listener takes over.
					if (adNative != null && adNative.isLoaded()) {
						(grid.mAdDialog = new DialogAdNative(grid.mActivity, grid.mAdNative, true))
								.setOnDismissListener(new GridAdDismissListener(grid));
						grid.mAdDialog.show();
					} else {
						grid.showResult();
					}
				}
				return;
			}
		}
		if (mEmgDialog != null) {
			WebEmgDialog emg = mEmgDialog;
			DialogDownList downList = emg.mDownListDialog;
			if (downList != null && downList.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogDownZip downZip = emg.mDownZipDialog;
			if (downZip != null && downZip.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogCreateAlbum album = emg.mAlbumDialog;
			if (album != null && album.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			if (requestCode == 17) {
				emg.mAdWaiting = false;
				if (emg.mActivity != null && !emg.isClosed()) {
					emg.hideLoading();
					emg.resetView();
					MyAdNative adNative = emg.mAdNative;
					if (adNative != null && adNative.isLoaded()) {
						(emg.mAdDialog = new DialogAdNative(emg.mActivity, emg.mAdNative, true))
								.setOnDismissListener(new EmgAdDismissListener(emg));
						emg.mAdDialog.show();
					} else {
						emg.showResult();
					}
				}
				return;
			}
		}
		if (mHmgDialog != null) {
			WebHmgDialog hmg = mHmgDialog;
			DialogDownList downList = hmg.mDownListDialog;
			if (downList != null && downList.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogDownZip downZip = hmg.mDownZipDialog;
			if (downZip != null && downZip.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			DialogCreateAlbum album = hmg.mAlbumDialog;
			if (album != null && album.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mSetUseTtsDialog != null) {
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 60) {
				if (resultCode == Activity.RESULT_OK) {
					SettingListAdapter adapter = mSetUseTtsDialog.mListAdapter;
					if (adapter != null) {
						adapter.setItem(new SettingListAdapter.SettingItem(0, R.string.tts_on,
								R.string.tts_info_1, PrefTts.sTtsOn, true, 0));
					}
				}
				return;
			}
		}
		if (mAllowPopupDialog != null) {
			DialogAllowPopup popup = mAllowPopupDialog;
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 62) {
				if (resultCode == Activity.RESULT_OK) {
					popup.mChanged = true;
					// Once set, the reload flag stays true for later results. A missing extra
					// counts as true.
					if (!popup.mReloadFilter) {
						popup.mReloadFilter = data.getBooleanExtra("EXTRA_FILTER", true);
					}
				}
				return;
			}
		}
		if (mBlockLinkDialog != null) {
			DialogBlockLink link = mBlockLinkDialog;
			// A code 36 result of another type is not returned here and keeps falling through.
			if (requestCode == 36) {
				if (data != null && data.getIntExtra("EXTRA_TYPE", 0) == 62) {
					if (resultCode == Activity.RESULT_OK) {
						link.mChanged = true;
						if (!link.mReloadFilter) {
							link.mReloadFilter = data.getBooleanExtra("EXTRA_FILTER", true);
						}
					}
					return;
				}
			} else if (requestCode == 3) {
				if (resultCode == Activity.RESULT_OK && link.mListAdapter != null) {
					link.mLinkMode = PrefSecret.sLinkMode;
					link.mDomainCount = DataBookLink.getInstance().countDomains(link.mDomainList);
					link.mLinkCount = DataBookLink.getInstance().countLinks(link.mLinkList);
					link.mListAdapter.setListItems(link.getItemList());
				}
				return;
			}
		}
		if (mBlockImageDialog != null) {
			DialogBlockImage image = mBlockImageDialog;
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 62) {
				if (resultCode == Activity.RESULT_OK) {
					image.mChanged = true;
					if (!image.mReloadFilter) {
						image.mReloadFilter = data.getBooleanExtra("EXTRA_FILTER", true);
					}
				}
				return;
			}
		}
		if (mAdblockDialog != null) {
			DialogSetAdblock adblock = mAdblockDialog;
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 62) {
				if (resultCode == Activity.RESULT_OK) {
					adblock.mChanged = true;
					if (!adblock.mReloadFilter) {
						adblock.mReloadFilter = data.getBooleanExtra("EXTRA_FILTER", true);
					}
				}
				return;
			}
		}
		if (mViewReadDialog != null) {
			DialogViewRead read = mViewReadDialog;
			DialogSaveSource save = read.mSaveDialog;
			if (save != null && save.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			// Reader font changed
			if (requestCode == 7) {
				MainReadAdapter adapter = read.mReadAdapter;
				if (adapter != null) {
					// Without a custom font the reader falls back to the default typeface (null).
					if (PrefRead.sUseFont && !TextUtils.isEmpty(PrefRead.sFontPath)) {
						Context context = adapter.mContext;
						adapter.mTypeface = MainUtil.loadTypeface(context, MainUtil.getFontPath(context));
					} else {
						adapter.mTypeface = null;
					}
					adapter.refreshAll();
				}
				return;
			}
		}
		if (mViewSrcDialog != null) {
			DialogSaveSource save = mViewSrcDialog.mSaveDialog;
			if (save != null && save.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mPrivacyDialog != null) {
			DialogSetPrivacy privacy = mPrivacyDialog;
			if (requestCode == 36 && data != null && data.getIntExtra("EXTRA_TYPE", 0) == 40) {
				if (resultCode == Activity.RESULT_OK) {
					if (data.getBooleanExtra("EXTRA_STATUS", false)) {
						privacy.mStatusChanged = true;
					}
					SettingListAdapter adapter = privacy.mListAdapter;
					if (adapter != null) {
						adapter.setListItems(privacy.getItemList());
					}
				}
				return;
			}
		}
		if (mVpnDialog != null) {
			if (mVpnDialog.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
		if (mVideoFrame != null) {
			if (mVideoFrame.onActivityResult(requestCode, resultCode)) {
				return;
			}
		}

		switch (requestCode) {
			case 8: {
				if (resultCode != Activity.RESULT_OK || data == null || mNestView == null) {
					return;
				}
				String path = data.getStringExtra("EXTRA_PATH");
				if (TextUtils.isEmpty(path)) {
					MainUtil.showToast(mContext, R.string.invalid_url);
					return;
				}
				String reload = data.getStringExtra("EXTRA_URL");
				if (!TextUtils.isEmpty(reload) && reload.startsWith("file://")) {
					mNestView.mOrgUrl = reload;
					mNestView.mLoadUrl = reload;
					loadUrlWithTitle(reload, null);
					return;
				}
				if (!MainUri.isContentUri(path)) {
					String url = TextBuilder.concat("file://", path);
					// mOrgUrl keeps the reload url, while the load target is the built file url.
					mNestView.mOrgUrl = reload;
					mNestView.mLoadUrl = url;
					loadUrlWithTitle(url, null);
					return;
				}
				final long id = data.getLongExtra("EXTRA_ID", 0L);
				new ContentUrlThread(this, id, path, reload).start();
				return;
			}
			case REQUEST_FILE_PICKER: {
				Uri result;
				Uri[] resultArrays;
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						ClipData clipData = data.getClipData();
						if (clipData == null) {
							result = data.getData();
							resultArrays = null;
						} else {
							List<Uri> uriList = null;
							// Multi-select results arrive as clip data. Items without a uri are
							// skipped, and an all-empty selection gives a null array.
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								if (item == null) {
									continue;
								}
								Uri itemUri = item.getUri();
								if (itemUri == null) {
									continue;
								}
								if (uriList == null) {
									uriList = new ArrayList<>();
								}
								uriList.add(itemUri);
							}
							if (uriList != null) {
								resultArrays = uriList.toArray(new Uri[0]);
							} else {
								resultArrays = null;
							}
							result = null;
						}
					} else {
						resultArrays = null;
						result = null;
					}
					if (resultArrays == null) {
						if (result == null) {
							// A single pick with no data falls back to the uri stored when the
							// chooser opened.
							result = mFileUri;
						}
						if (result == null) {
							MainUtil.showToast(mContext, R.string.invalid_path);
						}
					}
				} else {
					result = null;
					resultArrays = null;
				}
				// The WebView callback gets exactly one value, null on cancel, and is dropped
				// afterwards. Without that, the page's file chooser would not open again.
				if (mFileCallback != null) {
					if (resultArrays == null && result != null) {
						resultArrays = new Uri[] {result};
					}
					mFileCallback.onReceiveValue(resultArrays);
					mFileCallback = null;
				}
				mFileUri = null;
				mFileChooserOpen = false;
				return;
			}
			case 10: {
				if (resultCode != Activity.RESULT_OK || data == null || mNestView == null) {
					return;
				}
				String path = data.getStringExtra("EXTRA_PATH");
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					// The first valid image turns quick back on and persists it. Later images only
					// refresh it.
					if (!PrefWeb.sQuickBack) {
						PrefWeb.sQuickBack = true;
						PrefSet.putBoolean(mContext, 14, "mQuickBack", true);
						updateQuickBack(true);
						return;
					}
					updateQuickBack(false);
					return;
				}
				MainUtil.showToast(mContext, R.string.invalid_path);
				return;
			}
			case 11:
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				openFileItem(0L, 3, data.getStringExtra("EXTRA_PATH"), "image/*", 1);
				return;
			case 12: {
				if (mContext == null) {
					return;
				}
				Uri src = mFileUri;
				// Cleared before the result check so a cancelled pick leaves no stale uri behind.
				mFileUri = null;
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				Uri picked;
				if (data == null) {
					picked = null;
				} else {
					picked = data.getData();
				}
				if (picked != null) {
					src = picked;
				}
				if (src == null) {
					MainUtil.showToast(mContext, R.string.invalid_path);
					return;
				}
				Intent intent = new Intent(mContext, MainImageWallpaper.class);
				intent.setData(src);
				intent.putExtra("EXTRA_ICON", true);
				// Request code 10 sends the wallpaper result to case 10 above, unless the quick
				// edit dialog claims it first.
				startActivityWithPref(intent, 10);
				return;
			}
			case 15: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				String path = data.getStringExtra("EXTRA_PATH");
				if (TextUtils.isEmpty(path)) {
					MainUtil.showToast(mContext, R.string.invalid_url);
					return;
				}
				openEditedPath(path);
				return;
			}
			case 16: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				ArrayList<String> voice = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (voice != null && !voice.isEmpty()) {
					// Only the first recognizer result is used. It is the best match.
					String keyword = voice.get(0);
					if (!TextUtils.isEmpty(keyword)) {
						// Flag 4 opens the spoken query in a new tab
						if ((PrefZtwo.sVoiceFlags & 4) == 4) {
							openUrl(null, MainUtil.getSearchUrl(keyword), true, false);
							return;
						}
						loadUrlWithTitle(MainUtil.getSearchUrl(keyword), null);
						return;
					}
				}
				MainUtil.showToast(mContext, R.string.fail);
				return;
			}
			case 17:
				// Cleared whatever the result code was. Local pages get no ad, and their ad view
				// is released.
				mAdPending = false;
				if (MainUtil.isLocalPage(mPageUrl)) {
					releaseAdView();
					return;
				}
				showAdNative(false, true);
				return;
			case 37:
				if (resultCode == Activity.RESULT_OK) {
					mIsPasswordFieldDetected = true;
					// Auto-fill data is loaded on a background thread.
					new Thread() {
						@Override
						public final void run() {
							WebViewActivity.loadAutoFillData(WebViewActivity.this, false);
						}
					}.start();
				}
				return;
			case 34: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				String path = data.getStringExtra("EXTRA_PATH");
				if (!TextUtils.isEmpty(path)) {
					openUrl(null, path, true, PrefTts.sOpenBack);
				}
				return;
			}
			case 32: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				boolean isQuickSearch;
				// The search style changed: the view for the style no longer in use is removed and
				// released, and the one now in use is built.
				if (data.getBooleanExtra("search", false)) {
					if (PrefZtri.sSearchBar) {
						if (mSearchView != null) {
							mWebCoord.removeView(mSearchView);
							mSearchView = null;
						}
						showQuickSearch(null);
					} else {
						if (mQuickSearch != null) {
							mWebCoord.removeView(mQuickSearch);
							QuickSearch search = mQuickSearch;
							MyRecyclerView listView = search.mListView;
							if (listView != null) {
								listView.releaseView();
								search.mListView = null;
							}
							QuickAdapter adapter = search.mAdapter;
							if (adapter != null) {
								adapter.release();
								search.mAdapter = null;
							}
							search.mListener = null;
							mQuickSearch = null;
						}
						initOverlayView();
					}
					// A quick search bar built just now is new, so the reload below skips it.
					isQuickSearch = PrefZtri.sSearchBar;
				} else {
					isQuickSearch = false;
				}
				if (data.getBooleanExtra("change", false)) {
					if (mNestView != null) {
						QuickView quickView = mNestView.mQuickView;
						if (quickView != null) {
							quickView.updateView();
						}
					}
				}
				if (data.getBooleanExtra("reload", false)) {
					if (mNestView != null) {
						mNestView.reloadQuickView();
					}
					if (!isQuickSearch && mQuickSearch != null) {
						mQuickSearch.reload();
					}
				}
				return;
			}
			case 31:
				if (resultCode == Activity.RESULT_OK && data != null && mNestView != null) {
					// EXTRA_FILTER is inverted; when the extra is missing, the mode is false.
					final boolean pertentMode = !data.getBooleanExtra("EXTRA_FILTER", true);
					// The filter is loaded on a background thread.
					new Thread() {
						@Override
						public final void run() {
							WebClean.getInstance().loadFilter(WebViewActivity.this.mContext, pertentMode, false);
						}
					}.start();
				}
				return;
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					PrefSync.sSyncOn = true;
					PrefSync.saveMode(mContext, PrefSync.sIsDark);
					// Once sync is on, the current tab is reloaded.
					loadCurrentTab(mCurrentUrl, true, false);
				}
				return;
			case 2: {
				String pendingQuery = mPendingQuery;
				// Taken and cleared before the result check, so the query runs at most once and is
				// dropped on cancel.
				mPendingQuery = null;
				if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(pendingQuery)) {
					runPendingQuery(pendingQuery);
				}
				return;
			}
			case 1: {
				if (resultCode != Activity.RESULT_OK || data == null || mNestView == null) {
					return;
				}
				// Tabs are reloaded when the sync state and the app's dark state differ. This
				// branch returns early and skips the preload and status handling below.
				if (MainConst.SYNC_ENABLED && PrefSync.sSyncOn && PrefSync.sIsDark != MainApp.sIsDark) {
					WebTabAdapter.WebTabItem tabItem = null;
					if (data.getBooleanExtra("EXTRA_STATUS", false)) {
						// Here EXTRA_STATUS asks for a tab reset. Index 0 is saved and the tab
						// list dropped before anything is loaded.
						DbBookTab.resetTabs(mContext, PrefSync.sSyncOn);
						mTabItems = null;
						mCurrentTabIndex = 0;
						saveTabIndex(false);
						PrefSync.saveTabState(mContext, true);
					}
					if (mWebCoord != null) {
						if (mNestView != null && !mNestView.mIsReleased) {
							tabItem = getTabItem(mCurrentTabIndex);
						}
						if (tabItem == null) {
							// With no tab to restore, the start screen is shown.
							launchStartScreen();
						} else {
							mNestView.loadTab(mNestFrame, tabItem.mUrl, tabItem.mTabState,
									new BundleLoadedListener(this));
						}
					}
					return;
				}
				if (data.getBooleanExtra("EXTRA_PRELOAD", false)) {
					final boolean pertentMode = !data.getBooleanExtra("EXTRA_FILTER", true);
					new Thread() {
						@Override
						public final void run() {
							WebClean.getInstance().loadFilter(WebViewActivity.this.mContext, pertentMode, false);
						}
					}.start();
				}
				if (data.getBooleanExtra("EXTRA_STATUS", false)) {
					applyStatus(false);
				}
				return;
			}
			case 0: {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return;
				}
				String pathDefault = data.getStringExtra("EXTRA_PATH");
				if (TextUtils.isEmpty(pathDefault)) {
					MainUtil.showToast(mContext, R.string.invalid_url);
					return;
				}
				String nameDefault = data.getStringExtra("EXTRA_NAME");
				if (TextUtils.isEmpty(nameDefault)) {
					// A missing name is taken from the url.
					nameDefault = MainUtil.getTitleFromUrl(pathDefault, false);
				}
				int bookmarkId = data.getIntExtra("EXTRA_ICON", 0);
				int quickIndex = data.getIntExtra("EXTRA_INDEX", 0);
				MainUtil.showToast(mContext, R.string.added);
				// The new entry goes to both the quick view and the quick search list, each only
				// if it exists.
				if (mNestView != null) {
					QuickView quickView = mNestView.mQuickView;
					if (quickView != null) {
						quickView.addItem(pathDefault, nameDefault, bookmarkId, quickIndex);
					}
				}
				if (mQuickSearch != null) {
					QuickAdapter quickAdapter = mQuickSearch.mAdapter;
					if (quickAdapter != null) {
						quickAdapter.addItem(pathDefault, nameDefault, bookmarkId, quickIndex);
					}
				}
				return;
			}
			default:
				break;
		}
	}
}
