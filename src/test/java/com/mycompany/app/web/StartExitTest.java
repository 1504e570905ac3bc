/*
 * Covers the browser activity's start-up and exit paths, and what its manifest entry declares to
 * the system. Tests drive menu actions and dialogs through TestBrowser. Intents reach the browser
 * through an ActivityController or a freshly built activity. The manifest is read through the
 * package manager, including the shortcuts XML named in its metadata. Several statics are shared
 * with the app: resetPrefs restores four preferences after each test, and some tests clear
 * DbBookHistory.instance or DbBookTab.instance before building the activity.
 */
package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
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
import org.robolectric.RuntimeEnvironment;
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
        // Restored to fixed values, not to values saved when the test started.
        PrefWeb.autoClear = false;
        PrefMain.pressTwiceExit = false;
        PrefWeb.popupMode = 0;
        // A first run shows the intro again.
        PrefSync.mShowSplash = true;
    }

    private static int historyCount(WebViewActivity activity)
    {
        // Counts every history row with a plain query; try-with-resources closes the cursor.
        try (Cursor cursor = DbBookHistory.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT _id FROM DbBookHistory_table", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void leavingWithClearOnExitClearsTheHistoryAndSaysSo()
    {
        // Cleared before the browser opens, so the history singleton is set up for this test's
        // activity rather than carried over from an earlier test.
        DbBookHistory.instance = null;
        WebViewActivity activity = TestBrowser.open();
        DbBookHistory.addHistory(activity, "https://example.com/", "Example", null, true);
        assertEquals(1, historyCount(activity));

        // The privacy dialog (menu 40) turns on "clear on exit"; the menu's exit (25) leaves.
        activity.runMenuAction(40, null);
        TestBrowser.idle();
        DialogSetPrivacy dialog = TestBrowser.latestDialog(DialogSetPrivacy.class);
        // Row 4 of the privacy dialog is the clear-on-exit switch, as the autoClear assertion
        // confirms.
        clickRow(dialog, 4);
        dialog.dismiss();
        TestBrowser.idle();
        assertTrue(PrefWeb.autoClear);
        activity.runMenuAction(25, null);
        assertTrue("the clean-up start follows the exit",
                TestBrowser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // With autoClear on, the exit starts the browser again with EXTRA_START 3. That second
        // instance does the clearing and then finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("EXTRA_START", 0));

        WebViewActivity cleanup = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertTrue("the clean-up start leaves again", TestBrowser.waitFor(cleanup::isFinishing));
        assertEquals(0, historyCount(activity));
        // The expected toast is exit_noti_2 formatted with SettingPrivacy's text for the cleared
        // data, so the check follows any change to what is cleared.
        String noti = String.format(Locale.US, activity.getString(R.string.exit_noti_2),
                SettingPrivacy.getClearText(activity));
        assertEquals(noti, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstStartShowsTheIntroAndAgreeingStartsStraightIntoTheBrowserNextTime()
    {
        WebViewActivity activity = TestBrowser.open();
        // fadeView holds the intro pages; the pager has four of them, and each forward click moves
        // one, ending on index 3.
        assertTrue("a first start shows the intro", activity.fadeView != null && activity.fadeView.isShown());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        for (int i = 1; i < 4; i++) {
            activity.forwardButton.performClick();
            TestBrowser.idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
        }
        activity.fadeView.findViewById(R.id.splash_apply).performClick();
        TestBrowser.idle();
        // Agreeing stores mShowSplash as false in the preferences PrefSet.getPref returns for 11,
        // and the reopen below starts from that value.
        assertFalse(PrefSet.getPref(activity, 11).getBoolean("mShowSplash", true));

        WebViewActivity again = TestBrowser.reopen();
        assertNull("the next start goes straight to the browser", again.fadeView);
    }

    @Test
    public void backOnTheLastTabWithNoHistoryLeavesTheBrowserOrAsksForASecondPress()
    {
        WebViewActivity activity = TestBrowser.open();
        assertEquals(1, activity.tabItems.size());
        // With one tab and no back history, back finishes the activity and the tab is kept.
        activity.onBackPressed();
        TestBrowser.idle();
        assertTrue("the browser is left", activity.isFinishing());
        assertEquals("the tab is kept", 1, activity.tabItems.size());

        // With pressTwiceExit on, the first back only shows the press-again toast and stays on tab
        // 0; the second back finishes the activity.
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
        // EXTRA_EXT set to true, together with popupMode 1, must make the link open in a new tab
        // and not the current one.
        link.putExtra("EXTRA_EXT", true);
        // newIntent delivers the intent to the running activity without building a new one.
        controller.newIntent(link);
        assertTrue("the link opens in a new tab", TestBrowser.waitFor(() -> activity.tabItems.size() == tabs + 1
                && "https://example.org/shared".equals(shadowOf(activity.nestView).getLastLoadedUrl())));
    }

    private static ActivityInfo browserInfo() throws Exception
    {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed for metaData to be filled in; without it, metaData is null and
        // the shortcuts lookup would fail.
        return app.getPackageManager().getActivityInfo(new ComponentName(app, WebViewActivity.class),
                PackageManager.GET_META_DATA);
    }

    @Test
    public void aFileAnotherAppSendsOpensInTheBrowser()
    {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Uri file = Uri.parse("content://com.example.files/document/1");
        // Each of the five MIME types on a content Uri must resolve to this activity through its
        // manifest filters.
        for (String type : new String[] {"text/html", "text/plain", "image/png", "video/mp4", "multipart/related"}) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, type);
            ResolveInfo info = pm.resolveActivity(view, 0);
            assertNotNull(type + " is offered to the browser", info);
            assertEquals(type, WebViewActivity.class.getName(), info.activityInfo.name);
        }
        // Clearing the tab singleton lets the new activity start from its own tab state.
        DbBookTab.instance = null;
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "multipart/related");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, view).setup().get();
        // multipart/related is the MHTML archive type; mIsContentFile shows the browser took the
        // Uri as a file to open.
        assertTrue("the browser takes it as a file", activity.mIsContentFile);
    }

    @Test
    public void theLaunchersNewTabShortcutOpensANewTab() throws Exception
    {
        int xml = browserInfo().metaData.getInt("android.app.shortcuts");
        assertTrue("the browser declares its shortcuts", xml != 0);
        Intent shortcut = null;
        String ns = "http://schemas.android.com/apk/res/android";
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(xml);
        // Walks the XML by start tags. An intent tag builds the Intent from its action and target
        // attributes, and an extra tag adds a string extra to the current Intent, so the last
        // intent tag in the file is the one kept.
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlResourceParser.START_TAG) {
                continue;
            }
            if ("intent".equals(parser.getName())) {
                shortcut = new Intent(parser.getAttributeValue(ns, "action")).setClassName(
                        parser.getAttributeValue(ns, "targetPackage"), parser.getAttributeValue(ns, "targetClass"));
            } else if ("extra".equals(parser.getName())) {
                shortcut.putExtra(parser.getAttributeValue(ns, "name"), parser.getAttributeValue(ns, "value"));
            }
        }
        assertNotNull(shortcut);
        // Resolving the built intent confirms that the shortcut targets this activity.
        assertEquals(WebViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).activityInfo.name);
        DbBookTab.instance = null;
        // With the tab singleton cleared, the shortcut start must end with two tabs and the new
        // one current at index 1.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shortcut).setup().get();
        assertTrue("the shortcut opens a new tab beside the one kept",
                TestBrowser.waitFor(() -> activity.tabItems != null && activity.tabItems.size() == 2
                        && activity.currentTabIndex == 1));
    }

    @Test
    public void theBrowserMayGoIntoPictureInPicture() throws Exception
    {
        // Without the manifest's leave, enterPictureInPictureMode throws on a device.
        assertTrue(browserInfo().supportsPictureInPicture());
    }

    @Test
    public void theBrowserStartsWhereBroadcastReceiversMustSayIfTheyAreExported()
    {
        // Android 14 refuses an unflagged receiver from an app that targets it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property is cleared in finally, so the stricter receiver check does not carry into
        // later tests in the same JVM.
        try {
            WebViewActivity activity = TestBrowser.open();
            // A non-null eventReceiver means its registration passed the export-flag check during
            // start-up.
            assertNotNull(activity.eventReceiver);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void editingTheAddressOnTheQuickAccessPageStartsWithAnEmptyField()
    {
        WebViewActivity activity = TestBrowser.open();
        // A new tab (menu 5) shows the quick-access page.
        activity.runMenuAction(5, null);
        // Waits for the tab database to finish before checking isShortcutPage; menu action 1 then
        // starts address editing.
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        assertTrue(activity.isShortcutPage);
        activity.runMenuAction(1, null);
        TestBrowser.idle();
        assertTrue(activity.addrEditing);
        // An empty field means the quick-access page's own address was not put into the edit box.
        assertEquals("", activity.addressEdit.getText().toString());
    }

    @Test
    public void aLinkSentWhileTheBrowserRunsOpensInItAndItsRestartsStartAFreshOne() throws Exception
    {
        // Only a single-task browser is handed a link while it runs; another mode starts a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, browserInfo().launchMode);
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = controller.get();
        int tabs = activity.tabItems.size();
        // This view intent has no EXTRA_EXT and must still open in a new tab of the running
        // browser.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/sent")));
        assertTrue("the link opens in a new tab", TestBrowser.waitFor(() -> activity.tabItems.size() == tabs + 1
                && "https://example.org/sent".equals(shadowOf(activity.nestView).getLastLoadedUrl())));

        // The clean-up start after an exit is a browser of its own, not a new intent to this one.
        PrefWeb.autoClear = true;
        activity.runMenuAction(25, null);
        assertTrue(TestBrowser.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Both flags must be set on the clean-up intent; masking with fresh ignores any other
        // flags the browser adds.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, shadowOf(activity).getNextStartedActivity().getFlags() & fresh);
    }
}
