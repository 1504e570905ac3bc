/*
 * Tests the quick-access page inside a WebViewActivity run by Robolectric: the search laid over
 * the page, the folder sub view, the add screen, the edit view, the control buttons, the news list
 * and dragging in the tab bar. Each test sets static preference fields, opens the browser through
 * open(), and then acts through the views themselves with clicks, long presses and hand-built
 * touch events. Helpers force a measure and layout before asking for rows, because RecyclerView
 * makes view holders only during layout. resetPrefs runs after every test. It puts the static
 * preferences back and deletes the entries stored under the titles these tests use, so later tests
 * do not see them.
 */
package com.mycompany.app.quick;

import static com.mycompany.app.TestBrowser.find;
import static com.mycompany.app.TestBrowser.hideOldQuickPages;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick-access page and its search, opened on the browser's own path: each shows the entries
 * and its controls open, add or edit them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTest
{
    /**
     * Calls hideOldQuickPages before TestBrowser.open, so each test's browser is started only
     * after that step.
     */
    private static WebViewActivity open()
    {
        hideOldQuickPages();
        return TestBrowser.open();
    }

    /**
     * Lays the list out at a fixed 1000 by 1600 pixels so RecyclerView binds holders for the rows
     * that fit. findViewHolderForAdapterPosition returns null for a position that is not laid out,
     * and the assert turns that into a failure that names the row.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder;
    }

    /**
     * Scans the adapter from the top and returns the first position whose item has the given type,
     * or -1 when no item matches. The news wait uses -1 to mean the news are not listed yet.
     */
    private static int positionOf(QuickAdapter adapter, int type)
    {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    @After
    public void resetPrefs()
    {
        // Static fields outlive a single test, so each one a test changes is set back here.
        PrefZtri.sSearchBar = false;
        com.mycompany.app.pref.PrefWeb.searchEngine = 0;
        com.mycompany.app.pref.PrefWeb.tabBarMode = 0;
        com.mycompany.app.pref.PrefWeb.tabBarPos = 0;
        // The entries this test stored go again.
        android.database.sqlite.SQLiteDatabase db = QuickAdapter.getDb(org.robolectric.RuntimeEnvironment.getApplication());
        // Deletes by title, so every row with one of these three titles goes: the folder, its
        // inner entry and the entry saved through the add screen.
        db.delete(QuickAdapter.TABLE, "_title IN (?, ?, ?)", new String[]{"Reading", "Inside", "Added here"});
    }

    @Test
    public void quickSearchLoadsWhatIsTyped()
    {
        // The settings row "quick search bar" sets sSearchBar; the browser then lays the search over the page.
        PrefZtri.sSearchBar = true;
        WebViewActivity activity = open();
        // Waits until the adapter holds more than one item, not only until the view is shown, so
        // the text is typed after the list has filled.
        assertTrue("the quick search opens", waitFor(() -> activity.quickSearch != null
                && activity.quickSearch.isShown() && activity.quickSearch.mAdapter.getItemCount() > 1));
        QuickSearch search = activity.quickSearch;
        EditText input = find(search, EditText.class);
        input.setText("robolectric quick");
        // IME_ACTION_GO submits the typed text. The expected URL is built by MainUtil.getSearchUrl
        // from the same text while searchEngine is 0, as resetPrefs leaves it.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(MainUtil.getSearchUrl("robolectric quick"), activity.nestView.getUrl());
        // Submitting removes the search: the activity's field is cleared and the old view is
        // detached from its parent.
        assertNull("the search closes", activity.quickSearch);
        assertNull(search.getParent());

        // Opened with the second engine, the search shows its icon and searches there, even
        // after the address bar's engine menu has picked another.
        com.mycompany.app.pref.PrefWeb.searchEngine = 1;
        // showQuickSearch(null) reopens the search while searchEngine is 1. The field is set back
        // to 0 before typing, so the YouTube URL expected below shows that the engine in force at
        // opening is the one used.
        activity.showQuickSearch(null);
        assertTrue(waitFor(() -> activity.quickSearch != null && activity.quickSearch.isShown()));
        com.mycompany.app.pref.PrefWeb.searchEngine = 0;
        EditText second = find(activity.quickSearch, EditText.class);
        second.setText("robolectric quick");
        second.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals("https://www.youtube.com/results?search_query=robolectric+quick", activity.nestView.getUrl());
    }

    @Test
    public void quickSearchEntriesOpenAFolderAddAndEdit()
    {
        // A folder holding one entry, as the quick page's own store keeps it.
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.ContentValues folder = new android.content.ContentValues();
        // The folder row is written straight into QuickAdapter's table, with _isdir set to 1 to
        // mark it as a folder at the top level.
        folder.put("_secret", 0);
        folder.put("_isdir", 1);
        folder.put("_parent", 0);
        folder.put("_order", -1);
        folder.put("_title", "Reading");
        // insert returns the new row id. The id is cast to int and passed as the parent of the
        // entry inserted next, which places that entry inside the folder.
        int folderId = (int) QuickAdapter.getDb(app).insert(QuickAdapter.TABLE, null, folder);
        QuickAdapter.insertItem(app, "Inside", "https://inside.example.org/", folderId, false, null);

        PrefZtri.sSearchBar = true;
        WebViewActivity activity = open();
        // After the bundled shortcut.html is loaded, the wait expects the search to be shown over
        // it with its list filled, since sSearchBar is on.
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        assertTrue(waitFor(() -> activity.quickSearch != null && activity.quickSearch.isShown()
                && activity.quickSearch.mAdapter.getItemCount() > 1));

        // The folder opens its sub view, whose entry loads in the page.
        QuickAdapter adapter = activity.quickSearch.mAdapter;
        // Finds the folder by type rather than by position, so other entries already in the store
        // do not shift the test.
        int position = positionOf(adapter, QuickAdapter.TYPE_FOLDER);
        assertEquals("Reading", adapter.getItem(position).title);
        row(activity.quickSearch.mListView, position).itemView.performClick();
        idle();
        QuickSubView sub = activity.quickSubView;
        assertNotNull("the folder opens", sub);
        // The sub view fills its adapter after it opens, so the count is waited for: exactly one,
        // the entry inserted with the folder as its parent.
        assertTrue(waitFor(() -> sub.adapter.getItemCount() == 1));
        assertTrue(sub.isShown());
        // Clicking the inner entry loads its URL in the page and closes the sub view.
        row(sub.listView, 0).itemView.performClick();
        idle();
        assertEquals("https://inside.example.org/", activity.nestView.getUrl());
        assertNull("the sub view closes", activity.quickSubView);

        // The add tile starts the add screen; its entry comes back to the quick page.
        activity.showQuickSearch(null);
        assertTrue(waitFor(() -> activity.quickSearch.mAdapter.getItemCount() > 1));
        adapter = activity.quickSearch.mAdapter;
        row(activity.quickSearch.mListView, positionOf(adapter, QuickAdapter.TYPE_ADD)).itemView.performClick();
        idle();
        // Robolectric records an activity started for a result instead of launching it. The test
        // reads the recorded intent and builds QuickAdd from it by hand.
        Intent addIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QuickAdd.class.getName(), addIntent.getComponent().getClassName());
        // EXTRA_PATH carries the page that is open, which is the inner page just loaded, and the
        // add screen puts it in its URL field.
        assertEquals("https://inside.example.org/", addIntent.getStringExtra("EXTRA_PATH"));
        QuickAdd add = Robolectric.buildActivity(QuickAdd.class, addIntent).setup().get();
        assertEquals("https://inside.example.org/", add.mUrlView.getText().toString());
        add.mNameView.setText("Added here");
        // saveItem is expected to finish the add screen with a result. The shadow keeps the result
        // code and intent so they can be handed back to the browser.
        add.saveItem();
        org.robolectric.shadows.ShadowActivity shadowAdd = shadowOf(add);
        assertTrue(add.isFinishing());
        // The browser goes back to shortcut.html before the result arrives, so the quick page
        // exists in nestView to take the new entry.
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        idle();
        shadowOf(activity).receiveResult(addIntent, shadowAdd.getResultCode(), shadowAdd.getResultIntent());
        idle();
        QuickView quick = activity.nestView.quickView;
        assertNotNull(quick);
        // Ors the check over all items, so the entry counts at whatever position it was put.
        boolean listed = false;
        for (int i = 0; i < quick.adapter.getItemCount(); i++) {
            listed |= "Added here".equals(quick.adapter.getItem(i).title);
        }
        assertTrue("the new entry is on the quick page", listed);

        // A long press on an entry opens the entries for editing.
        activity.showQuickSearch(null);
        assertTrue(waitFor(() -> activity.quickSearch.mAdapter.getItemCount() > 1));
        adapter = activity.quickSearch.mAdapter;
        // performLongClick returns true only when a long-click listener handled the press. The
        // editor that opens replaces the search, which is cleared.
        assertTrue(row(activity.quickSearch.mListView, positionOf(adapter, QuickAdapter.TYPE_ITEM)).itemView.performLongClick());
        idle();
        QuickSchEdit edit = activity.quickSchEdit;
        assertNotNull("the editor opens", edit);
        assertTrue(edit.isShown());
        // The editor's own quick view is in edit mode.
        assertTrue(edit.quickView.adapter.isEditMode);
        assertNull(activity.quickSearch);
    }

    // A finger down and up on the middle of a panel button's icon.
    private static void tap(com.mycompany.app.wview.WebNewsView button)
    {
        // Lays out the button's parent at 1000 by 1600 so the icon drawable has bounds to take the
        // tap point from.
        View parent = (View) button.getParent();
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1600);
        android.graphics.Rect place = button.iconDrawable.getBounds();
        long now = android.os.SystemClock.uptimeMillis();
        // The down and the up share a down time of now and an event time of now + 50, both at the
        // centre of the icon. Each event is recycled after dispatch.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + 50, action,
                    place.exactCenterX(), place.exactCenterY(), 0);
            button.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Collects the views under root whose content description equals the given string. Exactly one
     * must match, so a missing or repeated description fails here.
     */
    private static View described(View root, int descRes)
    {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, root.getContext().getString(descRes), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void quickControlButtonsAddAnEntryAndOpenThePageMenu()
    {
        WebViewActivity activity = open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        // The control buttons exist only while the quick page is shown, so the test waits for them
        // after loading shortcut.html.
        assertTrue("the buttons come with the quick page", waitFor(() -> activity.quickControl != null));
        QuickControl control = activity.quickControl;
        View add = described(control, com.mycompany.app.soulbrowses.R.string.add);
        View more = described(control, com.mycompany.app.soulbrowses.R.string.setting);
        assertTrue(add.isShown());
        // performClick returns true only when a click listener ran. The listener is expected to
        // start QuickAdd for a result.
        assertTrue(add.performClick());
        idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QuickAdd.class.getName(), started.getComponent().getClassName());

        assertTrue(more.performClick());
        idle();
        // ShadowPopupMenu keeps the popup shown last. Its item with id 2 is expected to carry the
        // news title.
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the quick page menu opens", menu);
        assertEquals(activity.getString(com.mycompany.app.soulbrowses.R.string.news_title),
                menu.getMenu().findItem(2).getTitle().toString());
        menu.dismiss();

        // Away from the quick page the buttons go.
        activity.loadUrlWithTitle("https://example.org/", null);
        assertTrue(waitFor(() -> activity.quickControl == null || !add.isShown()));
    }

    @Test
    public void newsAreListedOnTheQuickPageAndTheirButtonOffersTopics() throws Exception
    {
        // A feed read by the page's own parser, kept as if it had just been loaded.
        String feed = "<rss><channel>"
                + "<item><title>Local story</title><link>https://news.example.org/a</link>"
                + "<source url=\"https://news.example.org\">Example News</source></item>"
                + "<item><title>Second story</title><link>https://news.example.org/b</link></item>"
                + "</channel></rss>";
        // parseNews reads the feed after Jsoup's xmlParser has parsed it. The first item takes its
        // info from its source element and its url from its link. The second item has no source
        // and still counts, which makes two.
        java.util.List<QuickAdapter.QuickItem> items = QuickView.parseNews(
                org.jsoup.Jsoup.parse(feed, "", org.jsoup.parser.Parser.xmlParser()), System.currentTimeMillis());
        assertEquals(2, items.size());
        assertEquals("Example News", items.get(0).info);
        assertEquals("https://news.example.org/a", items.get(0).url);
        com.mycompany.app.data.DataNews.getInstance().setItems(items);
        // sNewsKey and getNewsKey are private statics. Reflection with a null target sets the key
        // to the value getNewsKey returns, so the items stored in DataNews are taken as the
        // current load.
        java.lang.reflect.Field key = QuickView.class.getDeclaredField("sNewsKey");
        key.setAccessible(true);
        java.lang.reflect.Method getKey = QuickView.class.getDeclaredMethod("getNewsKey");
        getKey.setAccessible(true);
        key.set(null, getKey.invoke(null));

        // News switched on in the news settings, for a user who has not paid.
        com.mycompany.app.pref.PrefZtwo.showNews = true;
        com.mycompany.app.pref.PrefZtwo.useAds = true;
        // The finally block restores the news flags and clears DataNews's items even when an
        // assert fails, because these statics are shared with the tests that follow.
        try {
            WebViewActivity activity = open();
            activity.nestView.loadUrl("file:///android_asset/shortcut.html");
            // The client's history callback is called by hand with the shortcut URL, so the
            // browser handles the page as one that has been visited.
            shadowOf(activity.nestView).getWebViewClient().doUpdateVisitedHistory(activity.nestView,
                    "file:///android_asset/shortcut.html", false);
            assertTrue("the news are listed", waitFor(() -> activity.nestView.quickView != null
                    && positionOf(activity.nestView.quickView.adapter, QuickAdapter.TYPE_NEWS) != -1));
            QuickView quick = activity.nestView.quickView;
            int position = positionOf(quick.adapter, QuickAdapter.TYPE_NEWS);
            assertEquals("Local story", quick.adapter.getItem(position).title);

            assertTrue("the news button shows", waitFor(() -> activity.newsView != null && activity.newsView.isShown()));
            // The news button is tapped through its touch handling at the icon's centre instead of
            // by performClick.
            tap(activity.newsView);
            android.widget.PopupMenu topics = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            assertNotNull("the topics are offered", topics);
            // The topic item with id 0 is the headline topic. It is expected to be checked, as the
            // topic shown.
            android.view.MenuItem headline = topics.getMenu().findItem(0);
            assertEquals(activity.getString(com.mycompany.app.soulbrowses.R.string.news_topic_headline), headline.getTitle().toString());
            assertTrue("the topic shown is checked", headline.isChecked());
            topics.dismiss();

            // A tapped story offers its link to open.
            row(quick.listView, position).itemView.performClick();
            idle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("the link dialog opens: " + dialog, dialog instanceof com.mycompany.app.dialog.DialogUrlLink);
            assertEquals("https://news.example.org/a", ((android.widget.TextView) dialog.findViewById(
                    com.mycompany.app.soulbrowses.R.id.message_view)).getText().toString());
            // The dialog is dismissed so it does not stay on as ShadowDialog's latest for the
            // tests that follow.
            dialog.dismiss();
        } finally {
            com.mycompany.app.pref.PrefZtwo.showNews = false;
            com.mycompany.app.pref.PrefZtwo.useAds = false;
            com.mycompany.app.data.DataNews.getInstance().setItems(null);
        }
    }

    private static void touch(View view, int action, float x, float y)
    {
        // The down time and the event time are both now, and metaState is 0. The event is recycled
        // once the view has handled it.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingATabInTheTabBarReordersTheTabs()
    {
        // A tab bar above the page.
        com.mycompany.app.pref.PrefWeb.tabBarMode = 1;
        com.mycompany.app.pref.PrefWeb.tabBarPos = 1;
        WebViewActivity activity = open();
        activity.loadUrlWithTitle("https://first.example.org/", null);
        idle();
        activity.openNewTab("https://second.example.org/");
        idle();
        RecyclerView bar = activity.tabRecycler;
        assertNotNull("the tab bar is made", bar);
        // The bar's adapter may lag behind the two page loads, so the test waits for at least two
        // items before reading tabItems.
        assertTrue(waitFor(() -> activity.tabBarAdapter.getItemCount() >= 2));
        String first = activity.tabItems.get(0).url;
        String second = activity.tabItems.get(1).url;

        // A long press on the first tab picks it up; moved past the middle of the second tab (over
        // its middle it would be dropped onto it) and let go, it stays there.
        RecyclerView.ViewHolder held = row(bar, 0);
        View tab = held.itemView;
        float y = tab.getTop() + tab.getHeight() / 2f;
        float x = tab.getLeft() + tab.getWidth() / 2f;
        // A down event at the tab's centre comes first, so the long press that picks the tab up
        // has a point to start from.
        touch(bar, android.view.MotionEvent.ACTION_DOWN, x, y);
        assertTrue(tab.performLongClick());
        idle();
        Object start = activity.tabBarAdapter.items.get(0);
        float moved = x;
        // Moves right by a tenth of the tab's width per step, for at most 20 steps, until the
        // adapter's first item changes. For a tab 200 wide, step 6 puts the finger 120 to the
        // right of the centre. The bar is laid out again after each move so the swapped holders
        // have their new places.
        for (int step = 1; step <= 20 && activity.tabBarAdapter.items.get(0) == start; step++) {
            moved = x + tab.getWidth() * 0.1f * step;
            touch(bar, android.view.MotionEvent.ACTION_MOVE, moved, y);
            idle();
            bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 1000, 100);
        }
        // Lets go where the last move ended, and the order that was reached is kept.
        touch(bar, android.view.MotionEvent.ACTION_UP, moved, y);
        idle();
        assertEquals(second, activity.tabItems.get(0).url);
        assertEquals(first, activity.tabItems.get(1).url);
    }

    private static View tile(QuickView quick, String title)
    {
        // Idles first so pending adapter changes are bound, then returns the view of the first
        // item with that title, or null when no item has it.
        idle();
        for (int i = 0; i < quick.adapter.getItemCount(); i++) {
            if (title.equals(quick.adapter.getItem(i).title)) {
                return quick.listView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    // A long press picks the tile up; it is held over the start of the tiles passed, then over the
    // middle of the last one, and let go.
    private static void drag(QuickView quick, String title, String... over)
    {
        // The finger goes down at the centre of the held tile before the long press picks it up.
        View held = tile(quick, title);
        touch(quick.listView, android.view.MotionEvent.ACTION_DOWN, held.getLeft() + held.getWidth() / 2f,
                held.getTop() + held.getHeight() / 2f);
        assertTrue(held.performLongClick());
        for (int i = 0; i < over.length; i++) {
            View tile = tile(quick, over[i]);
            // Tiles on the way are held a tenth of their width from their left edge, so the held
            // tile moves past them. The last tile is held at its middle.
            float part = i == over.length - 1 ? 0.5f : 0.1f;
            // The first move is taken by the drag helper from the list, the second moves the tile.
            for (int n = 0; n < 2; n++) {
                touch(quick.listView, android.view.MotionEvent.ACTION_MOVE, tile.getLeft() + tile.getWidth() * part,
                        tile.getTop() + tile.getHeight() / 2f);
            }
        }
        // The finger is lifted at (0, 0). idle then lets the adapter apply the drop.
        touch(quick.listView, android.view.MotionEvent.ACTION_UP, 0, 0);
        idle();
    }

    @Test
    public void aTileDroppedOnATileMakesAFolderThatOpensAndTakesMore()
    {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (String title : new String[]{"Reading", "Added here", "Inside"}) {
            QuickAdapter.insertItem(app, title, "https://" + title.replace(" ", "") + ".example.org/", 0, false, null);
        }
        WebViewActivity activity = open();
        activity.nestView.loadUrl("file:///android_asset/shortcut.html");
        assertTrue(waitFor(() -> activity.nestView.quickView != null && tile(activity.nestView.quickView, "Inside") != null));
        QuickView quick = activity.nestView.quickView;

        // "Inside", moved past "Added here" and let go on "Reading", makes a folder in its place holding both.
        drag(quick, "Inside", "Added here", "Reading");
        // After the drop, the held tile has no tile of its own, and the tile titled Reading is
        // found again to read the folder at its position.
        assertNull(tile(quick, "Inside"));
        QuickAdapter.QuickItem folder = quick.adapter.getItem(quick.listView.getChildAdapterPosition(tile(quick, "Reading")));
        assertEquals(QuickAdapter.TYPE_FOLDER, folder.type);
        assertEquals(2, folder.mSubList.size());
        // Another tile let go on the folder goes into it; the folder opens with all three.
        drag(quick, "Added here", "Reading");
        assertNull(tile(quick, "Added here"));
        tile(quick, "Reading").performClick();
        idle();
        QuickSubView sub = activity.quickSubView;
        assertNotNull("the folder opens", sub);
        assertTrue(waitFor(() -> sub.adapter.getItemCount() == 3));
        // Reading comes first, then Inside, then Added here: the order in which the entries went
        // into the folder.
        assertEquals("Reading", sub.adapter.getItem(0).title);
        assertEquals("Inside", sub.adapter.getItem(1).title);
        assertEquals("Added here", sub.adapter.getItem(2).title);
    }
}
