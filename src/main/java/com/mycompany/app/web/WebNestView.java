package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's page view. A WebNestFrame holds one or more of these as the pages of a tab. Besides
 * the page itself the view keeps what the browser learns about the page: the media and download
 * lists, the referers of requested URLs, the theme colour the page reports, the state of its
 * swipe animation and the quick-access page that stands in for the shortcut URL.
 */
public class WebNestView extends WebView
{
    public static final String SHORTCUT_URL = "file:///android_asset/shortcut.html";

    public interface WebViewListener
    {
        // type is the MotionEvent action: ACTION_MOVE while the page is pulled down from its top by
        // distance (percent of the pull limit), ACTION_UP when the pull ends, ACTION_CANCEL.
        boolean onPullRefresh(int type, float distance, float percent);

        void onNotificationSettings();

        // The page view changed between the web page (0) and the quick-access page (1).
        void onNestChanged(int i);

        void onCounterChanged();

        void onBehaviorChanged();
    }

    public interface WebQuickListener
    {
        void onItemClick(QuickAdapter.QuickItem item, boolean openWith);

        void onNewsToggle(boolean z);

        void onItemMenu(QuickAdapter.QuickItem item);

        void onQuickModeChanged(boolean z);

        void onPayClick();

        void onItemEdit(QuickAdapter.QuickItem item);

        void onItemDelete(QuickAdapter.QuickItem item, int position);

        void onSubViewShow(int type, int position, int subType, int itemCnt, String title);

        void onMoreClick(View anchor);

        void onNewsLoadChanged(boolean z);

        void onAddClick(int type, String url);

        void onTouchEnd();

        void onSearchClear();
    }

    // Reports the end of a page slide started by startPageAnim, with the action and direction
    // that started it.
    public interface WebAnimListener
    {
        void onAnimUpdate(int action, boolean skipAnim);
    }

    // Reports the end of the fade a revealed page runs (see needsPageAnim).
    public interface AnimListener
    {
        void finish();
    }

    // Reports that the tab state was saved (saveTabState) or restored (loadTab).
    public interface WebBundleListener
    {
        void onBundleSaved();
    }

    // Banner over the top of a page that is not loaded over a secure connection.
    public static class SslView extends TextView
    {
        public SslView(Context context)
        {
            super(context);
            setText(R.string.web_not_secure);
            setTextColor(Color.WHITE);
            setBackgroundColor(0xFFC62828);
            setGravity(Gravity.CENTER);
            int pad = Math.round(4 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }

        // Keeps the banner at the top of the page across a width change.
        public void updateLayout()
        {
            ViewParent parent = getParent();
            if (!(parent instanceof View))
            {
                return;
            }
            ViewGroup.LayoutParams params = getLayoutParams();
            int width = ((View) parent).getWidth();
            if (params != null && width > 0 && params.width != width)
            {
                params.width = width;
                requestLayout();
            }
        }
    }

    public long tabId;
    public boolean pendingLoad;
    public String pendingUrl;
    public boolean isDestroyed;
    public boolean deskMode;
    public boolean isHomePage;
    public boolean isFixedBar;
    public boolean jsAdded;
    public boolean stateLocked;
    public boolean popupShown;
    public boolean useFixedAgent;

    // Theme colours: useThemeColor is set once the page reports its own colour, layoutPending
    // while the view still carries colours handed to it from outside (setTheme).
    public boolean useThemeColor;
    public boolean layoutPending;

    // Saved page state restore: the URL and the encoded state key, see BookLoadThread. bookUrl is
    // the bookmarked URL of a saved page (updateBookmarkState), or the page whose icon is awaited.
    public String savedUrl;
    public String bookUrl;
    public String bookKey;
    public String lastUrl;
    public int savedScrollX;
    public int savedScrollY;

    // A local file shown for a network page: mLoadUrl is the file, mOrgUrl the page it stands for.
    public String mOrgUrl;
    public String mLoadUrl;

