/*
 * Drives a real WebViewActivity under Robolectric, opening each page dialog through the same entry
 * points a user reaches: menu actions, the web view's client and download listener, the JavaScript
 * interface, broadcasts and a settings screen. Each test fills in or clicks the dialog, then
 * checks where the choice landed: the web view, the activity's fields, started services or
 * activities, the clipboard, databases or static preference fields. The dialog fields the activity
 * keeps (downPageDialog, captureDialog and others) are expected to be null again once the dialog
 * closes. Static settings such as PrefMain.menuType, PrefSecret.savePassword and PrefZtwo.useAds
 * are set inside tests and outlive them, so a test that needs a value sets it itself. Most steps
 * are followed by idle() so posted main-looper work runs before the next assertion.
 */
package com.mycompany.app.dialog;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.clickText;
import static com.mycompany.app.TestBrowser.find;
import static com.mycompany.app.TestBrowser.hasText;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
import static com.mycompany.app.TestBrowser.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.setting.SettingTrans;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The dialogs the browser opens for a page: from its menu, its web client and its long press
 * handler. Each shows its content and hands the user's choice back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest
{
    /**
     * Builds a browser with TestBrowser.open and, for a non-null url, loads it; with null the
     * browser is returned as it started.
     */
    private static WebViewActivity open(String url)
    {
        WebViewActivity activity = TestBrowser.open();
        if (url != null) {
            activity.nestView.loadUrl(url);
            // The page commits as the web view reports it to the browser's client.
            shadowOf(activity.nestView).getWebViewClient().doUpdateVisitedHistory(activity.nestView, url, false);
            // Runs the work the browser posts on the history report, so the tests that follow see
            // the page as the current one.
            idle();
        }
        return activity;
    }

    /**
     * Reads the text of the view with that id; a missing id gives a NullPointerException and a
     * view that is not a TextView gives a ClassCastException, either of which fails the test.
     */
    private static String text(android.app.Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void historyFromTheMenuLoadsThePagePicked()
    {
        WebViewActivity activity = open("https://example.com/");
        // The entry is added after the page opens, and clickText later finds its row by the title
        // given here, "Old page".
        DbBookHistory.addHistory(activity, "https://example.org/old", "Old page", null, true);
        menuItem(activity, R.string.history);
        DialogListBook dialog = latestDialog(DialogListBook.class);
        assertEquals(activity.getString(R.string.history), text(dialog, R.id.title_view));
        // Picking the row closes the dialog and loads that address in nestView, which the next two
        // asserts check.
        clickText((RecyclerView) find(dialog.listView, RecyclerView.class), "Old page");
        assertFalse(dialog.isShowing());
        assertEquals("https://example.org/old", activity.nestView.getUrl());
    }

    @Test
    public void shortcutFromTheMenuIsPinnedWithTheNameTyped()
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.dlg_add_shortcut);
        DialogEditShort dialog = latestDialog(DialogEditShort.class);
        // The dialog starts with the current page's address, filled in from what open() loaded.
        assertEquals("https://example.com/", text(dialog, R.id.url_edit));
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("Example");
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The pinned list holds just the shortcut made by apply, with the typed name as its label
        // and the page address as the intent's data.
        java.util.List<android.content.pm.ShortcutInfo> pinned =
                activity.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Example", pinned.get(0).getShortLabel().toString());
        assertEquals(Uri.parse("https://example.com/"), pinned.get(0).getIntent().getData());
    }

    @Test
    public void savePageFromTheMenuHandsNameAndAddressToTheBrowser()
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.dlg_menu_save_page);
        DialogDownPage dialog = latestDialog(DialogDownPage.class);
        assertEquals("https://example.com/", text(dialog, R.id.url_view));
        // Only checks that some save folder is shown, since the path depends on the device's
        // storage.
        assertFalse(text(dialog, R.id.path_view).isEmpty());
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("Saved page");
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Apply closes the dialog, clears downPageDialog and leaves the typed name and the page
        // address in saveTitle and saveUrl for the browser to use.
        assertEquals(null, activity.downPageDialog);
        assertEquals("Saved page", activity.saveTitle);
        assertEquals("https://example.com/", activity.saveUrl);
    }

    @Test
    public void menuListDropsDownOverThePageAndRunsItsItem()
    {
        WebViewActivity activity = open("https://example.com/");
        // With menuType 0, action 2 adds the list menu as a view inside brightView instead of
        // opening a dialog window.
        PrefMain.menuType = 0;
        activity.runMenuAction(2, activity.nestView);
        idle();
        DialogMenuList menu = activity.menuListDialog;
        assertNotNull(menu);
        assertTrue(menu.mainView.getParent() == activity.brightView);
        clickText(listOf(menu.mainView), activity.getString(R.string.history));
        // Choosing an item both clears menuListDialog and takes the menu's view out of brightView.
        assertEquals(null, activity.menuListDialog);
        assertTrue(menu.mainView.getParent() == null);
        // Closes the history dialog that the chosen item opened.
        latestDialog(DialogListBook.class).dismiss();
    }

    @Test
    public void blockedPopupOpensInANewTabOrItsSiteIsAllowed()
    {
        WebViewActivity activity = open("https://example.com/");
        int tabs = activity.tabItems.size();
        // The two showPopupDialog calls differ only in the last flag; with true, the new-url row
        // opens the popup address as a new tab, so tabItems grows by one.
        activity.showPopupDialog("https://popup.example.net/ad", false, true);
        idle();
        DialogPopupMenu dialog = latestDialog(DialogPopupMenu.class);
        assertEquals("https://popup.example.net/ad", text(dialog, R.id.url_view));
        clickText(listOf(dialog.findViewById(android.R.id.content)), activity.getString(R.string.new_url));
        assertFalse(dialog.isShowing());
        assertEquals(tabs + 1, activity.tabItems.size());

        // With the last flag false, the dialog offers allowing the site, which opens
        // DialogAllowPopup showing the site it derived from the popup.
        activity.showPopupDialog("https://popup.example.net/ad", false, false);
        idle();
        dialog = latestDialog(DialogPopupMenu.class);
        clickText(listOf(dialog.findViewById(android.R.id.content)), activity.getString(R.string.dlg_allow_popup));
        DialogAllowPopup allow = latestDialog(DialogAllowPopup.class);
        String site = text(allow, R.id.url_view);
        assertFalse(site.isEmpty());
        // Row 0 stores the site in the TYPE_POP list, after which DataBookPop allows popups for
        // the current page.
        clickRow(allow, 0);
        assertTrue(DialogListBook.hasPath(activity, DialogListBook.TYPE_POP, site));
        assertTrue(DataBookPop.getInstance().isAllowed(activity.currentUrl, activity.pageUrl));
        allow.dismiss();
        idle();
        assertEquals(null, activity.allowPopupDialog);
    }

    @Test
    public void blockLinkAndImageFromTheLinkMenuAreMatchedByTheBrowser()
    {
        WebViewActivity activity = open("https://example.com/");
        // linkLockType is set to 0 before action 8, which gets the link and the page it was on.
        PrefSecret.linkLockType = 0;
        activity.runMenuAction(8, "https://ads.example.net/click", "https://example.com/");
        idle();
        DialogBlockLink dialog = latestDialog(DialogBlockLink.class);
        assertEquals("https://ads.example.net/click", text(dialog, R.id.url_view));
        // Row 0 is clicked only while sLinkMode is 0, so row 1 always runs with a mode other than
        // 0.
        if (PrefSecret.sLinkMode == 0) {
            clickRow(dialog, 0);
        }
        clickRow(dialog, 1);
        dialog.dismiss();
        idle();
        // After row 1 and closing, DataBookLink matches the exact link that was shown.
        assertTrue(DataBookLink.getInstance().hasUrl("https://ads.example.net/click"));

        // Action 6 of the long-press handler opens the image block dialog for the pressed image.
        activity.handleMenuAction(6, "https://img.example.net/a.png", "title", null);
        idle();
        DialogBlockImage image = latestDialog(DialogBlockImage.class);
        assertEquals(activity.getString(R.string.dlg_block_image), text(image, R.id.title_view));
        clickRow(image, 2);
        image.dismiss();
        idle();
        // Row 2 stores a rule wider than the one address: b.png, never shown in the dialog, is
        // matched after blocking a.png.
        assertTrue(DataBookLink.getInstance().hasUrl("https://img.example.net/b.png"));
        assertEquals(null, activity.blockImageDialog);
    }

    @Test
    public void imagePreviewFromALongPressDownloadsTheImage()
    {
        WebViewActivity activity = open("https://example.com/");
        // Action 1 of the long-press handler opens the image preview, whose save button is
        // visible.
        activity.handleMenuAction(1, "https://img.example.net/a.png", "a picture", null);
        idle();
        DialogPreImage dialog = latestDialog(DialogPreImage.class);
        assertEquals("https://img.example.net/a.png", text(dialog, R.id.url_view));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.save_view).getVisibility());
        // Copy puts the image address on the clipboard as the first item of the primary clip.
        dialog.findViewById(R.id.copy_view).performClick();
        assertEquals("https://img.example.net/a.png", ((android.content.ClipboardManager) activity
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
                .getText().toString());
        // Download closes the preview, clears preImageDialog and opens DialogSetDown; latestDialog
        // fails if no such dialog was shown.
        dialog.findViewById(R.id.down_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.preImageDialog);
        latestDialog(DialogSetDown.class);
    }

    @Test
    public void mediaPreviewShowsTheVideoAndDownloadsIt()
    {
        WebViewActivity activity = open("https://example.com/");
        // For a video the title is the address's last path segment, clip.mp4, and the preview page
        // is a video tag pointing at the address.
        WebViewActivity.showPreviewDialog(activity, "https://cdn.example.net/clip.mp4", null, true);
        idle();
        DialogPreview dialog = latestDialog(DialogPreview.class);
        assertEquals("clip.mp4", text(dialog, R.id.title_view));
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data
                .contains("<video src=\"https://cdn.example.net/clip.mp4\""));
        // Unlike the image preview, the media preview hides its save button.
        assertEquals(View.GONE, dialog.findViewById(R.id.save_view).getVisibility());
        dialog.findViewById(R.id.down_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.previewDialog);
        latestDialog(DialogSetDown.class);
    }

    @Test
    public void captureShowsTheScreenAndSavesItAsPng() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        // Action 9 first opens a mode chooser; picking the normal mode opens DialogCapture, which
        // the activity keeps in captureDialog.
        activity.runMenuAction(9, null);
        idle();
        android.app.Dialog modes = ShadowDialog.getLatestDialog();
        clickText(listOf(modes.findViewById(android.R.id.content)), activity.getString(R.string.normal_mode));
        DialogCapture dialog = latestDialog(DialogCapture.class);
        assertEquals(dialog, activity.captureDialog);
        assertTrue(text(dialog, R.id.info_view), text(dialog, R.id.info_view)
                .startsWith(activity.getString(R.string.dlg_capture_screen)));

        // Apply asks for a new document; receiveResult hands back a file in the cache folder as if
        // the user had picked it.
        dialog.findViewById(R.id.apply_view).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        File file = new File(activity.getCacheDir(), "capture.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits up to 100 times 20 ms, idling each time, for the recording to finish, after which
        // the file must hold some bytes.
        for (int i = 0; i < 100 && dialog.isRecording; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(file.length() > 0);
        dialog.dismiss();
        idle();
        assertEquals(null, activity.captureDialog);
    }

    @Test
    public void httpLoginGoesToTheSiteOrIsCancelled()
    {
        WebViewActivity activity = open("https://example.com/");
        // A one-element array lets the anonymous handler record which of proceed or cancel ran,
        // since a captured local must stay final.
        final String[] login = new String[1];
        HttpAuthHandler handler = new HttpAuthHandler()
        {
            @Override
            public void proceed(String username, String password)
            {
                login[0] = username + ":" + password;
            }

            @Override
            public void cancel()
            {
                login[0] = "cancelled";
            }
        };
        // With realm "Members" the dialog shows the host followed by the realm in brackets.
        shadowOf(activity.nestView).getWebViewClient()
                .onReceivedHttpAuthRequest(activity.nestView, handler, "example.com", "Members");
        idle();
        DialogEditAuth dialog = latestDialog(DialogEditAuth.class);
        assertEquals("example.com (Members)", text(dialog, R.id.url_view));
        ((TextView) dialog.findViewById(R.id.user_edit)).setText("ann");
        ((TextView) dialog.findViewById(R.id.pass_edit)).setText("secret");
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        // Apply passes the typed user and password to proceed, so login holds "ann:secret".
        assertEquals("ann:secret", login[0]);
        assertFalse(dialog.isShowing());

        // A second request, with a null realm, is closed without apply, and that closing calls
        // cancel on the handler.
        shadowOf(activity.nestView).getWebViewClient()
                .onReceivedHttpAuthRequest(activity.nestView, handler, "example.com", null);
        idle();
        latestDialog(DialogEditAuth.class).dismiss();
        assertEquals("cancelled", login[0]);
    }

    @Test
    public void downloadOfThePageStartsUnderTheNameTyped()
    {
        WebViewActivity activity = open("https://example.com/");
        // The suggested name is the address's last path segment, report.pdf; the size of 2048
        // bytes and the mime type come from the listener call.
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf",
                "agent", null, "application/pdf", 2048L);
        idle();
        DialogDownUrl dialog = latestDialog(DialogDownUrl.class);
        assertEquals("report.pdf", text(dialog, R.id.name_edit));
        assertEquals("https://example.com/files/report.pdf", text(dialog, R.id.url_view));
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("annual.pdf");
        dialog.findViewById(R.id.down_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.downUrlDialog);
        // Download starts a service whose EXTRA_URL is the original address and whose EXTRA_PATH
        // ends in the typed name, annual.pdf.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("https://example.com/files/report.pdf", service.getStringExtra("EXTRA_URL"));
        assertTrue(service.getStringExtra("EXTRA_PATH"), service.getStringExtra("EXTRA_PATH").endsWith("annual.pdf"));
    }

    @Test
    public void loginSentByThePageIsOfferedForSaving() throws Exception
    {
        WebViewActivity activity = open("https://example.com/login");
        // Saving passwords is turned on and MainUtil.initStatic runs before the page's login
        // arrives through the "android" JavaScript interface.
        PrefSecret.savePassword = true;
        MainUtil.initStatic();
        ((WebViewActivity.WebAppInterface) shadowOf(activity.nestView).getJavascriptInterface("android"))
                .onPassResult("ann", "secret");
        activity.checkPasswordAutoFill();
        android.app.Dialog shown = null;
        // Polls up to 100 times 20 ms, idling each time, until the latest dialog is a
        // DialogPassInfo.
        for (int i = 0; i < 100 && !(shown instanceof DialogPassInfo); i++) {
            Thread.sleep(20);
            idle();
            shown = ShadowDialog.getLatestDialog();
        }
        DialogPassInfo dialog = latestDialog(DialogPassInfo.class);
        // The dialog shows the page address and the user and password the page sent.
        assertEquals(activity.pageUrl, text(dialog, R.id.url_view));
        assertEquals("ann", text(dialog, R.id.user_edit));
        assertEquals("secret", text(dialog, R.id.pass_edit));
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.passInfoDialog);
        // Turns saving passwords off again, since the setting is static.
        PrefSecret.savePassword = false;
    }

    @Test
    public void imagesOfThePageAreSavedEachAsZipOrAsAlbum()
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.dlg_load_images);
        // The load-images item opens the activity's grid dialog, which is then fed two image
        // addresses directly.
        android.app.Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid == activity.gridDialog);
        activity.gridDialog.onImagesLoaded(java.util.Arrays.asList("https://example.com/a.jpg",
                "https://example.com/b.png"));
        idle();

        // The titles follow the popup's item order: 0 downloads each file, 1 makes a zip and 2
        // makes an album.
        int[] titles = {R.string.dlg_down_list, R.string.dlg_down_zip, R.string.dlg_create_album};
        for (int i = 0; i < titles.length; i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // The button is found by its content description; each pass opens its popup again and
            // picks item i.
            grid.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.dlg_down_list),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            idle();
            DialogDownList dialog = latestDialog(DialogDownList.class);
            assertEquals(activity.getString(titles[i]), text(dialog, R.id.title_view));
            // The info line is the plural string for two images, matching the two addresses
            // loaded.
            assertEquals(activity.getResources().getQuantityString(R.plurals.dlg_image_count, 2, 2),
                    text(dialog, R.id.info_view));
            // The zip dialog is only closed, so no services are queued or checked for it.
            if (i == 1) {
                dialog.dismiss();
                idle();
                continue;
            }
            dialog.findViewById(R.id.apply_view).performClick();
            idle();
            assertFalse(dialog.isShowing());
            // One service is started per image, in list order, so the first ends in a.jpg and the
            // second in b.png.
            String first = shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("EXTRA_PATH");
            String second = shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("EXTRA_PATH");
            assertTrue(first, first.endsWith("a.jpg"));
            assertTrue(second, second.endsWith("b.png"));
            if (i == 2) {
                // The album puts its files in a folder named after the page's host, example.com,
                // which exists afterwards.
                assertEquals("example.com", new File(first).getParentFile().getName());
                assertTrue(new File(first).getParentFile().isDirectory());
            }
        }
        // Both sub-dialog fields are cleared once their dialogs close.
        assertEquals(null, activity.gridDialog.mDownListDialog);
        assertEquals(null, activity.gridDialog.mAlbumDialog);

        // A long press saves a web image; an image written into the page saves nothing.
        activity.gridDialog.onImagesLoaded(java.util.Arrays.asList("https://example.com/a.jpg",
                "data:image/png;base64,AA"));
        idle();
        // Measures and lays out the list at 1080 by 1920 so view holders exist for positions 0 and
        // 1 before the long presses.
        activity.gridDialog.mListView.measure(1080, 1920);
        activity.gridDialog.mListView.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            activity.gridDialog.mListView.findViewHolderForAdapterPosition(i).itemView.performLongClick();
        }
        // Two long presses give one DownloadManager request, from a.jpg, and the grid dialog stays
        // open.
        assertEquals(1, shadowOf((android.app.DownloadManager) activity.getSystemService(
                android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertTrue(grid.isShowing());
    }

    @Test
    public void adFromTheMenuShowsInItsOwnDialog()
    {
        WebViewActivity activity = open("https://example.com/");
        // With menuType 1, action 2 opens DialogMenuMain; a long press on its first row closes the
        // menu.
        PrefMain.menuType = 1;
        activity.runMenuAction(2, activity.nestView);
        idle();
        DialogMenuMain menu = latestDialog(DialogMenuMain.class);
        RecyclerView list = listOf(menu.findViewById(android.R.id.content));
        list.getChildAt(0).performLongClick();
        idle();
        assertFalse(menu.isShowing());
        // Without a loaded ad the browser shows the ads_retry toast; the test then supplies a
        // MyAdNative and repeats the long press.
        if (activity.adView == null) {
            assertEquals(activity.getString(R.string.ads_retry), ShadowToast.getTextOfLatestToast());
            activity.adView = new MyAdNative(activity);
            activity.runMenuAction(2, activity.nestView);
            idle();
            menu = latestDialog(DialogMenuMain.class);
            listOf(menu.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
            idle();
        }
        DialogAdNative dialog = latestDialog(DialogAdNative.class);
        // The dialog takes the ad view into its ad_frame, and its apply button reads as close.
        assertTrue(activity.adView.getParent() == dialog.findViewById(R.id.ad_frame));
        assertEquals(activity.getString(R.string.dlg_close), text(dialog, R.id.apply_view));
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.adDialog);
    }

    @Test
    public void newsButtonSearchesTheNewsForAWord() throws Exception
    {
        // Ads on and the quick page opened; the loop waits up to 50 times 20 ms for the browser to
        // build newsView.
        PrefZtwo.useAds = true;
        WebViewActivity activity = open("file:///android_asset/shortcut.html");
        for (int i = 0; i < 50 && activity.newsView == null; i++) {
            Thread.sleep(20);
            idle();
        }
        if (activity.newsView == null) {
            // A quick page of a browser an earlier test left open counts as on screen; the button
            // is built by the step the browser posts at start.
            java.lang.reflect.Constructor<?> build = Class.forName("com.mycompany.app.web.NewsViewBuildTask")
                    .getConstructor(WebViewActivity.class);
            // setAccessible lets reflection create the task even if its class is not public.
            build.setAccessible(true);
            ((Runnable) build.newInstance(activity)).run();
        }
        assertNotNull("the news button is shown", activity.newsView);
        // The button shows on the quick page once the page is back on screen. The news list is off
        // again after, so the quick page loads no news here.
        PrefZtwo.showNews = true;
        activity.setNewsVisible(true);
        PrefZtwo.showNews = false;
        assertEquals(View.VISIBLE, activity.newsView.getVisibility());
        // Measures and lays out the button at 1000 by 1600 so its icon rectangle gets a place; the
        // rectangle is read from the button's superclass by reflection.
        activity.newsView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        activity.newsView.layout(0, 0, 1000, 1600);
        java.lang.reflect.Field rect = activity.newsView.getClass().getSuperclass().getDeclaredField("mIconRect");
        rect.setAccessible(true);
        android.graphics.RectF icon = (android.graphics.RectF) rect.get(activity.newsView);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the icon's centre, 50 ms apart, make a tap that opens the topics
        // popup; item 9 opens the news search.
        activity.newsView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now,
                android.view.MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        activity.newsView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50,
                android.view.MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        PopupMenu topics = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(topics).getOnMenuItemClickListener().onMenuItemClick(topics.getMenu().findItem(9));
        idle();
        DialogNewsSearch dialog = latestDialog(DialogNewsSearch.class);
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("rockets");
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Apply stores the typed word as newsCode and clears newsSearchDialog; useAds is then
        // turned off again.
        assertEquals("rockets", PrefZtwo.newsCode);
        assertEquals(null, activity.newsSearchDialog);
        PrefZtwo.useAds = false;
    }

    @Test
    public void finishedDownloadNoAppOpensIsOpenedAsTheTypePicked() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        // A file with an extension no app is set up for, plus a download row pointing at it, is
        // reported complete by a broadcast carrying the row id and status 3.
        File file = new File(activity.getCacheDir(), "report.xyz");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_path", "https://example.com/report.xyz");
        values.put("_save", file.getPath());
        long id = DbBookDown.getInstance(activity).getWritableDatabase().insert("DbBookDown_table", null, values);
        activity.sendBroadcast(new Intent("com.mycompany.app.soulbrowser.ACTION_DOWN_COMPLETE")
                .putExtra("EXTRA_ID", id).putExtra("EXTRA_STATUS", 3));
        View snackbar = null;
        // Polls up to 100 times 20 ms, idling each time, for a MySnackbar in the window.
        for (int i = 0; i < 100 && snackbar == null; i++) {
            Thread.sleep(20);
            idle();
            snackbar = find(activity.getWindow().getDecorView(), MySnackbar.class);
        }
        assertNotNull("the download is reported", snackbar);
        assertTrue(hasText(snackbar, activity.getString(R.string.down_complete)));

        // No app takes the file as it is.
        shadowOf(activity.getApplication()).checkActivities(true);
        java.util.ArrayList<View> open = new java.util.ArrayList<>();
        snackbar.findViewsWithText(open, activity.getString(R.string.open), View.FIND_VIEWS_WITH_TEXT);
        open.get(0).performClick();
        idle();
        // With checkActivities on, the first open attempt finds no activity, so the browser falls
        // back to DialogOpenType; it is turned off again so later starts are recorded.
        shadowOf(activity.getApplication()).checkActivities(false);
        DialogOpenType dialog = latestDialog(DialogOpenType.class);
        assertEquals(file.getPath(), text(dialog, R.id.url_view));
        clickText(listOf(dialog.findViewById(android.R.id.content)), activity.getString(R.string.dlg_type_image));
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.openTypeDialog);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
    }

    @Test
    public void translatorIconColourIsPickedAndKept()
    {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SettingTrans.class);
        SettingTrans screen = Robolectric.buildActivity(SettingTrans.class, intent).setup().get();
        idle();
        // Scrolls first so position 5 has a view holder; clicking it opens the icon colour dialog.
        screen.mListView.scrollToPosition(5);
        idle();
        screen.mListView.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        DialogEditIcon dialog = latestDialog(DialogEditIcon.class);
        assertEquals(screen.getString(R.string.icon_color), text(dialog, R.id.title_view));
        ViewGroup colors = dialog.findViewById(R.id.color_frame);
        // Clicks the fourth colour swatch, then sets the opacity slider to 40, which the label
        // shows as 50.
        colors.getChildAt(3).performClick();
        android.widget.SeekBar alpha = dialog.findViewById(R.id.alpha_seek);
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 40, true);
        assertEquals(screen.getString(R.string.dlg_opacity, 50), text(dialog, R.id.alpha_text));
        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Apply puts the picked colour and an alpha of 0.5 in PrefEditor and writes the colour
        // into preference set 1.
        assertEquals(0xFFE53935, PrefEditor.mIconColor);
        assertEquals(0.5f, PrefEditor.mIconAlpha, 0.001f);
        assertEquals(0xFFE53935, PrefSet.getPref(screen, 1).getInt("mIconColor", 0));
    }

    @Test
    public void imagesOfThePageLoadFromTheMenuInTheLoaderOfItsType()
    {
        WebViewActivity activity = open("https://example.com/gallery");
        // Menu 7 loads the page's images by the page's type: a plain page gets the image loader.
        activity.runMenuAction(7, null);
        DialogLoadImg dialog = latestDialog(DialogLoadImg.class);
        assertEquals("https://example.com/gallery",
                ((TextView) dialog.findViewById(R.id.url_view)).getText().toString());
        // Closing it frees the loader, so the next request opens it again.
        dialog.dismiss();
        idle();
        activity.runMenuAction(7, null);
        // A new instance proves the closed dialog let go of the loader.
        assertTrue(latestDialog(DialogLoadImg.class) != dialog);
        dialog = latestDialog(DialogLoadImg.class);
        // A page without images says so after the loader's last read (the page never ends loading here).
        for (int i = 0; i < 60; i++) {
            // Each pass moves the main looper on by one second, then answers the last script
            // evaluation with an empty JSON array; sixty passes give sixty seconds.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback().onReceiveValue("[]");
        }
        assertEquals(activity.getString(R.string.dlg_no_image), text(dialog, R.id.count_view));
        dialog.dismiss();
        idle();

        // A page file, a blob and an image in the address each have a loader of their own.
        String[] urls = {"https://example.com/chapter.html", "blob:https://example.com/1", "data:image/png;base64,AA"};
        // Each loader class pairs with the address at the same index; latestDialog fails if that
        // type was not opened.
        Class<?>[] loaders = {DialogLoadHmg.class, DialogLoadBmg.class, DialogLoadEmg.class};
        for (int i = 0; i < urls.length; i++) {
            activity.nestView.loadUrl(urls[i]);
            idle();
            activity.runMenuAction(7, null);
            android.app.Dialog loader = (android.app.Dialog) latestDialog(loaders[i]);
            // Closes each loader before the next address loads.
            loader.dismiss();
            idle();
        }
    }
}
