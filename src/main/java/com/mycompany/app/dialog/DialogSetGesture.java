package com.mycompany.app.dialog;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for page gestures: off on every site (PrefAlbum.gestureAll), or only on the sites
 * of the gesture site list, opened for the current page; then what the gestures do: the action
 * (WebViewActivity.runMenuAction) of each turning stroke, the sizes (pixels) and swipes of the
 * touch zones, the actions of the tab bar swipes and the two-finger tab pinch. The listener hears
 * on dismiss when gestures were turned on or off for the page.
 */
public class DialogSetGesture extends DialogSetSites
{
    public interface GestureDialogListener
    {
        void onDismiss();
    }

    // Rows 2 to 16: the four turning strokes, the left, right, top and bottom zone sizes, the
    // left, right, top, bottom and center swipes, and the left and right tab bar swipes.
    private static final int[] TITLES = {R.string.gesture_up_left, R.string.gesture_up_right,
            R.string.gesture_down_left, R.string.gesture_down_right, R.string.gesture_left_size,
            R.string.gesture_right_size, R.string.gesture_top_size, R.string.gesture_bottom_size,
            R.string.gesture_left_swipe, R.string.gesture_right_swipe, R.string.gesture_top_swipe,
            R.string.gesture_bottom_swipe, R.string.gesture_center_swipe, R.string.gesture_tab_left,
            R.string.gesture_tab_right};
    private static final String[] KEYS = {"mGesUpLeft", "mGesUpRight", "mGesDownLeft", "mGesDownRight",
            "mLeftSize", "mRightSize", "mTopSize", "mBottomSize", "mLeftSwipe", "mRightSwipe", "mTopSwipe",
            "mBottomSwipe", "mCenterSwipe", "mTabSwipeLeft", "mTabSwipeRight"};
    // A zone's size in pixels, as the touch is measured; 0 leaves the side zones out.
    private static final int[] SIZES = {0, 24, 48, 72, 96, 120};
    // A zone's swipe: 0 goes back or forward, 1 switches tabs, any other value does nothing.
    private static final int[] SWIPES = {R.string.gesture_swipe_page, R.string.gesture_swipe_tab, R.string.not_used};

    public GestureDialogListener mListener;

    public DialogSetGesture(MainActivity activity, String url, GestureDialogListener listener)
    {
        super(activity, url);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefAlbum.gestureAll = checked;
                    PrefSet.setBoolean(mContext, 0, "mGestureAll", checked);
                    mChanged = true;
                    if (mListAdapter != null) {
                        mListAdapter.setListItems(getItemList());
                    }
                } else if (position == 1) {
                    showListBook(DialogListBook.TYPE_GESTURE, R.string.dlg2_gesture_site, true);
                } else if (position == 17) {
                    PrefWeb.pinchTabSwipe = checked;
                    PrefSet.setBoolean(mContext, 14, "mPinchTabSwipe", checked);
                } else {
                    showMenu(holder, position);
                }
            }
        });
    }

    // The site list only counts while gestures are not on for every site.
    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_gesture_all, R.string.dlg2_gesture_all_info,
                PrefAlbum.gestureAll, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_gesture_site, 0, R.string.dlg2_gesture_site_info, 0,
                !PrefAlbum.gestureAll, 0));
        for (int row = 2; row < 17; row++) {
            items.add(new SettingListAdapter.SettingItem(row, TITLES[row - 2], getLabel(row, getValue(row)), 0, 0));
        }
        items.add(new SettingListAdapter.SettingItem(17, R.string.gesture_pinch, 0, PrefWeb.pinchTabSwipe, true, 0));
        return items;
    }

    private static int getValue(int row)
    {
        int[] values = {PrefZone.gesUpLeft, PrefZone.gesUpRight, PrefZone.gesDownLeft, PrefZone.gesDownRight,
                PrefZone.leftSize, PrefZone.rightSize, PrefZone.topSize, PrefZone.bottomSize, PrefZone.leftSwipe,
                PrefZone.rightSwipe, PrefZone.topSwipe, PrefZone.bottomSwipe, PrefZone.centerSwipe,
                PrefWeb.tabSwipeLeft, PrefWeb.tabSwipeRight};
        return values[row - 2];
    }

    // Sets the row's field and saves it under KEYS, in PrefZone's file or PrefWeb's (tab bar swipes).
    private void setValue(int row, int value)
    {
        switch (row) {
            case 2:
                PrefZone.gesUpLeft = value;
                break;
            case 3:
                PrefZone.gesUpRight = value;
                break;
            case 4:
                PrefZone.gesDownLeft = value;
                break;
            case 5:
                PrefZone.gesDownRight = value;
                break;
            case 6:
                PrefZone.leftSize = value;
                break;
            case 7:
                PrefZone.rightSize = value;
                break;
            case 8:
                PrefZone.topSize = value;
                break;
            case 9:
                PrefZone.bottomSize = value;
                break;
            case 10:
                PrefZone.leftSwipe = value;
                break;
            case 11:
                PrefZone.rightSwipe = value;
                break;
            case 12:
                PrefZone.topSwipe = value;
                break;
            case 13:
                PrefZone.bottomSwipe = value;
                break;
            case 14:
                PrefZone.centerSwipe = value;
                break;
            case 15:
                PrefWeb.tabSwipeLeft = value;
                break;
            default:
                PrefWeb.tabSwipeRight = value;
                break;
        }
        PrefSet.setInt(mContext, row < 15 ? 15 : 14, KEYS[row - 2], value);
    }

    // The values a row offers: pixel sizes, the swipes, or none (0) and the menu's actions.
    private static int[] getValues(int row)
    {
        if (row >= 6 && row <= 9) {
            return SIZES;
        }
        if (row >= 10 && row <= 14) {
            return new int[]{0, 1, 2};
        }
        int[] actions = DialogMenuMain.getAllItems();
        int[] values = new int[actions.length + 1];
        System.arraycopy(actions, 0, values, 1, actions.length);
        return values;
    }

    private String getLabel(int row, int value)
    {
        if (row >= 6 && row <= 9) {
            return value + " px";
        }
        int title = row >= 10 && row <= 14 ? SWIPES[value >= 0 && value < 2 ? value : 2]
                : DialogMenuMain.getMenuTitle(value);
        return mContext.getString(title != 0 ? title : R.string.not_used);
    }

    private void showMenu(SettingListAdapter.ViewHolder holder, final int row)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int value : getValues(row)) {
            menu.add(Menu.NONE, value, Menu.NONE, getLabel(row, value)).setCheckable(true)
                    .setChecked(getValue(row) == value);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (mContext == null) {
                    return true;
                }
                setValue(row, item.getItemId());
                if (mListAdapter != null) {
                    mListAdapter.setValueText(row, getLabel(row, item.getItemId()));
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        release();
    }
}
