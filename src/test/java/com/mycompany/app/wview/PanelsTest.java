package com.mycompany.app.wview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.web.WebViewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The panels the browser lays over the page: each is opened on the browser's own path, shows, and
 * its control acts on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest
{
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebViewActivity open()
    {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.nestView == null; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("the page view is made", activity.nestView);
        idle();
        return activity;
    }

    private static void assertShown(View panel)
    {
        assertNotNull("the panel is made", panel);
        assertTrue("the panel is attached", panel.isAttachedToWindow());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue("the panel is on screen", panel.isShown());
    }

    // A finger down and up on the middle of the button.
    private static void tap(WebIconView button)
    {
        View parent = (View) button.getParent();
        if (button.mIconRect.isEmpty()) {
            parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 1000, 1600);
        }
        assertTrue("the button has a place", !button.mIconRect.isEmpty());
        float x = button.mIconRect.centerX();
        float y = button.mIconRect.centerY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        assertTrue(button.dispatchTouchEvent(down));
        assertTrue(button.dispatchTouchEvent(up));
        down.recycle();
        up.recycle();
        idle();
    }

    private int zoomBefore = -1;

    @After
    public void resetPrefs()
    {
        PrefZtri.useZoom = false;
        PrefZtri.zoomButton = false;
        PrefZtri.useHand = false;
        PrefZtri.handEnabled = false;
        PrefTts.handMode = false;
        PrefFloat.lIndex = 0;
        if (zoomBefore != -1) {
            PrefZtri.textZoom = zoomBefore;
        }
    }

    @Test
    public void zoomButtonSwitchesThePageTextSize()
    {
        PrefZtri.useZoom = true;
        PrefZtri.zoomButton = true;
        zoomBefore = PrefZtri.textZoom;
        PrefZtri.textZoom = 150;
        WebViewActivity activity = open();
        WebViewActivity.updateZoomControls(activity, false);
        idle();
        WebZoomView zoom = activity.zoomView;
        assertShown(zoom);

        int before = activity.nestView.getSettings().getTextZoom();
        assertTrue("the page starts at another size", before != 150);
        tap(zoom);
        assertEquals(150, activity.nestView.getSettings().getTextZoom());
    }

    @Test
    public void handButtonMovesThePageDown()
    {
        PrefZtri.useHand = true;
        PrefZtri.handEnabled = true;
        WebViewActivity activity = open();
        activity.updateHandView(false);
        idle();
        WebHandView hand = activity.handView;
        assertShown(hand);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.webCoord.getLayoutParams();
        assertEquals(0, params.topMargin);
        tap(hand);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PrefTts.handMode);
        int moved = activity.getBrightness();
        assertTrue("the page is moved by a positive amount: " + moved, moved > 0);
        assertSame(params, activity.webCoord.getLayoutParams());
        assertEquals(moved, params.topMargin);
    }

    @Test
    public void quickPageTileOpensItsAddressInTheTab()
    {
        WebViewActivity activity = open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        com.mycompany.app.quick.QuickView quick = activity.nestView.quickView;
        for (int i = 0; i < 100 && quick != null && quick.adapter.getItemCount() < 2; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertShown(quick);
        com.mycompany.app.quick.QuickAdapter.QuickItem item = quick.adapter.getItem(0);
        assertNotNull(item.url);
        androidx.recyclerview.widget.RecyclerView list = quick.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        androidx.recyclerview.widget.RecyclerView.ViewHolder tile = list.findViewHolderForAdapterPosition(0);
        assertNotNull("the first tile is shown", tile);
        tile.itemView.performClick();
        idle();
        assertEquals(item.url, activity.nestView.getUrl());
        assertEquals(View.GONE, quick.getVisibility());
    }

    @Test
    public void floatingButtonRunsItsMenuAction()
    {
        // The left button is set to the text size action (menu index 19).
        PrefFloat.lIndex = 19;
        WebViewActivity activity = open();
        activity.updateFloatViews(true, false);
        idle();
        WebFltView button = activity.floatViewLeft;
        assertShown(button);

        int zoom = activity.nestView.getSettings().getTextZoom();
        tap(button);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the text size dialog opens: " + dialog, dialog instanceof DialogSeekWebText);
        assertTrue(dialog.isShowing());
        assertEquals(zoom + "%", ((DialogSeekWebText) dialog).mValueView.getText().toString());
        dialog.dismiss();
        idle();
    }
}
