/*
 * Drives the browser activity under Robolectric through its tab features and checks both the
 * in-memory tab list and the rows DbBookTab stores. Helpers open a known set of tabs, drag or
 * close tabs on the tab bar and pick items from a tab's pop-up. Each helper then waits until
 * DbBookTab reports it is no longer working, so later assertions and restarts read settled
 * storage. Tests that change static fields in PrefWeb, PrefZone, PrefSync or PrefSecret reset them
 * in finally blocks, because those fields outlive a single activity. A shadow of PrintManager lets
 * the print test obtain a PrintJob on the host JVM.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Typeface;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The tabs: closing others or all, secret mode behind its lock, groups and order kept, and the
 * tab pop-up of the tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest
{
    // Three tabs, the third one shown.
    private static WebViewActivity openThreeTabs()
    {
        WebViewActivity activity = TestBrowser.open();
        // Every run of action 5 is followed by a wait on the tab store, so the next run does not
        // start while it still writes. The asserts below then require three tabs with the last
        // one, index 2, current.
        for (int i = 0; i < 2; i++) {
            activity.runMenuAction(5, null);
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        }
        assertEquals(3, activity.tabItems.size());
        assertEquals(2, activity.currentTabIndex);
        return activity;
    }

    // Two tabs: the first shows example.com, titled "Example"; the second, new, is shown.
    private static WebViewActivity openExampleAndANewTab()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        TestBrowser.idle();
        // The title is delivered by hand through the shadow's chrome client. The wait that follows
        // lets the store take it before the second tab opens.
        shadowOf(activity.nestView).getWebChromeClient().onReceivedTitle(activity.nestView, "Example");
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        activity.runMenuAction(5, null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        return activity;
    }

    @Test
    public void closeOtherTabsLeavesTheShownTabAloneStoredAndSelected()
    {
        WebViewActivity activity = openThreeTabs();
        // The shown tab is captured before closing so that its WebView can be compared with the
        // one still shown afterwards.
        WebTabAdapter.WebTabItem kept = activity.tabItems.get(2);
        activity.runMenuAction(59, null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        assertEquals(1, activity.tabItems.size());
        assertEquals(0, activity.currentTabIndex);
        // Besides the list, the stored normal-mode index, the stored tab rows and the shown
        // WebView must all agree on the single tab left.
        assertEquals(0, PrefSync.normalIndex);
        assertEquals(1, DbBookTab.getTabList(activity, false).size());
        assertEquals(kept.frame.getWebView(), activity.nestView);
    }

    @Test
    public void closingTheFirstTabShowsTheNextOne()
    {
        WebViewActivity activity = openThreeTabs();
        // The first tab is made current so that it is the one closed. The tab at 1 is captured and
        // must end up shown at index 0.
        activity.selectTab(0, false);
        WebTabAdapter.WebTabItem next = activity.tabItems.get(1);
        activity.runMenuAction(38, null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        // Half a second of main-looper time lets delayed view work run before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, activity.tabItems.size());
        assertEquals(0, activity.currentTabIndex);
        assertEquals(next.frame.getWebView(), activity.nestView);
        assertTrue(next.frame.isShown());
    }

    @Test
    public void theCompactSwitcherInSecretModeAddsASecretTab()
    {
        // The flag is static, so the finally block turns it off again for later tests.
        PrefZone.useTabMini = true;
        try {
            WebViewActivity activity = TestBrowser.open();
            // The menu asks to wait while the tab store works; it is tried again, as a user would.
            assertTrue(TestBrowser.waitFor(() -> {
                // Action 21 is run only while secret mode is still off and the store is idle. The
                // returned condition ends the wait once both secret mode and an idle store hold.
                if (!PrefSync.secretMode && !DbBookTab.isWorking()) {
                    activity.runMenuAction(21, null);
                }
                return PrefSync.secretMode && !DbBookTab.isWorking();
            }));
            int tabs = activity.tabItems.size();
            activity.runMenuAction(30, null);
            TestBrowser.idle();
            DialogTabMini mini = TestBrowser.latestDialog(DialogTabMini.class);
            // The secret label must be drawn bold. After the add button, the tab count must grow
            // by one while secret mode still holds.
            assertEquals(Typeface.BOLD, ((TextView) mini.findViewById(R.id.secret_view)).getTypeface().getStyle());
            mini.findViewById(R.id.add_view).performClick();
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
            assertTrue("still in secret mode", PrefSync.secretMode);
            assertEquals(tabs + 1, activity.tabItems.size());
        } finally {
            PrefZone.useTabMini = false;
            // The store is let settle before secretMode is cleared, so pending tab work does not
            // finish after the flag has changed.
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
            PrefSync.secretMode = false;
        }
    }

    @Test
    public void passingTheSecretModeLockEntersSecretModeWithItsOwnTabs()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        // With a lock type, a password and the secret lock flag set, action 21 must go through the
        // lock first. The finally block puts back type 0, a null password and the flag off.
        PrefSecret.lockType = 1;
        PrefSecret.lockPass = "1234";
        PrefSecret.lockSecret = true;
        try {
            activity.runMenuAction(21, null);
            // The lock screen is started for a result with request code 3, and secret mode must
            // not have begun yet.
            ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(3, lock.requestCode);
            assertFalse(PrefSync.secretMode);

            WebNestView before = activity.nestView;
            // Returning RESULT_OK for that request stands for the lock being passed, and secret
            // mode must be on at once.
            shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_OK, new Intent());
            assertTrue(PrefSync.secretMode);
            // The wait requires a new WebView, different from the one saved, that has loaded
            // something. Its first page must be the bundled shortcut.html asset.
            assertTrue(TestBrowser.waitFor(() -> activity.nestView != before && activity.nestView != null
                    && shadowOf(activity.nestView).getLastLoadedUrl() != null));
            assertEquals("file:///android_asset/shortcut.html", shadowOf(activity.nestView).getLastLoadedUrl());
        } finally {
            PrefSecret.lockType = 0;
            PrefSecret.lockPass = null;
            PrefSecret.lockSecret = false;
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
            PrefSync.secretMode = false;
        }
    }

    // Three tabs on a tab bar at the top, one bar item each.
    private static WebViewActivity openThreeTabsOnTheBar()
    {
        // The callers reset tabBarMode in their own finally blocks.
        PrefWeb.tabBarMode = 1;
        PrefWeb.tabBarPos = 1;
        WebViewActivity activity = openThreeTabs();
        // Idling lets the bar adapter bind the three tabs before its items are counted.
        TestBrowser.idle();
        assertEquals(3, activity.tabBarAdapter.getItemCount());
        return activity;
    }

    /**
     * Tabs are compared by id, because after a restart the item objects are new while the ids are
     * read back from the store.
     */
    private static List<Long> ids(List<WebTabAdapter.WebTabItem> tabs)
    {
        List<Long> ids = new ArrayList<>();
        for (WebTabAdapter.WebTabItem tab : tabs) {
            ids.add(tab.id);
        }
        return ids;
    }

    // A long press takes up the tab at from; it is held over the tab at to, and let go.
    private static void drag(WebViewActivity activity, int from, int to, boolean onto)
    {
        RecyclerView tabs = activity.tabRecycler;
        // The holders come from the recycler's laid-out children, so both positions must already
        // be bound, which the callers' idling provides.
        RecyclerView.ViewHolder held = tabs.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder over = tabs.findViewHolderForAdapterPosition(to);
        held.itemView.performLongClick();
        if (onto) {
            // The middle of the held tab lies over the middle of the other one.
            int x = over.itemView.getLeft() + over.itemView.getWidth() / 2 - held.itemView.getWidth() / 2;
            // A drop target is chosen from the single candidate for the onto case. Otherwise
            // onMove reorders the two tabs directly.
            activity.tabDragHelper.chooseDropTarget(held, Arrays.asList(over), x, over.itemView.getTop());
        } else {
            activity.tabDragHelper.onMove(tabs, held, over);
        }
        // An ACTION_UP ends the drag as a finger lifting would. The store is then waited on so
        // that the new order or group is written.
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
    }

    @Test
    public void aTabDraggedAlongTheTabBarKeepsItsPlaceAfterARestart()
    {
        try {
            WebViewActivity activity = openThreeTabsOnTheBar();
            List<Long> ids = ids(activity.tabItems);
            drag(activity, 0, 1, false);
            // Moving the tab at 0 over the one at 1 swaps the first two: ids a, b, c become b, a,
            // c.
            List<Long> moved = Arrays.asList(ids.get(1), ids.get(0), ids.get(2));
            assertEquals(moved, ids(activity.tabItems));

            // The reopened activity reads its tabs back from the store, so the wait covers loading
            // all three.
            WebViewActivity again = TestBrowser.reopen();
            assertTrue(TestBrowser.waitFor(() -> again.tabItems != null && again.tabItems.size() == 3));
            assertEquals(moved, ids(again.tabItems));
        } finally {
            PrefWeb.tabBarMode = 0;
        }
    }

    @Test
    public void aTabDroppedOnAnotherMakesAGroupThatARestartKeepsAndThatIsDeletedWhole()
    {
        try {
            WebViewActivity activity = openThreeTabsOnTheBar();
            List<Long> ids = ids(activity.tabItems);
            drag(activity, 2, 0, true);
            // Dropping tab 2 onto tab 0 leaves two bar items, the group and the remaining single
            // tab.
            assertEquals(2, activity.tabBarAdapter.getItemCount());

            WebViewActivity again = TestBrowser.reopen();
            assertTrue(TestBrowser.waitFor(() -> again.tabItems != null && again.tabItems.size() == 3));
            TestBrowser.idle();
            // After the restart the dropped tab sits right after the tab it was dropped on, so a,
            // b, c become a, c, b. The first two share one nonzero groupId.
            assertEquals(Arrays.asList(ids.get(0), ids.get(2), ids.get(1)), ids(again.tabItems));
            assertNotEquals(0L, again.tabItems.get(0).groupId);
            assertEquals(again.tabItems.get(0).groupId, again.tabItems.get(1).groupId);
            assertEquals(2, again.tabBarAdapter.getItemCount());

            // The tab bar's guide is read and closed; then the group's close button asks, and
            // deleting the group closes both of its tabs; the shown tab was in it, so the tab
            // left is shown and counted.
            if (again.mGuideFrame != null) {
                // Clicking the guide frame dismisses it, and mGuideFrame must return to null
                // before the bar holder is used.
                again.mGuideFrame.findViewById(R.id.guide_frame).performClick();
                assertTrue(TestBrowser.waitFor(() -> again.mGuideFrame == null));
            }
            WebTabBarAdapter.WebTabBarHolder group =
                    (WebTabBarAdapter.WebTabBarHolder) again.tabRecycler.findViewHolderForAdapterPosition(0);
            group.closeView.performClick();
            TestBrowser.idle();
            again.bookmarkBottomDialog.findViewById(R.id.apply_view).performClick();
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
            assertEquals(Arrays.asList(ids.get(1)), ids(again.tabItems));
            assertEquals(Arrays.asList(ids.get(1)), ids(DbBookTab.getTabList(again, false)));
            assertEquals(0, again.currentTabIndex);
            assertEquals(again.tabItems.get(0).frame.getWebView(), again.nestView);
            assertTrue(again.tabItems.get(0).frame.isShown());
            assertEquals("1/1", again.barView2.tabIcon.getContentDescription());
        } finally {
            PrefWeb.tabBarMode = 0;
        }
    }

    // A long press on the close button of the tab at position opens its pop-up; item is chosen.
    private static void popupItem(WebViewActivity activity, int position, int item)
    {
        WebTabBarAdapter.WebTabBarHolder holder =
                (WebTabBarAdapter.WebTabBarHolder) activity.tabRecycler.findViewHolderForAdapterPosition(position);
        // The long press on the close button opens the tab's pop-up. An ACTION_UP follows before
        // the latest pop-up is read.
        holder.closeView.performLongClick();
        activity.tabRecycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible. Its click listener is called directly through the shadow, and
        // the pop-up is then dismissed.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        popup.dismiss();
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
    }

    @Test
    public void theTabPopupOfTheTabBarCopiesOpensAndClosesTabs()
    {
        PrefWeb.tabBarMode = 1;
        PrefWeb.tabBarPos = 1;
        try {
            WebViewActivity activity = openExampleAndANewTab();
            WebTabAdapter.WebTabItem first = activity.tabItems.get(0);

            // Item 5 on the first tab must put its address, example.com, on the clipboard.
            popupItem(activity, 0, 5);
            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("https://example.com/", clip.getPrimaryClip().getItemAt(0).getText().toString());

            // Item 3 on the first tab must add a third tab and leave the shown WebView loading
            // example.com.
            popupItem(activity, 0, 3);
            assertEquals(3, activity.tabItems.size());
            assertEquals("https://example.com/", shadowOf(activity.nestView).getLastLoadedUrl());

            // Item 1 on the first tab must leave that tab alone, with its own WebView shown.
            popupItem(activity, 0, 1);
            assertEquals(Arrays.asList(first), activity.tabItems);
            assertEquals(first.frame.getWebView(), activity.nestView);

            // A fresh tab is added first, so that item 2 on position 0 leaves one tab. That tab
            // must be the new one at index 0 and match the stored list.
            activity.runMenuAction(5, null);
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
            popupItem(activity, 0, 2);
            assertEquals(1, activity.tabItems.size());
            assertEquals(0, activity.currentTabIndex);
            assertNotEquals(first, activity.tabItems.get(0));
            assertEquals(ids(activity.tabItems), ids(DbBookTab.getTabList(activity, false)));
        } finally {
            PrefWeb.tabBarMode = 0;
        }
    }

    // The system's print service, which the host lacks: it takes the job under the name given.
    @Implements(PrintManager.class)
    public static class PrintService
    {
        /**
         * The PrintManager being shadowed is injected here and handed to the PrintJob so that the
         * job belongs to it.
         */
        @RealObject
        private PrintManager manager;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes)
        {
            // The job info carries the given name as its label. The PrintJob itself is built by
            // reflection from that info and the manager.
            PrintJobInfo info = new PrintJobInfo();
            info.setLabel(name);
            return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, info),
                    ClassParameter.from(PrintManager.class, manager));
        }
    }

    @Test
    @Config(shadows = PrintService.class)
    public void printMakesAPrintJobUnderTheNameGiven()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        TestBrowser.idle();
        // Action 16 must leave a dialog in activity.printDialog. Its text field takes the name,
        // and apply closes it.
        activity.runMenuAction(16, null);
        TestBrowser.idle();
        android.app.Dialog dialog = activity.printDialog;
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("My print");
        dialog.findViewById(R.id.apply_view).performClick();
        TestBrowser.idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.printJob != null);
        // The label is read from the job's mCachedInfo field by reflection, where the shadow's
        // info ends up.
        PrintJobInfo job = ReflectionHelpers.getField(activity.printJob, "mCachedInfo");
        assertEquals("My print", job.getLabel());
    }

    // The close button of the tab at position on the tab bar, pressed; the bar then settles.
    private static void closeOnTheBar(WebViewActivity activity, int position)
    {
        // Idling first lets the bar bind a holder at the position before it is looked up.
        TestBrowser.idle();
        WebTabBarAdapter.WebTabBarHolder holder =
                (WebTabBarAdapter.WebTabBarHolder) activity.tabRecycler.findViewHolderForAdapterPosition(position);
        holder.closeView.performClick();
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        // Main-looper time after the close lets delayed work run, so the next lookup sees the bar
        // as it settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void tabsClosedOneAfterAnotherOnTheTabBarAllClose()
    {
        try {
            WebViewActivity activity = openThreeTabsOnTheBar();
            List<Long> ids = ids(activity.tabItems);
            // Closing position 0 twice takes a, b, c to b, c and then to c, in memory and in the
            // store.
            closeOnTheBar(activity, 0);
            closeOnTheBar(activity, 0);
            assertEquals(Arrays.asList(ids.get(2)), ids(activity.tabItems));
            assertEquals(Arrays.asList(ids.get(2)), ids(DbBookTab.getTabList(activity, false)));
        } finally {
            PrefWeb.tabBarMode = 0;
        }
    }

    @Test
    public void aTabKeptFromTheLastStartLoadsItsPageWhenSwitchedTo()
    {
        WebViewActivity activity = openExampleAndANewTab();

        // The restart restores both tabs with the second current. Action 36 must then make index 0
        // current, and only then does its page load.
        WebViewActivity again = TestBrowser.reopen();
        assertTrue(TestBrowser.waitFor(() -> again.tabItems != null && again.tabItems.size() == 2
                && again.currentTabIndex == 1));
        again.runMenuAction(36, null);
        assertTrue("the page of the first tab loads", TestBrowser.waitFor(() -> again.currentTabIndex == 0
                && "https://example.com/".equals(shadowOf(again.nestView).getLastLoadedUrl())));
    }

    // The shown text view under view that reads text, or null.
    private static View shown(View view, String text)
    {
        // contentEquals compares characters, so a styled CharSequence also matches. The search is
        // depth-first and returns the first match, or null when none is found.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void undoBringsBackATabClosedOnTheTabBarAndANewTabOpensForSearching()
    {
        // With undo on, closing a tab must offer the undo text somewhere in the window, so the
        // whole decor view is searched.
        PrefWeb.undoCloseTab = true;
        try {
            WebViewActivity activity = openThreeTabsOnTheBar();
            closeOnTheBar(activity, 0);
            String undo = activity.getString(R.string.undelete);
            assertTrue(TestBrowser.waitFor(() -> shown(activity.getWindow().getDecorView(), undo) != null));
            shown(activity.getWindow().getDecorView(), undo).performClick();
            assertTrue(TestBrowser.waitFor(() -> activity.tabItems.size() == 3));

            // The address field starts closed. With autoSearch on, the new tab from action 5 must
            // open it within 300 ms of looper time.
            assertFalse(activity.addrEditing);
            PrefWeb.autoSearch = true;
            activity.runMenuAction(5, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue("the new tab's address field is open", activity.addrEditing);
        } finally {
            // All three static flags changed by this test are reset, whether it passes or fails.
            PrefWeb.tabBarMode = 0;
            PrefWeb.undoCloseTab = false;
            PrefWeb.autoSearch = false;
        }
    }
}
