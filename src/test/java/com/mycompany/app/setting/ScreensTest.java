/*
 * Checks the screens the browser starts for a result and the way it consumes what they return.
 * Each test triggers the opener (a menu action, a dialog row or a menu panel button) and takes the
 * intent the browser started. It builds the target activity from that intent with Robolectric,
 * acts on its rows or views, then passes the screen's result code and intent back through the
 * browser's onActivityResult before checking the browser's state. row scrolls a settings list so a
 * row's view holder exists, openScreen checks and builds a settings screen from a started intent,
 * and touch sends single motion events. Tests that change static preference fields they rely on
 * restore them in finally blocks.
 */
package com.mycompany.app.setting;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListPage;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebClean;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screens the browser opens for a result: each opens from the browser's own intent, shows its
 * rows, and hands back what the browser reads for that request.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    @Test
    public void desktopAgentListPicksTheAgentShownInTheViewModeDialog() throws Exception
    {
        WebViewActivity browser = open();
        // Menu action 17 shows the view-mode dialog; its first row starts MainListAgent for a
        // result with request code 36.
        browser.runMenuAction(17, null);
        idle();
        assertNotNull(browser.deskDialog);
        clickRow((RecyclerView) browser.deskDialog.findViewById(R.id.list_view), 0);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(36, started.requestCode);
        assertEquals(MainListAgent.class.getName(), started.intent.getComponent().getClassName());

        MainListAgent screen = Robolectric.buildActivity(MainListAgent.class, started.intent).setup().get();
        idle();
        ListView listView = screen.mListView;
        // The list holds at least one row per entry of DESK_AGENTS. Row 2 shows that entry's agent
        // string in text2, which is the text the dialog must show later.
        assertTrue(listView.getAdapter().getCount() >= MainConst.DESK_AGENTS.length);
        TextView title = listView.getAdapter().getView(2, null, listView).findViewById(android.R.id.text2);
        assertEquals(MainConst.DESK_AGENTS[2], title.getText().toString());
        // Clicking row 2 stores index 2 in PrefZtwo.sDeskAgent and finishes with RESULT_OK and
        // EXTRA_TYPE 42.
        listView.performItemClick(null, 2, 2);
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(42, result.getIntExtra("EXTRA_TYPE", 0));
        assertEquals(2, PrefZtwo.sDeskAgent);

        // Handing the result back refreshes the dialog's first row, so its text becomes the agent
        // just picked.
        browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        idle();
        assertEquals(MainConst.DESK_AGENTS[2], browser.deskDialog.mListAdapter.mItems.get(0).mText);
    }

    @Test
    public void settingsOpenedFromTheAdblockDialogReportTheirChange() throws Exception
    {
        WebViewActivity browser = open();
        // Menu action 62 shows the ad-block dialog. Its row 3 opens the main settings for a result
        // with the same request code, 36, as the agent list; what differs in the returned intent
        // is EXTRA_TYPE, 62 here.
        browser.runMenuAction(62, null);
        idle();
        assertNotNull(browser.adblockDialog);
        clickRow((RecyclerView) browser.adblockDialog.findViewById(R.id.list_view), 3);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(36, started.requestCode);
        assertEquals(SettingMain.class.getName(), started.intent.getComponent().getClassName());

        SettingMain screen = Robolectric.buildActivity(SettingMain.class, started.intent).setup().get();
        idle();
        assertEquals(38, screen.mListAdapter.getItemCount());
        // Row 25 hides the status bar, which the browser must apply.
        boolean hidden = PrefWeb.hideStatus;
        clickRow(screen.mListView, 25);
        assertEquals(!hidden, PrefWeb.hideStatus);
        // Finishing the screen after the status-bar change makes it return RESULT_OK with
        // EXTRA_STATUS true and EXTRA_TYPE 62. The browser answers by marking the ad-block dialog
        // as changed.
        screen.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("EXTRA_STATUS", false));
        assertEquals(62, result.getIntExtra("EXTRA_TYPE", 0));
        browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        idle();
        assertTrue(browser.adblockDialog.mChanged);
    }

    @Test
    public void privacySettingsRefreshThePrivacyDialog() throws Exception
    {
        WebViewActivity browser = open();
        // Menu action 40 shows the privacy dialog; its row 6 opens SettingPrivacy for a result
        // with request code 36.
        browser.runMenuAction(40, null);
        idle();
        assertNotNull(browser.privacyDialog);
        RecyclerView dialogList = browser.privacyDialog.findViewById(R.id.list_view);
        clickRow(dialogList, 6);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(36, started.requestCode);
        assertEquals(SettingPrivacy.class.getName(), started.intent.getComponent().getClassName());

        SettingPrivacy screen = Robolectric.buildActivity(SettingPrivacy.class, started.intent).setup().get();
        idle();
        assertEquals(17, screen.mListAdapter.getItemCount());
        // Row 1 turns clearing on exit on or off; the dialog's row 4 shows the same setting.
        boolean autoClear = PrefWeb.autoClear;
        clickRow(screen.mListView, 1);
        assertEquals(!autoClear, PrefWeb.autoClear);
        screen.finish();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(40, result.getIntExtra("EXTRA_TYPE", 0));
        browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        idle();
        // A RecyclerView has view holders only for rows that are laid out, so row 4 is scrolled
        // into view first. Its switch must now show the value that was flipped in the settings
        // screen.
        dialogList.scrollToPosition(4);
        idle();
        SettingListAdapter.ViewHolder row = (SettingListAdapter.ViewHolder) dialogList.findViewHolderForAdapterPosition(4);
        assertEquals(!autoClear, row.mSwitchView.isChecked());
    }

    @Test
    public void savedPageListOpensThePickedPageInTheBrowser() throws Exception
    {
        WebViewActivity browser = open();
        // A saved page file and its database row are made by hand. The list shows _title and _url
        // and returns _path. insert returns the new row id, or -1 on failure, hence the positive
        // check.
        File page = new File(browser.getFilesDir(), "saved_page.mht");
        FileOutputStream out = new FileOutputStream(page);
        out.write("<html><body>saved</body></html>".getBytes("UTF-8"));
        out.close();
        ContentValues values = new ContentValues();
        values.put("_url", "https://example.com/saved");
        values.put("_title", "Saved title");
        values.put("_path", page.getAbsolutePath());
        values.put("_time", System.currentTimeMillis());
        long rowId = DbBookPage.getInstance(browser).getWritableDatabase().insert("DbBookPage_table", null, values);
        assertTrue(rowId > 0);

        // Menu action 4 opens MainListPage for a result with request code 8; the list must hold
        // exactly the one page inserted above.
        browser.runMenuAction(4, null);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(8, started.requestCode);
        assertEquals(MainListPage.class.getName(), started.intent.getComponent().getClassName());

        MainListPage screen = Robolectric.buildActivity(MainListPage.class, started.intent).setup().get();
        idle();
        ListView listView = screen.mListView;
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Saved title", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("https://example.com/saved", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // The click passes rowId as the item id, and the screen returns it as EXTRA_ID along with
        // the file path and the original address.
        listView.performItemClick(row, 0, rowId);
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(page.getAbsolutePath(), result.getStringExtra("EXTRA_PATH"));
        assertEquals("https://example.com/saved", result.getStringExtra("EXTRA_URL"));
        assertEquals(rowId, result.getLongExtra("EXTRA_ID", 0L));

        browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        idle();
        assertEquals("file://" + page.getAbsolutePath(), browser.nestView.mLoadUrl);
        assertEquals("https://example.com/saved", browser.nestView.mOrgUrl);
    }

    private static void touch(android.view.View view, int action, float x, float y)
    {
        // Down time and event time are both now, and the meta state is 0. The event is recycled
        // after dispatch because MotionEvent.obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawingSavedInTheEditorOpensInTheImagePreview() throws Exception
    {
        WebViewActivity browser = open();
        // Menu action 10 opens EditorActivity for a result with request code 11.
        browser.runMenuAction(10, null);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(11, started.requestCode);
        assertEquals(EditorActivity.class.getName(), started.intent.getComponent().getClassName());

        // visible attaches the activity's window so the draw view is measured and laid out; the
        // size check below guards that the board can receive the touches.
        EditorActivity screen = Robolectric.buildActivity(EditorActivity.class, started.intent).setup().visible().get();
        idle();
        EditorActivity.DrawView board = screen.mDrawView;
        assertTrue(board.getWidth() > 0 && board.getHeight() > 0);
        assertTrue(board.isEmpty());
        // A down at (10, 10), a move to (60, 40) and an up there draw one stroke, after which the
        // board is no longer empty.
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 60, 40);
        touch(board, MotionEvent.ACTION_UP, 60, 40);
        assertTrue(!board.isEmpty());
        // Menu item 3 saves the drawing to a non-empty file, finishes the editor with RESULT_OK
        // and returns the file path as EXTRA_PATH.
        shadowOf(screen).clickMenuItem(3);
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        String path = result.getStringExtra("EXTRA_PATH");
        assertTrue(new File(path).length() > 0);

        // For request 11 the browser starts MainImagePreview with the same path. The preview then
        // keeps running and takes the file's name as its title.
        browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        idle();
        Intent preview = shadowOf(browser).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(MainImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("EXTRA_PATH"));
        MainImagePreview image = Robolectric.buildActivity(MainImagePreview.class, preview).setup().get();
        idle();
        assertTrue(!image.isFinishing());
        assertEquals(path, image.mPath);
        assertEquals(new File(path).getName(), image.getTitle().toString());
    }

    @Test
    public void typedBarcodeIsOpenedByTheBrowser() throws Exception
    {
        WebViewActivity browser = open();
        // Menu action 34 opens BarcodeActivity for a result with request code 15.
        browser.runMenuAction(34, null);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(15, started.requestCode);
        assertEquals(BarcodeActivity.class.getName(), started.intent.getComponent().getClassName());

        BarcodeActivity screen = Robolectric.buildActivity(BarcodeActivity.class, started.intent).setup().get();
        idle();
        assertEquals(screen.getString(R.string.barcode_title), screen.getTitle().toString());
        String code = "https://example.com/code";
        // The typed code has spaces around it; the screen returns it trimmed, so EXTRA_PATH equals
        // code exactly.
        screen.mCodeEdit.setText(" " + code + " ");
        screen.findViewById(R.id.open_button).performClick();
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(code, result.getStringExtra("EXTRA_PATH"));

        // Bit 4 of searchFlags is cleared only while the result is handled, and finally restores
        // it even if the call throws. With the bit cleared, the browser loads
        // MainUtil.getSearchUrl of the code.
        int flags = PrefZtwo.searchFlags;
        PrefZtwo.searchFlags = flags & ~4;
        try
        {
            browser.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
            idle();
        }
        finally
        {
            PrefZtwo.searchFlags = flags;
        }
        assertEquals(MainUtil.getSearchUrl(code), shadowOf(browser.nestView).getLastLoadedUrl());
    }

    private static SettingListAdapter.ViewHolder row(SettingActivity screen, int position)
    {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled to the row and idle lets layout run first. A caller can still get null if
        // the row was not bound.
        screen.mListView.scrollToPosition(position);
        idle();
        return (SettingListAdapter.ViewHolder) screen.mListView.findViewHolderForAdapterPosition(position);
    }

    private static <T extends SettingActivity> T openScreen(Intent intent, Class<T> screen)
    {
        // Fails early if the opener started nothing or started a different screen, comparing class
        // names. Otherwise the screen is built from that very intent and taken through setup.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void menuSettingsFromTheMenuPanelTurnItIntoTheList() throws Exception
    {
        WebViewActivity browser = open();
        int menuType = PrefMain.menuType;
        // menuType 1 makes showDownMenu show the menu panel, mainMenuDialog. The old value is
        // restored in finally so other tests see the type they expect.
        PrefMain.menuType = 1;
        try
        {
            browser.showDownMenu(browser.nestView);
            idle();
            assertNotNull(browser.mainMenuDialog);
            // The panel's settings button starts SettingMenu with a plain start, not for a result,
            // so the intent comes from getNextStartedActivity.
            browser.mainMenuDialog.findViewById(R.id.menu_set_view).performClick();
            idle();
            SettingMenu screen = openScreen(shadowOf(browser).getNextStartedActivity(), SettingMenu.class);
            assertEquals(3, screen.mListAdapter.getItemCount());
            assertEquals(screen.getString(R.string.menu_panel), row(screen, 1).mValueView.getText().toString());
            clickRow(screen.mListView, 1);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The pop-up for row 1 offers two types. The item with id 0 switches to the list,
            // which sets menuType to 0 and relabels the row with menu_list.
            assertEquals(2, menu.getMenu().size());
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
            idle();
            assertEquals(0, PrefMain.menuType);
            assertEquals(screen.getString(R.string.menu_list), row(screen, 1).mValueView.getText().toString());
            screen.finish();

            // With menuType now 0, the same call shows the list dialog instead of the panel.
            browser.showDownMenu(browser.nestView);
            idle();
            assertNotNull(browser.menuListDialog);
        }
        finally
        {
            PrefMain.menuType = menuType;
        }
    }

    @Test
    public void contentFilterSettingsFromTheMenuPanelReloadTheFilter() throws Exception
    {
        WebViewActivity browser = open();
        int menuType = PrefMain.menuType;
        boolean blockAds = PrefWeb.blockAds;
        PrefMain.menuType = 1;
        try
        {
            browser.showDownMenu(browser.nestView);
            idle();
            // The panel's quick_view button opens SettingClean for a result with request code 31.
            browser.mainMenuDialog.findViewById(R.id.quick_view).performClick();
            idle();
            ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
            assertEquals(31, started.requestCode);
            SettingClean screen = openScreen(started.intent, SettingClean.class);
            assertEquals(5, screen.mListAdapter.getItemCount());
            // Blocking everything is offered only while ads are blocked.
            assertEquals(blockAds, row(screen, 2).mSwitchView.isEnabled());
            // Row 1 flips ad blocking, and row 2's switch follows at once: it is enabled exactly
            // while ads are blocked.
            clickRow(screen.mListView, 1);
            assertEquals(!blockAds, PrefWeb.blockAds);
            assertEquals(!blockAds, row(screen, 2).mSwitchView.isEnabled());
            screen.finish();

            Intent result = shadowOf(screen).getResultIntent();
            // The default passed is true, so reading false shows the screen put EXTRA_FILTER in
            // its result as false.
            assertEquals(false, result.getBooleanExtra("EXTRA_FILTER", true));
            final WebClean clean = WebClean.getInstance();
            // cacheHost is given a value so that its clearing can be seen, since handling result
            // 31 clears it. The loop polls every 20 ms for up to 150 tries, about 3 seconds,
            // because the clearing may not be done when onActivityResult returns.
            clean.cacheHost = "example.com";
            browser.onActivityResult(31, shadowOf(screen).getResultCode(), result);
            for (int i = 0; i < 150 && clean.cacheHost != null; i++)
            {
                Thread.sleep(20);
            }
            assertEquals(null, clean.cacheHost);
        }
        finally
        {
            PrefMain.menuType = menuType;
            PrefWeb.blockAds = blockAds;
        }
    }

    @Test
    public void screensOpenedFromTheMainSettingsKeepTheirChangeAndPayShowsUnpaid() throws Exception
    {
        WebViewActivity browser = open();
        int menuType = PrefMain.menuType;
        boolean showNews = PrefZtwo.showNews;
        boolean enableJs = PrefWeb.enableJs;
        boolean cleanReload = PrefWeb.cleanReload;
        // menuType 0 makes showDownMenu show the list dialog, whose setting_view starts
        // SettingMain for a result with request code 1. Each preference the test flips is saved
        // first and restored in finally.
        PrefMain.menuType = 0;
        try
        {
            browser.showDownMenu(browser.nestView);
            idle();
            browser.menuListDialog.mainView.findViewById(R.id.setting_view).performClick();
            idle();
            ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
            assertEquals(1, started.requestCode);
            SettingMain main = openScreen(started.intent, SettingMain.class);

            // Main settings row 2 opens SettingNews. Its row 1 switches the news on or off, and
            // its row 2 is enabled only while the news is shown.
            clickRow(main.mListView, 2);
            SettingNews news = openScreen(shadowOf(main).getNextStartedActivity(), SettingNews.class);
            assertEquals(5, news.mListAdapter.getItemCount());
            clickRow(news.mListView, 1);
            assertEquals(!showNews, PrefZtwo.showNews);
            assertEquals(!showNews, row(news, 2).itemView.isEnabled());

            // Row 3 opens SettingAdvanced with 26 rows, where row 1 flips enableJs.
            clickRow(main.mListView, 3);
            SettingAdvanced advanced = openScreen(shadowOf(main).getNextStartedActivity(), SettingAdvanced.class);
            assertEquals(26, advanced.mListAdapter.getItemCount());
            clickRow(advanced.mListView, 1);
            assertEquals(!enableJs, PrefWeb.enableJs);

            // Row 5 opens SettingMenu, the same three-row screen that the menu panel opens.
            clickRow(main.mListView, 5);
            SettingMenu menuScreen = openScreen(shadowOf(main).getNextStartedActivity(), SettingMenu.class);
            assertEquals(3, menuScreen.mListAdapter.getItemCount());

            // The store stand-in owns nothing: the purchase shows as not bought and buying fails.
            clickRow(main.mListView, 6);
            SettingPay pay = openScreen(shadowOf(main).getNextStartedActivity(), SettingPay.class);
            assertEquals(pay.getString(R.string.not_purchased), row(pay, 1).mValueView.getText().toString());
            // useAds must be true before buying and still true after the failed purchase, with
            // mPaid left false.
            assertTrue(PrefZtwo.useAds);
            clickRow(pay.mListView, 1);
            // The billing answer arrives later, so each round runs idle to let posted work reach
            // the main looper, then sleeps 20 ms. This repeats for up to 150 rounds until a toast
            // appears, whose text must be billing_unavailable.
            for (int i = 0; i < 150 && ShadowToast.getLatestToast() == null; i++)
            {
                idle();
                Thread.sleep(20);
            }
            assertEquals(pay.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
            assertTrue(!pay.mPaid && PrefZtwo.useAds);

            // Row 7 opens SettingClean for a result with code 31, as the panel's quick view does;
            // row 3 there flips cleanReload.
            clickRow(main.mListView, 7);
            started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(31, started.requestCode);
            SettingClean clean = openScreen(started.intent, SettingClean.class);
            clickRow(clean.mListView, 3);
            assertEquals(!cleanReload, PrefWeb.cleanReload);

            // The quick page's more menu opens the news settings too.
            browser.nestView.mQuickListener.onMoreClick(browser.nestView);
            // Item id 2 of that pop-up starts SettingNews, which openScreen checks.
            PopupMenu quickMenu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(quickMenu).getOnMenuItemClickListener().onMenuItemClick(quickMenu.getMenu().findItem(2));
            openScreen(shadowOf(browser).getNextStartedActivity(), SettingNews.class);
        }
        finally
        {
            PrefMain.menuType = menuType;
            PrefZtwo.showNews = showNews;
            PrefWeb.enableJs = enableJs;
            PrefWeb.cleanReload = cleanReload;
        }
    }
}
