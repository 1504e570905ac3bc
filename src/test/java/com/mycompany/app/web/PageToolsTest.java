/*
 * Follows menu rows, quick-access tiles and bar buttons of the browser activity to their end
 * results: a database row, a loaded address, a chooser intent, a dialog or a changed setting.
 * Tests write their fixtures straight into the book databases and drive rows through TestBrowser
 * helpers. When the browser starts an activity for a result, the test builds that activity with
 * Robolectric and hands its result back through receiveResult. The local helpers lay out lists so
 * view holders exist, find a view by its exact text, click popup items through their listener and
 * unwrap chooser intents. resetPrefs restores the four static preferences these tests change.
 */
package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.clickText;
import static com.mycompany.app.TestBrowser.find;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.menuItem;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListPage;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Bookmarks, the quick-access page and the page tools, run from the browser's menu rows, tiles and
 * buttons: each ends in what the user asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest
{
    /**
     * Captured per test instance before any test body changes it, so resetPrefs can put back the
     * value the process started with.
     */
    private final int menuType = PrefMain.menuType;

    @After
    public void resetPrefs()
    {
        PrefMain.menuType = menuType;
        // The other three fields are reset to fixed values rather than to values saved at
        // construction.
        PrefZtwo.sDeskAgent = 0;
        PrefRead.mOpenConfirm = true;
        PrefWeb.useBgImage = false;
    }

    private static WebViewActivity open(String url)
    {
        WebViewActivity activity = TestBrowser.open();
        activity.nestView.loadUrl(url);
        // The page commits as the web view reports it to the browser's client.
        shadowOf(activity.nestView).getWebViewClient().doUpdateVisitedHistory(activity.nestView, url, false);
        idle();
        return activity;
    }

    /**
     * A RecyclerView creates view holders only during layout, so findViewHolderForAdapterPosition
     * needs this first. The width is fixed at 1000 pixels, and a raw height spec of 0 is
     * UNSPECIFIED with size 0, which lets the list take the height of all its rows.
     */
    private static RecyclerView laidOut(RecyclerView list)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    // The first view in root that shows just text (as its text or its description).
    private static View withText(View root, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the loop below keeps only a
        // view whose text or description equals text exactly; searching for Delete would also
        // return a view showing Delete all.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription())) {
                return view;
            }
        }
        // Fails the test with the missing text named, instead of a null pointer later.
        throw new AssertionError("nothing shows " + text);
    }

    private static void clickMenuItem(PopupMenu popup, int id)
    {
        // Calls the popup's listener with the item found by id, as a tap would, and then idles so
        // that whatever the listener posted runs.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private static Intent chosen(Activity activity, String action)
    {
        // getNextStartedActivity takes the intent out of the queue, so each call looks at the next
        // start. The browser wraps its intent in a chooser, and the wrapped intent sits in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an app is offered", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void pickedBookmarkOpensInTheTab()
    {
        WebViewActivity activity = open("https://example.com/");
        ContentValues values = new ContentValues();
        // The row is inserted directly into DbBookWeb_table so the bookmark already exists when
        // the list dialog loads.
        values.put("_secret", 0);
        values.put("_path", "https://example.org/picked");
        values.put("_title", "Picked");
        DbBookWeb.getInstance(activity).getWritableDatabase().insert("DbBookWeb_table", null, values);

        menuItem(activity, R.string.dlg_menu_bookmark);
        DialogWebBookList list = latestDialog(DialogWebBookList.class);
        // Tapping the row by its title picks the bookmark; the dialog must close and the current
        // tab must load its path.
        clickText(find(list.getWindow().getDecorView(), RecyclerView.class), "Picked");
        assertFalse(list.isShowing());
        assertEquals("https://example.org/picked", activity.nestView.getUrl());
    }

    @Test
    public void bookmarkStarRowAddsThenRemovesTheBookmarkOfThePage()
    {
        // A page no other test bookmarks.
        String url = "https://example.net/starred";
        WebViewActivity activity = open(url);
        menuItem(activity, R.string.dlg_menu_book_star);
        DialogWebBookEdit edit = latestDialog(DialogWebBookEdit.class);
        // Applying the edit dialog saves the bookmark for the current page; barHidden is the field
        // the test reads as the star's state.
        edit.findViewById(R.id.apply_view).performClick();
        idle();
        assertTrue(DbBookWeb.isBookmarked(activity, url));
        assertTrue("the star is on", activity.barHidden);

        // The same row on a bookmarked page removes the bookmark. The test waits for isRefreshing
        // to clear before it checks the database and the deleted toast.
        menuItem(activity, R.string.dlg_menu_book_star);
        assertTrue(waitFor(() -> !activity.isRefreshing));
        assertFalse(DbBookWeb.isBookmarked(activity, url));
        assertFalse("the star is off", activity.barHidden);
        assertEquals(activity.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeTabRowClosesTheTab()
    {
        WebViewActivity activity = open("https://example.com/");
        // Menu action 5 opens a second tab; the close-tab row must bring the count back to the
        // single tab the browser started with.
        activity.runMenuAction(5, null);
        assertTrue(waitFor(() -> activity.tabItems.size() == 2));
        menuItem(activity, R.string.dlg2_close_tab);
        assertTrue("the tab is closed", waitFor(() -> activity.tabItems.size() == 1));
    }

    @Test
    public void quickTileDeleteDialogClosesOnDelete()
    {
        // A tile of this test's own, first on the page.
        ContentValues values = new ContentValues();
        values.put("_secret", 0);
        // An _order of -1 puts this tile ahead of the rest, so the test can take it as item 0
        // whatever other tiles are in the table.
        values.put("_order", -1);
        values.put("_path", "https://example.org/tile");
        values.put("_title", "Old tile");
        DbBookQuick.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("DbBookQuick_table", null, values);
        WebViewActivity activity = TestBrowser.open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        QuickView quick = activity.nestView.quickView;
        // Polls until the quick page has loaded its items; 2 is only a lower bound because other
        // rows may already be in the table.
        assertTrue(waitFor(() -> quick.adapter.getItemCount() >= 2));
        RecyclerView list = quick.listView;
        // Exact 1000 by 1600 measure and layout make the list create view holders, so position 0
        // can be long-pressed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        QuickAdapter.QuickItem item = quick.adapter.getItem(0);
        assertEquals("Old tile", item.title);
        int count = quick.adapter.getItemCount();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        idle();
        // The long press shows a menu inside the quick view; its delete entry opens the browser's
        // confirm dialog, which is held in mDeleteDialog.
        withText(quick, activity.getString(R.string.delete)).performClick();
        idle();
        assertTrue(activity.mDeleteDialog.isShowing());
        activity.mDeleteDialog.findViewById(R.id.apply_view).performClick();
        idle();
        // One item fewer and no slot holding the same QuickItem object show that this tile, and no
        // other, was removed; the check compares by identity.
        assertEquals(count - 1, quick.adapter.getItemCount());
        for (int i = 0; i < quick.adapter.getItemCount(); i++) {
            assertTrue("the tile is gone", quick.adapter.getItem(i) != item);
        }
        // mDeleteDialog returns to null once the delete completes, and hasOpenDialog must agree
        // that no dialog is up.
        assertNull(activity.mDeleteDialog);
        assertFalse("later dialogs may open", activity.hasOpenDialog());
    }

    @Test
    public void quickPageBackgroundTakesAPictureThatBecomesTheBackground() throws Exception
    {
        WebViewActivity activity = open("file:///android_asset/shortcut.html");
        // quickControl appears once the shortcut page has loaded; its setting button opens a
        // popup, and item 3 of that popup starts the picture flow.
        assertTrue(waitFor(() -> activity.quickControl != null));
        withText(activity.quickControl, activity.getString(R.string.setting)).performClick();
        idle();
        clickMenuItem(ShadowPopupMenu.getLatestPopupMenu(), 3);

        // The camera is asked for, then takes the picture.
        assertEquals(30, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(30, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the camera starts", capture);
        assertEquals(12, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent must carry an output location for the picture.
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera hands back the address of the picture it took.
        File taken = new File(activity.getCacheDir(), "taken.png");
        // A 60 by 100 solid-colour PNG in the cache dir gives the crop step a real image it can
        // decode; its Uri is returned as the result's data.
        Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (OutputStream out = new java.io.FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(taken)));

        // The picture is cut to the screen and set.
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 10 starts MainImageWallpaper; the test builds that activity from the same
        // intent to run the crop itself.
        assertEquals(10, cut.requestCode);
        MainImageWallpaper wallpaper = Robolectric.buildActivity(MainImageWallpaper.class, cut.intent).setup().get();
        // Polls until the crop view has a cropped bitmap, then selects menu item 1 so the activity
        // finishes with RESULT_OK and a result intent.
        assertTrue(waitFor(() -> wallpaper.mCropView.getCroppedBitmap() != null));
        wallpaper.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Activity.RESULT_OK, shadowOf(wallpaper).getResultCode());
        shadowOf(activity).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(wallpaper).getResultIntent());
        idle();

        // All three must hold: the preference is on, a non-empty file exists at the background
        // path, and the window's background is a bitmap.
        assertTrue(PrefWeb.useBgImage);
        assertTrue(new File(MainUtil.getBgImagePath(activity)).length() > 0);
        assertTrue("the page shows the picture",
                activity.getWindow().getDecorView().getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void savedPageGoesWhereTheDialogSaysAndItsSnackbarOpensIt() throws Exception
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.dlg_menu_save_page);
        DialogDownPage dialog = latestDialog(DialogDownPage.class);
        // Read before saving so the test can later compare it with the folder of the saved row's
        // path.
        String folder = ((TextView) dialog.findViewById(R.id.path_view)).getText().toString();
        ((TextView) dialog.findViewById(R.id.name_edit)).setText("Saved page");
        dialog.findViewById(R.id.apply_view).performClick();
        idle();

        // The web view writes the archive and hands its path back, as saveWebArchive does.
        File archive = new File(activity.getCacheDir(), "1700000000000.mht");
        // The one-line MIME header gives the file a non-zero length, which the final length check
        // relies on.
        Files.write(archive.toPath(), "MIME-Version: 1.0\r\n".getBytes());
        new ArchiveSavedCallback(activity).onReceiveValue(archive.getPath());
        // The one-element arrays let the waitFor lambdas store what they find, since a lambda may
        // capture only effectively final locals.
        View[] snackbar = new View[1];
        assertTrue("the save is reported", waitFor(() ->
                (snackbar[0] = find(activity.getWindow().getDecorView(), MySnackbar.class)) != null));
        withText(snackbar[0], activity.getString(R.string.save_success));

        // Listed with its name numbered by its row, in the folder the dialog showed.
        String[] saved = new String[1];
        assertTrue(waitFor(() -> {
            try (android.database.Cursor cursor = DbBookPage.getInstance(activity).getReadableDatabase().query(
                    "DbBookPage_table", new String[]{"_path"}, "_title=?", new String[]{"Saved page"}, null, null,
                    "_id DESC")) {
                saved[0] = cursor.moveToFirst() ? cursor.getString(0) : null;
            }
            // The saved name ends in an underscore, a number and .mht, such as Saved page_3.mht.
            // Ordering by _id DESC takes the newest row with this title, so earlier saves in the
            // same table do not match.
            return saved[0] != null && saved[0].matches(".*_\\d+\\.mht");
        }));
        // Comparing File objects rather than strings ignores a trailing separator in the text the
        // dialog showed.
        assertEquals(new File(folder), new File(saved[0]).getParentFile());
        assertTrue(new File(saved[0]).length() > 0);

        withText(snackbar[0], activity.getString(R.string.list)).performClick();
        idle();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainListPage.class.getName(), list.intent.getComponent().getClassName());
        MainListPage pages = Robolectric.buildActivity(MainListPage.class, list.intent).setup().get();
        // Row 0 must be the page just saved, as the final URL check shows; handing the list's
        // result back makes the tab open that file.
        shadowOf(pages.mListView).performItemClick(0);
        shadowOf(activity).receiveResult(list.intent, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        idle();
        assertEquals("file://" + saved[0], activity.nestView.getUrl());
    }

    @Test
    public void openInAnotherAppOffersTheAppsForThePage()
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.open_app);
        // ok is fetched before anything is clicked because bottomDialog7 is null once the dialog
        // closes.
        View ok = activity.bottomDialog7.findViewById(R.id.apply_view);
        activity.bottomDialog7.findViewById(R.id.confirm_view).performClick();
        ok.performClick();
        idle();
        assertNull(activity.bottomDialog7);
        assertEquals(Uri.parse("https://example.com/"), chosen(activity, Intent.ACTION_VIEW).getData());

        // Without the confirmation the apps are offered at once.
        PrefRead.mOpenConfirm = false;
        // With mOpenConfirm false, the same row starts the chooser straight away, with no bottom
        // dialog.
        menuItem(activity, R.string.open_app);
        assertEquals(Uri.parse("https://example.com/"), chosen(activity, Intent.ACTION_VIEW).getData());
    }

    @Test
    public void barAddressButtonSharesAndShowsTheCertificate()
    {
        WebViewActivity activity = open("https://example.com/");
        // The address button of a bar keeps itself as the anchor and runs action 51.
        View button = activity.nestView;
        // The web view serves as the anchor view; bottomView is set to it before each run of
        // action 51.
        activity.bottomView = button;
        activity.runMenuAction(51, button);
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 shares the page address through a send chooser. Item 5, on a fresh popup, must
        // open the certificate dialog, and it must be the one the activity keeps in certiDialog.
        clickMenuItem(popup, 1);
        assertEquals("https://example.com/", chosen(activity, Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
        popup.dismiss();
        idle();

        activity.bottomView = button;
        activity.runMenuAction(51, button);
        idle();
        clickMenuItem(ShadowPopupMenu.getLatestPopupMenu(), 5);
        assertEquals(activity.certiDialog, latestDialog(DialogWebCerti.class));
    }

    @Test
    public void chosenUserAgentIsSentInDesktopMode()
    {
        WebViewActivity activity = open("https://example.com/");
        menuItem(activity, R.string.dlg_menu_desktop);
        DialogSetDesk desk = latestDialog(DialogSetDesk.class);
        // Lays out the rows so position 0, the agent row, has a view holder to click.
        RecyclerView rows = laidOut((RecyclerView) desk.findViewById(R.id.list_view));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is a real MainListAgent built from the requested intent; row 1 is chosen, and
        // its result code and intent go back to the browser.
        MainListAgent agents = Robolectric.buildActivity(MainListAgent.class, pick.intent).setup().get();
        shadowOf(agents.mListView).performItemClick(1);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        idle();

        // Laid out again to get current view holders. Row 2 then turns on desktop mode, which must
        // send DESK_AGENTS[1], the agent picked above.
        rows = laidOut((RecyclerView) desk.findViewById(R.id.list_view));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(activity.nestView.deskMode);
        assertEquals(MainConst.DESK_AGENTS[1], activity.nestView.getSettings().getUserAgentString());
    }

    @Test
    public void aSitePermissionGrantedThroughTheSystemPromptIsKept()
    {
        WebViewActivity activity = open("https://maps.example.com/");
        WebChromeClient page = shadowOf(activity.nestView).getWebChromeClient();
        String origin = "https://maps.example.com/";
        // The array receives the callback's answer; the origin and retain arguments are ignored.
        boolean[] allowed = {false};
        GeolocationPermissions.Callback callback = (o, allow, retain) -> allowed[0] = allow;
        // The page asks for the location; the user allows it, and then the system prompt.
        page.onGeolocationPermissionsShowPrompt(origin, callback);
        assertTrue("the browser asks", waitFor(() -> activity.bottomDialog6 != null));
        // Applying bottomDialog6 is the user's yes. The browser then requests location with code
        // 23, and the test answers it as granted by calling onRequestPermissionsResult.
        activity.bottomDialog6.findViewById(R.id.apply_view).performClick();
        idle();
        assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[0]);

        // Asked again, the site has its answer without a question.
        allowed[0] = false;
        // allowed was reset, so true here proves the callback ran again. The null bottomDialog6
        // shows the answer came from the stored choice for this origin.
        page.onGeolocationPermissionsShowPrompt(origin, callback);
        assertTrue("answered from the saved choice", waitFor(() -> allowed[0]));
        assertNull(activity.bottomDialog6);
    }
}
