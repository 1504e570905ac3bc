/*
 * Checks three paths a link can take through the browser activity: a tap on a link that is on the
 * block list, the block-link action when a lock guards it, and the long-press menu of an image.
 * Each test opens a page through open, which loads the address and reports it as visited so the
 * browser treats it as the current page. Two static values are shared with the app:
 * PrefSecret.linkLockType and the pathList of the DataBookLink singleton. The first is saved when
 * the test instance is built, and resetPrefs puts back both after each test.
 */
package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.clickText;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.soulbrowses.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * What becomes of a link or image the user meets on a page: blocked links, blocking behind the
 * lock and the long-press actions of an image.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest
{
    /**
     * Captured when JUnit builds the instance for each test, before the test body changes it, so
     * resetPrefs can restore the value the process had.
     */
    private final int linkLockType = PrefSecret.linkLockType;

    @After
    public void resetPrefs()
    {
        PrefSecret.linkLockType = linkLockType;
        // Clearing pathList drops the blocked address installed by the first test, so one test's
        // block list does not carry into the next.
        DataBookLink.getInstance().pathList = null;
    }

    private static WebViewActivity open(String url)
    {
        WebViewActivity activity = TestBrowser.open();
        activity.nestView.loadUrl(url);
        // The page commits as the web view reports it to the browser's client.
        shadowOf(activity.nestView).getWebViewClient().doUpdateVisitedHistory(activity.nestView, url, false);
        // Runs the work the commit posted before the caller inspects the activity.
        idle();
        return activity;
    }

    @Test
    public void aLinkOnTheBlockListIsNotLoadedAndTheUserIsTold()
    {
        WebViewActivity activity = open("https://example.com/");
        String link = "https://ads.example.net/click";
        // A singleton list makes exactly this one address blocked, set straight on the shared
        // instance rather than through a dialog.
        DataBookLink.getInstance().pathList = Collections.singletonList(link);
        // The user taps the link on the page.
        WebView view = activity.nestView;
        // A true result from shouldOverrideUrlLoading means the browser handled the link itself,
        // so the web view must not load it: the last loaded URL is not the link, and a toast
        // explains why.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        idle();
        assertNotEquals(link, shadowOf(view).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.dlg_link_mode_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockingALinkBehindTheLockGoesOnToBlockItOncePassed()
    {
        WebViewActivity activity = open("https://example.com/");
        // Setting the lock type to 1 makes the block-link action wait for the lock, as the
        // assertions below show.
        PrefSecret.linkLockType = 1;
        String link = "https://ads.example.net/click";
        // Link action 8 (block link) with the lock on opens the lock first.
        activity.runMenuAction(8, link, "https://example.com/");
        idle();
        // The lock is an activity started for a result; request code 2 is the code the browser's
        // start carries, and the browser matches it when the result comes back.
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the lock opens", lock);
        assertEquals(2, lock.requestCode);
        // Delivering RESULT_OK answers the lock as passed, which lets the held block action go on
        // and open its dialog with the link in url_view.
        shadowOf(activity).receiveResult(lock.intent, Activity.RESULT_OK, null);
        idle();
        DialogBlockLink dialog = latestDialog(DialogBlockLink.class);
        assertEquals(link, ((TextView) dialog.findViewById(R.id.url_view)).getText().toString());
        // The link was only offered for blocking and was never loaded.
        assertNotEquals(link, shadowOf(activity.nestView).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = DownloadsTest.ShadowPageView.class)
    public void aLongPressedImageOffersItsNewTabAndThePagesImages()
    {
        WebViewActivity activity = open("https://example.com/");
        String image = "https://img.example.com/a.png";
        TestBrowser.longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        RecyclerView list = listOf(latestDialog(DialogUrlLink.class));
        // The image menu shows ten rows; this count breaks if an entry is added or removed.
        assertEquals(10, list.getAdapter().getItemCount());
        int tabs = activity.tabItems.size();
        clickText(list, activity.getString(R.string.dlg2_image_open_tab));
        // Opening the image in a new tab adds exactly one tab, and the image address is loaded in
        // the web view that nestView now refers to.
        assertEquals(tabs + 1, activity.tabItems.size());
        assertEquals(image, shadowOf(activity.nestView).getLastLoadedUrl());

        // In the image's tab, the long press offers the page's images.
        TestBrowser.longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        clickText(listOf(latestDialog(DialogUrlLink.class)), activity.getString(R.string.dlg_load_images));
        // A non-null gridDialog means the load-images action opened the grid of the page's images.
        assertNotNull("the page's images are shown", activity.gridDialog);
    }
}
