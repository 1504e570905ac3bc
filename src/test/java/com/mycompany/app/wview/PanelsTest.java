/*
 * Robolectric tests that start the browser activity, switch on one overlay panel at a time through
 * its static preference fields or menu actions, and check that the panel is attached and visible
 * and that using it changes the page, a preference, a dialog, the clipboard or a started service.
 * Each test gets its activity from open(), which keeps the controller in a shared static field so
 * a test can pause and resume the same activity. Taps go through press(), which lays the button
 * out first when it has no icon rect yet. Page-side events are driven by calling the "android"
 * JavaScript interface or the WebView client directly. The @After method puts back every
 * preference a test may change.
 */
package com.mycompany.app.wview;

import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.web.WebViewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The panels the browser lays over the page: each is opened on the browser's own path, shows, and
 * its control acts on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest
{
    /**
     * Set anew by each open() call and used by tests that pause and resume the activity; it holds
     * only the most recent activity.
     */
    private static org.robolectric.android.controller.ActivityController<WebViewActivity> controller;

    /**
     * Must be called after a test has set its preferences, since the activity reads them while it
     * starts.
     */
    private static WebViewActivity open()
    {
        controller = com.mycompany.app.TestBrowser.start();
        return controller.get();
    }

    /**
     * Sleeps on the test thread, so looper work is not run during the wait; an interrupt fails the
     * test instead of being swallowed.
     */
    private static void pause(long millis)
    {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // Clicks the row at position of a list shown in a dialog or a screen.
    private static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position)
    {
        // A RecyclerView makes view holders only for positions it has laid out, so without this
        // exact 1000 by 1600 pass findViewHolderForAdapterPosition would return null for every
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", row);
        assertTrue(row.itemView.performClick());
        // Runs the work the click posted, such as a popup or a preference change, before the
        // caller checks its result.
        idle();
    }

    private static void assertShown(View panel)
    {
        assertNotNull("the panel is made", panel);
        // A panel that was made but never added to the window would pass the null and visibility
        // checks, so attachment is checked on its own.
        assertTrue("the panel is attached", panel.isAttachedToWindow());
        assertEquals(View.VISIBLE, panel.getVisibility());
        // isShown also needs every ancestor to be visible, so this catches a panel whose container
        // is hidden.
        assertTrue("the panel is on screen", panel.isShown());
    }

    // A finger down and up on the middle of the button.
    private static void tap(WebIconView button)
    {
        press(button);
        idle();
    }

    /**
     * Unlike tap(), leaves queued looper work unrun, so a caller can see the button's state
     * between the touch and what it sets off.
     */
    private static void press(WebIconView button)
    {
        View parent = (View) button.getParent();
        // The icon rect is filled only by layout, and a button that was never laid out has no
        // place to touch. Laying out the parent at 1000 by 1600 gives it one, while a button that
        // already has a rect keeps its current layout.
        if (button.mIconRect.isEmpty()) {
            parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 1000, 1600);
        }
        assertTrue("the button has a place", !button.mIconRect.isEmpty());
        // The centre of the icon rect is used, so the touch lands inside the drawn icon and not
        // only inside the view's bounds.
        float x = button.mIconRect.centerX();
        float y = button.mIconRect.centerY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share one down time, and the up comes 50 ms after the down, which makes the
        // pair a short tap rather than a long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Each dispatch must return true, meaning the button consumed the event. Otherwise the
        // test would pass a tap the button ignored.
        assertTrue(button.dispatchTouchEvent(down));
        assertTrue(button.dispatchTouchEvent(up));
        // MotionEvent.obtain takes events from a shared pool, so they are handed back once
        // dispatched.
        down.recycle();
        up.recycle();
    }

    /**
     * -1 means the test did not save the text zoom, and resetPrefs then leaves PrefZtri.textZoom
     * alone.
     */
    private int zoomBefore = -1;

    /**
     * These preference fields are static, so a value one test sets would still be in place for the
     * tests that run after it. Each one is put back to the value the other tests expect, and read8
     * is put back to true rather than false.
     */
    @After
    public void resetPrefs()
    {
        PrefZtri.useZoom = false;
        PrefZtri.zoomButton = false;
        PrefZtri.useHand = false;
        PrefZtri.handEnabled = false;
        PrefTts.handMode = false;
        PrefFloat.lIndex = 0;
        PrefTts.ttsEnabled = false;
        com.mycompany.app.pref.PrefSecret.savePassword = false;
        com.mycompany.app.pref.PrefSecret.usePass = false;
        PrefZtri.autoFillPassword = false;
        PrefZtri.showPassIcon = false;
        com.mycompany.app.pref.PrefMain.castEnabled = false;
        com.mycompany.app.pref.PrefZone.showDown = false;
        com.mycompany.app.pref.PrefRead.read8 = true;
        com.mycompany.app.pref.PrefAlbum.mTransMode = 0;
        if (zoomBefore != -1) {
            PrefZtri.textZoom = zoomBefore;
        }
    }

    @Test
    public void zoomButtonSwitchesThePageTextSize()
    {
        PrefZtri.useZoom = true;
        PrefZtri.zoomButton = true;
        // Saved before it is overwritten, so resetPrefs can restore the size the other tests start
        // from.
        zoomBefore = PrefZtri.textZoom;
        PrefZtri.textZoom = 150;
        WebViewActivity activity = open();
        // Builds the zoom button from the preferences set above.
        WebViewActivity.updateZoomControls(activity, false);
        idle();
        WebZoomView zoom = activity.zoomView;
        assertShown(zoom);

        int before = activity.nestView.getSettings().getTextZoom();
        // Without this check the test could pass on a page that already used 150, where the tap
        // would change nothing.
        assertTrue("the page starts at another size", before != 150);
        tap(zoom);
        assertEquals(150, activity.nestView.getSettings().getTextZoom());
    }

    @Test
    public void handButtonMovesThePageDown()
    {
        PrefZtri.useHand = true;
        PrefZtri.handEnabled = true;
        WebViewActivity activity = open();
        activity.updateHandView(false);
        idle();
        WebHandView hand = activity.handView;
        assertShown(hand);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.webCoord.getLayoutParams();
        assertEquals(0, params.topMargin);
        tap(hand);
        // The page move finishes only after time passes on the main looper, so 500 ms of looper
        // time is run before the margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PrefTts.handMode);
        // The value getBrightness returns is the amount the page is expected to move down.
        int moved = activity.getBrightness();
        assertTrue("the page is moved by a positive amount: " + moved, moved > 0);
        // The same LayoutParams object has to be changed in place, because the check below reads
        // the reference taken before the tap.
        assertSame(params, activity.webCoord.getLayoutParams());
        assertEquals(moved, params.topMargin);
    }

    @Test
    public void quickPageTileOpensItsAddressInTheTab()
    {
        WebViewActivity activity = open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        com.mycompany.app.quick.QuickView quick = activity.nestView.quickView;
        // Waits at most 100 rounds of idle plus 20 ms, about two seconds, for at least two tiles
        // to load. A null quick view ends the loop early, and assertShown then fails with a
        // message.
        for (int i = 0; i < 100 && quick != null && quick.adapter.getItemCount() < 2; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertShown(quick);
        com.mycompany.app.quick.QuickAdapter.QuickItem item = quick.adapter.getItem(0);
        assertNotNull(item.url);
        androidx.recyclerview.widget.RecyclerView list = quick.listView;
        // The same layout pass as in clickRow, repeated here because the tile is clicked without
        // its return value being checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        androidx.recyclerview.widget.RecyclerView.ViewHolder tile = list.findViewHolderForAdapterPosition(0);
        assertNotNull("the first tile is shown", tile);
        tile.itemView.performClick();
        idle();
        // The tile's address is loaded in the current tab, and the tile view is then set to GONE
        // rather than only covered.
        assertEquals(item.url, activity.nestView.getUrl());
        assertEquals(View.GONE, quick.getVisibility());
    }

    @Test
    public void floatingButtonRunsItsMenuAction()
    {
        // The left button is set to the text size action (menu index 19).
        PrefFloat.lIndex = 19;
        WebViewActivity activity = open();
        activity.updateFloatViews(true, false);
        idle();
        WebFltView button = activity.floatViewLeft;
        assertShown(button);

        // Read before the tap, because the dialog shows the page's current zoom followed by "%",
        // for example 100 becomes "100%".
        int zoom = activity.nestView.getSettings().getTextZoom();
        tap(button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the text size dialog opens: " + dialog, dialog instanceof DialogSeekWebText);
        assertTrue(dialog.isShowing());
        assertEquals(zoom + "%", ((DialogSeekWebText) dialog).mValueView.getText().toString());
        // Dismissed here so the open dialog does not stay behind as the latest dialog for a later
        // check.
        dialog.dismiss();
        idle();
    }

    @Test
    public void readAloudSpeaksTheTappedTextAndItsButtonStopsIt()
    {
        WebViewActivity activity = open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        idle();
        // Menu action 60: the read aloud dialog; its first row switches read aloud on.
        activity.runMenuAction(60, null);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the read aloud dialog opens: " + dialog, dialog instanceof com.mycompany.app.dialog.DialogSetUseTts);
        clickRow((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(com.mycompany.app.soulbrowses.R.id.list_view), 0);
        assertTrue(PrefTts.ttsEnabled);
        dialog.dismiss();
        // Polls with waitFor because the speech engine and its button are made asynchronously
        // after read aloud is switched on.
        assertTrue("the speech engine starts", waitFor(() -> activity.tts != null && activity.ttsView != null));
        assertEquals(View.GONE, activity.ttsView.getVisibility());

        // A tap on the page hands the tapped element's text to the page interface.
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(activity.nestView).getJavascriptInterface("android");
        // Calls the page interface directly, in place of a script on the page reporting the tapped
        // element's text.
        page.onTextDet("Hello from the page");
        org.robolectric.shadows.ShadowTextToSpeech speech = shadowOf(activity.tts);
        // Robolectric's engine ends an utterance as soon as the main looper runs, so the looper is
        // stepped one message at a time: the stop button shows while the text is spoken.
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Sleeps without running the looper, up to 100 times 20 ms, until text reaches the engine.
        // Running the looper here would end the utterance before the button could be seen.
        for (int i = 0; i < 100 && speech.getLastSpokenText() == null; i++) {
            pause(20);
        }
        pause(100);
        assertEquals("the text is spoken", "Hello from the page", speech.getLastSpokenText());
        // Runs at most 20 queued messages one by one and stops as soon as the stop button shows,
        // before the utterance can end.
        for (int i = 0; i < 20 && !activity.ttsView.isShown(); i++) {
            main.runOneTask();
        }
        assertShown(activity.ttsView);
        // press() rather than tap(), so the state right after the touch can be checked before the
        // looper runs the stop.
        press(activity.ttsView);
        assertTrue("its ring turns while speech stops", activity.ttsView.progressDrawable.isVisible());
        // Once the utterance is done the button goes away.
        assertTrue(waitFor(() -> !activity.ttsView.isShown()));
    }

    @Test
    public void passwordButtonListsTheSavedLoginAndCopiesIt()
    {
        WebViewActivity activity = open();
        String url = "https://accounts.example.com/signin";
        android.content.ContentValues login = new android.content.ContentValues();
        // The login row is keyed by the host that MainUtil.getHost takes from the sign-in address,
        // so it matches the page loaded next.
        login.put("_secret", 0);
        login.put("_path", com.mycompany.app.main.MainUtil.getHost(url, true));
        login.put("_user_val", "tom");
        login.put("_pass_val", "secret1");
        com.mycompany.app.db.book.DbBookPass.getInstance(activity).getWritableDatabase()
                .insert("DbBookPass_table", null, login);
        activity.loadUrlWithTitle(url, null);
        idle();

        // Saved passwords switched on while the browser is away: back in it the sign-in page gets its login.
        controller.pause();
        com.mycompany.app.pref.PrefSecret.savePassword = true;
        com.mycompany.app.pref.PrefSecret.usePass = true;
        PrefZtri.autoFillPassword = true;
        PrefZtri.showPassIcon = true;
        controller.resume();
        assertTrue("the key button shows", waitFor(() -> activity.passView != null && activity.passView.isShown()));
        String fill = shadowOf(activity.nestView).getLastEvaluatedJavascript();
        // The fill script must carry the saved user and password as one-item script arrays, in the
        // form "user_data=['tom'];pass_data=['secret1'];".
        assertTrue("the login is filled in: " + fill, fill != null && fill.contains("user_data=['tom'];pass_data=['secret1'];"));

        tap(activity.passView);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the saved login is offered", menu);
        // The first menu item must name the saved user. The second item is the one whose click
        // copies the password.
        assertTrue(menu.getMenu().getItem(0).getTitle().toString().contains("tom"));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the password itself, read from the first item of the primary
        // clip.
        assertEquals("secret1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void comicPageButtonComesWithComicPages()
    {
        // Robolectric's WebView hands its frame to a missing provider and stays 0 high, so the
        // distance the button scrolls (most of a screen) cannot be seen here.
        WebViewActivity activity = open();
        activity.loadUrlWithTitle("https://comic.example.org/series/12", null);
        assertTrue("the page-down button comes with a comic page",
                waitFor(() -> activity.managerView != null && activity.managerView.isShown()));
        activity.loadUrlWithTitle("https://example.org/", null);
        // On a site that is not a comic site the field becomes null, so the view is dropped rather
        // than only hidden.
        assertTrue("it goes on other sites", waitFor(() -> activity.managerView == null));
    }

    @Test
    public void castButtonShowsForADeviceAndAPageVideoIsCastToIt()
    {
        // Cast on, and the download strip that offers a page's video.
        com.mycompany.app.pref.PrefMain.castEnabled = true;
        com.mycompany.app.pref.PrefZone.showDown = true;
        WebViewActivity activity = open();
        assertNotNull("the browser listens to the cast framework", activity.castStateListener);
        // The cast button exists only after the cast framework reports a device, not merely
        // because cast is switched on.
        assertNull("no cast button without a device", activity.castView);

        // The framework (the stand-in) reports a device, then a session started on it.
        activity.castStateListener.onCastStateChanged(com.google.android.gms.cast.framework.CastState.NO_DEVICES_AVAILABLE + 1);
        idle();
        assertShown(activity.castView);
        // The media route button inside the cast panel must also be shown, not only its container.
        assertShown(activity.castView.findViewById(com.mycompany.app.soulbrowses.R.id.media_route_button));
        assertShown(activity.castBarView);
        com.google.android.gms.cast.framework.CastSession session = new com.google.android.gms.cast.framework.CastSession();
        activity.castSessionListener.onSessionStarted(session, "session");
        idle();
        // The browser must keep the very session object the listener was given, since the video is
        // loaded through its remote media client.
        assertSame(session, activity.castSession);

        // A video the page reports is played on the device from the strip's play button.
        activity.loadUrlWithTitle("https://video.example.org/watch", null);
        idle();
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(activity.nestView).getJavascriptInterface("android");
        // Arguments are the poster address, the video address and null, in the form a page script
        // reports a video.
        page.onPstDet("https://video.example.org/poster.jpg", "https://video.example.org/clip.mp4", null);
        assertTrue(waitFor(() -> activity.nestView.getDownVideo() != null && activity.downView != null));
        // performClick must return true, meaning the strip's play button has a click listener.
        assertTrue(activity.downView.videoButton.performClick());
        idle();
        com.google.android.gms.cast.MediaStatus status = session.getRemoteMediaClient().getMediaStatus();
        assertNotNull("the video is loaded on the device", status);
        // The first queue item's content id must be the exact video address the page reported.
        assertEquals("https://video.example.org/clip.mp4", status.getQueueItems().get(0).getMedia().getContentId());
    }

    @Test
    public void downloadButtonStartsTheDownloadAndShowsItsProgress()
    {
        com.mycompany.app.pref.PrefZone.showDown = true;
        WebViewActivity activity = open();
        activity.loadUrlWithTitle("https://video.example.org/watch", null);
        idle();
        WebViewActivity.WebAppInterface page = (WebViewActivity.WebAppInterface)
                shadowOf(activity.nestView).getJavascriptInterface("android");
        page.onPstDet("https://video.example.org/poster.jpg", "https://video.example.org/clip.mp4", null);
        assertTrue(waitFor(() -> activity.nestView.getDownVideo() != null && activity.downView != null));
        WebDownView strip = activity.downView;

        // The download button first shows the copyright guide once; agreed to, it asks where to
        // save the page's video, and its download button starts the download service.
        assertTrue(strip.downButton.performClick());
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(com.mycompany.app.soulbrowses.R.id.confirm_view).performClick());
        assertTrue(dialog.findViewById(com.mycompany.app.soulbrowses.R.id.apply_view).performClick());
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue("the download dialog opens: " + dialog, dialog instanceof com.mycompany.app.dialog.DialogDownUrl);
        assertTrue(dialog.findViewById(com.mycompany.app.soulbrowses.R.id.down_view).performClick());
        idle();
        // The download is handed to a started service, and its intent carries the address under
        // EXTRA_URL and the save path under EXTRA_PATH.
        android.content.Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull("the download is started", start);
        assertEquals("https://video.example.org/clip.mp4", start.getStringExtra("EXTRA_URL"));

        // The service's row for it (written here, as the service would, without the network): the
        // strip shows how far it got, then a tick when it is done.
        android.database.sqlite.SQLiteDatabase db = com.mycompany.app.db.book.DbBookDown.getInstance(activity).getWritableDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        // The row is keyed by the same address and save path the service was given, so the strip
        // can match it to its video.
        row.put("_path", start.getStringExtra("EXTRA_URL"));
        row.put("_save", start.getStringExtra("EXTRA_PATH"));
        row.put("_done", 250L);
        row.put("_size", 1000L);
        row.put("_status", 1);
        long id = db.insert("DbBookDown_table", null, row);
        // Gives the strip two seconds of main-looper time to read the download table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the progress badge shows", strip.iconButton.isShown());
        // 250 of 1000 bytes is a quarter, and a quarter of the drawable's 0 to 10000 level range
        // is 2500.
        assertEquals(2500, ((com.mycompany.app.view.MyProgressDrawable) strip.iconButton.getDrawable()).getLevel());
        row.put("_done", 1000L);
        row.put("_status", 3);
        // The same row is updated by its id to all 1000 bytes and status 3, after which the strip
        // must report isDone and still show its icon.
        db.update("DbBookDown_table", row, "_id=?", new String[]{Long.toString(id)});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(strip.isDone());
        assertTrue(strip.iconButton.isShown());
    }

    // Loads url and answers the browser's page scripts as the page would: its language, then
    // whether it bars translation (0: it does not). Returns the script the browser runs next.
    private static String loadPageIn(WebViewActivity activity, String url, String lang)
    {
        activity.loadUrlWithTitle(url, null);
        idle();
        org.robolectric.shadows.ShadowWebView page = shadowOf(activity.nestView);
        // Runs the client's page-finished callback by hand, which starts the browser's scripts
        // that follow a page load.
        page.getWebViewClient().onPageFinished(activity.nestView, url);
        assertTrue("the page language is asked", waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("dce.lang")));
        // evaluateJavascript callbacks get JSON values, so the language is passed quoted: "fr" is
        // sent as "\"fr\"".
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + lang + "\"");
        assertTrue("the translate bar is looked for", waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("notranslate")));
        // Kept so the wait below can notice a newer script. That wait's result is not checked, so
        // when nothing new runs, the translate-bar script itself is returned.
        String meta = page.getLastEvaluatedJavascript();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        waitFor(() -> !meta.equals(page.getLastEvaluatedJavascript()));
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void translateButtonComesWithAForeignPageAndTranslatesIt()
    {
        WebViewActivity activity = open();
        // The translator dialog (menu action 11): its mode row set to "show translate icon".
        activity.runMenuAction(11, null);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The mode row sits at position 2 of the dialog's list, and clicking it opens a popup of
        // modes.
        clickRow((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(com.mycompany.app.soulbrowses.R.id.list_view), 2);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        // The chosen popup item must store mode 2 in the static preference, the mode that shows
        // the translate button.
        assertEquals(2, com.mycompany.app.pref.PrefAlbum.mTransMode);
        dialog.dismiss();
        idle();

        loadPageIn(activity, "https://www.example.fr/", "fr");
        assertTrue("the translate button shows", waitFor(() -> activity.transView != null && activity.transView.isShown()));
        tap(activity.transView);
        String script = shadowOf(activity.nestView).getLastEvaluatedJavascript();
        assertTrue("the page translator is started: " + script, script.contains("translate_a/element.js") && script.contains("soulTransAuto=true"));
        // Answering the translator script with the JSON string "1" must mark the button activated.
        shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        assertTrue("the button marks the page translated", activity.transView.isActivated());
    }

    @Test
    public void automaticTranslatorTranslatesForeignPagesWithoutATap()
    {
        com.mycompany.app.pref.PrefAlbum.mTransMode = 1;
        WebViewActivity activity = open();
        String script = loadPageIn(activity, "https://www.example.de/", "de");
        assertTrue("the page translator is started: " + script, script.contains("translate_a/element.js") && script.contains("soulTransAuto=true"));
        // Mode 1 translates on its own, so no translate button is made and the field stays null.
        assertNull("no button in automatic mode", activity.transView);
        script = loadPageIn(activity, "https://www.example.com/", "en");
        // For an "en" page no translator script is run, so the script returned is the last one the
        // browser did run, and it must not contain soulTransAuto.
        assertTrue("a page in the device language is left alone", !script.contains("soulTransAuto"));
    }
}
