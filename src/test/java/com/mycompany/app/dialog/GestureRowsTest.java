package com.mycompany.app.dialog;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The rows of the gesture dialog (menu 61) and the gestures they set, drawn on the browser's
 * screen as a finger draws them.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureRowsTest
{
    // Opens the gesture dialog from the menu and picks value from the pop-up of row.
    private static void setRow(WebViewActivity activity, int row, int value)
    {
        activity.runMenuAction(61, null);
        idle();
        DialogSetGesture dialog = latestDialog(DialogSetGesture.class);
        clickRow(dialog, row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(value));
        dialog.dismiss();
        idle();
    }

    // A finger down at the first point, through the others, and up at the last.
    private static void draw(WebViewActivity activity, float... points)
    {
        View screen = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : (i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, points[i], points[i + 1], 0));
        }
        idle();
    }

    @Test
    public void anUpThenLeftStrokeRunsTheActionPickedForIt()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        // Row 2, up then left: reload (menu action 35).
        setRow(activity, 2, 35);
        assertEquals(35, PrefZone.gesUpLeft);
        int reloads = shadowOf(activity.nestView).getReloadInvocations();
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + " bright " + activity.brightView.getWidth() + "x" + activity.brightView.getHeight());
        draw(activity, 150, 300, 150, 200, 50, 200, 50, 200);
        assertEquals("reloaded", reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
    }
}
