/*
 * Drives the browser activity under Robolectric and checks the dialogs it opens. Each test opens
 * the activity through TestBrowser and triggers a dialog by menu action number, link handler or
 * WebView client callback. It then works the dialog's rows, seek bars, popups and buttons, and
 * checks the static pref fields, the values PrefSet stores, and what the activity applies once the
 * dialog closes. Pref fields are static and shared between tests, so tests set the ones they rely
 * on before the action, and resetPrefs restores the menu and theme fields after every test.
 * Helpers read back saved files and screen colours and lay out RecyclerViews so their rows exist.
 */
package com.mycompany.app.dialog;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.TestBrowser;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.setting.SettingTrans;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebTabBarAdapter;
import com.mycompany.app.web.WebViewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The dialogs the browser opens from its menu: each shows its content, takes a user's choice and
 * hands the result back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDialogsTest
{
    // Settings live in static fields that outlast a test: the menu and theme go back to a fresh start's.
    @After
    public void resetPrefs()
    {
        PrefMain.menuType = 0;
        PrefWeb.mThemeUi = 0;
    }

    /**
     * Starts the activity via TestBrowser; with a URL it loads it with no referer and calls idle()
     * so the load has been handled before the test reads the page; with null it stays on the page
     * the activity starts with.
     */
    private static WebViewActivity open(String url)
    {
        WebViewActivity activity = TestBrowser.open();
        if (url != null) {
            activity.nestView.loadWithReferer(url, null);
            idle();
        }
        return activity;
    }

    @Test
    public void javaScriptSwitchIsSavedAndAppliedToThePage()
    {
        WebViewActivity activity = open("https://example.com/");
        // Reads the pref first so the test holds whichever way JavaScript starts; clicking row 0
        // flips it.
        boolean before = PrefWeb.enableJs;
        activity.runMenuAction(49, null);
        idle();
        DialogSetJava dialog = latestDialog(DialogSetJava.class);
        assertEquals(2, dialog.mListAdapter.getItemCount());

        // While the dialog is open the WebView still has the old value: the change reaches the
        // page only on dismiss, as the last check shows.
        assertEquals(before, activity.nestView.getSettings().getJavaScriptEnabled());
        clickRow(dialog, 0);
        assertEquals(!before, PrefWeb.enableJs);
        // The default passed is the old value, so a missing stored key would fail this check too.
        assertEquals(!before, PrefSet.getPref(activity, 14).getBoolean("mEnableJs", before));

        dialog.dismiss();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(!before, activity.nestView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void textSizeShowsOnThePageAndOkKeepsIt()
    {
        WebViewActivity activity = open("https://example.com/");
        int before = activity.nestView.getSettings().getTextZoom();
        activity.runMenuAction(19, null);
        idle();
        DialogSeekWebText dialog = latestDialog(DialogSeekWebText.class);
        // Before any move, the label shows the page's current zoom as a percentage.
        assertEquals(before + "%", dialog.mValueView.getText().toString());

        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        bar.setProgress(10);
        // The listener is called directly with fromUser true, as a drag would. Progress 10 gives
        // 150% here and progress 0 gives 50% below, which fits zoom = 50 + 10 × progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 10, true);
        assertEquals("150%", dialog.mValueView.getText().toString());
        // The page zoom follows the bar live, before OK, so the user sees the new size.
        assertEquals(150, activity.nestView.getSettings().getTextZoom());

        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // OK writes the zoom to the static field and to stored prefs, and leaves the page at it.
        assertEquals(150, PrefZone.textZoom);
        assertEquals(150, PrefSet.getPref(activity, 15).getInt("mTextZoom", 0));
        assertEquals(150, activity.nestView.getSettings().getTextZoom());

        // Closing without OK puts the page back to the kept size.
        activity.runMenuAction(19, null);
        idle();
        dialog = latestDialog(DialogSeekWebText.class);
        bar = dialog.findViewById(R.id.seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertEquals(50, activity.nestView.getSettings().getTextZoom());
        dialog.dismiss();
        idle();
        assertEquals(150, activity.nestView.getSettings().getTextZoom());
        assertEquals(150, PrefZone.textZoom);
    }

    @Test
    public void sourceAndReaderShowThePageAndSaveIt() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        activity.runMenuAction(32, null);
        idle();
        DialogViewSrc dialog = latestDialog(DialogViewSrc.class);
        // Opening the source dialog asks the page for its HTML by evaluating this expression; the
        // captured callback is answered by hand below.
        assertEquals("document.documentElement.outerHTML",
                shadowOf(activity.nestView).getLastEvaluatedJavascript());

        // The page hands its HTML back as evaluateJavascript does: a JSON string.
        shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<html><body><p class=\\\"a\\\">Tom & Ann</p></body></html>\"");
        idle();
        // mSource holds the JSON-decoded text: the outer quotes are gone and the escaped inner
        // quotes are plain.
        assertEquals("<html><body><p class=\"a\">Tom & Ann</p></body></html>", dialog.mSource);
        String page = shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
        // The dialog's own WebView shows the source HTML-escaped, so the markup appears as
        // characters rather than being rendered, and & becomes &amp;.
        assertTrue(page, page.contains("&lt;p class=&quot;a&quot;&gt;Tom &amp; Ann&lt;/p&gt;"));
        // The saved file holds the raw decoded source, not the escaped view.
        assertEquals("<html><body><p class=\"a\">Tom & Ann</p></body></html>", saveShown(dialog.mSaveDialog, dialog, ".html"));

        dialog.dismiss();
        idle();
        // Closing the dialog leaves the activity resumed and clears its reference to the dialog.
        assertFalse(activity.isPaused);
        assertEquals(null, activity.viewSrcDialog);

        // The reader shows the page text by paragraphs and saves it as text.
        activity.runMenuAction(69, null);
        idle();
        DialogViewRead read = latestDialog(DialogViewRead.class);
        // Two paragraphs split by a blank line, the second with a trailing space: mItems gets 2
        // entries, and the saved text ends each paragraph with a blank line, without the space.
        shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"One\\n\\nTwo \"");
        idle();
        assertEquals(2, read.mItems.size());
        assertEquals(View.GONE, read.mEmptyView.getVisibility());
        assertEquals("One\n\nTwo\n\n", saveShown(read.mSaveDialog, read, ".txt"));
    }

    // Opens the save dialog of a source or reader dialog and saves; gives what the file holds.
    private static String saveShown(DialogSaveSource none, android.app.Dialog owner, String type) throws Exception
    {
        // The owner's save dialog must not exist yet, so it is created by the save click that
        // follows.
        assertEquals(null, none);
        owner.findViewById(R.id.save_view).performClick();
        idle();
        DialogSaveSource save = latestDialog(DialogSaveSource.class);
        String name = save.mEditText.getText().toString();
        // The suggested name carries the extension for the content: .html for source, .txt for the
        // reader.
        assertTrue(name, name.endsWith(type));
        save.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(save.isShowing());
        // The file is read from the app's external files directory under the suggested name,
        // decoded as UTF-8.
        File file = new File(save.getContext().getExternalFilesDir(null), name);
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void mainMenuOpensTheDarkDialogWhichSetsTheTheme()
    {
        WebViewActivity activity = open("https://example.com/");
        // With menuType 1 the main menu opens with a full_view button; resetPrefs puts it back to
        // 0.
        PrefMain.menuType = 1;
        PrefWeb.mThemeUi = 0;
        activity.runMenuAction(2, activity.nestView);
        idle();
        DialogMenuMain menu = latestDialog(DialogMenuMain.class);
        assertTrue(listOf(menu).getAdapter().getItemCount() > 0);

        // "All" reopens the menu with every action, the dark theme settings among them.
        menu.findViewById(R.id.full_view).performClick();
        idle();
        assertFalse(menu.isShowing());
        DialogMenuMain all = latestDialog(DialogMenuMain.class);
        // The full menu is a new dialog instance, not the first one refreshed.
        assertTrue(all != menu);
        RecyclerView list = listOf(all);
        String darkTitle = activity.getString(R.string.dlg_menu_dark_set);
        View darkItem = null;
        // Rows are matched by their text, so each child must be a TextView; if several match, the
        // last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (darkTitle.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                darkItem = list.getChildAt(i);
            }
        }
        assertNotNull("the menu shows " + darkTitle, darkItem);
        darkItem.performClick();
        idle();
        assertFalse(all.isShowing());
        DialogSetDark dialog = latestDialog(DialogSetDark.class);
        // The activity keeps the open dark dialog in darkDialog until it is dismissed, as checked
        // at the end.
        assertEquals(dialog, activity.darkDialog);

        clickRow(dialog, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Popup item 1 on row 0 sets the UI theme to 1, and the choice is stored at once, before
        // dismiss.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        assertEquals(1, PrefWeb.mThemeUi);
        assertEquals(1, PrefSet.getPref(activity, 14).getInt("mThemeUi", 0));

        dialog.dismiss();
        idle();
        // The app-wide dark flag is set once the dialog closes with UI theme 1.
        assertTrue(MainApp.darkMode);
        assertEquals(null, activity.darkDialog);
    }

    @Test
    public void tabListsShowTheTabsAndSwitchToTheOnePicked()
    {
        WebViewActivity activity = open("https://example.com/");
        // Mini switcher and secret mode are off, so action 30 opens DialogTabMain and the add
        // button opens a normal tab.
        PrefZone.useTabMini = false;
        PrefSync.secretMode = false;
        activity.runMenuAction(30, null);
        idle();
        DialogTabMain dialog = latestDialog(DialogTabMain.class);
        int count = activity.tabItems.size();
        assertTrue(count > 0);
        assertEquals(count, dialog.mAdapter.getItemCount());

        // The add button opens a new tab in the same mode.
        dialog.findViewById(R.id.add_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(count + 1, activity.tabItems.size());
        // The new tab goes at index count, the end of the list, and becomes current.
        assertEquals(count, activity.currentTabIndex);

        activity.runMenuAction(30, null);
        idle();
        dialog = latestDialog(DialogTabMain.class);
        assertEquals(count + 1, dialog.mAdapter.getItemCount());
        // The list is the first child of mListView and has no layout in the test. It is measured
        // 1000 px wide with unspecified height and laid out so view holders exist before a row is
        // clicked.
        RecyclerView list = (RecyclerView) dialog.mListView.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Clicking row 0 switches to the first tab, closes the dialog and clears the activity's
        // reference to it.
        assertEquals(0, activity.currentTabIndex);
        assertEquals(null, activity.tabMainDialog);

        // The compact switcher lists the same tabs and adds one the same way.
        PrefZone.useTabMini = true;
        activity.runMenuAction(30, null);
        idle();
        DialogTabMini mini = latestDialog(DialogTabMini.class);
        assertEquals(count + 1, mini.mAdapter.getItemCount());
        mini.findViewById(R.id.add_view).performClick();
        idle();
        assertFalse(mini.isShowing());
        assertEquals(null, activity.tabMiniDialog);
        assertEquals(count + 2, activity.tabItems.size());
        PrefZone.useTabMini = false;
    }

    @Test
    public void settingDialogsFromTheMenuSaveTheirSwitchAndTheBrowserAppliesIt() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        // Menu action, dialog, the setting its first row turns (pref class and field) and what the
        // browser shows of it once the dialog closes.
        Object[][] cases = {
            {48, DialogSetCookie.class, PrefWeb.class, "acceptCookie",
                    (Supplier<Object>) () -> CookieManager.getInstance().acceptCookie()},
            {20, DialogSetFull.class, PrefWeb.class, "fullStatus", (Supplier<Object>) () -> activity.hasStartFlag},
            {40, DialogSetPrivacy.class, PrefWeb.class, "historyMode", null},
            {62, DialogSetAdblock.class, PrefWeb.class, "blockAds", null},
            {61, DialogSetGesture.class, PrefAlbum.class, "gestureAll", (Supplier<Object>) () -> activity.bookGestureFlag},
            {60, DialogSetUseTts.class, PrefTts.class, "ttsEnabled", null},
            {54, DialogSetScrFil.class, PrefWeb.class, "filterColor", (Supplier<Object>) () -> activity.brightView.dimColor},
        };
        // Holds each field's starting value so every field can be restored after the loop, since
        // these static prefs carry into later tests.
        Object[] befores = new Object[cases.length];
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            String name = ((Class<?>) c[1]).getSimpleName();
            Field field = ((Class<?>) c[2]).getField((String) c[3]);
            Object before = befores[i] = field.get(null);
            // The reload count is taken before each dialog, so the check after dismiss sees
            // exactly one reload per dialog.
            int reloads = shadowOf(activity.nestView).getReloadInvocations();
            activity.runMenuAction((Integer) c[0], null);
            idle();
            android.app.Dialog dialog = latestDialog((Class<android.app.Dialog>) c[1]);
            clickRow(dialog, 0);
            Object after = field.get(null);
            // Clicking the first row must change the field; boxed values are compared with equals.
            assertFalse(name + " turns " + field.getName(), before.equals(after));
            // What it saved is what the pref class reads at the next start.
            field.set(null, before);
            ((Class<?>) c[2]).getMethod("load", Context.class).invoke(null, activity);
            // The field was set back to the old value before load, so getting the new value here
            // proves the click stored it and did not only set the field.
            assertEquals(name + " saves " + field.getName(), after, field.get(null));

            dialog.dismiss();
            idle();
            assertFalse(name, dialog.isShowing());
            // Each of these dialogs reloads the page once when it closes.
            assertEquals(name + " reloads the page", reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
            // Cases with null have no browser-side value to compare.
            if (c[4] != null) {
                assertEquals(name + " is applied", after, ((Supplier<Object>) c[4]).get());
            }
        }
        // The screen filter is laid over the whole browser.
        final int[] drawn = {0};
        // A Canvas subclass records the colour passed to drawColor, showing that brightView fills
        // with the filter colour still set from the loop.
        activity.brightView.draw(new Canvas()
        {
            @Override
            public void drawColor(int color)
            {
                drawn[0] = color;
            }
        });
        assertEquals(PrefWeb.filterColor, drawn[0]);
        // Puts every pref field back to its value from before the test.
        for (int i = 0; i < cases.length; i++) {
            ((Class<?>) cases[i][2]).getField((String) cases[i][3]).set(null, befores[i]);
        }
    }

    @Test
    public void viewDialogsChangeThePageViewAndTheScreen()
    {
        WebViewActivity activity = open("https://example.com/");
        activity.runMenuAction(17, null);
        idle();
        DialogSetDesk desk = latestDialog(DialogSetDesk.class);
        // Row 2 of the desktop dialog closes it, turns desktop mode on and sets the desktop user
        // agent.
        clickRow(desk, 2);
        assertFalse(desk.isShowing());
        assertTrue(activity.nestView.deskMode);
        assertEquals(MainUtil.getDesktopAgent(activity), activity.nestView.getSettings().getUserAgentString());

        activity.runMenuAction(18, null);
        idle();
        DialogSeekBright bright = latestDialog(DialogSeekBright.class);
        SeekBar bar = bright.findViewById(R.id.seek_bar);
        // Progress 40 gives the label 40% and window brightness 0.4, one hundredth per step.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        assertEquals("40%", bright.mValueView.getText().toString());
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        bright.dismiss();
        idle();

        // Read aloud: the speech settings open from its dialog and keep the rate set.
        activity.runMenuAction(60, null);
        idle();
        // Row 1 of the read-aloud dialog opens DialogSetTts.
        clickRow(latestDialog(DialogSetUseTts.class), 1);
        DialogSetTts tts = latestDialog(DialogSetTts.class);
        bar = tts.findViewById(R.id.rate_seek);
        // Rate progress 10 gives speech rate 1.5; apply saves it to the static field and to stored
        // prefs.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 10, true);
        tts.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(tts.isShowing());
        assertEquals(1.5f, PrefTts.speechRate, 0.001f);
        assertEquals(1.5f, PrefSet.getPref(activity, 12).getFloat("mSpeechRate", 0), 0.001f);
    }

    @Test
    public void addressMenuShowsTheCertificateAndALongPressTheLinkActions()
    {
        WebViewActivity activity = open("https://example.com/");
        activity.runMenuAction(51, null);
        idle();
        DialogSetUrl menu = latestDialog(DialogSetUrl.class);
        // The address menu has six rows; the last, index 5, opens the certificate dialog.
        assertEquals(6, listOf(menu).getAdapter().getItemCount());
        clickRow(menu, 5);
        assertFalse(menu.isShowing());
        DialogWebCerti certi = latestDialog(DialogWebCerti.class);
        // The test page has no certificate.
        assertEquals(activity.getString(R.string.dlg2_certi_none),
                ((TextView) certi.findViewById(R.id.message_view)).getText().toString());
        certi.findViewById(R.id.apply_view).performClick();
        idle();
        assertEquals(null, activity.certiDialog);

        int tabs = activity.tabItems.size();
        // Called directly with a null second argument; the link dialog still opens, with the URL
        // as its message.
        WebViewActivity.handleLinkClick(activity, null, "https://example.com/next", "Next", false);
        idle();
        DialogUrlLink link = latestDialog(DialogUrlLink.class);
        assertEquals("https://example.com/next", ((TextView) link.findViewById(R.id.message_view)).getText().toString());
        // Row 0 opens the link in a new tab, which becomes the current page.
        clickRow(link, 0);
        assertFalse(link.isShowing());
        assertEquals(tabs + 1, activity.tabItems.size());
        assertEquals("https://example.com/next", activity.nestView.getUrl());
    }

    @Test
    public void videoListShowsThePagesVideosAndCopiesOne() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        // Two media URLs are registered for the page, so the list has two rows.
        activity.nestView.addMediaUrl("https://example.com/", "https://example.com/v1.mp4", null, null);
        activity.nestView.addMediaUrl("https://example.com/", "https://example.com/v2.mp4", null, null);
        PrefRead.read8 = false;
        activity.runMenuAction(64, null);
        // The dialog appears only after work that needs real time, so the loop idles and sleeps 20
        // ms up to 100 times, about two seconds, until the activity holds it.
        for (int i = 0; i < 100 && activity.videoListDialog == null; i++) {
            idle();
            Thread.sleep(20);
        }
        DialogVideoList dialog = latestDialog(DialogVideoList.class);
        assertEquals(2, listOf(dialog).getAdapter().getItemCount());
        clickRow(dialog, 1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Popup item 1 on row 1 copies that row's URL, v2.mp4, to the clipboard.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        assertEquals("https://example.com/v2.mp4", MainUtil.getClipText(activity));
        dialog.dismiss();
        idle();
        assertEquals(null, activity.videoListDialog);
        PrefRead.read8 = true;
    }

    @Test
    public void translatorDialogsPickTheTranslatorAndTheLanguage()
    {
        WebViewActivity activity = open("https://example.com/");
        int saved = PrefAlbum.mTransType;
        // Starting from the first translator type, popup item 1 on row 1 picks the second, which
        // is also stored under mTransType3.
        PrefAlbum.mTransType = SettingTrans.typeValues[0];
        activity.runMenuAction(11, null);
        idle();
        DialogSetTrans dialog = latestDialog(DialogSetTrans.class);
        clickRow(dialog, 1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        int type = SettingTrans.typeValues[1];
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        assertEquals(type, PrefAlbum.mTransType);
        assertEquals(type, PrefSet.getPref(activity, 0).getInt("mTransType3", -1));
        dialog.dismiss();
        idle();

        // The page translator's language button lists the languages and sets the one picked.
        DialogViewTrans trans = new DialogViewTrans(activity, "\"Hallo\"", null, true);
        trans.show();
        trans.langList = new ArrayList<>(Arrays.asList("English", "French"));
        trans.new WebAppInterface().onObserDet("English", 2);
        idle();
        trans.transControl.mLangView.performClick();
        idle();
        DialogTransLang lang = latestDialog(DialogTransLang.class);
        assertEquals(2, listOf(lang).getAdapter().getItemCount());
        clickRow(lang, 1);
        assertFalse(lang.isShowing());
        assertEquals(null, trans.langDialog);
        String script = shadowOf(trans.webView).getLastEvaluatedJavascript();
        // Picking row 1 sends the translator's WebView a script naming that language.
        assertTrue(script, script.contains("'French'"));
        PrefAlbum.mTransType = saved;
    }

    @Test
    public void printAndDownloadDialogsHandOnTheNameGiven()
    {
        WebViewActivity activity = open("https://example.com/");
        activity.runMenuAction(16, null);
        idle();
        DialogPrintPage print = latestDialog(DialogPrintPage.class);
        // The print name box starts with the tab title.
        assertEquals(activity.getTabTitle(activity.nestView, activity.currentUrl), print.mEditText.getText().toString());
        print.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(print.isShowing());
        assertEquals(null, activity.printDialog);

        activity.showDownloadDialog("https://example.com/a.zip", null, "application/zip");
        idle();
        DialogSetDown down = latestDialog(DialogSetDown.class);
        // The download name defaults to the last segment of the URL, and the edited name becomes
        // the destination file.
        assertEquals("a.zip", down.mEditText.getText().toString());
        down.mEditText.setText("b.zip");
        down.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(down.isShowing());
        // The shadow DownloadManager records the one enqueued request, whose destination ends in
        // the edited name.
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        String target = shadowOf(manager.getRequest(0)).getDestination().toString();
        assertTrue(target, target.endsWith("/b.zip"));
    }

    @Test
    public void bookmarkMenuAddsTheQuickItemAndTheBookmarkTheListOpens() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        String url = activity.getCurrentUrl(true);
        activity.runMenuAction(45, null);
        idle();
        // Row 1 of the bookmark menu opens the quick-access editor, filled in with the page URL.
        clickRow(latestDialog(DialogSetUrl.class), 1);
        DialogQuickEdit quick = latestDialog(DialogQuickEdit.class);
        assertEquals(url, quick.mUrlText.getText().toString());
        quick.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(quick.isShowing());
        assertTrue(DbBookQuick.hasPath(activity, url));

        activity.runMenuAction(45, null);
        idle();
        // Row 0 opens the bookmark editor; the name set here is what the list shows later.
        clickRow(latestDialog(DialogSetUrl.class), 0);
        DialogWebBookEdit edit = latestDialog(DialogWebBookEdit.class);
        edit.mNameText.setText("Example");
        edit.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(edit.isShowing());
        assertTrue(DbBookWeb.isBookmarked(activity, url));

        activity.runMenuAction(29, null);
        idle();
        DialogWebBookList list = latestDialog(DialogWebBookList.class);
        // The list is found by walking the dialog's view tree; recyclerIn also lays it out so its
        // rows exist.
        RecyclerView rows = recyclerIn(list.getWindow().getDecorView());
        // The titles collected become the failure message if no row named Example is found.
        String shown = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title_view);
            shown += title.getText() + ";";
            if ("Example".contentEquals(title.getText())) {
                rows.getChildAt(i).performClick();
                idle();
                break;
            }
        }
        assertFalse(shown, list.isShowing());
        // Clicking the bookmark closes the list and loads its URL in the page.
        assertEquals(url, activity.nestView.getUrl());
    }

    @Test
    public void tabBarLongPressEditsTheTabBar()
    {
        // Tab bar prefs are set before the activity opens, so the bar is built with them and its
        // icon starts hidden.
        PrefWeb.tabBarMode = 1;
        PrefWeb.tabBarPos = 1;
        PrefPdf.tabBarIcon = false;
        WebViewActivity activity = open("https://example.com/");
        RecyclerView tabs = activity.tabRecycler;
        WebTabBarAdapter.WebTabBarHolder holder =
                (WebTabBarAdapter.WebTabBarHolder) tabs.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, holder.iconView.getVisibility());
        // A long press starts dragging the tab and shows its menu; the finger then comes up.
        holder.itemView.performLongClick();
        // An up event ends the drag that the long press began before the popup item is handled.
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        DialogTabEdit dialog = latestDialog(DialogTabEdit.class);
        clickRow(dialog, 0);
        // Row 0 of the tab edit dialog turns the tab icon on; the holder fetched after dismiss
        // shows it.
        assertTrue(PrefPdf.tabBarIcon);
        assertTrue(PrefSet.getPref(activity, 7).getBoolean("mTabBarIcon", false));
        dialog.dismiss();
        idle();
        assertEquals(null, activity.tabEditDialog);
        holder = (WebTabBarAdapter.WebTabBarHolder) tabs.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.iconView.getVisibility());
        PrefWeb.tabBarMode = 0;
        PrefPdf.tabBarIcon = false;
    }

    @Test
    public void pageDialogsForUploadsAndLinksHandTheirChoiceBack()
    {
        WebViewActivity activity = open("https://example.com/");
        final Uri[][] picked = {null};
        // The file chooser is opened through the page's chrome client, as an upload field would;
        // the callback stores the chosen URIs in picked.
        shadowOf(activity.nestView).getWebChromeClient().onShowFileChooser(activity.nestView, v -> picked[0] = v, null);
        idle();
        DialogWebSelect select = latestDialog(DialogWebSelect.class);
        int rows = listOf(select).getAdapter().getItemCount();
        // The last row starts a chooser that wraps an ACTION_GET_CONTENT intent.
        clickRow(select, rows - 1);
        assertFalse(select.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Action 1 takes a URL and a title, and loads the URL in a WebView inside a dialog.
        activity.runMenuAction(1, "https://example.com/in-dialog", "Title");
        idle();
        DialogWebView web = latestDialog(DialogWebView.class);
        assertEquals("https://example.com/in-dialog", shadowOf(web.webView).getLastLoadedUrl());
        web.dismiss();
        idle();
        assertEquals(null, activity.webDialog);
    }

    @Test
    public void darkDialogTurnsThePageAndBarsAsTheQuickSwitchDoes()
    {
        // Both themes light, on the quick-access page, whose frame takes the page's theme.
        PrefWeb.mThemeUi = 0;
        PrefWeb.mThemeWeb = 0;
        WebViewActivity activity = open(null);
        // Action 22 is run twice; the colours after each run are the dark and light references for
        // the dark dialog.
        activity.runMenuAction(22, null);
        idle();
        int[] dark = shown(activity);
        activity.runMenuAction(22, null);
        idle();
        int[] light = shown(activity);

        // Both themes set dark in the dialog must give the same colours as the first run, and both
        // set light the same as the second.
        setThemes(activity, 1);
        assertArrayEquals(dark, shown(activity));
        assertTrue(MainApp.darkWeb);
        setThemes(activity, 0);
        assertArrayEquals(light, shown(activity));
        assertFalse(MainApp.darkWeb);
    }

    // Menu 66: both theme rows set to theme (0 light, 1 dark), then the dialog closed.
    private static void setThemes(WebViewActivity activity, int theme)
    {
        activity.runMenuAction(66, null);
        idle();
        DialogSetDark dialog = latestDialog(DialogSetDark.class);
        // Rows 0 and 1 each open a popup; item id theme picks light or dark, and each popup is
        // dismissed before the next row.
        for (int row = 0; row < 2; row++) {
            clickRow(dialog, row);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(theme));
            popup.dismiss();
            idle();
        }
        dialog.dismiss();
        idle();
    }

    // The colours of the page view, the page's frame and the system bars.
    private static int[] shown(WebViewActivity activity)
    {
        // The frame background must be a ColorDrawable for the cast; the bar colours come from the
        // window.
        return new int[] {shadowOf(activity.nestView).getBackgroundColor(),
                ((ColorDrawable) activity.nestFrame.getBackground()).getColor(),
                activity.getWindow().getStatusBarColor(), activity.getWindow().getNavigationBarColor()};
    }

    /**
     * Depth-first search for the first RecyclerView under view. Once found, it is measured 1000 px
     * wide and laid out so its rows exist; if there is none, null is returned.
     */
    private static RecyclerView recyclerIn(View view)
    {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 1000, list.getMeasuredHeight());
            return list;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = recyclerIn(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
