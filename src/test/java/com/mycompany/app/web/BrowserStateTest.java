/*
 * Robolectric tests of state that must last through the browser's lifecycle. After a pause, stop
 * and restart, a page's popup request is still answered with the activity's popup view. Switching
 * to secret mode and back keeps each mode's tabs apart, and a later start shows the normal tab
 * that was open. Both tests take the activity from TestBrowser and pump the main looper or poll
 * with waitFor wherever work is posted in the background.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * States the browser keeps across its own life: back from the background it works as before.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStateTest
{
    @Test
    public void backFromTheBackgroundAPageStillOpensItsPopupWindow() throws Exception
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = controller.get();
        // Drives the whole trip to the background and back in the order Android calls these steps.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // A page's window.open: the browser takes it and hands its popup page back to the WebView.
        WebView page = activity.nestView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // The message targets a main-looper handler and carries the transport as its obj, the form
        // in which onCreateWindow receives it from the web view.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The call asks for a non-dialog window opened by a user gesture; true means the browser
        // takes it, and the transport must then hold fullNestView as the popup page.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        assertSame(activity.fullNestView, transport.getWebView());
    }

    @Test
    public void secretModeKeepsItsOwnTabsAndAStartShowsTheTabThatWasOpen()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.nestView).getWebChromeClient().onReceivedTitle(activity.nestView, "Example");
        // Lets tab storage finish so the titled page is stored before the mode switch; only the
        // wait matters here, not its result.
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());

        // Menu 21 switches to secret mode, which has tabs of its own, and back.
        for (String shown : new String[] {"file:///android_asset/shortcut.html", "https://example.com/"}) {
            WebNestView before = activity.nestView;
            activity.runMenuAction(21, null);
            assertTrue(TestBrowser.waitFor(() -> activity.nestView != before && activity.nestView != null
                    && shadowOf(activity.nestView).getLastLoadedUrl() != null));
            assertEquals(shown, shadowOf(activity.nestView).getLastLoadedUrl());
            TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        }
        // Two switches leave secret mode off again.
        assertFalse(PrefSync.secretMode);

        WebViewActivity again = TestBrowser.reopen();
        assertTrue("the next start shows the tab that was open",
                TestBrowser.waitFor(() -> "https://example.com/".equals(shadowOf(again.nestView).getLastLoadedUrl())));
    }
}
