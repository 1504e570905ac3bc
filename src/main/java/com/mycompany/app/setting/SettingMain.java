/*
 * Builds the main settings list from current preference values, with fixed row positions so that
 * every click and update is dispatched by position. A switch click writes the new state both into
 * a static preference field and through PrefSet, while link rows start other settings screens and
 * pass EXTRA_PATH along. Value rows open a popup created by newValueMenu; picking an entry stores
 * the preference and rewrites the row's text through the adapter. Changes the browser must react
 * to accumulate as extras in the single mResult intent, which is set as the activity result again
 * after each change.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main settings screen: links to the other settings screens, the switches of the quick
 * page, tabs, screen, exit and data, the page a start or a new tab shows (PrefWeb.startPage:
 * 0 home, 2 blank, 3 quick access), the tab bar's place (PrefWeb.tabBarMode and tabBarPos: 0
 * none, 1 and 2 above and below the top bar, 3 and 4 above and below the bottom bar) and the
 * sides of its add button and of the top button. Row ids are list positions; EXTRA_NOTI with
 * EXTRA_INDEX points at a row (3 advanced, 7 content filter, 17 tabs kept, 36 privacy and
 * data). The result tells the browser what to apply: EXTRA_STATUS for the system bars,
 * EXTRA_PRELOAD with EXTRA_FILTER for the content filter, and for the quick page "search",
 * "change" and "reload".
 */
public class SettingMain extends SettingActivity
{
    /**
     * Only the content filter screen is started with this code, and handleActivityResult acts on
     * it alone.
     */
    private static final int REQUEST_CLEAN = 31;

    /**
     * Values below 3 are labelled as not used, so 0 is the no-limit entry.
     */
    public static final int[] tabLimitValues = new int[]{0, 5, 10, 20, 50};
    /**
     * Used directly as menu item ids, so the picked id is the page value to store.
     */
    public static final int[] startPageValues = new int[]{0, 2, 3};

    /**
     * Passed on to every settings screen this one opens.
     */
    public String mExtraPath;
    /**
     * One intent for the whole visit: each putResult adds to it, so extras from earlier changes
     * stay in the final result.
     */
    public Intent mResult;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mExtraPath = getIntent().getStringExtra("EXTRA_PATH");
        mResult = new Intent();
        // The browser matches the result to its caller by the EXTRA_TYPE it sent.
        mResult.putExtra("EXTRA_TYPE", getIntent().getIntExtra("EXTRA_TYPE", 0));

