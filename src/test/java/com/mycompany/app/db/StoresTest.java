/*
 * Checks that what the browser saves is read back by its own readers. A camera request blocked in
 * the permission dialog is stored and then answers the next request from the same origin without a
 * dialog. A login saved through the login dialog's save listener is returned by the auto-fill
 * loader, and saving the same user again changes that one login's password. A tab added in one
 * session is found again by id after restoreTabs. Saves run off the main thread, so each check
 * waits with waitFor until the store shows the change.
 */
package com.mycompany.app.db;

import static com.mycompany.app.TestBrowser.open;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebTabAdapter;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * What the browser stores is read back by the browser's own readers: site permissions, saved
 * logins and tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest
{
    // A camera request from a page, as the web view hands it on.
    private static class CameraRequest extends PermissionRequest
    {
        /**
         * 0 means not yet answered, 1 granted, -1 denied. It is volatile because the answer can be
         * written on another thread while waitFor polls it.
         */
        volatile int answer;

        @Override
        public Uri getOrigin()
        {
            return Uri.parse("https://example.com/");
        }

        @Override
        public String[] getResources()
        {
            return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources)
        {
            answer = 1;
        }

        @Override
        public void deny()
        {
            answer = -1;
        }
    }

    @Test
    public void blockedPermissionIsReadBackForTheNextRequest() throws Exception
    {
        final WebViewActivity activity = open();
        assertNotNull(activity.nestView);
        // The request is handled for this page address, whose origin matches the request's origin.
        activity.pageUrl = "https://example.com/cam";
        CameraRequest first = new CameraRequest();
        // True means the browser took the request and will answer it, either through a dialog or
        // from a stored choice.
        assertTrue(WebViewActivity.handlePermissionRequest(activity, first, "https://example.com/", null));
        // The dialog appears only after the stored choices are looked up, so the test waits for it
        // instead of checking at once.
        waitFor(() -> activity.bottomDialog6 != null);
        assertNotNull("nothing saved yet, so the dialog asks", activity.bottomDialog6);
        // The dialog's cancel button blocks the camera for the page.
        activity.bottomDialog6.findViewById(R.id.cancel_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, first.answer);
        // Answering closes the dialog and clears the activity's reference to it.
        assertNull(activity.bottomDialog6);

        final CameraRequest second = new CameraRequest();
        assertTrue(WebViewActivity.handlePermissionRequest(activity, second, "https://example.com/", null));
        // No dialog is clicked here, so a non-zero answer can come only from the block saved by
        // the first request.
        waitFor(() -> second.answer != 0);
        assertEquals("the saved block answers without a dialog", -1, second.answer);
        assertNull(activity.bottomDialog6);
    }

    private static void saveLogin(WebViewActivity activity, String user, String pass) throws Exception
    {
        // The save action of the browser's login dialog.
        Class<?> cls = Class.forName("com.mycompany.app.web.PassInfoSaveListener");
        // The constructor is opened with setAccessible, so the listener can be built from this
        // package.
        Constructor<?> init = cls.getDeclaredConstructor(WebViewActivity.class);
        init.setAccessible(true);
        DialogPassInfo.PassInfoListener listener = (DialogPassInfo.PassInfoListener) init.newInstance(activity);
        listener.onApply(-1, activity.pageUrl, user, pass, null);
    }

    private static List<MainItem.ChildItem> fill(WebViewActivity activity)
    {
        // lastUserDataUrl is cleared before every load, so each call starts from the same state.
        // passItems, as left by loadAutoFillData, is then returned.
        activity.lastUserDataUrl = null;
        WebViewActivity.loadAutoFillData(activity, false);
        @SuppressWarnings("unchecked")
        List<MainItem.ChildItem> items = activity.passItems;
        return items;
    }

    @Test
    public void savedLoginIsFilledInOnTheSamePage() throws Exception
    {
        final WebViewActivity activity = open();
        activity.pageUrl = "https://example.com/login";
        activity.currentUrl = activity.pageUrl;
        // Nothing is saved for this page yet, so the loader leaves no items.
        assertNull(fill(activity));

        saveLogin(activity, "tom", "secret1");
        // The save finishes off the main thread; reading back before the store has the login would
        // see nothing.
        waitFor(() -> DbBookPass.getPassList(activity, activity.pageUrl) != null);
        List<MainItem.ChildItem> items = fill(activity);
        assertNotNull("the login saved from the dialog is read back", items);
        assertEquals(1, items.size());
        assertEquals("tom", items.get(0).userName);
        assertEquals("secret1", items.get(0).password);

        // Saving the same user again gives the login its new password.
        saveLogin(activity, "tom", "secret2");
        // The wait is for the stored password to change, not just for any entry to exist, since
        // one already does.
        waitFor(() -> "secret2".equals(DbBookPass.getPassList(activity, activity.pageUrl).get(0).password));
        items = fill(activity);
        // Still one item: the second save updated the existing login for "tom" instead of adding
        // another.
        assertEquals(1, items.size());
        assertEquals("secret2", items.get(0).password);
    }

    @Test
    public void tabsAddedAreRestoredOnTheNextStart() throws Exception
    {
        WebViewActivity activity = open();
        // The returned value is the new tab's position in tabItems, used to fetch it after the
        // main looper has run its posted work.
        int index = activity.addTabItem(activity.tabItems.size(), "https://example.com/tab", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebTabAdapter.WebTabItem added = activity.tabItems.get(index);

        // The list is rebuilt from what was stored, so the added tab is matched by its id and its
        // address and title are compared with the original's.
        activity.restoreTabs(true);
        boolean found = false;
        for (WebTabAdapter.WebTabItem item : activity.tabItems)
        {
            if (item.id == added.id)
            {
                found = true;
                assertEquals("https://example.com/tab", item.url);
                assertEquals(added.title, item.title);
            }
        }
        assertTrue("the added tab is restored", found);
        assertFalse(DbBookTab.getTabList(activity, false).isEmpty());
    }
}
