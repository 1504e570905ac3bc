package com.mycompany.app.web;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTrnsView;
import java.util.List;
import java.util.Locale;
import util.TextBuilder;

/**
 * Browser activity holding the tabs, the current web view and the many dialogs and sheets opened
 * over it. The dismiss helpers all follow one rule: dismiss the dialog if it is showing, then null
 * the field so a new one can be created.
 */
public class WebViewActivity extends MainActivity {
    public static final int BASE_CODE = MainApp.baseCode;
    public Context context;
    public MyEditAuto addressEdit;
    public PopupMenu tabPopup;
    public DialogPopupMenu popupMenuDialog;
    public boolean isCreated;
    public String pendingUrl;
    public DialogViewSrc viewSrcDialog;
    public MyFadeRelative fadeLayout;
    public boolean isHistoryMode;
    public PopupMenu pagePopup;
    public DialogWebView webDialog;
    public DialogSetCookie cookieDialog;
    public MyIconView backIcon;
    public QuickSearch quickSearch;
    public boolean isTabMoving;
    public MyFadeFrame topFadeFrame;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil scrollFilterDialog;
    public boolean albumSaved;
    public MyIconView forwardIcon;
    public View searchView;
    public int tabWidth;
    public MyFadeFrame bottomFadeFrame;
    public DialogBlockLink blockLinkDialog;
    public MyDialogBottom optionSheet;
    public MyIconView homeIcon;
    public QuickControl quickControl;
    public boolean isBarHidden;
    public int tabHeight;
    public int barHeight;
    public MyDialogBottom infoSheet;
    public String currentUrl;
    public int barOffset;
    public DialogListBook listBookDialog;
    public MyCoverView coverView;
    public boolean isKeyboardShown;
    public MyProgressBar progressBar;
    public int scrollOffset;
    public String savedTitle;
    public int pageMarginMode;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public int scrollRange;
    public MyDialogBottom menuSheet;
    public PermissionRequest permissionRequest;
    public boolean listBookShown;
    public WebNestView nestView;
    public boolean isSearchShown;
    public boolean isFullScreen;
    public int dragIndex;
    public DialogSetDown setDownDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isEditMode;
    public int currentTabIndex;
    public DialogWebSelect webSelectDialog;
    public WebNestFrame pendingFrame;
    public int dragOffset;
    public DialogMenuMain mainMenuDialog;
    public boolean isNewTabPending;
    public int frameState;
    public WebNestFrame closingFrame;
    public boolean isLocked;
    public boolean isShortcutPage;
    public boolean frameAnimating;
    public RecyclerView tabRecycler;
    public DialogSetTrans transDialog;
    public boolean isPageLoaded;
    public DialogTransLang transLangDialog;
    public String savedQuery;
    public boolean fullscreenVideo;
    public int tabScrollPos;
    public MyDialogBottom editSheet;
    public int themeColor;
    public DialogLoadImg loadImgDialog;
    public boolean isAdLoaded;
    public TabDragHelper tabDragHelper;
    public int iconSize;
    public MyAdNative adView;
    public boolean autoTransPending;
    public boolean isTabDragging;
    public boolean isMenuPending;
    public boolean autoTransDone;
    public String savedPath;
    public WebGridDialog gridDialog;
    public MyBrightRelative mainLayout;
    public MyWebCoord webCoord;
    public boolean allowOverDialog;
    public AppBarLayout appBar;
    public MyBarFrame barFrame;
    public WebNestView spareWebView;
    public MyBehaviorTop topBehavior;
    public int statusHeight;
    public int navHeight;
    public WebTrnsView transView;
    public WebNestView castView2;
    public boolean isResumed;
    public WebVideoFrame videoFrame;
    public DialogSeekWebText seekTextDialog;
    public boolean isZoomEnabled;
    public View overlayView;
    public int lastViewOffset;
    public boolean isNightMode;
    public MyPopupMenu customPopupMenu;
    public final Object tabLock = new Object();

    /**
     * Shows the action dialog for a link. Nothing happens while busy or while another dialog is
     * open.
     */
    public final void showPopupDialog(String url, boolean isPost, boolean isImage) {
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }

