package com.mycompany.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The dialogs the browser opens from its menu: each shows its content, takes a user's choice and
 * hands the result back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDialogsTest
{
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebViewActivity open(String url)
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
        if (url != null) {
            activity.nestView.loadUrl(url);
            idle();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> T latest(Class<T> type)
    {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("latest dialog is " + type.getSimpleName() + ": " + dialog, type.isInstance(dialog));
        assertTrue(dialog.isShowing());
        return (T) dialog;
    }

    private static RecyclerView listOf(android.app.Dialog dialog)
    {
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    private static void clickRow(android.app.Dialog dialog, int position)
    {
        RecyclerView list = listOf(dialog);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        holder.itemView.performClick();
        idle();
    }

    @Test
    public void javaScriptSwitchIsSavedAndAppliedToThePage()
    {
        WebViewActivity activity = open("https://example.com/");
        boolean before = PrefWeb.enableJs;
        activity.runMenuAction(49, null);
        idle();
        DialogSetJava dialog = latest(DialogSetJava.class);
        assertEquals(2, dialog.mListAdapter.getItemCount());

        assertEquals(before, activity.nestView.getSettings().getJavaScriptEnabled());
        clickRow(dialog, 0);
        assertEquals(!before, PrefWeb.enableJs);
        assertEquals(!before, PrefSet.getPref(activity, 14).getBoolean("mEnableJs", before));

        dialog.dismiss();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(!before, activity.nestView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void textSizeShowsOnThePageAndOkKeepsIt()
    {
        WebViewActivity activity = open("https://example.com/");
        int before = activity.nestView.getSettings().getTextZoom();
        activity.runMenuAction(19, null);
        idle();
        DialogSeekWebText dialog = latest(DialogSeekWebText.class);
        assertEquals(before + "%", dialog.mValueView.getText().toString());

        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 10, true);
        assertEquals("150%", dialog.mValueView.getText().toString());
        assertEquals(150, activity.nestView.getSettings().getTextZoom());

        dialog.findViewById(R.id.apply_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(150, PrefZone.textZoom);
        assertEquals(150, PrefSet.getPref(activity, 15).getInt("mTextZoom", 0));
        assertEquals(150, activity.nestView.getSettings().getTextZoom());

        // Closing without OK puts the page back to the kept size.
        activity.runMenuAction(19, null);
        idle();
        dialog = latest(DialogSeekWebText.class);
        bar = dialog.findViewById(R.id.seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertEquals(50, activity.nestView.getSettings().getTextZoom());
        dialog.dismiss();
        idle();
        assertEquals(150, activity.nestView.getSettings().getTextZoom());
        assertEquals(150, PrefZone.textZoom);
    }

    @Test
    public void sourceIsReadFromThePageAndShown()
    {
        WebViewActivity activity = open("https://example.com/");
        activity.runMenuAction(32, null);
        idle();
        DialogViewSrc dialog = latest(DialogViewSrc.class);
        assertEquals("document.documentElement.outerHTML",
                shadowOf(activity.nestView).getLastEvaluatedJavascript());

        // The page hands its HTML back as evaluateJavascript does: a JSON string.
        shadowOf(activity.nestView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<html><body><p class=\\\"a\\\">Tom & Ann</p></body></html>\"");
        idle();
        assertEquals("<html><body><p class=\"a\">Tom & Ann</p></body></html>", dialog.mSource);
        String page = shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("&lt;p class=&quot;a&quot;&gt;Tom &amp; Ann&lt;/p&gt;"));

        dialog.dismiss();
        idle();
        assertFalse(activity.isPaused);
        assertEquals(null, activity.viewSrcDialog);
    }

    @Test
    public void mainMenuOpensTheDarkDialogWhichSetsTheTheme()
    {
        WebViewActivity activity = open("https://example.com/");
        PrefMain.menuType = 1;
        PrefWeb.mThemeUi = 0;
        activity.runMenuAction(2, activity.nestView);
        idle();
        DialogMenuMain menu = latest(DialogMenuMain.class);
        assertTrue(listOf(menu).getAdapter().getItemCount() > 0);

        // "All" reopens the menu with every action, the dark theme settings among them.
        menu.findViewById(R.id.full_view).performClick();
        idle();
        assertFalse(menu.isShowing());
        DialogMenuMain all = latest(DialogMenuMain.class);
        assertTrue(all != menu);
        RecyclerView list = listOf(all);
        String darkTitle = activity.getString(R.string.dlg_menu_dark_set);
        View darkItem = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (darkTitle.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                darkItem = list.getChildAt(i);
            }
        }
        assertNotNull("the menu shows " + darkTitle, darkItem);
        darkItem.performClick();
        idle();
        assertFalse(all.isShowing());
        DialogSetDark dialog = latest(DialogSetDark.class);
        assertEquals(dialog, activity.darkDialog);

        clickRow(dialog, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        assertEquals(1, PrefWeb.mThemeUi);
        assertEquals(1, PrefSet.getPref(activity, 14).getInt("mThemeUi", 0));

        dialog.dismiss();
        idle();
        assertTrue(MainApp.darkMode);
        assertEquals(null, activity.darkDialog);
    }

    @Test
    public void tabListShowsTheTabsAndSwitchesToTheOnePicked()
    {
        WebViewActivity activity = open("https://example.com/");
        PrefZone.useTabMini = false;
        PrefSync.secretMode = false;
        activity.runMenuAction(30, null);
        idle();
        DialogTabMain dialog = latest(DialogTabMain.class);
        int count = activity.tabItems.size();
        assertTrue(count > 0);
        assertEquals(count, dialog.mAdapter.getItemCount());

        // The add button opens a new tab in the same mode.
        dialog.findViewById(R.id.add_view).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(count + 1, activity.tabItems.size());
        assertEquals(count, activity.currentTabIndex);

        activity.runMenuAction(30, null);
        idle();
        dialog = latest(DialogTabMain.class);
        assertEquals(count + 1, dialog.mAdapter.getItemCount());
        RecyclerView list = (RecyclerView) dialog.mListView.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.currentTabIndex);
        assertEquals(null, activity.tabMainDialog);
    }
}
