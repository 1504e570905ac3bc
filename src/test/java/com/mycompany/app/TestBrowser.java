package com.mycompany.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebViewActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests share: starting the browser as the launcher starts it, waiting for the work it
 * hands to other threads, and reaching the dialogs and rows it shows.
 */
public final class TestBrowser
{
    private TestBrowser()
    {
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until done holds, for work handed to other threads; false after 5 s.
    public static boolean waitFor(BooleanSupplier done)
    {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        return done.getAsBoolean();
    }

    // The page view long-pressed over what hit names.
    public static void longPress(WebViewActivity browser, int type, String url)
    {
        shadowOf(browser.nestView).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        browser.nestView.showContextMenu();
        idle();
    }

    // A first start of the browser: no tabs are kept from the browsers of earlier tests.
    public static WebViewActivity open()
    {
        return start().get();
    }

    // A first start, with the controller that takes the browser through its life.
    public static ActivityController<WebViewActivity> start()
    {
        DbBookTab.instance = null;
        return launch();
    }

    // Another start, which restores the tabs the last browser kept.
    public static WebViewActivity reopen()
    {
        return launch().get();
    }

    // The browser builds the page view of its tab a moment after it starts. Quick pages of
    // browsers left open are hidden first.
    private static ActivityController<WebViewActivity> launch()
    {
        hideOldQuickPages();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity activity = controller.get();
        assertTrue("the page view is made", waitFor(() -> activity.nestView != null));
        return controller;
    }

    // Browsers of earlier tests stay attached under Robolectric; their quick pages are hidden so
    // that only the browser under test has one on screen.
    public static void hideOldQuickPages()
    {
        try {
            java.lang.reflect.Field field = QuickView.class.getDeclaredField("sViews");
            field.setAccessible(true);
            for (Object ref : new java.util.ArrayList<>((java.util.Collection<?>) field.get(null))) {
                View view = (View) ((java.lang.ref.Reference<?>) ref).get();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T latestDialog(Class<T> type)
    {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("latest dialog is " + type.getSimpleName() + ": " + dialog, type.isInstance(dialog));
        assertTrue(dialog.isShowing());
        return (T) dialog;
    }

    // The row at position of a dialog's list, clicked.
    public static void clickRow(android.app.Dialog dialog, int position)
    {
        clickRow(listOf(dialog), position);
    }

    public static void clickRow(RecyclerView list, int position)
    {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        holder.itemView.performClick();
        idle();
    }

    // The first view of type in view's tree, or null.
    public static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The list (R.id.list_view, else the first list) of a dialog, laid out so that its rows exist.
    public static RecyclerView listOf(android.app.Dialog dialog)
    {
        RecyclerView list = dialog.findViewById(R.id.list_view);
        if (list == null) {
            list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        }
        assertNotNull("the dialog has rows", list);
        return laidOut(list);
    }

    // The list (R.id.list_view) in root's tree, laid out so that its rows exist.
    public static RecyclerView listOf(View root)
    {
        RecyclerView list = root.findViewById(R.id.list_view);
        assertNotNull("there is a list", list);
        return laidOut(list);
    }

    // The list measured 1000 wide and laid out at least 5000 high, so that all its rows are made.
    private static RecyclerView laidOut(RecyclerView list)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, Math.max(list.getMeasuredHeight(), 5000));
        return list;
    }

    // The row of a list that shows text, clicked.
    public static void clickText(RecyclerView list, String text)
    {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    // Whether a text view in view's tree shows just text.
    public static boolean hasText(View view, String text)
    {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Opens the main menu with every action ("All") and taps the item with this title, which closes the menu.
    public static void menuItem(WebViewActivity activity, int titleId)
    {
        PrefMain.menuType = 1;
        activity.runMenuAction(2, activity.nestView);
        idle();
        latestDialog(DialogMenuMain.class).findViewById(R.id.full_view).performClick();
        idle();
        DialogMenuMain menu = latestDialog(DialogMenuMain.class);
        clickText(listOf(menu), activity.getString(titleId));
        assertFalse(menu.isShowing());
    }
}