        dismissMenuDialog();
        // Empty and about:blank addresses produce no dialog. Any open menu dialog is still
        // dismissed first.
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }

        // The ad is loaded before the dialog is built, because adView is passed into it.
        loadNativeAd();

        // pendingUrl stays valid only while the dialog is open, because the dismiss listener
        // clears it.
        pendingUrl = url;
        isHistoryMode = false;
        popupMenuDialog = new DialogPopupMenu(this, url, isPost, isImage, adView, state -> {
            switch (state) {
                case 1:
                    dismissMenuDialog();
                    showWebDialog(pendingUrl, 1);
                    break;
                case 2:
                    // isHistoryMode marks that castView2 was handed to the opened page, so the
                    // dismiss listener must not destroy it.
                    if (castView2 != null) {
                        castView2.prepareLoad(pendingUrl, currentUrl);
                        isHistoryMode = true;
                    }
                    // If opening fails, the prepared temp view is destroyed right away.
                    if (!openUrl(null, pendingUrl, true, PrefTts.openBackground)) {
                        destroyTempWebView();
                    }
                    dismissMenuDialog();
                    break;
                case 3:
                    dismissMenuDialog();
                    loadUrlByType(pendingUrl, true);
                    break;
                case 4:
                    dismissMenuDialog();
                    showLoadDialog(pendingUrl, true);
                    break;
                case 5:
                    dismissMenuDialog();
                    showAllowPopupDialog(WebViewActivity.this);
                    break;
            }
        });

        popupMenuDialog.setOnDismissListener(dialog -> {
            if (!isHistoryMode) {
                destroyTempWebView();
            }
            pendingUrl = null;
            isHistoryMode = false;
            dismissMenuDialog();
            // The ad view is kept while the allow-popup dialog exists and released otherwise.
            if (allowPopupDialog == null) {
                releaseAdView();
            }
        });
        popupMenuDialog.show();
    }

    public final void doTabAction(int action, boolean isPrev) {
        // A frame still held from an earlier close is released, and the coordinator state is
        // reset, before any tab action runs.
        WebNestFrame frame = closingFrame;
        if (frame != null) {
            frame.release();
            closingFrame = null;
        }
        MyWebCoord coord = webCoord;
        if (coord != null) {
            coord.clearState();
        }
        int index = 0;
        frameState = 0;
        frameAnimating = false;
        pendingFrame = null;
        synchronized (tabLock) {}
        // This must be read before isNewTabPending is cleared on the next line, or the new-tab
        // focus request would be lost.
        boolean focusAddress = isNewTabPending && PrefWeb.focusNewTab;
        isNewTabPending = false;
        if (action == 1) {
            // open a new tab
            openUrl(null, null, false, false);
            if (focusAddress) {
                isShortcutPage = "file:///android_asset/shortcut.html".equals(null);
                if (nestView != null) {
                    int offset = getCurrentViewOffset();
                    if (offset != lastViewOffset) {
                        setPageIndexIfChanged(offset, getWebThemeType());
                    }
                }
                View view = addressEdit;
                if (view != null) {
                    // Search mode is entered after a 200 ms delay rather than at once.
                    view.postDelayed(() -> setSearchMode(true), 200L);
                }
            }
        } else if (action == 2) {
            // close the current tab
            if (nestView != null) {
                WebTabAdapter.WebTabItem item = getTabItem2(currentTabIndex);
                if (item != null) {
                    hideAddrView();
                    nestView.onPause();
                    nestFrame.setExternal(false);
                    webCoord.removeView(nestFrame);
                    WebNestFrame backFrame;
                    // With undo enabled the frame is kept alive and handed to the snackbar so the
                    // tab can be restored. Otherwise it is destroyed here.
                    if (PrefWeb.undoCloseTab) {
                        backFrame = nestFrame;
                        backFrame.setBackItem(item);
                    } else {
                        nestFrame.destroy(null);
                        backFrame = null;
                    }
                    if (!progressBar.isComplete) {
                        updateProgress(100);
                    }
                    // The database row is deleted before the in-memory list entry, using the item
                    // read earlier by index.
                    DbBookTab.deleteTab(context, item.tabId);
                    // The list change, the index decrement and both saves happen under tabLock, so
                    // other holders of the lock never see them half done. After the decrement the
                    // tab before the closed one becomes current.
                    synchronized (tabLock) {
                        tabItems.remove(currentTabIndex);
                        currentTabIndex--;
                        saveTabIndex(true);
                        saveTabOrder(tabItems);
                    }
                    List<WebTabAdapter.WebTabItem> list = tabItems;
                    // Closing the last tab leaves the list empty, so a start page is opened in a
                    // fresh tab instead of showing a current tab.
                    if (list != null && list.size() != 0) {
                        showCurrentTab();
                        updateTabBar(1, true);
                        if (backFrame != null) {
                            showUndeleteSnackbar(backFrame);
                        }
                    } else {
                        openUrl(null, getStartUrl(currentUrl), false, false);
                        if (backFrame != null) {
                            showUndeleteSnackbar(backFrame);
                        }
                    }
                }
            }
        } else if (action == 3) {
            selectTab(currentTabIndex, false);
        } else if (action == 4) {
            // move to the previous or next tab
            int target;
            if (isPrev) {
                target = currentTabIndex - 1;
            } else {
                target = currentTabIndex + 1;
            }
            // With tabLoop, stepping back from the first tab wraps to the last one. Stepping
            // forward from the last tab leaves index at 0, so it wraps to the first. A single tab
            // never wraps onto itself. Without tabLoop the target is passed on unchecked, even if
            // it is out of range.
            if (PrefZtwo.tabLoop) {
                if (isPrev) {
                    if (target < 0) {
                        List<WebTabAdapter.WebTabItem> list = tabItems;
                        if (list == null) {
                            return;
                        }
                        index = list.size() - 1;
                        if (index == currentTabIndex) {
                            return;
                        }
                    } else {
                        index = target;
                    }
                } else {
                    List<WebTabAdapter.WebTabItem> list = tabItems;
                    if (list == null) {
                        return;
                    }
                    if (target >= list.size()) {
                        if (currentTabIndex == 0) {
                            return;
                        }
                    } else {
                        index = target;
                    }
                }
            } else {
                index = target;
            }
            selectTab(index, true);
        }
    }

    public final void dismissMenuSheet() {
        Dialog dialog = menuSheet;
        if (dialog != null && dialog.isShowing()) {
            menuSheet.dismiss();
        }
        // Video dialog mode is reset only when a menu sheet existed while a video frame was shown.
        // That is why this check comes before menuSheet is cleared.
        if (videoFrame != null && menuSheet != null) {
            fullscreenVideo = false;
            MainUtil.setVideoDialogMode(this, false);
        }
        menuSheet = null;
    }

    public final void dismissWebSelectDialog() {
        Dialog dialog = webSelectDialog;
        if (dialog != null && dialog.isShowing()) {
            webSelectDialog.dismiss();
        }
        webSelectDialog = null;
    }

    public final void removeCoverView() {
        MyCoverView view = coverView;
        if (view != null) {
            ViewGroup layout = mainLayout;
            // The cover is removed and released only when mainLayout exists. Otherwise the
            // reference is kept.
            if (layout != null) {
                layout.removeView(view);
                coverView.release();
                coverView = null;
            }
        }
    }

    /**
     * Returns true when the scroll was handled here and false when the caller should handle it.
     * Nothing scrolls while a fullscreen video frame is shown.
     */
    public final boolean scrollPage(boolean isUp, boolean toEdge) {
        WebNestView view = nestView;
        if (view != null && videoFrame == null) {
            if (view.isQuickPage()) {
                // The quick page is scrolled only when quickScroll is on and the shortcut page is
                // showing. Otherwise false is returned.
                if (PrefZtwo.quickScroll && isShortcutPage) {
                    QuickView quickView = nestView.quickView;
                    if (quickView != null) {
                        RecyclerView.LayoutManager manager = quickView.layoutManager;
                        if (manager != null) {
                            RecyclerView listView = quickView.listView;
                            if (listView != null) {
                                if (toEdge) {
                                    int position = !isUp ? manager.getItemCount() - 1 : 0;
                                    quickView.layoutManager.scrollToPosition(position);
                                } else {
                                    // One page on the quick list is its visible height minus the
                                    // bar height.
                                    int distance = listView.getHeight() - MainApp.barHeight;
                                    if (isUp) {
                                        distance = -distance;
                                    }
                                    if (PrefZtwo.smoothScroll) {
                                        quickView.listView.smoothScrollBy(0, distance);
                                    } else {
                                        quickView.listView.scrollBy(0, distance);
                                    }
                                }
                            }
                        }
                    }
                    if (!isUp) {
                        AppBarLayout bar = appBar;
                        if (bar != null) {
                            bar.setExpanded(false);
                        }
                    }
                    return true;
                }
                return false;
            }
            if (PrefZtwo.smoothScroll) {
                if (isUp) {
                    nestView.pageUp(toEdge);
                } else {
                    nestView.pageDown(toEdge);
                    AppBarLayout bar = appBar;
                    if (bar != null) {
                        bar.setExpanded(false);
                    }
                }
                return true;
            }
            if (toEdge) {
                if (isUp) {
                    if (nestView.getScrollY() > 0) {
                        nestView.scrollTo(0, 0);
                    }
                } else {
                    int bottom = nestView.computeVerticalScrollRange() - computeWebHeight();
                    if (bottom > nestView.getScrollY()) {
                        nestView.scrollTo(0, bottom);
                    }
                    AppBarLayout bar = appBar;
                    if (bar != null) {
                        bar.setExpanded(false);
                    }
                }
                return true;
            }
            if (isUp) {
                int scrollY = nestView.getScrollY();
                int height = computeWebHeight();
                // In margin mode 0, 15 pixel units of the old page are kept on screen. For
                // example, with height 1000 and unit 3 the step is 955. Views no taller than the
                // overlap scroll by their full height.
                if (pageMarginMode == 0) {
                    int unit = MainApp.pixelUnit;
                    if (height > unit * 15) {
                        height -= unit * 15;
                    }
                }
                int target = scrollY - height;
                // The target is clamped to the top. The scroll happens only if it actually moves,
                // so repeated presses at the edge do nothing.
                if (target < 0) {
                    target = 0;
                }
                if (target < scrollY) {
                    nestView.scrollTo(0, target);
                }
            } else {
                int scrollY = nestView.getScrollY();
                int height = computeWebHeight();
                if (pageMarginMode == 0) {
                    int unit = MainApp.pixelUnit;
                    if (height > unit * 15) {
                        height -= unit * 15;
                    }
                }
                int target = scrollY + height;
                // The target is clamped so the page does not go past its scroll range.
                int max = nestView.computeVerticalScrollRange() - height;
                if (target > max) {
                    target = max;
                }
                if (target > scrollY) {
                    nestView.scrollTo(0, target);
                }
                // The app bar collapses on every downward scroll.
                AppBarLayout bar = appBar;
                if (bar != null) {
                    bar.setExpanded(false);
                }
            }
            return true;
        }
        return false;
    }

    public final void showDownloadDialog(String url, String contentDisposition, String mimeType) {
        if (isBusy || hasOpenDialog()) {
            return;
        }

        dismissDownloadDialog();

        // Video dialog mode is switched on so the download dialog can appear while fullscreen
        // video is playing.
        if (videoFrame != null) {
            fullscreenVideo = true;
            MainUtil.setVideoDialogMode(this, true);
        }

        boolean hasPermission = MainUtil.hasStoragePerm(context);
        int topPadding = getCurrentViewOffset();

        setDownDialog = new DialogSetDown(this, url, mimeType, hasPermission,
                isShortcutPage, topPadding, (file, album, path) -> {
            // The return value of startDownload is kept in albumSaved.
            albumSaved = MainUtil.startDownload(WebViewActivity.this, album, path, url, currentUrl,
                    contentDisposition, mimeType);
        });

        setDownDialog.setOnDismissListener(dialog -> dismissDownloadDialog());
        setDownDialog.show();
    }

    /**
     * Picks the list position for a new tab. Without insertAfterGroup it is always the slot right
     * after the current tab. When the new tab is not in a group, it goes at the end of the list.
     * Otherwise it is placed past the current tab's group, for example: current 2, tabs 3 and 4
     * share its groupId, tab 5 does not, so the result is 5.
     */
    public final int getNewTabIndex(boolean inGroup) {
        int index = currentTabIndex;
        int next = index + 1;
        if (!PrefTts.insertAfterGroup) {
            return next;
        }
        List<WebTabAdapter.WebTabItem> list = tabItems;
        if (list == null) {
            return next;
        }
        if (!inGroup) {
            return list.size();
        }
        // place the new tab after the last tab of the current group
        WebTabAdapter.WebTabItem item = getTabItem2(index);
        // A groupId of 0 means no group, so the result stays current + 1. The same happens when
        // next is already past the end of the list.
        if (item != null && item.groupId != 0L) {
            List<WebTabAdapter.WebTabItem> list1 = tabItems;
            if (list1 != null && next >= 0 && next < list1.size()) {
                long groupId = item.groupId;
                int size = tabItems.size();
                int last = next;
                // Null entries are skipped without ending the run. The loop stops at the first tab
                // whose groupId differs, and that index is returned.
                for (; next < size; next++) {
                    WebTabAdapter.WebTabItem other = tabItems.get(next);
                    if (other != null) {
                        if (other.groupId != groupId) {
                            return next;
                        }
                        last = next;
                    }
                }
                next = last;
            }
        }
        return next;
    }

    public final void dismissOptionSheet() {
        Dialog dialog = optionSheet;
        if (dialog != null && dialog.isShowing()) {
            optionSheet.dismiss();
        }
        optionSheet = null;
    }

    public final void dismissWebDialog() {
        Dialog dialog = webDialog;
        if (dialog != null && dialog.isShowing()) {
            webDialog.dismiss();
        }
        webDialog = null;
    }

    public final void destroyTempWebView() {
        WebNestView view = castView2;
        if (view == null) {
            return;
        }
        ViewGroup layout = mainLayout;
        if (layout != null) {
            layout.removeView(view);
        }
        // The clients and download listener are detached before destroy, so the discarded view
        // sends no more callbacks to this activity.
        castView2.setWebViewClient(null);
        castView2.setWebChromeClient(null);
        castView2.setDownloadListener(null);
        castView2.destroy();
        castView2 = null;
    }

    /**
     * Runs script in the current page. Hiding sets the element with id header-bar to display none
     * and moves the player container to top 0. Showing undoes both, putting the container back at
     * 48px.
     */
    public final void setHeaderHidden(boolean hide, boolean darkBack) {
        if (hide) {
            StringBuilder builder = new StringBuilder();
            builder.append("var ele=document.getElementById('header-bar');");
            builder.append("if(ele){ele.style.display='none';}");
            builder.append("ele=document.querySelector(\"div[class*='player-container']\");");
            builder.append("if(ele){ele.style.top='0';}");
            // darkBack adds a style that makes the html and body background and text black.
            if (darkBack) {
                builder.append("if(document.head){var ele=document.createElement('style');");
                builder.append("ele.innerText='html,body{background:black;color:black;}';document.head.appendChild(ele);}");
            }
            MainUtil.runJavascript(nestView, builder.toString(), false);
        } else {
            MainUtil.runJavascript(nestView,
                    "var ele=document.getElementById('header-bar');if(ele){ele.style.display='';}ele=document.querySelector(\"div[class*='player-container']\");if(ele){ele.style.top='48px';}",
                    false);
        }
    }

    public final void showTransDialog() {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        // allowOverDialog lets the translation dialog open over another dialog.
        if (!allowOverDialog && hasOpenDialog()) {
            return;
        }
        dismissSetTransDialog();

        transDialog = new DialogSetTrans(this, getCurrentUrl(false), () -> {
            WebView view = nestView;
            if (view == null) {
                return;
            }
            String url = view.getUrl();
            if (PrefAlbum.transType != 0 && !TextUtils.isEmpty(url) && url.startsWith("file:///")
                    && !TextUtils.isEmpty(nestView.getFileUrl())) {
                url = nestView.getFileUrl();
            }
            if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
                MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.blank_page);
                return;
            }
            if (url.startsWith("file:///")) {
                MainUtil.showToast(context, com.mycompany.app.soulbrowses.R.string.not_supported_page);
                return;
            }
            // Type 0 and type 4 do not build an address: 0 goes to processPendingState and 4 opens
            // the external translation app.
            if (PrefAlbum.transType == 0) {
                processPendingState(WebViewActivity.this);
                return;
            }
            dismissSetTransDialog();
            if (PrefAlbum.transType == 4) {
                albumSaved = MainUtil.openTransApp(WebViewActivity.this, url);
                return;
            }
            String realUrl = MainUtil.getRealUrl(url);
            if (!TextUtils.isEmpty(realUrl)) {
                url = realUrl;
            }
            Locale locale = Locale.getDefault();
            String language;
            if (locale != null) {
                language = locale.getLanguage();
                // Chinese needs a region, so "zh" becomes, for example, "zh-CN" or "zh-TW".
                if ("zh".equals(language)) {
                    language = TextBuilder.concat(language, "-").append(locale.getCountry()).toString();
                }
            } else {
                language = null;
            }
            // With no language, type 3 gets an empty target and the other types get "auto".
            if (TextUtils.isEmpty(language)) {
                if (PrefAlbum.transType == 3) {
                    language = "";
                } else {
                    language = "auto";
                }
            }
            // build the address of the selected translation service
            StringBuilder builder = new StringBuilder();
            int type = PrefAlbum.transType;
            if (type == 1) {
                if (MainUtil.isChinaLocale(locale)) {
                    builder.append("https://translate.google.cn/translate?&sl=auto&tl=");
                } else {
                    builder.append("https://translate.google.com/translate?&sl=auto&tl=");
                }
                TextBuilder.appendThree(builder, language, "&u=", url);
            } else if (type == 2) {
                TextBuilder.appendFour(builder, "http://fanyi.baidu.com/transpage?query=", url, "&from=auto&to=",
                        !"zh-CN".equals(language) ? "zh-TW".equals(language) ? "cht" : language : "zh");
                builder.append("&source=url&render=1");
            } else if (type == 3) {
                // This service uses the script subtags zh-Hans and zh-Hant instead of region
                // codes.
                if ("zh-CN".equals(language)) {
                    language = "zh-Hans";
                } else if ("zh-TW".equals(language)) {
                    language = "zh-Hant";
                }
                TextBuilder.appendFour(builder, "https://www.translatetheweb.com/?ref=TVert&from=&to=", language, "&a=", url);
            }
            openUrl(null, builder.toString(), true, PrefTts.openBackground);
        });

        transDialog.setOnDismissListener(dialog -> {
            dismissSetTransDialog();
            // With autoTrans off, the pending flag is cleared. Otherwise startTts runs unless
            // autoTransDone is already set.
            if (PrefAlbum.autoTrans == 0) {
                autoTransPending = false;
            } else if (!autoTransDone) {
                startTts();
            }
            updateOverlays(false);
            WebTrnsView view = transView;
            if (view != null) {
                view.update();
            }
        });
        transDialog.show();
    }

    public final void dismissListBookDialog() {
        // The shown flag is cleared first, even when no dialog exists.
        listBookShown = false;
        Dialog dialog = listBookDialog;
        if (dialog != null && dialog.isShowing()) {
            listBookDialog.dismiss();
        }
        listBookDialog = null;
    }

    public final void dismissAllMenus() {
        dismissPagePopup();
        customPopupMenu = null;
        dismissWebMenu();
        dismissTabMenu();
        dismissContextMenu();
        dismissPopupMenu();
        dismissTabPopup();
        dismissPopupMenu2();
        dismissTabPopup2();
        dismissMainPopup();
    }
}
