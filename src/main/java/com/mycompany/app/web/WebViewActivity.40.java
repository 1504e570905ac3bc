package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.appVersion;
    public Context context;
    public MyIconView reloadIcon;
    public WebEmgLoad emgLoad;
    public PopupMenu morePopupMenu;
    public QuickSearch quickSearch;
    public boolean albumSaved;
    public MyIconView moreIcon;
    public DialogBlockImage blockImageDialog;
    public MyDialogBottom bottomDialog3;
    public JsResult jsResult;
    public MyDialogBottom bottomDialog5;
    public String currentUrl;
    public WebSearchAdapter searchAdapter;
    public int scrollState;
    public DialogEditShort editShortDialog;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public MyDialogBottom bottomDialog8;
    public PermissionRequest permissionRequest;
    public boolean isPaused;
    public WebNestView nestView;
    public WebDownView downView;
    public DialogSetDown setDownDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public long saveTabId;
    public int currentTabIndex;
    public WebFltView floatViewLeft;
    public String saveTabUrl;
    public DialogMenuMain menuMainDialog;
    public WebFltView floatViewMiddle;
    public Bundle saveWebBundle;
    public boolean isClosing;
    public WebFltView floatViewRight;
    public List<View> savePageList;
    public int tabPosition;
    public boolean isPageLoaded;
    public boolean isShortcutPage;
    public boolean fullscreen;
    public String currentTitle;
    public boolean fullscreenVideo;
    public DialogViewTrans viewTransDialog;
    public boolean castReady;
    public boolean isNightMode;
    public boolean isMenuShown;
    public boolean isAdsBlockEnabled;
    public boolean isTabMoving;
    public MyBrightRelative brightView;
    public int barHeight;
    public MyWebCoord webCoord;
    public DialogPreImage preImageDialog;
    public MyBehaviorTop behaviorTop;
    public int bottomHeight;
    public WebVideoFrame videoFrame;
    public FrameLayout frameLayout;
    public DialogSetFull setFullDialog;
    public boolean isDarkTheme2;
    public MySnackbar snackbar;
    public int menuType;
    public DialogSetAdblock setAdblockDialog;
    public DialogSetDesk setDeskDialog;
    public DialogSetGesture setGestureDialog;
    public PayHelper payHelper;
    public MyIconView addrIcon;
    public String normalUrl;
    public int lastScrollY;
    public PopupMenu popupMenu;
    public DialogSetUrl setUrlDialog;
    public DialogSetJava setJavaDialog;
    public final Object tabLock = new Object();

    public final void clearPrivateData() {
        if (PrefWeb.autoClear) {
            String autoSave = SettingPrivacy.getClearText(context);
            if (!TextUtils.isEmpty(autoSave)) {
                // Bits 16 and 32 are tested after 4 and 8, so when both groups are set the second
                // message wins. If only other bits are set, the default stays.
                int resId = R.string.exit_noti_2;
                // 62 means every clear bit (2, 4, 8, 16, 32) is set
                if (PrefWeb.clearOption != 62) {
                    if ((PrefWeb.clearOption & 4) == 4
                            || (PrefWeb.clearOption & 8) == 8) {
                        resId = R.string.exit_noti_1;
                    }
                    if ((PrefWeb.clearOption & 16) == 16
                            || (PrefWeb.clearOption & 32) == 32) {
                        resId = R.string.exit_noti_2;
                    }
                }
                String noti = String.format(Locale.US, getString(resId), autoSave);
                MainUtil.showToastText(context, noti, 0);
            }
        }

        if ((PrefWeb.clearOption & 2) == 2) {
            // Form data is cleared only below API 26. On newer versions this step does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WebViewDatabase webDB = WebViewDatabase.getInstance(context);
                webDB.clearFormData();
            }
        }

        // Bit 4 drops web storage, saved HTTP auth logins and cookies here, and site data later on
        // the worker thread.
        if ((PrefWeb.clearOption & 4) == 4) {
            WebStorage storage = WebStorage.getInstance();
            storage.deleteAllData();
            WebViewDatabase webDB = WebViewDatabase.getInstance(context);
            webDB.clearHttpAuthUsernamePassword();
            MainUtil.clearCookie(context);
        }

        if ((PrefWeb.clearOption & 8) == 8) {
            if (tabItems != null && !tabItems.isEmpty()) {
                // Pages are looked up in each tab's frame, and only WebNestView children are
                // cleared.
                synchronized (tabLock) {
                    for (WebTabAdapter.WebTabItem item : tabItems) {
                        if (item == null) {
                            continue;
                        }
                        ViewGroup viewGroup = item.nestFrame;
                        if (viewGroup == null) {
                            continue;
                        }
                        int count = viewGroup.getChildCount();
                        if (count == 0) {
                            continue;
                        }
                        for (int i = 0; i < count; i++) {
                            View pageView = viewGroup.getChildAt(i);
                            if (pageView == null || !(pageView instanceof WebNestView)) {
                                continue;
                            }
                            WebNestView webView = (WebNestView) pageView;
                            webView.clearCache(true);
                            webView.clearHistory();
                        }
                    }
                }
            }
        }

        // Back state is kept only while not closing, for a non-texture page, and only if the tab
        // table it would be written to is not about to be wiped: bit 32 when bookmark sync is on,
        // otherwise bit 16. An all-bits value of 62 skips it too.
        if (!isClosing && nestView != null && !nestView.isTextureView) {
            if (PrefWeb.clearOption != 62
                    && !(PrefSync.bookmark ? (PrefWeb.clearOption & 32) == 32
                    : (PrefWeb.clearOption & 16) == 16)) {
                WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
                if (tabItem != null) {
                    Bundle webBundle = nestView.getWebBundle();
                    // With recoverBack on, the tab id and URL are saved even when the page gives
                    // no bundle.
                    if (PrefZtwo.recoverBack || webBundle != null) {
                        List<View> pageList = null;
                        if (nestFrame != null) {
                            pageList = nestFrame.getPageList();
                        }
                        saveTabId = tabItem.id;
                        saveTabUrl = tabItem.url;
                        saveWebBundle = webBundle;
                        savePageList = pageList;
                    }
                }
            }
        }

        // Runs on a plain worker thread, so everything below, including onSessionClosed, happens
        // off the UI thread. Fields written above are visible here because Thread.start orders
        // them before run().
        new Thread() {
            @Override
            public void run() {
                // Take the saved tab state into locals and reset the fields, so the same state is
                // written at most once even if this method runs again.
                long saveId = saveTabId;
                String saveUrl = saveTabUrl;
                Bundle saveBundle = saveWebBundle;
                List<View> saveList = savePageList;

                saveTabId = 0L;
                saveTabUrl = null;
                saveWebBundle = null;
                savePageList = null;

                String saveTitle = WebNestView.getBundleData(saveBundle);
                String saveData = WebNestFrame.getPageData(saveList);
                DbBookTab.saveBackState(context, saveId, saveUrl, saveTitle, saveData);
                WebClean.getInstance().clearAll();
                if (payHelper != null) {
                    payHelper.release();
                    payHelper = null;
                }

                // Bit 2 wipes all history. Without it, only old entries are pruned.
                if ((PrefWeb.clearOption & 2) == 2) {
                    DbBookHistory.deleteAll(context, false);
                } else {
                    DbBookHistory.deleteOld(context);
                }
                if ((PrefWeb.clearOption & 4) == 4) {
                    MainUtil.clearSiteData(context);
                }
                if ((PrefWeb.clearOption & 8) == 8) {
                    MainUtil.clearCacheDir(context);
                }

                if ((PrefWeb.clearOption & 16) == 16) {
                    DbBookTab.deleteAll(context, false);
                    PrefSync.pemptyCt = 0;
                }
                // The synced tab store is also wiped while sync is on and not locked, even if bit
                // 32 is clear.
                if ((PrefWeb.clearOption & 32) == 32
                        || (MainConst.ADD_SYNC && PrefSync.psync && !PrefSecret.lockSync)) {
                    DbBookTab.deleteAll(context, true);
                    PrefSync.pemptyLt = 0;
                }
                // Saved after the counters above are reset, so the reset values are persisted.
                PrefSync.saveSync(context, true);

                boolean shortcutPage = isShortcutPage;
                // Written only when the value changes.
                if (PrefSecret.lastWeb != shortcutPage) {
                    PrefSecret.lastWeb = shortcutPage;
                    PrefSet.saveBoolean(context, 9, "mLastQuick", shortcutPage);
                }
                MainUtil.cachedData = null;
                MainApp appData = MainApp.getInstance(getApplicationContext());
                if (PrefTts.alive && appData != null) {
                    appData.stopTts();
                }
                if (PrefSync.bookmark) {
                    MainUtil.syncNow(context);
                }
                // With no activity left, the theme flag is forced to true before the session
                // closes.
                if (appData == null || !appData.hasActivity) {
                    isDarkTheme2 = true;
                }
                onSessionClosed(WebViewActivity.this);
            }
        }.start();
    }

    /**
     * Does nothing without a page, while busy, or while another dialog is open.
     */
    public final void showEditShortDialog() {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        // Drops any earlier dialog before the new one replaces the field.
        dismissEditShortDialog();
        String shortUrl = getCurrentUrl(true);
        if (TextUtils.isEmpty(shortUrl)) {
            return;
        }
        String shortTitle = getTabTitle(nestView, shortUrl);
        editShortDialog = new DialogEditShort(this, shortUrl, shortTitle, 0,
                new DialogEditShort.EditShortListener() {
            @Override
            public void setAlbumSaved() {
                albumSaved = true;
            }

            @Override
            public Bitmap getIcon() {
                // The page may be gone by the time the dialog asks for its icon.
                if (nestView == null) {
                    return null;
                }
                return nestView.getFavicon();
            }
        });
        editShortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissEditShortDialog();
            }
        });
        editShortDialog.show();
    }

    public final void removeTab(int tabIndex) {
        WebTabAdapter.WebTabItem tabItem = getTabItem2(tabIndex);

        // An index with no tab item changes nothing except clearing castReady.
        if (tabItem == null) {
            castReady = false;
            return;
        }

        hideAddrView();

        // progressBar is used without a null check, so this needs the view set up.
        if (!progressBar.isMoving) {
            updateProgress(100);
        }

        WebNestFrame removeFrame = null;
        // Frame removal, the DB delete, the list change and the saved order all happen under
        // tabLock. clearPrivateData walks tabItems under the same lock.
        synchronized (tabLock) {
            if (tabItem.nestFrame != null) {
                webCoord.removeView(tabItem.nestFrame);

                // With singleAction the frame is kept alive for the undo snackbar. Otherwise it is
                // destroyed at once and the tab cannot be restored.
                if (PrefWeb.singleAction) {
                    removeFrame = tabItem.nestFrame;
                    removeFrame.setBackItem(tabItem);
                } else {
                    tabItem.nestFrame.destroyFrame(null);
                }
            }

            // A tab that never had a frame gets one built from its id and URL, so undo still has
            // something to restore.
            if (PrefWeb.singleAction && removeFrame == null) {
                removeFrame = createWebFrame(tabItem.id, tabItem.url, tabItem.highPriority);
                removeFrame.setBackItem(tabItem);
            }

            DbBookTab.deleteTab(context, tabItem.id);
            // The int overload of List.remove, so this removes by position, not by object.
            tabItems.remove(tabIndex);
            // Keeps currentTabIndex pointing at the same tab. With tabs 0..3 and current 2,
            // removing 1 gives 1, and removing 2 (the current one) also gives 1, the tab before
            // it. Removing index 0 while it is current leaves -1.
            if (tabIndex <= currentTabIndex) {
                currentTabIndex--;
            }

            saveTabIndex(true);
            saveTabOrder(tabItems);
        }

        // Removing the last tab opens the start page instead of selecting one.
        if (tabItems.size() == 0) {
            String startUrl = getStartUrl(currentUrl);
            openUrl(null, startUrl, false, false);
        } else {
            selectTab();
        }

        if (removeFrame != null) {
            showUndeleteSnackbar(removeFrame);
        }

        castReady = true;
        onTabRemoved(tabIndex);
    }

    /**
     * A pending JsResult is cancelled, so the page is not left waiting on its alert or confirm. It
     * is then nulled so it is never answered twice.
     */
    public final void dismissJsDialog() {
        if (jsResult != null) {
            jsResult.cancel();
            jsResult = null;
        }
        if (bottomDialog3 != null && bottomDialog3.isShowing()) {
            bottomDialog3.dismiss();
        }
        bottomDialog3 = null;
    }

    public final void dismissViewTransDialog() {
        if (viewTransDialog != null && viewTransDialog.isShowing()) {
            viewTransDialog.dismiss();
        }
        viewTransDialog = null;
    }

    /**
     * action picks the link or image menu command. value1 is the target URL or path. Codes 5 and
     * unknown codes do nothing.
     */
    public final void handleMenuAction(int action, String value1, String value2, String value3) {
        switch (action) {
            case 1:
                if (isBusy) {
                    break;
                }
                // Only one preview dialog at a time. A second request while one exists is ignored.
                if (preImageDialog != null) {
                    break;
                }
                dismissPreImageDialog();
                if (TextUtils.isEmpty(value1)) {
                    MainUtil.showToast(context, R.string.invalid_url);
                    break;
                }
                preImageDialog = new DialogPreImage(WebViewActivity.this,
                        value1, currentUrl, new PreviewLinkListener(this, value2));
                preImageDialog.setOnDismissListener(new LinkDismissListener(this));
                preImageDialog.show();
                break;
            case 2:
                dismissUrlLink();
                openImagePreview(value1, false);
                break;
            case 3:
                dismissUrlLink();
                openUrl(null, value1, true, PrefTts.newTab);
                break;
            case 4:
                handleDownload(value1, null, value3, 0L, 4, null, false);
                break;
            case 6:
                if (isShortcutPage) {
                    MainUtil.showToast(context, R.string.not_supported_page);
                    break;
                }
                dismissUrlLink();
                // Checked after the link menu is dismissed, so the menu closes even when no dialog
                // follows.
                if (nestView == null || isBusy || hasOpenDialog()) {
                    break;
                }
                dismissBlockImage();
                if (TextUtils.isEmpty(value1)) {
                    MainUtil.showToast(context, R.string.invalid_url);
                    break;
                }
                blockImageDialog = new DialogBlockImage(WebViewActivity.this,
                        currentUrl, value1, new BlockImageLinkListener(this, value1));
                blockImageDialog.setOnDismissListener(new BlockImageDismissListener(this));
                blockImageDialog.show();
                break;
            case 7:
                dismissUrlLink();
                String imageSearch = "https://www.google.com/searchbyimage?image_url=" + value1;
                openUrl(null, imageSearch, true, PrefTts.newTab);
                break;
            case 8:
                dismissUrlLink();
                MainUtil.copyText(context, "Copied URL", value1);
                break;
            case 9:
                dismissUrlLink();
                // albumSaved records whether sharing succeeded.
                albumSaved = MainUtil.shareImage(this, value1, value2);
                break;
            case 10:
                dismissUrlLink();
                Intent wallIntent = new Intent(context, MainImageWallpaper.class);
                wallIntent.putExtra("EXTRA_PATH", value1);
                wallIntent.putExtra("EXTRA_REFERER", currentUrl);
                startActivity(wallIntent);
                break;
            case 11:
                if (isShortcutPage) {
                    MainUtil.showToast(context, R.string.not_supported_page);
                    break;
                }
                dismissUrlLink();
                if (nestView == null) {
                    break;
                }
                String viewUrl = nestView.getUrl();
                showLoadDialog(viewUrl, false);
                break;
            default:
                break;
        }
    }

    /**
     * availMode 1 is the middle button, 2 the right one, anything else the left one.
     */
    public final void updateFltView(int availMode) {
        int prefIndex;
        if (availMode == 1) {
            prefIndex = PrefFloat.mIndex;
        } else if (availMode == 2) {
            prefIndex = PrefFloat.rIndex;
        } else {
            prefIndex = PrefFloat.lIndex;
        }

        // index 0 or out of range removes the floating button
        if (prefIndex >= 0 && prefIndex < 70 && prefIndex != 0) {
            WebFltView current = availMode == 1 ? floatViewMiddle
                    : availMode == 2 ? floatViewRight : floatViewLeft;
            // A button is created only once per side. An existing one is kept, and one only
            // updates when it is removed and re-added.
            if (current == null && brightView != null) {
                try {
                    WebFltView fltView = new WebFltView(context, availMode);
                    fltView.initOption();
                    fltView.setFltListener(new FltViewListener(this));
                    brightView.addView(fltView, MainApp.fltSize, MainApp.fltSize);
                    if (availMode == 1) {
                        floatViewMiddle = fltView;
                    } else if (availMode == 2) {
                        floatViewRight = fltView;
                    } else {
                        floatViewLeft = fltView;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (availMode == 1) {
            if (floatViewMiddle != null) {
                if (brightView != null) {
                    brightView.removeView(floatViewMiddle);
                }
                floatViewMiddle = null;
            }
        } else if (availMode == 2) {
            if (floatViewRight != null) {
                if (brightView != null) {
                    brightView.removeView(floatViewRight);
                }
                floatViewRight = null;
            }
        } else {
            if (floatViewLeft != null) {
                if (brightView != null) {
                    brightView.removeView(floatViewLeft);
                }
                floatViewLeft = null;
            }
        }
    }

    /**
     * read8 stays true until the user confirms with the box checked. Until then the guide is shown
     * on each call that passes the guards.
     */
    public final void showCopyrightGuide() {
        if (!PrefRead.read8) {
            return;
        }

        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }

        dismissFullscreenDialog();
        // While a video frame is up, the screen goes fullscreen before the dialog appears.
        if (videoFrame != null) {
            fullscreenVideo = true;
            MainUtil.setFullScreen(this, true);
        }

        View guideView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView guide1Title = guideView.findViewById(R.id.guide_1_title);
        TextView guide1Text = guideView.findViewById(R.id.guide_1_text);
        TextView importText = guideView.findViewById(R.id.important_text);
        MyLineFrame confirmFrame = guideView.findViewById(R.id.confirm_view);
        MyButtonCheck confirmCheck = guideView.findViewById(R.id.confirm_check);
        TextView confirmText = guideView.findViewById(R.id.confirm_text);
        TextView applyText = guideView.findViewById(R.id.apply_view);

        guide1Title.setText(R.string.right_title);
        String rightText = getString(R.string.guide_right_1) + " "
                + getString(R.string.guide_right_2) + " "
                + getString(R.string.guide_right_3);
        guide1Text.setText(rightText);
        importText.setText(R.string.important_copyright);
        importText.setVisibility(View.VISIBLE);

        if (MainApp.sIsBlackFont) {
            guide1Title.setTextColor(-328966);
            guide1Text.setTextColor(-328966);
            importText.setTextColor(-328966);
            confirmText.setTextColor(-328966);
            confirmFrame.setBackgroundResource(R.drawable.selector_normal_dark);
            applyText.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            guide1Title.setTextColor(-16777216);
            guide1Text.setTextColor(-16777216);
            importText.setTextColor(-16777216);
            confirmText.setTextColor(-16777216);
            confirmFrame.setBackgroundResource(R.drawable.selector_normal);
            applyText.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmFrame.setVisibility(View.VISIBLE);
        confirmFrame.setOnClickListener(new ConfirmFrameClickListener(confirmCheck, applyText));
        confirmCheck.setOnClickListener(new ConfirmCheckClickListener(confirmCheck, applyText));
        // Apply starts disabled with dimmed text.
        applyText.setEnabled(false);
        applyText.setTextColor(MainApp.sIsBlackFont ? -8355712 : -2434342);
        applyText.setOnClickListener(view -> {
            // Closing without the box checked keeps the guide for next time. Apply always closes
            // the dialog.
            if (confirmCheck.checked) {
                PrefRead.read8 = false;
                PrefSet.putBoolean(context, 8, "mGuideDown", false);
            }
            dismissFullscreenDialog();
        });

        bottomDialog8 = new MyDialogBottom(this);
        bottomDialog8.setContentView(guideView);
        // Every way of closing the dialog continues to openDownVideo, not only Apply.
        bottomDialog8.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissFullscreenDialog();
                openDownVideo();
            }
        });
        bottomDialog8.show();
    }
}
