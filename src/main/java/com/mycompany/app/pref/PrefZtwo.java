/*
 * Holds quick access, news, frame, tab, video and user agent settings as public static fields.
 * load() fills every one of them from one SharedPreferences file, and saveNews() writes only the
 * four news fields back to it. Fields with no initializer start false, 0 or null, and mGuideFail
 * and resumeGuide start true. Every initialized value is also the fallback while its key is
 * absent. The news values therefore go through a cycle: load() reads them, other code changes the
 * fields, and saveNews() stores them under the same keys for the next load().
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Quick access, news, frame, tab and user agent settings.
 * Stored in preference file 16 (see PrefSet); load() reads every field at start.
 */
public class PrefZtwo
{
    /**
     * The number both load() and saveNews() pass to PrefSet.getPref, so they read and write the
     * same file.
     */
    private static final int FILE = 16;

    public static boolean addPage;
    public static int agentType;
    public static int ampMode;
    public static boolean autoComp;
    public static boolean autoUnmute;
    /**
     * Read from key mUserAgent2, not mDefaultAgent; null while that key was never stored.
     */
    public static String defaultAgent;
    public static int downloadState;
    public static boolean frameBack;
    public static boolean frameNavi;
    public static int gridHeight;
    public static boolean keepFrame;
    public static boolean keepLandscape;
    /**
     * lastUrl, newsCode and newsRegion are strings with no initializer, so each stays null after
     * load() until its key is stored.
     */
    public static String lastUrl;
    public static int loadCount;
    public static boolean loopTabs;
    /**
     * mGuideFail and resumeGuide start true and keep true while their keys are missing.
     */
    public static boolean mGuideFail = true;
    public static boolean multiFrame;
    public static boolean newTabLink;
    public static String newsCode;
    public static String newsRegion;
    public static int newsTopic;
    public static int newsType;
    public static int openFlags;
    public static boolean quickAtBottom;
    public static boolean quickAutoRefresh;
    public static int quickFlags;
    public static int quickOpenType;
    public static boolean quickScroll;
    public static boolean quickTopBtn;
    public static boolean readNewView;
    public static boolean recoverBack;
    public static int requestMode;
    public static boolean resumeGuide = true;
    public static int sDeskAgent;
    public static int sVoiceFlags;
    public static int searchFlags;
    public static boolean showAds;
    public static boolean showNews;
    public static boolean showShortcut;
    public static boolean smoothScroll;
    public static boolean tabCount;
    public static boolean tabHistory;
    public static int tabLimit;
    public static boolean tabLoop;
    public static boolean tabMode;
    public static boolean useAds;
    public static boolean useAutoList;
    public static boolean usePageSwipe;
    public static boolean useReadTask;
    public static boolean useSuggest;
    public static int userAgentType;
    public static boolean videoBlock;
    public static boolean videoCheck;
    public static boolean videoCheckAll;
    public static int videoFlags;
    public static boolean videoSkip;

