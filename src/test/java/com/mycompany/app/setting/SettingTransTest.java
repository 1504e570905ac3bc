/*
 * Opens the translator settings screen, SettingTrans, directly, with an optional page address in
 * EXTRA_PATH. Its RecyclerView rows are then clicked, and the popup menus and book dialog they
 * open are driven from the tests. Checks cover the static PrefAlbum fields, the stored prefs, the
 * row value texts and DataBookTrans. Every helper drains the main looper after acting, so click
 * handlers and list updates have run before the next step.
 */
package com.mycompany.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The translator settings screen: its rows change the translator settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTransTest
{
    private static SettingTrans open(String path)
    {
        // The path extra is the page the screen was opened for. It may be null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTrans.class);
        intent.putExtra("EXTRA_PATH", path);
        SettingTrans screen = Robolectric.buildActivity(SettingTrans.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void clickRow(SettingTrans screen, int position)
    {
        // A RecyclerView makes holders only for rows on screen, so the row is scrolled into view
        // first. Otherwise the lookup returns null and the assertion fails.
        screen.mListView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = screen.mListView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String valueText(SettingTrans screen, int position)
    {
        RecyclerView.ViewHolder holder = screen.mListView.findViewHolderForAdapterPosition(position);
        // There is no scroll or null check here, so this is only called for a row that clickRow
        // has just shown.
        return ((SettingListAdapter.ViewHolder) holder).mValueView.getText().toString();
    }

    @Test
    public void typeAndPositionRowsSaveTheirSetting()
    {
        // The translator and its place as a first start has them.
        PrefAlbum.mTransType = 0;
        PrefAlbum.mTransPage = false;
        SettingTrans screen = open(null);
        clickRow(screen, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item id 3 is type 3, the Bing translator.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PrefAlbum.mTransType);
        // The type is saved under the key mTransType3, and the row's value text changes to the
        // Bing label.
        assertEquals(3, PrefSet.getPref(screen, 0).getInt("mTransType3", 0));
        assertEquals(screen.getString(R.string.bing), valueText(screen, 1));

        clickRow(screen, 4);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu.FIRST is the web page item: it sets mTransPage to true and stores it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(Menu.FIRST));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefAlbum.mTransPage);
        assertTrue(PrefSet.getPref(screen, 0).getBoolean("mTransPage", false));
        assertEquals(screen.getString(R.string.web_page), valueText(screen, 4));
    }

    @Test
    public void anOpenMenuBlocksASecondOne()
    {
        SettingTrans screen = open(null);
        clickRow(screen, 2);
        PopupMenu first = ShadowPopupMenu.getLatestPopupMenu();
        // A second click while the first popup is open makes no new popup, so the latest popup is
        // still the first.
        clickRow(screen, 2);
        assertEquals(first, ShadowPopupMenu.getLatestPopupMenu());
        // Its dismiss listener clears the field, and the row opens a menu again.
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(screen, 2);
        assertTrue(first != ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void excludedSitesAreStoredForThePageHost()
    {
        SettingTrans screen = open("https://www.example.org/page");
        clickRow(screen, 7);
        assertNotNull(screen.mBookDialog);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        assertEquals("www.example.org", edit.getText().toString());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.add_view)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataBookTrans.getInstance().pathList.contains("www.example.org"));

        // Dismissing the dialog sets mBookDialog back to null.
        screen.mBookDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.mBookDialog);
    }
}
