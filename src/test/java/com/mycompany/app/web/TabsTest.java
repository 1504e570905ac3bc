package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        for (int i = 0; i < 2; i++) {
            activity.runMenuAction(5, null);
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        }
        assertEquals(3, activity.tabItems.size());
        assertEquals(2, activity.currentTabIndex);
        return activity;
    }

    @Test
    public void closeOtherTabsLeavesTheShownTabAloneStoredAndSelected()
    {
        WebViewActivity activity = openThreeTabs();
        WebTabAdapter.WebTabItem kept = activity.tabItems.get(2);
        activity.runMenuAction(59, null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        assertEquals(1, activity.tabItems.size());
        assertEquals(0, activity.currentTabIndex);
        assertEquals(0, PrefSync.normalIndex);
        assertEquals(1, DbBookTab.getTabList(activity, false).size());
        assertEquals(kept.frame.getWebView(), activity.nestView);
    }
}
