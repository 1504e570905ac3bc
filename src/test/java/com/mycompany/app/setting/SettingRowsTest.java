/*
 * Runs the browser's setting rows under Robolectric, each test starting a browser with the shared
 * TestBrowser helpers and clicking a row in the dialog or settings screen that a menu action
 * opens. The test then checks both the stored preference and the visible effect. Most tests click
 * the same row a second time to show the effect goes away. The row helpers open their dialog or
 * screen, click, close it and drain the main looper, so the change is applied before anything is
 * asserted. The Pref fields are static and outlive each browser, so resetPrefs puts them back
 * after every test.
 */
package com.mycompany.app.setting;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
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
import android.os.Looper;
import android.widget.PopupMenu;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/**
 * Setting rows of the browser's screens and dialogs: each, switched on where a user finds it,
 * makes its job run in the browser, and switched off stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest
{
    /**
     * The sign-in address that signInPage loads. Its host, from MainUtil.getHost(SIGN_IN, true),
     * is the key the saved login is stored under and the key resetPrefs deletes.
     */
    private static final String SIGN_IN = "https://login.example.org/signin";

    /**
     * A row switched on sets a static Pref field that the next test would inherit. This returns
     * each field the rows touch to off, or to a zoom of 100 and start page 0, the values the tests
     * begin from.
     */
    @After
    public void resetPrefs()
    {
        PrefZtri.zoomButton = false;
        PrefZtri.textZoom = 100;
        PrefZone.textZoom = 100;
        PrefTts.showTtsBar = false;
        PrefTts.mTtsPreload = false;
        PrefTts.ttsEnabled = false;
        PrefZone.homeFull = false;
        PrefWeb.counterEnabled = false;
        PrefWeb.blockAds = false;
        PrefSecret.savePassword = false;
        PrefZtri.showPassIcon = false;
        PrefZtri.autoFillPassword = false;
        PrefWeb.autoSearch = false;
        PrefWeb.startPage = 0;
        // The login store outlives the test's browsers.
        DbBookPass.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("DbBookPass_table", "_path=?", new String[]{MainUtil.getHost(SIGN_IN, true)});
    }

    // The text size dialog of menu 19 with its row clicked, then OK.
    private static void textSizeRow(WebViewActivity browser, int row)
    {
        browser.runMenuAction(19, null);
        idle();
        DialogSeekWebText dialog = latestDialog(DialogSeekWebText.class);
        // Row 0 toggles the zoom button directly. Row 1 opens a popup of sizes instead.
        clickRow(listOf(dialog), row);
        // For row 1, the size item with id 150 is picked; the zoom size test reads that back as
        // mTextZoom 150.
        if (row == 1) {
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            assertNotNull("the sizes are offered", menu);
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(150));
        }
        // Unlike the read aloud dialog, this dialog stores nothing until its apply_view is
        // clicked. The idle then lets posted work add or remove the zoom view.
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
    }

    @Test
    public void zoomButtonRowOfTheTextSizeDialogPutsTheButtonOverThePage()
    {
        WebViewActivity browser = open();
        // No zoom view exists before the row is switched on.
        assertNull(browser.zoomView);
        textSizeRow(browser, 0);
        assertTrue(PrefSet.getPref(browser, 17).getBoolean("mZoomButton", false));
        assertNotNull("the zoom button is made", browser.zoomView);
        assertTrue(browser.zoomView.isAttachedToWindow());

        // Clicking row 0 a second time turns the setting off and the view is taken out.
        textSizeRow(browser, 0);
        assertNull("the zoom button is removed", browser.zoomView);
    }

    @Test
    public void zoomSizeRowIsWhatTheTextZoomMenuSwitchesTo()
    {
        WebViewActivity browser = open();
        browser.nestView.loadUrl("https://example.com/");
        browser.currentUrl = "https://example.com/";
        textSizeRow(browser, 1);
        // Picking a size only stores it. The page keeps the text size of 100 until menu 47
        // switches to the stored size.
        assertEquals(150, PrefSet.getPref(browser, 17).getInt("mTextZoom", 0));
        assertEquals(100, browser.nestView.getSettings().getTextZoom());

        // Menu 47 toggles between the stored zoom size (150) and the pages' text size (100), as
        // the two runs show.
        browser.runMenuAction(47, null);
        idle();
        assertEquals(150, browser.nestView.getSettings().getTextZoom());
        // Again: back to the text size of the pages.
        browser.runMenuAction(47, null);
        idle();
        assertEquals(100, browser.nestView.getSettings().getTextZoom());
    }

    // The read aloud dialog of menu 60 with its row clicked.
    private static void readAloudRow(WebViewActivity browser, int row)
    {
        // This dialog saves each row as it is clicked, so it is dismissed without an OK and the
        // pref is already set.
        browser.runMenuAction(60, null);
        idle();
        DialogSetUseTts dialog = latestDialog(DialogSetUseTts.class);
        clickRow(listOf(dialog), row);
        dialog.dismiss();
        idle();
    }

    @Test
    public void readAloudBarRowShowsTheBarWhenTheBrowserOpensWithNoPage()
    {
        WebViewActivity browser = open();
        readAloudRow(browser, 3);
        assertTrue(PrefSet.getPref(browser, 12).getBoolean("mShowTtsBar", false));
        // A MAIN intent with no data is the browser opening with no page. later() then gives the
        // posted work a second to build the bar.
        browser.onNewIntent(new Intent(Intent.ACTION_MAIN));
        later();
        assertNotNull("the read aloud bar is made", browser.ttsView);
        assertTrue("the read aloud bar shows", browser.ttsView.isShown());

        // The pref is static, so it is still on from the first browser. Clicking row 3 in the
        // second browser turns it off.
        WebViewActivity other = open();
        readAloudRow(other, 3);
        other.onNewIntent(new Intent(Intent.ACTION_MAIN));
        later();
        assertNull("no bar when off", other.ttsView);
    }

    @Test
    public void speechEnginePreloadRowLoadsTheEngineThatReadAloudThenUses()
    {
        WebViewActivity browser = open();
        readAloudRow(browser, 4);
        assertTrue(PrefSet.getPref(browser, 12).getBoolean("mTtsPreload", false));
        // The engine is kept in MainApp, not in a browser. Opening another browser with the
        // preload on is what loads it.
        MainApp app = MainApp.getInstance(browser);

        WebViewActivity next = open();
        Object preloaded = loadedEngine(app);
        assertNotNull("the engine is loaded at start", preloaded);
        // Read aloud switched on in the same dialog speaks with that engine.
        readAloudRow(next, 0);
        // waitFor polls until read aloud has an engine. assertSame then shows that read aloud uses
        // the preloaded object rather than making a new one.
        assertTrue(waitFor(() -> next.tts != null));
        assertSame(preloaded, next.tts);

        // Switched off, a browser opened afterwards leaves MainApp with no engine.
        readAloudRow(next, 4);
        open();
        assertNull("no engine loaded when off", loadedEngine(app));
    }

    /**
     * Reads MainApp's private mTts by reflection. If the field is missing or unreadable, the test
     * fails with an AssertionError carrying the cause.
     */
    private static Object loadedEngine(MainApp app)
    {
        try {
            java.lang.reflect.Field field = MainApp.class.getDeclaredField("mTts");
            field.setAccessible(true);
            return field.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // Runs what the browser posted for later.
    // The row of a dialog that menu action opens, clicked; the dialog is closed after.
    private static void dialogRow(WebViewActivity browser, int action, int row)
    {
        // The dialog class differs per action, so the newest shown dialog is taken. The assertion
        // makes sure the action really opened one.
        browser.runMenuAction(action, null);
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickRow(listOf(dialog), row);
        dialog.dismiss();
        idle();
    }

    @Test
    public void homeInFullScreenRowMakesTheHomeButtonGoFullScreen()
    {
        WebViewActivity browser = open();
        // Row 4 of the dialog of action 20 sets mHomeFull. Action 28 is then run as the home
        // button.
        dialogRow(browser, 20, 4);
        assertTrue(PrefSet.getPref(browser, 15).getBoolean("mHomeFull", false));
        browser.runMenuAction(28, null);
        idle();
        assertTrue("the home button goes full screen", browser.isFullscreen);

        // The window is taken out of full screen first, so the off case cannot pass on a leftover
        // full screen.
        WebViewActivity.setFullScreen(browser, false);
        dialogRow(browser, 20, 4);
        browser.runMenuAction(28, null);
        idle();
        assertFalse("the home button goes home", browser.isFullscreen);
    }

    @Test
    public void blockedCountRowCountsWhatTheFilterBlocksOnThePage()
    {
        WebViewActivity browser = open();
        browser.pageUrl = "https://example.com/";
        // Ads blocked, and counted, from the ad block dialog.
        dialogRow(browser, 62, 0);
        dialogRow(browser, 62, 4);
        assertTrue(PrefSet.getPref(browser, 14).getBoolean("mCounterEnabled", false));
        String key = com.mycompany.app.main.MainUtil.getUrlKey(browser.pageUrl);
        // Each onUrlChecked call with the page's key counts one block, so two calls give a count
        // of 2.
        browser.cleanListener.onUrlChecked(key, "");
        browser.cleanListener.onUrlChecked(key, "");
        assertEquals(2, browser.nestView.getBlockedCount());

        dialogRow(browser, 62, 4);
        // With counting off, a third call leaves the count at 2.
        browser.cleanListener.onUrlChecked(key, "");
        assertEquals("not counted when off", 2, browser.nestView.getBlockedCount());
    }

    // A browser on a sign-in page with a saved login.
    private static WebViewActivity signInPage()
    {
        // Stores a login with _secret 0 under the host key of SIGN_IN, then loads that page. It
        // waits until MainUtil.passwordReady, so the saved login has been looked up before any row
        // is clicked.
        WebViewActivity browser = open();
        String url = SIGN_IN;
        ContentValues login = new ContentValues();
        login.put("_secret", 0);
        login.put("_path", MainUtil.getHost(url, true));
        login.put("_user_val", "kim");
        login.put("_pass_val", "secret2");
        DbBookPass.getInstance(browser).getWritableDatabase().insert("DbBookPass_table", null, login);
        browser.loadUrlWithTitle(url, null);
        idle();
        assertTrue(waitFor(() -> MainUtil.passwordReady));
        return browser;
    }

    // Saved passwords on, and the rows of the privacy dialog (menu 40) clicked.
    private static void privacyRows(WebViewActivity browser, int... rows)
    {
        browser.runMenuAction(40, null);
        idle();
        DialogSetPrivacy dialog = latestDialog(DialogSetPrivacy.class);
        // Rows are clicked in the order given, each click toggling its setting. The first test's
        // rows 1 and 3 stay on for any later browser, because the prefs are static.
        for (int row : rows) {
            clickRow(listOf(dialog), row);
        }
        dialog.dismiss();
        idle();
    }

    // As the keyboard coming up on the page's field asks for it.
    private static String fillCheck(WebViewActivity browser)
    {
        // The JavaScript the page was last given is the result: null when nothing was run before
        // waitFor gave up. The off cases rely on that null.
        browser.checkPasswordAutoFill();
        waitFor(() -> shadowOf(browser.nestView).getLastEvaluatedJavascript() != null);
        idle();
        return shadowOf(browser.nestView).getLastEvaluatedJavascript();
    }

    @Test
    public void savedLoginButtonRowShowsTheButtonOnASignInPage()
    {
        WebViewActivity browser = signInPage();
        // Row 2 is the saved-login button. Rows 1 and 3 are the same rows that switch on fill-in
        // in the test below.
        privacyRows(browser, 1, 3, 2);
        assertTrue(PrefSet.getPref(browser, 17).getBoolean("mShowPassIcon", false));
        fillCheck(browser);
        assertTrue("the saved-login button shows", waitFor(() -> browser.passView != null && browser.passView.isShown()));

        WebViewActivity other = signInPage();
        // The first browser left rows 1 and 3 on, so row 2 alone turns only the button off; the
        // login is still filled in.
        privacyRows(other, 2);
        assertNotNull("the login is filled in", fillCheck(other));
        assertNull("no button when off", other.passView);
    }

    @Test
    public void fillInRowFillsTheSavedLoginIntoTheSignInPage()
    {
        WebViewActivity browser = signInPage();
        privacyRows(browser, 1, 3);
        assertTrue(PrefSet.getPref(browser, 17).getBoolean("mAutoFillPassword", false));
        String fill = fillCheck(browser);
        // The fill script carries the saved user and password values in its user_data and
        // pass_data arrays.
        assertTrue("the login is filled in: " + fill, fill != null && fill.contains("user_data=['kim'") && fill.contains("pass_data=['secret2'"));

        WebViewActivity other = signInPage();
        // With rows 1 and 3 still on from the first browser, clicking row 3 turns fill-in off, so
        // no script runs.
        privacyRows(other, 3);
        assertNull("nothing filled in when off", fillCheck(other));
    }

    // The advanced settings screen, opened from the settings the browser opens, with its row clicked.
    private static void advancedRow(WebViewActivity browser, int row)
    {
        // The browser serves only as the context of the intent. The screen is built and started
        // directly, and row 5 toggles mAutoSearch.
        SettingAdvanced screen = Robolectric.buildActivity(SettingAdvanced.class,
                new Intent(browser, SettingAdvanced.class)).setup().get();
        idle();
        clickRow(screen.mListView, row);
        screen.finish();
        idle();
    }

    // A link shown in the preview of the link menu (action 1) and moved into a tab, which fades in.
    private static void previewToTab(WebViewActivity browser)
    {
        // Action 1, given a link, shows it in a preview dialog. Its tab_view moves the link into a
        // tab, and later() waits out the fade-in, after which the address bar may open.
        browser.runMenuAction(1, "https://example.com/linked", null);
        idle();
        latestDialog(com.mycompany.app.dialog.DialogWebView.class).findViewById(R.id.tab_view).performClick();
        later();
    }

    @Test
    public void searchRowOpensTheAddressBarOnceATabHasFadedIn()
    {
        WebViewActivity browser = open();
        advancedRow(browser, 5);
        assertTrue(PrefSet.getPref(browser, 14).getBoolean("mAutoSearch", false));
        previewToTab(browser);
        assertTrue("the address bar is open for a search", browser.addrEditing);

        // The address bar is closed by hand, so the off case starts closed.
        browser.setAddrEditMode(false);
        advancedRow(browser, 5);
        previewToTab(browser);
        assertFalse("the address bar stays closed when off", browser.addrEditing);
    }

    // The settings screen the browser opens, with the start page picked from its row's menu.
    private static void startPageRow(android.content.Context context, int page)
    {
        SettingMain screen = Robolectric.buildActivity(SettingMain.class,
                new Intent(context, SettingMain.class)).setup().get();
        idle();
        // Row 12 opens a popup of start pages. Each item's id is the page number stored as
        // mStartPage, as the test's check of 2 shows.
        clickRow(screen.mListView, 12);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the start pages are offered", menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(page));
        screen.finish();
        idle();
    }

    @Test
    public void startPageRowPicksThePageTheBrowserStartsOn()
    {
        // No browser exists yet, so the application is the context. The browser opened afterwards
        // starts on the page that was picked.
        startPageRow(org.robolectric.RuntimeEnvironment.getApplication(), 2);
        WebViewActivity browser = open();
        assertEquals(2, PrefSet.getPref(browser, 14).getInt("mStartPage", 0));
        assertEquals("a blank start", "about:blank", browser.currentUrl);

        // A new tab (menu 5) opens on the start page too.
        startPageRow(browser, 3);
        browser.runMenuAction(5, null);
        idle();
        assertEquals("the quick access page", "file:///android_asset/shortcut.html", browser.currentUrl);
        assertTrue(browser.isShortcutPage);
    }

    private static void later()
    {
        // Moves the main looper's clock on by one second, running every posted task due within it,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
