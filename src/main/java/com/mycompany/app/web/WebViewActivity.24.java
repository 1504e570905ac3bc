package com.mycompany.app.web;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTrnsView;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.mIconSize;
    public Context context;
    public WebNestView nestView;
    public String pageTitle;
    public boolean isBarHidden;
    public WebNestFrame nestFrame;
    public FrameLayout frameContainer;
    public boolean isPaused;
    public WebBmgLoad bmgLoad;
    public boolean fullscreen2;
    public boolean isShortcutPage;
    public boolean isExternal;
    public MySwipeRefreshLayout swipeLayout;
    public MyProgressBar progressBar;
    public MyScrollBar scrollBar;
    public int scrollPos;
    public AppBarLayout appBar;
    public RecyclerView tabRecycler;
    public TabDragHelper tabDragHelper;
    public WebTabBarSubView tabBarSubView;
    public MyAdNative adView;
    public MyBarView barView;
    public MyBarView barView2;
    public MyBrightRelative brightView;
    public WebTrnsView transView;
    public WebTransControl transControl;
    public int dragPosition;
    public WebHmgDialog hmgDialog;
    public int botButtonType;
    public boolean fullscreen;
    public WebEmgDialog emgDialog;
    public boolean isMenuShown;
    public DialogAllowPopup allowPopupDialog;
    public DialogLoadImg loadImgDialog;
    public DialogLoadHmg loadHmgDialog;
    public DialogVideoList videoListDialog;
    public DialogListBook listBookDialog;
    public DialogSetJava javaDialog;
    public boolean isCurrentTabDesktop;
    public JsPromptResult jsPromptResult;
    public boolean isNightMode;
    public boolean isBusy;
    public boolean wasZoneEnabled;
    public boolean finishRequested;
    public MyWebCoord webCoord;
    public int viewHeight;
    public String lastQuery;
    public FrameLayout frameLayout;
    public MyButtonImage floatButton;
    public View overlayView;
    public boolean barHidden;
    public EditText urlEdit;
    public int scrollOffset;
    public boolean isDarkTheme3;
    public PopupMenu popupMenu4;
    public int tabScrollPos;
    public int currentGroupIndex;
    public ListTask listTask;
    public int barHeight;
    public boolean isDarkTheme;
    public int displayMode;
    public boolean isBotVisible;
    public MyDialogBottom bottomDialog7;
    public boolean isAutoHide;
    public boolean isAdsBlockEnabled;
    public boolean isAdsFlag;
    public boolean isMenuShown2;
    public int currentTabIndex;
    public PopupMenu tabPopupMenu2;
    public boolean albumSaved;
    public final Object tabLock = new Object();

    /**
     * Syncs the bars, trans view and overlay frame with the current state. With refresh set, bar
     * info is rebuilt from the page URL and hides may be delayed or animated. Without it, the bars
     * are re-themed and hides happen at once. The second bar always gets offset 0 and theme 0.
     */
    public final void updateTransView(boolean refresh) {
        if (refresh) {
            updateBarInfo(getPageUrl());
        } else {
            boolean adsAllowed = isAdsAllowed();
            if (barView != null) {
                barView.updateTheme(this, adsAllowed, MainUtil.getBarOffset(isShortcutPage, getCurrentViewOffset()), getWebThemeType());
            }
            if (barView2 != null) {
                barView2.updateTheme(this, adsAllowed, MainUtil.getBarOffset(isShortcutPage, 0), 0);
            }
        }

        if (isBlockingOn() && PrefAlbum.mTransShow) {
            // Created only once, and only when brightView exists. It starts GONE, and
            // setTransVisible decides whether it shows. If construction throws, the error is only
            // printed.
            if (transView == null && brightView != null) {
                try {
                    transView = new WebTrnsView(context);
                    transView.initView();
                    transView.setVisibility(View.GONE);
                    transView.setTrnsListener(new WebTrnsView.TransListener() {
                        @Override
                        public void onTransStart() {
                            // When a transition starts while both views are visible, the floating
                            // button is shown again without animation.
                            if (transView != null && transView.getVisibility() == View.VISIBLE
                                    && floatButton != null && floatButton.getVisibility() == View.VISIBLE) {
                                setBotButtonVisible(false);
                            }
                        }

                        @Override
                        public void onControlHide() {
                            // Trans controls toggle only in display mode 3 with fullscreen or
                            // hidden bars. Otherwise their visibility is left alone.
                            if (transView != null && transView.getVisibility() == View.VISIBLE && transControl != null
                                    && displayMode == 3 && (fullscreen || barHidden)) {
                                transControl.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onControlShow() {
                            if (transView != null && transView.getVisibility() == View.VISIBLE && transControl != null
                                    && displayMode == 3 && (fullscreen || barHidden)) {
                                transControl.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onControlUpdate() {
                            if (transControl != null && transControl.getVisibility() == View.VISIBLE) {
                                transControl.updateView();
                            }
                        }
                    });
                    brightView.addView(transView, MainApp.mButtonSize, MainApp.mButtonSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setTransVisible(true, false);
        } else if (refresh) {
            if (transView != null && brightView != null) {
                // The hide is instant only when trans mode is non-zero and animation is off.
                // Otherwise the animated hide is posted to run later on the UI thread. The field
                // is re-checked there because it may have been cleared by then.
                if (PrefAlbum.mTransShow && PrefAlbum.mTransMode != 0 && PrefAlbum.mTransAnim == 0) {
                    transView.hide(false);
                } else {
                    brightView.post(() -> {
                        if (transView != null) {
                            transView.hide(true);
                        }
                    });
                }
            }
        } else if (transView != null) {
            transView.hide(false);
        }

        if (isBlockingOn() && displayMode == 3 && fullscreen) {
            if (frameLayout == null && webCoord != null) {
                // The inner view is 122dp by mGapSize. The outer frame adds mMarginSize in each
                // direction.
                int width = Math.round(MainUtil.dpToPx(context, 122.0F));
                int height = MainApp.mGapSize;
                // The overlay takes the corner opposite the button: TOP|LEFT (51) when the button
                // sits on the right (3), TOP|RIGHT (53) otherwise.
                int gravity = PrefZone.mShowUpPos == 3 ? 51 : 53;
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        width + MainApp.mMarginSize, MainApp.mMarginSize + height);
                params.setAnchorId(R.id.bot_view);
                params.anchorGravity = gravity;
                params.gravity = gravity;
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
                params1.gravity = Gravity.CENTER;
                try {
                    frameLayout = new FrameLayout(context);
                    overlayView = new View(context);
                    if (frameLayout != null) {
                        frameLayout.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                if (view == null) {
                                    return;
                                }
                                // Corners round with half of mButtonSize. A zero or negative
                                // radius leaves the outline unset.
                                int round = Math.round(MainApp.mButtonSize / 2.0f);
                                if (round <= 0) {
                                    return;
                                }
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), round);
                            }
                        });
                        frameLayout.setClipToOutline(true);
                    }
                    // The logo is updated before overlayView goes into the frame and the frame
                    // into webCoord.
                    updateTransLogo();
                    frameLayout.addView(overlayView, params1);
                    webCoord.addView(frameLayout, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateTabBarVisibility();
        } else if (refresh) {
            if (frameLayout != null && webCoord != null) {
                // Hidden at once only in trans mode 1 without animation. Otherwise the hide is
                // posted, with the same null re-check.
                if (PrefAlbum.mTransMode == 1 && PrefAlbum.mTransAnim == 0) {
                    frameLayout.setVisibility(View.GONE);
                } else {
                    webCoord.post(() -> {
                        if (frameLayout != null) {
                            frameLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }

        // Runs whichever branch was taken, so transControl always holds the latest mode,
        // fullscreen flag and query.
        if (transControl != null) {
            transControl.setTransInfo(displayMode, fullscreen, lastQuery);
        }
    }

    /**
     * A hidden button is shown only when botButtonType is 0. A visible button with a non-zero type
     * has its running animator cancelled and dropped before show is called again.
     */
    public final void setBotButtonVisible(boolean animate) {
        View view = floatButton;
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            if (botButtonType != 0) {
                MyButtonImage image = floatButton;
                ValueAnimator animator = image.mAnimator;
                if (animator != null) {
                    animator.cancel();
                    image.mAnimator = null;
                }
            }
        } else {
            if (botButtonType != 0) {
                return;
            }
            // An animated show starts from alpha 0. An instant one is set straight to 1.
            floatButton.setAlpha(animate ? 0.0F : 1.0F);
        }
        floatButton.show(animate);
    }

        @SuppressLint({"RtlHardcoded"})
    public final void updateBotButton() {
        int alignGravity;
        int alignLeft;
        int alignRight;
        CoordinatorLayout.LayoutParams layoutParams;
        if (webCoord == null) {
            return;
        }
        // Only 1, 2 and 3 are placements: 51 is TOP|LEFT, 49 is TOP|CENTER_HORIZONTAL and 53 is
        // TOP|RIGHT. Any other value returns before the button is created or moved.
        int gravity = PrefZone.mShowUpPos;
        if (gravity == 1) {
            alignGravity = 51;
            alignLeft = MainApp.mEdgeSize;
            alignRight = 0;
        } else if (gravity != 2) {
            if (gravity != 3) return;
            alignGravity = 53;
            alignLeft = 0;
            alignRight = MainApp.mEdgeSize;
        } else {
            alignGravity = 49;
            alignLeft = 0;
            alignRight = 0;
        }

        boolean needsUpdate = false;
        View view = floatButton;
        if (view == null) {
            layoutParams = new CoordinatorLayout.LayoutParams(MainApp.mButtonSize, MainApp.mButtonSize);
            // With TOP as both anchor and own gravity, the button sits above bot_view's top edge,
            // raised further by the bottom margin.
            layoutParams.setAnchorId(R.id.bot_view);
            layoutParams.bottomMargin = MainApp.mMarginSize;
        } else {
            // Assumes the button is a direct child of webCoord, as added below.
            layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) return;
        }

        // Params are changed, and a relayout requested, only when something differs. A new button
        // takes them at addView.
        if (layoutParams.anchorGravity != alignGravity || layoutParams.gravity != alignGravity ||
            layoutParams.leftMargin != alignLeft || layoutParams.rightMargin != alignRight) {
            needsUpdate = true;
            layoutParams.anchorGravity = alignGravity;
            layoutParams.gravity = alignGravity;
            layoutParams.leftMargin = alignLeft;
            layoutParams.rightMargin = alignRight;
        }

        try {
            if (floatButton == null) {
                floatButton = new MyButtonImage(context);
                floatButton.setScrollAlpha(true);
                floatButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                floatButton.setBgNorRadius(MainApp.mIconSize / 2.0f);
                floatButton.setVisibility(View.GONE);
                updateButtonTheme();
                floatButton.setOnClickListener(v -> scrollWebPage(true, true));
                floatButton.setOnLongClickListener(v -> {
                    if (webCoord != null && floatButton != null) {
                        // The real button hides while the coordinator draws the drag icon in its
                        // place. The move listener shows it again.
                        floatButton.setVisibility(View.GONE);
                        // 버튼을 끌어서 옮길 수 있도록 준비
                        MyWebCoord coord = webCoord;
                        boolean moving = false;
                        int fillColor;
                        int lineColor;
                        if (MainApp.mIsDark) {
                            coord.mDragIcon = MainUtil.getDrawable(coord.getContext(),
                                    R.drawable.outline_arrow_upward_dark_web_24);
                            fillColor = PrefEditor.colorWithAlpha(-16777216, PrefEditor.mButtonAlpha);
                            lineColor = -1066044043;
                        } else {
                            coord.mDragIcon = MainUtil.getDrawable(coord.getContext(),
                                    R.drawable.outline_arrow_upward_black_web_24);
                            fillColor = PrefEditor.colorWithAlpha(-1, PrefEditor.mButtonAlpha);
                            lineColor = -2139785867;
                        }
                        if (coord.mDragIcon != null) {
                            coord.mDragRadius = MainApp.mIconSize / 2.0F;
                            coord.mFillPaint = new Paint();
                            coord.mFillPaint.setDither(true);
                            coord.mFillPaint.setAntiAlias(true);
                            coord.mFillPaint.setStyle(Paint.Style.FILL);
                            coord.mFillPaint.setColor(fillColor);
                            coord.mLinePaint = new Paint();
                            coord.mLinePaint.setDither(true);
                            coord.mLinePaint.setAntiAlias(true);
                            coord.mLinePaint.setStyle(Paint.Style.STROKE);
                            coord.mLinePaint.setStrokeWidth(MainApp.mLineWidth);
                            coord.mLinePaint.setColor(lineColor);
                            coord.mCoordWidth = coord.getWidth();
                            coord.mCoordHeight = coord.getHeight();
                            int size = MainApp.mButtonSize;
                            coord.mDragWidth = size;
                            coord.mDragHeight = size;
                            int pos = PrefZone.mShowUpPos;
                            if (pos == 1) {
                                coord.mDragX = MainApp.mEdgeSize;
                            } else if (pos == 3) {
                                coord.mDragX = coord.mCoordWidth - size - MainApp.mEdgeSize;
                            } else {
                                coord.mDragX = Math.round((coord.mCoordWidth - size) / 2.0F);
                            }
                            // The drag starts from the button's docked spot. Example: coordinator
                            // 1080x1920, button 144, edge 24, margin 48. The right side gives X
                            // 912, the centre gives X 468, and Y is 1920-144-48 = 1728.
                            coord.mDragY = coord.mCoordHeight - coord.mDragHeight - MainApp.mMarginSize;
                            // Difference between the button's real position and the computed
                            // docked spot.
                            coord.mOffsetX = (int) floatButton.getX() - coord.mDragX;
                            coord.mOffsetY = (int) floatButton.getY() - coord.mDragY;
                            coord.mDiffX = coord.mDragX - coord.mPosX;
                            coord.mDiffY = coord.mDragY - coord.mPosY;
                            coord.setDragPos(coord.mDragX, coord.mDragY);
                            MainUtil.invalidateView(coord);
                            moving = true;
                        }
                        // True only when the drag icon loaded and dragging was set up. The move
                        // listener resets it.
                        isBarHidden = moving;
                    }
                    // Returning true consumes the long press, so the click handler does not also
                    // scroll the page.
                    return true;
                });
                // When a drag ends, the new side is saved and the button and trans views are
                // re-placed, but only if the side changed. Either way the button is shown again
                // without animation, undoing the hide done at long press.
                webCoord.setMoveListener(type -> {
                    isBarHidden = false;
                    if (floatButton == null) return;
                    if (PrefZone.mShowUpPos != type) {
                        PrefZone.mShowUpPos = type;
                        PrefSet.putInt(context, 15, "mShowUpPos", type);
                        updateBotButton();
                        updateTransGravity();
                    }
                    setBotButtonVisible(false);
                });
                webCoord.addView(floatButton, layoutParams);
            } else if (needsUpdate) {
                view.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show open app dialog
     */

    public final void showOpenAppDialog(String url) {
        // With confirmation off, the URL is opened at once and the result kept in albumSaved.
        // Otherwise nothing opens while busy or while another dialog is up, and the request is
        // dropped.
        refreshAllViews();
        if (!PrefRead.mOpenConfirm) {
            albumSaved = checkCanOpen(url);
            return;
        }
        if (isBusy || hasOpenDialog()) return;

        dismissPrimaryBottomDialog();
        View view = View.inflate(this, R.layout.dialog_confirm, null);
        FrameLayout iconFrame = view.findViewById(R.id.icon_frame);
        ImageView icon = view.findViewById(R.id.icon_view);
        TextView title = view.findViewById(R.id.name_view);
        View bg1 = view.findViewById(R.id.round_view_1);
        View bg2 = view.findViewById(R.id.round_view_2);
        TextView warnTitle = view.findViewById(R.id.guide_1_title);
        TextView warn1 = view.findViewById(R.id.guide_1_text);
        TextView warn2 = view.findViewById(R.id.guide_2_text);
        MyLineFrame checkFrame = view.findViewById(R.id.confirm_view);
        MyButtonCheck checkButton = view.findViewById(R.id.confirm_check);
        TextView checkText = view.findViewById(R.id.confirm_text);
        TextView applyText = view.findViewById(R.id.apply_view);

        warnTitle.setText(R.string.open_with);
        warn1.setText(R.string.openapp_guide_1);
        warn2.setText(R.string.openapp_guide_2);
        iconFrame.setVisibility(View.VISIBLE);
        bg1.setVisibility(View.VISIBLE);
        bg2.setVisibility(View.VISIBLE);
        warn2.setVisibility(View.VISIBLE);

        if (MainApp.mIsDark) {
            iconFrame.setBackgroundColor(0xFF181818);
            icon.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
            title.setTextColor(0xFFFAFAFA);
            bg1.setBackgroundResource(R.drawable.round_top_left_d);
            bg2.setBackgroundResource(R.drawable.round_top_right_d);
            warnTitle.setTextColor(0xFFFAFAFA);
            warn1.setTextColor(0xFFFAFAFA);
            warn2.setTextColor(0xFFFAFAFA);
            checkText.setTextColor(0xFFFAFAFA);
            checkFrame.setBackgroundResource(R.drawable.selector_normal_dark);
            applyText.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            iconFrame.setBackgroundColor(0xFFF2F2F2);
            icon.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
            title.setTextColor(0xFF000000);
            bg1.setBackgroundResource(R.drawable.round_top_left_g);
            bg2.setBackgroundResource(R.drawable.round_top_right_g);
            warnTitle.setTextColor(0xFF000000);
            warn1.setTextColor(0xFF000000);
            warn2.setTextColor(0xFF000000);
            checkText.setTextColor(0xFF000000);
            checkFrame.setBackgroundResource(R.drawable.selector_normal);
            applyText.setBackgroundResource(R.drawable.selector_normal);
        }

        checkFrame.setVisibility(View.VISIBLE);
        // The frame toggles the check itself. The button's own click has already toggled it, so
        // that handler only reads the state. Apply stays disabled and greyed until the box is
        // ticked.
        checkFrame.setOnClickListener(v -> {
            checkButton.toggle();
            boolean checked = checkButton.isChecked();
            applyText.setEnabled(checked);
            applyText.setTextColor(checked ? (MainApp.mIsDark ? 0xFFFAFAFA : 0xFF000000)
                    : (MainApp.mIsDark ? 0xFF808080 : 0xFFDADADA));
        });
        checkButton.setOnClickListener(v -> {
            boolean checked = checkButton.isChecked();
            applyText.setEnabled(checked);
            applyText.setTextColor(checked ? (MainApp.mIsDark ? 0xFFFAFAFA : 0xFF000000)
                    : (MainApp.mIsDark ? 0xFF808080 : 0xFFDADADA));
        });

        // Starts disabled, so opening requires ticking the box first.
        applyText.setEnabled(false);
        applyText.setTextColor(MainApp.mIsDark ? 0xFF808080 : 0xFFDADADA);
        applyText.setOnClickListener(v -> {
            albumSaved = checkCanOpen(url);
            dismissPrimaryBottomDialog();
        });

        bottomDialog7 = new MyDialogBottom(this);
        bottomDialog7.setContentView(view);
        // Clears the field on any dismissal, so it never holds a closed dialog.
        bottomDialog7.setOnDismissListener(dialog -> bottomDialog7 = null);
        bottomDialog7.show();
    }

    public final void dismissSetJavaDialog() {
        if (javaDialog != null && javaDialog.isShowing())
            javaDialog.dismiss();
        // The reference is dropped even when the dialog was not showing.
        javaDialog = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void initWebViews() {
        // 이미 초기화 되었거나 부모 뷰가 없음
        if (swipeLayout != null || webCoord == null) return;

        // 탭 바 초기화
        if (PrefWeb.mTabBar != 0) {
            initTabBar(tabScrollPos, currentGroupIndex);
            // Expanded after the tab bar is built.
            appBar.setExpanded(true);
        }

        nestView = new WebNestView(this);
        nestView.setDeskMode(isCurrentTabDesktop);
        nestFrame = new WebNestFrame(context);
        nestFrame.setShortcutMode(isShortcutPage);
        nestFrame.setExternal(isExternal);
        addPageToFrame(nestFrame, nestView, 0);
        nestFrame.setLayoutParams(createFrameParams(nestFrame));
        setupWebView(nestFrame, nestView, 0);

        WebTabAdapter.WebTabItem tabItem = getTabItem2(currentTabIndex);
        // The current tab's item is pointed at the new frame. A missing item is skipped.
        if (tabItem != null) tabItem.mFrame = nestFrame;
        updateTabFrames();

        // 다른 뷰들 추가
        int addIndex = 0;
        if (webCoord != null) {
            int childCount = webCoord.getChildCount();
            // With two or more children, new views go right after the last WebNestFrame at index 1
            // or above, or after index 1 if there is none. Child order is drawing order, so they
            // draw over the pages. Example: children [A, B, frame, C] give 3, so swipe, progress
            // and scroll bar land at 3, 4 and 5, and C moves to 6, still drawn on top. With fewer
            // than two children the index stays 0, beneath everything.
            if (childCount >= 2) {
                addIndex = 1;
                for (int i = 1; i < childCount; i++) {
                    View child = webCoord.getChildAt(i);
                    if (child == null || !(child instanceof WebNestFrame)) continue;
                    addIndex = Math.max(addIndex, i);
                }
                addIndex++;
            }
        }

        swipeLayout = new MySwipeRefreshLayout(context);
        swipeLayout.initView();
        swipeLayout.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams coordParams2 =
                new CoordinatorLayout.LayoutParams(MainApp.mIconSize,
                        MainApp.mIconSize);
        // Gravity 1 is CENTER_HORIZONTAL.
        coordParams2.gravity = 1;
        webCoord.addView(swipeLayout, addIndex, coordParams2);
        addIndex++;

        progressBar = new MyProgressBar(context);
        updateProgressColor(tabScrollPos);
        progressBar.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams coordParams3 =
                new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                        MainApp.mEdgeSize);
        // A full-width strip mEdgeSize tall, sitting at top_view's bottom edge.
        coordParams3.setAnchorId(R.id.top_view);
        coordParams3.anchorGravity = Gravity.BOTTOM;
        coordParams3.gravity = Gravity.BOTTOM;
        webCoord.addView(progressBar, addIndex, coordParams3);
        addIndex++;

        scrollBar = new MyScrollBar(context);
        scrollBar.setPreColor(MainApp.mIsDark ? -12632257 : -2434342);
        CoordinatorLayout.LayoutParams coordParams4 =
                new CoordinatorLayout.LayoutParams(MainApp.mGapSize * 2,
                        CoordinatorLayout.LayoutParams.MATCH_PARENT);
        scrollPos = PrefZone.mScrollPos;
        // mScrollPos 1 puts the bar on the left. Any other value puts it on the right.
        if (scrollPos == 1) coordParams4.gravity = Gravity.LEFT;
        else coordParams4.gravity = Gravity.RIGHT;
        webCoord.addView(scrollBar, addIndex, coordParams4);
        // An enabled bar starts INVISIBLE, keeping its layout. When the setting is 0 it is GONE.
        if (PrefZone.mScrollPos != 0) scrollBar.setVisibility(View.INVISIBLE);
        else scrollBar.setVisibility(View.GONE);
        nestView.setScrollPos(PrefZone.mScrollPos);
        // 웹뷰 설정
        updateWebLayout();

        // 이벤트 설정
        swipeLayout.setListener(() -> resumeWebView());
        scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public int getScrollOffset() {
                // Each callback returns 0 or does nothing once nestView is cleared.
                if (nestView == null) return 0;
                return nestView.computeVerticalScrollOffset();
            }

            @Override
            public int getScrollRange() {
                if (nestView == null) return 0;
                return nestView.computeVerticalScrollRange();
            }

            @Override
            public int getScrollExtent() {
                if (nestView == null) return 0;
                return nestView.computeVerticalScrollExtent();
            }

            @Override
            public void onScrollTo(int pos) {
                if (nestView == null) return;
                nestView.scrollTo(0, pos);
            }
        });
        if (isShortcutPage) {
            // Shortcut mode is applied again in a posted call, re-checking nestView first.
            nestView.post(() -> {
                if (nestView != null) nestView.setShortcutMode(isShortcutPage);
            });
        }

        // 마지막 초기화
        if (isPaused) nestView.onPause();
        else nestView.onResume();

        fullscreen2 = true;
        updateBarInfo(getPageUrl());

        // An earlier unfinished task is cancelled before the new one starts.
        if (listTask != null && listTask.mStatus != MyAsyncTask.Status.FINISHED)
            listTask.cancel(false);
        listTask = null;
        listTask = new WebViewActivity.ListTask(this);
        listTask.execute(new Void[0]);
    }

        /**
         * The main bar uses the current view's offset, the second bar offset 0, as in
         * updateTransView.
         */
        public final void setBarsHidden(boolean hidden) {
        barHidden = hidden;
        if (barView != null) barView.setBarHidden(hidden, MainUtil.getBarOffset(isShortcutPage, getCurrentViewOffset()));
        if (barView2 != null) barView2.setBarHidden(hidden, MainUtil.getBarOffset(isShortcutPage, 0));
    }

}