    public static void load(Context context)
    {
        // The fields' current values act as defaults, so a key absent from the file leaves its
        // field unchanged by this call.
        SharedPreferences pref = PrefSet.getPref(context, FILE);
        // Keys are the field name with an m prefix and a capital letter, and fields already
        // starting with m use their own name. The exceptions are defaultAgent (mUserAgent2),
        // sDeskAgent (mDeskAgent) and sVoiceFlags (mVoiceFlags).
        addPage = pref.getBoolean("mAddPage", addPage);
        agentType = pref.getInt("mAgentType", agentType);
        ampMode = pref.getInt("mAmpMode", ampMode);
        autoComp = pref.getBoolean("mAutoComp", autoComp);
        autoUnmute = pref.getBoolean("mAutoUnmute", autoUnmute);
        defaultAgent = pref.getString("mUserAgent2", defaultAgent);
        downloadState = pref.getInt("mDownloadState", downloadState);
        frameBack = pref.getBoolean("mFrameBack", frameBack);
        frameNavi = pref.getBoolean("mFrameNavi", frameNavi);
        gridHeight = pref.getInt("mGridHeight", gridHeight);
        keepFrame = pref.getBoolean("mKeepFrame", keepFrame);
        keepLandscape = pref.getBoolean("mKeepLandscape", keepLandscape);
        lastUrl = pref.getString("mLastUrl", lastUrl);
        loadCount = pref.getInt("mLoadCount", loadCount);
        loopTabs = pref.getBoolean("mLoopTabs", loopTabs);
        mGuideFail = pref.getBoolean("mGuideFail", mGuideFail);
        multiFrame = pref.getBoolean("mMultiFrame", multiFrame);
        newTabLink = pref.getBoolean("mNewTabLink", newTabLink);
        newsCode = pref.getString("mNewsCode", newsCode);
        newsRegion = pref.getString("mNewsRegion", newsRegion);
        newsTopic = pref.getInt("mNewsTopic", newsTopic);
        newsType = pref.getInt("mNewsType", newsType);
        openFlags = pref.getInt("mOpenFlags", openFlags);
        quickAtBottom = pref.getBoolean("mQuickAtBottom", quickAtBottom);
        quickAutoRefresh = pref.getBoolean("mQuickAutoRefresh", quickAutoRefresh);
        quickFlags = pref.getInt("mQuickFlags", quickFlags);
        quickOpenType = pref.getInt("mQuickOpenType", quickOpenType);
        quickScroll = pref.getBoolean("mQuickScroll", quickScroll);
        quickTopBtn = pref.getBoolean("mQuickTopBtn", quickTopBtn);
        readNewView = pref.getBoolean("mReadNewView", readNewView);
        recoverBack = pref.getBoolean("mRecoverBack", recoverBack);
        requestMode = pref.getInt("mRequestMode", requestMode);
        resumeGuide = pref.getBoolean("mResumeGuide", resumeGuide);
        // The s of sDeskAgent is dropped in the key; writers must use mDeskAgent.
        sDeskAgent = pref.getInt("mDeskAgent", sDeskAgent);
        // Likewise read from mVoiceFlags rather than a key named after the field.
        sVoiceFlags = pref.getInt("mVoiceFlags", sVoiceFlags);
        searchFlags = pref.getInt("mSearchFlags", searchFlags);
        showAds = pref.getBoolean("mShowAds", showAds);
        showNews = pref.getBoolean("mShowNews", showNews);
        showShortcut = pref.getBoolean("mShowShortcut", showShortcut);
        smoothScroll = pref.getBoolean("mSmoothScroll", smoothScroll);
        tabCount = pref.getBoolean("mTabCount", tabCount);
        tabHistory = pref.getBoolean("mTabHistory", tabHistory);
        tabLimit = pref.getInt("mTabLimit", tabLimit);
        tabLoop = pref.getBoolean("mTabLoop", tabLoop);
        tabMode = pref.getBoolean("mTabMode", tabMode);
        useAds = pref.getBoolean("mUseAds", useAds);
        useAutoList = pref.getBoolean("mUseAutoList", useAutoList);
        usePageSwipe = pref.getBoolean("mUsePageSwipe", usePageSwipe);
        useReadTask = pref.getBoolean("mUseReadTask", useReadTask);
        useSuggest = pref.getBoolean("mUseSuggest", useSuggest);
        userAgentType = pref.getInt("mUserAgentType", userAgentType);
        videoBlock = pref.getBoolean("mVideoBlock", videoBlock);
        videoCheck = pref.getBoolean("mVideoCheck", videoCheck);
        videoCheckAll = pref.getBoolean("mVideoCheckAll", videoCheckAll);
        videoFlags = pref.getInt("mVideoFlags", videoFlags);
        videoSkip = pref.getBoolean("mVideoSkip", videoSkip);
    }

    /**
     * Stores newsType, newsCode, newsRegion and newsTopic under the same keys load() reads them
     * from, so the next load() gets back what was shown. The other fields are not written here.
     */
    public static void saveNews(Context context)
    {
        SharedPreferences.Editor editor = PrefSet.getPref(context, FILE).edit();
        editor.putInt("mNewsType", newsType);
        // Passing null to putString removes the key, as the SharedPreferences editor documents. A
        // null newsCode or newsRegion therefore makes the next load() keep whatever value that
        // field then holds.
        editor.putString("mNewsCode", newsCode);
        editor.putString("mNewsRegion", newsRegion);
        editor.putInt("mNewsTopic", newsTopic);
        // apply() changes the in-memory preferences at once and writes to disk in the background
        // without reporting failure, so this returns before the file is written.
        editor.apply();
    }
}
