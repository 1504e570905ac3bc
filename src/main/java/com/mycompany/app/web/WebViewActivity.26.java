package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

/**
 * Hosts the tabbed web views. Each dialog, sub view or control field is non-null only while that
 * piece of UI is open. The dismiss methods below clear the field whether or not the dialog was
 * still showing.
 */
public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.APP_VERSION;

    public Context context;
    public MyScrollBar scrollBar;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public MyEditAuto searchEdit;
    public DialogPopupMenu popupMenuDialog;
    public DialogViewSrc viewSrcDialog;
    public DialogNewsSearch newsSearchDialog;
    public DialogSetPrivacy privacyDialog;
    public DialogWebView webDialog;
    public DialogSetVpn vpnDialog;
    public MyIconView editIconLeft;
    public MyFadeFrame fadeFrameFirst;
    public DialogSetCookie cookieDialog;
    public MyIconView editIconCenter;
    public MyFadeFrame fadeFrameSecond;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil scrollFilterDialog;
    public MyIconView editIconRight;
    public MyFadeFrame fadeFrameThird;
    public DialogBlockLink blockLinkDialog;
    public MyDialogBottom bottomDialog;
    public MyDialogBottom bottomDialog2;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public EditText urlEdit;
    public DialogEditText editTextDialog;
    public MyDialogBottom bottomDialog3;
    public MyTextFast fastTextView;
    public DialogWebBookEdit bookEditDialog;
    public boolean editing;
    public MyDialogBottom bottomDialog4;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom bottomDialog5;
    public String currentUrl;
    public TextToSpeech textToSpeech;
    public DialogQuickEdit quickEditDialog;
    public DialogListBook listBookDialog;
    public JsPromptResult promptResult;
    public boolean ttsStopping;
    public WebSearchAdapter searchAdapter;
    public QuickSubView quickSubView;
    public DialogEditShort editShortDialog;
    public DialogEditAuth editAuthDialog;
    public boolean ttsSpeaking;
    public SearchTask searchTask;
    public MyDialogBottom bookmarkBottomDialog;
    public DialogUrlLink urlLinkDialog;
    public MyDialogBottom bottomDialog6;
    public DialogTabEdit tabEditDialog;
    public MyDialogBottom bottomDialog7;
    public DialogPassInfo passInfoDialog;
    public WebNestFrame webFrame;
    public MyDialogBottom bottomDialog8;
    public WebNestView webView;
    public DialogDownUrl downUrlDialog;
    public MySwipeRefreshLayout swipeLayout;
    public DialogSetDown setDownDialog;
    public WebTtsView ttsView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyDialogBottom tabDialog;
    public int tabIndex;
    public DialogWebSelect webSelectDialog;
    public DialogMenuMain mainMenuDialog;
    public DialogMenuList menuListDialog;
    public int pendingTabValue;
    public DialogCapture captureDialog;
    public boolean barTinted;
    public boolean pendingTabFlag;
    public DialogDownPage downPageDialog;
    public FrameLayout contentFrame;
    public DialogPrintPage printDialog;
    public RecyclerView recyclerView;
    public DialogSetTrans transDialog;
    public DialogAdNative adDialog;
    public DialogTransLang transLangDialog;
    public DialogTabMain tabMainDialog;
    public int barHeight;
    public MyDialogBottom linkBottomDialog;
    public DialogTabMini tabMiniDialog;
    public DialogViewTrans viewTransDialog;
    public WebTabBarSubView tabBarSubView;
    public DialogLoadImg loadImgDialog;
    public boolean tabOpening;
    public DialogLoadEmg loadEmgDialog;
    public boolean colorLocked;
    public MyAdNative adNative;
    public DialogLoadHmg loadHmgDialog;
    public boolean barHidden;
    public boolean pageLoading;
    public DialogLoadBmg loadBmgDialog;
    public boolean tabMoving;
    public KeyHelper keyHelper;
    public int savedPosition;
    public String savedTitle;
    public boolean barLocked;
    public boolean pageLoaded;
    public WebGridDialog gridDialog;
    public boolean tabChanged;
    public MyBrightRelative brightView;
    public int savedOffset;
    public String savedUrl;
    public boolean barMoving;
    public boolean pageError;
    public WebEmgDialog emgDialog;
    public MyWebCoord webCoord;
    public String pendingUrl;
    public WebHmgDialog hmgDialog;
    public boolean transShowing;
    public DialogVideoList videoListDialog;
    public DialogPreview previewDialog;
    public Uri fileUri;
    public DialogPreImage preImageDialog;
    public boolean imageMode;
    public int pendingPageValue;
    public DialogSeekBright brightDialog;
    public boolean isStopped;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public MyBarView barView;
    public boolean pendingPageFlag;
    public View customView;
    public DialogSetFull fullDialog;
    public MyBarView barView2;
    public WebTransControl transControl;
    public DialogSetDark darkDialog;
    public int tabColor;
    public DialogSetUseTts setUseTtsDialog;
    public int frameColor;
    public PopupMenu popupMenu;
    public DialogSetAdblock adblockDialog;
    public DialogSetDesk deskDialog;
    public DialogSetGesture gestureDialog;
    public DialogSetUrl urlDialog;
    public DialogSetJava javaDialog;

    /**
     * True while any dialog, bottom sheet, quick or tab-bar sub view, or translation control is
     * held. A new dialog field must be added here, or isViewBusy will not treat it as open.
     */
    public final boolean hasOpenDialog()
    {
        if (bottomDialog4 != null) return true;
        if (quickEditDialog != null) return true;
        if (quickSubView != null) return true;
        if (bookmarkBottomDialog != null) return true;
        if (tabEditDialog != null) return true;
        if (newsSearchDialog != null) return true;
        if (bottomDialog2 != null) return true;
        if (editTextDialog != null) return true;
        if (bookEditDialog != null) return true;
        if (bookListDialog != null) return true;
        if (listBookDialog != null) return true;
        if (editShortDialog != null) return true;
        if (urlLinkDialog != null) return true;
        if (bottomDialog7 != null) return true;
        if (bottomDialog8 != null) return true;
        if (downUrlDialog != null) return true;
        if (setDownDialog != null) return true;
        if (tabDialog != null) return true;
        if (captureDialog != null) return true;
        if (downPageDialog != null) return true;
        if (printDialog != null) return true;
        if (transDialog != null) return true;
        if (transLangDialog != null) return true;
        if (linkBottomDialog != null) return true;
        if (viewTransDialog != null) return true;
        if (deskDialog != null) return true;
        if (urlDialog != null) return true;
        if (openTypeDialog != null) return true;
        if (popupMenuDialog != null) return true;
        if (webDialog != null) return true;
        if (allowPopupDialog != null) return true;
        if (blockLinkDialog != null) return true;
        if (blockImageDialog != null) return true;
        if (bottomDialog3 != null) return true;
        if (bottomDialog5 != null) return true;
        if (editAuthDialog != null) return true;
        if (bottomDialog6 != null) return true;
        if (passInfoDialog != null) return true;
        if (webSelectDialog != null) return true;
        if (mainMenuDialog != null) return true;
        if (menuListDialog != null) return true;
        if (adDialog != null) return true;
        if (tabMainDialog != null) return true;
        if (tabMiniDialog != null) return true;
        if (loadImgDialog != null) return true;
        if (loadEmgDialog != null) return true;
        if (loadHmgDialog != null) return true;
        if (loadBmgDialog != null) return true;
        if (gridDialog != null) return true;
        if (emgDialog != null) return true;
        if (hmgDialog != null) return true;
        if (videoListDialog != null) return true;
        if (previewDialog != null) return true;
        if (preImageDialog != null) return true;
        if (brightDialog != null) return true;
        if (seekTextDialog != null) return true;
        if (fullDialog != null) return true;
        if (darkDialog != null) return true;
        if (setUseTtsDialog != null) return true;
        if (adblockDialog != null) return true;
        if (gestureDialog != null) return true;
        if (javaDialog != null) return true;
        if (viewReadDialog != null) return true;
        if (viewSrcDialog != null) return true;
        if (privacyDialog != null) return true;
        if (vpnDialog != null) return true;
        if (cookieDialog != null) return true;
        if (scrollFilterDialog != null) return true;
        if (bottomDialog != null) return true;
        if (certiDialog != null) return true;
        if (tabBarSubView != null) return true;
        return transControl != null;
    }

    /**
     * The first bar's tint offset follows the current view. The second bar always uses offset 0,
     * as in applyPageState and updateTabCount.
     */
    public final void updateBarTint(boolean enabled)
    {
        if (barView != null)
        {
            barView.setTint(enabled, MainUtil.getBarOffset(barTinted, getCurrentViewOffset()));
        }

        if (barView2 != null)
        {
            barView2.setTint(enabled, MainUtil.getBarOffset(barTinted, 0));
        }
    }

    /**
     * Stores the page colours and repaints background, bars, tab bar, theme and progress. Does
     * nothing, not even store the colours, while webCoord is null.
     */
    public final void applyPageState(int tabColor, int frameColor, int barColor)
    {
        if (webCoord == null) return;

        this.tabColor = tabColor;
        this.frameColor = frameColor;
        updateBackground(tabColor, frameColor);
        updateBarColors(tabColor, barColor);
        updateBarColor(tabColor);

        String url = getPageUrl();
        String host = getUrlPath();
        int scheme = getUrlScheme(url);
        boolean adBlockOn = isAdsAllowed();
        // A null tab list counts as zero tabs.
        int tabCount = (tabItems != null) ? tabItems.size() : 0;

        if (barView != null)
        {
            barView.setPageInfo(this, url, host, scheme, adBlockOn, tabIndex, tabCount,
                    MainUtil.getBarOffset(barTinted, getCurrentViewOffset()), getBottomInset());
        }
        // The second bar always gets a zero view offset and no bottom inset. Only the first bar
        // follows the current view's offset.
        if (barView2 != null)
        {
            barView2.setPageInfo(this, url, host, scheme, adBlockOn, tabIndex, tabCount,
                    MainUtil.getBarOffset(barTinted, 0), 0);
        }

        updateCastIcon(tabColor);
        updateTabBar(tabColor, frameColor, true);
        applyTheme(tabColor, frameColor);
        updateProgressColor(tabColor);
        updateButtonTheme();

        if (scrollBar != null)
        {
            // Scroll bar track colour follows night mode, dark grey at night and light grey
            // otherwise.
            scrollBar.setPreColor(MainApp.nightMode ? 0xFF3F3F3F : 0xFFDADADA);
        }
        if (swipeLayout != null)
        {
            swipeLayout.refreshColor();
        }
    }

    /**
     * Shows the TTS bar after 200 ms. Skipped when the bar preference is off, the activity is
     * stopped, or searchEdit is null. searchEdit is only the view used to post the delay.
     */
    public final void scheduleTtsShow()
    {
        if (!PrefTts.showTtsBar) return;
        if (isStopped) return;
        View view = searchEdit;
        if (view == null) return;

        view.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                showTtsView(true);
            }
        }, 200L);
    }

    /**
     * Opens url in a new tab. It builds a hidden frame and web view, registers the tab, and starts
     * loading. Meanwhile the current frame plays the loading animation. Does nothing before
     * webCoord exists, and needs webFrame to be non-null.
     */
    public final void openNewTab(String url)
    {
        if (webCoord == null) return;

        // Run the tab and page actions that are still waiting
        int tabValue = pendingTabValue;
        if (tabValue != 0)
        {
            runPendingTab(tabValue, pendingTabFlag);
        }
        int pageValue = pendingPageValue;
        if (pageValue != 0)
        {
            runPendingPage(pageValue, pendingPageFlag);
        }

        WebNestView view = new WebNestView(this);
        view.setDeskMode(false);
        WebNestFrame frame = new WebNestFrame(context);
        // Only the bundled shortcut page marks the frame as a shortcut frame.
        frame.setShortcut("file:///android_asset/shortcut.html".equals(url));
        setupWebView(frame, view, 0);
        frame.setLayoutParams(getFrameParams(frame));
        view.setScrollPos(PrefZone.scrollPos);
        attachWebView(frame, view, 1);
        String host = MainUtil.getUrlHost(url, true);
        // PrefTts.insertNext picks both the insert position and how addTabItem places the tab. The
        // returned id ties the new clients to this tab.
        int tabId = addTabItem(getNewTabPosition(PrefTts.insertNext), url, frame, PrefTts.insertNext);
        // The new frame stays laid out but invisible while its page loads behind the current one.
        frame.setVisibility(View.INVISIBLE);
        refreshLayout();
        view.setWebViewClient(new NewTabWebViewClient(this, tabId, view, host, frame, url));
        view.setWebChromeClient(new NewTabChromeClient(this, tabId, view));
        view.loadPageUrl(url, currentUrl);

        // Play the loading animation on the current frame once it has a size
        WebNestFrame current = webFrame;
        // Starts at most one animation; a running animator is left alone.
        if (current.loadAnimator == null)
        {
            current.resetLoad();
            // Before layout the frame can report width 0. Its parent's width is accepted instead,
            // and with neither sized no animation is started.
            boolean hasSize = current.getWidth() != 0;
            if (!hasSize)
            {
                ViewParent parent = current.getParent();
                hasSize = parent != null && ((View) parent).getWidth() != 0;
            }
            if (hasSize)
            {
                // The paint is created once per frame and reused by later animations.
                if (current.loadPaint == null)
                {
                    current.loadPaint = new Paint();
                    current.loadPaint.setStyle(Paint.Style.FILL);
                }
                // The animator counts from 0 to twice the edge size over 600 ms. With an edge size
                // of 12 it runs 0 to 24.
                current.loadDistance = MainApp.EDGE_SIZE * 2;
                current.loadAnimator = ValueAnimator.ofInt(0, current.loadDistance);
                current.loadAnimator.setDuration(600L);
                current.loadAnimator.addUpdateListener(new FrameAnimUpdateListener(current));
                current.loadAnimator.addListener(new FrameAnimListener(current));
                current.loadAnimator.start();
            }
        }

        updateFullState();
        refreshLayout();
        updateTabCount();
        setBarPosition(0, true);
        // Cleared only at the end, so the flag stays set through every step above.
        tabOpening = false;
    }

    /**
     * Does nothing where no lock is available. The result comes back under request code 3.
     */
    public final void openSecretLock()
    {
        if (!MainUtil.isLockAvailable()) return;

        Intent intent = MainUtil.getSecretIntent(context, PrefSecret.lockPass);
        intent.putExtra("EXTRA_TYPE", 2);
        launchForResult(intent, 3);
    }

    /**
     * Dismisses only a dialog still showing, but always clears the field and the showing flag.
     * After this, hasOpenDialog no longer counts it.
     */
    public final void dismissTransDialog()
    {
        Dialog dialog = transDialog;
        if (dialog != null && dialog.isShowing())
        {
            transDialog.dismiss();
        }
        transDialog = null;
        transShowing = false;
    }

    /**
     * Any of these means the page view should not take new input. A null brightView, meaning the
     * layout is not built yet or is torn down, also counts as busy.
     */
    public final boolean isViewBusy()
    {
        if (PrefSync.syncRunning) return true;
        if (fadeFrameFirst != null) return true;
        if (fadeFrameSecond != null) return true;
        if (fadeFrameThird != null) return true;
        if (hasOpenDialog()) return true;
        if (videoFrame != null) return true;
        return brightView == null;
    }

    /**
     * Enables back and forward on both bars. With PrefZtwo.tabHistory the frame's own history is
     * asked, so webFrame must be non-null then. Otherwise only the web view's history counts.
     */
    public final void updateNavButtons()
    {
        if (webView == null) return;

        boolean canBack = false;
        List<WebTabAdapter.WebTabItem> list = tabItems;
        // With no tabs, back stays disabled; forward does not depend on the tab list.
        if (list != null && list.size() != 0)
        {
            if (PrefZtwo.tabHistory ? webFrame.canGoBack() : webView.canGoBack())
            {
                canBack = true;
            }
            else
            {
                // Going back from the first page closes the tab into the previous one
                canBack = tabIndex > 0;
            }
        }

        boolean canForward;
        if (PrefZtwo.tabHistory)
        {
            canForward = webFrame.canGoForward();
        }
        else
        {
            canForward = webView.canGoForward();
        }

        if (barView != null)
        {
            MyIconView back = barView.backIcon;
            if (back != null)
            {
                back.setEnabled(canBack);
            }
            MyIconView forward = barView.forwardIcon;
            if (forward != null)
            {
                forward.setEnabled(canForward);
            }
        }
        if (barView2 != null)
        {
            MyIconView back = barView2.backIcon;
            if (back != null)
            {
                back.setEnabled(canBack);
            }
            MyIconView forward = barView2.forwardIcon;
            if (forward != null)
            {
                forward.setEnabled(canForward);
            }
        }
    }

    /**
     * Repaints only when colours are not locked and the tab colour really changes. A new frame
     * colour with the same tab colour is ignored.
     */
    public final void setPageColor(int color, int frame)
    {
        if (!colorLocked && tabColor != color)
        {
            applyPageState(color, frame, getCurrentBarColor());
        }
    }

    /**
     * ttsSpeaking is cleared at once. ttsStopping stays true until the engine has been told to
     * stop off the main thread. With no engine it is cleared right away.
     */
    public final void stopTts()
    {
        ttsStopping = true;
        ttsSpeaking = false;
        if (textToSpeech == null)
        {
            ttsStopping = false;
            return;
        }
        if (ttsView != null)
        {
            ttsView.showStop();
        }
        new Thread()
        {
            @Override
            public final void run()
            {
                // Any exception from the engine is only logged, so the flag below is still
                // cleared.
                try
                {
                    if (textToSpeech.isSpeaking())
                    {
                        textToSpeech.stop();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                ttsStopping = false;
            }
        }.start();
    }

    /**
     * Cancels a search task that has not finished and drops it either way. The adapter is released
     * and cleared. Suggestions are dismissed only when suggestions are in use.
     */
    public final void cancelSearch(boolean clear)
    {
        MyAsyncTask task = searchTask;
        if (task != null && task.status != MyAsyncTask.Status.FINISHED)
        {
            task.cancel(false);
        }
        searchTask = null;
        if (searchAdapter != null)
        {
            searchAdapter.release();
            searchAdapter = null;
        }
        if (PrefZtwo.useSuggest)
        {
            if (searchEdit != null)
            {
                searchEdit.dismissSuggest();
            }
        }
    }

    /**
     * The current page URL is passed as the referer for loading the image.
     */
    public final void openImagePreview(String path, boolean popup)
    {
        Intent intent = new Intent(context, MainImagePreview.class);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_REFERER", currentUrl);
        intent.putExtra("EXTRA_POPUP", popup);
        startActivity(intent);
    }

    /**
     * Same rule as dismissTransDialog: the field is cleared even if the dialog was already gone.
     */
    public final void dismissUrlDialog()
    {
        Dialog dialog = urlDialog;
        if (dialog != null && dialog.isShowing())
        {
            urlDialog.dismiss();
        }
        urlDialog = null;
    }

    /**
     * A square view counts as portrait. A null brightView, a wider view, or multi-window mode
     * gives false. isInMultiWindowMode exists only from API 24, so older devices skip that check.
     */
    public final boolean isPortraitLayout()
    {
        if (brightView != null)
        {
            if (brightView.getWidth() <= brightView.getHeight())
            {
                return Build.VERSION.SDK_INT < 24 || !isInMultiWindowMode();
            }
        }
        return false;
    }

    /**
     * Tab count is 0 when the list is null. Both bars show the same index and count, with the same
     * offset rule as updateBarTint.
     */
    public final void updateTabCount()
    {
        int tabCount = (tabItems != null) ? tabItems.size() : 0;

        if (barView != null)
        {
            int offset = MainUtil.getBarOffset(barTinted, getCurrentViewOffset());
            MyIconView tabIcon = barView.tabIcon;
            if (tabIcon != null)
            {
                tabIcon.setTabCount(tabIndex, tabCount, offset);
            }
        }
        if (barView2 != null)
        {
            int offset = MainUtil.getBarOffset(barTinted, 0);
            MyIconView tabIcon = barView2.tabIcon;
            if (tabIcon != null)
            {
                tabIcon.setTabCount(tabIndex, tabCount, offset);
            }
        }
    }
}
