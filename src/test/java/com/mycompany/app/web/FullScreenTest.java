/*
 * Drives the full-screen dialog through a Robolectric-run browser activity and checks what each of
 * its switches changes on screen. It also checks the picture-in-picture actions the browser hands
 * to the system. The turn helper opens the dialog with menu action 20, taps one row and dismisses
 * it. The shown helper folds hasStartFlag, hideNavBar and the visibility of the two bar frames
 * into one string, so each step is checked with a single comparison. The switches are static
 * PrefWeb fields shared by every test in the process, so resetPrefs clears all four after each
 * test. The picture-in-picture test installs the PipWindow shadow, whose static params field keeps
 * whatever the activity last passed to the system.
 */
package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.view.View;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The full-screen dialog (menu 20): each of its switches changes what the browser shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest
{
    /**
     * Runs after every test, pass or fail, because the first test leaves all four switches on and
     * a later test in the same process would start with them still set.
     */
    @After
    public void resetPrefs()
    {
        PrefWeb.fullStatus = false;
        PrefWeb.fullNavi = false;
        PrefWeb.fullTop = false;
        PrefWeb.fullBottom = false;
    }

    /**
     * Flips the state of one row, so calling it once for a row turns that switch on and a second
     * call turns it off; the test relies on this for its on pass and its off pass.
     */
    private static void turn(WebViewActivity activity, int row)
    {
        activity.runMenuAction(20, null);
        // The first idle lets the dialog finish showing before latestDialog looks it up; the idle
        // after dismiss lets the browser apply the change before shown reads it.
        TestBrowser.idle();
        DialogSetFull dialog = TestBrowser.latestDialog(DialogSetFull.class);
        TestBrowser.clickRow(TestBrowser.listOf(dialog), row);
        dialog.dismiss();
        TestBrowser.idle();
    }

    // What the browser shows: status bar hidden, navigation bar hidden, top bar, bottom bar.
    private static String shown(WebViewActivity activity)
    {
        // Example: with only the status switch on, this gives "true false top bottom"; the first
        // two words are the raw booleans, and the last two name the bars so a failure message
        // reads plainly.
        return activity.hasStartFlag + " " + activity.hideNavBar + " "
                + (activity.barFrame.getVisibility() == View.VISIBLE ? "top" : "no-top") + " "
                + (activity.barFrame2.getVisibility() == View.VISIBLE ? "bottom" : "no-bottom");
    }

    @Test
    public void eachSwitchHidesAndShowsItsBarAndTheNextStartKeepsIt()
    {
        WebViewActivity activity = TestBrowser.open();
        assertEquals(View.VISIBLE, activity.barFrame.getVisibility());
        assertEquals(View.VISIBLE, activity.barFrame2.getVisibility());
        // The switches accumulate. Row 0 hides the status bar, row 1 adds the navigation bar, row
        // 2 the top bar and row 3 the bottom bar, and each expected string keeps the ones before
        // it.
        String[] on = {"true false top bottom", "true true top bottom", "true true no-top bottom",
                "true true no-top no-bottom"};
        for (int row = 0; row < 4; row++) {
            turn(activity, row);
            assertEquals("row " + row + " on", on[row], shown(activity));
        }
        // The activity from reopen has to take the stored switches, so both bars start gone
        // without any dialog being touched.
        WebViewActivity again = TestBrowser.reopen();
        assertEquals("the next start keeps the bars hidden", View.GONE, again.barFrame.getVisibility());
        assertEquals(View.GONE, again.barFrame2.getVisibility());

        // Turning the rows in the same order undoes them one at a time; after row 3 the state
        // matches the one asserted before the first loop.
        String[] off = {"false true no-top no-bottom", "false false no-top no-bottom", "false false top no-bottom",
                "false false top bottom"};
        for (int row = 0; row < 4; row++) {
            turn(again, row);
            assertEquals("row " + row + " off", off[row], shown(again));
        }
    }

    // The window the system would show: it keeps the picture-in-picture parameters it was given.
    @Implements(Activity.class)
    public static class PipWindow extends ShadowActivity
    {
        /**
         * Static so the test can read the last parameters after the activity's call returns. Both
         * entry points write it, so either path the browser takes counts.
         */
        static PictureInPictureParams params;

        @Implementation
        protected boolean enterPictureInPictureMode(PictureInPictureParams given)
        {
            params = given;
            // Calls the superclass so the shadow's normal picture-in-picture handling still runs
            // after the parameters are kept.
            return super.enterPictureInPictureMode(given);
        }

        @Implementation
        protected void setPictureInPictureParams(PictureInPictureParams given)
        {
            params = given;
        }
    }

    @Test
    @Config(shadows = PipWindow.class)
    public void aFullScreenVideoInPictureInPictureRewindsPlaysAndForwards() throws Exception
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = controller.get();
        // Showing a custom view through the web view's chrome client puts a page video into full
        // screen; the empty lambda is the callback for hiding it.
        shadowOf(activity.nestView).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        TestBrowser.idle();
        // userLeaving signals that the user is leaving the activity, which is when the browser
        // enters picture-in-picture and hands PipWindow its parameters.
        controller.userLeaving();
        // Each action of the window reaches the page's video through the frame.
        String[][] expected = {{"frwd", "v.currentTime-10"}, {"pause", "if(v.paused)"}, {"ffwd", "v.currentTime+10"}};
        List<RemoteAction> actions = PipWindow.params.getActions();
        assertEquals(3, actions.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], actions.get(i).getTitle().toString());
            // Sending the pending intent fires the action as a tap in the window would; waitFor
            // polls because the script reaches the web view only after posted work runs.
            actions.get(i).getActionIntent().send();
            String script = expected[i][1];
            assertTrue(expected[i][0] + " reaches the video", TestBrowser.waitFor(() -> String.valueOf(
                    shadowOf(activity.nestView).getLastEvaluatedJavascript()).contains(script)));
        }
        // The middle action ran while the video played, so it paused the video, and the browser
        // then set new parameters with that action retitled.
        assertTrue("the play action paused it", activity.videoFrame.mPaused);
        assertEquals("the window now offers play", "play", PipWindow.params.getActions().get(1).getTitle().toString());
    }
}
