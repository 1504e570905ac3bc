package com.mycompany.app.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mycompany.app.data.DataAds;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.OutputStream;

/**
 * The application: loads the settings at start, keeps the theme and the sizes every screen lays
 * out with, and owns what outlives a screen (downloads, the text-to-speech engine, the floating
 * player window).
 */
public class MainApp extends Application
{
    public static final boolean USE_PREF_EXTRA = true;
    public static final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

    // The version code of this build, read at start.
    public static int APP_VERSION;

    // Theme: darkMode for the app's own views, darkWeb for the pages; themeMode is 1 when dark.
    public static boolean darkMode;
    public static boolean darkWeb;
    public static int themeMode;
    public static boolean isRtl;
    // The WebView has settings for what older ones get through page scripts (force dark,
    // background play, the desktop agent).
    public static boolean forceDark;

    // Sizes in pixels, set from the display by updateRes.
    public static int pixelUnit;
    public static int iconSize;
    public static int barIconSize;
    public static int notiSize;
    public static int baseSize;
    public static int padSize;
    public static int mMarginSize;
    public static int mEdgeSize;
    public static int mGapSize;
    public static int mLineWidth;
    public static int cornerRadius;
    public static int minBarHeight;
    public static int barHeight;
    public static int barPadding;
    public static int touchSlop;
    public static int gestureSlop;
    public static int tabGap;
    public static int itemSize;
    public static int screenHeight;

    public static boolean resourcesLoaded;
    public static boolean isSecret;
    // Set at start, cleared by the first screen that checks the downloads left unfinished.
    public static boolean downCheck;
    // 0 nothing to start, 1 ads are started, 2 no ads; purchases are checked when not 0.
    public static int appState;
    // Set by the screens that change them: a setting that needs the browser restarted, the
    // restarted browser, the VPN running, the page tweaks of the floating player being off, and
    // a finish without restart after the secret mode.
    public static boolean needRestart;
    public static boolean isRestart;
    public static boolean vpnRunning;
    public static boolean skipVideoFix;
    public static boolean loadFlag;

    private static MainApp sInstance;

    public boolean hasActivity;
    public View floatPlayer;
    public WebView floatWebView;

    private int mStartedCount;
    private TextToSpeech mTts;
    private WebChromeClient.CustomViewCallback mPipCallback;
    private boolean mPipLandscape;

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;
        PrefAlbum.load(this);
        PrefEditor.load(this);
        PrefFloat.load(this);
        PrefList.load(this);
        PrefMain.load(this);
        PrefPath.load(this);
        PrefPdf.load(this);
        PrefRead.load(this);
        PrefSecret.load(this);
        PrefSync.load(this);
        PrefTts.load(this);
        PrefWeb.load(this);
        PrefZone.load(this);
        PrefZtri.load(this);
        PrefZtwo.load(this);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            APP_VERSION = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSecret = PrefSync.secretMode;
        downCheck = true;
        appState = isSecret ? 0 : (useAds() ? 1 : 2);
        initAppRes(this, getResources());
        initImageLoader(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                hasActivity = true;
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                mStartedCount++;
                hasActivity = true;
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                hasActivity = true;
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                hasActivity = mStartedCount > 0;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                mStartedCount = Math.max(0, mStartedCount - 1);
                hasActivity = mStartedCount > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
                hasActivity = mStartedCount > 0;
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                hasActivity = mStartedCount > 0;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        updateRes(getResources());
        updatePip();
    }

    // The application of context; without a context, the running one.
    public static MainApp getInstance(Context context)
    {
        if (context != null) {
            Context app = context.getApplicationContext();
            if (app instanceof MainApp) {
                return (MainApp) app;
            }
        }
        return sInstance;
    }

    public static void initAppRes(Context context, Resources res)
    {
        if (context != null) {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            gestureSlop = config.getScaledPagingTouchSlop();
        }
        updateRes(res);
        resourcesLoaded = true;
    }

