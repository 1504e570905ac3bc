/*
 * Drives a freshly started browser, opened by TestBrowser.open, through its bars and address entry
 * as a user would: bar buttons, the address field and its suggestions, the find bar, dark mode,
 * reload, pull to refresh and two launch intents. Helpers find a bar's button by action id, find a
 * shown TextView by its text, feed a pull gesture to the page and list the offered URLs. Tests
 * that set static prefs such as PrefZone.pullRefresh or the PrefTts fields put them back in a
 * finally block. The @After puts mShowSplash back to true.
 */
package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The browser's bars and address entry, as a new user meets them on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class BarsTest
{
    // The next browser starts as a first start again, with its intro.
    @After
    public void showTheIntroAgain()
    {
        PrefSync.mShowSplash = true;
    }

    // The button of the given action on a bar.
    private static View button(MyBarView bar, int id)
    {
        // iconIds and iconViews are parallel arrays, so the view at the index of the matching id
        // is that action's button. A missing id throws, naming the id.
        for (int i = 0; i < bar.iconIds.length; i++) {
            if (bar.iconIds[i] == id) {
                return bar.iconViews[i];
            }
        }
        throw new AssertionError("the bar has no button " + id);
    }

    @Test
    public void aFreshStartShowsAButtonBarWhoseMenuButtonOpensTheMainMenu()
    {
        WebViewActivity activity = TestBrowser.open();
        MyBarView bar = activity.barView2;
        assertNotNull("a button bar is made", bar);
        assertTrue("the button bar is on screen", bar.isShown());

        // The button of action 2 is the menu button, and its click opens menuListDialog.
        button(bar, 2).performClick();
        idle();
        assertNotNull("the main menu opens", activity.menuListDialog);
        assertTrue(activity.menuListDialog.mainView.isShown());
    }

    @Test
    public void afterATypedAddressLoadsTheAddressAndTheButtonBarStayOnScreen()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.runMenuAction(1, null);
        idle();
        assertTrue(activity.addrEditing);

        activity.addressEdit.setText("example.org");
        activity.addressEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("https://example.org", shadowOf(activity.nestView).getLastLoadedUrl());
        assertFalse(activity.addrEditing);
        assertTrue("the address bar is on screen", activity.addrView3.isShown());
        assertTrue(activity.addressEdit.getText().toString().contains("example.org"));
        assertTrue("the button bar is on screen", activity.barView2.isShown());
    }

    // The visible text of a view in the tree of root, or null.
    private static TextView text(View root, String text)
    {
        // A depth-first search that returns the first shown TextView whose text matches exactly.
        // Hidden views are skipped, so a button of a closed panel is never returned.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAddressBarsPastePrefixAndBarcodeButtonsAct()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.runMenuAction(1, null);
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets text before the paste button is clicked, so the paste has something
        // to put in.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "example.net/page"));

        text(activity.addrView3, activity.getString(R.string.addr_paste)).performClick();
        assertEquals("example.net/page", activity.addressEdit.getText().toString());

        text(activity.addrView3, activity.getString(R.string.addr_prefix)).performClick();
        PopupMenu prefixes = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(prefixes).getOnMenuItemClickListener().onMenuItemClick(prefixes.getMenu().getItem(1));
        assertEquals("https://", activity.addressEdit.getText().toString());

        // An empty field offers the barcode reader.
        activity.addrIcon.performClick();
        text(activity.addrView3, activity.getString(R.string.addr_barcode)).performClick();
        idle();
        assertEquals(BarcodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typingInTheAddressOffersPagesFromHistoryAndPickingOneOpensIt()
    {
        WebViewActivity activity = TestBrowser.open();
        // The history page is added before address editing opens, so it is among the gathered
        // suggestions.
        DbBookHistory.addHistory(activity, "https://example.org/old", "Old page", null, true);
        activity.runMenuAction(1, null);
        assertTrue("the suggestions are gathered", TestBrowser.waitFor(() -> activity.searchAdapter != null));

        activity.addressEdit.setText("old");
        idle();
        // Robolectric's window reports itself GONE, so the field does not open its list on the
        // filter's result by itself; it is opened as the filter would.
        activity.addressEdit.showDropDown();
        idle();
        assertTrue("the suggestions show", activity.addressEdit.isPopupShowing());
        // Every row is scanned and the index of the last row with the old page's URL is kept. If
        // none matches, row stays -1.
        int row = -1;
        for (int i = 0; i < activity.searchAdapter.getCount(); i++) {
            if ("https://example.org/old".equals(activity.searchAdapter.getUrl(i))) {
                row = i;
            }
        }
        assertTrue("the history page is offered", row != -1);
        activity.addressEdit.setListSelection(row);
        idle();
        // Completion takes the selected row: the page loads and address editing ends.
        activity.addressEdit.performCompletion();
        idle();
        assertEquals("https://example.org/old", shadowOf(activity.nestView).getLastLoadedUrl());
        assertFalse(activity.addrEditing);
    }

    @Test
    public void theTypedTextIsOfferedFirstToFindInThePage()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        activity.runMenuAction(1, null);
        assertTrue(TestBrowser.waitFor(() -> activity.searchAdapter != null));
        activity.addressEdit.setText("Domain");
        // Filtering runs asynchronously, so this waits until row 0 is the type 1 row. Choosing
        // that row opens the find bar with the typed text.
        assertTrue("the find row comes first", TestBrowser.waitFor(() -> activity.searchAdapter.getItem(0).type == 1));
        activity.addressEdit.showDropDown();
        idle();
        activity.addressEdit.setListSelection(0);
        idle();
        activity.addressEdit.performCompletion();
        idle();
        assertTrue("the find bar is open", activity.findView.isShown());
        assertEquals("Domain", activity.findEdit.getText().toString());
        assertFalse(activity.addrEditing);
    }

    @Test
    public void theFindBarTakesTheAddressBarsPlaceAndAFingersTapOnItsFieldTypesThere()
    {
        WebViewActivity activity = TestBrowser.open();
        // The intro of a first start, agreed to, leaves the browser to the finger.
        if (activity.fadeView != null) {
            activity.fadeView.findViewById(R.id.splash_apply).performClick();
        }
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        activity.runMenuAction(14, null);
        idle();
        assertFalse("the address bar gives way", activity.addrView3.isShown());
        List<View> touched = new ArrayList<>();
        // The listener records the view and returns false, so the find field still handles each
        // touch itself.
        activity.findEdit.setOnTouchListener((view, event) -> touched.add(view) && false);
        int[] at = new int[2];
        activity.findEdit.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // A down and an up are sent at the centre of the field, through the window's decor view,
        // so they pass down the whole view tree as a finger's would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    at[0] + activity.findEdit.getWidth() / 2f, at[1] + activity.findEdit.getHeight() / 2f, 0));
        }
        idle();
        // Two entries show that both the down and the up reached the field.
        assertEquals("the tap reaches the find field", 2, touched.size());

        activity.findBackIcon.performClick();
        idle();
        assertTrue("the address bar comes back", activity.addrView3.isShown());
    }

    @Test
    public void darkModeGivesTheAddressBarTheDarkBarsColours()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        boolean dark = MainApp.darkMode;
        // Action 22 toggles dark mode, and running it twice checks both directions. Each turn
        // checks that the mode flipped and that the address text has luminance above 0.5 exactly
        // when dark mode is on.
        for (int turn = 0; turn < 2; turn++) {
            activity.runMenuAction(22, null);
            idle();
            assertEquals("turned " + turn, !dark, MainApp.darkMode);
            double text = Color.luminance(activity.addressEdit.getCurrentTextColor());
            assertEquals("readable in dark mode " + MainApp.darkMode, MainApp.darkMode, text > 0.5);
            dark = MainApp.darkMode;
        }
    }

    @Test
    public void theKeypadExtraShowsTheReadAloudBarAndTheNewTabShortcutOpensTheAddress()
    {
        PrefTts.showTtsBar = true;
        try {
            Intent keypad = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                    .putExtra("EXTRA_KEYPAD", true);
            Intent newTab = new Intent().putExtra("EXTRA_PATH", "short_new_tab");
            for (Intent intent : new Intent[] {keypad, newTab}) {
                // The keypad pref is on only for the keypad intent, so each intent is tested with
                // the settings it needs.
                PrefTts.mShowKeypad = intent == keypad;
                DbBookTab.instance = null;
                TestBrowser.hideOldQuickPages();
                WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
                // Setup makes the page view only later, so this waits for nestView before idling
                // 500 ms.
                assertTrue(TestBrowser.waitFor(() -> activity.nestView != null));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

                // The keypad intent should show the read aloud bar and leave the address alone.
                // The new tab shortcut should open the address with the keyboard and show no bar.
                assertEquals("the read-aloud bar", intent == keypad, activity.ttsView != null && activity.ttsView.isShown());
                assertEquals("the address is in edit mode", intent == newTab, activity.addrEditing);
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                assertEquals("the keyboard", intent == newTab, shadowOf(keyboard).isSoftInputVisible());
            }
        } finally {
            PrefTts.mShowKeypad = false;
            PrefTts.showTtsBar = false;
        }
    }

    @Test
    public void theReloadButtonReloadsAgainOnceThePageHasLoaded()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        WebView page = activity.nestView;
        // Action 35 is the reload button on the button bar.
        View reload = button(activity.barView2, 35);

        for (int times = 1; times <= 2; times++) {
            reload.performClick();
            idle();
            assertEquals("reloaded", times, shadowOf(page).getReloadInvocations());
            // After a reload the bar is in its loading state. onPageFinished ends that state,
            // which is why the second click can reload again, giving a count of 2.
            assertTrue("the button stops the load", activity.barView2.isLoading);
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/");
            assertFalse("the button reloads again", activity.barView2.isLoading);
        }
    }

    // A finger pulls the page (scrolled to its top) down by distance pixels and lets go. The
    // touches go to the page view itself: Robolectric's WebView does not claim a gesture, so the
    // screen would hand it nothing after the first touch.
    private static void pull(WebView page, float distance)
    {
        // The finger starts at the centre of the width and a quarter of the height. It moves in
        // four equal steps 20 ms apart and lifts 100 ms after it went down. With a distance of
        // half the height, it ends at three quarters of the height.
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 4f;
        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            page.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE, x, y + distance * step / 4, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + distance, 0));
        idle();
    }

    @Test
    public void aPullDownAtThePageTopReloadsOnlyWhenTheSettingIsOn()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        WebView page = activity.nestView;
        // Robolectric's WebView takes no layout and stays 0 x 0; it gets the size of its frame, as
        // on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            java.lang.reflect.Field right = View.class.getDeclaredField("mRight");
            java.lang.reflect.Field bottom = View.class.getDeclaredField("mBottom");
            right.setAccessible(true);
            bottom.setAccessible(true);
            right.setInt(page, activity.nestFrame.getWidth());
            bottom.setInt(page, activity.nestFrame.getHeight());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue("the page is laid out", page.getHeight() > 0);

        // A pull of half the page's height, with pull to refresh off.
        pull(page, page.getHeight() / 2f);
        assertEquals("off: no reload", 0, shadowOf(page).getReloadInvocations());

        // The static pref is turned on here and turned off again in finally, so later tests start
        // with it off.
        PrefZone.pullRefresh = true;
        try {
            pull(page, page.getHeight() / 2f);
            assertEquals("on: the page reloads", 1, shadowOf(page).getReloadInvocations());
            // Ending the load lets the next pull reload again, as with the reload button.
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/");
            pull(page, page.getHeight() / 2f);
            assertEquals("and again after it has loaded", 2, shadowOf(page).getReloadInvocations());
        } finally {
            PrefZone.pullRefresh = false;
        }
    }

    @Test
    public void theSuggestionsOfferOnlyThePagesThatMatchTheTypedText()
    {
        WebViewActivity activity = TestBrowser.open();
        DbBookHistory.addHistory(activity, "https://en.wikipedia.org/", "Wikipedia", null, true);
        DbBookHistory.addHistory(activity, "https://example.org/old", "Old page", null, true);
        activity.runMenuAction(1, null);
        assertTrue("the suggestions are gathered", TestBrowser.waitFor(() -> activity.searchAdapter != null));

        activity.addressEdit.setText("wik");
        // The text is filtered asynchronously, so this waits for the old page to drop out and then
        // expects Wikipedia alone.
        assertTrue(TestBrowser.waitFor(() -> !offered(activity).contains("https://example.org/old")));
        assertEquals("[https://en.wikipedia.org/]", offered(activity).toString());
        // The title matches too.
        activity.addressEdit.setText("old pa");
        // "old pa" matches the title "Old page", so the title match ignores case.
        assertTrue(TestBrowser.waitFor(() -> offered(activity).contains("https://example.org/old")));
        activity.addressEdit.setText("zzzz");
        assertTrue(TestBrowser.waitFor(() -> offered(activity).isEmpty()));
    }

    // The pages the suggestion list offers.
    private static List<String> offered(WebViewActivity activity)
    {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < activity.searchAdapter.getCount(); i++) {
            // Rows without a URL are left out, so only page rows are compared.
            if (activity.searchAdapter.getUrl(i) != null) {
                urls.add(activity.searchAdapter.getUrl(i));
            }
        }
        return urls;
    }
}
