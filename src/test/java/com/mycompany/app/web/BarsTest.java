package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.view.MyBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The browser's bars and address entry, as a new user meets them on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class BarsTest
{
    // The button of the given action on a bar.
    private static View button(MyBarView bar, int id)
    {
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

        button(bar, 2).performClick();
        idle();
        assertNotNull("the main menu opens", activity.menuListDialog);
        assertTrue(activity.menuListDialog.mainView.isShown());
    }
}
