package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int INIT_VALUE = MainApp.BASE_VALUE;
    public Context mContext;
    public DialogOpenType mOpenTypeDialog;
    public DialogViewRead mViewReadDialog;
    public TextView mTopText;
    public MyEditAuto mEditAuto;
    public int mTopSize;
    public int mBottomSize;
    public PopupMenu mPopupMenu;
    public DialogPopupMenu mPopupMenuDialog;
    public WebReadTask mReadTask;
    public ValueAnimator mShowAnimator;
    public int mEditColor;
    public WebLoadView mWebLoadView;
    public int mIconColor;
    public PopupMenu mSubPopupMenu;
    public String mPopupUrl;
    public DialogViewSrc mViewSrcDialog;
    public int mLoadType;
    public ValueAnimator mHideAnimator;
    public int mTextColor;
    public WebEmgLoad mEmgLoad;
    public boolean mEditFocus;
    public DialogNewsSearch mNewsSearchDialog;
    public DialogSetPrivacy mSetPrivacyDialog;
    public boolean mImgLoaded;
    public MyAddrView mFindView;
    public WebHmgLoad mHmgLoad;
    public PictureInPictureParams.Builder mPipBuilder;
    public MyIconView mFindPrevIcon;
    public WebBmgLoad mBmgLoad;
    public MyIconView mFindNextIcon;
    public MyIconView mFindClearIcon;
    public MyIconView mFindCloseIcon;
    public QuickControl mQuickControl;
    public DialogWebCerti mWebCertiDialog;
    public EditText mFindEdit;
    public QuickSchEdit mQuickSchEdit;
    public MyTextFast mFindCount;
    public boolean mSchEditShow;
    public boolean mFindTop;
    public MyDialogBottom mBottomDialog;
    public DialogWebBookList mWebBookListDialog;
    public MyGLView mGLView;
    public DialogListBook mListBookDialog;
    public String mCurrentUrl;
    public DialogEditShort mEditShortDialog;
    public DialogEditAuth mEditAuthDialog;
    public MyProgressBar mProgressBar;
    public MyDialogBottom mMenuBottomDialog;
    public boolean mIsStopped;
    public boolean mReadMode;
    public MyDialogBottom mInfoBottomDialog;
    public boolean mWebPaused;
    public WebNestView mWebView;
    public MyButtonImage mTopButton;
    public DialogDownUrl mDownUrlDialog;
    public boolean mTopDisabled;
    public WebDownView mDownView;
    public boolean mIsResumed;
    public int mScrollState;
    public MyCoverView mCoverView;
    public DialogMenuMain mMenuMainDialog;
    public DialogMenuList mMenuListDialog;
    public int mSavedScrollY;
    public boolean mQuickMode;
    public FrameLayout mExtraFrame;
    public RecyclerView mRecyclerView;
    public DialogAdNative mAdNativeDialog;
    public boolean mIsLoading;
    public boolean mKeepScreen;
    public String mLastTitle;
    public boolean mPageLoaded;
    public boolean mFaceShown;
    public boolean mIsNewTab;
    public DialogLoadEmg mLoadEmgDialog;
    public boolean mFullMode;
    public List<FaceItem> mFaceList;
    public MyAdNative mAdNative;
    public DialogLoadHmg mLoadHmgDialog;
    public boolean mAdShown;
    public boolean mTabShown;
    public DialogLoadBmg mLoadBmgDialog;
    public KeyHelper mKeyHelper;
    public boolean mDownBlocked;
    public MyBrightRelative mMainLayout;
    public boolean mThemeEnabled;
    public WebEmgDialog mEmgDialog;
    public boolean mDownPaused;
    public MediaRouteButton mRouteButton;
    public MyWebCoord mWebCoord;
    public AppBarLayout mAppBar;
    public boolean mVideoShown;
    public DialogVideoList mVideoListDialog;
    public MyBarFrame mTopBarFrame;
    public MySnackbar mTabSnackbar;
    public MyBarFrame mBottomBarFrame;
    public MyBehaviorTop mBehaviorTop;
    public int mVideoState;
    public boolean mIsCreated;
    public WebVideoFrame mVideoFrame;
    public DialogSeekWebText mSeekTextDialog;
    public MyBarView mTopBarView;
    public MyBarView mBottomBarView;
    public MySnackbar mDownSnackbar;
    public boolean mDownPending;
    public MySnackbar mInfoSnackbar;
    public MyIconView mMenuIcon;
    public View mTopArrow;

    /**
     * Opens the history list over the page. The web view is paused only after every check passes
     * and is resumed by the dismiss listener.
     */
    public final void showHistoryDialog() {
        if (mWebView == null) {
            return;
        }
        if (mIsStopped) {
            return;
        }
        if (isDialogBusy()) {
            return;
        }
        closeListBookDialog();
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 18;
        config.titleId = com.mycompany.app.soulbrowses.R.string.history;
        (mListBookDialog = new DialogListBook(this, config, null, new DialogListBook.ListBookListener() {
            @Override
            public final void onItemClick(int position, MainItem.ChildItem item, int action) {
                if (item == null) {
                    return;
                }
                // Action 3 opens the item in a new tab and closes the list. Action 4 opens it in a
                // back tab and leaves the list open.
                if (action == 3) {
                    WebViewActivity activity = WebViewActivity.this;
                    String url = item.url;
                    int value = WebViewActivity.INIT_VALUE;
                    activity.openNewTab(null, url, true, false);
                    WebViewActivity.this.closeListBookDialog();
                } else if (action == 4) {
                    WebViewActivity activity = WebViewActivity.this;
                    String url = item.url;
                    int value = WebViewActivity.INIT_VALUE;
                    activity.openBackTab(url);
                } else {
                    // Any other action follows the 0x20 bit of openFlags. When the bit is set the
                    // item opens in a new tab, and when it is clear the url loads in the current
                    // tab. The list closes either way.
                    if ((PrefZtwo.openFlags & 0x20) == 32) {
                        WebViewActivity activity = WebViewActivity.this;
                        String url = item.url;
                        int value = WebViewActivity.INIT_VALUE;
                        activity.openNewTab(null, url, true, false);
                    } else {
                        WebViewActivity activity = WebViewActivity.this;
                        String url = item.url;
                        int value = WebViewActivity.INIT_VALUE;
                        activity.openUrl(url, null);
                    }
                    WebViewActivity.this.closeListBookDialog();
                }
            }

            @Override
            public final void onListUpdate() {}
        })).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                // Resumes the page paused before the list was shown.
                WebNestView view = WebViewActivity.this.mWebView;
                if (view != null) {
                    view.onResume();
                }
                WebViewActivity.this.closeListBookDialog();
                WebViewActivity activity = WebViewActivity.this;
                if (activity.mRouteButton != null) {
                    activity.updateRouteButton();
                }
            }
        });
        // The route button is refreshed before the list appears and again when it is dismissed.
        if (mRouteButton != null) {
            updateRouteButton();
        }
        closePopups();
        mWebPaused = true;
        mWebView.onPause();
        mListBookDialog.show();
    }

    public final void updateDownView(boolean force) {
        int off = 0;
        // The pending flag is cleared on every call, even when nothing below is updated.
        mDownPending = false;
        if (PrefZone.downShow && mDownView != null) {
            if (isDownHidden()) {
                return;
            }
            // While downloads are blocked or paused, neither the down view nor its button is
            // refreshed.
            if (!mDownBlocked && !mDownPaused) {
                if (mDownView.isDownShown()) {
                    mDownView.updateDown(mCurrentUrl, force);
                }
                if (PrefZone.downBtn) {
                    WebDownView view = mDownView;
                    MyButtonImage button = view.downButton;
                    // The button is refreshed only while it is showing.
                    if ((button != null && button.mShowing ? 1 : off) != 0) {
                        view.updateDownButton(mCurrentUrl, force);
                    }
                }
            }
        }
    }

    public final void closeDownUrlDialog() {
        mFaceShown = false;
        mFaceList = null;
        Dialog dialog = mDownUrlDialog;
        if (dialog != null && dialog.isShowing()) {
            mDownUrlDialog.dismiss();
        }
        // This is checked before mDownUrlDialog is nulled. Keep-screen-on is dropped only when
        // this dialog existed while a video frame is present.
        if (mVideoFrame != null && mDownUrlDialog != null) {
            mKeepScreen = false;
            MainUtil.setScreenOn(this, false);
        }
        mDownUrlDialog = null;
    }

    public final void closeWebBookListDialog() {
        // The paused flag is cleared even when no dialog was open.
        mWebPaused = false;
        Dialog dialog = mWebBookListDialog;
        if (dialog != null && dialog.isShowing()) {
            mWebBookListDialog.dismiss();
        }
        mWebBookListDialog = null;
    }

    /**
     * The native ad is released only when no ad is on screen and none of these dialogs is open.
     * Any one of them still set keeps the ad alive.
     */
    public final void releaseAdNative() {
        if (mAdShown) {
            return;
        }
        if (mMenuMainDialog != null) {
            return;
        }
        if (mMenuListDialog != null) {
            return;
        }
        if (mAdNativeDialog != null) {
            return;
        }
        if (mDownUrlDialog != null) {
            return;
        }
        if (mPopupMenuDialog != null) {
            return;
        }
        if (mVideoListDialog != null) {
            return;
        }
        if (mViewReadDialog != null) {
            return;
        }
        MyAdNative adNative = this.mAdNative;
        if (adNative != null) {
            adNative.release();
            this.mAdNative = null;
        }
    }

    public final void setThemeMargin(boolean enable) {
        if (mWebCoord == null) {
            return;
        }
        // Running show and hide animators are cancelled first so they cannot overwrite the margin
        // set here.
        ValueAnimator animator = mShowAnimator;
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator animator1 = mHideAnimator;
        if (animator1 != null) {
            animator1.cancel();
        }
        int margin = 0;
        // The theme margin applies only in normal browsing. That excludes full screen, read mode,
        // a video frame and picture-in-picture, and the theme must also sit at the top. Otherwise
        // the margin is 0 and the theme color is cleared.
        if (enable && !mFullMode && !mReadMode && mVideoFrame == null && mPipBuilder == null && isThemeTop()) {
            margin = getThemeHeight();
            mMainLayout.setThemeColor(getThemeColor());
        } else {
            mMainLayout.setThemeColor(0);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebCoord.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Layout is requested only when the margin actually changes, so repeated calls with the
        // same state do not relayout.
        if (layoutParams.topMargin != margin) {
            layoutParams.topMargin = margin;
            mWebCoord.requestLayout();
        }
    }

    public final void showLoadBmgDialog(String url, boolean direct) {
        if (mWebView == null) {
            return;
        }
        if (mIsStopped) {
            return;
        }
        if (isDialogBusy()) {
            return;
        }
        closeLoadBmgDialog();
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !"about:blank".equals(url)) {
            // mLoadType acts as a single slot shared by all image loaders. 0 means idle, and any
            // other value makes this call do nothing until the current loader dialog is dismissed.
            if (mLoadType != 0) {
                return;
            }
            // The slot is claimed before the url is resolved. The url checks below put it back to
            // 0 when they reject, so a rejected url does not block later loads.
            mLoadType = 7;
            String loadUrl;
            boolean fromFile;
            // In direct mode the loader gets the given url. Otherwise the page's file url, when it
            // is set, replaces it and must be a network url. Without a file url, the given url is
            // used and no new loader is created.
            if (direct) {
                if (mBmgLoad == null) {
                    mBmgLoad = new WebBmgLoad(this, mWebCoord, url);
                }
                loadUrl = url;
                fromFile = false;
            } else if (!TextUtils.isEmpty(mWebView.getFileUrl())) {
                loadUrl = mWebView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                    mLoadType = 0;
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(loadUrl)) {
                    mLoadType = 0;
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
                    return;
                }
                if (mBmgLoad == null) {
                    mBmgLoad = new WebBmgLoad(this, mWebCoord, loadUrl);
                }
                fromFile = true;
            } else {
                loadUrl = url;
                fromFile = false;
            }
            WebBmgLoad load = mBmgLoad;
            // With no loader, the dialog runs on the page's own web view instead of a separate
            // one.
            WebView view = load != null ? load.webView : mWebView;
            if (view == null) {
                return;
            }
            (mLoadBmgDialog = new DialogLoadBmg(this, view, loadUrl, fromFile, direct, new DialogLoadImg.LoadImgListener() {
                @Override
                public final void onLoadUrl(String url) {
                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                    WebViewActivity.this.closeLoadBmgDialog();
                    WebViewActivity.this.openNewTab(null, url, true, PrefTts.openBack);
                }

                @Override
                public final void onLoadEnd() {
                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                    WebViewActivity.this.closeLoadBmgDialog();
                    WebViewActivity activity = WebViewActivity.this;
                    activity.mImgLoaded = true;
                    // The ad appears only after an image load finishes, once adLoadCount reaches
                    // 50, and never for urls that isNoAdUrl exempts. mAdShown is set first, so
                    // releaseAdNative keeps the ad while it is on screen.
                    if (PrefMain.adLoadCount >= 50 && !MainUtil.isNoAdUrl(activity.mCurrentUrl)) {
                        WebViewActivity activity1 = WebViewActivity.this;
                        activity1.mAdShown = true;
                        activity1.showAdNative();
                    }
                }

                @Override
                public final boolean onLoadList(String url, List<String> list) {
                    return false;
                }
            })).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface di) {
                    // Every way of closing the dialog ends here, including the listener callbacks
                    // above. Here the slot goes back to 0 and the loader is released.
                    WebViewActivity activity = WebViewActivity.this;
                    activity.mLoadType = 0;
                    WebViewActivity.releaseImageLoad(activity);
                    WebViewActivity.this.closeLoadBmgDialog();
                }
            });
            mLoadBmgDialog.show();
            return;
        }
        // Empty, blank and shortcut-page urls reach this toast.
        MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
    }

    public final void updateTopButton(boolean anim) {
        // Mode 0 leaves the button untouched, and so does a missing button or web view.
        if (PrefZone.topBtnMode != 0) {
            MyButtonImage image = mTopButton;
            if (image != null) {
                WebNestView view = mWebView;
                if (view != null) {
                    // Any of these states hides the button outright below instead of animating it
                    // away. Any visible snackbar counts.
                    if (!mTopDisabled && !mFullMode && !mReadMode && mTabSnackbar == null && mDownSnackbar == null && mInfoSnackbar == null) {
                        boolean quickMode = this.mQuickMode;
                        int show = 1;
                        // In quick mode the button shows only in list mode with quickTopBtn on.
                        // The item at the position from the layout manager must also exist and
                        // have a view type above 5. Every other case hides it.
                        if (quickMode) {
                            QuickView quickView = view.quickView;
                            if (quickView != null && PrefZtwo.quickTopBtn && quickView.listMode) {
                                LinearLayoutManager manager = quickView.layoutManager;
                                if (manager != null && quickView.adapter != null) {
                                    int position = manager.W0();
                                    QuickAdapter.QuickItem item = quickView.adapter.getItem(position);
                                    if (item == null || item.viewType <= 5) {
                                        show = 0;
                                    }
                                } else {
                                    show = 0;
                                }
                            } else {
                                show = 0;
                            }
                        } else if (view.getScrollY() <= mMainLayout.getHeight()) {
                            show = 0;
                        }
                        if (show != 0) {
                            showTopButton(anim);
                        } else {
                            mTopButton.hideButton(anim);
                        }
                        return;
                    }
                    // 8 is View.GONE.
                    image.setVisibility(8);
                }
            }
        }
    }

    public final void closeEditAuthDialog() {
        Dialog dialog = mEditAuthDialog;
        if (dialog != null && dialog.isShowing()) {
            mEditAuthDialog.dismiss();
        }
        mEditAuthDialog = null;
    }

    public final void closeWebCertiDialog() {
        Dialog dialog = mWebCertiDialog;
        if (dialog != null && dialog.isShowing()) {
            mWebCertiDialog.dismiss();
        }
        mWebCertiDialog = null;
    }

    public final void removeCoverView() {
        MyCoverView view = mCoverView;
        // The cover is detached from the layout before it is released and dropped.
        if (view != null) {
            ViewGroup layout = this.mMainLayout;
            if (layout != null) {
                layout.removeView(view);
            }
            mCoverView.setBackground(null);
            mCoverView.release();
            mCoverView = null;
        }
        MyWebCoord webCoord = this.mWebCoord;
        if (webCoord == null) {
            return;
        }
        webCoord.setCoverView(null, null);
        // restore the scroll position saved while the cover was shown
        this.mWebCoord.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // This runs 300 ms later, so the web view may already be gone.
                WebViewActivity activity = WebViewActivity.this;
                View view = activity.mWebView;
                if (view == null) {
                    return;
                }
                // The saved position is applied and reset to 0 only when it differs from the
                // current scroll. If the page already sits there, mSavedScrollY keeps its value.
                if (activity.mSavedScrollY != view.getScrollY()) {
                    WebViewActivity activity1 = WebViewActivity.this;
                    activity1.mWebView.scrollTo(0, activity1.mSavedScrollY);
                    WebViewActivity.this.mSavedScrollY = 0;
                }
            }
        }, 300L);
    }

    public final void setBrightColor(int color) {
        MyBrightRelative layout = this.mMainLayout;
        if (layout == null) {
            return;
        }
        boolean quickMode = this.mQuickMode;
        // The background is recolored only when the layout has a background drawable.
        if (layout.bgDrawable != null) {
            layout.setBackColor(this, quickMode, color);
        }
        if (mTopArrow != null && mTopText != null) {
            // A bar color of 0 selects the black arrow and any other value the dark arrow. The
            // text takes the icon color computed for that bar color.
            int barColor = MainUtil.getBarColor(this.mQuickMode, color);
            int iconColor = MyIconView.getIconColor(barColor, false);
            if (barColor == 0) {
                mTopArrow.setBackgroundResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_black_24);
            } else {
                mTopArrow.setBackgroundResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_dark_24);
            }
            mTopText.setTextColor(iconColor);
        }
    }

    /**
     * Routes a url to one of four image loaders, tested in this order: Emg, Hmg, Bmg, and the
     * plain image dialog as fallback. Emg claims the load slot with 3, Hmg with 5 and Bmg with 7.
     * All of them share the rule that 0 means idle.
     */
    public final void openImageDialog(String url, boolean direct) {
        if (mIsStopped) {
            return;
        }
        if (MainUtil.isEmgUrl(url)) {
            // The Emg branch works on the url derived by getEmgUrl, not the one passed in, and
            // direct mode hands that derived url to the loader.
            String loadUrl = MainUtil.getEmgUrl(url);
            // When the web view is missing, the activity is stopped or a dialog is busy, nothing
            // happens and no toast is shown.
            if (mWebView != null && !mIsStopped && !isDialogBusy()) {
                closeLoadEmgDialog();
                if (!TextUtils.isEmpty(loadUrl) && !"file:///android_asset/shortcut.html".equals(loadUrl)
                        && !"about:blank".equals(loadUrl)) {
                    // A load already in progress makes this call a silent no-op.
                    if (mLoadType == 0) {
                        mLoadType = 3;
                        boolean fromFile;
                        if (direct) {
                            if (mEmgLoad == null) {
                                mEmgLoad = new WebEmgLoad(this, mWebCoord, loadUrl);
                            }
                            fromFile = false;
                        } else if (!TextUtils.isEmpty(mWebView.getFileUrl())) {
                            loadUrl = mWebView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                                mLoadType = 0;
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(loadUrl)) {
                                mLoadType = 0;
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
                                return;
                            }
                            if (mEmgLoad == null) {
                                mEmgLoad = new WebEmgLoad(this, mWebCoord, loadUrl);
                            }
                            fromFile = true;
                        } else {
                            // Without a file url the derived url is kept, and the dialog uses an
                            // existing loader's web view or else the page's.
                            fromFile = false;
                        }
                        WebEmgLoad load = mEmgLoad;
                        WebView view = load != null ? load.webView : mWebView;
                        if (view != null) {
                            (mLoadEmgDialog = new DialogLoadEmg(this, view, loadUrl, fromFile, direct, new DialogLoadImg.LoadImgListener() {
                                @Override
                                public final void onLoadUrl(String url) {
                                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                                    WebViewActivity.this.closeLoadEmgDialog();
                                    WebViewActivity.this.openNewTab(null, url, true, PrefTts.openBack);
                                }

                                @Override
                                public final void onLoadEnd() {
                                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                                    WebViewActivity.this.closeLoadEmgDialog();
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.mImgLoaded = true;
                                    if (PrefMain.adLoadCount >= 50 && !MainUtil.isNoAdUrl(activity.mCurrentUrl)) {
                                        WebViewActivity activity1 = WebViewActivity.this;
                                        activity1.mAdShown = true;
                                        activity1.showAdNative();
                                    }
                                }

                                @Override
                                public final boolean onLoadList(String url, List<String> list) {
                                    return false;
                                }
                            })).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface di) {
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.mLoadType = 0;
                                    WebViewActivity.releaseImageLoad(activity);
                                    WebViewActivity.this.closeLoadEmgDialog();
                                }
                            });
                            mLoadEmgDialog.show();
                        }
                    }
                } else {
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                }
            }
        } else if (MainUtil.isHmgUrl(url, MainUtil.getUrlMime(url, true))) {
            if (mWebView != null && !mIsStopped && !isDialogBusy()) {
                closeLoadHmgDialog();
                if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                        && !"about:blank".equals(url)) {
                    // This uses the same slot rule as the Emg branch, with 5 as this loader's
                    // value.
                    if (mLoadType == 0) {
                        mLoadType = 5;
                        String loadUrl;
                        boolean fromFile;
                        if (direct) {
                            if (mHmgLoad == null) {
                                mHmgLoad = new WebHmgLoad(this, mWebCoord, url);
                            }
                            loadUrl = url;
                            fromFile = false;
                        } else if (!TextUtils.isEmpty(mWebView.getFileUrl())) {
                            loadUrl = mWebView.getFileUrl();
                            if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                                mLoadType = 0;
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                                return;
                            }
                            if (!URLUtil.isNetworkUrl(loadUrl)) {
                                mLoadType = 0;
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.invalid_url);
                                return;
                            }
                            if (mHmgLoad == null) {
                                mHmgLoad = new WebHmgLoad(this, mWebCoord, loadUrl);
                            }
                            fromFile = true;
                        } else {
                            loadUrl = url;
                            fromFile = false;
                        }
                        WebHmgLoad load = mHmgLoad;
                        WebView view = load != null ? load.webView : mWebView;
                        if (view != null) {
                            (mLoadHmgDialog = new DialogLoadHmg(this, view, loadUrl, fromFile, direct, new DialogLoadImg.LoadImgListener() {
                                @Override
                                public final void onLoadUrl(String url) {
                                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                                    WebViewActivity.this.closeLoadHmgDialog();
                                    WebViewActivity.this.openNewTab(null, url, true, PrefTts.openBack);
                                }

                                @Override
                                public final void onLoadEnd() {
                                    WebViewActivity.releaseImageLoad(WebViewActivity.this);
                                    WebViewActivity.this.closeLoadHmgDialog();
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.mImgLoaded = true;
                                    if (PrefMain.adLoadCount >= 50 && !MainUtil.isNoAdUrl(activity.mCurrentUrl)) {
                                        WebViewActivity activity1 = WebViewActivity.this;
                                        activity1.mAdShown = true;
                                        activity1.showAdNative();
                                    }
                                }

                                @Override
                                public final boolean onLoadList(String url, List<String> list) {
                                    return false;
                                }
                            })).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface di) {
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.mLoadType = 0;
                                    WebViewActivity.releaseImageLoad(activity);
                                    WebViewActivity.this.closeLoadHmgDialog();
                                }
                            });
                            mLoadHmgDialog.show();
                        }
                    }
                } else {
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                }
            }
        } else if (MainUtil.isBmgUrl(url, MainUtil.getUrlMime(url, true))) {
            showLoadBmgDialog(url, direct);
        } else {
            showLoadImgDialog(url, direct);
        }
    }

    public final void disableHandMode() {
        if (!PrefTts.handMode) {
            return;
        }
        PrefTts.handMode = false;
        // The stored preference is turned off before the layout is reapplied. The theme margin is
        // then removed, and the bars are laid out again.
        PrefSet.setBoolean(mContext, 12, "mHandMode", false);
        applyHandMode();
        setThemeMargin(false);
        updateBarLayout();
    }

    public final void closeEditShortDialog() {
        Dialog dialog = mEditShortDialog;
        if (dialog != null && dialog.isShowing()) {
            mEditShortDialog.dismiss();
        }
        mEditShortDialog = null;
    }

    /**
     * Clears the paused flag whether or not the dialog was showing.
     */
    public final void closeEmgDialog() {
        mWebPaused = false;
        Dialog dialog = this.mEmgDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mEmgDialog.dismiss();
        }
        this.mEmgDialog = null;
    }

    public final void closeFindView() {
        if (mFindView == null) {
            return;
        }
        WebView view = mWebView;
        if (view != null) {
            // The find listener is detached and the matches are cleared first, so no find result
            // arrives while the find bar is torn down.
            view.setFindListener(null);
            mWebView.clearMatches();
        }
        // the find bar sits either in the top or the bottom bar frame
        if (mFindTop) {
            mTopBarFrame.removeView(mFindView);
            mFindView.release();
            mFindView = null;
            MyBarView topBar = this.mTopBarView;
            // A bar hidden for the find view comes back only if it has items. 0 is View.VISIBLE.
            if (topBar != null && MainUtil.getCount(topBar.barItems) != 0 && topBar.getVisibility() != 0) {
                topBar.setVisibility(0);
            }
            // The extra frame is restored only when it belongs to the same side as the find view.
            if (MainUtil.isTopExtra()) {
                View frame = this.mExtraFrame;
                if (frame != null) {
                    frame.setVisibility(0);
                }
            }
            mTopBarFrame.setVisibility(0);
            mBottomBarFrame.setVisibility(0);
            // Only the top placement also marks the bars as shown.
            setBarShown(true);
        } else {
            mBottomBarFrame.removeView(mFindView);
            mFindView.release();
            mFindView = null;
            MyBarView bottomBar = this.mBottomBarView;
            if (bottomBar != null && MainUtil.getCount(bottomBar.barItems) != 0 && bottomBar.getVisibility() != 0) {
                bottomBar.setVisibility(0);
            }
            if (MainUtil.isBottomExtra()) {
                View frame = this.mExtraFrame;
                if (frame != null) {
                    frame.setVisibility(0);
                }
            }
            mTopBarFrame.setVisibility(0);
            mBottomBarFrame.setVisibility(0);
        }
        // The find icons are released individually, and each field is nulled so a later close
        // skips them.
        MyIconView prevIcon = mFindPrevIcon;
        if (prevIcon != null) {
            prevIcon.release();
            mFindPrevIcon = null;
        }
        MyIconView nextIcon = mFindNextIcon;
        if (nextIcon != null) {
            nextIcon.release();
            mFindNextIcon = null;
        }
        MyIconView clearIcon = mFindClearIcon;
        if (clearIcon != null) {
            clearIcon.release();
            mFindClearIcon = null;
        }
        MyIconView closeIcon = mFindCloseIcon;
        if (closeIcon != null) {
            closeIcon.release();
            mFindCloseIcon = null;
        }
        mFindEdit = null;
        mFindCount = null;
        AppBarLayout appBar = this.mAppBar;
        if (appBar != null) {
            // The app bar is expanded again so the restored bars are in view.
            appBar.setExpanded(true);
        }
    }
}
