/*
 * Shows the main menu as a bottom dialog with a grid of action items and a row of four buttons.
 * Static helpers pick which ids to show, list every titled action, and map an action index to its
 * title string. DialogMenuList reuses these helpers and the MenuAdapter for its drop-down form.
 * The static sShowAll flag links two dialogs: the "all" button sets it, and the next constructed
 * menu reads and clears it. dismiss clears the dialog's and the adapter's listeners so no callback
 * fires after the menu is gone. Cancelling still reaches onRestore through the constructor's
 * listener.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * The browser's main menu as a sheet of items. Each item is one action of
 * WebViewActivity.runMenuAction, and a tap hands its index to the listener (onMenuClick); a long
 * press asks to edit the menu. The row below opens data cleaning, all the actions, the menu
 * settings and the settings. Closing the menu by back or a touch outside restores the browser.
 */
public class DialogMenuMain extends MyDialogBottom
{
    /**
     * Callbacks from the menu; which in onMenuClick is the action index, not the position in the
     * grid.
     */
    public interface DownMenuListener
    {
        void onMenuClick(View view, int which);

        void onRestore();

        void onQuick();

        void onFullShow();

        void onMenuSet();

        void onSetting();

        void onMenuEdit();
    }

    // The ad block item, which shows how many ads were blocked on the page.
    static final int INDEX_ADBLOCK = 62;
    // The menu when none is set.
    private static final int[] DEFAULT_MENU = {5, 3, 29, 30, 15, 13, 12, 14, 17, 22, 21, 62, 31, 65};
    /**
     * Exclusive upper bound for getAllItems, which scans indices 1 to 69.
     */
    private static final int MENU_COUNT = 70;

    // Set by "all": the menu opened next shows every action.
    private static boolean sShowAll;

    public Context mContext;
    /**
     * Cleared by dismiss; the four row buttons check it, so none of them fire after dismissal.
     */
    private DownMenuListener mListener;
    private MenuAdapter mAdapter;

    public DialogMenuMain(Activity activity, int theme, int[] menuIds, int[] menuIdsAlt, boolean isLand,
                          boolean isRtl, int blockCount, DownMenuListener listener)
    {
        // A theme of 0 means the activity is used unwrapped.
        super(theme != 0 ? new ContextThemeWrapper(activity, theme) : activity);
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_menu_main, null);
        mainView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        RecyclerView listView = mainView.findViewById(R.id.list_view);

        int[] items;
        if (sShowAll) {
            // The flag is cleared as soon as it is read, so only this one menu lists every action
            // and later menus go back to the set ones.
            sShowAll = false;
            items = getAllItems();
        } else {
            // Landscape prefers menuIdsAlt and falls back to menuIds; portrait does the reverse.
            // If both are null or empty, the default menu is used.
            items = getMenuItems(isLand ? menuIdsAlt : menuIds, isLand ? menuIds : menuIdsAlt);
        }
        // 6 columns in landscape, 4 in portrait.
        listView.setLayoutManager(new GridLayoutManager(listView.getContext(), isLand ? 6 : 4));
        mAdapter = new MenuAdapter(items, blockCount, listener);
        listView.setAdapter(mAdapter);

