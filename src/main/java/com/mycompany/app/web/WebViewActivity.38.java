package com.mycompany.app.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.APP_VERSION;
    public Context appContext;
    public DialogViewRead viewReadDialog;
    public MyEditAuto autoEdit;
    public int barHeight;
    public PopupMenu tabPopupMenu;
    public DialogPopupMenu popupMenuDialog;
    public boolean isCreated;
    public DialogViewSrc viewSrcDialog;
    public MyAddrView findView;
    public PopupMenu morePopupMenu;
    public MyIconView findBackIcon;
    public MyIconView findClearIcon;
    public MyFadeFrame fadeFrame;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil scrFilterDialog;
    public boolean appLaunched;
    public MyIconView findUpIcon;
    public MyIconView findDownIcon;
    public EditText findEdit;
    public MyTextFast findCountText;
    public boolean findColored;
    public MyDialogBottom menuDialog;
    public String pageUrl;
    public int findColor;
    public String pageHost;
    public MyProgressBar progressBar;
    public String userAgent;
    public boolean isStopped;
    public WebNestFrame nestFrame;
    public MyDialogBottom listDialog;
    public PermissionRequest permissionRequest;
    public boolean isViewMode;
    public WebNestView nestView;
    public DialogDownUrl downUrlDialog;
    public String downSubUrl;
    public List<WebTabAdapter.WebTabItem> tabList;
    public MyScrollNavi scrollNavi;
    public MyDialogBottom settingDialog;
    public int tabIndex;
    public SettingListAdapter settingAdapter;
    public int bottomHeight;
    public DialogMenuMain mainMenuDialog;
    public boolean keepScreen;
    public DialogCapture captureDialog;
    public boolean tabChanged;
    public boolean isNightMode;
    public int scrollOffset;
    public boolean isFullScreen;
    public boolean videoPaused;
    public MyDialogBottom actionDialog;
    public CastSession castSession;
    public boolean faceListMode;
    public List<FaceItem> faceList;
    public MyAdNative adNative;
    public boolean adReload;
    public KeyHelper keyHelper;
    public WebEmgDialog emgDialog;
    public MyWebCoord webCoord;
    public boolean editMode;
    public int navMode;
    public ValueCallback<Uri[]> fileCallback;
    public Uri captureUri;
    public boolean fileChooserOpen;
    public int faceIndex;
    public WebNestView popupWebView;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public int videoState;
    public boolean videoMode;
    public Handler handler;
    public int addrColor;
    public boolean scrollLocked;
    public boolean readerMode;
    public MyPopupMenu myPopupMenu;
    public PopupMenu copyPopupMenu;
    public DialogSetAdblock adblockDialog;
    public Context context;
    public MyAddrView addrView;
    public MySnackbar snackbar;
    public int layoutWidth;
    public int themeColor;
    public int layoutHeight;
    /**
     * Held while the close methods iterate tabList.
     */
    public final Object tabLock = new Object();

    /**
     * One selectable media entry in the download dialog's list. audioUrl is not set by the
     * constructor.
     */
    public static class FaceItem
    {
        public String audioUrl;
        public String url;
        public String label;
        public int quality;
        public boolean checked;

        public FaceItem(String _url, String _label, int _quality, boolean _checked)
        {
            url = _url;
            label = _label;
            quality = _quality;
            checked = _checked;
        }
    }

    public final void closeAllTabs(boolean home)
    {
        if (nestView != null)
        {
            List<WebTabAdapter.WebTabItem> list = tabList;
            if (list != null && list.size() != 0)
            {
                prepareTabClose();
                if (!progressBar.isDone)
                    setProgressValue(100);
                // The loop runs under tabLock so it does not interleave with other code that locks
                // tabList.
                synchronized (tabLock)
                {
                    for (WebTabAdapter.WebTabItem item : tabList)
                    {
                        if (item == null)
                            continue;
                        WebNestFrame frame = item.frame;
                        if (frame != null)
                        {
                            webCoord.removeView(frame);
                            // When releaseWeb reports true for the current view, the field is
                            // cleared so no reference to the released view remains.
                            if (item.frame.releaseWeb(nestView))
                                nestView = null;
                        }
                    }
                }
                // Stored tabs are deleted only after all frames are detached. The list is then
                // dropped and a single fresh tab is added, so the bar never stays empty.
                DbBookTab.deleteAll(appContext, PrefSync.secretMode);
                tabList = null;
                tabIndex = 0;
                updateTabBar(true);
                // With home set, the new tab opens the home page; otherwise it reopens the current
                // page's URL.
                if (home)
                    addNewTab(null, MainUtil.getHomeUrl(PrefWeb.homePage), false, false);
                else
                    addNewTab(null, getTabUrl(pageUrl), false, false);
            }
        }
    }

    public final void dismissSettingDialog()
    {
        // The adapter is released before the dialog closes. Both fields are nulled even when the
        // dialog was not showing.
        SettingListAdapter adapter = settingAdapter;
        if (adapter != null)
        {
            adapter.release();
            settingAdapter = null;
        }
        Dialog dialog = settingDialog;
        if (dialog != null && dialog.isShowing())
            settingDialog.dismiss();
        // Always nulled, so a later call creates a fresh dialog.
        settingDialog = null;
    }

    public final void dismissViewReadDialog()
    {
        // View mode is reset even if no dialog exists.
        isViewMode = false;
        Dialog dialog = viewReadDialog;
        if (dialog != null && dialog.isShowing())
            viewReadDialog.dismiss();
        viewReadDialog = null;
    }

    public final void clearFileCallback()
    {
        ValueCallback<Uri[]> callback = fileCallback;
        if (callback != null)
        {
            // A pending chooser callback must still be answered; null tells the WebView the choice
            // was cancelled, so the next file chooser can open.
            callback.onReceiveValue(null);
            fileCallback = null;
        }
        captureUri = null;
        fileChooserOpen = false;
    }

    public final void setFindBarColor(int color, int bgColor)
    {
        if (findView == null)
            return;
        // An uncolored find bar passes 0, so the bar takes the default colour.
        int barColor = MainUtil.getFindColor(isNightMode, !findColored ? 0 : color);
        // All of the styling below is skipped when the bar colour is unchanged.
        if (findColor != barColor)
        {
            findColor = barColor;
            int textColor = MyIconView.getIconColor(barColor, false);
            findView.setBackColor(barColor, bgColor, false, false);
            findCountText.setTextColor(textColor);
            findEdit.setTextColor(textColor);
            findEdit.setHintTextColor(MyIconView.getIconColor(barColor, true));
            // Colour 0 is the default bar and takes the black icon set; any other colour uses the
            // dark set.
            if (barColor == 0)
            {
                findBackIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_chevron_left_black_24);
                findClearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_black_18);
                findUpIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_black_24);
                findDownIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_down_black_24);
            }
            else
            {
                findBackIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_chevron_left_dark_24);
                findClearIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_highlight_off_dark_18);
                findUpIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_up_dark_24);
                findDownIcon.setImageResource(com.mycompany.app.soulbrowses.R.drawable.outline_keyboard_arrow_down_dark_24);
            }
            float maxAlpha = MyIconView.getMaxAlpha(barColor);
            findBackIcon.setMaxAlpha(maxAlpha);
            findClearIcon.setMaxAlpha(maxAlpha);
            findUpIcon.setMaxAlpha(maxAlpha);
            findDownIcon.setMaxAlpha(maxAlpha);
            int preColor = MainUtil.getPreColor(barColor, bgColor);
            findBackIcon.setBgPreColor(preColor);
            findClearIcon.setBgPreColor(preColor);
            findUpIcon.setBgPreColor(preColor);
            findDownIcon.setBgPreColor(preColor);
        }
    }

    public final void showDownDialog(String url, String disposition, String mimeType, long length, int type,
            String subUrl, boolean fromPage)
    {
        String mime = mimeType;
        // The face list and its mode are taken and reset at once, so they apply to this one call
        // even when it returns early.
        boolean faceMode = faceListMode;
        List<FaceItem> faces = faceList;
        faceListMode = false;
        String fileName = null;
        faceList = null;

        // For Instagram videos, the page URL is used when the page is an Instagram page
        String downUrl = url;
        boolean instaVideo = false;
        // Type 5 is video, matching the mime guess below. An Instagram video URL is replaced by
        // the page URL only when the page is also on Instagram.
        if (type == 5 && !TextUtils.isEmpty(url) && url.startsWith("https://www.instagram.com/"))
        {
            downUrl = pageUrl;
            if (TextUtils.isEmpty(downUrl) || !downUrl.startsWith("https://www.instagram.com/"))
                downUrl = url;
            instaVideo = true;
        }

        // When an external downloader is configured, the request goes straight to it with no
        // dialog. Face lists and Instagram videos always use the dialog instead.
        if (!TextUtils.isEmpty(PrefAlbum.downPackage) && !TextUtils.isEmpty(PrefAlbum.downClass) && !faceMode &&
                !instaVideo)
        {
            appLaunched = MainUtil.startDownApp(this, PrefAlbum.downPackage, PrefAlbum.downClass, downUrl,
                    pageUrl, null, mimeType);
            // An ad reload is requested only if the app actually launched and the host is not a
            // no-ad site.
            if (appLaunched && !MainUtil.isNoAdSite(pageHost))
            {
                adReload = true;
                loadNativeAd();
            }
            // Open menus are dismissed on a later turn of the handler. If there is no handler,
            // they are left as they are.
            Handler postHandler = handler;
            if (postHandler == null)
                return;
            postHandler.post(new Runnable()
            {
                @Override
                public final void run()
                {
                    dismissMediaDialog();
                    dismissMenuListDialog();
                    dismissEditDialog();
                }
            });
            return;
        }
        // Ignored with no web view, while stopped, or while a download dialog is already open.
        if (nestView == null)
            return;
        if (isStopped)
            return;
        if (downUrlDialog != null)
            return;
        dismissDownUrlDialog();

        // Guess the media type from the mime type when it is not given
        if (type == 0 && !TextUtils.isEmpty(mimeType))
        {
            if (mimeType.startsWith("image"))
                type = 4;
            else if (mimeType.startsWith("video"))
                type = 5;
            else if (mimeType.startsWith("audio") || mimeType.equals("application/ogg") ||
                    mimeType.equals("application/x-ogg"))
                type = 6;
        }

        MyAdNative ad;
        // An image that did not come from the page gets no ad in the dialog.
        if (!fromPage && type == 4)
        {
            ad = null;
        }
        else
        {
            loadNativeAd();
            ad = adNative;
        }

        // Each break leaves fileName as already set, possibly null, and the dialog then picks its
        // own name.
        nameCheck:
        {
            if (type == 5)
            {
                // An .mp3 on a soundcloud.com page is handled as audio, not video.
                if (!TextUtils.isEmpty(pageHost) && pageHost.endsWith("soundcloud.com") &&
                        !TextUtils.isEmpty(downUrl) && downUrl.contains(".mp3"))
                {
                    mime = "audio/*";
                    fileName = "Sound.mp3";
                    type = 6;
                }
                else
                {
                    String name = MainUtil.getFileName(disposition);
                    String ext = "mp4";
                    if (!TextUtils.isEmpty(name))
                    {
                        if (name.endsWith(".m3u8"))
                        {
                            // The name keeps its dot and only the extension is swapped. For
                            // example, clip.m3u8 minus its last 4 chars is clip., which becomes
                            // clip.mp4.
                            fileName = name.substring(0, name.length() - 4) + "mp4";
                            break nameCheck;
                        }
                        // A disposition name with a video extension is kept unchanged. Other names
                        // fall through and get an extension appended.
                        if (Compress.isVideoExt(MainUtil.getExtension(name)))
                        {
                            fileName = name;
                            break nameCheck;
                        }
                    }
                    else
                    {
                        WebNestView view = nestView;
                        if (view == null)
                            break nameCheck;
                        // With no disposition name, the page title is used. An empty title leaves
                        // fileName null.
                        name = MainUtil.cleanFileName(view.getTitle());
                        if (TextUtils.isEmpty(name))
                            break nameCheck;
                    }
                    String host = pageHost;
                    // Names on this one host are shortened.
                    if (!TextUtils.isEmpty(host) && host.endsWith("pornhub.com"))
                        name = MainUtil.shortenName(name);
                    // tsfile: URLs carry no usable extension, so mp4 stays.
                    if (!TextUtils.isEmpty(downUrl) && !downUrl.startsWith("tsfile:"))
                    {
                        String urlExt = MainUtil.getUrlExt(downUrl, false);
                        if (Compress.isVideoExt(urlExt))
                            ext = urlExt;
                    }
                    // For example, a title of Clip with URL extension webm gives Clip.webm;
                    // otherwise it gives Clip.mp4.
                    fileName = name + "." + ext;
                }
            }
            else if (type == 4 && fromPage && MainUtil.isGifUrl(downUrl, null))
            {
                // A GIF from the page is named after the page title. If the title is empty,
                // fileName stays empty.
                fileName = MainUtil.cleanFileName(nestView.getTitle());
                if (!TextUtils.isEmpty(fileName))
                    fileName = MainUtil.shortenName(fileName) + ".gif";
            }
        }

        downSubUrl = subUrl;
        // The page is made inactive while the dialog is open; the dismiss listener turns it back
        // on.
        setWebActive(false);
        if (videoFrame != null)
        {
            // Any playing video is held while the dialog is up.
            videoPaused = true;
            MainUtil.holdVideo(this, true);
        }
        String referer = nestView.getRefererUrl(downUrl);
        // Falls back to the page URL when the view knows no referer for this URL.
        String refUrl = TextUtils.isEmpty(referer) ? pageUrl : referer;
        List<FaceItem> pubList = nestView.getPubList();
        downUrlDialog = new DialogDownUrl(this, downUrl, refUrl, fileName, disposition, mime, length, type,
                faceMode, faces, pubList, false, ad, new DialogDownUrl.DownUrlListener()
        {
            @Override
            public final WebNestView getWebView()
            {
                return nestView;
            }

            @Override
            public final void onDown(String url, MainUri.UriItem item, int mode, boolean autoOpen, String subUrl,
                    String agent)
            {
                // The dialog closes before any work. A null item means nothing is downloaded.
                dismissDownUrlDialog();
                if (item == null)
                    return;
                MainApp app = MainApp.getInstance(getApplicationContext());
                if (app == null)
                {
                    MainUtil.showToast(appContext, com.mycompany.app.soulbrowses.R.string.down_fail);
                    return;
                }
                if (mode == 1)
                {
                    // Network URLs go to the app downloader without auto-open. Other URLs are
                    // loaded through Glide and saved to item.filePath.
                    if (URLUtil.isNetworkUrl(url))
                    {
                        // The activity's user agent is used whenever useDefaultAgent says so, for
                        // this and other modes.
                        app.startDown(url, MainUtil.useDefaultAgent(url, agent) ? userAgent : agent, item, false);
                    }
                    else
                    {
                        WebViewActivity activity = WebViewActivity.this;
                        String path = item.filePath;
                        Context ctx = activity.appContext;
                        if (ctx != null)
                        {
                            MainUtil.showToast(ctx, com.mycompany.app.soulbrowses.R.string.down_start);
                            RequestBuilder builder = GlideApp.with(activity).e().load(url);
                            builder.into(new SaveImageTarget(activity, url, path));
                        }
                    }
                    // The URL is recorded on the view so it is known as downloaded.
                    WebNestView view = nestView;
                    if (view != null)
                        view.addDownUrl(url);
                }
                else if (mode == 3)
                {
                    WebNestView view = nestView;
                    String page = pageUrl;
                    // Only blob: URLs are handled in mode 3; any other URL does nothing.
                    if (!TextUtils.isEmpty(url) && url.startsWith("blob:"))
                    {
                        // Reads the blob in the page and hands it to the app as a data URL
                        StringBuilder builder = new StringBuilder();
                        // Every interpolated value goes through escapeJsText. The script passes
                        // url, page, treeUri, dirName, filePath, fileName and then the data URL to
                        // android.onBlobData, in that order. On a non-200 status it passes seven
                        // nulls, so the receiver must keep the same argument order and count.
                        builder.append("var xhr=new XMLHttpRequest();xhr.open('GET','").append(escapeJsText(url))
                                .append("',true);")
                                .append("xhr.responseType='blob';xhr.onload=function(e){if(this.status==200){")
                                .append("var reader=new FileReader();reader.readAsDataURL(this.response);")
                                .append("reader.onloadend=function(){android.onBlobData('").append(escapeJsText(url))
                                .append("','").append(escapeJsText(page));
                        // A null treeUri reaches the script as the text null, because of
                        // String.valueOf.
                        MainUtil.evaluateJs(view,
                                builder.append("','").append(escapeJsText(String.valueOf(item.treeUri)))
                                .append("','").append(escapeJsText(item.dirName))
                                .append("','").append(escapeJsText(item.filePath))
                                .append("','").append(escapeJsText(item.fileName))
                                .append("',reader.result);}}else{android.onBlobData(null,null,null,null,null,null,null);}};xhr.send();")
                                .toString(), true);
                    }
                }
                else
                {
                    app.startDown(url, MainUtil.useDefaultAgent(url, agent) ? userAgent : agent, item, autoOpen);
                    if (nestView != null)
                    {
                        // Both the stored sub URL from the dialog's opening and the one from the
                        // listener are recorded.
                        if (!TextUtils.isEmpty(downSubUrl))
                            nestView.addDownUrl(downSubUrl);
                        if (!TextUtils.isEmpty(subUrl))
                            nestView.addDownUrl(subUrl);
                    }
                }
            }

            @Override
            public final void onDownApp(String url, String mime)
            {
                dismissDownUrlDialog();
                appLaunched = MainUtil.startDownApp(WebViewActivity.this, PrefAlbum.downPackage,
                        PrefAlbum.downClass, url, pageUrl, null, mime);
                if (appLaunched && !MainUtil.isNoAdSite(pageHost))
                {
                    adReload = true;
                    loadNativeAd();
                }
            }

            @Override
            public final void onShare(String url, String mime)
            {
                dismissDownUrlDialog();
                appLaunched = MainUtil.shareUrl(WebViewActivity.this, url, mime);
            }

            @Override
            public final void onLink(String url, String name, String mime)
            {
                dismissDownUrlDialog();
                showDownLink(url, name, mime);
            }

            @Override
            public final void onPlay(String url, String title, String mime, boolean external)
            {
                // The dialog closes only if the external app actually launched.
                if (external)
                {
                    appLaunched = MainUtil.openExternal(WebViewActivity.this, url);
                    if (appLaunched)
                        dismissDownUrlDialog();
                    return;
                }
                // Text mime types open in the text viewer instead of a player.
                if (!TextUtils.isEmpty(mime) && mime.startsWith("text"))
                {
                    showTextView(url, title);
                    return;
                }
                Session session = castSession;
                // With a cast session that passes c(), the URL is cast from position 0; otherwise
                // it plays locally.
                if (session != null && session.c())
                    WebViewActivity.castVideo(WebViewActivity.this, url, 0L, 0L);
                else
                    WebViewActivity.playVideo(WebViewActivity.this, url, mime, false);
            }
        });
        // The list view is shown for face lists and Instagram videos. The web view is passed only
        // for an Instagram video while a video frame exists.
        if (faceMode || instaVideo || faces != null && !faces.isEmpty())
        {
            if (instaVideo && videoFrame != null)
                downUrlDialog.showListView(webCoord, nestView);
            else
                downUrlDialog.showListView(webCoord, null);
        }
        downUrlDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public final void onDismiss(DialogInterface di)
            {
                dismissDownUrlDialog();
                setDialogShown(false);
                downSubUrl = null;
                // The ad moves to whichever dialog is still open, in this order; with neither
                // open, it goes back into the page.
                DialogPopupMenu menu = popupMenuDialog;
                if (menu != null)
                {
                    menu.setAdNative(adNative);
                }
                else
                {
                    DialogAllowPopup popup = allowPopupDialog;
                    if (popup != null)
                        popup.setAdNative(adNative);
                    else
                        attachAdView();
                }
                setWebActive(true);
            }
        });
        downUrlDialog.show();
        Handler postHandler = handler;
        if (postHandler == null)
            return;
        postHandler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                dismissMediaDialog();
                dismissMenuListDialog();
                dismissEditDialog();
            }
        });
    }

    public final void closeOtherTabs(int index)
    {
        if (nestView != null)
        {
            List<WebTabAdapter.WebTabItem> list = tabList;
            // An out-of-range index or a missing list does nothing.
            if (list != null && index >= 0 && index < list.size())
            {
                WebTabAdapter.WebTabItem item = tabList.get(index);
                if (item == null)
                    return;
                prepareTabClose();
                if (!progressBar.isDone)
                    setProgressValue(100);
                synchronized (tabLock)
                {
                    for (WebTabAdapter.WebTabItem other : tabList)
                    {
                        // The kept tab is matched by id, not by position, and null entries are
                        // skipped.
                        if (other == null || other.id == item.id)
                            continue;
                        WebNestFrame frame = other.frame;
                        if (frame != null)
                        {
                            webCoord.removeView(frame);
                            // Passing null means nestView is never cleared here, since the kept
                            // tab stays open.
                            other.frame.releaseWeb(null);
                        }
                    }
                }
                DbBookTab.deleteAll(appContext, PrefSync.secretMode);
                // The new id is taken from the old list, before tabList is replaced, because the
                // stored row was deleted just above. Time, thumbnail and scroll are reset before
                // the item is stored again.
                item.id = DbBookTab.getNewId(tabList);
                item.time = 0L;
                item.image = null;
                item.scrollX = 0;
                item.scrollY = 0;
                DbBookTab.insertItem(appContext, item, PrefSync.secretMode);
                tabList = new ArrayList<>();
                tabList.add(item);
                tabIndex = 0;
                updateTabBar(true);
                updateTabView();
                refreshTab(2, true);
            }
        }
    }

    private static String escapeJsText(String value)
    {
        if (value == null)
            return "null";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20 ||
                    c == (char) 0x2028 || c == (char) 0x2029)
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public final void dismissCaptureDialog()
    {
        isViewMode = false;
        Dialog dialog = captureDialog;
        if (dialog != null && dialog.isShowing())
            captureDialog.dismiss();
        captureDialog = null;
    }

    public final void dismissViewSrcDialog()
    {
        isViewMode = false;
        Dialog dialog = viewSrcDialog;
        if (dialog != null && dialog.isShowing())
            viewSrcDialog.dismiss();
        viewSrcDialog = null;
    }
}
