/*
 * Tests the lock rows of the privacy settings screen together with the browser. lockRows opens the
 * privacy screen through the privacy dialog, clicks the given rows, and hands the screen's result
 * back to the browser. Each test then reads the stored preferences and starts a job the lock
 * covers, such as entering secret mode, the link action, app start or filling in a saved login.
 * The browser is expected to start the device lock intent with a set request code. resetPrefs
 * resets the static lock flags, deletes the saved login and waits for DbBookTab before turning
 * secret mode off.
 */
package com.mycompany.app.setting;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
import static com.mycompany.app.TestBrowser.open;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.mycompany.app.db.book.DbBookPass;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The lock rows of the privacy screen: with a row on, its job asks for the device's lock, and
 * passing the lock goes on with the job.
 */
@RunWith(RobolectricTestRunner.class)
public class LockRowsTest
{
    // The device lock row; the rows of what it locks follow it.
    private static final int LOCK = 11;
    /**
     * The sign-in page. Its host, as MainUtil.getHost gives it, keys the saved login that the test
     * inserts and resetPrefs deletes.
     */
    private static final String SIGN_IN = "https://login.example.org/signin";

    @After
    public void resetPrefs()
    {
        PrefSecret.lockType = 0;
        PrefSecret.lockSecret = false;
        PrefSecret.secretLockType = 0;
        PrefSecret.secretLockUse = false;
        PrefSecret.linkLockType = 0;
        PrefSecret.useLock = false;
        PrefSecret.savePassword = false;
        PrefZtri.autoFillPassword = false;
        DbBookPass.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("DbBookPass_table", "_path=?", new String[]{MainUtil.getHost(SIGN_IN, true)});
        // Waits until DbBookTab reports no work before the secret-mode flag is reset.
        waitFor(() -> !DbBookTab.isWorking());
        PrefSync.secretMode = false;
    }

    // The privacy screen, opened from the privacy dialog (menu 40), with its rows clicked.
    private static void lockRows(WebViewActivity browser, int... rows)
    {
        browser.runMenuAction(40, null);
        idle();
        DialogSetPrivacy dialog = latestDialog(DialogSetPrivacy.class);
        // Row 6 of the privacy dialog's list starts SettingPrivacy for a result.
        clickRow(listOf(dialog), 6);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the screen is built from that intent by
        // hand.
        SettingPrivacy screen = Robolectric.buildActivity(SettingPrivacy.class, started.intent).setup().get();
        idle();
        for (int row : rows) {
            clickRow(screen.mListView, row);
        }
        screen.finish();
        // The result the screen set is delivered to the browser's onActivityResult with the
        // original request code, as happens when the screen closes.
        browser.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        dialog.dismiss();
        idle();
    }

    @Test
    public void secretModeRowsAskForTheDeviceLockBeforeSecretMode()
    {
        WebViewActivity browser = open();
        // Turns on the device lock row and the two rows after it. The stored values read back are
        // a lock type of 1 and the secret lock flag on.
        lockRows(browser, LOCK, LOCK + 1, LOCK + 2);
        assertEquals(1, PrefSet.getPref(browser, 9).getInt("mLockType", 0));
        assertTrue(PrefSet.getPref(browser, 9).getBoolean("mLockSecret", false));

        // Menu action 21 asks for the lock with request code 3, and secretMode stays off until an
        // OK result for that same intent comes back.
        browser.runMenuAction(21, null);
        ShadowActivity.IntentForResult lock = shadowOf(browser).getNextStartedActivityForResult();
        assertLock(browser, lock.intent);
        assertEquals(3, lock.requestCode);
        assertFalse(PrefSync.secretMode);
        shadowOf(browser).receiveResult(lock.intent, Activity.RESULT_OK, new Intent());
        assertTrue("passing the lock enters secret mode", PrefSync.secretMode);

        // A link opened in a secret tab (link action 5) from the normal tabs asks as well.
        assertTrue(waitFor(() -> !DbBookTab.isWorking()));
        browser.runMenuAction(21, null);
        assertTrue(waitFor(() -> !PrefSync.secretMode && !DbBookTab.isWorking()));
        browser.runMenuAction(5, "https://example.org/", null);
        // The lock for the link is started only after this wait, so the started intent is peeked
        // at until it shows up.
        assertTrue(waitFor(() -> shadowOf(browser).peekNextStartedActivityForResult() != null));
        lock = shadowOf(browser).getNextStartedActivityForResult();
        assertLock(browser, lock.intent);
        assertEquals(3, lock.requestCode);
    }