    // Ad blocking: counts of what was blocked on this page.
    public boolean adsChecked;
    public int baseCount;
    public int extraCount;

    // Media found on the page, read as parallel lists by index.
    public ArrayList<String> mVideoList = new ArrayList<>();
    public ArrayList<String> mPageList = new ArrayList<>();
    public ArrayList<String> mThumbList = new ArrayList<>();
    // Every URL the page requested, filled by the browser's request hook.
    public ArrayList<String> requestList = new ArrayList<>();

    public float scrollFactor;
    public QuickView quickView;
    public SslView sslView;

    public Context mContext;
    public Handler mHandler;
    public WebViewListener mListener;
    public WebQuickListener mQuickListener;
    public WebAnimListener mAnimListener;
    public QuickControl mQuickControl;
    public ValueAnimator mPageAnimator;

    public int mThemeColor;
    public int mThemeLight;
    public boolean mBackPlay;
    public boolean mAdsChanged;
    public boolean mShowSsl = true;
    public boolean mClientSet;
    public boolean mFullScreen;
    public boolean mFullNavBar;
    public boolean mFullSync;

    public String mPageUrl;
    public String mDownUrl;
    public String mIconUrl;
    public Bitmap mIcon;
    public final Map<String, String> mRefererMap = new HashMap<>();
    public final Map<String, Object> mJsObjects = new HashMap<>();
    public List<String> mDownloaded = new ArrayList<>();
    public List<String> mDownFail = new ArrayList<>();
    public List<WebViewActivity.FaceItem> mFaceList;
    public List<WebViewActivity.FaceItem> mWatchList;

    // Touch tracking for the browser's swipe gestures and for pull to refresh.
    public int mTouchSlop;
    public float mDownX;
    public float mDownY;
    public boolean mTouching;
    public boolean mMoved;
    public boolean mSideScroll;
    public boolean mSwipeMode;
    public boolean mPinching;
    public boolean mPulling;
    public long mScrollTime;

    public WebNestView(Context context)
    {
        super(context);
        initView(context);
    }

    public WebNestView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A view from a layout keeps the id the layout gives it.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        setFullOptions(PrefWeb.fullScreen, PrefWeb.fullNavBar, PrefSync.fullSync);
    }

    //--------------------------------------------------------------------------------------------
    // Listeners

    public void setListener(WebViewListener listener)
    {
        mListener = listener;
    }

    public void setQuickListener(WebQuickListener listener)
    {
        mQuickListener = listener;
        if (quickView != null)
        {
            quickView.setQuickListener(listener);
        }
    }

    public void setAnimListener(WebAnimListener listener)
    {
        mAnimListener = listener;
    }