        mainView.findViewById(R.id.quick_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onQuick();
                }
            }
        });
        mainView.findViewById(R.id.full_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    // The flag is set before onFullShow runs, so any DialogMenuMain built
                    // afterwards, including one built inside that callback, lists every action.
                    sShowAll = true;
                    mListener.onFullShow();
                }
            }
        });
        mainView.findViewById(R.id.menu_set_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onMenuSet();
                }
            }
        });
        mainView.findViewById(R.id.setting_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onSetting();
                }
            }
        });
        // This uses the constructor's listener rather than mListener, so it does not depend on
        // dismiss having left mListener in place.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (listener != null) {
                    listener.onRestore();
                }
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // Both listeners are cleared before the window goes, so item taps and row buttons become
        // no-ops at once.
        mListener = null;
        if (mAdapter != null) {
            mAdapter.mListener = null;
        }
        super.dismiss();
    }

    // The number of ads blocked on the page, shown on the ad block item.
    public void setCount(int count)
    {
        if (mAdapter != null) {
            mAdapter.setCount(count);
        }
    }

    // The items set for the menu, else the other list, else the default menu.
    static int[] getMenuItems(int[] menuIds, int[] fallback)
    {
        // The caller's own array is returned, not a copy.
        if (menuIds != null && menuIds.length > 0) {
            return menuIds;
        }
        if (fallback != null && fallback.length > 0) {
            return fallback;
        }
        // The shared static array itself is returned, so callers must not write into it.
        return DEFAULT_MENU;
    }

    static int[] getAllItems()
    {
        // Two passes, counting and then filling, size the array exactly. Index 68 and any index
        // with no case get title 0 and are skipped, so the result holds 68 ids.
        int count = 0;
        for (int i = 1; i < MENU_COUNT; i++) {
            if (getMenuTitle(i) != 0) {
                count++;
            }
        }
        int[] items = new int[count];
        int pos = 0;
        for (int i = 1; i < MENU_COUNT; i++) {
            if (getMenuTitle(i) != 0) {
                items[pos++] = i;
            }
        }
        return items;
    }

    /**
     * The title of the action with this index in WebViewActivity.runMenuAction; 0 for an index
     * with no action.
     */
    static int getMenuTitle(int index)
    {
        // Indices 1 and 44 share the same title, and any index not listed returns 0, which the
        // callers use to drop it.
        switch (index) {
            case 1:
            case 44:
                return R.string.dlg_menu_search;
            case 2:
                return R.string.dlg_menu_more;
            case 3:
                return R.string.history;
            case 4:
                return R.string.dlg_menu_start;
            case 5:
                return R.string.dlg_menu_new_tab;
            case 6:
                return R.string.dlg_menu_images;
            case 7:
                return R.string.dlg_menu_load_images;
            case 8:
                return R.string.dlg_load_images;
            case 9:
                return R.string.dlg_menu_view_mode;
            case 10:
                return R.string.dlg_menu_editor;
            case 11:
                return R.string.translator;
            case 12:
                return R.string.share;
            case 13:
                return R.string.dlg_add_shortcut;
            case 14:
                return R.string.dlg_menu_find;
            case 15:
                return R.string.dlg_menu_save_page;
            case 16:
                return R.string.dlg_menu_print;
            case 17:
                return R.string.dlg_menu_desktop;
            case 18:
                return R.string.dlg_menu_bright;
            case 19:
                return R.string.dlg_menu_text_size;
            case 20:
                return R.string.dlg_menu_full;
            case 21:
                return R.string.secret_mode;
            case 22:
                return R.string.dlg_menu_dark;
            case 23:
                return R.string.dlg_menu_album;
            case 24:
                return R.string.cast;
            case 25:
                return R.string.dlg_menu_exit;
            case 26:
                return R.string.dlg_back;
            case 27:
                return R.string.dlg_menu_forward;
            case 28:
                return R.string.dlg_menu_home;
            case 29:
                return R.string.dlg_menu_bookmark;
            case 30:
                return R.string.dlg_menu_tabs;
            case 31:
                return R.string.dlg_menu_reader;
            case 32:
                return R.string.dlg_menu_source;
            case 33:
                return R.string.dlg_menu_memo;
            case 34:
                return R.string.dlg_menu_barcode;
            case 35:
                return R.string.dlg_menu_reload;
            case 36:
                return R.string.dlg_menu_prev_tab;
            case 37:
                return R.string.dlg_menu_next_tab;
            case 38:
                return R.string.dlg2_close_tab;
            case 39:
                return R.string.dlg_menu_full_exit;
            case 40:
                return R.string.dlg_menu_privacy;
            case 41:
                return R.string.dlg_menu_vpn;
            case 42:
                return R.string.dlg_menu_agent;
            case 43:
                return R.string.copy_url;
            case 45:
                return R.string.dlg_menu_url;
            case 46:
                return R.string.dlg_menu_hand;
            case 47:
                return R.string.dlg_menu_zoom;
            case 48:
                return R.string.dlg_menu_cookie;
            case 49:
                return R.string.dlg_menu_java;
            case 50:
                return R.string.dlg_menu_text;
            case 51:
                return R.string.dlg_menu_address;
            case 52:
                return R.string.dlg_menu_paste;
            case 53:
                return R.string.dlg_menu_voice;
            case 54:
                return R.string.dlg_menu_filter;
            case 55:
                return R.string.dlg_menu_page_top;
            case 56:
                return R.string.dlg_menu_page_bottom;
            case 57:
                return R.string.dlg_menu_page_up;
            case 58:
                return R.string.dlg_menu_page_down;
            case 59:
                return R.string.dlg_menu_close_other;
            case 60:
                return R.string.dlg_menu_tts;
            case 61:
                return R.string.dlg_menu_gesture;
            case INDEX_ADBLOCK:
                return R.string.dlg_menu_adblock;
            case 63:
                return R.string.dlg_menu_book_star;
            case 64:
                return R.string.dlg_menu_video;
            case 65:
                return R.string.setting;
            case 66:
                return R.string.dlg_menu_dark_set;
            case 67:
                return R.string.open_app;
            case 69:
                return R.string.dlg_menu_read;
            default:
                return 0;
        }
    }

    //--------------------------------------------------------------------------------------------

    /**
     * The items of a menu, each a text with its action's title; the ad block item carries the
     * blocked count.
     */
    static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Only ids that have a title, in their given order and with duplicates kept.
         */
        private final int[] mItems;
        private int mCount;
        /**
         * Package-visible so that DialogMenuMain.dismiss and DialogMenuList.dismissList can clear
         * it.
         */
        DownMenuListener mListener;

        MenuAdapter(int[] items, int count, DownMenuListener listener)
        {
            // Two passes drop ids whose title is 0. For example, {5, 68, 14} becomes {5, 14}, and
            // an empty input gives an empty menu.
            int size = 0;
            for (int item : items) {
                if (getMenuTitle(item) != 0) {
                    size++;
                }
            }
            mItems = new int[size];
            int pos = 0;
            for (int item : items) {
                if (getMenuTitle(item) != 0) {
                    mItems[pos++] = item;
                }
            }
            mCount = count;
            mListener = listener;
        }

        void setCount(int count)
        {
            mCount = count;
            // Only positions holding the ad block item are rebound; if it is absent, nothing is
            // notified.
            for (int i = 0; i < mItems.length; i++) {
                if (mItems[i] == INDEX_ADBLOCK) {
                    notifyItemChanged(i);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return mItems.length;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The view is inflated without a root, so its layout params are set here so that it
            // fills the grid cell's width.
            View view = View.inflate(parent.getContext(), R.layout.dialog_menu_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass is enough.
            return new RecyclerView.ViewHolder(view)
            {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            final int index = mItems[position];
            TextView textView = (TextView) holder.itemView;
            // The title is never 0 here, because the constructor kept only ids that have one.
            String title = textView.getContext().getString(getMenuTitle(index));
            // The count shows only when it is positive; with a count of 3, " (3)" is appended to
            // the ad block title.
            if (index == INDEX_ADBLOCK && mCount > 0) {
                title += " (" + mCount + ")";
            }
            textView.setText(title);
            // Listeners are set again on each bind to capture this position's index, and they read
            // mListener at click time, so a cleared listener turns taps into no-ops.
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mListener != null) {
                        mListener.onMenuClick(v, index);
                    }
                }
            });
            textView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if (mListener != null) {
                        mListener.onMenuEdit();
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }
}
