package com.mycompany.app.web;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.BitmapUtil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.APP_VERSION;

    public Context mContext;
    public Handler mHandler;
    public boolean mHasStartFlag;
    public boolean mHideNavBar;
    public boolean mIsCreated;
    public boolean mIsPageReady;
    public boolean mIsInitialized;
    public boolean mIsLoadPending;
    public boolean mIsDestroyed;
    public boolean mIsLaunchDone;
    public boolean mIsLaunchLock;
    public int mCurrentTabIndex;
    public WebNestView mNestView;
    public String mCurrentUrl;
    public DialogOpenType mOpenTypeDialog;
    public WebVideoFrame mVideoFrame;
    public boolean mIsHomeUrl;
    public boolean mIsKeypadMode;
    public boolean mIsShortcutPage;
    public boolean mIsExternal;
    public boolean mIsContentFile;
    public boolean mImageStopHandled;
    public boolean mIsPopupShown;
    public int mLanguage;
    /**
     * Guards mIsLoadPending, mIsDesktopMode2 and mIsDesktopMode3, the three readiness flags that
     * together decide when onAllReady runs.
     */
    public final Object mTabLock = new Object();

    // UI
    public MyBrightRelative mBrightView;
    public MyWebCoord mWebCoord;
    public AppBarLayout mAppBar;
    public MyBarFrame mBarFrame;
    public MyBarFrame mBarFrame2;
    public MyBehaviorTop mBehaviorTop;
    public MyBehaviorBot mBehaviorBot;
    public MyFadeFrame mFadeFrame3;
    public MyAddrView mAddrViewAlt;
    public MyProgressBar mProgressBar;
    public boolean mIsBarShown;
    public boolean mIsAddrShown;
    public boolean mIsDesktopMode2;
    public boolean mIsDesktopMode3;
    public boolean mIsDesktopMode4;
    public View mContentView;
    public View mContentView3;
    public View mBottomBarFrame;
    public View mBottomBarView;
    public View mFullscreenView;
    public int mTabScrollPos;
    public boolean mIsDesktopMode;
    public int[] mBarColorIdsAlt;
    public int mCurrentGroupIndex;
    public int mBotButtonType;
    public ViewPager mPager;
    public boolean mIsMenuOpen;
    public boolean mIsFirstLoad;
    public boolean mIsFullScreen;
    public boolean mIsTabLoaded;
    public boolean mIsTabChanged;
    public boolean mIsVideoShown;
    public int mTabCount;
    public int mTabWidth;
    public int mTabHeight;
    public int mOrientation;
    public String mPendingUrl;
    public String mSavedTitle;
    public String mSavedPath;
    public String mSavedText;

    // Launch Screen
    public MyFadeRelative mFadeView;
    public MyButtonImage mBackButton;
    public MyButtonImage mForwardButton;
    public TextView mTitleView;
    public boolean mIsAutoPlay;

    // Manager
    public TabDragHelper mTabDragHelper;
    public int mDragPosition;
    public EventReceiver mEventReceiver;

    // Dialog
    public DialogWebView mWebDialog;
    public DialogSeekWebText mSeekTextDialog;
    public DialogMenuMain mMainMenuDialog;
    public DialogTabMain mTabMainDialog;
    public DialogTabMini mTabMiniDialog;
    public DialogPreImage mPreImageDialog;
    public DialogSetDesk mSetDeskDialog;
    public DialogSetJava mSetJavaDialog;

    // Cast
    public CastContext mCastContext;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cleared on every create, before restoreTabs runs on the background thread.
        DbBookTab.mLoaded = false;
        mContext = getApplicationContext();

        // intent extra 받기 (시작 시 최초 한번)
        if (MainConst.IS_MAIN_APP)
        {
            int extraStart = getIntent().getIntExtra(
                    "EXTRA_START", 0);
            // Any nonzero start code loads app resources first, before the early returns below can
            // run.
            if (extraStart != 0)
            {
                MainApp.initAppRes(mContext, getResources());
            }

            // Start code 3 only clears private data, and 4 only hands off to handleStart. Both
            // return before the handler, the layout, the receiver or any view exists.
            if (extraStart == 3)
            {
                mIsBarShown = true;
                clearPrivateData();
                return;
            }

            if (extraStart == 4)
            {
                mIsBarShown = true;
                MainUtil.handleStart(this);
                return;
            }

            // Codes 1 and 2 both mark mIsDestroyed, which is later passed to restoreTabs. Only 1
            // shows the secret or normal mode toast.
            if (extraStart == 1)
            {
                mIsDestroyed = true;
                MainUtil.showToast(mContext, PrefSync.mSecretMode ? R.string.secret_mode
                        : R.string.normal_mode);
            }
            else if (extraStart == 2)
            {
                mIsDestroyed = true;
            }

            // When secret sync is on, the stored mode follows MainApp.isSecret and is saved, so
            // the tab chosen below matches it.
            if (PrefSync.mSyncSecret && PrefSync.mSecretMode != MainApp.isSecret)
            {
                PrefSync.mSecretMode = MainApp.isSecret;
                PrefSync.savePref(mContext, false);
            }
        }

        // 핸들러 생성
        mHandler = new Handler(Looper.getMainLooper());

        // 변수 설정
        mIsAutoPlay = MainUtil.isRtl(mContext);
        mIsCreated = true;
        mIsInitialized = true;

        // 제안 검색어 초기화
        if (PrefWeb.mSugEng < 0)
        {
            boolean isEng;
            // mLanguage 17 forces English, any other nonzero value forces non-English, and 0 falls
            // back to the device locale.
            if (mLanguage == 17)
            {
                isEng = true;
            }
            else if (mLanguage != 0)
            {
                isEng = false;
            }
            else
            {
                Locale defLocale = Locale.getDefault();
                isEng = MainUtil.isEnglish(defLocale);
            }
            PrefWeb.mSugEng = isEng ? 1 : 2;
            PrefSet.saveInt(mContext, 14, "mSugEng", PrefWeb.mSugEng);
        }

        if (PrefTts.mTtsPreload)
        {
            // In the main app, TTS is not preloaded while in secret mode.
            if (!MainConst.IS_MAIN_APP || !MainApp.isSecret)
            {
                MainApp mainApp = MainApp.getInstance(getApplicationContext());
                if (mainApp != null)
                {
                    mainApp.loadTts();
                }
            }
        }

        initRequest(null, 32);
        initRequest(null, 0);
        initRequest(null, 1);
        initRequest(null, 3);
        initRequest(null, 8);
        initRequest(null, 9);
        initRequest(null, 12);
        initRequest(null, 10);
        initRequest(null, 11);
        initRequest(null, 15);
        initRequest(null, 16);
        initRequest(null, 17);
        initRequest(null, 31);
        initRequest(null, 18);
        initRequest(null, 7);
        initRequest(null, 2);
        initRequest(null, 33);
        initRequest(null, 34);
        initRequest(null, 36);
        initRequest(null, 37);

        setContentView(R.layout.web_view_layout);
        MainApp.updateRes(getResources());

        if (PrefSync.mShowSplash)
        {
            MainUtil.setScreenRotate(this, 1);
            MainUtil.initSetting(mContext);
        }
        else
        {
            MainUtil.initScreenRotate(this);
        }

        // 크롬 디버깅 모드 설정
        if (PrefPdf.mWebDebug)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mCurrentTabIndex = PrefSync.mSecretMode ? PrefSync.mSecretTab : PrefSync.mNormalTab;

        Uri appUri = getIntent().getData();
        if (appUri != null)
        {
            mCurrentUrl = appUri.toString();
            if (MainUri.isFilePath(mCurrentUrl))
            {
                // A file path that arrives through a content URI counts as a content file, unless
                // its type is text/html.
                if (Intent.SCHEME_CONTENT.equals(getIntent().getScheme()) &&
                        !"text/html".equals(getIntent().getType()))
                {
                    mIsContentFile = true;
                }
            }
        }
        else
        {
            mCurrentUrl = getIntent().getStringExtra("EXTRA_PATH");
            // The "short_new_tab" shortcut opens with no URL and the address bar shown. The empty
            // URL then takes the home branch below.
            if ("short_new_tab".equals(mCurrentUrl))
            {
                mCurrentUrl = null;
                mIsAddrShown = true;
                mIsLaunchLock = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
            }
        }

        if (TextUtils.isEmpty(mCurrentUrl))
        {
            mIsHomeUrl = true;
            mIsKeypadMode = PrefTts.mShowKeypad;

            // 시작 페이지 설정
            if (PrefWeb.mStartPage == 3)
            {
                mCurrentUrl = "file:///android_asset/shortcut.html";
                mIsShortcutPage = true;
            }
            else if (PrefWeb.mStartPage == 2)
            {
                mCurrentUrl = "about:blank";
                mIsShortcutPage = false;
            }
            else if (PrefWeb.mStartPage == 0)
            {
                mCurrentUrl = MainUtil.getHomePath(PrefWeb.mHomePage);
                mIsShortcutPage = "file:///android_asset/shortcut.html".equals(mCurrentUrl);
            }
            else
            {
                mIsShortcutPage = PrefSecret.mStartShortcut;
            }

            // A shown address bar always overrides the shortcut page.
            if (mIsAddrShown)
            {
                mIsShortcutPage = false;
            }
        }
        else
        {
            // The keypad extra is honoured only while the keypad preference is on. Otherwise
            // mIsKeypadMode stays false.
            if (PrefTts.mShowKeypad)
            {
                mIsKeypadMode = getIntent().getBooleanExtra("EXTRA_KEYPAD", false);
            }
            mIsExternal = getIntent().getBooleanExtra("EXTRA_EXT", false);

            // 바로가기 여부
            mIsShortcutPage = "file:///android_asset/shortcut.html".equals(mCurrentUrl);
            mIsLaunchLock = getIntent().getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
        }

        // Any flags value with bit 2 set turns this on. 62 (binary 111110) already has bit 2 set.
        if (PrefWeb.mDeskFlags == 62 || (PrefWeb.mDeskFlags & 2) == 2)
        {
            mIsDesktopMode4 = true;
        }
        mHasStartFlag = true;
        mHideNavBar = true;
        mIsPageReady = true;
        mIsLaunchDone = false;

        new Thread()
        {
            @Override
            public void run()
            {
                MainApp.loadAppRes(mContext, getResources());
                MainUtil.initSetting(mContext);
                MainUtil.initStatic();

                // 기본 즐겨찾기 추가
                if (PrefSecret.mInitQuick)
                {
                    // The flag is cleared and saved before inserting, so seeding runs at most
                    // once, even if an insert fails part way.
                    PrefSecret.mInitQuick = false;
                    PrefSet.saveBoolean(mContext, 9, "mInitQuick", false);
                    Context context = mContext;
                    if (context != null)
                    {
                        // paths, titles and icons are matched by index and must each hold 5
                        // entries to fit the loop bound.
                        String[] paths = {"https://www.google.com/", "https://m.youtube.com/", "https://m.facebook.com/",
                                "https://www.instagram.com/", "https://mobile.twitter.com/"};
                        String[] titles = {"Google", "YouTube", "Facebook", "Instagram", "Twitter"};
                        int[] icons = {R.drawable.outline_search_google,
                                R.drawable.outline_search_youtube,
                                R.drawable.ic_facebook,
                                R.drawable.ic_instagram,
                                R.drawable.ic_twitter};
                        for (int i = 0; i < 5; i++)
                        {
                            String path = paths[i];
                            // Each default is added only if its path is missing, so existing
                            // entries are neither duplicated nor reordered.
                            if (!DbBookQuick.hasPath(context, path))
                            {
                                ContentValues values = new ContentValues();
                                values.put("_path", path);
                                values.put("_title", titles[i]);
                                // _order is the array index (0 to 4), and the entries are stored
                                // as non-secret.
                                values.put("_order", Integer.valueOf(i));
                                values.put("_secret", Integer.valueOf(0));
                                Bitmap bitmap = BitmapUtil.getBitmap(context.getResources(), icons[i]);
                                if (MainUtil.isBitmapValid(bitmap))
                                {
                                    try
                                    {
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        values.put("_icon", stream.toByteArray());
                                        stream.close();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // With no usable bitmap, no _icon is stored and _rsv4 is set
                                    // instead.
                                    values.put("_rsv4", Integer.valueOf(-65536));
                                }
                                DbUtil.insert(DbBookQuick.getInstance(context).getWritableDatabase(),
                                        "DbBookQuick_table", values);
                            }
                        }
                    }
                }

                // Runs after seeding, so restored tabs see the default quick entries.
                restoreTabs(mIsDestroyed);

                // 바로가기 여부 갱신
                if (!mIsAddrShown)
                {
                    boolean isShortcutPage = "file:///android_asset/shortcut.html".equals(mCurrentUrl);
                    if (mIsShortcutPage != isShortcutPage)
                    {
                        mIsShortcutPage = isShortcutPage;
                        mIsDesktopMode = true;
                    }
                }

                Handler handler = mHandler;
                // With no handler, the first readiness flag is never set, and onAllReady cannot
                // run.
                if (handler == null)
                {
                    return;
                }

                // UI 스레드
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This is one of three arrivals, alongside the mWebCoord post and the
                        // address-view inflate. Each sets its own flag under mTabLock and checks
                        // the other two, so only the last to arrive sees all three set and calls
                        // onAllReady, exactly once.
                        synchronized (mTabLock)
                        {
                            mIsLoadPending = true;
                            if (!mIsDesktopMode2 || !mIsDesktopMode3)
                            {
                                return;
                            }
                        }
                        onAllReady(WebViewActivity.this);
                    }
                });
            }
        }.start();

        // CastContext 초기화
        if (PrefMain.mUseCast)
        {
            // Failure to get the cast context is only logged and leaves mCastContext null.
            try
            {
                mCastContext = CastContext.getSharedInstance(mContext);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // 이전 데이터가 없으면 생성
        if (mBrightView == null)
        {
            mBrightView = findViewById(R.id.body_layout);
            mWebCoord = findViewById(R.id.main_layout);
            mAppBar = findViewById(R.id.appbar_view);
            mContentView3 = findViewById(R.id.appbar_sub);
            mBarFrame = findViewById(R.id.top_view);
            mBarFrame2 = findViewById(R.id.bot_view);
            initMainScreenOn(mWebCoord);

            setupScreen();

            mAppBar.setBackground(null);
            updateBarHeight(false);

            mBarFrame.setIsTop(true);

            // Only bar type 2 restores the saved tab scroll and group. Other types start at 0.
            if (PrefWeb.mBarType == 2)
            {
                mTabScrollPos = MainUtil.getTabScroll();
                mCurrentGroupIndex = MainUtil.getTabGroup();
            }
            else
            {
                mTabScrollPos = 0;
                mCurrentGroupIndex = 0;
            }
            updateBarColor(mTabScrollPos);

            if (PrefTts.mSideLeft != 0 || PrefTts.mSideRight != 0)
            {
                applySideMargins(MainUtil.isSideMode(mContext));
            }

            if (PrefTts.mOneHand)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebCoord.getLayoutParams();
                if (layoutParams != null)
                {
                    layoutParams.topMargin = getBrightness();
                }
                setBodyListener();
                initOneHand();
            }

            // Both behaviors are attached before updateBehaviorState, which acts on the two
            // together.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBarFrame.getLayoutParams();
            if (layoutParams != null)
            {
                mBehaviorTop = new MyBehaviorTop(mContext, null);
                layoutParams.setBehavior(mBehaviorTop);
            }

            layoutParams = (CoordinatorLayout.LayoutParams) mBarFrame2.getLayoutParams();
            if (layoutParams != null)
            {
                mBehaviorBot = new MyBehaviorBot(mContext, null);
                layoutParams.setBehavior(mBehaviorBot);
            }
            updateBehaviorState();

            mWebCoord.setTouchListener(new TouchInterceptListener(this));

            mBotButtonType = 0;

            mAppBar.addOnOffsetChangedListener(new OffsetChangeListener(this));

            int height = MainUtil.getWindowHeight(this);
            // Both bars are laid out against the full window height, the bottom one first.
            showBarView2(null, null, 0, 0, height);
            showBarView(null, null, 0, 0, height);
        }

        // 리시버 등록
        if (mEventReceiver == null)
        {
            mEventReceiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_DOWN_DELETE");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_BACK_STOP");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_SECRET_EXIT");
            filter.addAction("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
            registerReceiver(mEventReceiver, filter);
        }

        // The first readiness arrival. The post runs after mWebCoord has been attached.
        mWebCoord.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateSystemBars(PrefWeb.mHideStatus, PrefWeb.mHideNavi, false);
                // The second readiness arrival. It runs once mWebCoord handles its posted message,
                // after the system bars have been updated.
                synchronized (mTabLock)
                {
                    mIsDesktopMode2 = true;
                    if (!mIsLoadPending || !mIsDesktopMode3)
                    {
                        return;
                    }
                }
                onAllReady(WebViewActivity.this);
            }
        });

        // The address view is inflated off the main thread. The callback comes back on the main
        // thread.
        new AsyncLayoutInflater(mContext).inflate(R.layout.web_view_edit, mWebCoord, new AsyncLayoutInflater.OnInflateFinishedListener()
        {
            @Override
            public void a(View view)
            {
                if (view != null)
                {
                    mAddrViewAlt = (MyAddrView) view;
                }
                // The third readiness arrival. The flag is set even when the inflated view is
                // null, so a failed inflate still lets onAllReady run, with mAddrViewAlt left
                // unchanged.
                synchronized (mTabLock)
                {
                    mIsDesktopMode3 = true;
                    if (!mIsDesktopMode2 || !mIsLoadPending)
                    {
                        return;
                    }
                }
                onAllReady(WebViewActivity.this);
            }
        });

        if (PrefSync.mShowSplash && mFadeView == null && mBrightView != null)
        {
            mFadeView = (MyFadeRelative) LayoutInflater.from(mContext).inflate(R.layout.main_splash_layout, mBrightView, false);
            mPager = mFadeView.findViewById(R.id.page_view);
            mBackButton = mFadeView.findViewById(R.id.icon_prev);
            mForwardButton = mFadeView.findViewById(R.id.icon_next);
            mTitleView = mFadeView.findViewById(R.id.text_view);
            mContentView = mFadeView.findViewById(R.id.pos_view_1);
            mBottomBarView = mFadeView.findViewById(R.id.pos_view_2);
            mFullscreenView = mFadeView.findViewById(R.id.pos_view_3);
            mBottomBarFrame = mFadeView.findViewById(R.id.pos_view_4);

            mBackButton.setMaxAlpha(0.5f);
            mForwardButton.setMaxAlpha(0.5f);

            View blankView = mFadeView.findViewById(R.id.blank_view);
            TextView noticeView = mFadeView.findViewById(R.id.splash_notice);
            MyButtonText applyView = mFadeView.findViewById(R.id.splash_apply);

            // 전체 80% 높이
            int height = MainUtil.getWindowHeight(this) - MainApp.padSize - MainApp.padSize;
            height = Math.round(height * 0.8f);
            // 레이아웃 재설정
            ViewGroup.LayoutParams layoutParams = blankView.getLayoutParams();
            layoutParams.height = height;
            blankView.requestLayout();

            String string1 = getString(R.string.notice_tos);
            String string2 = getString(R.string.notice_privacy);
            String sourceStr = String.format(Locale.US, getString(R.string.notice), string1, string2);

            // 스타일 적용할 텍스트 길이
            int strLength = sourceStr.length();
            int start_pos1 = sourceStr.indexOf(string1);
            // A translation may not contain the exact substring. The span then starts at 0 and
            // covers the first string1.length() characters, clamped to the text length. For
            // example, a 10-character name missing from a 6-character text gives a span of 0 to 6.
            if (start_pos1 < 0)
            {
                start_pos1 = 0;
            }
            int end_pos1 = start_pos1 + string1.length();
            if (end_pos1 > strLength)
            {
                end_pos1 = strLength;
            }
            int start_pos2 = sourceStr.indexOf(string2);
            if (start_pos2 < 0)
            {
                start_pos2 = 0;
            }
            int end_pos2 = start_pos2 + string2.length();
            if (end_pos2 > strLength)
            {
                end_pos2 = strLength;
            }

            NoticeTosSpan clickableSpan1 = new NoticeTosSpan(this);
            NoticePrivacySpan clickableSpan2 = new NoticePrivacySpan(this);

            SpannableStringBuilder spannable = new SpannableStringBuilder(sourceStr);
            spannable.setSpan(clickableSpan1, start_pos1, end_pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(clickableSpan2, start_pos2, end_pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeView.setText(spannable);
            noticeView.setLinksClickable(true);
            noticeView.setMovementMethod(LinkMovementMethod.getInstance());

            applyView.setOnClickListener(new SplashApplyListener(this));
            // A click listener makes the splash clickable, so touches on it do not reach the views
            // underneath.
            mFadeView.setOnClickListener(new SplashBlockListener());
            mFadeView.setListener(new SplashFadeListener(this));

            setIntroPage(0);

            // With mIsAutoPlay (set from isRtl), the pager is mirrored so the intro pages run
            // right to left.
            if (mIsAutoPlay)
            {
                mPager.setRotationY(180);
            }
            mPager.setAdapter(new ViewPagerAdapter(height));
            mPager.addOnPageChangeListener(new SplashPageListener(this));
            mBackButton.setOnClickListener(new SplashPrevListener(this));
            mForwardButton.setOnClickListener(new SplashNextListener(this));

            // -1, -1 is MATCH_PARENT for both width and height, so the splash covers the whole
            // body.
            mBrightView.addView(mFadeView, -1, -1);
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // No context menu while a video frame is showing.
        if (mVideoFrame != null)
        {
            return;
        }
        Handler mainHandler = mHandler;
        if (mainHandler == null)
        {
            return;
        }

        // The hit test runs from a posted message rather than inside the menu callback.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mImageStopHandled)
                {
                    return;
                }

                // WebView 체크
                WebView webView = mNestView;
                if (webView == null)
                {
                    return;
                }
                WebView.HitTestResult result = null;
                // getHitTestResult may throw. This is logged and treated like a null result, and
                // no menu is shown.
                try
                {
                    result = webView.getHitTestResult();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (result == null)
                {
                    return;
                }

                String imgUrl = null;
                String linkUrl = null;

                // SRC_IMAGE_ANCHOR_TYPE : 링크, 이미지
                // IMAGE_TYPE : 이미지
                // SRC_ANCHOR_TYPE : 링크
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE)
                {
                    mIsPopupShown = true;
                    imgUrl = result.getExtra();
                }
                else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE)
                {
                    mIsPopupShown = true;
                    linkUrl = result.getExtra();
                }
                else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                {
                    mIsPopupShown = true;
                    imgUrl = result.getExtra();
                }

                // 링크, 이미지 주소 얻기
                Handler handler = new AnchorHandler(WebViewActivity.this, linkUrl, imgUrl);
                Message message = handler.obtainMessage();
                // The WebView fills this message with the focused node's url, title and src before
                // AnchorHandler receives it.
                mNestView.requestFocusNodeHref(message);
            }
        });
    }
}
