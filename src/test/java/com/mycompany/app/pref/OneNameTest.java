/*
 * Checks that a choice clicked on SettingMain or SettingAdvanced changes a static Pref field and
 * that the browser then acts on it: pages load no images, tabs loop and closed tabs come back, and
 * picture-in-picture follows its guide. JUnit builds a new instance for each test, so the fields
 * capture the settings before every test, and restoreSettings writes them back afterwards. Without
 * that, the static values would carry over to later tests. openAdvanced reaches its screen through
 * openSettings, and findText searches the window's views for the undo bar's text.
 */
package com.mycompany.app.pref;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.open;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.setting.SettingAdvanced;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A choice made on a settings screen is the one the browser reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OneNameTest
{
    // The settings these tests change, as they were before.
    private final boolean mShowImage = PrefZone.mShowImage;
    private final boolean mTabLoop = PrefZtwo.tabLoop;
    private final boolean mUndoCloseTab = PrefWeb.undoCloseTab;
    private final boolean mUsePip = PrefZone.usePip;
    private final boolean mGuideYoutube = PrefZone.mGuideYoutube;

    @After
    public void restoreSettings()
    {
        PrefZone.mShowImage = mShowImage;
        PrefZtwo.tabLoop = mTabLoop;
        PrefWeb.undoCloseTab = mUndoCloseTab;
        PrefZone.usePip = mUsePip;
        PrefZone.mGuideYoutube = mGuideYoutube;
    }

    // The settings screen, opened from the browser's menu.
    private static SettingMain openSettings(WebViewActivity browser)
    {
        // Action 65 must start SettingMain, and the screen is built from that intent because the
        // shadow only records it.
        browser.runMenuAction(65, null);
        idle();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(SettingMain.class.getName(), started.getComponent().getClassName());
        SettingMain screen = Robolectric.buildActivity(SettingMain.class, started).setup().get();
        idle();
        return screen;
    }

    // The advanced settings, opened from row 3 of the settings screen.
    private static SettingAdvanced openAdvanced(WebViewActivity browser)
    {
        SettingMain main = openSettings(browser);
        clickRow(main.mListView, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingAdvanced.class.getName(), started.getComponent().getClassName());
        SettingAdvanced screen = Robolectric.buildActivity(SettingAdvanced.class, started).setup().get();
        idle();
        return screen;
    }

    // The first shown text view under view that reads text, or null.
    private static TextView findText(View view, String text)
    {
        // isShown is true only when the view and all its ancestors are visible and attached.
        // contentEquals compares the characters, so styled text matches too. Children are searched
        // depth-first in order, and the first match wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imagesTurnedOffInTheAdvancedSettingsStayOffOnTheNextPage()
    {
        WebViewActivity browser = open();
        SettingAdvanced screen = openAdvanced(browser);
        // Row 2 of the advanced list must leave mShowImage false.
        clickRow(screen.mListView, 2);
        assertFalse(PrefZone.mShowImage);
        screen.finish();

        browser.loadUrlWithTitle("https://example.com/", null);
        idle();
        WebNestView page = browser.nestView;
        // The shadow WebView loads nothing, so onPageFinished is called by hand. The image setting
        // is read after the browser has had the chance to apply settings there.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/");
        assertFalse("the page loads no images", page.getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void loopingAndUndoingTabsChosenInTheSettingsWorkOnTheTabs()
    {
        WebViewActivity browser = open();
        SettingMain screen = openSettings(browser);
        // Rows 18 and 19 of the main settings must turn on tabLoop and undoCloseTab.
        clickRow(screen.mListView, 18);
        clickRow(screen.mListView, 19);
        assertTrue(PrefZtwo.tabLoop);
        assertTrue(PrefWeb.undoCloseTab);
        screen.finish();

        // Action 5 opens a tab and switches to it: one tab becomes two with index 1, then three
        // with index 2.
        browser.runMenuAction(5, null);
        assertTrue(waitFor(() -> browser.tabItems.size() == 2 && browser.currentTabIndex == 1));
        browser.runMenuAction(5, null);
        assertTrue(waitFor(() -> browser.tabItems.size() == 3 && browser.currentTabIndex == 2));
        // The next tab after the last is the first; the last is kept beside it, to swipe back to.
        browser.runMenuAction(37, null);
        assertTrue(waitFor(() -> browser.currentTabIndex == 0));
        assertSame(browser.webCoord, browser.tabItems.get(2).frame.getParent());

        // Back on a page without history closes the tab, and the bar that tells so takes it back.
        browser.onBackPressed();
        // Three tabs drop to two. waitFor first checks that the undo bar appears, then findText is
        // called again to click it, which brings back the third tab.
        assertTrue(waitFor(() -> browser.tabItems.size() == 2));
        String undo = browser.getString(R.string.undelete);
        assertTrue(waitFor(() -> findText(browser.getWindow().getDecorView(), undo) != null));
        findText(browser.getWindow().getDecorView(), undo).performClick();
        assertTrue(waitFor(() -> browser.tabItems.size() == 3));
    }

    @Test
    public void pictureInPictureFromTheAdvancedSettingsShrinksAVideoPageWhenTheUserLeaves()
    {
        // start() hands back the controller, so the test can move the browser through pause, stop
        // and restart itself.
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity browser = controller.get();
        SettingAdvanced screen = openAdvanced(browser);
        // The browser goes to the background under the settings and comes back after them.
        controller.userLeaving().pause().stop();
        // Row 8 of the advanced list must turn usePip on.
        clickRow(screen.mListView, 8);
        assertTrue(PrefZone.usePip);
        screen.finish();
        controller.restart().start().resume();
        idle();

        String video = "https://m.youtube.com/watch?v=1";
        browser.loadUrlWithTitle(video, null);
        idle();
        WebNestView page = browser.nestView;
        // Without the picture-in-picture permission a guide tells of it; leaving takes it away
        // for good.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, video, false);
        idle();
        assertNotNull("the guide is shown", browser.fadeFrame3);
        // Leaving removes the guide and clears mGuideYoutube, so the same navigation no longer
        // shows it.
        controller.userLeaving();
        assertNull(browser.fadeFrame3);
        assertFalse(PrefZone.mGuideYoutube);
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, video, false);
        idle();
        assertNull("the guide is not shown again", browser.fadeFrame3);

        // With picture-in-picture on the device, leaving shrinks the page into its window.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // With the feature declared, leaving builds pipBuilder and hides the app bar.
        controller.userLeaving();
        assertNotNull(browser.pipBuilder);
        assertEquals(View.GONE, browser.appBar.getVisibility());
    }
}
