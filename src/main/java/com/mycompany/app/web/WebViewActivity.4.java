package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTrnsView;
import helper.TextBuilder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebViewActivity extends MainActivity
{
	public Context mContext;
	public int mWebTop;
	public DialogPopupMenu mPopupMenu;
	public MyFadeFrame mGuideFrame;
	public boolean mExternalPlay;
	public MyFadeFrame mNotiFrame;
	public WebPassView mPassView;
	public boolean mVideoOpened;
	public boolean mIsFullScreen;
	public JsResult mJsResult;
	public MyDialogBottom mDeleteDialog;
	public String mPageUrl;
	public DialogQuickEdit mQuickEditDialog;
	public String mPageHost;
	public WebSearchAdapter mSearchAdapter;
	public QuickSubView mQuickSubView;
	public int mWebBottom;
	public SearchTask mSearchTask;
	public boolean mIsBusy;
	public MyDialogBottom mBottomDialog;
	public WebNestView mNestView;
	public GeolocationPermissions.Callback mGeoCallback;
	public DialogWebSelect mSelectDialog;
	public String mDetectedVideoUrl;
	public int mTabCount;
	public boolean mVideoDetected;
	public int mTabIndex;
	public DialogMenuList mMenuListDialog;
	public boolean mIsVideoSite;
	public int mSearchType;
	public String mSearchText;
	public String mScriptHost;
	public boolean mIsSecretMode;
	public String mHostScript;
	public int mBarColor;
	public RecyclerView mSearchList;
	public CastSession mCastSession;
	public boolean mSearchShown;
	public WebTabBarSubView mTabBarView;
	public boolean mIsLoaded;
	public TabDragHelper mTabDragHelper;
	public int mNaviColor;
	public boolean mIsPassUnlocked;
	public boolean mShowInterAd;
	public int mScrollState;
	public boolean mIsPaused;
	public boolean mIsResumed;
	public MyBrightRelative mBrightView;
	public String mFindText;
	public MyBarFrame mBarFrame;
	public MyBarFrame mBarFrame2;
	public MyBehaviorTop mBehaviorTop;
	public int mStatusHeight;
	public boolean mIsReload;
	public int mLoadProgress;
	public WebTrnsView mTransView;
	public DialogSeekWebText mSeekTextDialog;
	public boolean mIsCreated;
	public boolean mIsDesktop;
	public FrameLayout mContentFrame;
	public MyIconView mIconView;

	public static void showTabGuide(WebViewActivity activity) {
		// The tab guide is shown only when its preference is set and no other view is open.
		if (PrefZtri.mGuideTab && !activity.hasOpenView()) {
			View view = (activity.mGuideFrame = (MyFadeFrame) LayoutInflater.from(activity.mContext)
					.inflate(com.mycompany.app.soulbrowses.R.layout.guide_noti_layout, activity.mBrightView, false))
					.findViewById(com.mycompany.app.soulbrowses.R.id.guide_frame);
			TextView text1 = (TextView) activity.mGuideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_1_text);
			TextView text2 = (TextView) activity.mGuideFrame.findViewById(com.mycompany.app.soulbrowses.R.id.guide_2_text);
			view.setVisibility(View.VISIBLE);
			text1.setText(com.mycompany.app.soulbrowses.R.string.tab_guide_1);
			text2.setText(com.mycompany.app.soulbrowses.R.string.tab_guide_2);
			activity.mGuideFrame.setListener(new WebViewActivity$104(activity));
			activity.mGuideFrame.setOnTouchListener(new WebViewActivity$105(activity));
			view.setOnClickListener(new WebViewActivity$106(activity));
			// -1 for both width and height fills the parent.
			activity.mBrightView.addView(activity.mGuideFrame, -1, -1);
		}
	}

	public static void refreshTabBar(WebViewActivity activity) {
		WebTabBarSubView tabBarView = activity.mTabBarView;
		if (tabBarView != null) {
			tabBarView.updateView();
		}
	}

	/**
	 * Sends every download-list entry to the cast receiver as one queue, starting at the given URL
	 * and position. On success it opens the expanded controls; otherwise it shows a play error
	 * toast.
	 */
	public static void castDownloadList(WebViewActivity activity, String url, long duration, long position) {
		if (activity.mCastSession == null) {
			return;
		}
		WebNestView nestView = activity.mNestView;
		if (nestView == null) {
			return;
		}
		List<String> downList = nestView.getDownList();
		List<String> downPoster = activity.mNestView.getDownPoster();
		int index;
		// An empty list, or a URL not found in it, starts the queue at the first item. The index
		// is clamped again at 204 once the final queue length is known.
		if (downList == null || downList.isEmpty() || (index = downList.indexOf(url)) < 0) {
			index = 0;
		}
		Context context = activity.mContext;
		String host = activity.mPageHost;
		RemoteMediaClient client = activity.mCastSession.getRemoteMediaClient();
		boolean played = false;
		if (client != null && downList != null) {
			int size = downList.size();
			if (size != 0) {
				ArrayList<MediaQueueItem> list = new ArrayList<>();
				// The number advances only for items actually queued, while the total in the label
				// is always the full list size.
				int number = 1;
				for (int i = 0; i < size; i++) {
					String itemUrl = downList.get(i);
					String mime = MainUtil.getMimeType(itemUrl);
					if (TextUtils.isEmpty(mime)) {
						mime = "video/*";
					}
					String poster = null;
					String fileName = MainUtil.getFileName(itemUrl, null, mime);
					if (downPoster != null && i < downPoster.size()) {
						poster = downPoster.get(i);
					}
					// Images with no poster use their own URL as the poster. Items in a list of
					// more than one get "host (n / size)" as their label.
					MediaInfo info = CastUtil.getMediaInfo(context, itemUrl,
							TextUtils.isEmpty(poster) && mime.startsWith("image") ? itemUrl : poster, fileName,
							size > 1 ? host + " (" + number + " / " + size + ") " : host, duration, mime, null);
					if (info != null) {
						try {
							MediaQueueItem.Builder builder = new MediaQueueItem.Builder(info);
							builder.b();
							list.add(builder.build());
							number++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				int count = list.size();
				if (count != 0) {
					MediaQueueItem[] items = new MediaQueueItem[count];
					Iterator<MediaQueueItem> iterator = list.iterator();
					int pos = 0;
					while (iterator.hasNext()) {
						items[pos] = iterator.next();
						pos++;
					}
					if (index >= count) {
						index = count - 1;
					}
					int start = index < 0 ? 0 : index;
					int repeat = PrefMain.mCastRepeat ? 1 : 0;
					try {
						client.r(items, start, repeat, position);
						played = true;
					} catch (Exception e) {
						e.printStackTrace();
						played = false;
					}
				}
			}
		}
		// played is true only when at least one item was queued and the queue call did not throw.
		if (played) {
			activity.dismissDialogs();
			activity.pauseWebVideo();
			activity.mVideoOpened = true;
			Intent intent = new Intent(activity.mContext, ExpandedControlsActivity.class);
			int adsCount = PrefMain.mShowAdsCnt;
			// Ad counter, e.g. at 49 it becomes 50, is saved and the controls open directly. The
			// next cast sees 50, resets the counter and may queue an interstitial before starting.
			if (adsCount < 50) {
				int nextCount = PrefMain.mShowAdsCnt = adsCount + 1;
				PrefSet.setInt(activity.mContext, 5, "mShowAdsCnt", nextCount);
				activity.startActivity(intent);
			} else {
				activity.resetAdsCount();
				if (!MainUtil.isExcludedHost(activity.mPageHost)) {
					activity.mShowInterAd = true;
					activity.loadInterAd();
				}
				activity.startActivityWithPref(intent, 17);
			}
		} else {
			MainUtil.showToast(activity.mContext, com.mycompany.app.soulbrowses.R.string.play_error);
		}
	}

	/**
	 * With a chosen player package, the video goes to that app. Otherwise it opens in
	 * VideoActivity with the page URL and thumbnail that match the video.
	 */
	public static void openVideoPlayer(WebViewActivity activity, String url, long index) {
		if (activity.mNestView == null) {
			return;
		}
		if (!TextUtils.isEmpty(PrefAlbum.mVideoPackage)) {
			// Plays the video in the external player chosen by the user
			String packageName = PrefAlbum.mVideoPackage;
			boolean started = false;
			if (!TextUtils.isEmpty(url)) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setPackage(packageName);
					intent.setDataAndTypeAndNormalize(Uri.parse(url), "video/*");
					activity.startActivityWithPref(intent, 17);
					started = true;
				} catch (ActivityNotFoundException e) {
					MainUtil.showToast(activity, com.mycompany.app.soulbrowses.R.string.apps_none);
				} catch (Exception e) {
					MainUtil.showToast(activity, com.mycompany.app.soulbrowses.R.string.not_supported);
				}
			}
			// This is false when the URL is empty or the start failed. The interstitial is
			// requested only after a successful start.
			activity.mExternalPlay = started;
			if (started && !MainUtil.isExcludedHost(activity.mPageHost)) {
				activity.mShowInterAd = true;
				activity.loadInterAd();
			}
		} else {
			WebNestView nestView = activity.mNestView;
			// The video, page and thumbnail lists are read as parallel by index. When the URL is
			// not in mVideoList, pos stays -1, the page URL falls back to the current page and the
			// thumbnail stays null.
			int pos = -1;
			try {
				ArrayList<String> list = nestView.mVideoList;
				if (list != null && !list.isEmpty()) {
					pos = list.indexOf(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebNestView nestView1 = activity.mNestView;
			String thumb = null;
			String pageUrl;
			try {
				ArrayList<String> list = nestView1.mPageList;
				if (list != null && !list.isEmpty() && pos >= 0 && pos < list.size()) {
					pageUrl = list.get(pos);
				} else {
					pageUrl = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				pageUrl = null;
			}
			if (TextUtils.isEmpty(pageUrl)) {
				pageUrl = activity.mPageUrl;
			}
			WebNestView nestView2 = activity.mNestView;
			try {
				ArrayList<String> list = nestView2.mThumbList;
				if (list != null && !list.isEmpty() && pos >= 0 && pos < list.size()) {
					thumb = list.get(pos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is set before the player starts.
			activity.mVideoOpened = true;
			Intent intent = new Intent(activity.mContext, VideoActivity.class);
			intent.setData(Uri.parse(url));
			intent.putExtra("EXTRA_POPUP", true);
			intent.putExtra("EXTRA_URL", pageUrl);
			intent.putExtra("EXTRA_HOST", activity.mPageHost);
			intent.putExtra("EXTRA_THUMB", thumb);
			// The index is narrowed to int for the extra.
			intent.putExtra("EXTRA_INDEX", (int) index);
			activity.startActivity(intent);
		}
	}

	/**
	 * Picks a video detector script for the current host. It also keeps one host script cached per
	 * host in mScriptHost and mHostScript.
	 */
	public static void checkVideo(WebViewActivity activity) {
		// Must be computed before mDetectedVideoUrl is cleared below. It is true when the last
		// page that got a detector script differs from the current page.
		boolean isNewPage = !MainUtil.isSameText(activity.mDetectedVideoUrl, activity.mPageUrl);
		String host = activity.mPageHost;
		activity.mDetectedVideoUrl = null;
		activity.mVideoDetected = false;
		// A host change drops the cached host script and the watch list, so a script is never
		// reused across hosts.
		if (!MainUtil.isSameText(activity.mScriptHost, host)) {
			activity.mScriptHost = host;
			activity.mHostScript = null;
			WebNestView nestView = activity.mNestView;
			if (nestView != null) {
				nestView.setWatchList(null);
			}
		}
		// These checks run after the detection state is reset, so skipped pages also leave no
		// stale detection behind.
		if (activity.mIsSecretMode || TextUtils.isEmpty(activity.mPageUrl) || "about:blank".equals(activity.mPageUrl)
				|| TextUtils.isEmpty(host) || MainUtil.isExcludedHost(host)) {
			return;
		}
		if (host.endsWith("facebook.com")) {
			// The host script is built once per host and then reused until the host changes.
			if (TextUtils.isEmpty(activity.mHostScript)) {
				activity.mHostScript = MainUtil.getFacebookScript(activity.mContext);
			}
			MainUtil.runScript(activity.mNestView, activity.mHostScript, true);
		} else if (host.endsWith("instagram.com")) {
			if (TextUtils.isEmpty(activity.mHostScript)) {
				activity.mHostScript = MainUtil.getInstagramScript(activity.mContext);
			}
			MainUtil.runScript(activity.mNestView, activity.mHostScript, true);
		} else if (host.endsWith("twitter.com")) {
			if (TextUtils.isEmpty(activity.mHostScript)) {
				activity.mHostScript = MainUtil.getTwitterScript(activity.mContext);
			}
			MainUtil.runScript(activity.mNestView, activity.mHostScript, true);
		} else if (host.endsWith("reddit.com")) {
			if (TextUtils.isEmpty(activity.mHostScript)) {
				activity.mHostScript = MainUtil.getRedditScript();
			}
			MainUtil.runScript(activity.mNestView, activity.mHostScript, true);
		} else if (host.endsWith("tiktok.com")) {
			if (TextUtils.isEmpty(activity.mHostScript)) {
				activity.mHostScript = MainUtil.getTiktokScript();
			}
			MainUtil.runScript(activity.mNestView, activity.mHostScript, true);
		} else {
			// Hosts not matched above keep no host script, so returning to a listed host loads its
			// script again.
			activity.mScriptHost = null;
			activity.mHostScript = null;
			if (!PrefWeb.mVideoDetect || activity.mNestView == null) {
				return;
			}
			if (activity.mIsVideoSite) {
				// The root page of the site holds no video
				String pageUrl = activity.mPageUrl;
				boolean isRoot = true;
				if (!TextUtils.isEmpty(pageUrl)) {
					int start;
					if (pageUrl.startsWith("https://")) {
						start = 8;
					} else if (pageUrl.startsWith("http://")) {
						start = 7;
					} else {
						start = 0;
					}
					if (start != 0) {
						int length = pageUrl.length();
						if (start < length) {
							int slash = pageUrl.indexOf("/", start);
							if (slash != -1 && (slash <= start || slash + 1 != length)) {
								isRoot = false;
							}
						} else {
							isRoot = false;
						}
					} else {
						isRoot = false;
					}
				} else {
					isRoot = false;
				}
				if (!isRoot) {
					activity.mDetectedVideoUrl = activity.mPageUrl;
					// Each detector reports through android.onVidDet with its own trailing code: 2
					// here, 1 and 0 in the branches below.
					StringBuilder builder = TextBuilder.concat("function myVd(doc,win){var ele=doc.querySelector(\"script[id='initials-script']\");",
							"if(ele&&ele.innerHTML){",
							"android.onVidDet(ele.innerHTML,2);return true;}return false;}");
					MainUtil.runVideoScript(activity.mNestView, builder, isNewPage);
				}
			} else if (host.endsWith("pornhub.com")) {
				activity.mDetectedVideoUrl = activity.mPageUrl;
				StringBuilder builder = TextBuilder.concat("function myVd(doc,win){var ele=doc.querySelector(\"div[id='mobileContainer']\");",
						"if(ele&&ele.innerHTML){",
						"android.onVidDet(ele.innerHTML,1);return true;}return false;}");
				MainUtil.runVideoScript(activity.mNestView, builder, isNewPage);
			} else if (!host.endsWith("google.com") && !host.endsWith("vimeo.com") && !host.endsWith("dailymotion.com")
					&& !host.endsWith("nicovideo.jp") && !host.endsWith("tv.kakao.com") && !host.endsWith("vlive.tv")
					&& !host.endsWith("avgle.com") && !host.endsWith("giphy.com")) {
				// Watches the page for video elements
				activity.mDetectedVideoUrl = activity.mPageUrl;
				// The detector first checks the first video element. It then attaches one
				// MutationObserver per window, guarded by win.sb_vi2, and disconnects it after the
				// first http VIDEO or video-typed SOURCE is reported.
				StringBuilder builder = TextBuilder.concatFive("function myVi2(ele,win){",
						"if(((ele.tagName.indexOf('VIDEO')!=-1)&&(ele.src.indexOf('http')==0))",
						"||((ele.tagName.indexOf('SOURCE')!=-1)&&(ele.src.indexOf('http')==0)&&(ele.getAttribute('type').indexOf('video')!=-1)))",
						"{android.onVidDet(ele.parentNode.innerHTML,0);",
						"if(win.sb_vi2){win.sb_vi2.disconnect();win.sb_vi2=null;}");
				TextBuilder.appendFour(builder, "return true;}return false;}", "function myVi3(doc,win){if(!win.sb_vi2){",
						"if(myVi2(doc,win))return;",
						"win.sb_vi2=new MutationObserver(e=>{for(var i=0;i<e.length;i++){");
				TextBuilder.appendFour(builder, "if(myVi2(e[i].target,win))break;}}),",
						"win.sb_vi2.observe(doc,{childList:!0,subtree:!0,attributes:!0});}}",
						"function myVd(doc,win){var ele=doc.querySelector(\"video\");if(ele){",
						"myVi3(ele,win);if(ele.parentNode.innerHTML){");
				StringBuilder script = builder.append("android.onVidDet(ele.parentNode.innerHTML,0);return true;}}return false;}");
				MainUtil.runVideoScript(activity.mNestView, script, isNewPage);
			}
		}
	}

	public static void showQuickSub(WebViewActivity activity, int left, int top, int right, int bottom, String title, boolean isFolder) {
		if (activity.mIsBusy || activity.hasOpenDialog()) {
			return;
		}
		// Removes any earlier sub view so only one is attached at a time.
		activity.dismissQuickSub();
		(activity.mQuickSubView = (QuickSubView) View.inflate(activity, com.mycompany.app.soulbrowses.R.layout.quick_sub, null))
				.initView(left, top, right, bottom, title, isFolder, activity.mIsSecretMode, new WebViewActivity$238(activity));
		activity.mBrightView.addView(activity.mQuickSubView, -1, -1);
		activity.mQuickSubView.showView();
	}

	public static void setFullScreen(WebViewActivity activity, boolean isFull) {
		if (activity.mNestView == null) {
			return;
		}
		activity.mIsFullScreen = isFull;
		activity.updateBarColors(activity.getCurrentViewOffset(), activity.getViewTopOffset());
		activity.mBarFrame.setDisabled(isFull);
		activity.mBarFrame2.setVisibility(isFull ? View.INVISIBLE : View.VISIBLE);
		// In full screen the SSL view is hidden; it is shown again on exit.
		activity.mNestView.setSslView(!isFull);
		WebPassView passView = activity.mPassView;
		if (passView != null) {
			// The pass view is visible only outside full screen and only while still locked.
			if (!isFull && !activity.mIsPassUnlocked) {
				passView.setVisibility(View.VISIBLE);
			} else {
				passView.setVisibility(View.GONE);
			}
		}
	}

	public static void showDeleteDialog(WebViewActivity activity, QuickAdapter.QuickItem item, int count) {
		// A dialog already open blocks this, unless the quick sub view is showing.
		if (activity.mIsBusy || (activity.mQuickSubView == null && activity.hasOpenDialog())) {
			return;
		}
		activity.dismissDeleteDialog();
		// A count of zero still closes any earlier delete dialog before returning.
		if (count == 0) {
			return;
		}
		View view = View.inflate(activity, com.mycompany.app.soulbrowses.R.layout.dialog_delete_book, null);
		MyDialogLinear mainLayout = (MyDialogLinear) view.findViewById(com.mycompany.app.soulbrowses.R.id.main_layout);
		MyRoundImage iconView = (MyRoundImage) view.findViewById(com.mycompany.app.soulbrowses.R.id.icon_view);
		TextView nameView = (TextView) view.findViewById(com.mycompany.app.soulbrowses.R.id.name_view);
		MyLineText applyView = (MyLineText) view.findViewById(com.mycompany.app.soulbrowses.R.id.apply_view);
		if (MainApp.mIsDarkMode) {
			com.google.android.gms.internal.ads.a_2.x(nameView, -328966, applyView,
					com.mycompany.app.soulbrowses.R.drawable.selector_normal_dark, -328966);
		} else {
			com.google.android.gms.internal.ads.a_2.x(nameView, -16777216, applyView,
					com.mycompany.app.soulbrowses.R.drawable.selector_normal, -14784824);
		}
		int itemRes = com.mycompany.app.soulbrowses.R.string.item;
		if (item != null) {
			int color = item.mColor;
			// A color of 0 or -855310 means the item has no custom color, so the cached favicon or
			// a default globe icon is used.
			if (color != 0 && color != -855310) {
				if (item.mIsFolder) {
					iconView.setImageResource(DbBookQuick.getFolderIcon(color));
				} else {
					iconView.setIconText(color, item.mTitle);
				}
			} else {
				Bitmap bitmap = MainListLoader.getCachedIcon(MainUtil.getIconKey(item.mUrl), PrefSync.mIconMode);
				if (MainUtil.isValidBitmap(bitmap)) {
					iconView.setImageBitmap(bitmap);
				} else {
					iconView.setIconWithName(-855310, com.mycompany.app.soulbrowses.R.drawable.outline_public_black_24, item.mTitle);
				}
			}
			if (!TextUtils.isEmpty(item.mTitle)) {
				nameView.setText(item.mTitle);
			} else {
				// With an item but no title, the label always uses the singular string. Without an
				// item, the plural is chosen when count is above 1.
				nameView.setText(count + activity.getString(com.mycompany.app.soulbrowses.R.string.item));
			}
		} else {
			StringBuilder builder = new StringBuilder().append(count)
					.append(activity.getString(count > 1 ? com.mycompany.app.soulbrowses.R.string.items : itemRes));
			iconView.setIconRes(-855310, com.mycompany.app.soulbrowses.R.drawable.outline_public_black_24);
			nameView.setText(builder.toString());
		}
		applyView.setOnClickListener(new WebViewActivity$234(activity, mainLayout, applyView));
		(activity.mDeleteDialog = new MyDialogBottom(activity)).setContentView(view);
		activity.mDeleteDialog.setOnDismissListener(new WebViewActivity$235(activity));
		activity.mDeleteDialog.show();
	}

	public static void showQuickEdit(WebViewActivity activity, QuickAdapter.QuickItem item) {
		if (activity.mIsBusy || (activity.mQuickSubView == null && activity.hasOpenDialog())) {
			return;
		}
		activity.dismissQuickEdit();
		boolean isFolder = false;
		int color;
		List<QuickAdapter.QuickSubItem> subList;
		String url;
		String title;
		boolean isEdit;
		Bitmap icon;
		if (item != null) {
			isFolder = item.mIsFolder;
			url = item.mUrl;
			title = item.mTitle;
			color = item.mColor;
			subList = isFolder ? item.mSubList : null;
			isEdit = true;
			icon = null;
		} else {
			// A new entry is taken from the current page, and an empty URL aborts the edit.
			url = activity.getCurrentUrl(true);
			if (TextUtils.isEmpty(url)) {
				return;
			}
			title = activity.getPageTitle(activity.mNestView, url);
			icon = activity.mNestView.getFavicon();
			subList = null;
			color = 0;
			isEdit = false;
		}
		(activity.mQuickEditDialog = new DialogQuickEdit(activity, isFolder, url, title, icon, color, isEdit, subList, new WebViewActivity$236(activity)))
				.setOnDismissListener(new WebViewActivity$237(activity));
		activity.mQuickEditDialog.show();
	}
}