        initMainScreen(R.layout.setting_list, R.string.setting);
        mThemeMode = MainApp.themeMode;
        // Not a dialog list, so rows get card backgrounds; the value argument is not used by this
        // screen.
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                onRowClick(holder, position, checked);
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
        // Runs after the adapter is attached, because it checks mListAdapter and its item count.
        showNotiRow(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The privacy screen may have changed what is cleared on exit.
        if (mListAdapter != null) {
            // Position 36 is the privacy row built in getSettingItems.
            mListAdapter.setValueText(36, getPrivacyValue());
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.handleActivityResult(requestCode, resultCode, data);
        // A changed content filter is handed on to the browser; once a visit asked for
        // EXTRA_FILTER false, it stays false.
        if (requestCode == REQUEST_CLEAN && resultCode == RESULT_OK && data != null) {
            mResult.putExtra("EXTRA_PRELOAD", true);
            // Example: filter results true, then false, then true leave EXTRA_FILTER false,
            // because each new value is ANDed with the stored one.
            mResult.putExtra("EXTRA_FILTER", data.getBooleanExtra("EXTRA_FILTER", true)
                    && mResult.getBooleanExtra("EXTRA_FILTER", true));
            // The result is set again so the activity returns the updated intent.
            setResult(RESULT_OK, mResult);
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        // Each id must equal the item's index in the list. Adding or removing a row shifts the
        // positions used by onRowClick, the setValueText calls, onResume and EXTRA_INDEX.
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // The top gap, with no title.
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.translator, null, 0, 1));
        items.add(new SettingListAdapter.SettingItem(2, R.string.news_title, null, 0, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.setting_advanced, null, 0, 2));
        // An untitled gap between the first two cards.
        items.add(new SettingListAdapter.SettingItem(4, false, 0));
        items.add(new SettingListAdapter.SettingItem(5, R.string.setting_menu, null, 0, 1));
        items.add(new SettingListAdapter.SettingItem(6, R.string.setting_pay, null, 0, 0));
        items.add(new SettingListAdapter.SettingItem(7, R.string.setting_clean, null, 0, 2));
        items.add(new SettingListAdapter.SettingItem(8, false, R.string.quick_access));
        // The arguments are id, title, info 0, checked state, enabled and group; group 1 opens the
        // quick access card and group 2 at row 14 closes it.
        items.add(new SettingListAdapter.SettingItem(9, R.string.search_bar_quick, 0, PrefZtri.sSearchBar, true, 1));
        items.add(new SettingListAdapter.SettingItem(10, R.string.at_bottom, 0, PrefZtwo.quickAtBottom, true, 0));
        items.add(new SettingListAdapter.SettingItem(11, R.string.quick_add_button, 0, PrefZtri.showQuickAdd, true, 0));
        // The text is built from the current start page, e.g. 3 shows the quick access label.
        items.add(new SettingListAdapter.SettingItem(12, R.string.start_page, getString(getStartPageLabel(PrefWeb.startPage)), 0, 0));
        items.add(new SettingListAdapter.SettingItem(13, R.string.keypad_start, 0, PrefTts.mShowKeypad, true, 0));
        items.add(new SettingListAdapter.SettingItem(14, R.string.quick_scroll, 0, PrefZtwo.quickScroll, true, 2));
        items.add(new SettingListAdapter.SettingItem(15, false, R.string.tabs));
        items.add(new SettingListAdapter.SettingItem(16, R.string.new_tab_link, 0, PrefZtwo.newTabLink, true, 1));
        items.add(new SettingListAdapter.SettingItem(17, R.string.tab_limit, getLimitText(), R.string.tab_limit_info, 0));
        items.add(new SettingListAdapter.SettingItem(18, R.string.tab_loop, 0, PrefZtwo.tabLoop, true, 0));
        items.add(new SettingListAdapter.SettingItem(19, R.string.undo_close_tab, 0, PrefWeb.undoCloseTab, true, 0));
        // The switch shows only bit 4 of the search flags.
        items.add(new SettingListAdapter.SettingItem(20, R.string.search_new_tab, 0, (PrefZtwo.searchFlags & 4) == 4, true, 0));
        // These three rows show the text of their current choice; the same labels feed their popup
        // menus.
        items.add(new SettingListAdapter.SettingItem(21, R.string.tab_bar, getChoiceText(21), 0, 0));
        items.add(new SettingListAdapter.SettingItem(22, R.string.tab_add_button, getChoiceText(22), 0, 0));
        items.add(new SettingListAdapter.SettingItem(23, R.string.tab_mini, 0, PrefZone.useTabMini, true, 2));
        items.add(new SettingListAdapter.SettingItem(24, false, R.string.screen));
        items.add(new SettingListAdapter.SettingItem(25, R.string.hide_status, 0, PrefWeb.hideStatus, true, 1));
        items.add(new SettingListAdapter.SettingItem(26, R.string.hide_navi, 0, PrefWeb.hideNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(27, R.string.pull_refresh, 0, PrefZone.pullRefresh, true, 0));
        items.add(new SettingListAdapter.SettingItem(28, R.string.volume_scroll, 0, PrefZone.volumeScroll, true, 0));
        items.add(new SettingListAdapter.SettingItem(29, R.string.top_button, getChoiceText(29), 0, 2));
        items.add(new SettingListAdapter.SettingItem(30, false, R.string.exit));
        items.add(new SettingListAdapter.SettingItem(31, R.string.press_twice_exit, 0, PrefMain.pressTwiceExit, true, 1));
        items.add(new SettingListAdapter.SettingItem(32, R.string.last_page, 0, PrefMain.lastNoti, true, 0));
        items.add(new SettingListAdapter.SettingItem(33, R.string.home_exit, 0, PrefTts.homeExit, true, 2));
        items.add(new SettingListAdapter.SettingItem(34, false, R.string.data));
        items.add(new SettingListAdapter.SettingItem(35, R.string.keep_site_data, R.string.keep_site_data_info, PrefSecret.keepData, true, 1));
        // Shows what is cleared automatically, or "not used"; onResume refreshes it.
        items.add(new SettingListAdapter.SettingItem(36, R.string.setting_privacy, getPrivacyValue(), 0, 2));
        // A trailing gap below the last card.
        items.add(new SettingListAdapter.SettingItem(37, false, 0));
        return items;
    }

    private void onRowClick(SettingListAdapter.ViewHolder holder, int position, boolean checked)
    {
        // Gap positions (0, 4, 8, 15, 24, 30, 34, 37) reach the default case and do nothing.
        switch (position) {
            case 1:
                openScreen(SettingTrans.class);
                break;
            case 2:
                openScreen(SettingNews.class);
                break;
            case 3:
                openScreen(SettingAdvanced.class);
                break;
            case 5:
                openScreen(SettingMenu.class);
                break;
            case 6:
                openScreen(SettingPay.class);
                break;
            case 7: {
                Intent intent = new Intent(this, SettingClean.class);
                intent.putExtra("EXTRA_PATH", mExtraPath);
                // Started with a request code so the filter screen's result comes back to
                // handleActivityResult.
                startActivityWithPref(intent, REQUEST_CLEAN);
                break;
            }
            case 9:
                // Each switch case follows the same pattern: set the static field, then persist it
                // with PrefSet using a group number and key; some also flag the change for the
                // browser.
                PrefZtri.sSearchBar = checked;
                PrefSet.setBoolean(mContext, 17, "mSearchBar", checked);
                putResult("search");
                break;
            case 10:
                PrefZtwo.quickAtBottom = checked;
                PrefSet.setBoolean(mContext, 16, "mQuickAtBottom", checked);
                putResult("change");
                break;
            case 11:
                PrefZtri.showQuickAdd = checked;
                PrefSet.setBoolean(mContext, 17, "mShowQuickAdd", checked);
                putResult("reload");
                break;
            case 12:
                // Popup rows do not change anything until an entry is picked.
                showStartPageMenu(holder);
                break;
            case 13:
                PrefTts.mShowKeypad = checked;
                PrefSet.setBoolean(mContext, 12, "mShowKeypad", checked);
                break;
            case 14:
                PrefZtwo.quickScroll = checked;
                PrefSet.setBoolean(mContext, 16, "mQuickScroll", checked);
                break;
            case 16:
                PrefZtwo.newTabLink = checked;
                PrefSet.setBoolean(mContext, 16, "mNewTabLink", checked);
                break;
            case 17:
                showLimitMenu(holder);
                break;
            case 18:
                PrefZtwo.tabLoop = checked;
                PrefSet.setBoolean(mContext, 16, "mTabLoop", checked);
                break;
            case 19:
                PrefWeb.undoCloseTab = checked;
                PrefSet.setBoolean(mContext, 14, "mUndoCloseTab", checked);
                break;
            case 20:
                // Bit 4 of the search flags opens a search in a new tab.
                PrefZtwo.searchFlags = checked ? PrefZtwo.searchFlags | 4 : PrefZtwo.searchFlags & ~4;
                // The whole flag word is stored. For example, flags 1 checked become 5, and flags
                // 5 unchecked become 1.
                PrefSet.setInt(mContext, 16, "mSearchFlags", PrefZtwo.searchFlags);
                break;
            case 21:
            case 22:
            case 29:
                // One popup handles all three rows; getChoiceLabels and setChoice tell them apart
                // by position.
                showChoiceMenu(holder, position);
                break;
            case 23:
                PrefZone.useTabMini = checked;
                PrefSet.setBoolean(mContext, 15, "mUseTabMini", checked);
                break;
            case 25:
                PrefWeb.hideStatus = checked;
                PrefSet.setBoolean(mContext, 14, "mHideStatus", checked);
                // Both system bar switches raise the same EXTRA_STATUS flag.
                putResult("EXTRA_STATUS");
                break;
            case 26:
                PrefWeb.hideNavi = checked;
                PrefSet.setBoolean(mContext, 14, "mHideNavi", checked);
                putResult("EXTRA_STATUS");
                break;
            case 27:
                PrefZone.pullRefresh = checked;
                PrefSet.setBoolean(mContext, 15, "mPullRefresh", checked);
                break;
            case 28:
                PrefZone.volumeScroll = checked;
                PrefSet.setBoolean(mContext, 15, "mVolumeScroll", checked);
                break;
            case 31:
                PrefMain.pressTwiceExit = checked;
                PrefSet.setBoolean(mContext, 5, "mPressTwiceExit", checked);
                break;
            case 32:
                PrefMain.lastNoti = checked;
                PrefSet.setBoolean(mContext, 5, "mLastNoti", checked);
                break;
            case 33:
                PrefTts.homeExit = checked;
                PrefSet.setBoolean(mContext, 12, "mHomeExit", checked);
                break;
            case 35:
                PrefSecret.keepData = checked;
                PrefSet.setBoolean(mContext, 9, "mKeepData", checked);
                break;
            case 36:
                openScreen(SettingPrivacy.class);
                break;
            default:
                break;
        }
    }

    private void openScreen(Class<?> screen)
    {
        Intent intent = new Intent(this, screen);
        intent.putExtra("EXTRA_PATH", mExtraPath);
        // Started without a request code, so these screens' results are not read; the privacy row
        // is refreshed in onResume instead.
        startActivity(intent);
    }

    private void putResult(String name)
    {
        // Once a name is set it stays true for the rest of the visit, even if the switch is turned
        // back.
        mResult.putExtra(name, true);
        setResult(RESULT_OK, mResult);
    }

    private void showLimitMenu(SettingListAdapter.ViewHolder holder)
    {
        // If newValueMenu returns null, no menu is filled or shown.
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < tabLimitValues.length; i++) {
            // Item ids are array indexes 0 to 4; the labels are "not used" for 0 and the number
            // itself for the rest, e.g. "5".
            menu.add(Menu.NONE, i, Menu.NONE, getLimitText(tabLimitValues[i]))
                    .setCheckable(true).setChecked(PrefZtwo.tabLimit == tabLimitValues[i]);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Maps the id back to a limit, e.g. id 2 gives 10.
                int limit = tabLimitValues[item.getItemId() % tabLimitValues.length];
                // The preference and the row text change only when a different limit is picked.
                if (PrefZtwo.tabLimit != limit) {
                    PrefZtwo.tabLimit = limit;
                    PrefSet.setInt(mContext, 16, "mTabLimit", limit);
                    if (mListAdapter != null) {
                        mListAdapter.setValueText(17, getLimitText());
                    }
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    private void showStartPageMenu(SettingListAdapter.ViewHolder holder)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int page : startPageValues) {
            menu.add(Menu.NONE, page, Menu.NONE, getStartPageLabel(page))
                    .setCheckable(true).setChecked(PrefWeb.startPage == page);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stored even when the picked page is already the current one.
                PrefWeb.startPage = item.getItemId();
                PrefSet.setInt(mContext, 14, "mStartPage", PrefWeb.startPage);
                if (mListAdapter != null) {
                    mListAdapter.setValueText(12, getString(getStartPageLabel(PrefWeb.startPage)));
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    // A label for each value a pop-up row offers, 0 for a value it does not offer: the tab bar's
    // place (21), the side of the tab bar's add button (22) and of the top button (29).
    private static int[] getChoiceLabels(int position)
    {
        // The array index is the stored value: 0 none, and 1 to 4 for the four places.
        if (position == 21) {
            return new int[]{R.string.not_used, R.string.tab_bar_top, R.string.tab_bar_top2,
                    R.string.tab_bar_bottom, R.string.tab_bar_bottom2};
        }
        // For row 22 index 2 is 0, so the centre side is not offered; row 29 offers all four
        // choices.
        return new int[]{R.string.not_used, R.string.side_left,
                position == 22 ? 0 : R.string.side_center, R.string.side_right};
    }

    private static int getChoice(int position)
    {
        if (position == 21) {
            // When tabBarMode is 0 the row shows "not used" whatever tabBarPos holds, e.g. mode 0
            // with pos 3 gives 0.
            return PrefWeb.tabBarMode == 0 ? 0 : PrefWeb.tabBarPos;
        }
        // For row 29, botMode 0 shows "not used"; otherwise the row shows the side in mShowUpPos.
        return position == 22 ? PrefPdf.tabAddPos : (PrefZone.botMode == 0 ? 0 : PrefZone.mShowUpPos);
    }

    private String getChoiceText(int position)
    {
        // For example, row 21 with tabBarMode 1 and tabBarPos 3 shows the label at index 3,
        // tab_bar_bottom.
        return getString(getChoiceLabels(position)[getChoice(position)]);
    }

    private void setChoice(int position, int value)
    {
        if (position == 21) {
            // The browser builds the bar again when tabBarMode changes, so it takes the place too.
            PrefWeb.tabBarMode = value;
            PrefWeb.tabBarPos = value;
            PrefSet.setInt(mContext, 14, "mTabBarMode", value);
            PrefSet.setInt(mContext, 14, "mTabBarPos", value);
        } else if (position == 22) {
            PrefPdf.tabAddPos = value;
            PrefSet.setInt(mContext, 7, "mTabAddPos", value);
        } else {
            // The browser makes the button at start on the side mShowUpPos, which dragging the
            // button changes too.
            PrefZone.botMode = value;
            PrefZone.topBtnMode = value;
            PrefSet.setInt(mContext, 15, "mBotMode", value);
            PrefSet.setInt(mContext, 15, "mTopBtnMode", value);
            // Choosing 0 keeps the last side. For example, right (3) followed by not used leaves
            // mShowUpPos at 3.
            if (value != 0) {
                PrefZone.mShowUpPos = value;
                PrefSet.setInt(mContext, 15, "mShowUpPos", value);
            }
        }
    }

    private void showChoiceMenu(SettingListAdapter.ViewHolder holder, final int position)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        final int[] labels = getChoiceLabels(position);
        Menu menu = mPopupMenu.getMenu();
        for (int value = 0; value < labels.length; value++) {
            // Labels of 0 are skipped, so a menu item's id is always a value with a label.
            if (labels[value] != 0) {
                menu.add(Menu.NONE, value, Menu.NONE, labels[value])
                        .setCheckable(true).setChecked(getChoice(position) == value);
            }
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stores the choice and rewrites the row from the same labels; no result extra is
                // added for these rows.
                setChoice(position, item.getItemId());
                if (mListAdapter != null) {
                    mListAdapter.setValueText(position, getString(labels[item.getItemId()]));
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    private static int getStartPageLabel(int page)
    {
        // Any page other than 2 or 3, including 0, is shown as home.
        return page == 2 ? R.string.start_blank : (page == 3 ? R.string.quick_access : R.string.start_home);
    }

    private String getLimitText()
    {
        return getLimitText(PrefZtwo.tabLimit);
    }

    // Fewer than 3 tabs is no limit, as the browser trims tabs only from 3 up.
    private String getLimitText(int limit)
    {
        // For example, 0 gives "not used" and 20 gives "20".
        return limit < 3 ? getString(R.string.not_used) : String.valueOf(limit);
    }

    private String getPrivacyValue()
    {
        // With autoClear off, the row reads "not used" instead of the list of cleared data.
        return PrefWeb.autoClear ? SettingPrivacy.getClearText(this) : getString(R.string.not_used);
    }

    /**
     * With EXTRA_NOTI the screen was opened to point at the row EXTRA_INDEX: the list scrolls to it
     * and the row blinks.
     */
    public static void showNotiRow(final SettingActivity activity)
    {
        Intent intent = activity.getIntent();
        // The default of -1 fails the range check, so a missing index does nothing.
        final int index = intent.getIntExtra("EXTRA_INDEX", -1);
        if (!intent.getBooleanExtra("EXTRA_NOTI", false) || activity.mListAdapter == null
                || index < 0 || index >= activity.mListAdapter.getItemCount()) {
            return;
        }
        activity.mLayoutManager.scrollToPositionWithOffset(index, 0);
        // Posted so the code runs after the list has laid out the row it scrolled to; before that,
        // findViewByPosition may return null.
        activity.mListView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the layout manager has been cleared in the meantime.
                if (activity.mLayoutManager == null) {
                    return;
                }
                View view = activity.mLayoutManager.findViewByPosition(index);
                // If the row has no view, nothing blinks.
                if (view != null) {
                    // The row drops to 30% opacity, then fades back to full over one second.
                    view.setAlpha(0.3f);
                    view.animate().alpha(1.0f).setDuration(1000L).start();
                }
            }
        });
    }
}
