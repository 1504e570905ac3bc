/*
 * Robolectric tests that launch WebViewActivity with a view intent and check what follows. They
 * cover the link loading in the current tab's web view, the address bar text, the clients and page
 * interface on that view, handing a phone link to another app, typed addresses and searches, and
 * menu moves through history and tabs. Each test goes through start, which clears the shared tab
 * store, sets up the activity and pumps the main looper until the page reports the link as loaded.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The browser started with a link: the link loads in the current tab's page and shows in the
 * address bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest
{
    /**
     * Returns the set-up activity whether or not the link loaded within the wait, so each test's
     * own assertions are what fail on a missed load; polling stops at the first pass where
     * nestView exists and its last loaded URL equals url.
     */
    private static WebViewActivity start(String url) throws InterruptedException
    {
        // No tabs kept from the browsers of earlier tests.
        com.mycompany.app.db.book.DbBookTab.instance = null;
        // The intent carries the link as its data and names the activity class, so the browser
        // starts as if another app had opened the link with it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(),
                WebViewActivity.class);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The tabs are restored and the page is loaded by background steps that post back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebNestView view = activity.nestView;
            // url is a non-null argument, so calling equals on it holds even while the view has
            // loaded nothing yet.
            if (view != null && url.equals(shadowOf(view).getLastLoadedUrl())) {
                break;
            }
            // At most 100 passes with 20 ms sleeps, about two seconds, give background threads
            // time to post work that the next idle then runs.
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void theLinkLoadsInTheTabAndShowsInTheAddressBar() throws Exception
    {
        WebViewActivity activity = start("https://example.com/");
        WebNestView view = activity.nestView;
        assertNotNull(view);
        ShadowWebView page = shadowOf(view);
        assertEquals("https://example.com/", page.getLastLoadedUrl());
        assertEquals("https://example.com/", activity.addressEdit.getText().toString());
        // The page is the tab's frame's view, with the browser's clients and page interface.
        assertSame(activity.nestFrame, view.getParent());
        assertNotNull(page.getWebViewClient());
        assertNotNull(page.getWebChromeClient());
        assertNotNull(page.getJavascriptInterface("android"));

        // A second start in the same test builds a new activity from a cleared tab store, and the
        // second link must become its loaded page and address text.
        activity = start("https://www.example.org/other");
        assertEquals("https://www.example.org/other", shadowOf(activity.nestView).getLastLoadedUrl());
        assertEquals("https://www.example.org/other", activity.addressEdit.getText().toString());
    }

    @Test
    public void aPhoneLinkOnThePageOpensInItsApp() throws Exception
    {
        WebViewActivity activity = start("https://example.com/");
        WebNestView view = activity.nestView;
        // A true result means the web view does not load the tel link itself; the browser must
        // instead start an activity to view it.
        assertTrue("the browser takes the link", shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0123456"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an app is asked to open the link", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("tel:0123456"), started.getData());
    }

    @Test
    public void anAddressTypedInTheBarLoadsAndWordsAreSearched() throws Exception
    {
        WebViewActivity activity = start("https://example.com/");
        // Each pair is the typed text and the URL expected to load: a bare host and path gains an
        // https scheme, while "red apples" becomes a Google search with the space written as a
        // plus.
        String[][] typed = {{"example.org/news", "https://example.org/news"},
                {"red apples", "https://www.google.com/search?q=red+apples"}};
        for (String[] entry : typed) {
            activity.addressEdit.setText(entry[0]);
            // Sending IME_ACTION_GO acts as the keyboard's go key; the idle that follows runs the
            // work it posts.
            activity.addressEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry[1], shadowOf(activity.nestView).getLastLoadedUrl());
        }
    }

    @Test
    public void theMenuGoesBackAndForwardAndBetweenTabs() throws Exception
    {
        WebViewActivity activity = start("https://one.example/");
        ShadowWebView page = shadowOf(activity.nestView);
        // Two history entries give the web view one step back and one forward; action 26 must land
        // on the first URL and action 27 return to the second.
        page.pushEntryToHistory("https://one.example/");
        page.pushEntryToHistory("https://two.example/");
        activity.runMenuAction(26, null);
        assertEquals("https://one.example/", activity.nestView.getUrl());
        activity.runMenuAction(27, null);
        assertEquals("https://two.example/", activity.nestView.getUrl());

        // A new tab opens the start page; the previous and next tab actions move between them.
        WebNestView first = activity.nestView;
        activity.runMenuAction(5, null);
        // The new tab is added and selected asynchronously, so the test polls until there are two
        // tabs and index 1 is current.
        assertTrue(com.mycompany.app.TestBrowser.waitFor(() -> activity.tabItems.size() == 2 && activity.currentTabIndex == 1));
        assertEquals("file:///android_asset/shortcut.html", shadowOf(activity.nestView).getLastLoadedUrl());
        activity.runMenuAction(36, null);
        assertTrue(com.mycompany.app.TestBrowser.waitFor(() -> activity.currentTabIndex == 0));
        // Going back to the first tab must restore the same WebNestView object rather than a
        // rebuilt one.
        assertSame(first, activity.nestView);
        activity.runMenuAction(37, null);
        assertTrue(com.mycompany.app.TestBrowser.waitFor(() -> activity.currentTabIndex == 1));
    }
}
