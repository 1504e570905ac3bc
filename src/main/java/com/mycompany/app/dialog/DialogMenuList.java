/*
 * Builds the main menu as views added straight into a parent layout instead of a dialog window.
 * The constructor inflates a card holding a vertical list, places it beside the anchor, caps its
 * height to fit, and adds it to the parent. When a second list is given, it also adds a grid card
 * along the parent's bottom edge. Both lists use DialogMenuMain.MenuAdapter with the same
 * listener. setCount updates the ad block count on both, and dismissList must be called to take
 * the views back out, since the parent keeps them until then.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;

/**
 * The browser's main menu as a drop-down list over the page, next to the menu button (the
 * anchor): below it when the button is in the upper half of the screen, else above it. A second
 * menu (menuIdsAlt) stands as a row at the bottom of the screen; without one the menu is single.
 * The browser closes it on a touch outside (dismissList); isMoved tells that the list was
 * scrolled since the touch began.
 */
public class DialogMenuList
{
    /**
     * The list card. topView points at this same view; bottomView is the grid card and stays null
     * when isSingle is true.
     */
    public ViewGroup mainView;
    public View topView;
    public View bottomView;
    public boolean isSingle;
    /**
     * Only ever set to true in this class; nothing here clears it.
     */
    public boolean isMoved;
    /**
     * Kept so that dismissList can remove both cards; it is set to null afterwards, so a second
     * call removes nothing.
     */
    private MyBrightRelative mParent;
    private DialogMenuMain.MenuAdapter mAdapter;
    private DialogMenuMain.MenuAdapter mAltAdapter;

    public DialogMenuList(Activity activity, Context context, MyBrightRelative parent, View anchor, int[] menuIds,
                          int[] menuIdsAlt, boolean isFind, boolean isLand, boolean isRtl, int blockCount,
                          final DialogMenuMain.DownMenuListener listener)
    {
        mParent = parent;
        // Dark mode wraps the context in the dark dialog theme, so inflated views and the lists'
        // layout managers pick up dark styles.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(context, R.style.DialogThemeDark) : context;
        float density = context.getResources().getDisplayMetrics().density;
        // A null fallback means an empty or null menuIds falls straight to the default menu, which
        // already holds the find item 14.
        int[] items = withFind(DialogMenuMain.getMenuItems(menuIds, null), isFind);

        mainView = (ViewGroup) View.inflate(themed, R.layout.dialog_menu_list, null);
        mainView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        mainView.setBackground(getCard(density));
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(themed, RecyclerView.VERTICAL, false));
        mAdapter = new DialogMenuMain.MenuAdapter(items, blockCount, listener);
        listView.setAdapter(mAdapter);
        // Only the start of a finger drag counts; scrolling that was not started by a drag never
        // sets isMoved.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isMoved = true;
                }
            }
        });
        // These two buttons call the constructor's listener directly, so clearing the adapters'
        // listeners in dismissList does not affect them.
        mainView.findViewById(R.id.menu_set_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onMenuSet();
            }
        });
        mainView.findViewById(R.id.setting_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onSetting();
            }
        });
        topView = mainView;

        // Placed by the anchor, with no more height than the screen part it opens into.
        int[] anchorPos = new int[2];
        int[] parentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        parent.getLocationInWindow(parentPos);
        // Both positions are window coordinates, so the difference is the anchor's top measured
        // inside the parent.
        int anchorTop = anchorPos[1] - parentPos[1];
        int parentHeight = parent.getHeight();
        // The anchor's middle is compared with the parent's middle; e.g. parentHeight 2000,
        // anchorTop 100, anchor height 120: 160 < 1000, so the list opens below.
        boolean below = anchorTop + anchor.getHeight() / 2 < parentHeight / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(240 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        int margin = Math.round(8 * density);
        params.setMarginEnd(margin);
        int room;
        if (below) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The list's top lines up with the anchor's bottom edge, and room is the space left
            // down to the parent's bottom.
            params.topMargin = anchorTop + anchor.getHeight();
            room = parentHeight - params.topMargin;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The list's bottom lines up with the anchor's top edge, so room is everything above
            // the anchor.
            params.bottomMargin = parentHeight - anchorTop;
            room = anchorTop;
        }
        // Example at density 2 in portrait with room 1000: round(800) - 96 = 704 px, and 704 / 112
        // gives 6 rows; Math.max keeps at least one row when the result is zero or negative.
        int maxHeight = Math.round(room * (isLand ? 0.9f : 0.8f)) - Math.round(48 * density);
        int rows = Math.max(1, maxHeight / Math.round(56 * density));
        // items.length counts ids before the adapter drops those without a title; when it is not
        // above rows, the list keeps wrap_content height.
        if (items.length > rows) {
            listView.getLayoutParams().height = rows * Math.round(56 * density);
        }
        parent.addView(mainView, params);

        isSingle = menuIdsAlt == null || menuIdsAlt.length == 0;
        if (!isSingle) {
            RecyclerView altView = new RecyclerView(themed);
            altView.setBackground(getCard(density));
            // 8 columns in landscape, 5 in portrait.
            altView.setLayoutManager(new GridLayoutManager(themed, isLand ? 8 : 5));
            // The grid takes menuIdsAlt as given, with no default fallback and no find item added.
            mAltAdapter = new DialogMenuMain.MenuAdapter(menuIdsAlt, blockCount, listener);
            altView.setAdapter(mAltAdapter);
            RelativeLayout.LayoutParams altParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            altParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Side and bottom margins only, so the grid sits 8dp in from the parent's bottom and
            // sides.
            altParams.setMargins(margin, 0, margin, margin);
            parent.addView(altView, altParams);
            bottomView = altView;
        }
    }

    // The find item is added to a menu that lacks it when the page can be searched.
    private static int[] withFind(int[] items, boolean isFind)
    {
        if (!isFind) {
            return items;
        }
        // The scan keeps the find item from showing twice when the menu already has it.
        for (int item : items) {
            if (item == 14) {
                return items;
            }
        }
        // The new array is a copy with 14 appended last, so the caller's array, which may be the
        // shared default menu, is never written.
        int[] list = new int[items.length + 1];
        System.arraycopy(items, 0, list, 0, items.length);
        list[items.length] = 14;
        return list;
    }

    private static GradientDrawable getCard(float density)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8 * density);
        drawable.setColor(MainApp.darkMode ? 0xFF303030 : 0xFFFFFFFF);
        // The stroke is at least 1 px even when density rounds to 0, e.g. density 0.4.
        drawable.setStroke(Math.max(1, Math.round(density)), 0x40808080);
        return drawable;
    }

    public void setCount(int count)
    {
        // mAltAdapter is null when the menu is single.
        mAdapter.setCount(count);
        if (mAltAdapter != null) {
            mAltAdapter.setCount(count);
        }
    }

    /**
     * Takes the menu off the screen. Returns true when a part of it could not be taken off and
     * still shows.
     */
    public boolean dismissList()
    {
        // Listeners are cleared first, so a tap that reaches an item after this does nothing,
        // because the adapter checks for null at click time.
        mAdapter.mListener = null;
        if (mAltAdapter != null) {
            mAltAdapter.mListener = null;
        }
        if (mParent != null) {
            mParent.removeView(mainView);
            if (bottomView != null) {
                mParent.removeView(bottomView);
            }
            mParent = null;
        }
        // Checks both cards after removal; true if either still has a parent.
        return mainView.getParent() != null || (bottomView != null && bottomView.getParent() != null);
    }
}
