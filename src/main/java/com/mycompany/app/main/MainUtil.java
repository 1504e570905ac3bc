package com.mycompany.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.main.list.MainListPage;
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
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.web.MenuAddress;
import com.mycompany.app.web.WebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the browser.
 */
public class MainUtil
{
    // Local copies of resources served by getLocalResponse, by URL. Cleared with the web data.
    public static Map<String, byte[]> cachedData;
    // Set by runCheck once its one-time check has finished.
    public static boolean checkDone;
    // Host and domain of the page on which deep video detection was started.
    public static String detectHost;
    public static String detectDomain;

    private static Context sAppContext;

    // Types of the files a browser meets most; other extensions are asked of MimeTypeMap.
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static
    {
        String[] pairs = {
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mov", "video/quicktime",
                "avi", "video/x-msvideo", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg", "mpeg", "video/mpeg",
                "mkv", "video/x-matroska", "webm", "video/webm", "flv", "video/x-flv", "ts", "video/mp2t",
                "m3u8", "application/x-mpegURL", "mpd", "application/dash+xml",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "ogg", "audio/ogg", "oga", "audio/ogg",
                "opus", "audio/ogg", "wav", "audio/x-wav", "flac", "audio/flac",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "bmp", "image/bmp",
                "webp", "image/webp", "svg", "image/svg+xml", "ico", "image/x-icon",
                "html", "text/html", "htm", "text/html", "txt", "text/plain", "css", "text/css", "js", "text/javascript",
                "xml", "text/xml", "json", "application/json", "csv", "text/csv", "mht", "multipart/related",
                "mhtml", "multipart/related", "pdf", "application/pdf", "zip", "application/zip",
                "rar", "application/x-rar-compressed", "7z", "application/x-7z-compressed", "gz", "application/gzip",
                "tar", "application/x-tar", "apk", "application/vnd.android.package-archive",
                "epub", "application/epub+zip", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
        for (int i = 0; i < pairs.length; i += 2)
        {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private static final String SHORTCUT_URL = "file:///android_asset/shortcut.html";

    // Finds the video element playing url (or the playing one, or the first) and keeps it in ele.
    private static final String VIDEO_FIND_HEAD = "var ele=null;(function(){var vs=document.getElementsByTagName('video');var u='";
    private static final String VIDEO_FIND_TAIL = "';var i;for(i=0;i<vs.length;i++){if(u&&(vs[i].currentSrc==u||vs[i].src==u)){ele=vs[i];return;}}"
            + "for(i=0;i<vs.length;i++){if(!vs[i].paused){ele=vs[i];return;}}if(vs.length>0){ele=vs[0];}})();";

    // Loads the page translator widget once; it fills a hidden element and hides its own banner.
    private static final String TRANS_HEADER = "(function(){if(window.soulTransInit){return;}"
            + "var st=document.createElement('style');st.textContent='.goog-te-banner-frame,.skiptranslate iframe{display:none!important}body{top:0!important}';"
            + "(document.head||document.documentElement).appendChild(st);"
            + "var b=document.createElement('div');b.id='soul_trans_el';b.style.display='none';(document.body||document.documentElement).appendChild(b);"
            + "window.soulTransInit=function(){try{new google.translate.TranslateElement({pageLanguage:'auto',autoDisplay:false},'soul_trans_el');}catch(e){}};"
            + "var s=document.createElement('script');s.src='https://translate.google.com/translate_a/element.js?cb=soulTransInit';"
            + "(document.head||document.documentElement).appendChild(s);})();";

    // Exposes window.soulTrans (setLang, restore, confirm) and reports the state to
    // android.onObserDet(language, state): 0 not ready, 1 ready, 2 translated.
    private static final String TRANS_BODY = "(function(){var T=window.soulTrans;if(T&&T.timer){T.last='';return;}T=window.soulTrans=T||{};"
            + "T.combo=function(){return document.querySelector('select.goog-te-combo');};"
            + "T.name=function(){var c=T.combo();if(!c||!c.value||c.selectedIndex<0){return '';}return c.options[c.selectedIndex].text;};"
            + "T.state=function(){var c=T.combo();if(!c||c.options.length<2){return 0;}"
            + "return (document.documentElement.className||'').indexOf('translated-')>=0?2:1;};"
            + "T.setLang=function(l){var c=T.combo();if(!c||!l){return false;}for(var i=0;i<c.options.length;i++){var o=c.options[i];"
            + "if(o.value&&(o.value==l||o.text==l)){c.value=o.value;c.dispatchEvent(new Event('change'));return true;}}return false;};"
            + "T.restore=function(){var f=document.querySelector('iframe.goog-te-banner-frame');if(f){try{"
            + "var r=f.contentWindow.document.querySelector('[id$=\".restore\"]');if(r){r.click();return;}}catch(e){}}"
            + "document.cookie='googtrans=;expires=Thu, 01 Jan 1970 00:00:00 GMT;path=/';"
            + "document.cookie='googtrans=;expires=Thu, 01 Jan 1970 00:00:00 GMT;path=/;domain='+location.hostname;location.reload();};"
            + "T.confirm=function(){if(window.soulTransTarget){T.setLang(window.soulTransTarget);}};"
            + "T.last='';T.timer=setInterval(function(){var s=T.state();var n=T.name();var k=s+'|'+n;"
            + "if(k!=T.last){T.last=k;if(window.android&&android.onObserDet){android.onObserDet(n,s);}}"
            + "if(s==1&&window.soulTransAuto&&!T.auto){T.auto=true;T.confirm();}},500);})();";

    // Set once initStatic has built the host tables; password autofill waits for it.
    public static boolean passwordReady;

    private static final String FILE_AUTHORITY = ".fileprovider";
    private static final String MEDIA_CHANNEL = "media_play";
    private static final int MEDIA_NOTI_ID = 1001;
    private static final long STALE_TEMP_TIME = 24L * 60L * 60L * 1000L;

    // Toast and snackbar shown last; the show members store them so they can be closed.
    private static Toast sToast;
    private static MySnackbar sSnackbar;
    private static ViewGroup sFullSnackParent;
    private static AudioManager.OnAudioFocusChangeListener sFocusListener;
    private static boolean sFocusHeld;
    private static boolean sSyncPending;
    private static volatile boolean sCookieFlushPending;

    private static HashSet<String> sExcludedHosts;
    private static HashSet<String> sPortalHosts;
    private static HashSet<String> sVideoHosts;
    private static HashSet<String> sPopupHosts;
    private static HashSet<String> sSignInHosts;

    private static final String[] EXCLUDED_HOSTS = {"youtube.com", "youtu.be", "youtube-nocookie.com",
            "googlevideo.com", "ytimg.com"};
    private static final String[] PORTAL_HOSTS = {"google.com", "naver.com", "daum.net", "yahoo.com",
            "yahoo.co.jp", "bing.com", "baidu.com", "yandex.ru", "msn.com", "nate.com", "duckduckgo.com"};
    private static final String[] VIDEO_HOSTS = {"youtube.com", "youtu.be", "vimeo.com", "dailymotion.com",
            "twitch.tv", "tiktok.com", "bilibili.com", "nicovideo.jp", "tv.kakao.com"};
    private static final String[] POPUP_HOSTS = {"popads.net", "popcash.net", "propellerads.com",
            "adsterra.com", "exoclick.com", "juicyads.com", "trafficjunky.net", "onclickads.net",
            "doubleclick.net", "adnxs.com"};
    private static final String[] SIGN_IN_HOSTS = {"accounts.google.com", "login.live.com",
            "login.microsoftonline.com", "appleid.apple.com", "nid.naver.com", "accounts.kakao.com",
            "login.yahoo.com"};
    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "svg", "avif",
            "heic", "ico"};
    private static final String[] VIDEO_EXTS = {"mp4", "webm", "m3u8", "mkv", "mov", "avi", "flv", "3gp",
            "ts", "mpd", "m4v"};
    private static final String[] AUDIO_EXTS = {"mp3", "m4a", "aac", "ogg", "oga", "wav", "flac", "opus"};
    private static final String[] PAGE_EXTS = {"html", "htm", "xhtml", "php", "asp", "aspx", "jsp",
            "cgi", "shtml"};

    //--------------------------------------------------------------------------------------------

    public static void applyDialogNavi(Window window)
    {
        // Light navigation bar with dark icons for a dialog window.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            return;
        }
        window.setNavigationBarColor(-855310);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public static void applyEditMode(EditText edit)
    {
        // In edit mode the keyboard is asked not to learn from what is typed.
        if (edit == null)
        {
            return;
        }
        int options = edit.getImeOptions();
        if (getEditMode())
        {
            options |= EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
        }
        else
        {
            options &= ~EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING;
        }
        if (edit.getImeOptions() != options)
        {
            edit.setImeOptions(options);
            InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.restartInput(edit);
            }
        }
    }

    public static void applyFullScreen(WebView view, String url, boolean exit)
    {
        // Asks the page to put the video playing url into (or out of) its own full screen.
        if (view == null)
        {
            return;
        }
        StringBuilder builder;
        if (exit)
        {
            builder = new StringBuilder("if(document.fullscreenElement&&document.exitFullscreen){document.exitFullscreen();}"
                    + "else if(document.webkitExitFullscreen){document.webkitExitFullscreen();}");
        }
        else
        {
            builder = getVideoJs(url).append("if(ele){if(ele.requestFullscreen){ele.requestFullscreen();}"
                    + "else if(ele.webkitRequestFullscreen){ele.webkitRequestFullscreen();}"
                    + "else if(ele.webkitEnterFullscreen){ele.webkitEnterFullscreen();}}");
        }
        evaluateScript(view, builder.toString(), true);
    }

    public static void applyNavBarOptions(Window window, int flag, int type)
    {
        // flag bit 1 hides the navigation bar, bit 2 gives it dark icons; type 1 lets a swipe show
        // hidden bars for a moment, any other type keeps the default behaviour.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            return;
        }
        WindowInsetsController controller = window.getDecorView().getWindowInsetsController();
        if (controller == null)
        {
            return;
        }
        if ((flag & 1) == 1)
        {
            controller.hide(WindowInsets.Type.navigationBars());
        }
        else
        {
            controller.show(WindowInsets.Type.navigationBars());
        }
        int light = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance((flag & 2) == 2 ? light : 0, light);
        controller.setSystemBarsBehavior(type == 1 ? WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                : WindowInsetsController.BEHAVIOR_DEFAULT);
    }

    public static void applyPageMode(int tabIndex, WebView view, String url)
    {
        // Page mode 1 lets the page text be resized to fit the screen; other modes lay it out
        // normally. The page is reloaded when the layout changes.
        if (view == null)
        {
            return;
        }
        WebSettings settings = view.getSettings();
        WebSettings.LayoutAlgorithm algorithm = PrefWeb.pageMode == 1 ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                : WebSettings.LayoutAlgorithm.NORMAL;
        if (settings.getLayoutAlgorithm() != algorithm)
        {
            settings.setLayoutAlgorithm(algorithm);
            if (URLUtil.isNetworkUrl(url))
            {
                view.reload();
            }
        }
    }

    public static void applySiteScript(WebView view, String host, String domain, boolean enable)
    {
        // Lets a page of the given site keep playing while hidden (background play): the page is
        // told it stays visible while enable is on.
        if (view == null)
        {
            return;
        }
        String pageHost = getHost(view.getUrl(), true);
        if (TextUtils.isEmpty(pageHost) || !(pageHost.endsWith(host) || pageHost.endsWith(domain)))
        {
            return;
        }
        String script = "window.soulBackPlay=" + enable + ";if(!window.soulBackHook){window.soulBackHook=true;"
                + "Object.defineProperty(document,'hidden',{get:function(){return window.soulBackPlay?false:document.webkitHidden===true;}});"
                + "Object.defineProperty(document,'visibilityState',{get:function(){return window.soulBackPlay?'visible':(document.webkitHidden?'hidden':'visible');}});"
                + "document.addEventListener('visibilitychange',function(e){if(window.soulBackPlay){e.stopImmediatePropagation();}},true);}";
        evaluateScript(view, script, true);
    }

    public static void applySystemBars(Context context, Window window)
    {
        setAppContext(context);
        setWindowFlags(window, PrefMain.statusMode == 0 && PrefWeb.hideStatus, PrefMain.naviMode == 0 && PrefWeb.hideNavi,
                false, true);
    }

