package com.mycompany.app.web;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.pref.PrefWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen dialog (menu 20): each of its switches changes what the browser shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest
{
    @After
    public void resetPrefs()
    {
        PrefWeb.fullStatus = false;
        PrefWeb.fullNavi = false;
        PrefWeb.fullTop = false;
        PrefWeb.fullBottom = false;
    }

    private static void turn(WebViewActivity activity, int row)
    {
        activity.runMenuAction(20, null);
        TestBrowser.idle();
        DialogSetFull dialog = TestBrowser.latestDialog(DialogSetFull.class);
        TestBrowser.clickRow(TestBrowser.listOf(dialog), row);
        dialog.dismiss();
        TestBrowser.idle();
    }

    // What the browser shows: status bar hidden, navigation bar hidden, top bar, bottom bar.
    private static String shown(WebViewActivity activity)
    {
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
        String[] on = {"true false top bottom", "true true top bottom", "true true no-top bottom",
                "true true no-top no-bottom"};
        for (int row = 0; row < 4; row++) {
            turn(activity, row);
            assertEquals("row " + row + " on", on[row], shown(activity));
        }
        WebViewActivity again = TestBrowser.reopen();
        assertEquals("the next start keeps the bars hidden", View.GONE, again.barFrame.getVisibility());
        assertEquals(View.GONE, again.barFrame2.getVisibility());

        String[] off = {"false true no-top no-bottom", "false false no-top no-bottom", "false false top no-bottom",
                "false false top bottom"};
        for (int row = 0; row < 4; row++) {
            turn(again, row);
            assertEquals("row " + row + " off", off[row], shown(again));
        }
    }
}
