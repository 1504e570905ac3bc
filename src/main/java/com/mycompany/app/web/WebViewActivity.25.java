package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int BASE_VALUE = MainApp.BASE_VALUE;

    public Context context;
    public DialogNewsSearch newsSearchDialog;
    public DialogAdNative adDialog;
    public DialogDownUrl downUrlDialog;
    public DialogLoadEmg loadEmgDialog;
    public DialogLoadHmg loadHmgDialog;
    public WebGridDialog gridDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public boolean isLaunchLock;

    public int barState2;
    public boolean isMenuShown2;

    public MediaRouteButton castButton;
    public TextToSpeech tts;
    public boolean isNightMode;
    public QuickSchEdit quickSchEdit;
    public WebNestView nestView;

    // OnPause
    public boolean isPaused;
    public boolean dialogShown;
    public DialogPopupMenu popupMenuDialog;
    public DialogOpenType openTypeDialog;
    public DialogSetPrivacy privacyDialog;
    public MyDialogBottom bottomDialog7;

    public boolean isBusy;
    public boolean busyFlag;

    public boolean needsTtsLanguage;
    public String pendingScript;
    public String pendingUrl5;

    public int loadState;
    public PictureInPictureParams.Builder pipBuilder;
    public DialogSetScrFil scrollFilterDialog;
    public MyProgressBar progressBar;
    public MyButtonImage floatButton;
    public WebZoomView zoomView;
    public boolean isFullScreen;
    public boolean isSecretMode;
    public boolean isLoaded;
    public boolean isShortcutPage;
    public RecyclerView recyclerView;
    public boolean isTabChanged;
    public boolean isResumed;
    public MyAdNative adNative;
    public ItemTouchHelper itemTouchHelper;
    public int lastScrollY;
    public int tabIndex;
    public boolean isRotated;
    public boolean isPipMode;
    public boolean isFirstLoad;
    public boolean isDragging;
    public int themeColor;
    public boolean isToolbarHidden;
    public MyBrightRelative brightView;
    public MyWebCoord webCoord;
    public MySnackbar snackbar;
    public MyBehaviorTop behaviorTop;
    public WebVideoFrame videoFrame;
    public MyBarView barView;
    public MyBarView barView2;
    public int pageCount;

    /**
     * Runs once per request: the flag is cleared first, so a second call does nothing until
     * needsTtsLanguage is set again. A stored PrefTts.ttsLocale wins over pendingScript, and the
     * two are split on different separators, "_" and "-".
     */
    public final void updateTtsLanguage() {
        if (!needsTtsLanguage) return;
        needsTtsLanguage = false;

        Locale locale;
        if (!TextUtils.isEmpty(PrefTts.ttsLocale)) {
            locale = parseLocale(PrefTts.ttsLocale, "_");
        } else {
            locale = parseLocale(pendingScript, "-");
        }
        if (locale == null) {
            locale = Locale.getDefault();
        } else {
            // Starts at -2, the value of TextToSpeech.LANG_NOT_SUPPORTED, so an exception from the
            // engine counts as unsupported and falls back to the default locale.
            int check = -2;
            try {
                check = tts.isLanguageAvailable(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only these two results keep the parsed locale; any other result, including a
            // variant-level match, uses Locale.getDefault().
            if (check != TextToSpeech.LANG_AVAILABLE
                    && check != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                locale = Locale.getDefault();
            }
        }
        try {
            tts.setLanguage(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ValueAnimator bottomAnimator;
    /**
     * Will not start while either hand-mode animator is still running, so enter and exit never
     * animate the top margin at the same time.
     */
    public final void enterHandMode() {
        if (webCoord == null || handOnAnimator != null || bottomAnimator != null) return;
        if (PrefTts.handMode) return;

        // 변경
        PrefTts.handMode = true;
        PrefSet.putBoolean(context, 12, "mHandMode", true);

        setBodyListener();
        initOneHand();
        brightView.setThemeColor(getCurrentViewOffset());

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        if (pl == null) return;
        int value = getBrightness();
        if (pl.topMargin == value) return;
        // Animates the web container's top margin from 0 up to getBrightness(), over 200 ms.
        handOnAnimator = ValueAnimator.ofInt(0, value);
        handOnAnimator.setDuration(200L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            com.google.android.gms.internal.ads.a_2.C(handOnAnimator);
        }
        handOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Callbacks do nothing once handOnAnimator has been cleared, so a finished or
                // replaced animation cannot move the margin again.
                if (handOnAnimator == null || webCoord == null) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
                if (pl == null) return;
                if (pl.topMargin != value) {
                    pl.topMargin = value;
                    webCoord.requestLayout();
                }
            }
        });
        handOnAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (handOnAnimator == null || webCoord == null) {
                    return;
                }
                // Clearing the field here lets enterHandMode and exitHandMode run again.
                handOnAnimator = null;
                updateThemeMargin(PrefTts.handMode);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handOnAnimator == null || webCoord == null) {
                    return;
                }
                handOnAnimator = null;
                updateThemeMargin(PrefTts.handMode);
                if (PrefZtri.handIcon) {
                    updateHandView(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        handOnAnimator.start();
    }

    /**
     * Puts newPage at newPageIndex and drops every page after it, so the new page becomes the last
     * one in the frame.
     */
    public final void addPageToFrame(WebNestFrame frame, WebNestView newPage, int newPageIndex) {
        if (frame == null || newPage == null) {
            return;
        }
        try {
            frame.addView(newPage, newPageIndex, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.setPageIndex(newPageIndex);
            // Remove every page after the new one
            int i = newPageIndex + 1;
            // i stays the same because each removal shifts the next child down into slot i, and
            // the loop stops when nothing follows the new page.
            while (i < frame.getChildCount()) {
                frame.removeViewAt(i);
            }
            frame.updatePages();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Retries once after detaching newPage from any current parent, because addView
                // throws when the child already has one. A second failure is only logged.
                ViewParent oldParent = newPage.getParent();
                if (oldParent != null && oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(newPage);
                }
                frame.addView(newPage, newPageIndex, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frame.setPageIndex(newPageIndex);
                int i = newPageIndex + 1;
                while (i < frame.getChildCount()) {
                    frame.removeViewAt(i);
                }
                frame.updatePages();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void openSettingPage(int index) {
        Intent intent = new Intent(context, SettingMain.class);
        intent.putExtra("EXTRA_NOTI", true);
        intent.putExtra("EXTRA_INDEX", index);
        intent.putExtra("EXTRA_PATH", getCurrentUrl(false));
        // Opens settings with the current URL, and uses request code 1 for the result.
        startActivityWithPref(intent, 1);
    }

    /**
     * The field is cleared even when the dialog is not showing, so later null checks see no
     * dialog.
     */
    public final void dismissPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    /**
     * A dialog may open only on an unlocked shortcut page with a live nestView, and only when no
     * other dialog, quick-search edit, video frame or picture-in-picture setup is active.
     */
    public final boolean canShowDialog() {
        if (PrefSync.isLocked || nestView == null) {
            return false;
        }
        if (!isShortcutPage || nestView.isPageLocked()) {
            return false;
        }
        if (newsSearchDialog != null || downUrlDialog != null || dialogShown) {
            return false;
        }
        if (busyFlag || quickSchEdit != null) {
            return false;
        }
        if (videoFrame != null || pipBuilder != null) {
            return false;
        }
        return true;
    }

    /**
     * The first bar takes its colour from the current view offset, and the second always uses
     * offset 0.
     */
    public final void updateBarColor2(int viewOffset) {
        if (barView != null) {
            barView.setColors(viewOffset, MainUtil.getBarColor(isShortcutPage, getCurrentViewOffset()));
        }
        if (barView2 != null) {
            barView2.setColors(viewOffset, MainUtil.getBarColor(isShortcutPage, 0));
        }
    }

    public final void updateButtonTheme() {
        if (floatButton == null) {
            return;
        }
        // Background alpha comes from PrefEditor.buttonAlpha. Outline colour and icon follow the
        // dark or light theme.
        if (MainApp.isDarkTheme) {
            floatButton.setBgColor(PrefEditor.applyAlpha(-16777216, PrefEditor.buttonAlpha),
                    -12632257);
            floatButton.setOutlineColor(-1066044043, MainApp.OUTLINE_WIDTH);
            floatButton.setImageResource(R.drawable.outline_arrow_upward_dark_web_24);
        } else {
            floatButton.setBgColor(PrefEditor.applyAlpha(-1, PrefEditor.buttonAlpha),
                    -2039584);
            floatButton.setOutlineColor(-2139785867, MainApp.OUTLINE_WIDTH);
            floatButton.setImageResource(R.drawable.outline_arrow_upward_black_web_24);
        }
    }

    public ValueAnimator handOnAnimator;
    /**
     * Same guard as enterHandMode, so only one of the two animators can exist at a time.
     */
    public final void exitHandMode() {
        if (webCoord == null || handOnAnimator != null || bottomAnimator != null) {
            return;
        }
        if (!PrefTts.handMode) return;

        // 변경
        PrefTts.handMode = false;
        PrefSet.putBoolean(context, 12, "mHandMode", false);

        setBodyListener();

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        if (pl == null) return;
        int value = pl.topMargin;
        // The margin is already at 0, so there is nothing to animate and resetBrightness is not
        // called.
        if (value == 0) return;

        // Animates the top margin from its current value down to 0, over 200 ms.
        bottomAnimator = ValueAnimator.ofInt(value, 0);
        bottomAnimator.setDuration(200L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            com.google.android.gms.internal.ads.a_2.v(bottomAnimator);
        }
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
                if (pl == null) return;
                if (pl.topMargin != value) {
                    pl.topMargin = value;
                    webCoord.requestLayout();
                }
            }
        });
        bottomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                bottomAnimator = null;
                updateThemeMargin(PrefTts.handMode);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                bottomAnimator = null;
                updateThemeMargin(PrefTts.handMode);
                // Brightness is reset only when the animation ends, not when it is cancelled.
                resetBrightness();
                if (PrefZtri.handIcon) {
                    updateHandView(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        bottomAnimator.start();
    }

    /**
     * Created once, hidden at first, and only when brightView exists to host it.
     */
    public final void createZoomView() {
        if (zoomView == null && brightView != null) {
            try {
                zoomView = new WebZoomView(context);
                zoomView.initView();
                zoomView.setVisibility(View.GONE);
                zoomView.setZoomListener(new WebTtsView.TtsListener() {
                    @Override
                    public void onAction() {
                        applyTextZoom();
                    }
                });
                brightView.addView(zoomView,
                        MainApp.VIEW_SIZE, MainApp.VIEW_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three branches, chosen by URL type, each opening its own dialog. loadState must be 0 (idle)
     * to go on; it is set to 4, 6 or 2 for the chosen branch. Every return after that point sets
     * it back to 0, while earlier returns leave it unchanged.
     */
    public final void showLoadDialog(String url, boolean isReload) {
        if (MainUtil.isEmgUrl(url)) {
            // This branch works on the URL from MainUtil.getEmgUrl, while the other two use url as
            // given.
            final String nestUrl = MainUtil.getEmgUrl(url);
            if (nestView == null || isBusy || hasOpenDialog()) {
                return;
            }
            dismissEmgDialog();
            if (TextUtils.isEmpty(nestUrl) || "file:///android_asset/shortcut.html".equals(nestUrl) || "about:blank".equals(nestUrl)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            if (loadState != 0) {
                return;
            }
            loadState = 4;
            boolean isFileUrl = false;
            String loadUrl = nestUrl;
            // When the page has a file URL, that URL is loaded instead. It must not be the
            // shortcut page or blank, and it must be an http or https URL.
            if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                isFileUrl = true;
                loadUrl = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(loadUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
            }
            emgDialog = new WebEmgDialog(this, loadUrl, isFileUrl,
                    new CastSessionProviderAlt(this));
            emgDialog.setOnDismissListener(new DismissResumeListenerAlt(this));
            if (castButton != null) {
                updateCastMiniControl();
            }
            finishActionMode();
            // The page is paused before the dialog is shown, and isPaused records this.
            isPaused = true;
            nestView.onPause();
            emgDialog.show();
        } else if (MainUtil.isHmgUrl(url, MainUtil.getHost(url, true))) {
            if (nestView == null || isBusy || hasOpenDialog()) {
                return;
            }
            dismissHmgDialog();
            if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            if (loadState != 0) {
                return;
            }
            loadState = 6;
            boolean isFileUrl = false;
            String loadUrl = url;
            if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                isFileUrl = true;
                loadUrl = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(loadUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
            }
            hmgDialog = new WebHmgDialog(this, loadUrl, isFileUrl);
            hmgDialog.setOnDismissListener(new DismissResumeListenerB(this));
            if (castButton != null) {
                updateCastMiniControl();
            }
            finishActionMode();
            isPaused = true;
            nestView.onPause();
            hmgDialog.show();
        } else {
            if (nestView == null || isBusy || hasOpenDialog()) {
                return;
            }
            dismissGridDialog();
            if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            if (loadState != 0) {
                return;
            }
            loadState = 2;
            boolean isFileUrl = false;
            String loadUrl = url;
            int type = 0;
            // On reload the file URL checks are skipped and type stays 0. Otherwise, a page
            // without a file URL is registered with WebLoadTask and gets type 2.
            if (!isReload) {
                if (TextUtils.isEmpty(nestView.getFileUrl())) {
                    type = 2;
                    WebLoadTask.getInstance().register(nestView);
                } else {
                    isFileUrl = true;
                    loadUrl = nestView.getFileUrl();
                    if ("file:///android_asset/shortcut.html".equals(loadUrl) || "about:blank".equals(loadUrl)) {
                        loadState = 0;
                        MainUtil.showToast(context, R.string.not_supported_page);
                        return;
                    }
                    if (!URLUtil.isNetworkUrl(loadUrl)) {
                        loadState = 0;
                        MainUtil.showToast(context, R.string.invalid_url);
                        return;
                    }
                }
            }
            gridDialog = new WebGridDialog(this, loadUrl, isFileUrl, isReload, type,
                    new CastSessionProvider(this));
            gridDialog.setOnDismissListener(new DismissResumeListener(this));
            if (castButton != null) {
                updateCastMiniControl();
            }
            finishActionMode();
            isPaused = true;
            nestView.onPause();
            gridDialog.show();
        }
    }

    public final void dismissScrFilDialog() {
        if (scrollFilterDialog != null && scrollFilterDialog.isShowing()) {
            scrollFilterDialog.dismiss();
        }
        scrollFilterDialog = null;
    }

}