    // Sizes from the display density, the direction of the language, and the theme.
    public static void updateRes(Resources res)
    {
        if (res == null) {
            return;
        }
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = metrics.density;
        pixelUnit = Math.max(1, Math.round(density));
        iconSize = dp(density, 48);
        barIconSize = dp(density, 40);
        notiSize = dp(density, 96);
        baseSize = dp(density, 64);
        padSize = dp(density, 16);
        mMarginSize = dp(density, 16);
        mEdgeSize = dp(density, 8);
        mGapSize = dp(density, 32);
        mLineWidth = Math.max(1, dp(density, 1));
        cornerRadius = dp(density, 16);
        minBarHeight = dp(density, 32);
        barHeight = dp(density, 56);
        barPadding = dp(density, 8);
        tabGap = dp(density, 16);
        itemSize = dp(density, 8);
        if (touchSlop == 0) {
            touchSlop = dp(density, 8);
            gestureSlop = dp(density, 16);
        }
        screenHeight = metrics.heightPixels;
        Configuration config = res.getConfiguration();
        isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean night = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        darkMode = isDarkTheme(PrefWeb.mThemeUi, night);
        darkWeb = isDarkTheme(PrefWeb.mThemeWeb, night);
        themeMode = darkMode ? 1 : 0;
        forceDark = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // Theme setting: 0 light, 1 dark, any other value follows the system.
    private static boolean isDarkTheme(int theme, boolean night)
    {
        if (theme == 0) {
            return false;
        }
        return theme == 1 || night;
    }

    private static int dp(float density, int value)
    {
        return Math.round(value * density);
    }

    public static void initImageLoader(Context context)
    {
        ImageLoader loader = ImageLoader.getInstance();
        if (context == null || loader.isInited()) {
            return;
        }
        loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    // Ads are used when the setting asks for them, never in the secret mode.
    public static boolean useAds()
    {
        return PrefZtwo.useAds && !isSecret;
    }

    // An ad can be shown: ads are used, the ads SDK has a ready adapter, and the network is up.
    @SuppressWarnings("deprecation")
    public static boolean isAdAvailable()
    {
        if (!useAds() || !DataAds.getInstance().isReady() || sInstance == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setActive(boolean active)
    {
        hasActivity = active;
    }

    // Starts the text-to-speech engine ahead of its first use.
    public void loadTts()
    {
        if (mTts != null) {
            return;
        }
        mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status)
            {
                if (status != TextToSpeech.SUCCESS) {
                    releaseTts();
                }
            }
        });
    }

    // The engine loadTts started, handed over to the screen that speaks, which shuts it down.
    public TextToSpeech takeTts()
    {
        TextToSpeech tts = mTts;
        mTts = null;
        return tts;
    }

    public void stopTts()
    {
        if (mTts != null) {
            mTts.stop();
        }
    }

    private void releaseTts()
    {
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
    }

    // The open browser screens reload their ad filters when told.
    public void loadFilters()
    {
        Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_FILTER_UPDATED");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Downloads url into item.filePath, or into the download folder under item.fileName (taken
     * from the address when empty), with the agent and the item's cookies.
     */
    public void startDown(String url, String agent, MainUri.UriItem item, boolean autoOpen)
    {
        if (TextUtils.isEmpty(url) || item == null) {
            return;
        }
        String path = getTargetPath(item, URLUtil.guessFileName(url, item.contentDisposition, item.contentMime));
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(this, MainDownSvc.class);
        intent.setAction(MainDownSvc.ACTION_START);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_AGENT", TextUtils.isEmpty(agent) ? item.userAgent : agent);
        intent.putExtra("EXTRA_COOKIE", item.cookies);
        intent.putExtra("EXTRA_TITLE", item.fileName);
        intent.putExtra("EXTRA_OPEN", autoOpen);
        startService(intent);
    }

    /**
     * Saves the data address item.url (data:…;base64,…) as fileName; the download list gets it
     * as a finished download.
     */
    public void downloadBlob(final String fileName, final String mime, final MainUri.UriItem item,
            final boolean autoOpen)
    {
        if (item == null || TextUtils.isEmpty(item.url) || !item.url.startsWith("data:")) {
            return;
        }
        final Context context = this;
        new Thread() {
            @Override
            public void run()
            {
                String data = item.url;
                int comma = data.indexOf(',');
                String header = comma > 0 ? data.substring(5, comma) : "";
                String type = header.contains(";") ? header.substring(0, header.indexOf(';')) : header;
                if (TextUtils.isEmpty(type)) {
                    type = mime;
                }
                String path = getTargetPath(item, TextUtils.isEmpty(fileName)
                        ? URLUtil.guessFileName(null, null, type) : fileName);
                MainDownSvc.DownItem down = new MainDownSvc.DownItem();
                down.url = fileName;
                down.path = path;
                down.mime = type;
                down.autoOpen = autoOpen;
                boolean ok = false;
                if (comma > 0 && !TextUtils.isEmpty(path)) {
                    down.id = MainDownSvc.addRecord(context, down.url, path, fileName);
                    try (OutputStream out = MainUri.openOutput(context, path, false)) {
                        String body = data.substring(comma + 1);
                        byte[] bytes = header.endsWith(";base64") ? Base64.decode(body, Base64.DEFAULT)
                                : Uri.decode(body).getBytes("UTF-8");
                        out.write(bytes);
                        down.done = bytes.length;
                        down.size = bytes.length;
                        ok = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainDownSvc.finish(context, down, ok);
                }
            }
        }.start();
    }

    public void resumeDownload(long id, boolean restart)
    {
        Intent intent = new Intent(this, MainDownSvc.class);
        intent.setAction(MainDownSvc.ACTION_RESUME);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_RESTART", restart);
        startService(intent);
    }

    // Drops the download from the list, stopping it first; deleteFile deletes its file too.
    public void removeItem(long id, boolean deleteFile)
    {
        Intent intent = new Intent(this, MainDownSvc.class);
        intent.setAction(MainDownSvc.ACTION_REMOVE);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_DELETE", deleteFile);
        startService(intent);
    }

    private String getTargetPath(MainUri.UriItem item, String name)
    {
        if (!TextUtils.isEmpty(item.filePath)) {
            return item.filePath;
        }
        String fileName = TextUtils.isEmpty(item.fileName) ? name : item.fileName;
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String dir = item.dirName;
        if (TextUtils.isEmpty(dir)) {
            dir = PrefPath.downPath;
        }
        if (TextUtils.isEmpty(dir)) {
            File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = (folder != null ? folder : new File(getFilesDir(), "Download")).getPath();
        }
        MainUri.UriItem made = MainUri.createItem(this, dir, fileName, null);
        return made == null ? null : made.filePath;
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Shows a page's full-screen view in a floating window over other apps; callback is told
     * when the window closes on its own. Without the overlay permission nothing floats and the
     * page is told at once.
     */
    public void showPip(String title, View view, boolean landscape, int gravity, boolean focus,
            WebChromeClient.CustomViewCallback callback)
    {
        if (view == null) {
            return;
        }
        closePip(false);
        mPipCallback = callback;
        mPipLandscape = landscape;
        if (!canFloat()) {
            closePip(false);
            return;
        }
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xFF000000);
        if (!TextUtils.isEmpty(title)) {
            frame.setContentDescription(title);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, new FrameLayout.LayoutParams(matchParent, matchParent));
        WindowManager.LayoutParams params = getFloatParams(gravity, focus);
        try {
            getWindowManager().addView(frame, params);
            floatPlayer = frame;
        } catch (Exception e) {
            e.printStackTrace();
            closePip(false);
        }
    }

    // Sizes the floating player again, after a turn of the screen.
    public void updatePip()
    {
        View player = floatPlayer;
        if (player == null || !(player.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) player.getLayoutParams();
        setFloatSize(params);
        try {
            getWindowManager().updateViewLayout(player, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Closes the floating player; byPage when the page itself hid its view, else the page is told.
    public void closePip(boolean byPage)
    {
        View player = floatPlayer;
        floatPlayer = null;
        removeFloat(player);
        if (player instanceof ViewGroup) {
            ((ViewGroup) player).removeAllViews();
        }
        WebChromeClient.CustomViewCallback callback = mPipCallback;
        mPipCallback = null;
        if (!byPage && callback != null) {
            callback.onCustomViewHidden();
        }
    }

    // Shows a web view in a floating window, used where picture-in-picture is missing.
    public void showFloatWeb(WebView webView)
    {
        if (webView == null || !canFloat()) {
            return;
        }
        removeFloat(floatWebView);
        floatWebView = null;
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mPipLandscape = true;
        try {
            getWindowManager().addView(webView, getFloatParams(Gravity.BOTTOM | Gravity.END, false));
            floatWebView = webView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Closes every floating window: the player and the floating web view.
    public void stopFloatPlayer()
    {
        closePip(false);
        WebView webView = floatWebView;
        floatWebView = null;
        removeFloat(webView);
        if (webView != null) {
            webView.destroy();
        }
    }

    private boolean canFloat()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private WindowManager getWindowManager()
    {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private void removeFloat(View view)
    {
        if (view == null || view.getWindowToken() == null && view.getParent() == null) {
            return;
        }
        try {
            getWindowManager().removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams getFloatParams(int gravity, boolean focus)
    {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = focus ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, type,
                flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        params.gravity = gravity == 0 ? Gravity.BOTTOM | Gravity.END : gravity;
        setFloatSize(params);
        return params;
    }

    // Half the short side of the screen wide, 16:9 for a landscape view and 9:16 otherwise.
    private void setFloatSize(WindowManager.LayoutParams params)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
        if (mPipLandscape) {
            params.width = side;
            params.height = side * 9 / 16;
        } else {
            params.width = side * 9 / 16;
            params.height = side;
        }
        params.x = padSize;
        params.y = padSize;
    }
}
