package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLinearLayoutManager;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.appVersion;

    public Context context;
    public PopupMenu tabPopupMenu;
    public int lastTabIndex;
    public PictureInPictureParams.Builder pipBuilder;
    public MyIconView menuIcon;
    public boolean fullscreen;
    public DialogWebBookEdit bookEditDialog;
    public String currentUrl;
    public int lastTabPosition;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean busyFlag;
    public WebNestView nestView;
    public DialogSetDown setDownDialog;
    public boolean isAddrBarVisible;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int currentTabIndex;
    public DialogMenuMain mainMenuDialog;
    public int actionStatus;
    public DialogMenuList menuListDialog;
    public int loadState2;
    public int editorState;
    public View contentView;
    public boolean isHomeUrl;
    public boolean isShortcutPage;
    public boolean isBookmarked;
    public FrameLayout frameContainer;
    public int floatState;
    public RecyclerView tabRecycler;
    public boolean isLoadPending;
    public MyButtonImage menuButton;
    public DialogTransLang transLangDialog;
    public boolean fullscreenVideo;
    public boolean isMenuShown;
    public int viewHeight;
    public int floatX;
    public boolean isDesktopMode;
    public MyDialogBottom linkBottomDialog;
    public DialogTabMini tabMiniDialog;
    public String lastQuery;
    public MyAddrView addrView;
    public WebTabBarAdapter tabBarAdapter;
    public int floatY;
    public boolean castReady;
    public WebTabBarSubView tabBarSubView;
    public int displayMode;
    public boolean isNightMode;
    public TabDragHelper tabDragHelper;
    public boolean isExternal;
    public boolean dialogShown;
    public ItemTouchHelper itemTouchHelper;
    public boolean isBackPressed;
    public boolean isDarkMode;
    public int dialogType2;
    public MyBrightRelative brightView;
    public int dragTargetPosition;
    public boolean isAutoHide;
    public MyWebCoord webCoord;
    public boolean isLoadingFilter;
    public int cachedTabIndex;
    public AppBarLayout appBar;
    public int lastScroll;
    public MyBarFrame barFrame;
    public MySnackbar snackbar;
    public MyBarFrame barFrame2;
    public MyBehaviorTop behaviorTop;
    public int scrollOffset;
    public MyBehaviorBot bottomBehavior;
    public WebVideoFrame videoFrame;
    public FrameLayout frameLayout;
    public boolean isCreated;
    public MySnackbar snackbar2;
    public PopupMenu tabMenu;
    public int currentGroupIndex;
    public MySnackbar snackbar3;
    public PopupMenu popupMenu;
    public DialogSetDesk deskDialog;
    public MyIconView iconView;

    @SuppressLint("RtlHardcoded")
    public final void initTabBar(final int type, final int fromClear) {
        // Builds the tab bar at most once: a second call returns while frameContainer is set, and
        // nothing is built until both bar frames exist.
        if (frameContainer != null || barFrame == null || barFrame2 == null) {
            return;
        }

        frameContainer = (FrameLayout) View.inflate(
                this, R.layout.web_tab_bar_view, null);
        // tabBarPos 1 and 3 put the bar first in barFrame or barFrame2; 2 and 4 append it. Any
        // other value leaves the inflated bar unattached.
        if (PrefWeb.tabBarPos == 1) {
            barFrame.addView(frameContainer, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        } else if (PrefWeb.tabBarPos == 2) {
            // This is addView(child, width, height), so -1 is MATCH_PARENT for the width, not an
            // index; the bar is appended last.
            barFrame.addView(frameContainer, -1, PrefPdf.tabBarHeight);
        } else if (PrefWeb.tabBarPos == 3) {
            barFrame2.addView(frameContainer, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrefPdf.tabBarHeight));
        } else if (PrefWeb.tabBarPos == 4) {
            barFrame2.addView(frameContainer, -1, PrefPdf.tabBarHeight);
        }

        tabRecycler = frameContainer.findViewById(R.id.list_view);
        // A non-zero tabAddPos means the add button is shown. The list gets a barIconSize margin
        // on that side so the button does not cover tabs: the right side for 3, the left side for
        // any other non-zero value.
        viewHeight = PrefPdf.tabAddPos;
        if (viewHeight != 0) {
            ViewGroup.MarginLayoutParams params =
                    (FrameLayout.LayoutParams) tabRecycler.getLayoutParams();
            if (params != null) {
                if (PrefPdf.tabAddPos == 3) {
                    params.setMargins(0, 0, MainApp.barIconSize, 0);
                } else {
                    params.setMargins(MainApp.barIconSize, 0, 0, 0);
                }
            }
            // Runs after frameContainer is assigned, because initTabNavButton adds the new button
            // to it.
            initTabNavButton(type, fromClear);
        }
        tabBarAdapter = new WebTabBarAdapter(
                context, tabItems, currentTabIndex, isShortcutPage, type, fromClear,
                new WebTabBarAdapter.TabBarListener() {
            @Override
            public void onTabAction(int pos, boolean isMain) {
                // A main-item action always asks before deleting. Other actions are ignored while
                // the frame is locked, a load is pending, the bar is scrolling, or casting is
                // ready.
                if (isMain) {
                    showTabDeleteDialog(pos);
                    return;
                }

                if (nestFrame == null) {
                    return;
                }
                if (!nestFrame.isLocked() && loadState2 == 0 && scrollOffset == 0) {
                    if (castReady) {
                        return;
                    }
                    // Closing the current tab goes through menu action 38 instead of removeTab.
                    if (pos == currentTabIndex) {
                        runMenuAction(38, null);
                    } else {
                        removeTab(pos);
                    }
                }
            }

            @Override
            public void onTabTouch(WebTabBarAdapter.WebTabBarHolder holder, View view,
                                   int pos, int viewType, boolean isLong) {
                if (isLong) {
                    // Only one tab popup at a time; the dismiss listener clears the field so the
                    // next long press can open a new one.
                    if (tabPopupMenu == null) {
                        dismissContextMenu();
                        if (view != null) {
                            if (MainApp.isDarkTheme) {
                                tabPopupMenu = new PopupMenu(new ContextThemeWrapper(
                                        WebViewActivity.this, R.style.MenuThemeDark), view);
                            } else {
                                tabPopupMenu = new PopupMenu(WebViewActivity.this, view);
                            }

                            Menu menu = tabPopupMenu.getMenu();
                            menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete);
                            menu.add(Menu.NONE, 1, Menu.NONE, R.string.edit);
                            tabPopupMenu.setOnMenuItemClickListener(item -> {
                                if (item.getItemId() == 0) {
                                    showTabDeleteDialog(pos);
                                }
                                return true;
                            });
                            tabPopupMenu.setOnDismissListener(menu1 -> tabPopupMenu = null);
                            tabPopupMenu.show();
                        }
                    }
                } else {
                    handleTabPress(WebViewActivity.this, view, -1, pos);
                }

                // Both fields start as the drag's starting position. onDragOver moves
                // dragTargetPosition, and the idle state compares the two to choose between saving
                // the order and refreshing.
                if (itemTouchHelper == null) {
                    return;
                }
                dialogType2 = viewType;
                dragTargetPosition = viewType;
                itemTouchHelper.startDrag(holder);
                MainUtil.performHaptic(holder);
            }

            @Override
            public void onTabsChanged(List<WebTabAdapter.WebTabItem> items, int index) {
                // A null or empty list means every tab is gone, so the tabs are cleared instead of
                // selecting an index.
                if (items == null || items.isEmpty()) {
                    clearTabs(false);
                } else {
                    tabItems = items;
                    currentTabIndex = index;
                    selectTab();
                    saveTabIndex(true);
                }
            }

            @Override
            public void onSubViewRequest(int pos, int x, int y, boolean showSub) {
                // With showSub false, x carries the tab index to select, not a coordinate.
                if (showSub) {
                    if (isBusy || hasOpenDialog()) {
                        return;
                    }
                    hideTabBarSubView();
                    if (tabBarAdapter == null) {
                        return;
                    }
                    int pos4 = getCurrentViewOffset();
                    int themeType = getWebThemeType();
                    tabBarSubView = new WebTabBarSubView(WebViewActivity.this);
                    tabBarSubView.init(brightView, pos, tabItems, currentTabIndex,
                            x, y, isShortcutPage, pos4, themeType, new WebTabSubAdapter.SubAdapterListener() {
                                @Override
                                public void onSubAdapterHide(int pos, final boolean isDrag) {
                                    // A drag inside the sub view may have reordered tabs, so the
                                    // index is saved instead of selecting a tab.
                                    if (isDrag) {
                                        hideTabBarSubView();
                                        saveTabIndex(true);
                                        return;
                                    }
                                    selectTab(pos, false);
                                    hideTabBarSubView();
                                }

                                @Override
                                public void onSubAdapterOpen() {
                                    if (tabBarAdapter == null) {
                                        return;
                                    }
                                    tabBarAdapter.refresh();
                                }
                            });
                    // Both -1 values are MATCH_PARENT, so the sub view covers the whole bright
                    // view.
                    brightView.addView(tabBarSubView, -1, -1);
                    WebTabBarSubView subView = tabBarSubView;
                    if (subView.listView != null) {
                        subView.post(subView::requestLayout);
                    }
                } else {
                    selectTab(x, true);
                }
            }
        });
        MyLinearLayoutManager layout = new MyLinearLayoutManager(context, 0);
        tabBarAdapter.layoutManager = layout;
        tabRecycler.setLayoutManager(layout);
        tabRecycler.setAdapter(tabBarAdapter);
        tabDragHelper = new TabDragHelper(null, null, true,
                new TabDragHelper.TabDragListener() {
            @Override
            public boolean onDragOver(int pos, int viewType) {
                if (tabBarAdapter == null) {
                    return false;
                }

                // Remembers the latest hover target for the idle-state comparison in
                // onDragStateChanged.
                dragTargetPosition = viewType;
                return tabBarAdapter.moveItem(pos, viewType);
            }

            @Override
            public void onDragSwap(int pos, int viewType) {
                // Dropping a tab onto another one puts both into one tab group.
                WebTabBarAdapter adapter = tabBarAdapter;
                if (adapter != null) {
                    ArrayList<WebTabAdapter.WebTabItem> list = adapter.items;
                    // Both positions must fall inside the top-level list before any item is looked
                    // up.
                    if (list != null && pos >= 0 && viewType >= 0
                            && pos < list.size() && viewType < list.size()) {
                        WebTabAdapter.WebTabItem item = adapter.getItem(pos);
                        WebTabAdapter.WebTabItem target = item != null ? adapter.getItem(viewType) : null;
                        if (target != null) {
                            long time = System.currentTimeMillis();
                            // Target is already a group. The dragged tab, or every child of a
                            // dragged group, takes the group id, name and colour of the group's
                            // first child and is appended to it.
                            if (target.children != null) {
                                adapter.items.remove(item);
                                WebTabAdapter.WebTabItem first = target.children.get(0);
                                if (first != null) {
                                    if (item.children != null) {
                                        for (WebTabAdapter.WebTabItem child : item.children) {
                                            WebTabAdapter.WebTabItem tab = adapter.findTab(child.tabIndex);
                                            if (tab == null) {
                                                continue;
                                            }
                                            WebTabAdapter.WebTabItem lead = adapter.findTab(first.tabIndex);
                                            if (lead == null) {
                                                continue;
                                            }
                                            tab.groupId = lead.groupId;
                                            tab.groupName = lead.groupName;
                                            tab.groupColor = lead.groupColor;
                                            child.grouped = true;
                                            target.children.add(child);
                                        }
                                        adapter.saveOrder(false);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        WebTabAdapter.WebTabItem tab = adapter.findTab(item.tabIndex);
                                        if (tab != null) {
                                            WebTabAdapter.WebTabItem lead = adapter.findTab(first.tabIndex);
                                            if (lead != null) {
                                                tab.groupId = lead.groupId;
                                                tab.groupName = lead.groupName;
                                                tab.groupColor = lead.groupColor;
                                                item.grouped = true;
                                                target.children.add(item);
                                                adapter.saveOrder(false);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    adapter.saveOrder(false);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Target is a single tab. Both entries leave the top level and a
                                // new group is made, with the current time in milliseconds as its
                                // id. Every member gets that id.
                                adapter.items.remove(target);
                                adapter.items.remove(item);
                                WebTabAdapter.WebTabItem targetTab = adapter.findTab(target.tabIndex);
                                if (targetTab != null) {
                                    targetTab.groupId = time;
                                    target.grouped = true;
                                    // When a group is dropped onto a tab, the new group keeps the
                                    // name and colour of the dropped group's first child.
                                    if (item.children != null) {
                                        WebTabAdapter.WebTabItem first = item.children.get(0);
                                        if (first != null) {
                                            WebTabAdapter.WebTabItem firstTab = adapter.findTab(first.tabIndex);
                                            if (firstTab == null) {
                                                isBackPressed = false;
                                                return;
                                            }
                                            targetTab.groupName = firstTab.groupName;
                                            targetTab.groupColor = firstTab.groupColor;
                                        }
                                    }
                                    ArrayList<WebTabAdapter.WebTabItem> group = new ArrayList<>();
                                    group.add(target);
                                    if (item.children != null) {
                                        for (WebTabAdapter.WebTabItem child : item.children) {
                                            WebTabAdapter.WebTabItem tab = adapter.findTab(child.tabIndex);
                                            if (tab == null) {
                                                continue;
                                            }
                                            tab.groupId = time;
                                            child.grouped = true;
                                            group.add(child);
                                        }
                                    } else {
                                        WebTabAdapter.WebTabItem tab = adapter.findTab(item.tabIndex);
                                        if (tab == null) {
                                            isBackPressed = false;
                                            return;
                                        }
                                        tab.groupId = time;
                                        item.grouped = true;
                                        group.add(item);
                                    }
                                    // Removing the earlier of the two entries shifts the later
                                    // position down by one. Example: pos 1 onto viewType 4 puts
                                    // the new group at 3, where the target sat; pos 4 onto
                                    // viewType 1 puts it at 1.
                                    int index = pos < viewType ? viewType - 1 : viewType;
                                    WebTabAdapter.WebTabItem groupItem = new WebTabAdapter.WebTabItem();
                                    groupItem.children = group;
                                    adapter.items.add(index, groupItem);
                                    adapter.saveOrder(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // Cleared on every exit so the later idle state does not save or refresh again
                // after the swap.
                isBackPressed = false;
            }

            @Override
            public void onDragStateChanged(int state) {
                // State 1 arms onDragEnd through isLoadingFilter. State 2 arms the idle branch
                // through isBackPressed. Each flag is reset when it is used.
                if (state == 1) {
                    isBackPressed = false;
                    isLoadingFilter = true;
                } else if (state == 2) {
                    isBackPressed = true;
                    isLoadingFilter = false;
                } else if (state == 0 && isBackPressed) {
                    isBackPressed = false;
                    if (tabBarAdapter == null) {
                        return;
                    }

                    // The order is saved only when the hover target differs from the start
                    // position; otherwise the adapter is just redrawn.
                    if (dialogType2 != dragTargetPosition) {
                        tabBarAdapter.saveOrder(true);
                    } else {
                        tabBarAdapter.refresh();
                    }
                }
            }

            @Override
            public void onDragEnd(int pos) {
                if (!isLoadingFilter) {
                    return;
                }

                isLoadingFilter = false;
                if (tabBarAdapter == null) {
                    return;
                }

                int pos2;
                // A cached index, when not -1, wins over the item at the drop position.
                if (cachedTabIndex != -1) {
                    pos2 = cachedTabIndex;
                } else {
                    WebTabAdapter.WebTabItem tabItem = tabBarAdapter.getItem(pos);
                    if (tabItem == null) {
                        pos2 = -1;
                    } else if (tabItem.children != null) {
                        // Group indexes are offset by 10000 so dropTab can tell them from tab
                        // indexes. Example: group 2 becomes 10002.
                        pos2 = tabBarAdapter.getGroupIndex(tabItem) + 10000;
                    } else {
                        pos2 = tabItem.tabIndex;
                    }
                }
                dropTab(WebViewActivity.this, pos2, pos);
            }

            @Override
            public void onDragScroll(int pos) {
                lastScroll = pos;
            }
        });
        itemTouchHelper = new ItemTouchHelper(tabDragHelper);
        itemTouchHelper.attachToRecyclerView(tabRecycler);

        refreshTabBar(type, fromClear, false);

        // The scroll is posted so it runs after the adapter set above has been laid out. It is
        // only needed past the third tab. The tip is shown after the scroll, and not at all when
        // the current tab is not in the list.
        if (currentTabIndex > 2) {
            tabRecycler.post(() -> {
                if (tabBarAdapter == null) {
                    return;
                }

                int currentPosition = tabBarAdapter.getItemPosition(currentTabIndex);
                if (currentPosition == -1) {
                    return;
                }
                tabRecycler.scrollToPosition(currentPosition);

                if (PrefZtri.tabTip) {
                    showTabTip(WebViewActivity.this);
                }
            });
        } else if (PrefZtri.tabTip) {
            tabRecycler.post(() -> {
                // The flag is checked again because it may change before the posted run.
                if (!PrefZtri.tabTip) {
                    return;
                }
                showTabTip(WebViewActivity.this);
            });
        }
    }

    public final int getWebThemeType() {
        return getThemeForView(nestView);
    }

    public final void dismissDesktopDialog() {
        if (deskDialog != null && deskDialog.isShowing()) {
            deskDialog.dismiss();
        }
        deskDialog = null;
    }

    public final void resetLayout() {
        // Does nothing before webCoord exists.
        if (webCoord == null) {
            return;
        }

        initAddrBar(null);
        initWebViews();
        initLazyViews();
        initSetup();
        initCast();
    }

    public final void updateTabBar(final int moveType, final boolean immediate) {
        // The index is saved even when the bar views are missing and the method returns early.
        saveTabIndex(true);
        if (nestView == null || tabRecycler == null
                || tabBarAdapter == null || tabItems == null) {
            return;
        }

        // Captured now; the delayed scroll looks for the tab that was current at call time.
        final int tabIndex = currentTabIndex;
        int viewType = getCurrentViewOffset();
        int themeType = getWebThemeType();
        tabBarAdapter.setList(tabItems, tabIndex, isShortcutPage, viewType, themeType, immediate);
        updateAddButton(viewType, themeType);

        // Scrolling happens only for a non-zero moveType with more than two tabs.
        final int count = moveType != 0 ?
                tabItems == null ? 0 : tabItems.size() : 0;
        if (count > 2) {
            tabRecycler.postDelayed(() -> {
                if (tabBarAdapter == null) {
                    return;
                }
                int currentPosition = tabBarAdapter.getItemPosition(tabIndex);
                if (currentPosition == -1) {
                    return;
                }
                if (moveType == 1) {
                    int size = tabItems == null ? 0 : tabItems.size();
                    // Wrapping between the first and last tab jumps instead of animating. Example:
                    // with 10 tabs, moving from 9 to 0 would otherwise smooth-scroll past every
                    // tab.
                    if ((lastTabIndex == 0
                            && currentTabIndex == size - 1) || (currentTabIndex == 0
                            && lastTabIndex == size - 1)) {
                        tabRecycler.scrollToPosition(currentPosition);
                    } else {
                        tabRecycler.smoothScrollToPosition(currentPosition);
                    }
                } else {
                    tabRecycler.scrollToPosition(currentPosition);
                }
            }, 100);
        }
    }

    public final void updateBehaviorState() {
        // Both bar behaviors share one fixed flag, which is false when there is no web view.
        boolean scroll = nestView != null && nestView.isFixedBar;
        if (behaviorTop != null) {
            behaviorTop.isFixed = scroll;
        }

        if (bottomBehavior != null) {
            bottomBehavior.isFixed = scroll;
        }
    }

    public final void updateTabBarVisibility() {
        if (frameLayout == null) {
            return;
        }
        // Any open dialog, busy state, picture-in-picture or snackbar always hides the frame,
        // whatever the display settings.
        if (dialogShown || busyFlag || pipBuilder != null
                || snackbar != null || snackbar2 != null
                || snackbar3 != null) {
            frameLayout.setVisibility(View.GONE);
        } else if (isBlockingOn()
                && displayMode == 3
                && isAutoHide) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    public final void initTabNavButton(final int type, final int fromClear) {
        // An existing button is reused: only its icon and side are updated. The side must match
        // the list margin set in initTabBar.
        if (menuButton != null) {
            updateAddButton(type, fromClear);
            FrameLayout.LayoutParams menuParams =
                    (FrameLayout.LayoutParams) menuButton.getLayoutParams();
            if (menuParams != null) {
                if (PrefPdf.tabAddPos == 3) {
                    menuParams.gravity = Gravity.RIGHT;
                } else {
                    menuParams.gravity = Gravity.LEFT;
                }
            }
            menuButton.requestLayout();
        } else {
            menuButton = new MyButtonImage(context);
            menuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            updateAddButton(type, fromClear);
            FrameLayout.LayoutParams menuParams =
                    new FrameLayout.LayoutParams(MainApp.barIconSize, ViewGroup.LayoutParams.MATCH_PARENT);
            if (PrefPdf.tabAddPos == 3) {
                menuParams.gravity = Gravity.RIGHT;
            } else {
                menuParams.gravity = Gravity.LEFT;
            }
            // frameContainer must be non-null here; initTabBar sets it before calling this method.
            frameContainer.addView(menuButton, menuParams);
            menuButton.setOnClickListener(view -> {
                // The same lock, load and scroll checks as a tab action, so the start page cannot
                // open mid-load or mid-scroll.
                if (nestFrame == null || nestFrame.isLocked() || loadState2 != 0
                        || scrollOffset != 0) {
                    return;
                }

                boolean res = openUrl(null, getStartUrl(currentUrl), true, false);
                setQuickSearchEnabled(res);
            });
        }
    }

    public final int getThemeForView(WebNestView nestView) {
        // Order matters: themeMode 0 and 2 decide before any page state is read. Shortcut pages
        // and a missing view always get 0.
        if (PrefWeb.themeMode == 0) {
            return 0;
        }

        if (PrefWeb.themeMode == 2) {
            return MainUtil.getSystemTheme();
        }

        if (isShortcutPage) {
            return 0;
        }

        if (nestView == null) {
            return 0;
        }

        // With a theme colour in use, currentGroupIndex is returned as the theme value.
        if (nestView.useThemeColor) {
            return currentGroupIndex;
        }

        return nestView.getThemeLight();
    }

    public final void dismissDownloadDialog() {
        if (setDownDialog != null && setDownDialog.isShowing()) {
            setDownDialog.dismiss();
        }
        // Checked before the field is cleared below. Fullscreen is left only when a video frame
        // exists and a download dialog was set.
        if (videoFrame != null && setDownDialog != null) {
            fullscreenVideo = false;
            MainUtil.setFullScreen(this, false);
        }
        setDownDialog = null;
    }
}
