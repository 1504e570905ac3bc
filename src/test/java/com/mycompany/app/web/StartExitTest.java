package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.soulbrowses.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starting and leaving the browser, and what the manifest offers other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExitTest
{
    @After
    public void resetPrefs()
    {
        PrefWeb.autoClear = false;
        PrefMain.pressTwiceExit = false;
        PrefWeb.popupMode = 0;
        // A first run shows the intro again.
        PrefSync.mShowSplash = true;
    }

    private static void clickRow(android.app.Dialog dialog, int position)
    {
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        TestBrowser.clickRow(list, position);
    }

    private static int historyCount(WebViewActivity activity)
    {
        try (Cursor cursor = DbBookHistory.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT _id FROM DbBookHistory_table", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void leavingWithClearOnExitClearsTheHistoryAndSaysSo()
    {
        DbBookHistory.instance = null;
        WebViewActivity activity = TestBrowser.open();
        DbBookHistory.addHistory(activity, "https://example.com/", "Example", null, true);
        assertEquals(1, historyCount(activity));

        // The privacy dialog (menu 40) turns on "clear on exit"; the menu's exit (25) leaves.
        activity.runMenuAction(40, null);
        TestBrowser.idle();
        DialogSetPrivacy dialog = TestBrowser.latestDialog(DialogSetPrivacy.class);
        clickRow(dialog, 2);
        dialog.dismiss();
        TestBrowser.idle();
        assertTrue(PrefWeb.autoClear);
        activity.runMenuAction(25, null);
        assertTrue("the clean-up start follows the exit",
                TestBrowser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("EXTRA_START", 0));

        WebViewActivity cleanup = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertTrue("the clean-up start leaves again", TestBrowser.waitFor(cleanup::isFinishing));
        assertEquals(0, historyCount(activity));
        String noti = String.format(Locale.US, activity.getString(R.string.exit_noti_2),
                SettingPrivacy.getClearText(activity));
        assertEquals(noti, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstStartShowsTheIntroAndAgreeingStartsStraightIntoTheBrowserNextTime()
    {
        WebViewActivity activity = TestBrowser.open();
        assertTrue("a first start shows the intro", activity.fadeView != null && activity.fadeView.isShown());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        for (int i = 1; i < 4; i++) {
            activity.forwardButton.performClick();
            TestBrowser.idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
        }
        activity.fadeView.findViewById(R.id.splash_apply).performClick();
        TestBrowser.idle();
        assertFalse(PrefSet.getPref(activity, 11).getBoolean("mShowSplash", true));

        WebViewActivity again = TestBrowser.reopen();
        assertNull("the next start goes straight to the browser", again.fadeView);
    }

    @Test
    public void backOnTheLastTabWithNoHistoryLeavesTheBrowserOrAsksForASecondPress()
    {
        WebViewActivity activity = TestBrowser.open();
        assertEquals(1, activity.tabItems.size());
        activity.onBackPressed();
        TestBrowser.idle();
        assertTrue("the browser is left", activity.isFinishing());
        assertEquals("the tab is kept", 1, activity.tabItems.size());

        PrefMain.pressTwiceExit = true;
        WebViewActivity again = TestBrowser.open();
        again.onBackPressed();
        TestBrowser.idle();
        assertEquals(again.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(0, again.currentTabIndex);
        again.onBackPressed();
        TestBrowser.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aLinkFromAnotherAppInPopupModeOpensInANewTab()
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = controller.get();
        // The ad block dialog (menu 62) turns on pop-up blocking.
        activity.runMenuAction(62, null);
        TestBrowser.idle();
        DialogSetAdblock dialog = TestBrowser.latestDialog(DialogSetAdblock.class);
        clickRow(dialog, 1);
        dialog.dismiss();
        TestBrowser.idle();
        assertEquals(1, PrefWeb.popupMode);

        int tabs = activity.tabItems.size();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared"));
        link.putExtra("EXTRA_EXT", true);
        controller.newIntent(link);
        assertTrue("the link opens in a new tab", TestBrowser.waitFor(() -> activity.tabItems.size() == tabs + 1
                && "https://example.org/shared".equals(shadowOf(activity.nestView).getLastLoadedUrl())));
    }
}