    /**
     * A page revealed under a sliding page fades in; the listener hears when the fade ends.
     */
    public void setAnimListener(final AnimListener listener)
    {
        animate().cancel();
        setAlpha(0.5f);
        animate().alpha(1f).setDuration(200L).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animate().setListener(null);
                setAlpha(1f);
                if (listener != null)
                {
                    listener.finish();
                }
            }
        });
    }

    public void setQuickControl(QuickControl control)
    {
        mQuickControl = control;
        if (control != null)
        {
            control.setQuickMode(isHomePage);
        }
    }

    @Override
    public void setWebViewClient(android.webkit.WebViewClient client)
    {
        super.setWebViewClient(client);
        if (client != null)
        {
            mClientSet = true;
        }
    }

    // A page made by the frame itself has no clients yet and needs the browser's setup.
    public boolean needsSetup()
    {
        return !mClientSet;
    }

    //--------------------------------------------------------------------------------------------
    // JavaScript interfaces

    @Override
    public void addJavascriptInterface(Object object, String name)
    {
        if (!jsAdded && !mJsObjects.isEmpty())
        {
            mJsObjects.put(name, object);
            return;
        }
        super.addJavascriptInterface(object, name);
        mJsObjects.put(name, object);
        jsAdded = true;
    }

    @Override
    public void removeJavascriptInterface(String name)
    {
        super.removeJavascriptInterface(name);
        mJsObjects.remove(name);
        jsAdded = !mJsObjects.isEmpty();
    }

    // WebView keeps the scroll measures protected; the browser screen reads them for its scroll bar.
    @Override
    public int computeVerticalScrollRange()
    {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset()
    {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent()
    {
        return super.computeVerticalScrollExtent();
    }

    /**
     * Takes the page's JavaScript interfaces away (false) or gives them back (true). The objects
     * stay known to the view, so they can be added again.
     */
    public void setJsAdded(boolean added)
    {
        if (jsAdded == added)
        {
            return;
        }
        jsAdded = added;
        for (Map.Entry<String, Object> entry : mJsObjects.entrySet())
        {
            if (added)
            {
                super.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            else
            {
                super.removeJavascriptInterface(entry.getKey());
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Loading

    /**
     * The URL to load for what the user gave: trimmed, with a scheme added to a bare host. With
     * decode set, a percent-encoded URL comes back decoded for display.
     */
    public String getLoadUrl(String url, boolean decode)
    {
        if (TextUtils.isEmpty(url))
        {
            return url;
        }
        String result = url.trim();
        if (result.equals(mLoadUrl) && !TextUtils.isEmpty(mOrgUrl))
        {
            return result;
        }
        if (!result.contains("://") && !result.startsWith("about:") && !result.startsWith("javascript:")
                && !result.startsWith("data:") && !result.contains(" ") && result.contains("."))
        {
            result = "https://" + result;
        }
        if (decode)
        {
            try
            {
                result = java.net.URLDecoder.decode(result, "UTF-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Loads url with the page it came from as referer. The shortcut URL shows the quick-access
     * page instead of a web page.
     */
    public void loadWithReferer(String url, String referer)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        pendingLoad = false;
        pendingUrl = null;
        setUrlChanged(url);
        setShortcut(SHORTCUT_URL.equals(url));
        if (URLUtil.isNetworkUrl(referer) && URLUtil.isNetworkUrl(url))
        {
            mRefererMap.put(url, referer);
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            loadUrl(url, headers);
        }
        else
        {
            loadUrl(url);
        }
    }

    // A link on the block list is not loaded; a toast tells the user it is blocked.
    public void openBookLink(String url)
    {
        MainUtil.showToast(getContext(), R.string.dlg_link_mode_info);
    }

    // Queues url without loading it; the view loads it once it is resumed.
    public void setBlankPage(String url)
    {
        pendingUrl = url;
        pendingLoad = !TextUtils.isEmpty(url);
    }

    /**
     * Records the page that opened url (a popup or a link opened in this view) and queues url,
     * so it loads with that page as its referer.
     */
    public void setOpenerUrl(String url, String openerUrl)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        if (!TextUtils.isEmpty(openerUrl))
        {
            mRefererMap.put(url, openerUrl);
        }
        setBlankPage(url);
    }

    // The URL of the page, also while the view has only queued it.
    public String getWebUrl()
    {
        String url = getUrl();
        if (TextUtils.isEmpty(url) && pendingLoad)
        {
            return pendingUrl;
        }
        return url;
    }

    // The network URL a local file stands for, while that file is shown.
    public String getFileUrl()
    {
        String url = getUrl();
        if (!TextUtils.isEmpty(mOrgUrl) && !TextUtils.isEmpty(url) && url.equals(mLoadUrl))
        {
            return mOrgUrl;
        }
        return null;
    }

    public void reloadPage()
    {
        if (pendingLoad)
        {
            loadPending();
            return;
        }
        if (isHomePage)
        {
            reloadQuickView();
            return;
        }
        reload();
    }

    private void loadPending()
    {
        String url = pendingUrl;
        pendingLoad = false;
        pendingUrl = null;
        loadWithReferer(url, mRefererMap.get(url));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (pendingLoad && !isDestroyed)
        {
            loadPending();
        }
    }

    // While background play is on the page keeps playing when the browser pauses it.
    @Override
    public void onPause()
    {
        if (mBackPlay)
        {
            return;
        }
        super.onPause();
    }

    public void setBackPlay(boolean backPlay)
    {
        mBackPlay = backPlay;
    }

    // Called for every new page: what was learnt about the previous page is dropped.
    public void setUrlChanged(String url)
    {
        if (MainUtil.isSameUrl(url, mPageUrl))
        {
            return;
        }
        mPageUrl = url;
        adsChecked = false;
        baseCount = 0;
        extraCount = 0;
        synchronized (this)
        {
            requestList.clear();
        }
        updateSslView(url);
    }

    // The page the requests now come from; runs on the request thread.
    public void setPageUrl(String url)
    {
        mPageUrl = url;
    }

    public String getRefererUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String referer = mRefererMap.get(url);
        if (!TextUtils.isEmpty(referer))
        {
            return referer;
        }
        int index = mVideoList.indexOf(url);
        if (index >= 0 && index < mPageList.size())
        {
            return mPageList.get(index);
        }
        return mPageUrl;
    }

    public String getBookUrl()
    {
        return bookUrl;
    }

    public void setBookUrl(String url)
    {
        bookUrl = url;
    }

    public boolean isIconChanged(String url, Bitmap icon)
    {
        if (icon == null)
        {
            return false;
        }
        if (MainUtil.isSameUrl(url, mIconUrl) && icon.sameAs(mIcon))
        {
            return false;
        }
        mIconUrl = url;
        mIcon = icon;
        return true;
    }

    // Reloads a PDF page, so the browser's PDF viewer takes it.
    public void checkPdf()
    {
        String url = getUrl();
        if (!TextUtils.isEmpty(url) && MainUtil.isPdfUrl(url))
        {
            reload();
        }
    }

    //--------------------------------------------------------------------------------------------
    // Saved tab state

    public Bundle getWebBundle()
    {
        Bundle bundle = new Bundle();
        if (saveState(bundle) == null || bundle.isEmpty())
        {
            return null;
        }
        return bundle;
    }

    // The bundle as text for the tab table; BookLoadThread turns it back.
    public static String getBundleData(Bundle bundle)
    {
        if (bundle == null)
        {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try
        {
            bundle.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            parcel.recycle();
        }
    }

    public static Bundle getBundle(String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try
        {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readBundle(WebNestView.class.getClassLoader());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            parcel.recycle();
        }
    }

    /**
     * Saves the tab's page state and the URLs of the frame's pages under the tab id, off the UI
     * thread; the listener hears on the UI thread when it is written.
     */
    public void saveTabState(WebNestFrame frame, final long id, final String url, final WebBundleListener listener)
    {
        final String key = getBundleData(getWebBundle());
        final String data = frame != null ? WebNestFrame.getPageData(frame.getPageList()) : null;
        final Context context = getContext().getApplicationContext();
        stateLocked = true;
        new Thread()
        {
            @Override
            public void run()
            {
                DbBookTab.saveBackState(context, id, url, key, data);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stateLocked = false;
                        if (listener != null)
                        {
                            listener.onBundleSaved();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the tab saved under id: its page state when one was saved, otherwise its URL. The
     * frame gets the saved URLs of its other pages.
     */
    public void loadTab(final WebNestFrame frame, final long id, final String url, final WebBundleListener listener)
    {
        final Context context = getContext().getApplicationContext();
        stateLocked = true;
        new Thread()
        {
            @Override
            public void run()
            {
                final String key = DbBookTab.getBookKey(context, id);
                final List<String> pages = DbBookTab.getUrlList(context, id);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stateLocked = false;
                        if (isDestroyed)
                        {
                            return;
                        }
                        if (frame != null && pages != null)
                        {
                            frame.setPageList(pages);
                        }
                        Bundle bundle = getBundle(key);
                        if (bundle == null || restoreState(bundle) == null)
                        {
                            loadWithReferer(url, null);
                        }
                        if (listener != null)
                        {
                            listener.onBundleSaved();
                        }
                    }
                });
            }
        }.start();
    }

    //--------------------------------------------------------------------------------------------
    // Media and downloads

    /**
     * Records a media URL found on pageUrl, with its thumbnail and referer. Returns false for a
     * URL already known.
     */
    public synchronized boolean addMediaUrl(String pageUrl, String mediaUrl, String thumbUrl, String referer)
    {
        if (TextUtils.isEmpty(mediaUrl) || mVideoList.contains(mediaUrl))
        {
            return false;
        }
        mVideoList.add(mediaUrl);
        mPageList.add(pageUrl);
        mThumbList.add(thumbUrl);
        if (!TextUtils.isEmpty(referer))
        {
            mRefererMap.put(mediaUrl, referer);
        }
        mDownUrl = pageUrl;
        return true;
    }

    /**
     * A video the page script reports: its poster, the video and, when there is one, its HD
     * version, which then is the one offered.
     */
    public void setPostData(String poster, String video, String hdVideo)
    {
        String url = URLUtil.isNetworkUrl(hdVideo) ? hdVideo : video;
        if (!URLUtil.isNetworkUrl(url))
        {
            return;
        }
        addMediaUrl(mPageUrl != null ? mPageUrl : getUrl(), url, poster, mPageUrl);
    }

    // Drops the media found so far; pageUrl becomes the page they are recorded for.
    public synchronized void setDownInfo(String pageUrl)
    {
        mVideoList.clear();
        mPageList.clear();
        mThumbList.clear();
        mFaceList = null;
        mDownUrl = pageUrl;
    }

    public String getDownUrl()
    {
        return mDownUrl;
    }

    public synchronized String getDownVideo()
    {
        if (mVideoList.isEmpty())
        {
            return null;
        }
        return mVideoList.get(mVideoList.size() - 1);
    }

    public List<String> getDownList()
    {
        return mVideoList;
    }

    public List<String> getDownPoster()
    {
        return mThumbList;
    }

    public void addDownUrl(String url)
    {
        if (!TextUtils.isEmpty(url) && !mDownloaded.contains(url))
        {
            mDownloaded.add(url);
        }
        mDownFail.remove(url);
    }

    public List<String> getDownloaded()
    {
        return mDownloaded;
    }

    public void onDownloadFail(String url)
    {
        if (!TextUtils.isEmpty(url) && !mDownFail.contains(url))
        {
            mDownFail.add(url);
        }
        mDownloaded.remove(url);
    }

    public List<String> getDownFail()
    {
        return mDownFail;
    }

    // The qualities the page offers for its video.
    public void setFaceList(List<WebViewActivity.FaceItem> list)
    {
        mFaceList = list;
    }

    public List<WebViewActivity.FaceItem> getPubList()
    {
        return mFaceList;
    }

    public void setWatchList(List<WebViewActivity.FaceItem> list)
    {
        mWatchList = list;
    }

    public List<WebViewActivity.FaceItem> getWatchList()
    {
        return mWatchList;
    }

    //--------------------------------------------------------------------------------------------
    // Ad blocking

    public void setAdsChanged(boolean changed)
    {
        mAdsChanged = changed;
    }

    /**
     * Hides the ad elements of pageUrl. A check already made for the page is not repeated unless
     * the ads changed or force is set.
     */
    public void checkAds(String url, String pageUrl, boolean force)
    {
        if (adsChecked && !mAdsChanged && !force)
        {
            return;
        }
        adsChecked = true;
        final String target = TextUtils.isEmpty(pageUrl) ? url : pageUrl;
        if (TextUtils.isEmpty(target) || isHomePage)
        {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    WebClean.cleanPage(WebNestView.this, target);
                }
            }.start();
        }
        else
        {
            WebClean.cleanPage(this, target);
        }
    }

    public int getBlockedCount()
    {
        return baseCount + extraCount;
    }

    //--------------------------------------------------------------------------------------------
    // Settings

    public void setDeskMode(boolean desk)
    {
        deskMode = desk;
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(desk);
        settings.setUserAgentString(desk ? getDeskAgent(getContext()) : null);
    }

    // Type 1 is the desktop agent; any other type the system's own agent.
    public void setUserAgent(Context context, int type)
    {
        WebSettings settings = getSettings();
        if (deskMode || type == 1)
        {
            settings.setUserAgentString(getDeskAgent(context));
        }
        else
        {
            settings.setUserAgentString(null);
        }
    }

    // The desktop agent chosen in the agent list.
    public static String getDeskAgent(Context context)
    {
        return MainUtil.getDesktopAgent(context);
    }

    public void setEnableJs(boolean enable)
    {
        getSettings().setJavaScriptEnabled(enable);
    }

    /**
     * Applies the privacy options: primary bit 1 refuses third-party cookies, secondary bit 1
     * stops images from loading by themselves. In secret mode nothing is cached or remembered.
     */
    public void applyWebPrefs(int primary, int secondary, boolean secret)
    {
        WebSettings settings = getSettings();
        CookieManager.getInstance().setAcceptCookie(PrefWeb.acceptCookie);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, (primary & 1) == 0);
        setShowImage((secondary & 1) == 0);
        settings.setCacheMode(secret ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(!secret);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            settings.setSaveFormData(!secret);
        }
    }

    public void setShowImage(boolean show)
    {
        WebSettings settings = getSettings();
        settings.setLoadsImagesAutomatically(show);
        settings.setBlockNetworkImage(!show);
    }

    // 0: the browser's scroll bar is off and the page shows its own; 1 and 2: the browser's bar
    // stands on the left or right, and the page's is hidden.
    public void setScrollPos(int pos)
    {
        setVerticalScrollBarEnabled(pos == 0);
        setVerticalScrollbarPosition(pos == 1 ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
    }

    // Full screen options for this page's video (WebVideoFrame): the status bar hidden, the
    // navigation bar hidden, and the screen turning with the device.
    public void setFullOptions(boolean fullScreen, boolean fullNavBar, boolean fullSync)
    {
        mFullScreen = fullScreen;
        mFullNavBar = fullNavBar;
        mFullSync = fullSync;
    }

    // On, a link that opens a new window comes to the browser as a new page (onCreateWindow);
    // off, it loads in this view.
    public void setAddPage(boolean addPage)
    {
        getSettings().setSupportMultipleWindows(addPage);
    }

    // The page content in dark colours.
    public void setDarkWeb(boolean dark)
    {
        WebSettings settings = getSettings();
        try
        {
            if (Build.VERSION.SDK_INT >= 33)
            {
                settings.setAlgorithmicDarkeningAllowed(dark);
            }
            else if (Build.VERSION.SDK_INT >= 29)
            {
                settings.setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // The view's own colours (behind the page and on the quick-access page) in dark or light.
    public void setDarkUi(boolean dark)
    {
        setBackgroundColor(dark ? 0xFF212121 : Color.WHITE);
        if (quickView != null)
        {
            quickView.setColor(dark);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Theme colour

    // Colours handed over from the view this one replaces, kept until the page reports its own.
    public void setTheme(int color, int light)
    {
        mThemeColor = color;
        mThemeLight = light;
        layoutPending = true;
    }

    // The theme colour the page reports, with its icon colour.
    public void setThemeColor(int color, int light)
    {
        mThemeColor = color;
        mThemeLight = light;
        useThemeColor = true;
        layoutPending = false;
    }

    public int getThemeColor()
    {
        return mThemeColor;
    }

    public int getThemeLight()
    {
        return mThemeLight;
    }

    //--------------------------------------------------------------------------------------------
    // Quick-access page

    /**
     * Shows the quick-access page over the view for the shortcut URL and hides it for any other
     * page.
     */
    public void setShortcut(boolean shortcut)
    {
        if (isHomePage == shortcut && (!shortcut || quickView != null))
        {
            return;
        }
        isHomePage = shortcut;
        if (shortcut)
        {
            if (quickView == null)
            {
                quickView = new QuickView(getContext());
                quickView.setQuickListener(mQuickListener);
                addView(quickView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            quickView.setVisibility(View.VISIBLE);
        }
        else if (quickView != null)
        {
            quickView.setVisibility(View.GONE);
        }
        if (mQuickControl != null)
        {
            mQuickControl.setQuickMode(shortcut);
        }
        if (mQuickListener != null)
        {
            mQuickListener.onQuickModeChanged(shortcut);
        }
        if (mListener != null)
        {
            mListener.onNestChanged(shortcut ? 1 : 0);
        }
        updateFixedBar();
    }

    public void reloadQuickView()
    {
        if (quickView != null)
        {
            quickView.reload(true);
        }
    }

    public void refreshNews()
    {
        if (quickView != null)
        {
            quickView.refresh(true);
        }
    }

    // Gives the input focus back to the page after the quick search has had it.
    public void restoreFocus()
    {
        if (isHomePage && quickView != null)
        {
            quickView.requestFocus();
        }
        else
        {
            requestFocus();
        }
    }

    //--------------------------------------------------------------------------------------------
    // Secure connection banner

    public void setSslView(boolean show)
    {
        mShowSsl = show;
        updateSslView(getUrl());
    }

    private void updateSslView(String url)
    {
        boolean insecure = mShowSsl && !TextUtils.isEmpty(url) && url.startsWith("http://");
        if (insecure)
        {
            if (sslView == null)
            {
                sslView = new SslView(getContext());
                addView(sslView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            sslView.setVisibility(View.VISIBLE);
        }
        else if (sslView != null)
        {
            sslView.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Context popup

    @Override
    protected void onCreateContextMenu(ContextMenu menu)
    {
        super.onCreateContextMenu(menu);
        popupShown = true;
    }

    public void hidePopup()
    {
        popupShown = false;
        if (mContext instanceof Activity)
        {
            ((Activity) mContext).closeContextMenu();
        }
    }

    //--------------------------------------------------------------------------------------------
    // Page slide

    // Moves the page sideways while it is swiped; the page darkens as it leaves.
    public void setPageX(float x)
    {
        setTranslationX(x);
        int width = getWidth();
        scrollFactor = width > 0 ? Math.min(1f, Math.abs(x) / width) : 0f;
        invalidate();
    }

    /**
     * Ends a page swipe: back (isPrev) slides the page out to the right, forward slides it in to
     * its place. The anim listener hears (action, isPrev) at the end. False when a slide already
     * runs or the view has no size yet.
     */
    public boolean startPageAnim(final int action, final boolean isPrev)
    {
        if (mPageAnimator != null || getWidth() == 0)
        {
            return false;
        }
        float target = isPrev ? getWidth() : 0f;
        mPageAnimator = ValueAnimator.ofFloat(getTranslationX(), target);
        mPageAnimator.setDuration(250L);
        mPageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setPageX((Float) animation.getAnimatedValue());
            }
        });
        mPageAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mPageAnimator = null;
                setPageX(0f);
                if (isPrev)
                {
                    setVisibility(View.GONE);
                }
                if (mAnimListener != null)
                {
                    mAnimListener.onAnimUpdate(action, isPrev);
                }
            }
        });
        mPageAnimator.start();
        return true;
    }

    // A loaded web page fades in when a swipe reveals it; the quick-access page shows at once.
    public boolean needsPageAnim()
    {
        return !isHomePage && !TextUtils.isEmpty(getUrl());
    }

    // Busy while a page slide runs or the tab state is being saved or restored.
    public boolean isWorking()
    {
        return mPageAnimator != null || stateLocked;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (scrollFactor > 0f)
        {
            canvas.drawColor(Color.argb(Math.round(scrollFactor * 96), 0, 0, 0));
        }
    }

    //--------------------------------------------------------------------------------------------
    // Touch

    // The browser takes over the current gesture for a tab or page swipe.
    public void setSwipeMode(boolean swipe)
    {
        if (swipe && !mSwipeMode && mTouching)
        {
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        mSwipeMode = swipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mMoved = false;
                mSideScroll = false;
                mPinching = false;
                mPulling = false;
                mSwipeMode = false;
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)
                {
                    mMoved = true;
                }
                if (!mSwipeMode && !mPinching && dy > mTouchSlop && getScrollY() == 0 && !canScrollVertically(-1)
                        && mListener != null)
                {
                    float limit = getHeight() / 3f;
                    float percent = limit > 0 ? Math.min(1f, dy / limit) : 0f;
                    mPulling = mListener.onPullRefresh(MotionEvent.ACTION_MOVE, dy, percent);
                    if (mPulling)
                    {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling && mListener != null)
                {
                    float up = event.getY() - mDownY;
                    float limit = getHeight() / 3f;
                    mListener.onPullRefresh(event.getActionMasked(), up, limit > 0 ? Math.min(1f, up / limit) : 0f);
                }
                mTouching = false;
                mPulling = false;
                mPinching = false;
                if (isHomePage && mQuickListener != null)
                {
                    mQuickListener.onTouchEnd();
                }
                break;
            default:
                break;
        }
        if (mSwipeMode)
        {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollTime = System.currentTimeMillis();
        if (l != oldl && mTouching)
        {
            mSideScroll = true;
        }
        updateFixedBar();
    }

    // The page is being scrolled by a drag, or was scrolled a moment ago by a fling.
    public boolean isScrolling()
    {
        return (mTouching && mMoved) || System.currentTimeMillis() - mScrollTime < 100L;
    }

    // The current drag scrolled the page sideways.
    public boolean isScrollingSide()
    {
        return mSideScroll;
    }

    // The page cannot scroll further sideways in at least one direction.
    public boolean isSideEdge()
    {
        return !canScrollHorizontally(-1) || !canScrollHorizontally(1);
    }

    // A pinch (zoom) keeps the page's touch to itself.
    public boolean isTouchLocked()
    {
        return mPinching;
    }

    //--------------------------------------------------------------------------------------------
    // Layout

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh)
    {
        super.onSizeChanged(w, h, ow, oh);
        if (sslView != null)
        {
            sslView.updateLayout();
        }
        updateFixedBar();
    }

    // The bars stay in place for the quick-access page and for a page that does not scroll.
    private void updateFixedBar()
    {
        boolean fixed = isHomePage || (getHeight() > 0 && getContentHeight() > 0
                && getContentHeight() * getScale() <= getHeight());
        if (fixed != isFixedBar)
        {
            isFixedBar = fixed;
            if (mListener != null)
            {
                mListener.onBehaviorChanged();
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Teardown

    // Takes the view out of its frame and frees it.
    public void destroyView()
    {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup)
        {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }

    @Override
    public void destroy()
    {
        if (isDestroyed)
        {
            return;
        }
        isDestroyed = true;
        if (mPageAnimator != null)
        {
            mPageAnimator.removeAllListeners();
            mPageAnimator.cancel();
            mPageAnimator = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mQuickListener = null;
        mAnimListener = null;
        mQuickControl = null;
        if (quickView != null)
        {
            removeView(quickView);
            quickView = null;
        }
        super.destroy();
    }
}
