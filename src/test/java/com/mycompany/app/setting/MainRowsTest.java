/*
 * Tests rows of SettingMain against the running browser. openSettings runs menu action 65 and
 * builds the started settings screen from the recorded intent. pick clicks a pop-up row and
 * chooses the menu item whose id is the wanted value. pickAndReturn puts this between a pause and
 * a resume of the browser's ActivityController, so the browser applies the change when it resumes.
 * Tests then read the stored values through PrefSet.getPref and check the browser's views, often
 * in a second browser opened after the change. resetPrefs puts back every static field the tests
 * touch and deletes the quick entries under the test URL prefix.
 */
package com.mycompany.app.setting;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.open;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.TestBrowser;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Rows of the main settings screen for the tab bar, the compact tab switcher, and scrolling and
 * pages: each, set where a user sets it, makes its job run in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRowsTest
{
    /**
     * Prefix of the quick entries inserted here. resetPrefs deletes every path that starts with
     * it, using LIKE with a trailing %.
     */
    private static final String QUICK = "https://quick.example.org/";

    @After
    public void resetPrefs()
    {
        DbBookQuick.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("DbBookQuick_table", "_path LIKE ?", new String[]{QUICK + "%"});
        PrefWeb.tabBarMode = 0;
        PrefWeb.tabBarPos = 0;
        PrefPdf.tabAddPos = 0;
        PrefZone.useTabMini = false;
        PrefWeb.startPage = 0;
        PrefTts.mShowKeypad = false;
        PrefTts.showTtsBar = false;
        PrefZtwo.quickScroll = false;
        PrefZtwo.searchFlags = 0;
        PrefZone.botMode = 0;
        PrefZone.topBtnMode = 0;
        PrefZone.mShowUpPos = 0;
        PrefMain.lastNoti = false;
    }

    // The settings screen the browser's menu (action 65) opens.
    private static SettingMain openSettings(WebViewActivity browser)
    {
        browser.runMenuAction(65, null);
        idle();
        // Settings are started without a result, so the plain next started activity is read, and
        // the screen is built from its intent by hand.
        Intent started = shadowOf(browser).getNextStartedActivity();
        SettingMain screen = Robolectric.buildActivity(SettingMain.class, started).setup().get();
        idle();
        return screen;
    }

    // The value of a pop-up row, picked; the pop-up closes.
    private static void pick(SettingMain screen, int row, int value)
    {
        clickRow(screen.mListView, row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item whose id equals the wanted
        // value. This relies on the menu item ids being the row's values.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(value));
        menu.dismiss();
        idle();
    }

    // The value of a pop-up row, picked on the settings screen that the running browser opens,
    // then back on the browser.
    private static void pickAndReturn(ActivityController<WebViewActivity> controller, int row, int value)
    {
        SettingMain screen = openSettings(controller.get());
        // The browser is paused while the settings screen is in front and resumed after it
        // finishes. The tests rely on that resume to apply the change.
        controller.pause();
        pick(screen, row, value);
        screen.finish();
        controller.resume();
        idle();
    }

    private static void later()
    {
        // Moves the main looper's clock on by one second, running posts delayed by up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void tabBarRowsPutTheBarAndItsAddButtonWhereThePickedPlaceIs()
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity browser = controller.get();
        SettingMain screen = openSettings(browser);
        controller.pause();
        // Rows 21 and 22 are both set to value 3. They are read back below as mTabBarPos and
        // mTabAddPos of 3.
        pick(screen, 21, 3);
        pick(screen, 22, 3);
        screen.finish();
        controller.resume();
        idle();
        assertEquals(3, PrefSet.getPref(browser, 14).getInt("mTabBarPos", 0));
        assertEquals(3, PrefSet.getPref(browser, 7).getInt("mTabAddPos", 0));
        assertNotNull("the tab bar is made", browser.frameContainer);
        // The tab bar container has to be the first child of barFrame2, and the add button's
        // gravity has to be RIGHT.
        assertSame("above the bottom bar", browser.frameContainer, browser.barFrame2.getChildAt(0));
        assertEquals("the add button on the right", Gravity.RIGHT,
                ((FrameLayout.LayoutParams) browser.menuButton.getLayoutParams()).gravity);

        View bar = browser.frameContainer;
        // A pause and a resume with no change in between must keep the same bar object, which
        // assertSame checks.
        controller.pause();
        controller.resume();
        assertSame("a shown bar is kept", bar, browser.frameContainer);
        // Value 0 for row 21 takes the bar away once the browser resumes.
        pickAndReturn(controller, 21, 0);
        assertNull("not used: the bar goes", browser.frameContainer);
    }

    @Test
    public void aTopTabBarStandsAboveTheAddressBarAtPlaceOneAndUnderItAtPlaceTwo()
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity browser = controller.get();
        // Places 1 and 2 are tried in turn on the same browser. The upper view's top plus its
        // height must equal the lower view's top in window coordinates. For example, a bar at y 0
        // that is 120 high puts the address bar at y 120.
        for (int place : new int[]{1, 2}) {
            pickAndReturn(controller, 21, place);
            View top = place == 1 ? browser.frameContainer : browser.addrView3;
            View under = place == 1 ? browser.addrView3 : browser.frameContainer;
            int[] topAt = new int[2];
            int[] underAt = new int[2];
            top.getLocationInWindow(topAt);
            under.getLocationInWindow(underAt);
            assertTrue("both shown at place " + place, top.isShown() && under.isShown());
            assertEquals("side by side at place " + place, topAt[1] + top.getHeight(), underAt[1]);
        }
    }

    @Test
    public void topButtonRowNotUsedTakesTheButtonAwayAtOnce()
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity browser = controller.get();
        // Side 3 and then side 0 on one browser: the button is expected shown after 3 and gone or
        // hidden after 0, with no new browser opened.
        for (int side : new int[]{3, 0}) {
            pickAndReturn(controller, 29, side);
            assertEquals("shown for side " + side, side != 0, browser.floatButton != null && browser.floatButton.isShown());
        }
    }

    @Test
    public void compactSwitcherRowOpensTheCompactTabSwitcher()
    {
        WebViewActivity browser = open();
        SettingMain screen = openSettings(browser);
        // Row 23 is a switch, so one click turns the compact switcher on, and menu action 30 then
        // shows DialogTabMini.
        clickRow(screen.mListView, 23);
        screen.finish();
        assertTrue(PrefSet.getPref(browser, 15).getBoolean("mUseTabMini", false));
        browser.runMenuAction(30, null);
        idle();
        assertTrue(latestDialog(DialogTabMini.class).isShowing());
    }

    @Test
    public void scrollRowsMoveTheQuickPageAndTheTopButtonTakesItBackUp()
    {
        // Quick entries enough for the quick page to scroll.
        SQLiteDatabase db = DbBookQuick.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Forty entries with _order 100 to 139 and paths QUICK plus the index, so the quick page
        // has enough items to scroll.
        for (int i = 0; i < 40; i++) {
            ContentValues entry = new ContentValues();
            entry.put("_secret", 0);
            entry.put("_isdir", 0);
            entry.put("_parent", 0);
            entry.put("_order", 100 + i);
            entry.put("_path", QUICK + i);
            entry.put("_title", "Entry " + i);
            db.insert("DbBookQuick_table", null, entry);
        }
        WebViewActivity browser = open();
        SettingMain screen = openSettings(browser);
        // The quick page at start, scrolled by the scroll keys, and the top button on the right.
        pick(screen, 12, 3);
        clickRow(screen.mListView, 14);
        pick(screen, 29, 3);
        screen.finish();
        // Row 14 is stored as mQuickScroll, and the top button side as mShowUpPos of 3.
        assertTrue(PrefSet.getPref(browser, 16).getBoolean("mQuickScroll", false));
        assertEquals(3, PrefSet.getPref(browser, 15).getInt("mShowUpPos", 0));

        // A new browser picks up the start-page value and shows the quick page, which the wait
        // checks has more than 40 items.
        WebViewActivity next = open();
        assertTrue(waitFor(() -> next.nestView.quickView != null && next.nestView.quickView.layoutManager.getItemCount() > 40));
        // Menu action 56 is expected to scroll the quick page to its end. later() gives the scroll
        // time to finish before the positions are read.
        next.runMenuAction(56, null);
        later();
        LinearLayoutManager list = (LinearLayoutManager) next.nestView.quickView.layoutManager;
        assertEquals("the quick page is at its end", list.getItemCount() - 1, list.findLastVisibleItemPosition());
        assertTrue("the top button shows", next.floatButton.isShown());
        // The top button is expected at the top right of its CoordinatorLayout.
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((CoordinatorLayout.LayoutParams) next.floatButton.getLayoutParams()).gravity);
        next.floatButton.performClick();
        later();
        assertEquals("the top button goes to the top", 0, list.findFirstVisibleItemPosition());
    }

    @Test
    public void pageRowsShowTheReadAloudBarSearchInANewTabAndTellOfTheLastPage()
    {
        // showTtsBar is set on the static field directly rather than through a row.
        PrefTts.showTtsBar = true;
        WebViewActivity browser = open();
        SettingMain screen = openSettings(browser);
        // Rows 13, 20 and 32 are each clicked once. They are read back as mShowKeypad on,
        // mSearchFlags of 4 and mLastNoti on.
        for (int row : new int[]{13, 20, 32}) {
            clickRow(screen.mListView, row);
        }
        screen.finish();
        assertTrue(PrefSet.getPref(browser, 12).getBoolean("mShowKeypad", false));
        assertEquals(4, PrefSet.getPref(browser, 16).getInt("mSearchFlags", 0));
        assertTrue(PrefSet.getPref(browser, 5).getBoolean("mLastNoti", false));

        WebViewActivity next = open();
        later();
        assertTrue("the read-aloud bar shows", next.ttsView != null && next.ttsView.isShown());
        next.addressEdit.setText("robolectric rows");
        next.addressEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        later();
        // Submitting from the address bar opens a second tab, and the page's last loaded URL is
        // the search URL built for the typed text.
        assertEquals("the search has a tab of its own", 2, next.tabItems.size());
        assertEquals(MainUtil.getSearchUrl("robolectric rows"), shadowOf(next.nestView).getLastLoadedUrl());

        // A link from another app opens the browser; back on it tells that no page is before it.
        TestBrowser.hideOldQuickPages();
        // Built with an ACTION_VIEW intent for a link. On back, the browser is expected to show
        // the last-page toast and not finish.
        WebViewActivity linked = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared"))).setup().get();
        assertTrue(waitFor(() -> linked.nestView != null));
        linked.onBackPressed();
        idle();
        assertEquals(linked.getString(R.string.last_page_noti), ShadowToast.getTextOfLatestToast());
        assertFalse("the browser stays", linked.isFinishing());
    }
}
