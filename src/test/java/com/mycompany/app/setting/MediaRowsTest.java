/*
 * Drives the advanced settings screen the way a user would, then checks that the browser acts on
 * the stored choices: video detection and the download button, a picked player or download app,
 * casting on repeat, and long-press actions. Each test opens the settings through advanced, which
 * walks from the browser's menu to SettingMain and then to SettingAdvanced. It changes rows with
 * clickRow or pick, finishes the screen and asserts the saved preferences before exercising the
 * browser. install registers test apps with the package manager so pickers list them and intents
 * resolve to them, while open and reportVideo feed the browser a visited page and a detected
 * video. resetPrefs puts back the static preference fields the tests change.
 */
package com.mycompany.app.setting;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.mycompany.app.TestBrowser;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/**
 * The advanced settings' rows for videos, downloads and links, set as a user sets them, and the
 * jobs they let run in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRowsTest
{
    /**
     * Runs after every test. The rows clicked in these tests write through to static fields on the
     * preference classes, and those fields can carry over into the next test. Without this reset,
     * a later test would start with detection, the download button, the picked apps and the
     * long-press actions as the previous test left them. read8 goes back to true because the first
     * test sets it to false.
     */
    @After
    public void resetPrefs()
    {
        PrefWeb.mVideoDetect = false;
        PrefZone.showDown = false;
        PrefAlbum.mVideoPackage = null;
        PrefAlbum.downPackage = null;
        PrefAlbum.downClass = null;
        PrefMain.castRepeat = false;
        PrefPdf.appLinkMode = 0;
        PrefZone.linkAction = 0;
        PrefZone.imageAction = 0;
        PrefRead.read8 = true;
    }

    // The page engine's part of a long press: it hands the browser the link under the finger.
    @Implements(WebView.class)
    public static class ShadowPageView extends ShadowWebView
    {
        /**
         * Replaces the engine's reply to a focus-node request. The address stored as the hit-test
         * result's extra is put under the key url and the message is sent, so the browser's
         * handler receives the long-pressed link. Only the long-press test installs this shadow,
         * through its Config annotation.
         */
        @Implementation
        protected void requestFocusNodeHref(android.os.Message message)
        {
            message.getData().putString("url", getHitTestResult().getExtra());
            message.sendToTarget();
        }
    }

    // An installed app, named label, whose activity views https addresses of type.
    private static void install(String pkg, String label, String type) throws Exception
    {
        // The activity class is always pkg plus .Main; the download test asserts exactly that
        // component, for example org.example.loader.Main.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = component.getClassName();
        info.nonLocalizedLabel = label;
        // Registering the activity gives it the label that a settings pop-up lists, and pick later
        // matches that label by title.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // A first start of the browser, on a page it was sent to.
    private static WebViewActivity open(String url)
    {
        WebViewActivity browser = TestBrowser.open();
        // The shadow view only records the load. The history entry and the client's
        // visited-history callback are therefore supplied by hand, so the browser treats the
        // address as a page it navigated to; idle then runs whatever those calls posted.
        browser.nestView.loadUrl(url);
        shadowOf(browser.nestView).pushEntryToHistory(url);
        shadowOf(browser.nestView).getWebViewClient().doUpdateVisitedHistory(browser.nestView, url, false);
        idle();
        return browser;
    }

    // The advanced settings, opened from the browser's settings (menu 65, row 3).
    // The detector started on the page reports its video element until shown holds.
    private static boolean reportVideo(WebViewActivity browser, String src, BooleanSupplier shown)
    {
        // The browser registers its page bridge under the name android, and onVidDet is what the
        // page's detector calls on it.
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(browser.nestView).getJavascriptInterface("android");
        // Each try sends the report again and then checks shown. The method returns waitFor's
        // answer, so false means the button never appeared while waitFor kept trying.
        return waitFor(() -> {
            page.onVidDet("<video src=\"" + src + "\"></video>", 0);
            return shown.getAsBoolean();
        });
    }

    private static SettingAdvanced advanced(WebViewActivity browser)
    {
        browser.runMenuAction(65, null);
        idle();
        // Each screen is built from the intent its opener actually started, so it receives the
        // extras that opener put there; setup takes it through to the resumed state.
        SettingMain main = Robolectric.buildActivity(SettingMain.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        idle();
        clickRow(main.mListView, 3);
        SettingAdvanced screen = Robolectric.buildActivity(SettingAdvanced.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    // The row's value picked by the title the pop-up shows.
    private static void pick(SettingAdvanced screen, int row, String title)
    {
        // Clicking a value row opens a pop-up of choices instead of toggling, so the newest pop-up
        // is the one just opened.
        clickRow(screen.mListView, row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the values are offered", menu);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                // The click listener is called directly with the matching item, which is what a
                // tap on that choice delivers. Dismissing afterwards keeps the menu from lingering
                // over later steps.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                menu.dismiss();
                idle();
                return;
            }
        }
        // Reached only when no item's title equals title, for example when the app was not
        // installed or the string differs.
        throw new AssertionError("no value " + title);
    }

    // The page's video played from the dialog of the download button.
    private static void playFromDownloadButton(WebViewActivity browser)
    {
        // The button opens a DialogDownUrl for the reported video. Its play view then hands the
        // video to whatever playback applies at that moment: the picked player app, or the cast
        // device once a session exists.
        assertTrue(browser.downView.downButton.performClick());
        idle();
        assertTrue(latestDialog(DialogDownUrl.class).findViewById(R.id.play_view).performClick());
        idle();
    }

    @Test
    public void aPageVideoGetsTheDownloadButtonWhichPlaysItInThePickedPlayerOrCastsItOnRepeat() throws Exception
    {
        // Player is registered first so that row 13's pop-up can list it.
        install("org.example.player", "Player", "video/*");
        WebViewActivity first = TestBrowser.open();
        SettingAdvanced screen = advanced(first);
        // Rows 11 and 12 are switches clicked once each, turning video detection and the download
        // button on. Row 13 offers installed players and row 15 switches cast repeat. The four
        // assertions below read what those clicks persisted.
        clickRow(screen.mListView, 11);
        clickRow(screen.mListView, 12);
        pick(screen, 13, "Player");
        clickRow(screen.mListView, 15);
        screen.finish();
        assertTrue(PrefSet.getPref(first, 14).getBoolean("mVideoDetect", false));
        assertTrue(PrefSet.getPref(first, 15).getBoolean("mShowDown", false));
        assertEquals("org.example.player", PrefSet.getPref(first, 0).getString("mVideoPackage", null));
        assertTrue(PrefSet.getPref(first, 5).getBoolean("mCastRepeat", false));

        // The detector started on the page reports its video element; the download button comes up
        // and offers it: played in the picked player, or with a device cast on repeat.
        WebViewActivity browser = open("https://www.example.com/clips/1");
        String video = "https://cdn.example.com/clip.mp4";
        assertTrue("the download button shows", reportVideo(browser, video,
                () -> browser.downView != null && browser.downView.downButton.mShowing));
        // The copyright guide of the first download was read before.
        PrefRead.read8 = false;
        playFromDownloadButton(browser);
        // The first play, made with no cast session, starts an activity aimed at the picked
        // package with the video address as its data.
        Intent played = shadowOf(browser).getNextStartedActivity();
        assertEquals("org.example.player", played.getPackage());
        assertEquals(video, played.getDataString());

        // Starting a session through the browser's listener gives the second play a device to cast
        // to. The same button press is then checked on the session's media status, whose queue
        // must repeat all, as row 15 chose.
        CastSession session = new CastSession();
        browser.castSessionListener.onSessionStarted(session, "session");
        idle();
        playFromDownloadButton(browser);
        MediaStatus status = session.getRemoteMediaClient().getMediaStatus();
        assertNotNull("the video is cast", status);
        assertEquals(MediaStatus.REPEAT_MODE_REPEAT_ALL, status.getQueueRepeatMode());
    }

    @Test
    public void aPageGifGetsThePlayButtonWhichOpensItsPreview()
    {
        WebViewActivity first = TestBrowser.open();
        SettingAdvanced screen = advanced(first);
        // Only detection and the download button are switched on; no player is picked in this
        // test.
        clickRow(screen.mListView, 11);
        clickRow(screen.mListView, 12);
        screen.finish();

        WebViewActivity browser = open("https://www.example.com/gifs/1");
        // For this .gif address the browser brings up the play button, videoButton, rather than
        // the download one. Pressing it starts MainImagePreview with the address passed as
        // EXTRA_PATH.
        String gif = "https://cdn.example.com/cat.gif";
        assertTrue("the play button shows", reportVideo(browser, gif,
                () -> browser.downView != null && browser.downView.videoButton.mShowing));
        assertTrue(browser.downView.videoButton.performClick());
        idle();
        Intent preview = shadowOf(browser).getNextStartedActivity();
        assertEquals(new ComponentName(browser, MainImagePreview.class), preview.getComponent());
        assertEquals(gif, preview.getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void aDownloadGoesStraightToThePickedDownloadApp() throws Exception
    {
        // The catch-all MIME type lets the loader app accept any download, so row 14's pop-up
        // lists it.
        install("org.example.loader", "Loader", "*/*");
        WebViewActivity browser = open("https://example.com/");
        SettingAdvanced screen = advanced(browser);
        pick(screen, 14, "Loader");
        screen.finish();
        assertEquals("org.example.loader", PrefSet.getPref(browser, 0).getString("mDownPackage", null));

        WebNestView view = browser.nestView;
        // A download reported by the page view, here a zip with content length 5, must start the
        // loader's Main activity with the file address as its data.
        shadowOf(view).getDownloadListener().onDownloadStart("https://example.com/file.zip", "agent", null,
                "application/zip", 5);
        idle();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertNotNull("the download app is started", started);
        assertEquals(new ComponentName("org.example.loader", "org.example.loader.Main"), started.getComponent());
        assertEquals("https://example.com/file.zip", started.getDataString());
    }

    private static String copied(Context context)
    {
        // Reads the text of the first clip item. If nothing was copied, getPrimaryClip returns
        // null and the test fails here with an exception.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    @Config(shadows = ShadowPageView.class)
    public void longPressesRunThePresetActionsAndALinkToAnAppAsks()
    {
        WebViewActivity browser = open("https://example.com/");
        SettingAdvanced screen = advanced(browser);
        // Row 19 sets the app-link mode, and rows 21 and 22 preset what a long press on a link or
        // on an image does. The saved numbers 2, 6 and 8 are the stored codes for the picked
        // titles.
        pick(screen, 19, browser.getString(R.string.app_link_ask));
        pick(screen, 21, browser.getString(R.string.copy_url));
        pick(screen, 22, browser.getString(R.string.dlg2_image_copy));
        screen.finish();
        assertEquals(2, PrefSet.getPref(browser, 7).getInt("mAppLinkMode", 0));
        assertEquals(6, PrefSet.getPref(browser, 15).getInt("mLinkAction", 0));
        assertEquals(8, PrefSet.getPref(browser, 15).getInt("mImageAction", 0));

        // With a preset link action, the long press copies the address at once and opens no
        // actions dialog, so urlLinkDialog stays null.
        TestBrowser.longPress(browser, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/next");
        assertEquals("the link is copied", "https://example.org/next", copied(browser));
        assertNull("no actions dialog", browser.urlLinkDialog);
        TestBrowser.longPress(browser, WebView.HitTestResult.IMAGE_TYPE, "https://example.org/cat.png");
        assertEquals("the image's address is copied", "https://example.org/cat.png", copied(browser));

        // A link to an app shows the bar that opens the app or a new tab.
        WebNestView view = browser.nestView;
        // shouldOverrideUrlLoading returns true for an intent address, so the view does not load
        // it; with app links set to ask, the browser then shows snackbar3.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "intent://scan/#Intent;scheme=zxing;package=org.example.scanner;end"));
        idle();
        assertNotNull("the app bar shows", browser.snackbar3);
    }
}
