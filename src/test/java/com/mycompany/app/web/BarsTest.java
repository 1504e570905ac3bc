package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.view.MyBarView;

import java.time.Duration;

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
}
