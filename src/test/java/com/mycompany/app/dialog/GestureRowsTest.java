package com.mycompany.app.dialog;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.web.WebViewActivity;

import java.time.Duration;

import org.junit.After;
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
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    @After
    public void resetSettings()
    {
        PrefZone.gesUpLeft = 0;
        PrefZone.leftSize = 0;
        PrefZone.leftSwipe = 0;
        PrefWeb.pinchTabSwipe = false;
        PrefWeb.tabSwipeRight = 0;
        PrefWeb.tabBarMode = 0;
        PrefWeb.tabBarPos = 0;
    }

    // Opens the gesture dialog from the menu and clicks row; with value, picks it from the row's pop-up.
    private static void setRow(WebViewActivity activity, int row, Integer value)
    {
        activity.runMenuAction(61, null);
        idle();
        DialogSetGesture dialog = latestDialog(DialogSetGesture.class);
        clickRow(dialog, row);
        if (value != null) {
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(value));
        }
        dialog.dismiss();
        idle();
    }

    // Two tabs, the second one shown.
    private static WebViewActivity openTwoTabs()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.runMenuAction(5, null);
        TestBrowser.waitFor(() -> !DbBookTab.isWorking());
        assertEquals(1, activity.currentTabIndex);
        return activity;
    }

    // An event of fingers on the browser's screen at x, y, the second finger 100 pixels below.
    private static void touch(WebViewActivity activity, int action, int fingers, float x, float y)
    {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = x;
            points[i].y = y + 100 * i;
        }
        long time = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(time, time, action, fingers, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // One finger down at the first point, through the others, and up at the last; then the
    // browser's animations run out.
    private static void draw(WebViewActivity activity, float... points)
    {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : (i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            touch(activity, action, 1, points[i], points[i + 1]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anUpThenLeftStrokeRunsTheActionPickedForIt()
    {
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://example.com/", null);
        idle();
        // Row 2, up then left: reload (menu action 35), kept for the next start.
        setRow(activity, 2, 35);
        PrefZone.gesUpLeft = 0;
        PrefZone.load(activity);
        assertEquals(35, PrefZone.gesUpLeft);
        int reloads = shadowOf(activity.nestView).getReloadInvocations();
        draw(activity, 150, 300, 150, 200, 50, 200, 50, 200);
        assertEquals("reloaded", reloads + 1, shadowOf(activity.nestView).getReloadInvocations());
    }

    @Test
    public void aSwipeFromTheLeftEdgeSwitchesTabsOnceTheEdgeHasAWidth()
    {
        WebViewActivity activity = openTwoTabs();
        // Row 10, the left edge's swipe: switch tabs. The edge has no width yet.
        setRow(activity, 10, 1);
        draw(activity, 10, 300, 60, 300, 120, 300, 310, 300, 310, 300);
        assertEquals("no edge", 1, activity.currentTabIndex);
        // Row 6, the left edge's width: 48 pixels.
        setRow(activity, 6, 48);
        draw(activity, 10, 300, 60, 300, 120, 300, 310, 300, 310, 300);
        assertEquals("the tab before", 0, activity.currentTabIndex);
    }

    @Test
    public void aSwipeOnTheTabBarRunsTheRowOfItsDirection()
    {
        // The tab bar above the top bar.
        PrefWeb.tabBarMode = 1;
        PrefWeb.tabBarPos = 1;
        WebViewActivity activity = openTwoTabs();
        // Row 16, the tab bar's rightward swipe: the tab before (menu action 36).
        setRow(activity, 16, 36);
        draw(activity, 300, 300, 200, 300, 100, 300, 100, 300);
        assertEquals("a swipe off the bar", 1, activity.currentTabIndex);
        draw(activity, 100, 18, 200, 18, 300, 18, 300, 18);
        assertEquals("the tab before", 0, activity.currentTabIndex);
    }

    @Test
    public void twoFingersSwipeTabsOnceTheRowIsOn()
    {
        WebViewActivity activity = openTwoTabs();
        for (boolean on : new boolean[]{false, true}) {
            if (on) {
                // Row 17, the two-finger tab swipe: on.
                setRow(activity, 17, null);
            }
            touch(activity, MotionEvent.ACTION_DOWN, 1, 50, 200);
            touch(activity, SECOND_DOWN, 2, 50, 200);
            touch(activity, MotionEvent.ACTION_MOVE, 2, 150, 200);
            touch(activity, MotionEvent.ACTION_MOVE, 2, 300, 200);
            touch(activity, SECOND_UP, 2, 300, 200);
            touch(activity, MotionEvent.ACTION_UP, 1, 300, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("swiped: " + on, on ? 0 : 1, activity.currentTabIndex);
        }
    }
}