    public static void applyWebPadding(Context context, WebView view, String url)
    {
        // With the bars laid over the page, the page body is padded by their heights so nothing
        // stays hidden under them.
        setAppContext(context);
        if (context == null || view == null || TextUtils.isEmpty(url) || url.startsWith("about:"))
        {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int top = PrefWeb.barOverlay ? Math.round(getTopBarHeight() / density) : 0;
        int bottom = PrefWeb.barOverlay ? Math.round(getBotBarHeight() / density) : 0;
        evaluateScript(view, "(function(){var b=document.body;if(b){b.style.paddingTop='" + top + "px';b.style.paddingBottom='"
                + bottom + "px';}})();", true);
    }

    public static void applyWebState(int tabIndex, WebView view, String url, String host, boolean reload)
    {
        // Brings a shown page up to date with the settings that can change while it is open.
        if (view == null)
        {
            return;
        }
        WebSettings settings = view.getSettings();
        int zoom = PrefZone.textZoom < 50 || PrefZone.textZoom > 500 ? 100 : PrefZone.textZoom;
        if (settings.getTextZoom() != zoom)
        {
            settings.setTextZoom(zoom);
        }
        if (settings.getLoadsImagesAutomatically() != PrefZone.mShowImage)
        {
            settings.setLoadsImagesAutomatically(PrefZone.mShowImage);
        }
        applyPageMode(tabIndex, view, null);
        applyWebPadding(view.getContext(), view, url);
        if (reload && URLUtil.isNetworkUrl(url))
        {
            view.reload();
        }
    }

    public static void applyWindowPrefs(Window window, int flag, int level)
    {
        // flag bit 1 blocks screenshots, bit 2 keeps the screen on; level is the screen brightness
        // in percent, below 0 for the system brightness.
        if (window == null)
        {
            return;
        }
        if ((flag & 1) == 1)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if ((flag & 2) == 2)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        float brightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(level, 100) / 100f;
        if (params.screenBrightness != brightness)
        {
            params.screenBrightness = brightness;
            window.setAttributes(params);
        }
    }

    public static int blendColor(int color, int overlay)
    {
        // Lays the translucent overlay colour over color, as drawing one over the other would.
        float alpha = Color.alpha(overlay) / 255f;
        if (alpha <= 0f)
        {
            return color;
        }
        int red = Math.round(Color.red(overlay) * alpha + Color.red(color) * (1f - alpha));
        int green = Math.round(Color.green(overlay) * alpha + Color.green(color) * (1f - alpha));
        int blue = Math.round(Color.blue(overlay) * alpha + Color.blue(color) * (1f - alpha));
        int outAlpha = Math.max(Color.alpha(color), Color.alpha(overlay));
        return Color.argb(outAlpha, red, green, blue);
    }

    public static void cancelToast()
    {
        Toast toast = sToast;
        sToast = null;
        if (toast != null)
        {
            toast.cancel();
        }
    }

    public static String checkImageUrl(String url)
    {
        // Returns url when it points at an image, else null.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        if (url.startsWith("data:image/"))
        {
            return url;
        }
        if (!URLUtil.isNetworkUrl(url) && !url.startsWith("file://") && !url.startsWith("content://"))
        {
            return null;
        }
        String mime = getMimeType(getExtension(url, false));
        if (mime != null && mime.startsWith("image/"))
        {
            return url;
        }
        return null;
    }

    public static void checkVideo(WebView view)
    {
        // Tags each video of the page, follows its play and pause, and reports the current one.
        String script = "(function(){var vs=document.getElementsByTagName('video');var i;for(i=0;i<vs.length;i++){var v=vs[i];"
                + "if(!v.dataset.soulVid){v.dataset.soulVid='v'+Date.now()+'_'+i;(function(e){var id=e.dataset.soulVid;"
                + "e.addEventListener('play',function(){android.onVideoPaused(id,false);});"
                + "e.addEventListener('pause',function(){android.onVideoPaused(id,true);});})(v);}}"
                + "var cur=null;for(i=0;i<vs.length;i++){if(!vs[i].paused){cur=vs[i];break;}}if(!cur&&vs.length>0){cur=vs[0];}"
                + "if(cur){android.onVideoAddListener(cur.dataset.soulVid,cur.paused,true);}"
                + "else{android.onVideoAddListener('undefined',true,false);}})();";
        evaluateScript(view, script, true);
    }

    public static String cleanFileName(String name)
    {
        // Makes a title usable as a file name: no path or reserved characters, no line breaks.
        if (TextUtils.isEmpty(name))
        {
            return null;
        }
        String result = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").replaceAll("\\s+", " ").trim();
        while (result.startsWith("."))
        {
            result = result.substring(1).trim();
        }
        return result.isEmpty() ? null : result;
    }

    public static String cleanText(String text)
    {
        // Drops control characters (line breaks and tabs stay) and zero-width characters, then
        // trims. Empty results come back as null.
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '\n' || ch == '\t')
            {
                builder.append(ch);
            }
            else if (ch == '\r' || Character.isISOControl(ch) || ch == '\u200B' || ch == '\uFEFF')
            {
                continue;
            }
            else
            {
                builder.append(ch);
            }
        }
        String result = builder.toString().trim();
        return result.isEmpty() ? null : result;
    }

    public static String cleanUrl(String url)
    {
        // Tidies a URL taken from page source: quotes, escaped slashes and HTML entities go.
        if (url == null)
        {
            return null;
        }
        String result = url.trim();
        while (result.length() > 1 && (result.charAt(0) == '"' || result.charAt(0) == '\''))
        {
            result = result.substring(1).trim();
        }
        while (result.length() > 1 && (result.endsWith("\"") || result.endsWith("'")))
        {
            result = result.substring(0, result.length() - 1).trim();
        }
        result = result.replace("\\/", "/").replace("\\u0026", "&").replace("&amp;", "&").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">");
        if (result.startsWith("//"))
        {
            result = "https:" + result;
        }
        return result;
    }

    public static void clearCacheDir(Context context)
    {
        if (context == null)
        {
            return;
        }
        setAppContext(context);
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
        cachedData = null;
    }

    public static void clearCookie(Context context)
    {
        setAppContext(context);
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }

    public static void clearSecretData(Context context)
    {
        // A secret session leaves nothing behind: storage, saved logins and form data go too.
        if (context == null)
        {
            return;
        }
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearHttpAuthUsernamePassword();
        database.clearFormData();
        clearWebData(context);
    }

    public static void clearSiteData(Context context)
    {
        setAppContext(context);
        WebStorage.getInstance().deleteAllData();
        clearGeolocation();
        clearCookie(context);
    }

    public static void clearSnackbar()
    {
        MySnackbar snackbar = sSnackbar;
        sSnackbar = null;
        if (snackbar != null)
        {
            snackbar.dismiss();
        }
    }

    // The WebView's stored location grants; a host without a WebView provider stores none.
    private static void clearGeolocation()
    {
        try
        {
            GeolocationPermissions.getInstance().clearAll();
        }
        catch (UnsupportedOperationException e)
        {
            // Nothing to clear.
        }
    }

    public static void clearWebData(Context context)
    {
        if (context == null)
        {
            return;
        }
        clearCookie(context);
        clearGeolocation();
        clearCacheDir(context);
    }

    public static int compareDomain(String url1, String url2)
    {
        // 0 when both have the same domain (each may be a URL or a host).
        String domain1 = getDomain(url1, true);
        String domain2 = getDomain(url2, true);
        if (domain1 == null)
        {
            return domain2 == null ? 0 : -1;
        }
        if (domain2 == null)
        {
            return 1;
        }
        return domain1.compareToIgnoreCase(domain2);
    }

    public static int compareText(String text1, String text2, boolean caseSensitive)
    {
        // Natural order: runs of digits compare by value, so "clip 2" sorts before "clip 10".
        if (text1 == null)
        {
            return text2 == null ? 0 : -1;
        }
        if (text2 == null)
        {
            return 1;
        }
        String a = caseSensitive ? text1 : text1.toLowerCase(Locale.ROOT);
        String b = caseSensitive ? text2 : text2.toLowerCase(Locale.ROOT);
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length())
        {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb))
            {
                int startA = i;
                int startB = j;
                while (i < a.length() && Character.isDigit(a.charAt(i)))
                {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j)))
                {
                    j++;
                }
                String numA = a.substring(startA, i).replaceFirst("^0+(?=.)", "");
                String numB = b.substring(startB, j).replaceFirst("^0+(?=.)", "");
                if (numA.length() != numB.length())
                {
                    return numA.length() - numB.length();
                }
                int result = numA.compareTo(numB);
                if (result != 0)
                {
                    return result;
                }
            }
            else
            {
                if (ca != cb)
                {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }

    public static void copyText(Context context, String label, String text)
    {
        if (context == null)
        {
            return;
        }
        setAppContext(context);
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null)
        {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
        // From Android 13 the system confirms the copy itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !TextUtils.isEmpty(label))
        {
            cancelToast();
            sToast = Toast.makeText(context, label, Toast.LENGTH_SHORT);
            sToast.show();
        }
    }

    public static float dpToPx(Context context, float dp)
    {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static boolean equalsString(String text1, String text2)
    {
        return TextUtils.equals(text1, text2);
    }

    public static void evaluateScript(WebView view, String script, boolean post)
    {
        // Runs script in the page. WebView calls must come from its own thread, so calls from
        // other threads (and all calls when post is set) go through the view's queue.
        if (view == null || TextUtils.isEmpty(script))
        {
            return;
        }
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    view.evaluateJavascript(script, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        if (post || Looper.myLooper() != Looper.getMainLooper())
        {
            view.post(task);
        }
        else
        {
            task.run();
        }
    }

    public static int getAddrBgColor(int colorMode, int addrColor)
    {
        // Field colour of the address bar for colour mode 0 (light), 1 (dark) or 2 (coloured bar).
        if (colorMode == 1)
        {
            return 0xFF303030;
        }
        if (colorMode == 2)
        {
            return 0x33FFFFFF;
        }
        return addrColor != 0 ? addrColor : 0xFFF2F2F2;
    }

    public static int getAddrHeight(int width, int height)
    {
        // A sized address view (width set) fits inside the top bar; otherwise it takes the given
        // height, or the bar height when none is given.
        int barSize = getTopBarSize();
        if (height <= 0)
        {
            return barSize;
        }
        return width > 0 ? Math.min(height, barSize) : height;
    }

    public static int getAddrMode(int mode)
    {
        // A set of address-bar actions (1 paste, 2 prefix, 4 barcode, 8 voice); a stored value out
        // of range falls back to 0.
        return mode < 0 || mode > 15 ? 0 : mode;
    }

    public static int getAddrWidth(boolean isShortcut, int width)
    {
        // 0 leaves the width to the layout. A given width keeps room for the icons beside the
        // address: one on the shortcut page, two elsewhere.
        if (width <= 0)
        {
            return 0;
        }
        return Math.max(0, width - (isShortcut ? 1 : 2) * MainApp.iconSize);
    }

    public static String getAppPath(Context context, String name)
    {
        // Folder of the app's own files with the given name, created when missing.
        if (context == null)
        {
            return null;
        }
        setAppContext(context);
        File base = context.getExternalFilesDir(null);
        if (base == null)
        {
            base = context.getFilesDir();
        }
        File dir = TextUtils.isEmpty(name) ? base : new File(base, name);
        if (!dir.exists() && !dir.mkdirs())
        {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static String getAutoText(String url, boolean stripWww)
    {
        // The address as the suggestion list shows it: no scheme, no trailing slash.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String text = url.trim();
        int index = text.indexOf("://");
        if (index > 0 && index < 10)
        {
            text = text.substring(index + 3);
        }
        if (stripWww && text.startsWith("www."))
        {
            text = text.substring(4);
        }
        while (text.endsWith("/"))
        {
            text = text.substring(0, text.length() - 1);
        }
        return text.isEmpty() ? null : text;
    }

    public static int getBarColorType(boolean isShortcut, int color)
    {
        // 0 light bar, 1 dark bar, 2 translucent bar on the shortcut page; any other value is the
        // page colour the bar takes.
        if (MainApp.darkMode)
        {
            return 1;
        }
        if (isShortcut && PrefWeb.transBar)
        {
            return 2;
        }
        // A light page colour keeps the light bar, so its dark icons stay readable.
        return color != 0 && isDarkColor(color) ? color : 0;
    }

    public static String getBaseUrl(String url, boolean directory)
    {
        // "scheme://host", or with directory the address up to the last slash of its path, the
        // base that relative links of the page resolve against.
        if (!URLUtil.isNetworkUrl(url))
        {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost()))
        {
            return null;
        }
        String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
        if (!directory)
        {
            return origin;
        }
        String path = uri.getEncodedPath();
        if (TextUtils.isEmpty(path))
        {
            return origin + "/";
        }
        return origin + path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static String getBgImagePath(Context context)
    {
        String dir = getAppPath(context, ".image");
        return dir == null ? null : dir + "/background";
    }

    public static int getBotBarHeight()
    {
        // Bottom bar plus the tab bar when that sits at the bottom (tab bar places 3 and 4).
        int height = getBotBarSize();
        if (!PrefWeb.tabBarHidden && (PrefWeb.tabBarPos == 3 || PrefWeb.tabBarPos == 4))
        {
            height += PrefPdf.tabBarHeight;
        }
        return height;
    }

    public static int getBotBarSize()
    {
        return Math.max(PrefPdf.bottomBarHeight, MainApp.minBarHeight);
    }

    public static int getBotIconSize()
    {
        return Math.min(MainApp.iconSize, getBotBarSize());
    }

    public static String getClipText(Context context)
    {
        if (context == null)
        {
            return null;
        }
        setAppContext(context);
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip())
        {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0)
        {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        if (text == null)
        {
            return null;
        }
        String result = text.toString().trim();
        return result.isEmpty() ? null : result;
    }

    public static int getColorMode(boolean isSecret, int barColor)
    {
        // Address bar colour mode: 1 dark (dark theme or secret mode), 2 over a coloured bar,
        // else 0.
        if (MainApp.darkMode || isSecret)
        {
            return 1;
        }
        return barColor != 0 ? 2 : 0;
    }

    public static int getCount(int[] items)
    {
        return items == null ? 0 : items.length;
    }

    public static String getDesktopAgent(Context context)
    {
        // The agent chosen in the agent list: a built-in one, or one the user added (100 + its
        // id); else the device's own user agent as a desktop Linux browser sends it.
        int agent = PrefZtwo.sDeskAgent;
        if (agent >= 0 && agent < MainConst.DESK_AGENTS.length)
        {
            return MainConst.DESK_AGENTS[agent];
        }
        try (Cursor cursor = DbUtil.queryById(DbBookAgent.getInstance(context).getWritableDatabase(),
                "DbBookAgent_table", new String[]{"_agent"}, agent - 100))
        {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0)))
            {
                return cursor.getString(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return toDesktopAgent(getFixedUserAgent(context));
    }

    public static String getDisplayName(String path, boolean withExt)
    {
        // File name for a path, file URL, web address or content Uri; the extension is kept only
        // with withExt.
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        String name = null;
        if (path.startsWith("content://"))
        {
            Context context = sAppContext;
            if (context != null)
            {
                try (Cursor cursor = context.getContentResolver().query(Uri.parse(path),
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null))
                {
                    if (cursor != null && cursor.moveToFirst())
                    {
                        name = cursor.getString(0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(name))
            {
                name = Uri.parse(path).getLastPathSegment();
                if (name != null)
                {
                    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
                }
            }
        }
        else if (path.contains("://"))
        {
            name = Uri.parse(path).getLastPathSegment();
        }
        else
        {
            name = new File(path).getName();
        }
        if (TextUtils.isEmpty(name))
        {
            return null;
        }
        if (!withExt)
        {
            int dot = name.lastIndexOf('.');
            if (dot > 0)
            {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public static String getDisplayUrl(String url, boolean decode)
    {
        // The address as shown to the user, with percent escapes decoded when asked.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        if (!decode)
        {
            return url;
        }
        try
        {
            return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
        }
        catch (Exception e)
        {
            return url;
        }
    }

    public static String getDomain(String url)
    {
        return getDomain(url, false);
    }

    public static String getDomain(String url, boolean keepHost)
    {
        // Registrable domain: "news.example.co.uk" gives "example.co.uk". A host with no such
        // part (an IP address, "localhost") is returned as it is with keepHost, else null.
        String host = getHost(url, true);
        if (TextUtils.isEmpty(host))
        {
            return null;
        }
        String[] parts = host.split("\\.");
        if (parts.length < 2 || host.matches("[0-9.]+") || host.contains(":"))
        {
            return keepHost ? host : null;
        }
        int count = 2;
        String second = parts[parts.length - 2];
        if (parts.length >= 3 && parts[parts.length - 1].length() == 2
                && (second.length() <= 2 || "com".equals(second) || "net".equals(second) || "org".equals(second)
                || "gov".equals(second) || "edu".equals(second)))
        {
            count = 3;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = parts.length - count; i < parts.length; i++)
        {
            if (builder.length() > 0)
            {
                builder.append('.');
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    public static String getDomainTitle(String domain)
    {
        // "example.com" gives "Example".
        if (TextUtils.isEmpty(domain))
        {
            return null;
        }
        String name = domain;
        int dot = name.indexOf('.');
        if (dot > 0)
        {
            name = name.substring(0, dot);
        }
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }

    public static String getDownloadBase()
    {
        // Root address of the site on which video detection runs; file names reported by its
        // script are relative to it.
        if (TextUtils.isEmpty(detectHost))
        {
            return "";
        }
        String host = getHost(detectHost, false);
        return "https://" + (TextUtils.isEmpty(host) ? detectHost : host) + "/";
    }

    public static Drawable getDrawable(Context context, int resId)
    {
        if (context == null || resId == 0)
        {
            return null;
        }
        return context.getDrawable(resId);
    }

    public static boolean getEditMode()
    {
        // Typed text is kept from the keyboard's learning while browsing in secret mode.
        return PrefSync.secretMode;
    }

    public static String getEditText(TextView view, boolean keepSpace)
    {
        if (view == null || view.getText() == null)
        {
            return null;
        }
        String text = view.getText().toString();
        if (!keepSpace)
        {
            text = text.trim();
        }
        return text.isEmpty() ? null : text;
    }

    public static String getEmgUrl(String url)
    {
        // The gallery loader works on the page address without its fragment.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String result = url.trim();
        int hash = result.indexOf('#');
        if (hash >= 0)
        {
            result = result.substring(0, hash);
        }
        return result;
    }

    public static String getEvalScript()
    {
        // Starts the page translator on the shown page, translating it once ready; evaluates to "1".
        return "window.soulTransTarget='" + getTransTarget() + "';window.soulTransAuto=true;" + TRANS_HEADER + TRANS_BODY + "'1';";
    }

    public static String getExtension(String url, boolean upperCase)
    {
        // Extension of the file a URL, path or name points at, without query or fragment; null
        // when there is none.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0)
        {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0)
        {
            path = path.substring(0, cut);
        }
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1)
        {
            return null;
        }
        String ext = path.substring(dot + 1);
        if (ext.length() > 10 || !ext.matches("[A-Za-z0-9]+"))
        {
            return null;
        }
        return upperCase ? ext.toUpperCase(Locale.ROOT) : ext.toLowerCase(Locale.ROOT);
    }

    public static String getFacebookScript(Context context)
    {
        return buildSnsScript("var s=v.currentSrc||v.src;android.onSnsDet(s&&s.indexOf('http')==0?s:location.href,1);");
    }

    public static String getFallbackUrl(String url, boolean webLink)
    {
        // Web address an intent:// link names for browsers. With webLink, an intent that opens
        // an http(s) page gives that page when no fallback is named.
        if (TextUtils.isEmpty(url) || !url.startsWith("intent:"))
        {
            return null;
        }
        try
        {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (URLUtil.isNetworkUrl(fallback))
            {
                return fallback;
            }
            if (webLink)
            {
                String data = intent.getDataString();
                if (URLUtil.isNetworkUrl(data))
                {
                    return data;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileName(String disposition)
    {
        // File name from a Content-Disposition header: filename*=UTF-8''name or filename="name".
        if (TextUtils.isEmpty(disposition))
        {
            return null;
        }
        Matcher matcher = Pattern.compile("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
        String name = null;
        if (matcher.find())
        {
            try
            {
                name = URLDecoder.decode(matcher.group(1).trim(), "UTF-8");
            }
            catch (Exception e)
            {
                name = matcher.group(1).trim();
            }
        }
        else
        {
            matcher = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
            if (matcher.find())
            {
                name = matcher.group(2) != null ? matcher.group(2) : matcher.group(1).trim();
            }
        }
        if (name != null)
        {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        }
        return TextUtils.isEmpty(name) ? null : name;
    }

    public static String getFileName(String url, boolean decode)
    {
        // Last part of the address path.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0)
        {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0)
        {
            path = path.substring(0, cut);
        }
        while (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.endsWith(":"))
        {
            return null;
        }
        if (decode)
        {
            name = Uri.decode(name);
        }
        return name;
    }

    public static String getFileName(String url, String disposition, String mime)
    {
        return URLUtil.guessFileName(url, disposition, mime);
    }

    public static StringBuilder getFillScript()
    {
        // Reports the login a form sends (user name, password) to android.onPassResult.
        return new StringBuilder("(function(){if(window.soulPassHook){return;}window.soulPassHook=true;"
                + "function grab(f){var p=f.querySelector('input[type=password]');if(!p||!p.value){return;}var u=null;"
                + "var ins=f.querySelectorAll('input');for(var i=0;i<ins.length;i++){if(ins[i]==p){break;}"
                + "var t=(ins[i].type||'text').toLowerCase();if((t=='text'||t=='email'||t=='tel')&&ins[i].value){u=ins[i];}}"
                + "android.onPassResult(u?u.value:'',p.value);}"
                + "document.addEventListener('submit',function(e){if(e.target&&e.target.querySelector){grab(e.target);}},true);"
                + "document.addEventListener('click',function(e){var b=e.target&&e.target.closest?e.target.closest('button,input[type=submit]'):null;"
                + "if(b&&b.form){grab(b.form);}},true);})();");
    }

    public static int getFindColor(boolean isNight, int color)
    {
        // 0 default bar, 1 dark bar, any other value the page colour.
        if (isNight)
        {
            return 1;
        }
        return color != 0 && isDarkColor(color) ? color : 0;
    }

    public static int getFixedColor()
    {
        int color = PrefWeb.themeColor;
        return color == 0 ? 0 : color | 0xFF000000;
    }

    public static String getFixedUserAgent(Context context)
    {
        // The device's default mobile agent, as last stored, else as the WebView gives it.
        if (!TextUtils.isEmpty(PrefZtwo.defaultAgent))
        {
            return PrefZtwo.defaultAgent;
        }
        if (context == null)
        {
            return null;
        }
        setAppContext(context);
        try
        {
            return WebSettings.getDefaultUserAgent(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFontPath(Context context)
    {
        // The reader font as a file: a content Uri is copied into the app's files first.
        String path = PrefRead.sFontPath;
        if (TextUtils.isEmpty(path) || context == null)
        {
            return path;
        }
        setAppContext(context);
        if (!path.startsWith("content://"))
        {
            return path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        }
        File file = new File(context.getFilesDir(), "reader_font");
        File stamp = new File(context.getFilesDir(), "reader_font.src");
        try
        {
            if (file.exists() && path.equals(readText(stamp)))
            {
                return file.getAbsolutePath();
            }
            try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(path));
                 OutputStream output = new FileOutputStream(file))
            {
                if (input == null)
                {
                    return null;
                }
                copyStream(input, output);
            }
            try (OutputStream output = new FileOutputStream(stamp))
            {
                output.write(path.getBytes(StandardCharsets.UTF_8));
            }
            return file.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFragment(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        int hash = url.indexOf('#');
        if (hash < 0 || hash == url.length() - 1)
        {
            return null;
        }
        return url.substring(hash + 1);
    }

    public static String getFullUrl(String src, String base)
    {
        // Resolves a link from page source against the page base.
        if (TextUtils.isEmpty(src))
        {
            return null;
        }
        if (URLUtil.isNetworkUrl(src) || src.startsWith("data:") || src.startsWith("blob:"))
        {
            return src;
        }
        if (TextUtils.isEmpty(base))
        {
            return null;
        }
        try
        {
            return new URL(new URL(base), src).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getHomeUrl(String home)
    {
        // The address a stored home page opens: an empty one is the shortcut page, a bare host
        // gets a scheme.
        if (TextUtils.isEmpty(home) || TextUtils.isEmpty(home.trim()))
        {
            return SHORTCUT_URL;
        }
        String url = home.trim();
        if (url.contains("://") || url.startsWith("about:") || url.startsWith("data:") || url.startsWith("javascript:"))
        {
            return url;
        }
        return "http://" + url;
    }

    public static String getHost(String url)
    {
        // The host of url, or url itself when no host can be read from it.
        String host = getHost(url, false);
        return TextUtils.isEmpty(host) ? url : host;
    }

    public static String getHost(String url, boolean stripWww)
    {
        // Lower-case host of a URL or of a bare "host/path"; stripWww drops a leading "www.".
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String text = url.trim();
        String host;
        int scheme = text.indexOf("://");
        if (scheme > 0)
        {
            host = Uri.parse(text).getHost();
        }
        else if (text.contains(":") && !text.matches("^[^/]+:\\d+(/.*)?$"))
        {
            // about:, data:, javascript: and the like have no host.
            return null;
        }
        else
        {
            host = text;
            int end = host.length();
            for (char ch : new char[]{'/', '?', '#'})
            {
                int index = host.indexOf(ch);
                if (index >= 0 && index < end)
                {
                    end = index;
                }
            }
            host = host.substring(0, end);
            int port = host.indexOf(':');
            if (port >= 0)
            {
                host = host.substring(0, port);
            }
        }
        if (TextUtils.isEmpty(host))
        {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (stripWww && host.startsWith("www."))
        {
            host = host.substring(4);
        }
        return host;
    }

    public static int getIconColor(int color)
    {
        // Icon colour readable on a bar of the given colour.
        return isDarkColor(color) ? 0xFFFFFFFF : 0xFF000000;
    }

    public static String getIconKey(String url)
    {
        return getIconKey(url, false);
    }

    public static String getIconKey(String url, boolean fullUrl)
    {
        // Icon cache key: the site host, or with fullUrl the whole address without scheme, so an
        // icon set for one item stays with that item.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        if (fullUrl)
        {
            return getAutoText(url, true);
        }
        String host = getHost(url, true);
        return TextUtils.isEmpty(host) ? url : host;
    }

    public static String getInstagramScript(Context context)
    {
        return buildSnsScript("var s=v.currentSrc||v.src;android.onSnsDet(s&&s.indexOf('http')==0?s:location.href,1);");
    }

    public static String getLangListScript()
    {
        // Evaluates to the translator's language names as <span class="text"> items.
        return "(function(){var c=document.querySelector('select.goog-te-combo');if(!c){return null;}var h='';"
                + "for(var i=0;i<c.options.length;i++){var o=c.options[i];if(o.value){var d=document.createElement('span');"
                + "d.textContent=o.text;h+='<span class=\"text\">'+d.innerHTML+'</span>';}}return h;})();";
    }

    public static String getLanguageModel(int mode)
    {
        return mode == 1 ? RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH : RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
    }

    public static int getLeftInset(View view)
    {
        // Left system inset (navigation bar or cutout in landscape) of the window holding view.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return 0;
        }
        WindowInsets insets = view.getRootWindowInsets();
        if (insets == null)
        {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            return insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()).left;
        }
        return insets.getSystemWindowInsetLeft();
    }

    public static String getListScript()
    {
        // Evaluates to a JSON array (as a string) of the translator's language names.
        return "(function(){var c=document.querySelector('select.goog-te-combo');var a=[];if(c){for(var i=0;i<c.options.length;i++){"
                + "if(c.options[i].value){a.push(c.options[i].text);}}}return JSON.stringify(a);})();";
    }

    public static WebResourceResponse getLocalResponse(Context context, String url)
    {
        // Serves a resource from the local copy kept under the app's ".local" folder (by host and
        // path), when there is one.
        if (context == null || !URLUtil.isNetworkUrl(url))
        {
            return null;
        }
        setAppContext(context);
        Map<String, byte[]> cache = cachedData;
        byte[] data = cache != null ? cache.get(url) : null;
        if (data == null)
        {
            String base = getAppPath(context, ".local");
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            if (base == null || TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || path.contains(".."))
            {
                return null;
            }
            File file = new File(base, host.toLowerCase(Locale.ROOT) + path);
            if (!file.isFile())
            {
                return null;
            }
            try (InputStream input = new FileInputStream(file))
            {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                copyStream(input, output);
                data = output.toByteArray();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            if (cache == null)
            {
                cache = new ConcurrentHashMap<>();
                cachedData = cache;
            }
            cache.put(url, data);
        }
        String mime = getMimeTypeByUrl(url);
        return new WebResourceResponse(TextUtils.isEmpty(mime) ? "application/octet-stream" : mime, "UTF-8",
                new ByteArrayInputStream(data));
    }

    public static Intent getMainIntent(Context context)
    {
        setAppContext(context);
        return new Intent(context, WebViewActivity.class);
    }

    public static long getMaxMemory(Context context)
    {
        // Bytes the app can still take from its heap.
        setAppContext(context);
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return Math.max(0L, runtime.maxMemory() - used);
    }

    public static String getMetaScript()
    {
        // Evaluates to 1 when the page asks not to be translated, 2 when the translator already
        // runs on it, else 0.
        return "(function(){var h=document.documentElement;if((h&&h.getAttribute('translate')=='no')"
                + "||document.querySelector('meta[name=google][content=notranslate]')){return 1;}"
                + "if(window.soulTrans&&window.soulTrans.timer){return 2;}return 0;})();";
    }

    public static String getMimeType(String value)
    {
        // MIME type for an extension ("mp4", ".mp4") or for the extension of a name or URL.
        if (TextUtils.isEmpty(value))
        {
            return null;
        }
        String ext = value.trim();
        if (ext.contains("/") || ext.lastIndexOf('.') > 0)
        {
            ext = getExtension(ext, false);
        }
        else if (ext.startsWith("."))
        {
            ext = ext.substring(1);
        }
        if (TextUtils.isEmpty(ext))
        {
            return null;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        String mime = MIME_TYPES.get(ext);
        if (mime != null)
        {
            return mime;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static String getMimeTypeByName(String name)
    {
        return getMimeType(getExtension(name, false));
    }

    public static String getMimeTypeByUrl(String url)
    {
        String mime = getMimeType(getExtension(url, false));
        if (mime == null && !TextUtils.isEmpty(url) && url.startsWith("data:"))
        {
            int end = url.indexOf(';');
            if (end < 0)
            {
                end = url.indexOf(',');
            }
            if (end > 5)
            {
                mime = url.substring(5, end);
            }
        }
        return mime;
    }

    public static int getNavBarHeight()
    {
        return getSystemDimen("navigation_bar_height");
    }

    public static StringBuilder getPassScript()
    {
        // Fills empty password fields, and the user field before each, from the user_data and
        // pass_data arrays set ahead of it.
        return new StringBuilder("(function(){if(!user_data||!pass_data||pass_data.length==0){return;}"
                + "function put(e,v){e.value=v;e.dispatchEvent(new Event('input',{bubbles:true}));e.dispatchEvent(new Event('change',{bubbles:true}));}"
                + "var ps=document.querySelectorAll('input[type=password]');for(var i=0;i<ps.length;i++){var p=ps[i];if(p.value){continue;}"
                + "put(p,pass_data[0]);var ins=(p.form||document).querySelectorAll('input');var u=null;"
                + "for(var j=0;j<ins.length;j++){if(ins[j]==p){break;}var t=(ins[j].type||'text').toLowerCase();"
                + "if(t=='text'||t=='email'||t=='tel'){u=ins[j];}}if(u&&!u.value){put(u,user_data[0]);}}})();");
    }

    public static String getPathName(Uri uri, String url)
    {
        // Path of uri, or of url when uri is null.
        Uri target = uri;
        if (target == null)
        {
            if (TextUtils.isEmpty(url))
            {
                return null;
            }
            target = Uri.parse(url);
        }
        return target.getPath();
    }

    public static int getPendingFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static int getPreColor(int barType, int bgColor)
    {
        // Pressed-state colour for icons: dark on a light bar, light on a dark or coloured one.
        boolean dark = barType != 0 || (bgColor != 0 && isDarkColor(bgColor));
        return dark ? 0x40FFFFFF : 0x1F000000;
    }

    public static String getRealUrl(String url)
    {
        // The page behind a translation proxy or a redirect link; null when url is not one.
        if (!URLUtil.isNetworkUrl(url))
        {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host))
        {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (host.endsWith(".translate.goog"))
        {
            // "www-example-com.translate.goog": "-" stands for ".", "--" for "-".
            String sub = host.substring(0, host.length() - ".translate.goog".length());
            String realHost = sub.replace("--", "\u0000").replace('-', '.').replace('\u0000', '-');
            Uri.Builder builder = uri.buildUpon().scheme("https").encodedAuthority(realHost).clearQuery();
            for (String name : uri.getQueryParameterNames())
            {
                if (!name.startsWith("_x_tr_"))
                {
                    for (String value : uri.getQueryParameters(name))
                    {
                        builder.appendQueryParameter(name, value);
                    }
                }
            }
            return builder.build().toString();
        }
        if (host.startsWith("translate.google.") || host.startsWith("www.google.") || host.startsWith("google."))
        {
            for (String name : new String[]{"u", "q", "url"})
            {
                String value = uri.getQueryParameter(name);
                if (URLUtil.isNetworkUrl(value))
                {
                    return value;
                }
            }
        }
        return null;
    }

    public static String getRedditScript()
    {
        // Reports the player source, whose <source> tags carry the HLS or DASH address.
        return buildSnsScript("android.onSnsDet(v.outerHTML,3);");
    }

    public static StringBuilder getScriptBuilder()
    {
        // The translator's control part, translating once ready; getScriptHeader loads the widget it drives.
        return new StringBuilder("window.soulTransTarget='" + getTransTarget() + "';window.soulTransAuto=true;").append(TRANS_BODY);
    }

    public static String getScriptHeader()
    {
        return TRANS_HEADER;
    }

    public static String getSearchUrl(String query)
    {
        return getSearchUrl(query, PrefWeb.searchEngine);
    }

    public static String getSearchUrl(String query, int engine)
    {
        // The typed text itself when it is a web address (https when it names no scheme), else the
        // search address of the given engine: 1 YouTube, otherwise Google.
        String text = query == null ? "" : query.trim();
        if (URLUtil.isNetworkUrl(text))
        {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches())
        {
            return "https://" + text;
        }
        String encoded;
        try
        {
            encoded = URLEncoder.encode(text, "UTF-8");
        }
        catch (Exception e)
        {
            encoded = Uri.encode(text);
        }
        if (engine == 1)
        {
            return "https://www.youtube.com/results?search_query=" + encoded;
        }
        return "https://www.google.com/search?q=" + encoded;
    }

    public static String getShortName(String name)
    {
        // A file name without its extension, cut to 40 characters.
        if (TextUtils.isEmpty(name))
        {
            return null;
        }
        String result = name;
        int dot = result.lastIndexOf('.');
        if (dot > 0 && result.length() - dot <= 6)
        {
            result = result.substring(0, dot);
        }
        result = result.trim();
        if (result.length() > 40)
        {
            result = result.substring(0, 40).trim();
        }
        return result.isEmpty() ? null : result;
    }

    public static int getStatusBarHeight()
    {
        return getSystemDimen("status_bar_height");
    }

    public static int getStatusBarHeight(Context context, Window window)
    {
        // Status bar height from the window insets once the window is laid out, else the
        // system's size for it.
        setAppContext(context);
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    return insets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
                }
                return insets.getStableInsetTop();
            }
        }
        return getStatusBarHeight();
    }

    public static int getSystemTheme()
    {
        // Theme type when the theme follows the system: 1 dark, 0 light.
        return MainApp.darkMode ? 1 : 0;
    }

    public static int getTabGroup()
    {
        // Theme type of the home page bar colour (getTabScroll): 1 on a dark colour, else 0.
        int color = getTabScroll();
        return color != 0 && isDarkColor(color) ? 1 : 0;
    }

    public static int getTabScroll()
    {
        // Bar colour of the home page: the tab colour while tab colours are on.
        if (!PrefWeb.useTabColor || PrefEditor.tabColor == 0)
        {
            return 0;
        }
        return PrefEditor.tabColor | 0xFF000000;
    }

    public static int getTextColor(boolean isShortcut, int color)
    {
        // Tab text colour on the bar: light on a dark theme, a translucent shortcut bar or a dark
        // page colour, else dark.
        if (MainApp.darkMode || (isShortcut && PrefWeb.transBar) || (color != 0 && isDarkColor(color)))
        {
            return 0xFFF2F2F2;
        }
        return 0xFF202020;
    }

    public static String getTiktokScript()
    {
        return buildSnsScript("var s=v.currentSrc||v.src;android.onSnsDet(s&&s.indexOf('http')==0?s:location.href,1);");
    }

    public static int getTopBarHeight()
    {
        // Top bar plus the tab bar when that sits at the top (tab bar places 1 and 2).
        int height = getTopBarSize();
        if (!PrefWeb.tabBarHidden && (PrefWeb.tabBarPos == 1 || PrefWeb.tabBarPos == 2))
        {
            height += PrefPdf.tabBarHeight;
        }
        return height;
    }

    public static int getTopBarSize()
    {
        return Math.max(PrefPdf.topBarHeight, MainApp.minBarHeight);
    }

    public static int getTopIconSize()
    {
        return Math.min(MainApp.iconSize, getTopBarSize());
    }

    public static int getFilterColor()
    {
        return PrefWeb.filterColor;
    }

    public static StringBuilder getTransScript()
    {
        return new StringBuilder(TRANS_BODY);
    }

    public static String getTransScriptPrefix()
    {
        // The target language (the device's), translation right away, and the widget loader.
        return "window.soulTransTarget='" + getTransTarget() + "';window.soulTransAuto=true;" + TRANS_HEADER;
    }

    public static String getTwitterScript(Context context)
    {
        return buildSnsScript("var s=v.currentSrc||v.src;android.onSnsDet(s&&s.indexOf('http')==0?s:location.href,1);");
    }

    public static String getUniqueName(String name, List<String> names)
    {
        // name, or "name (2)", "name (3)" … when names already holds it.
        if (name == null || names == null || !names.contains(name))
        {
            return name;
        }
        int number = 2;
        String result;
        do
        {
            result = name + " (" + number + ")";
            number++;
        }
        while (names.contains(result));
        return result;
    }

    public static String getUrlKey(String url)
    {
        // Compares pages by host and path only: no scheme, "www.", fragment or final slash.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String key = url.trim();
        int hash = key.indexOf('#');
        if (hash >= 0)
        {
            key = key.substring(0, hash);
        }
        key = getAutoText(key, true);
        return key == null ? null : key.toLowerCase(Locale.ROOT);
    }

    public static String getUrlTitle(String url, boolean hostOnly)
    {
        // A title for a page that has none: its host ("example.com"), or without hostOnly the
        // address without scheme. A file shows its name.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        if (url.startsWith("file://") || url.startsWith("content://"))
        {
            return getDisplayName(url, true);
        }
        if (!URLUtil.isNetworkUrl(url))
        {
            return url;
        }
        if (hostOnly)
        {
            return getHost(url, true);
        }
        return getDisplayUrl(getAutoText(url, true), true);
    }

    public static StringBuilder getVideoJs(String url)
    {
        // Script start that puts the video of url (or the playing one, or the first) in ele.
        return new StringBuilder(VIDEO_FIND_HEAD).append(escapeJs(url)).append(VIDEO_FIND_TAIL);
    }

    public static int getWindowHeight(Activity activity)
    {
        if (activity == null)
        {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        Window window = activity.getWindow();
        if (window != null)
        {
            int height = window.getDecorView().getHeight();
            if (height > 0)
            {
                return height;
            }
        }
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    //--------------------------------------------------------------------------------------------

    private static void setAppContext(Context context)
    {
        // Kept for the members that get no context, e.g. getDisplayName for content Uris.
        if (context != null && sAppContext == null)
        {
            sAppContext = context.getApplicationContext();
        }
    }

    private static String buildSnsScript(String report)
    {
        // Puts a download button over each video of the page (also those added later). report
        // runs on a tap with the video in v.
        return "(function(){if(window.soulSns){return;}window.soulSns=true;function add(v){if(v.dataset.soulSns){return;}"
                + "v.dataset.soulSns='1';var p=v.parentNode;if(!p){return;}if(getComputedStyle(p).position=='static'){p.style.position='relative';}"
                + "var b=document.createElement('div');b.textContent='\u2193';"
                + "b.style.cssText='position:absolute;top:8px;right:8px;z-index:2147483647;width:32px;height:32px;line-height:32px;"
                + "text-align:center;font-size:20px;color:#fff;background:rgba(0,0,0,0.6);border-radius:16px;';"
                + "b.addEventListener('click',function(e){e.preventDefault();e.stopPropagation();" + report + "},true);p.appendChild(b);}"
                + "function scan(){var vs=document.getElementsByTagName('video');for(var i=0;i<vs.length;i++){add(vs[i]);}}"
                + "scan();setInterval(scan,1500);})();";
    }

    private static void deleteChildren(File dir)
    {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                deleteChildren(file);
            }
            if (!file.delete())
            {
                file.deleteOnExit();
            }
        }
    }

    private static String escapeJs(String text)
    {
        // Text for a single-quoted JavaScript string.
        if (text == null)
        {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '\\' || ch == '\'' || ch == '"')
            {
                builder.append('\\').append(ch);
            }
            else if (ch < 0x20 || ch == '<' || ch == '>' || ch == '\u2028' || ch == '\u2029')
            {
                builder.append(String.format(Locale.ROOT, "\\u%04x", (int) ch));
            }
            else
            {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    private static int getSystemDimen(String name)
    {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static String getTransTarget()
    {
        // The device language as the translator names it (zh-CN, zh-TW, id, he …).
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language))
        {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) ? "zh-TW" : "zh-CN";
        }
        if ("in".equals(language))
        {
            return "id";
        }
        if ("ji".equals(language))
        {
            return "yi";
        }
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    private static boolean isDarkColor(int color)
    {
        // Relative luminance below the middle grey: light text reads better on it.
        double lum = 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color);
        return lum < 140;
    }

    private static String readText(File file)
    {
        if (file == null || !file.isFile())
        {
            return null;
        }
        try (InputStream input = new FileInputStream(file))
        {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copyStream(input, output);
            return output.toString("UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // ---- start and settings ----

    /**
     * Start code 4: the screen is started again as a plain start with the same address, and
     * this copy closes.
     */
    public static void handleStart(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        Intent old = activity.getIntent();
        Intent intent = new Intent(activity, activity.getClass());
        if (old != null)
        {
            if (old.getData() != null)
            {
                intent.setData(old.getData());
            }
            String path = old.getStringExtra("EXTRA_PATH");
            if (!TextUtils.isEmpty(path))
            {
                intent.putExtra("EXTRA_PATH", path);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try
        {
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Reads every stored setting into the preference fields again, so a screen starts with what
     * the setting screens saved.
     */
    public static void initSetting(Context context)
    {
        if (context == null)
        {
            return;
        }
        PrefAlbum.load(context);
        PrefEditor.load(context);
        PrefFloat.load(context);
        PrefList.load(context);
        PrefMain.load(context);
        PrefPath.load(context);
        PrefPdf.load(context);
        PrefRead.load(context);
        PrefSecret.load(context);
        PrefSync.load(context);
        PrefTts.load(context);
        PrefWeb.load(context);
        PrefZone.load(context);
        PrefZtri.load(context);
        PrefZtwo.load(context);
    }

    /**
     * Builds the host tables the site checks use. Password autofill waits until this ran.
     */
    public static void initStatic()
    {
        buildHostTables();
        passwordReady = true;
    }

    private static synchronized void buildHostTables()
    {
        if (sExcludedHosts != null)
        {
            return;
        }
        sPortalHosts = toSet(PORTAL_HOSTS);
        sVideoHosts = toSet(VIDEO_HOSTS);
        sPopupHosts = toSet(POPUP_HOSTS);
        sSignInHosts = toSet(SIGN_IN_HOSTS);
        // Set last: a non-null value tells the other tables are there.
        sExcludedHosts = toSet(EXCLUDED_HOSTS);
    }

    private static HashSet<String> toSet(String[] items)
    {
        HashSet<String> set = new HashSet<>();
        Collections.addAll(set, items);
        return set;
    }

    /**
     * Runs on a background thread at each resume until it succeeds: makes the app's folders and
     * drops capture and icon files left over from earlier sessions.
     */
    public static void runCheck()
    {
        Context context = MainApp.getInstance(null);
        if (context == null)
        {
            return;
        }
        try
        {
            long limit = System.currentTimeMillis() - STALE_TEMP_TIME;
            deleteOldFiles(getTempDir(context, "capture"), limit);
            deleteOldFiles(getTempDir(context, "icon"), limit);
            deleteOldFiles(getTempDir(context, "font"), limit);
            checkDone = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static File getTempDir(Context context, String name)
    {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    private static void deleteOldFiles(File dir, long limit)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isFile() && file.lastModified() < limit)
            {
                file.delete();
            }
        }
    }

    // ---- screen, window and bars ----

    /**
     * Mode 0 follows the system, 1 keeps portrait, 2 keeps landscape, 3 turns with the sensor and
     * 4 keeps the orientation the screen has now.
     */
    public static void setScreenRotate(Activity activity, int mode)
    {
        if (activity == null)
        {
            return;
        }
        int orientation;
        switch (mode)
        {
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 3:
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                break;
            case 4:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        if (activity.getRequestedOrientation() != orientation)
        {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Applies the stored screen rotation setting (PrefMain.screenMode).
     */
    public static void initScreenRotate(Activity activity)
    {
        setScreenRotate(activity, PrefMain.screenMode);
    }

    /**
     * The setup every screen of the app gets after its create.
     */
    public static void initActivity(Activity activity)
    {
        initScreenRotate(activity);
    }

    public static void refreshActivity(Activity activity)
    {
        if (activity == null || activity.getWindow() == null)
        {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.requestApplyInsets();
        decor.invalidate();
    }

    public static boolean isLandscape(Context context)
    {
        if (context == null)
        {
            return isLandscape();
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape()
    {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet-sized screen: 600 dp wide or more.
     */
    public static boolean isWideLayout(Context context)
    {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isRtl(Context context)
    {
        if (context == null)
        {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * With ui true the screen's dark state, else the page's: stored 1 is dark, 0 is light and
     * any other value follows the system's night mode.
     */
    public static boolean isNightConfig(Configuration config, boolean ui)
    {
        int mode = ui ? PrefWeb.mThemeUi : PrefWeb.mThemeWeb;
        if (mode == 1)
        {
            return true;
        }
        if (mode == 0)
        {
            return false;
        }
        return config != null
                && (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Dark bars get light icons and light bars dark icons.
     */
    public static void setBarTheme(Window window, boolean darkNavi, boolean darkStatus)
    {
        if (window == null || Build.VERSION.SDK_INT < 23)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30)
        {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null)
            {
                int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                int value = (darkStatus ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                        | (darkNavi ? 0 : WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                controller.setSystemBarsAppearance(value, mask);
            }
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int old = flags;
        if (darkStatus)
        {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        else
        {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26)
        {
            if (darkNavi)
            {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            else
            {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        if (flags != old)
        {
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Hides or shows the status and navigation bars. With underBars the page is laid out under
     * the bars; with sticky a swipe shows hidden bars for a moment only.
     */
    public static void setWindowFlags(Window window, boolean hideStatus, boolean hideNavi, boolean underBars,
            boolean sticky)
    {
        if (window == null)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30)
        {
            window.setDecorFitsSystemWindows(!underBars);
            WindowInsetsController controller = window.getInsetsController();
            if (controller == null)
            {
                return;
            }
            controller.setSystemBarsBehavior(sticky
                    ? WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    : WindowInsetsController.BEHAVIOR_DEFAULT);
            if (hideStatus)
            {
                controller.hide(WindowInsets.Type.statusBars());
            }
            else
            {
                controller.show(WindowInsets.Type.statusBars());
            }
            if (hideNavi)
            {
                controller.hide(WindowInsets.Type.navigationBars());
            }
            else
            {
                controller.show(WindowInsets.Type.navigationBars());
            }
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int keep = flags & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        int value = keep;
        if (underBars)
        {
            value |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (hideStatus)
        {
            value |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (hideNavi)
        {
            value |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if ((hideStatus || hideNavi) && sticky)
        {
            value |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (value != flags)
        {
            decor.setSystemUiVisibility(value);
        }
    }

    public static void hideStatusBar(Window window)
    {
        if (window == null)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30)
        {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null)
            {
                controller.hide(WindowInsets.Type.statusBars());
            }
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows the system bars a page had hidden, before the screen is left.
     */
    public static void resetWindowBars(Context context, Window window)
    {
        if (window == null)
        {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setWindowFlags(window, false, false, false, false);
    }

    /**
     * Full screen while a video plays under a dialog: the bars go away with full true and come
     * back with false.
     */
    public static void setFullScreen(Activity activity, boolean full)
    {
        if (activity == null)
        {
            return;
        }
        Window window = activity.getWindow();
        if (window == null)
        {
            return;
        }
        if (full)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setWindowFlags(window, full, full, full, true);
    }

    public static void setKeepScreen(Activity activity, boolean keep)
    {
        if (activity == null || activity.getWindow() == null)
        {
            return;
        }
        if (keep)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * While the keyboard shows, the window shrinks to the space above it.
     */
    public static void setImeWindow(Window window, boolean shown)
    {
        if (window == null)
        {
            return;
        }
        int state = window.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        window.setSoftInputMode(state | (shown ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING));
    }

    /**
     * A playing page video is held (audio focus is taken) while hold is true.
     */
    public static void holdVideo(Activity activity, boolean hold)
    {
        if (activity == null)
        {
            return;
        }
        AudioManager manager = (AudioManager) activity.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (manager == null)
        {
            return;
        }
        if (sFocusListener == null)
        {
            sFocusListener = new AudioManager.OnAudioFocusChangeListener()
            {
                @Override
                public void onAudioFocusChange(int focusChange)
                {
                    // Another app took the sound for good: there is nothing left to give back.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                    {
                        sFocusHeld = false;
                    }
                }
            };
        }
        if (hold)
        {
            sFocusHeld = manager.requestAudioFocus(sFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        else if (sFocusHeld)
        {
            sFocusHeld = false;
            manager.abandonAudioFocus(sFocusListener);
        }
    }

    public static void invalidateView(View view)
    {
        if (view != null)
        {
            view.invalidate();
        }
    }

    /**
     * Whether a point on the screen falls on the shown view, its box grown by pad above and
     * below.
     */
    public static boolean isTouchIn(View view, int x, int y, int pad)
    {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getWidth() == 0)
        {
            return false;
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        int left = pos[0];
        int top = pos[1] - pad;
        int right = pos[0] + view.getWidth();
        int bottom = pos[1] + view.getHeight() + pad;
        return x >= left && x < right && y >= top && y < bottom;
    }

    public static void performHaptic(RecyclerView.ViewHolder holder)
    {
        if (holder != null && holder.itemView != null)
        {
            holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    public static void setMediaRouteColor(Context context, MediaRouteButton button, int color)
    {
        if (context == null || button == null)
        {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.mr_button_dark);
        if (drawable == null)
        {
            return;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        button.setRemoteIndicatorDrawable(drawable);
    }

    // ---- bar and screen settings ----

    public static boolean isBarColor()
    {
        return PrefWeb.barColorMode != 0;
    }

    public static boolean isBarScroll()
    {
        return PrefWeb.scrollMode != 0;
    }

    public static boolean isCustomBar()
    {
        return !TextUtils.isEmpty(PrefMain.barIconsTop);
    }

    /**
     * Without a top icon bar the cast button sits on the page frame.
     */
    public static boolean useBrightCast()
    {
        return TextUtils.isEmpty(PrefMain.barIconsTop);
    }

    public static boolean hasSubBar()
    {
        return !TextUtils.isEmpty(PrefMain.barIconsBot);
    }

    /**
     * The extra icon frame sits at the bottom when a bottom bar exists, else at the top.
     */
    public static boolean isBottomExtra()
    {
        return !TextUtils.isEmpty(PrefMain.barIconsExtra) && hasSubBar();
    }

    public static boolean isTopExtra()
    {
        return !TextUtils.isEmpty(PrefMain.barIconsExtra) && !hasSubBar();
    }

    public static boolean isNaviHidden()
    {
        return PrefWeb.hideNavi;
    }

    public static boolean isLockAvailable()
    {
        return PrefSecret.lockType != 0;
    }

    public static boolean needSecretIntent()
    {
        return PrefSecret.useLock && PrefSecret.lockType != 0;
    }

    /**
     * The saved-page list, which answers with the page picked (request 8).
     */
    public static Intent getStartIntent(Context context)
    {
        return new Intent(context, MainListPage.class);
    }

    /**
     * The screen that confirms the user before a locked part opens: the device's own credential
     * check, which answers RESULT_OK once confirmed (the app has no lock screen of its own, so
     * lockType, the kind of lock set, is not needed). A device without a screen lock gets its
     * security settings, where one is set; they answer RESULT_CANCELED, so what is locked stays shut.
     */
    public static Intent getLockIntent(Context context, int lockType)
    {
        setAppContext(context);
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Intent intent = manager == null ? null : manager.createConfirmDeviceCredentialIntent(null, null);
        return intent != null ? intent : new Intent(Settings.ACTION_SECURITY_SETTINGS);
    }

    /**
     * The browser reads this on create, resume and new intent as its right-to-left state: swipes,
     * menus and the tab list are mirrored with it, as with isRtl.
     */
    public static boolean isVoiceSearch(Context context)
    {
        if (context == null)
        {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        return list != null && !list.isEmpty();
    }

    public static boolean isEnglish(Locale locale)
    {
        return locale != null && "en".equals(locale.getLanguage());
    }

    public static boolean isChinaLocale(Locale locale)
    {
        return locale != null && "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    // ---- permissions ----

    /**
     * type 2 camera, 3 microphone, 4 location, 5 drawing over other apps, 6 picture in picture.
     */
    public static boolean isAllowed(Context context, int type)
    {
        if (context == null)
        {
            return false;
        }
        switch (type)
        {
            case 2:
                return hasPermission(context, Manifest.permission.CAMERA);
            case 3:
                return hasPermission(context, Manifest.permission.RECORD_AUDIO);
            case 4:
                return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            case 5:
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
            case 6:
                if (Build.VERSION.SDK_INT < 26)
                {
                    return false;
                }
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))
                {
                    return false;
                }
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (ops == null)
                {
                    return true;
                }
                return ops.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            default:
                return false;
        }
    }

    private static boolean hasPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 10 on, files go through the media store and need no storage permission.
     */
    public static boolean hasStoragePerm(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 29)
        {
            return true;
        }
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks for the camera before a capture; true when the request went out and the capture waits
     * for its answer under requestCode.
     */
    public static boolean requestPermissionIfNeeded(Activity activity, int requestCode)
    {
        if (activity == null || Build.VERSION.SDK_INT < 23)
        {
            return false;
        }
        if (hasPermission(activity, Manifest.permission.CAMERA))
        {
            return false;
        }
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
        return true;
    }

    public static void takePersistPermission(Context context, Intent data, Uri treeUri)
    {
        if (context == null || treeUri == null)
        {
            return;
        }
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        if (data != null)
        {
            flags &= data.getFlags();
        }
        try
        {
            context.getContentResolver().takePersistableUriPermission(treeUri, flags);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // ---- toast and snackbar ----

    public static void showToast(Context context, int resId)
    {
        if (context == null || resId == 0)
        {
            return;
        }
        showToastText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * A new toast replaces the one still showing.
     */
    public static void showToastText(final Context context, final String text, final int duration)
    {
        if (context == null || TextUtils.isEmpty(text))
        {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    showToastText(context, text, duration);
                }
            });
            return;
        }
        if (sToast != null)
        {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * While full is true, snackbars go on the activity's whole content (over a full screen video)
     * instead of the parent given to showSnackbar.
     */
    public static void setFullSnackbar(Activity activity, boolean full)
    {
        if (!full || activity == null)
        {
            sFullSnackParent = null;
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        sFullSnackParent = content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    public static MySnackbar showSnackbar(Context context, ViewGroup parent, int textId, int firstId,
            int secondId, MySnackbar.SnackbarListener listener)
    {
        return showSnackbar(context, parent, 0, null, textId, firstId, secondId, false, listener);
    }

    public static MySnackbar showSnackbar(Context context, ViewGroup parent, int anchorId, View anchorView,
            int textId, int firstId, int secondId, MySnackbar.SnackbarListener listener)
    {
        return showSnackbar(context, parent, anchorId, anchorView, textId, firstId, secondId, false, listener);
    }

    /**
     * Shows a snackbar in place of the one showing. With notice it stays twice as long.
     */
    public static MySnackbar showSnackbar(Context context, ViewGroup parent, int anchorId, View anchorView,
            int textId, int firstId, int secondId, boolean notice, MySnackbar.SnackbarListener listener)
    {
        ViewGroup target = sFullSnackParent != null ? sFullSnackParent : parent;
        if (context == null || target == null)
        {
            return null;
        }
        clearSnackbar();
        MySnackbar snackbar = new MySnackbar(context, listener);
        if (target == sFullSnackParent)
        {
            snackbar.show(target, 0, null, textId, firstId, secondId);
        }
        else
        {
            snackbar.show(target, anchorId, anchorView, textId, firstId, secondId);
        }
        if (notice && snackbar.handler != null)
        {
            snackbar.handler.removeMessages(0);
            snackbar.handler.sendEmptyMessageDelayed(0, 6000);
        }
        sSnackbar = snackbar;
        return snackbar;
    }

    // ---- clipboard, edits and menus ----

    /**
     * Lets go of an address edit: it loses the focus, the keyboard closes and forgets the input.
     */
    public static void releaseEdit(EditText edit)
    {
        if (edit == null)
        {
            return;
        }
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            imm.restartInput(edit);
        }
    }

    /**
     * A pop-up menu on an address with the actions whose flags are set; showUrl puts the address
     * on top as a title.
     */
    public static void showAddressMenu(Context context, View anchor, String url, boolean search,
            boolean folder, boolean bookmark, boolean share, boolean remove, boolean cache, boolean showUrl,
            final MenuAddress.MenuListener listener)
    {
        if (context == null || anchor == null)
        {
            return;
        }
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        if (showUrl && !TextUtils.isEmpty(url))
        {
            menu.add(0, 0, 0, url).setEnabled(false);
        }
        if (search)
        {
            menu.add(0, 1, 1, R.string.menu_search);
        }
        if (folder)
        {
            menu.add(0, 2, 2, R.string.menu_folder);
        }
        if (bookmark)
        {
            menu.add(0, 3, 3, R.string.menu_bookmark);
        }
        if (share)
        {
            menu.add(0, 4, 4, R.string.share);
        }
        if (remove)
        {
            menu.add(0, 5, 5, R.string.delete);
        }
        if (cache)
        {
            menu.add(0, 6, 6, R.string.menu_cache);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (listener == null)
                {
                    return true;
                }
                switch (item.getItemId())
                {
                    case 1:
                        listener.onSearchClick();
                        break;
                    case 2:
                        listener.onFolderClick();
                        break;
                    case 3:
                        listener.onBookmarkClick();
                        break;
                    case 4:
                        listener.onShareClick();
                        break;
                    case 5:
                        listener.onRemoveClick();
                        break;
                    case 6:
                        listener.onCacheClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    // ---- scripts in a page ----

    /**
     * Runs a page-detected video script: at once on a new page, else again once the page
     * settled, because players are often added late.
     */
    public static void runVideoScript(WebView view, StringBuilder builder, boolean newPage)
    {
        if (view == null || builder == null)
        {
            return;
        }
        final String script = builder.append("myVd(document,window);").toString();
        if (newPage)
        {
            evaluateScript(view, script, true);
            return;
        }
        final WebView target = view;
        view.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                evaluateScript(target, script, false);
            }
        }, 500L);
    }

    public static void videoPlay(WebView view, String url)
    {
        evaluateScript(view, getVideoJs(url).append("if(ele){if(ele.paused){ele.play();}else{ele.pause();}}")
                .toString(), false);
    }

    public static void videoForward(WebView view, String url)
    {
        evaluateScript(view, getVideoJs(url).append("if(ele){var pos=ele.currentTime;if(pos+10<ele.duration)"
                + "{ele.currentTime=pos+10;}else{ele.currentTime=ele.duration;}}").toString(), false);
    }

    public static void videoRewind(WebView view, String url)
    {
        evaluateScript(view, getVideoJs(url).append("if(ele){var pos=ele.currentTime;if(pos>10)"
                + "{ele.currentTime=pos-10;}else{ele.currentTime=0;}}").toString(), false);
    }

    /**
     * Presses a button of the page translator's bar: "confirm" translates, "restore" shows the
     * original.
     */
    public static void runTransAction(WebView view, String action)
    {
        if (view == null || TextUtils.isEmpty(action))
        {
            return;
        }
        String id = "'" + escapeJs(action) + "'";
        evaluateScript(view, "(function(){var docs=[document];var fr=document.querySelectorAll('iframe');"
                + "for(var i=0;i<fr.length;i++){try{if(fr[i].contentDocument)docs.push(fr[i].contentDocument);}"
                + "catch(e){}}for(var d=0;d<docs.length;d++){for(var n=0;n<4;n++){"
                + "var b=docs[d].getElementById(':'+n+'.'+" + id + ");if(b){b.click();return;}}}})();", true);
    }

    /**
     * Picks the language in the page translator's language box, by its code or by the name the
     * box shows (the language lists hold names).
     */
    public static void setTransLang(WebView view, String lang)
    {
        if (view == null || TextUtils.isEmpty(lang))
        {
            return;
        }
        evaluateScript(view, "(function(){var l='" + escapeJs(lang) + "';var s=document.querySelector("
                + "'select.goog-te-combo');if(!s)return;for(var i=0;i<s.options.length;i++){var o=s.options[i];"
                + "if(o.value==l||o.text==l){s.value=o.value;s.dispatchEvent(new Event('change'));return;}}})();", true);
    }

    /**
     * Turns the quoted, escaped text a page script returns into plain text.
     */
    public static String unescapeJs(String text)
    {
        if (text == null)
        {
            return null;
        }
        String value = text.trim();
        if ("null".equals(value) || "undefined".equals(value))
        {
            return null;
        }
        if (value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"')
        {
            value = value.substring(1, value.length() - 1);
        }
        StringBuilder builder = new StringBuilder(value.length());
        int length = value.length();
        for (int i = 0; i < length; i++)
        {
            char c = value.charAt(i);
            if (c != '\\' || i + 1 >= length)
            {
                builder.append(c);
                continue;
            }
            char next = value.charAt(++i);
            switch (next)
            {
                case 'n':
                    builder.append('\n');
                    break;
                case 't':
                    builder.append('\t');
                    break;
                case 'r':
                    builder.append('\r');
                    break;
                case 'b':
                    builder.append('\b');
                    break;
                case 'f':
                    builder.append('\f');
                    break;
                case 'u':
                    if (i + 4 < length)
                    {
                        try
                        {
                            builder.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    builder.append(next);
                    break;
                default:
                    builder.append(next);
                    break;
            }
        }
        return builder.toString();
    }

    // ---- web view settings and loading ----

    /**
     * How far WebClean hides the ad elements of pages: 0 not at all (ads are not blocked), else
     * the block level, 1 the listed hosts, 2 every third-party host.
     */
    public static int getCleanType()
    {
        if (!PrefWeb.blockAds)
        {
            return 0;
        }
        return PrefWeb.blockLevel == 2 ? 2 : 1;
    }

    /**
     * Loads url again in view, or reloads the page when it is already there.
     */
    public static void reloadUrl(WebView view, String url)
    {
        if (view == null)
        {
            return;
        }
        if (TextUtils.isEmpty(url) || url.equals(view.getUrl()))
        {
            view.reload();
            return;
        }
        view.loadUrl(url);
    }

    public static void loadWebUrl(WebView view, String url)
    {
        if (view == null || TextUtils.isEmpty(url))
        {
            return;
        }
        view.loadUrl(url);
    }

    public static void setDeskAgent(WebSettings settings, boolean desk)
    {
        if (settings == null)
        {
            return;
        }
        if (desk)
        {
            settings.setUserAgentString(toDesktopAgent(settings.getUserAgentString()));
        }
        else
        {
            settings.setUserAgentString(null);
        }
        settings.setUseWideViewPort(desk);
        settings.setLoadWithOverviewMode(desk);
    }

    private static String toDesktopAgent(String agent)
    {
        if (TextUtils.isEmpty(agent))
        {
            return agent;
        }
        String result = agent.replaceFirst("\\([^)]*Android[^)]*\\)", "(X11; Linux x86_64)");
        return trimUserAgent(result.replace(" Mobile", ""));
    }

    /**
     * Desktop mode for one site: when view shows a page of host, it takes the desktop agent and
     * loads the site's desktop address.
     */
    public static void setDeskHost(WebView view, String host, String domain, boolean desk)
    {
        if (view == null || TextUtils.isEmpty(host))
        {
            return;
        }
        String url = view.getUrl();
        String urlHost = getHost(url, false);
        if (urlHost == null || !(urlHost.equals(host) || urlHost.endsWith("." + host)))
        {
            return;
        }
        setDeskAgent(view.getSettings(), desk);
        String target = url;
        if (desk && !TextUtils.isEmpty(domain))
        {
            target = url.replace("://m." + domain, "://www." + domain);
        }
        else if (!desk && !TextUtils.isEmpty(domain))
        {
            target = url.replace("://www." + domain, "://m." + domain);
        }
        reloadUrl(view, target);
    }

    /**
     * With play true a page may play media without a touch first, so it goes on in the
     * background.
     */
    public static void setBackgroundPlay(WebSettings settings, boolean play)
    {
        if (settings != null)
        {
            settings.setMediaPlaybackRequiresUserGesture(!play);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, boolean dark)
    {
        if (settings == null)
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33)
        {
            settings.setAlgorithmicDarkeningAllowed(dark);
        }
        else if (Build.VERSION.SDK_INT >= 29)
        {
            settings.setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * The web view's agent without its web-view mark, so pages serve what a browser gets.
     */
    public static String trimUserAgent(String agent)
    {
        if (TextUtils.isEmpty(agent))
        {
            return agent;
        }
        return agent.replace("; wv)", ")").replaceFirst(" Version/\\d+(\\.\\d+)*", "").trim();
    }

    /**
     * A download is made with the browser's own agent when it has none, or off the web.
     */
    public static boolean useDefaultAgent(String url, String agent)
    {
        return TextUtils.isEmpty(agent) || !URLUtil.isNetworkUrl(url);
    }

    // ---- events of the page views ----

    /**
     * Notes that a page view moved to an address: the cookies are written to storage soon, once
     * for a burst of such events.
     */
    public static void onUrlLoading()
    {
        if (sCookieFlushPending)
        {
            return;
        }
        sCookieFlushPending = true;
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(1000L);
                    CookieManager.getInstance().flush();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                sCookieFlushPending = false;
            }
        }.start();
    }

    // ---- background play and media ----

    /**
     * The notification of a page playing in the background, with its play state.
     */
    public static void setMediaNoti(Context context, WebView view, boolean paused, boolean hasMedia)
    {
        if (context == null)
        {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
        {
            return;
        }
        if (!hasMedia && paused)
        {
            manager.cancel(MEDIA_NOTI_ID);
            return;
        }
        String title = view != null ? view.getTitle() : null;
        String url = view != null ? view.getUrl() : null;
        if (TextUtils.isEmpty(title))
        {
            title = TextUtils.isEmpty(url) ? context.getString(R.string.no_title) : url;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26)
        {
            if (manager.getNotificationChannel(MEDIA_CHANNEL) == null)
            {
                manager.createNotificationChannel(new NotificationChannel(MEDIA_CHANNEL,
                        context.getString(R.string.media_channel), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, MEDIA_CHANNEL);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(paused ? R.drawable.baseline_pause_white_24 : R.drawable.baseline_play_arrow_white_24)
                .setContentTitle(title)
                .setContentText(context.getString(paused ? R.string.media_paused : R.string.media_playing))
                .setOngoing(!paused)
                .setOnlyAlertOnce(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null)
        {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try
        {
            manager.notify(MEDIA_NOTI_ID, builder.build());
        }
        catch (SecurityException e)
        {
            // Notifications not allowed; play goes on without one.
            e.printStackTrace();
        }
    }

    /**
     * Ends background play: its notification goes and the held audio focus is given back.
     */
    public static void stopBackPlay(Context context)
    {
        if (context == null)
        {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
        {
            manager.cancel(MEDIA_NOTI_ID);
        }
        if (sFocusListener != null && sFocusHeld)
        {
            sFocusHeld = false;
            AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio != null)
            {
                audio.abandonAudioFocus(sFocusListener);
            }
        }
    }

    // ---- lists, sync and stored data ----

    /**
     * Image loading of the lists pauses while they are not shown.
     */
    public static void setListActive(Context context, boolean active)
    {
        if (context == null)
        {
            return;
        }
        try
        {
            if (active)
            {
                Glide.with(context.getApplicationContext()).resumeRequests();
            }
            else
            {
                Glide.with(context.getApplicationContext()).pauseRequests();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Bookmarks changed: with now they are handed to the backup at once, else at the next sync.
     */
    public static void notifyBookChanged(Context context, boolean now)
    {
        if (!PrefSync.bookmark)
        {
            return;
        }
        if (now)
        {
            syncNow(context);
        }
        else
        {
            sSyncPending = true;
        }
    }

    /**
     * Hands the app's stored data to the system backup.
     */
    public static void syncNow(Context context)
    {
        if (context == null)
        {
            return;
        }
        sSyncPending = false;
        new BackupManager(context).dataChanged();
    }

    public static void runSync(Context context)
    {
        if (sSyncPending)
        {
            syncNow(context);
        }
    }

    /**
     * Leaving a normal session: its cookies are written to storage.
     */
    public static void saveNormalData(Context context)
    {
        try
        {
            CookieManager.getInstance().flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        runSync(context);
    }

    /**
     * Tells the user whether a page clean-up ran or found nothing to clean.
     */
    public static void notifyClean(Context context, boolean cleaned)
    {
        showToast(context, cleaned ? R.string.clean_done : R.string.empty);
    }

    public static <T> void sortList(List<T> list, Comparator<? super T> comparator)
    {
        if (list == null || list.size() < 2 || comparator == null)
        {
            return;
        }
        try
        {
            Collections.sort(list, comparator);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // ---- parsing ----

    /**
     * -1 when the text is no number.
     */
    public static int parseInt(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return -1;
        }
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * 0 when the text is no number.
     */
    public static long parseLong(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return 0L;
        }
        try
        {
            return Long.parseLong(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0L;
        }
    }

    /**
     * A CSS colour as a page reports it (#rgb, #rrggbb, rgb(), rgba() or a name); 0 when none.
     */
    public static int parseColor(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return 0;
        }
        String value = text.trim().toLowerCase(Locale.US);
        try
        {
            if (value.startsWith("#") && value.length() == 4)
            {
                char r = value.charAt(1);
                char g = value.charAt(2);
                char b = value.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            if (value.startsWith("rgb"))
            {
                int start = value.indexOf('(');
                int end = value.indexOf(')');
                if (start < 0 || end <= start)
                {
                    return 0;
                }
                String[] parts = value.substring(start + 1, end).split("[,\\s/]+");
                if (parts.length < 3)
                {
                    return 0;
                }
                int alpha = 255;
                if (parts.length > 3)
                {
                    float a = Float.parseFloat(parts[3]);
                    alpha = Math.round((a > 1f ? a / 100f : a) * 255f);
                }
                return Color.argb(Math.max(0, Math.min(255, alpha)), colorPart(parts[0]), colorPart(parts[1]),
                        colorPart(parts[2]));
            }
            return Color.parseColor(value);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private static int colorPart(String part)
    {
        float value = part.endsWith("%") ? Float.parseFloat(part.substring(0, part.length() - 1)) * 2.55f
                : Float.parseFloat(part);
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * A list of numbers kept as text ("1,5,9") as an array; null when there are none.
     */
    public static int[] toIntArray(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        String[] parts = text.split("[^0-9-]+");
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts)
        {
            if (part.isEmpty() || "-".equals(part))
            {
                continue;
            }
            try
            {
                values[count] = Integer.parseInt(part);
                count++;
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        if (count == 0)
        {
            return null;
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    /**
     * A font setting as a Typeface: a family name or font file path, with "bold" and "italic"
     * words, e.g. "serif bold"; the default font when empty.
     */
    public static Typeface parseStyle(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return Typeface.DEFAULT;
        }
        boolean bold = false;
        boolean italic = false;
        String family = null;
        for (String part : text.trim().split("[,|;\\s]+"))
        {
            String word = part.toLowerCase(Locale.US);
            if ("bold".equals(word))
            {
                bold = true;
            }
            else if ("italic".equals(word))
            {
                italic = true;
            }
            else if (!word.isEmpty() && family == null)
            {
                family = part;
            }
        }
        int style = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC
                : Typeface.NORMAL;
        if (family != null && family.indexOf('/') >= 0)
        {
            try
            {
                return Typeface.create(Typeface.createFromFile(family), style);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                family = null;
            }
        }
        return family != null ? Typeface.create(family, style) : Typeface.defaultFromStyle(style);
    }

    /**
     * The next link (href or src) in html from index start, with its end in endIndex; null
     * when no more.
     */
    public static MainItem.ChildItem parseLinkItem(String html, int start)
    {
        if (html == null || start < 0)
        {
            return null;
        }
        int length = html.length();
        int index = start;
        while (index < length)
        {
            int href = html.indexOf("href=", index);
            int src = html.indexOf("src=", index);
            int pos;
            int skip;
            if (href < 0 && src < 0)
            {
                return null;
            }
            if (href >= 0 && (src < 0 || href < src))
            {
                pos = href;
                skip = 5;
            }
            else
            {
                pos = src;
                skip = 4;
            }
            int valueStart = pos + skip;
            if (valueStart >= length)
            {
                return null;
            }
            char quote = html.charAt(valueStart);
            int valueEnd;
            if (quote == '"' || quote == '\'')
            {
                valueStart++;
                valueEnd = html.indexOf(quote, valueStart);
            }
            else
            {
                valueEnd = valueStart;
                while (valueEnd < length && !Character.isWhitespace(html.charAt(valueEnd))
                        && html.charAt(valueEnd) != '>')
                {
                    valueEnd++;
                }
            }
            if (valueEnd < 0)
            {
                return null;
            }
            String link = html.substring(valueStart, valueEnd).trim().replace("&amp;", "&");
            index = valueEnd + 1;
            if (!link.isEmpty())
            {
                MainItem.ChildItem item = new MainItem.ChildItem();
                item.path = link;
                item.url = link;
                item.endIndex = Math.min(index, length);
                return item;
            }
        }
        return null;
    }

    /**
     * The query part of url; null when it has none.
     */
    public static String parseQuery(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String query = Uri.parse(url).getEncodedQuery();
        return TextUtils.isEmpty(query) ? null : query;
    }

    // ---- text ----

    /**
     * A page title in one line; with noSite the " - site" or " | site" ending goes too.
     */
    public static String trimTitle(String title, boolean noSite)
    {
        if (title == null)
        {
            return null;
        }
        String value = title.replaceAll("\\s+", " ").trim();
        if (noSite)
        {
            int cut = Math.max(value.lastIndexOf(" - "), value.lastIndexOf(" | "));
            if (cut > 0)
            {
                value = value.substring(0, cut).trim();
            }
        }
        return value;
    }

    /**
     * A file name of at most 50 characters, cut at a word end where one is near.
     */
    public static String shortenName(String name)
    {
        if (name == null || name.length() <= 50)
        {
            return name;
        }
        String cut = name.substring(0, 50);
        int space = cut.lastIndexOf(' ');
        if (space > 30)
        {
            cut = cut.substring(0, space);
        }
        return cut.trim();
    }

    public static String removeExtension(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return name;
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > 0 && dot > slash ? name.substring(0, dot) : name;
    }

    /**
     * Makes a web address of one without a scheme or inside a blob address.
     */
    public static String toNetworkUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return url;
        }
        String value = url.trim();
        if (value.startsWith("blob:"))
        {
            value = value.substring(5);
        }
        if (value.startsWith("//"))
        {
            return "https:" + value;
        }
        if (!value.contains("://") && value.indexOf('.') > 0 && !value.contains(" "))
        {
            return "https://" + value;
        }
        return value;
    }

    // ---- addresses ----

    private static final int HOSTS_EXCLUDED = 0;
    private static final int HOSTS_PORTAL = 1;
    private static final int HOSTS_VIDEO = 2;
    private static final int HOSTS_POPUP = 3;
    private static final int HOSTS_SIGN_IN = 4;

    /**
     * Whether host or one of its parent domains is in the table.
     */
    private static boolean hostMatch(String host, int table)
    {
        if (TextUtils.isEmpty(host))
        {
            return false;
        }
        buildHostTables();
        HashSet<String> set;
        switch (table)
        {
            case HOSTS_PORTAL:
                set = sPortalHosts;
                break;
            case HOSTS_VIDEO:
                set = sVideoHosts;
                break;
            case HOSTS_POPUP:
                set = sPopupHosts;
                break;
            case HOSTS_SIGN_IN:
                set = sSignInHosts;
                break;
            default:
                set = sExcludedHosts;
                break;
        }
        String value = host;
        while (true)
        {
            if (set.contains(value))
            {
                return true;
            }
            int dot = value.indexOf('.');
            if (dot < 0 || dot == value.length() - 1)
            {
                return false;
            }
            value = value.substring(dot + 1);
        }
    }

    private static boolean inList(String value, String[] list)
    {
        if (value == null)
        {
            return false;
        }
        for (String item : list)
        {
            if (item.equals(value))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isWebUrl(String url)
    {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    public static boolean isBlankUrl(String url)
    {
        return TextUtils.isEmpty(url) || url.startsWith("about:blank");
    }

    /**
     * An address that is no web page: a file, content, data or asset address.
     */
    public static boolean isLocalUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        return url.startsWith("file:") || url.startsWith("content:") || url.startsWith("data:");
    }

    /**
     * A page with no web host: empty, local or the device itself.
     */
    public static boolean isLocalPage(String page)
    {
        if (TextUtils.isEmpty(page) || isLocalUrl(page))
        {
            return true;
        }
        String host = getHost(page, false);
        return host == null || "localhost".equals(host) || "127.0.0.1".equals(host);
    }

    /**
     * Addresses whose pages get no "android" bridge: all but web pages, the bundled assets and
     * the translator's own page.
     */
    public static boolean isUntrustedUrl(String url)
    {
        if (TextUtils.isEmpty(url) || isWebUrl(url) || url.startsWith("about:blank"))
        {
            return false;
        }
        return !url.startsWith("file:///android_asset/") && !url.startsWith("soul://trans");
    }

    /**
     * Sites where the browser shows no ads and detects no video; a host or an address.
     */
    public static boolean isExcludedHost(String hostOrUrl)
    {
        return hostMatch(getHost(hostOrUrl, false), HOSTS_EXCLUDED);
    }

    /**
     * Pages whose new-window links are never blocked.
     */
    public static boolean isExcludedPage(String url)
    {
        return TextUtils.isEmpty(url) || isLocalUrl(url) || isExcludedHost(url);
    }

    public static boolean isPortalHost(String host)
    {
        return hostMatch(getHost(host, false), HOSTS_PORTAL);
    }

    public static boolean isPortalUrl(String url)
    {
        return isWebUrl(url) && isPortalHost(getHost(url, false));
    }

    public static boolean isVideoHost(String host)
    {
        return hostMatch(getHost(host, false), HOSTS_VIDEO);
    }

    public static boolean isYoutubeUrl(String url)
    {
        String host = getHost(url, false);
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
    }

    /**
     * Pages where a video plays that can go picture-in-picture.
     */
    public static boolean isPipUrl(String url)
    {
        if (!isWebUrl(url))
        {
            return false;
        }
        if (isYoutubeUrl(url))
        {
            return url.contains("/watch") || url.contains("/shorts/") || url.contains("/embed/")
                    || url.contains("youtu.be/");
        }
        return isVideoHost(getHost(url, false)) || isVideoUrl(url);
    }

    /**
     * Links to known pop-up ad networks.
     */
    public static boolean isPopupLink(String url, String host)
    {
        String value = TextUtils.isEmpty(host) ? getHost(url, false) : host.toLowerCase(Locale.US);
        return hostMatch(value, HOSTS_POPUP);
    }

    /**
     * Redirect links that throw the reader to a new window on another site.
     */
    public static boolean isNewWindowLink(String url, String host)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        String value = url.toLowerCase(Locale.US);
        return value.contains("/redirect") || value.contains("/out?") || value.contains("go.php?")
                || value.contains("/click?") || value.contains("?url=http") || value.contains("&url=http")
                || isPopupLink(url, host);
    }

    /**
     * Comic sites of the "toki" family and other manga sites.
     */
    public static boolean isManaSite(String url, String host)
    {
        String value = TextUtils.isEmpty(host) ? getHost(url, false) : host.toLowerCase(Locale.US);
        if (TextUtils.isEmpty(value))
        {
            return false;
        }
        return value.contains("toki") || value.contains("manhwa") || value.contains("manga")
                || value.contains("comic");
    }

    /**
     * A chapter page of a comic site: its address ends in a number.
     */
    public static boolean isComicPage(String url, String host)
    {
        if (!isManaSite(url, host) || TextUtils.isEmpty(url))
        {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.matches(".*/\\d+/?$");
    }

    /**
     * Sites whose images are served as AVIF and whose links must stay on the site.
     */
    public static boolean isMatchedHost(String host)
    {
        String value = getHost(host, false);
        return value != null && value.contains("toki");
    }

    public static boolean isHitomiSite(String host)
    {
        String value = getHost(host, false);
        return value != null && (value.equals("hitomi.la") || value.endsWith(".hitomi.la"));
    }

    // "izle" means "watch": video sites that put it in their name.
    public static boolean isIzleSite(String host)
    {
        String value = getHost(host, false);
        return value != null && value.contains("izle");
    }

    /**
     * Sites that play video through an embedded player page.
     */
    public static boolean isPlayerSite(String host)
    {
        String value = getHost(host, false);
        return value != null && (value.contains("player") || value.startsWith("embed.")
                || value.endsWith("jwplayer.com") || value.endsWith("jwpcdn.com"));
    }

    public static boolean isPlayerVideo(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        return isVideoUrl(url) || url.contains("master.m3u8") || url.contains("/hls/") || url.contains("get_video");
    }

    /**
     * Pages whose video is found by searching all their frames: with all every not excluded host,
     * else the site detection found by its title and the sites of its domain.
     */
    public static boolean isDeepDetect(String host, boolean all)
    {
        if (TextUtils.isEmpty(host))
        {
            return false;
        }
        if (all)
        {
            return !isExcludedHost(host);
        }
        if (host.equals(detectHost))
        {
            return true;
        }
        return !TextUtils.isEmpty(detectDomain) && detectDomain.equals(getDomain(host));
    }

    public static boolean isImageUrl(String url)
    {
        return inList(getExtension(url, false), IMAGE_EXTS) || (url != null && url.startsWith("data:image"));
    }

    public static boolean isGifUrl(String url, String mime)
    {
        if (!TextUtils.isEmpty(mime))
        {
            return "image/gif".equalsIgnoreCase(mime);
        }
        return "gif".equals(getExtension(url, false)) || (url != null && url.startsWith("data:image/gif"));
    }

    public static boolean isVideoUrl(String url)
    {
        return inList(getExtension(url, false), VIDEO_EXTS);
    }

    public static boolean isVideoUrl(String url, String host)
    {
        return isVideoUrl(url) || isVideoLink(url, host);
    }

    /**
     * Video streams whose address has no video file ending.
     */
    public static boolean isVideoLink(String url, String host)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        String value = url.toLowerCase(Locale.US);
        if (value.contains("videoplayback") || value.contains("mime=video") || value.contains(".m3u8?")
                || value.contains(".mp4?") || value.contains("/manifest/hls") || value.contains("/video.mp4"))
        {
            return true;
        }
        String h = TextUtils.isEmpty(host) ? getHost(url, false) : host.toLowerCase(Locale.US);
        return h != null && h.startsWith("video") && value.contains("/video");
    }

    public static boolean isMediaUrl(String url, String mime)
    {
        if (!TextUtils.isEmpty(mime))
        {
            String value = mime.toLowerCase(Locale.US);
            return value.startsWith("video/") || value.startsWith("audio/") || value.contains("mpegurl")
                    || value.contains("dash+xml");
        }
        String ext = getExtension(url, false);
        return inList(ext, VIDEO_EXTS) || inList(ext, AUDIO_EXTS);
    }

    public static boolean isPdfUrl(String url)
    {
        return "pdf".equals(getExtension(url, false));
    }

    /**
     * A web address of a file to fetch rather than a page to show.
     */
    public static boolean isFileUrl(String url)
    {
        if (!isWebUrl(url))
        {
            return false;
        }
        String ext = getExtension(url, false);
        return ext != null && !inList(ext, PAGE_EXTS);
    }

    /**
     * Page addresses the image dialog reads images from, in place of one image.
     */
    public static boolean isHmgUrl(String url, String type)
    {
        if (!isWebUrl(url))
        {
            return false;
        }
        if (!TextUtils.isEmpty(type) && type.contains("html"))
        {
            return true;
        }
        String ext = getExtension(url, false);
        return inList(ext, PAGE_EXTS);
    }

    /**
     * Embedded (data) image addresses.
     */
    public static boolean isEmgUrl(String url)
    {
        return url != null && url.startsWith("data:image");
    }

    /**
     * Blob or raw binary image addresses.
     */
    public static boolean isBmgUrl(String url, String mime)
    {
        if (url != null && url.startsWith("blob:"))
        {
            return true;
        }
        return mime != null && (mime.equalsIgnoreCase("application/octet-stream")
                || mime.equalsIgnoreCase("binary/octet-stream"));
    }

    /**
     * Pages that get their viewport widened: web pages that are no file.
     */
    public static boolean isViewportPage(String url)
    {
        return isWebUrl(url) && !isPdfUrl(url) && !isImageUrl(url) && !isVideoUrl(url);
    }

    /**
     * Same address when a closing slash is left out.
     */
    public static boolean isSameUrl(String url1, String url2)
    {
        if (url1 == null || url2 == null)
        {
            return url1 == null && url2 == null;
        }
        return trimSlash(url1).equals(trimSlash(url2));
    }

    /**
     * Same page when the part after '#' and a closing slash are left out.
     */
    public static boolean isSamePage(String url1, String url2)
    {
        if (url1 == null || url2 == null)
        {
            return url1 == null && url2 == null;
        }
        return trimSlash(dropFragment(url1)).equals(trimSlash(dropFragment(url2)));
    }

    private static String dropFragment(String url)
    {
        int cut = url.indexOf('#');
        return cut >= 0 ? url.substring(0, cut) : url;
    }

    private static String trimSlash(String url)
    {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static boolean isSignInPath(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null)
        {
            return false;
        }
        String value = path.toLowerCase(Locale.US);
        return value.contains("login") || value.contains("signin") || value.contains("sign-in")
                || value.contains("logon") || value.contains("/auth");
    }

    /**
     * Sign-in pages: the stored password is loaded as soon as they show.
     */
    public static boolean isSavedUrl(String url, String host)
    {
        if (!isWebUrl(url))
        {
            return false;
        }
        String value = TextUtils.isEmpty(host) ? getHost(url, false) : host.toLowerCase(Locale.US);
        return hostMatch(value, HOSTS_SIGN_IN) || (value != null && (value.startsWith("login.")
                || value.startsWith("accounts.") || value.startsWith("auth."))) || isSignInPath(url);
    }

    /**
     * Steps of a sign-in that goes over several addresses on a sign-in host: the password state
     * is kept between them.
     */
    public static boolean isSkipPass(String url, String host)
    {
        if (!isWebUrl(url))
        {
            return false;
        }
        String value = TextUtils.isEmpty(host) ? getHost(url, false) : host.toLowerCase(Locale.US);
        return hostMatch(value, HOSTS_SIGN_IN);
    }

    /**
     * Pages that get no password fill script: no web page, or a sign-in host with its own
     * several-step form.
     */
    public static boolean isPassExcluded(String url, String host)
    {
        if (!isWebUrl(url))
        {
            return true;
        }
        return isSkipPass(url, host);
    }

    /**
     * Addresses the browser shows itself; anything else is downloaded.
     */
    public static boolean isOpenableUrl(Activity activity, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        if (url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:text"))
        {
            return true;
        }
        if (!isWebUrl(url) && !url.startsWith("file:") && !url.startsWith("content:"))
        {
            return false;
        }
        String ext = getExtension(url, false);
        if (ext == null || inList(ext, PAGE_EXTS) || inList(ext, IMAGE_EXTS) || "txt".equals(ext)
                || "xml".equals(ext) || "json".equals(ext) || "svg".equals(ext))
        {
            return true;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null || mime.startsWith("text/");
    }

    // ---- images and files ----

    public static boolean isValidBitmap(Bitmap bitmap)
    {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * A new file path for an icon the cropper writes; null when the folder can't be made.
     */
    public static String makeIconPath(Context context)
    {
        if (context == null)
        {
            return null;
        }
        File dir = getTempDir(context, "icon");
        if (!dir.isDirectory())
        {
            return null;
        }
        return new File(dir, "icon_" + System.currentTimeMillis() + ".png").getPath();
    }

    /**
     * A font from a file path or a content address; null when it can't be read.
     */
    public static Typeface loadTypeface(Context context, String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        try
        {
            if (path.startsWith("content:"))
            {
                if (context == null)
                {
                    return null;
                }
                File file = new File(getTempDir(context, "font"), "font_" + Math.abs(path.hashCode()));
                if (!file.exists())
                {
                    InputStream input = context.getContentResolver().openInputStream(Uri.parse(path));
                    if (input == null)
                    {
                        return null;
                    }
                    copyStream(input, new FileOutputStream(file));
                }
                return Typeface.createFromFile(file);
            }
            String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
            return Typeface.createFromFile(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies input to output and closes both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException
    {
        try
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
        }
        finally
        {
            input.close();
            output.close();
        }
    }

    /**
     * A shareable content address of a file path or address; null when there is none.
     */
    private static Uri getShareUri(Context context, String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        if (path.startsWith("content:"))
        {
            return Uri.parse(path);
        }
        return getShareUri(context, new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path),
                false);
    }

    /**
     * The file provider's address of file; with create the file need not be there yet.
     */
    private static Uri getShareUri(Context context, File file, boolean create)
    {
        if (!create && !file.exists())
        {
            return null;
        }
        try
        {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_AUTHORITY, file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : null;
        }
    }

    private static String guessMime(String name, String fallback)
    {
        String mime = getMimeTypeByName(name);
        return mime != null ? mime : fallback;
    }

    /**
     * Starts intent, through a chooser with title when one is given; false when nothing took it.
     */
    private static boolean startIntent(Activity activity, Intent intent, String title)
    {
        if (activity == null || intent == null)
        {
            return false;
        }
        try
        {
            activity.startActivity(title != null ? Intent.createChooser(intent, title) : intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves an image into the pictures: a web address is downloaded (sent with referer), a file
     * or data image is copied.
     */
    public static boolean saveImage(Activity activity, String src, String referer)
    {
        if (activity == null || TextUtils.isEmpty(src))
        {
            return false;
        }
        if (isWebUrl(src))
        {
            boolean started = enqueueDownload(activity, src, referer, null, guessMime(src, "image/*"),
                    Environment.DIRECTORY_PICTURES, null, null);
            showToast(activity, started ? R.string.down_start : R.string.save_fail);
            return started;
        }
        boolean saved = false;
        try
        {
            InputStream input;
            String name;
            String mime;
            if (src.startsWith("data:image"))
            {
                int comma = src.indexOf(',');
                mime = src.substring(5, src.indexOf(';') > 0 ? src.indexOf(';') : comma);
                byte[] data = Base64.decode(src.substring(comma + 1), Base64.DEFAULT);
                input = new ByteArrayInputStream(data);
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                name = "image_" + System.currentTimeMillis() + "." + (ext != null ? ext : "png");
            }
            else if (src.startsWith("content:"))
            {
                input = activity.getContentResolver().openInputStream(Uri.parse(src));
                name = "image_" + System.currentTimeMillis() + ".png";
                mime = activity.getContentResolver().getType(Uri.parse(src));
            }
            else
            {
                File file = new File(src.startsWith("file://") ? Uri.parse(src).getPath() : src);
                input = new FileInputStream(file);
                name = file.getName();
                mime = guessMime(name, "image/png");
            }
            if (input != null)
            {
                saved = writeToPictures(activity, input, name, mime != null ? mime : "image/png");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        showToast(activity, saved ? R.string.save_success : R.string.save_fail);
        return saved;
    }

    private static boolean writeToPictures(Context context, InputStream input, String name, String mime)
            throws IOException
    {
        if (Build.VERSION.SDK_INT >= 29)
        {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream output = uri != null ? resolver.openOutputStream(uri) : null;
            if (output == null)
            {
                input.close();
                return false;
            }
            copyStream(input, output);
            return true;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs())
        {
            input.close();
            return false;
        }
        copyStream(input, new FileOutputStream(new File(dir, name)));
        return true;
    }

    /**
     * Downloads url into dir (a public folder name) or the folder path through the system's
     * download manager, under fileName or, without one, the name the address gives.
     */
    private static boolean enqueueDownload(Context context, String url, String referer, String disposition,
            String mime, String dir, String folder, String fileName)
    {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || !isWebUrl(url))
        {
            return false;
        }
        try
        {
            String name = TextUtils.isEmpty(fileName) ? URLUtil.guessFileName(url, disposition, mime) : fileName;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (!TextUtils.isEmpty(mime) && !mime.endsWith("/*"))
            {
                request.setMimeType(mime);
            }
            if (!TextUtils.isEmpty(referer))
            {
                request.addRequestHeader("Referer", referer);
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie))
            {
                request.addRequestHeader("Cookie", cookie);
            }
            request.addRequestHeader("User-Agent", WebSettings.getDefaultUserAgent(context));
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (!TextUtils.isEmpty(folder) && folder.startsWith("/"))
            {
                request.setDestinationUri(Uri.fromFile(new File(folder, name)));
            }
            else
            {
                request.setDestinationInExternalPublicDir(dir, name);
            }
            manager.enqueue(request);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The download the save dialog asked for, under the name given there: into the pictures with
     * album, else into path (a folder) or the downloads.
     */
    public static boolean startDownload(Activity activity, boolean album, String path, String url, String referer,
            String disposition, String mime, String name)
    {
        if (activity == null)
        {
            return false;
        }
        boolean started = enqueueDownload(activity, url, referer, disposition, mime,
                album ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS, album ? null : path, name);
        showToast(activity, started ? R.string.down_start : R.string.down_fail);
        return started;
    }

    /**
     * Hands a download to the downloader app the user set (package and class).
     */
    public static boolean startDownApp(Activity activity, String pkg, String cls, String url, String referer,
            String agent, String mime)
    {
        if (activity == null || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.isEmpty(mime))
        {
            intent.setData(Uri.parse(url));
        }
        else
        {
            intent.setDataAndType(Uri.parse(url), mime);
        }
        if (TextUtils.isEmpty(cls))
        {
            intent.setPackage(pkg);
        }
        else
        {
            intent.setClassName(pkg, cls);
        }
        if (!TextUtils.isEmpty(referer))
        {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(referer));
        }
        if (!TextUtils.isEmpty(agent))
        {
            intent.putExtra("User-Agent", agent);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean started = startIntent(activity, intent, null);
        if (!started)
        {
            showToast(activity, R.string.apps_none);
        }
        return started;
    }

    /**
     * Opens a saved file with an app that shows its type; with chooser the user picks the app.
     */
    public static boolean openFile(Activity activity, String path, String name, boolean chooser, boolean toast)
    {
        if (activity == null)
        {
            return false;
        }
        Uri uri = getShareUri(activity, path);
        if (uri == null)
        {
            if (toast)
            {
                showToast(activity, R.string.invalid_path);
            }
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, guessMime(TextUtils.isEmpty(name) ? path : name, "*/*"));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        boolean started = startIntent(activity, intent, chooser ? activity.getString(R.string.open_with) : null);
        if (!started && toast)
        {
            showToast(activity, R.string.apps_none);
        }
        return started;
    }

    /**
     * Shares a saved file; mode 4 marks an image, 0 any file typed by its name.
     */
    public static boolean shareFile(int mode, Activity activity, String path, String mime, String name)
    {
        if (activity == null)
        {
            return false;
        }
        Uri uri = getShareUri(activity, path);
        if (uri == null)
        {
            showToast(activity, R.string.invalid_path);
            return false;
        }
        String type = mime;
        if (TextUtils.isEmpty(type))
        {
            type = mode == 4 ? guessMime(path, "image/*") : guessMime(TextUtils.isEmpty(name) ? path : name, "*/*");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(name))
        {
            intent.putExtra(Intent.EXTRA_TITLE, name);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startIntent(activity, intent, activity.getString(R.string.share));
    }

    /**
     * Shares an image: a file or content image as itself, a web image as its address.
     */
    public static boolean shareImage(Activity activity, String src, String title)
    {
        if (activity == null || TextUtils.isEmpty(src))
        {
            return false;
        }
        if (isWebUrl(src) || src.startsWith("data:"))
        {
            return shareUrl(activity, src, title);
        }
        return shareFile(4, activity, src, null, null);
    }

    public static boolean shareUrl(Activity activity, String url, String title)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (!TextUtils.isEmpty(title))
        {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        return startIntent(activity, intent, activity.getString(R.string.share));
    }

    /**
     * Hands a video address to a player app.
     */
    public static boolean openExternal(Activity activity, String url)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), guessMime(url, "video/*"));
        boolean started = startIntent(activity, intent, activity.getString(R.string.open_with));
        if (!started)
        {
            showToast(activity, R.string.apps_none);
        }
        return started;
    }

    public static boolean openInChrome(Activity activity, String url)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.chrome");
        boolean started = startIntent(activity, intent, null);
        if (!started)
        {
            showToast(activity, R.string.apps_none);
        }
        return started;
    }

    /**
     * Sends the page address to the translate app.
     */
    public static boolean openTransApp(Activity activity, String url)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setPackage("com.google.android.apps.translate");
        boolean started = startIntent(activity, intent, null);
        if (!started)
        {
            showToast(activity, R.string.apps_none);
        }
        return started;
    }

    /**
     * Opens an app address (intent:, tel:, mailto:, a custom scheme) in its app; false when no
     * app takes it.
     */
    public static boolean openAppUrl(Activity activity, String url)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        Intent intent;
        try
        {
            if (url.startsWith("intent:"))
            {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return startIntent(activity, intent, null);
    }

    /**
     * Opens a store page in the store app.
     */
    public static boolean startMarketApp(Activity activity, String url)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return false;
        }
        String id = Uri.parse(url).getQueryParameter("id");
        if (TextUtils.isEmpty(id))
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.setPackage("com.android.vending");
        if (startIntent(activity, intent, null))
        {
            return true;
        }
        intent.setPackage(null);
        return startIntent(activity, intent, null);
    }

    // ---- pickers and capture ----

    /**
     * Starts the camera for a photo, or a video with video, writing to a new media store entry;
     * the result comes under requestCode. The entry's address, or null when nothing started.
     */
    public static Uri requestFileUri(Activity activity, boolean video, int requestCode)
    {
        if (activity == null)
        {
            return null;
        }
        String name = (video ? "video_" : "image_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg");
        Uri uri = getShareUri(activity, new File(getTempDir(activity, "capture"), name), true);
        if (uri == null)
        {
            // Without the file provider the capture goes to a new media store entry.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            try
            {
                uri = activity.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (uri == null)
        {
            return null;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            activity.startActivityForResult(intent, requestCode);
            return uri;
        }
        catch (Exception e)
        {
            showToast(activity, R.string.apps_none);
            return null;
        }
    }

    /**
     * Lets the user pick any file (several with multiple); the result comes under requestCode.
     */
    public static boolean startFileChooser(Activity activity, boolean multiple, int requestCode)
    {
        return startPicker(activity, "*/*", multiple, requestCode);
    }

    /**
     * A picker for one kind of file: type 2 images, 3 videos, 4 audio, any other every file.
     */
    public static boolean startTypeChooser(Activity activity, int type, boolean multiple, int requestCode)
    {
        String mime;
        switch (type)
        {
            case 2:
                mime = "image/*";
                break;
            case 3:
                mime = "video/*";
                break;
            case 4:
                mime = "audio/*";
                break;
            default:
                mime = "*/*";
                break;
        }
        return startPicker(activity, mime, multiple, requestCode);
    }

    private static boolean startPicker(Activity activity, String mime, boolean multiple, int requestCode)
    {
        if (activity == null)
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try
        {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showToast(activity, R.string.apps_none);
            return false;
        }
    }
}
