package com.mycompany.app.web;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebManaView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
	public Context mContext;
	public boolean mIsFinishing;
	public boolean mDelayActive;
	public boolean mIsFullScreen;
	public boolean mIsResumed;
	public boolean mIsSearchMode;
	public boolean mIsTabView;
	public boolean mIsPopupShown;
	public boolean mAlbumSaved;
	public boolean mTabSwitched;
	public DialogMenuMain mMainMenuDialog;
	public MyDialogBottom mBottomDialog3;
	public PopupMenu mPopupMenu3;
	public DialogPreview mPreviewDialog;
    public WebEmgDialog mEmgDialog;
	
	public MyWebCoord mWebCoord;
	public MyBarFrame mBarFrame;
	public int mFrameBottomPad;
	public int mGestureState;
	public int mTabSelectIndex;
	public int mTabDragIndex;
	public FrameLayout mFrameContainer;
    public WebNestFrame mNestFrame;
    public WebNestView mNestView;
    public WebNestFrame mLastFrame;
    public WebNestFrame mNestFrame2;
    public int mLoadState2;
    public boolean mAnimJumpState;

    public String mCurrentUrl;
    public String mPageUrl;
    public WebManaView mManaView;
    public MyBrightRelative mBrightView;
    
    public RecyclerView mTabRecycler;
    public List<WebTabAdapter.WebTabItem> mTabItems;
    public WebSearchAdapter mSearchAdapter;
    
    public int mCurTabIndex;
    public boolean mIsAutoPlay;
    
    public TabDragHelper mTabDragHelper;
    public MyGesNoti mGestureView;
	public MyCoverView mCoverView2;
	public final Object mTabLock = new Object();

	/**
	 * A press ends the swipe. Any pending neighbour frame is cleared, and it only becomes
	 * mLastFrame with load state 4 if changeLoadState accepts the change.
	 */
	public final void changeTab(float x, boolean isPress) {
		if (isPress) {
            if (mNestFrame2 != null) {
                if (mNestFrame2.changeLoadState(4, false)) {
                    if (mNestView != null) {
                        mNestView.onPause();
                    }
                    mLoadState2 = 4;
                    mLastFrame = mNestFrame2;
                    mAnimJumpState = false;
                }
                mNestFrame2 = null;
            }
            return;
        }
        // A drag always brings in the next tab (current + 1). Without tabLoop, the last tab has no
        // neighbour and the bounds check below returns.
        int changeIndex = mCurTabIndex + 1;
        if (PrefZtwo.tabLoop) {
            if (mTabItems == null) {
                return;
            }
            if (changeIndex >= mTabItems.size()) {
                // Going past the end while on index 0 means there are at most one tab, so there is
                // nothing to wrap to. Otherwise, for example with 3 tabs on index 2, the target
                // becomes index 0.
                if (mCurTabIndex == 0) {
                    return;
                }
                changeIndex = 0;
            }
        }
        if (mNestFrame == null || mTabItems == null || changeIndex < 0 || changeIndex >= mTabItems.size()) {
            return;
        }
        // Tab frames are created and re-parented under mTabLock, the same lock selectTab uses
        // while renumbering and hiding frames.
        synchronized (mTabLock) {
            WebTabAdapter.WebTabItem tabItem = mTabItems.get(changeIndex);
            if (tabItem == null) {
                return;
            }
            // 아직 생성안됨
            if (tabItem.frame == null) {
                // Frames are created lazily, the first time a tab is swiped to or selected.
                tabItem.frame = createWebFrame(tabItem.tabId, tabItem.url, tabItem.restore);
            }
            WebNestView webView = tabItem.frame.getWebView();
            if (webView != null && webView.isReady) {
                webView.layoutWebView(getCurrentViewOffset(), getWebThemeType());
            }
            // 뷰 사용중인지 확인
            boolean isExternal = false;
            if (tabItem.frame.getVisibility() != View.VISIBLE) {
                // 자동재생 체크
                if (mIsAutoPlay) {
                    // With autoplay the incoming frame is pinned at tabX 0 and the drag offset x
                    // is never applied to it.
                    isExternal = true;
                    tabItem.frame.setTabX(0f);
                } else {
                    isExternal = false;
                }
                tabItem.frame.setActiveTab(false);
                tabItem.frame.setVisibility(View.VISIBLE);
                // 자식 뷰에서 순서 변경
                int index1 = mWebCoord.indexOfChild(tabItem.frame);
                int index2 = mWebCoord.indexOfChild(mNestFrame);
                if (index1 == -1) {
                    if (tabItem.frame.needsParams()) {
                        tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
                    }
                    mWebCoord.addView(tabItem.frame, index2 + 1);
                } else if (index1 < index2) {
                    // Removing a child below mNestFrame shifts mNestFrame down by one, so index2
                    // now points just past it. For example, with the frame at 1 and current at 3,
                    // removal puts current at 2 and the insert lands at 3.
                    mWebCoord.removeViewAt(index1);
                    if (tabItem.frame.needsParams()) {
                        tabItem.frame.setLayoutParams(createFrameParams(tabItem.frame));
                    }
                    mWebCoord.addView(tabItem.frame, index2);
                }
            }
            mNestFrame2 = tabItem.frame;
            // tabX 설정
            if (!isExternal) {
                mNestFrame2.setTabX(x);
            }
        }
    }

	public final void selectTab() {
        if (mNestView == null || mTabItems == null || mCurTabIndex < 0 || mCurTabIndex >= mTabItems.size()) {
            return;
        }
        clearPendingViews();
        if (mWebCoord != null) {
            mWebCoord.reset();
        }
        mLoadState2 = 0;
        List<WebTabAdapter.WebTabItem> moveList = null;
        mLastFrame = null;
        mAnimJumpState = false;
        mNestFrame2 = null;
        hideAddrView();
        synchronized (mTabLock) {
            // 모든 탭 뷰 보이지 않게 처리
            int index = 0;
            // Null items are skipped and do not use up an index, so the remaining tabs are
            // numbered 0..n-1 without gaps.
            for (WebTabAdapter.WebTabItem tabItem : mTabItems) {
                if (tabItem == null) {
                    continue;
                }
                boolean isUpdate = tabItem.index != index;
                tabItem.index = index;
                index++;
                if (isUpdate) {
                    if (moveList == null) {
                        moveList = new ArrayList<>();
                    }
                    // Only tabs whose position changed are saved, as copies carrying just tabId
                    // and the new index.
                    WebTabAdapter.WebTabItem moveItem = new WebTabAdapter.WebTabItem();
                    moveItem.tabId = tabItem.tabId;
                    moveItem.index = tabItem.index;
                    moveList.add(moveItem);
                }
                // The current tab and frames already GONE are left alone. Every other frame is
                // paused, loses its external state and is hidden.
                if (tabItem.frame == null || tabItem.index == mCurTabIndex
                        || tabItem.frame.getVisibility() == View.GONE) {
                    continue;
                }
                WebNestView webView = tabItem.frame.getWebView();
                if (webView != null) {
                    webView.onPause();
                }
                tabItem.frame.setExternal(false);
                tabItem.frame.setVisibility(View.GONE);
            }
            if (moveList != null && !moveList.isEmpty()) {
                DbBookTab.saveTabList(mContext, moveList);
            }
            WebTabAdapter.WebTabItem tabItem = getTabItem2(mCurTabIndex);
            if (tabItem == null) {
                return;
            }
            // 아직 생성안됨
            if (tabItem.frame == null) {
                tabItem.frame = createWebFrame(tabItem.tabId, tabItem.url, tabItem.restore);
            }
            WebNestView webView = tabItem.frame.getWebView();
            if (webView == null) {
                return;
            }
            // mNestFrame and mNestView are switched inside the lock, so changeTab never sees a
            // half-switched pair.
            mNestFrame = tabItem.frame;
            mNestView = webView;
        }
        updateTabFrames();
        if (mNestFrame.needsParams()) {
            mNestFrame.setLayoutParams(createFrameParams(mNestFrame));
        }
        if (Float.compare(mNestFrame.drawX, 0f) != 0) {
            mNestFrame.drawX = 0f;
            mNestFrame.invalidate();
        }
        // 웹뷰 클라이언트 설정
        mNestView.setWebViewClient(new LocalWebViewClient());
        mNestView.setWebChromeClient(new LocalChromeClient());
        mNestView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                startDownload(WebViewActivity.this, downloadUrl, contentDisposition, mimeType, contentLength,  true);
            }
        });
        mNestFrame.setActiveTab(true);
        mNestFrame.setVisibility(View.VISIBLE);
        String curUrl = mNestView.getUrl();
        // A view that has not loaded anything yet reports no URL, so the tab's stored URL is used
        // instead.
        if (TextUtils.isEmpty(curUrl)) {
            WebTabAdapter.WebTabItem tabItem = getTabItem2(mCurTabIndex);
            if (tabItem != null) {
                curUrl = tabItem.url;
            }
        }
        applyNewUrl(curUrl, false, true);
        startTts();
        updateTabCountIcons();
        mTabSwitched = false;
    }

    public final void updateManaView() {
        if (mManaView == null || mNestView == null || mBrightView == null) {
            return;
        }
        if (isBusy()) {
            mManaView.setShown(false);
            return;
        }
        // The overlay is hidden once the page is scrolled past four screen heights. For example,
        // with a 2000 px screen it hides beyond 8000 px.
        if (mNestView.getScrollY() > MainApp.screenHeight * 4) {
            mManaView.setShown(false);
            return;
        }
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            if (MainUtil.isComicPage(mCurrentUrl, mPageUrl) || mCurrentUrl.contains("/comic/") || mCurrentUrl.contains("/origin/")) {
                mManaView.show();
                return;
            }
        }
        mManaView.setShown(false);
    }

    @Override
    public final void startActivityWithPref(Intent intent, int flags) {
        // The flag is set before launching, so it is already true if the launch triggers lifecycle
        // callbacks here.
        mAlbumSaved = true;
		if (MainApp.USE_PREF_EXTRA) {
			intent.putExtra("EXTRA_PREF", true);
		}
        launchActivity(intent, flags);
	}
    
    public final void addGesNotiView() {
        // Only one gesture view is ever added. It stays GONE until a gesture shows it, centred in
        // a notiSize square.
        if (mGestureView != null || mWebCoord == null) {
            return;
        }
        mGestureView = new MyGesNoti(mContext);
        mGestureView.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                MainApp.notiSize, MainApp.notiSize);
        lp.gravity = Gravity.CENTER;
        mWebCoord.addView(mGestureView, lp);
	}
    
    public final Locale parseLocale(String locale, String prefix) {
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        // The prefix is a regular expression for split. With "_", "en_US" gives Locale("en",
        // "US"). "en_" gives Locale("en", "") because trailing empty parts are dropped, and three
        // or more parts give null.
        String[] arr = locale.split(prefix);
        if (arr == null) {
            return null;
        }
        if (arr.length == 1) {
            return new Locale(arr[0], "");
        } else if (arr.length == 2) {
            return new Locale(arr[0], arr[1]);
        }
        return null;
    }

    public final void dismissBottomDialog3() {
        if (mBottomDialog3 != null && mBottomDialog3.isShowing()) {
            mBottomDialog3.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        mBottomDialog3 = null;
    }
}