    @Test
    public void linkBlockingRowAsksForTheDeviceLock()
    {
        WebViewActivity browser = open();
        lockRows(browser, LOCK + 3);
        assertEquals(1, PrefSet.getPref(browser, 9).getInt("mLinkLockType", 0));
        // Menu action 8 with a link is expected to ask for the lock with request code 2, after the
        // stored link lock type of 1.
        browser.runMenuAction(8, "https://example.org/ad", null);
        ShadowActivity.IntentForResult lock = shadowOf(browser).getNextStartedActivityForResult();
        assertLock(browser, lock.intent);
        assertEquals(2, lock.requestCode);
    }

    @Test
    public void appLockRowAsksForTheDeviceLockAtStartAndBeforeSavedLoginsAreFilledIn()
    {
        WebViewActivity browser = open();
        lockRows(browser, LOCK, LOCK + 4);
        assertTrue(PrefSet.getPref(browser, 9).getBoolean("mUseLock", false));

        // The browser starting on its quick page asks first (started with no request code).
        WebViewActivity started = open();
        // A second browser opened with the app lock on starts the lock as it comes up.
        ShadowActivity.IntentForResult atStart = shadowOf(started).getNextStartedActivityForResult();
        assertLock(started, atStart.intent);
        assertEquals(-1, atStart.requestCode);

        // A sign-in page with a saved login: the login is filled in once the lock is passed.
        PrefSecret.savePassword = true;
        PrefZtri.autoFillPassword = true;
        ContentValues login = new ContentValues();
        login.put("_secret", 0);
        login.put("_path", MainUtil.getHost(SIGN_IN, true));
        login.put("_user_val", "kim");
        login.put("_pass_val", "secret2");
        // The saved login is written straight to DbBookPass under the host of the sign-in page,
        // with the secret flag at 0.
        DbBookPass.getInstance(started).getWritableDatabase().insert("DbBookPass_table", null, login);
        started.loadUrlWithTitle(SIGN_IN, null);
        // MainUtil.passwordReady has to be true before checkPasswordAutoFill is called.
        assertTrue(waitFor(() -> MainUtil.passwordReady));
        started.checkPasswordAutoFill();
        assertTrue(waitFor(() -> shadowOf(started).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult lock = shadowOf(started).getNextStartedActivityForResult();
        assertLock(started, lock.intent);
        assertEquals(37, lock.requestCode);
        // No JavaScript has run in the page yet, so nothing was filled in before the lock was
        // passed.
        assertNull("nothing is filled in before", shadowOf(started.nestView).getLastEvaluatedJavascript());
        // The start's lock has the same intent, so the result is handed back by its request code.
        started.onActivityResult(lock.requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> shadowOf(started.nestView).getLastEvaluatedJavascript() != null));
        // The fill script run after the OK result carries the saved user name.
        assertTrue(shadowOf(started.nestView).getLastEvaluatedJavascript().contains("user_data=['kim'"));
    }

    // A screen the browser started: the device's lock.
    private static void assertLock(WebViewActivity browser, Intent started)
    {
        assertNotNull("the lock is asked", started);
        // Compares only the intent's action with the one MainUtil.getLockIntent builds.
        assertEquals(MainUtil.getLockIntent(browser, 1).getAction(), started.getAction());
    }
}
