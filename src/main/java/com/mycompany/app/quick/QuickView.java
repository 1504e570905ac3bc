/*
 * Shows a page of entry and folder tiles, an add tile and, when news is on, an RSS news feed in
 * one grid, with a bottom bar of actions for an entry picked by long press. Entries are read on a
 * background thread and news is fetched with Jsoup on another; both post their results to a
 * main-thread handler, which merges the entries with the shared DataNews items into the adapter. A
 * static list of weak references holds every page built, so the visible one can be found and all
 * can be reloaded. Dragging goes through TabDragHelper, whose callbacks move entries, build
 * folders and save the order once the drag goes idle. A page turns active when it is attached and
 * visible, and that starts the first load or a refresh of stale news.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.web.WebNestView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The quick-access page shown for the shortcut URL: the entries and folders as tiles, an add tile,
 * and in list mode (news on) the news below them. A long press picks an entry to drag it or to
 * open, edit or delete it from the bar that then shows; back closes that bar.
 */
public class QuickView extends FrameLayout
{
    // A news list older than this is loaded again.
    private static final long NEWS_AGE = 1800000L;
    /**
     * Indexed by PrefZtwo.newsTopic in getNewsUrl; index 0 holds null, and any topic outside 1 to
     * 8 adds no section path, so the top feed is fetched.
     */
    private static final String[] NEWS_TOPICS = {null, "WORLD", "NATION", "BUSINESS", "TECHNOLOGY",
            "ENTERTAINMENT", "SPORTS", "SCIENCE", "HEALTH"};

    /**
     * Each page built registers here, weakly held so pages can still be collected; cleared
     * references are pruned only in getActive, and all access holds the list's lock.
     */
    private static final List<WeakReference<QuickView>> sViews = new ArrayList<>();
    /**
     * The settings key of the news now held in DataNews, set only by a load that succeeded;
     * isNewsStale compares it with the current settings, so changing topic, region, language or
     * type forces a new load for every page.
     */
    private static String sNewsKey;

    public QuickAdapter adapter;
    public MyRecyclerView listView;
    public GridLayoutManager layoutManager;
    // News is listed below the entries.
    public boolean listMode;
    // Attached and visible.
    public boolean isActive;
    // The news is being loaded.
    public boolean isLoading;
    // When the news shown was loaded, 0 before.
    public long loadTime;
    // The entry picked by a long press, while its bar shows.
    public QuickAdapter.QuickItem openedItem;

    /**
     * Receives every user action; most handlers return early while it is null.
     */
    private WebNestView.WebQuickListener mListener;
    private ItemTouchHelper mTouchHelper;
    private TabDragHelper mDragHelper;
    private LinearLayout mActionBar;
    /**
     * The entry passed to onItemDelete, kept until deleteSelected runs once the listener has had
     * its answer.
     */
    private QuickAdapter.QuickItem mSelectedItem;
    /**
     * Background loads post their results here, so the adapter and views are changed only on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDark;
    /**
     * Set by the first reload, so later activations only refresh stale news instead of reading the
     * entries again.
     */
    private boolean mLoaded;
    /**
     * Whether the current drag moved anything; it decides both saving the order at idle and
     * closing the bar when the drag ends.
     */
    private boolean mMoved;
    /**
     * The placement last applied by setQuickBottom; it starts false, which matches the full-height
     * top layout that initList gives the list.
     */
    private boolean mAtBottom;

    public QuickView(Context context)
    {
        this(context, null);
    }

    public QuickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Registered under the same lock that getActive and reloadAll take while they walk the
        // list.
        synchronized (sViews)
        {
            sViews.add(new WeakReference<>(this));
        }
        mDark = MainApp.darkMode;
        listMode = PrefZtwo.showNews;
        initList(context);
        initActionBar(context);
        // setColor must run after initActionBar, because it colours the bar and its children
        // without a null check on the bar.
        setColor(mDark);
    }

    private void initList(Context context)
    {
        listView = new MyRecyclerView(context);
        // With clipping off, tiles scroll through the padding instead of being cut at it; the top
        // pad is three times the base and the bottom pad ten times.
        listView.setClipToPadding(false);
        int pad = QuickAdapter.dp(context, 8);
        listView.setPadding(pad, pad * 3, pad, pad * 10);
        layoutManager = new GridLayoutManager(context, getSpanCount(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Tiles whose view type is at or below TYPE_ADD take one cell; every other row,
                // and a position with no item, spans the whole row.
                QuickAdapter.QuickItem item = adapter != null ? adapter.getItem(position) : null;
                if (item != null && item.viewType <= QuickAdapter.TYPE_ADD)
                {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        listView.setLayoutManager(layoutManager);
        adapter = new QuickAdapter(context, 0, MainApp.isSecret, false, new QuickAdapter.ItemListener()
        {
            @Override
            public void onItemClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                clickItem(holder, item);
            }

            @Override
            public boolean onItemLongClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                // Only entries and folders can be picked; returning false leaves the long press on
                // other tiles unhandled. The drag starts here because TabDragHelper turns off
                // long-press dragging.
                if (item.type != QuickAdapter.TYPE_ITEM && item.type != QuickAdapter.TYPE_FOLDER)
                {
                    return false;
                }
                openItem(item);
                if (mTouchHelper != null)
                {
                    mTouchHelper.startDrag(holder);
                }
                return true;
            }

            @Override
            public void onItemButton(View view, QuickAdapter.QuickItem item)
            {
                if (mListener == null)
                {
                    return;
                }
                if (item.type == QuickAdapter.TYPE_HEADER)
                {
                    // The refresh button reloads the news, the other one opens its settings.
                    QuickAdapter.QuickHolder holder = (QuickAdapter.QuickHolder) listView.findContainingViewHolder(view);
                    mListener.onNewsToggle(holder != null && view == holder.refreshView);
                    return;
                }
                // Remembered so deleteSelected removes this same entry once the listener confirms.
                mSelectedItem = item;
                mListener.onItemDelete(item, 1);
            }
        });
        listView.setAdapter(adapter);
        // The span count is never below 4, so TabDragHelper treats this list as a grid: it drags
        // in all four directions and its swipe flags are zero, so entries cannot be swiped away.
        mDragHelper = new TabDragHelper(null, null, true, new TabDragHelper.TabDragListener()
        {
            @Override
            public boolean onDragOver(int pos, int viewType)
            {
                // mMoved collects every move of one drag; onDragStateChanged clears it when a new
                // drag starts.
                boolean moved = adapter != null && adapter.moveItem(pos, viewType);
                mMoved |= moved;
                return moved;
            }

            @Override
            public void onDragSwap(int pos, int viewType)
            {
                if (adapter == null)
                {
                    return;
                }
                // An entry dropped on a folder goes into it, on an entry both go into a new folder
                // in its place; a folder dropped on an entry takes its place.
                if (adapter.moveToFolder(pos, viewType) || adapter.makeFolder(pos, viewType))
                {
                    // The picked entry was merged into a folder, so its bar no longer applies.
                    closeItem();
                }
                else
                {
                    // With no folder to build, the drop becomes a plain move. TabDragHelper calls
                    // this before reporting the idle state, so this move is still saved there.
                    mMoved |= adapter.moveItem(pos, viewType);
                }
            }

            @Override
            public void onDragStateChanged(int state)
            {
                // A new drag resets the flag; reaching idle after any move saves the order exactly
                // once.
                if (state == ItemTouchHelper.ACTION_STATE_DRAG)
                {
                    mMoved = false;
                }
                else if (state == ItemTouchHelper.ACTION_STATE_IDLE && mMoved && adapter != null)
                {
                    adapter.saveOrder();
                }
            }

            @Override
            public void onDragEnd(int pos)
            {
                // A picked entry that was moved closes its bar; one let go in place keeps it.
                if (mMoved)
                {
                    closeItem();
                }
            }

            @Override
            public void onDragScroll(int pos)
            {
                // The list runs under the held entry, so its bar would point at the wrong place.
                if (mActionBar != null)
                {
                    mActionBar.setVisibility(View.GONE);
                }
            }
        });
        mTouchHelper = new ItemTouchHelper(mDragHelper);
        mTouchHelper.attachToRecyclerView(listView);
        // Dragging the page by touch clears the search through the listener.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mListener != null)
                {
                    mListener.onSearchClear();
                }
            }
        });
        // The list fills the frame at first; setQuickBottom can later switch it to wrap its
        // content at the bottom.
        addView(listView, new FrameLayout.LayoutParams(-1, -1));
    }

    private void initActionBar(Context context)
    {
        mActionBar = new LinearLayout(context);
        mActionBar.setVisibility(View.GONE);
        // The order of these texts must match runAction, which takes the index as 0 open, 1 edit
        // and 2 delete.
        int[] texts = {R.string.open, R.string.edit, R.string.delete};
        int pad = QuickAdapter.dp(context, 14);
        for (int i = 0; i < texts.length; i++)
        {
            TextView text = new TextView(context);
            text.setText(texts[i]);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad, 0, pad);
            final int action = i;
            text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    runAction(action);
                }
            });
            // A width of 0 with weight 1 gives the three buttons equal shares of the bar.
            mActionBar.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        }
        // Added after the list, so it draws over the list's lower edge; it stays hidden until
        // openItem.
        addView(mActionBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    public void setQuickListener(WebNestView.WebQuickListener listener)
    {
        mListener = listener;
    }

    WebNestView.WebQuickListener getListener()
    {
        return mListener;
    }

    //--------------------------------------------------------------------------------------------
    // Views on screen

    // True while a quick-access page is on screen.
    public static boolean isActive()
    {
        return getActive() != null;
    }

    /**
     * Returns the first registered page that is flagged active and is shown; isShown also needs
     * every ancestor to be visible. Removal goes through the iterator because the loop is walking
     * the same list.
     */
    static QuickView getActive()
    {
        synchronized (sViews)
        {
            Iterator<WeakReference<QuickView>> it = sViews.iterator();
            while (it.hasNext())
            {
                QuickView view = it.next().get();
                if (view == null)
                {
                    it.remove();
                }
                else if (view.isActive && view.isShown())
                {
                    return view;
                }
            }
        }
        return null;
    }

    // Reads the entries again in every page, after they were changed elsewhere.
    static void reloadAll()
    {
        // Strong references are gathered under the lock, and the reloads run after it is released,
        // so no reload runs while the lock is held.
        List<QuickView> views = new ArrayList<>();
        synchronized (sViews)
        {
            for (WeakReference<QuickView> ref : sViews)
            {
                QuickView view = ref.get();
                if (view != null)
                {
                    views.add(view);
                }
            }
        }
        for (QuickView view : views)
        {
            view.reload(false);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        updateActive();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The window link is still set while this runs, so the page turns inactive here.
        isActive = false;
        closeItem();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility update the active state; changes to ancestors
        // are ignored here.
        if (changedView == this)
        {
            updateActive();
        }
    }

    private void updateActive()
    {
        boolean active = isAttachedToWindow() && getVisibility() == View.VISIBLE;
        // Work runs only when the state changes, so repeated attach and visibility calls start no
        // extra loads.
        if (isActive == active)
        {
            return;
        }
        isActive = active;
        if (!active)
        {
            closeItem();
            return;
        }
        // The first activation reads the entries, and loads the news too if it is stale; later
        // ones only reload news that is old or whose settings changed.
        if (!mLoaded)
        {
            reload(false);
        }
        else if (listMode && isNewsStale())
        {
            loadNews(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // onTouchEnd is reported for up and cancel after the children have handled the event,
        // whether or not they consumed it.
        boolean result = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null)
        {
            mListener.onTouchEnd();
        }
        return result;
    }

    //--------------------------------------------------------------------------------------------
    // Items

    private void clickItem(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
    {
        // While a bar shows, any tap only closes it.
        if (openedItem != null)
        {
            closeItem();
            return;
        }
        if (mListener == null)
        {
            return;
        }
        switch (item.type)
        {
            case QuickAdapter.TYPE_ITEM:
                // In edit mode a tap on an entry or a folder opens it for editing instead.
                if (adapter.isEditMode)
                {
                    mListener.onItemEdit(item);
                }
                else
                {
                    mListener.onItemClick(item, false);
                }
                break;
            case QuickAdapter.TYPE_FOLDER:
                if (adapter.isEditMode)
                {
                    mListener.onItemEdit(item);
                }
                else
                {
                    // The folder opens from its centre in window coordinates: a tile at (100, 400)
                    // that is 160 wide and 200 high gives (180, 500).
                    int[] loc = new int[2];
                    holder.itemView.getLocationInWindow(loc);
                    mListener.onSubViewShow(item.id, item.mColor, loc[0] + holder.itemView.getWidth() / 2,
                            loc[1] + holder.itemView.getHeight() / 2, item.title);
                }
                break;
            case QuickAdapter.TYPE_ADD:
                mListener.onAddClick(1, null);
                break;
            case QuickAdapter.TYPE_NEWS:
                mListener.onItemClick(item, true);
                break;
            case QuickAdapter.TYPE_AD:
                mListener.onPayClick();
                break;
            default:
                break;
        }
    }

    private void openItem(QuickAdapter.QuickItem item)
    {
        openedItem = item;
        adapter.setOpened(item);
        mActionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when nothing is picked, so the many callers (detach, deactivation, reload,
     * drop) can call it freely.
     */
    private void closeItem()
    {
        if (openedItem == null)
        {
            return;
        }
        openedItem = null;
        if (adapter != null)
        {
            adapter.setOpened(null);
        }
        mActionBar.setVisibility(View.GONE);
    }

    // 0 open, 1 edit, 2 delete the picked entry.
    private void runAction(int action)
    {
        // Taken before closeItem clears openedItem.
        QuickAdapter.QuickItem item = openedItem;
        closeItem();
        if (item == null || mListener == null)
        {
            return;
        }
        if (action == 0)
        {
            mListener.onItemMenu(item);
        }
        else if (action == 1)
        {
            mListener.onItemEdit(item);
        }
        else
        {
            mSelectedItem = item;
            mListener.onItemDelete(item, 1);
        }
    }

    // Back closes the bar of a picked entry.
    public boolean handleBack()
    {
        if (openedItem == null)
        {
            return false;
        }
        closeItem();
        return true;
    }

    public void addItem(String title, String url, int id, int order)
    {
        if (adapter != null)
        {
            adapter.addItem(title, url, id, order);
        }
    }

    // Deletes the entry whose deletion the listener was asked to confirm.
    public void deleteSelected()
    {
        // Cleared first, so one selection is used at most once; the toast shows only when the
        // adapter reports a removal.
        QuickAdapter.QuickItem item = mSelectedItem;
        mSelectedItem = null;
        if (adapter != null && adapter.deleteItem(item))
        {
            MainUtil.showToast(getContext(), R.string.deleted);
        }
    }

    public void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the news again as the settings now say; force loads it anew.
     */
    public void refresh(boolean force)
    {
        // showNews is read again, and the adapter's current entries are rebuilt without reading
        // storage; setQuickBottom runs after this because the bottom placement depends on
        // listMode.
        listMode = PrefZtwo.showNews;
        showItems(adapter != null ? adapter.getEntries() : null);
        if (listMode && (force || isNewsStale()))
        {
            loadNews(force);
        }
        setQuickBottom(false);
    }

    /**
     * Reads the entries again; force loads the news anew too, else only when it is old.
     */
    public void reload(boolean force)
    {
        if (adapter == null)
        {
            return;
        }
        // Set before the thread starts, so an activation meanwhile does not begin a second first
        // load.
        mLoaded = true;
        final Context context = getContext().getApplicationContext();
        // The secret flag is captured now, so the read uses the mode in force at the call.
        final boolean secret = MainApp.isSecret;
        new Thread()
        {
            @Override
            public void run()
            {
                // Read off the main thread; the posted step closes any bar, since positions may
                // change, and then shows the new list.
                final List<QuickAdapter.QuickItem> items = QuickAdapter.readItems(context, 0, secret);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        closeItem();
                        showItems(items);
                    }
                });
            }
        }.start();
        // News loads alongside the entry read; each result is posted on its own, and a news result
        // is shown with whatever entries the adapter holds at that moment.
        if (listMode && (force || isNewsStale()))
        {
            loadNews(force);
        }
    }

    private void showItems(List<QuickAdapter.QuickItem> entries)
    {
        if (adapter == null)
        {
            return;
        }
        List<QuickAdapter.QuickItem> news = null;
        // In edit mode the news is left out (null), so only the entries show; the news list is
        // copied so the adapter and DataNews never share one list.
        if (listMode && !adapter.isEditMode)
        {
            DataNews data = DataNews.getInstance();
            news = data.items != null ? new ArrayList<>(data.items) : new ArrayList<QuickAdapter.QuickItem>();
            loadTime = data.loadTime;
        }
        adapter.setItems(entries, true, news);
    }

    public void setColor(boolean dark)
    {
        mDark = dark;
        setBackgroundColor(QuickAdapter.getBackColor(dark));
        if (adapter != null)
        {
            adapter.setDark(dark);
        }
        mActionBar.setBackgroundColor(dark ? 0xFF303134 : 0xFFFFFFFF);
        for (int i = 0; i < mActionBar.getChildCount(); i++)
        {
            ((TextView) mActionBar.getChildAt(i)).setTextColor(dark ? 0xFF8AB4F8 : 0xFF1A73E8);
        }
    }

    /**
     * Applies the quick-access settings again (news, position, colours).
     */
    public void updateView()
    {
        setColor(MainApp.darkMode);
        refresh(false);
    }

    private int getSpanCount(boolean landscape)
    {
        // span is the width divided by QuickAdapter.dp(context, 80): if that returns 160 on a
        // screen 1080 pixels wide, span is 6. The floor keeps at least 4 columns in portrait and 6
        // in landscape.
        int width = getResources().getDisplayMetrics().widthPixels;
        int span = width / QuickAdapter.dp(getContext(), 80);
        return Math.max(landscape ? 6 : 4, span);
    }

    public void updateOrientation(boolean landscape)
    {
        if (layoutManager != null)
        {
            // The caller passes the orientation, and the width is read again, so the columns
            // follow the rotated screen.
            layoutManager.setSpanCount(getSpanCount(landscape));
            listView.requestLayout();
        }
    }

    /**
     * Puts the entries at the bottom of the page or back at its top, as PrefZtwo.quickAtBottom
     * says; with news listed they stay at the top.
     */
    public void setQuickBottom(boolean animate)
    {
        // While news is listed the entries stay at the top whatever the setting says; the guard
        // makes a call that changes nothing a no-op.
        boolean bottom = PrefZtwo.quickAtBottom && !listMode;
        if (listView == null || mAtBottom == bottom)
        {
            return;
        }
        mAtBottom = bottom;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // Wrapping the content with bottom gravity puts the tiles at the foot of the frame.
        params.height = bottom ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = bottom ? Gravity.BOTTOM : Gravity.TOP;
        listView.setLayoutParams(params);
        if (animate)
        {
            // The list fades in over 200 ms when asked to animate the change.
            listView.setAlpha(0.0f);
            listView.animate().alpha(1.0f).setDuration(200L).start();
        }
    }

    //--------------------------------------------------------------------------------------------
    // News

    private static String getNewsKey()
    {
        // Joins the four news settings, so a change to any one of them gives a different key.
        return PrefZtwo.newsTopic + "/" + PrefZtwo.newsRegion + "/" + PrefZtwo.newsCode + "/" + PrefZtwo.newsType;
    }

    private boolean isNewsStale()
    {
        DataNews data = DataNews.getInstance();
        // Stale when nothing is loaded, when the settings differ from those of the last successful
        // load, or when more than NEWS_AGE milliseconds have passed: news loaded at time t is
        // stale after t + 1800000.
        return data.items == null || !getNewsKey().equals(sNewsKey)
                || System.currentTimeMillis() > data.loadTime + NEWS_AGE;
    }

    static String getNewsUrl()
    {
        Locale locale = Locale.getDefault();
        // Empty settings fall back to the device locale and then to fixed defaults. With no
        // settings and a German locale this gives hl=de-DE&gl=DE&ceid=DE%3Ade; the region is
        // upper-cased but the language is not.
        String region = !TextUtils.isEmpty(PrefZtwo.newsRegion) ? PrefZtwo.newsRegion : locale.getCountry();
        String lang = !TextUtils.isEmpty(PrefZtwo.newsCode) ? PrefZtwo.newsCode : locale.getLanguage();
        if (TextUtils.isEmpty(region))
        {
            region = "US";
        }
        if (TextUtils.isEmpty(lang))
        {
            lang = "en";
        }
        region = region.toUpperCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder("https://news.google.com/rss");
        int topic = PrefZtwo.newsTopic;
        if (topic > 0 && topic < NEWS_TOPICS.length)
        {
            builder.append("/headlines/section/topic/").append(NEWS_TOPICS[topic]);
        }
        builder.append("?hl=").append(lang).append('-').append(region).append("&gl=").append(region)
                .append("&ceid=");
        try
        {
            // URLEncoder turns the colon into %3A; the catch appends the pair unencoded.
            builder.append(URLEncoder.encode(region + ":" + lang, "UTF-8"));
        }
        catch (Exception e)
        {
            builder.append(region).append(':').append(lang);
        }
        return builder.toString();
    }

    // The items of an RSS feed, with an ad slot after the third and then after every tenth.
    static List<QuickAdapter.QuickItem> parseNews(Document doc, long now)
    {
        List<QuickAdapter.QuickItem> list = new ArrayList<>();
        // The date format is parsed with the US locale, so day and month names parse whatever the
        // device language; a new formatter per call keeps each loading thread on its own instance.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        for (Element element : doc.select("item"))
        {
            QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
            item.type = QuickAdapter.TYPE_NEWS;
            // text() of an empty selection is the empty string, so stories with no title or link
            // are dropped at the check below.
            item.title = element.select("title").text();
            item.url = element.select("link").text();
            // A tapped story offers its own link to open.
            item.extraUrl = item.url;
            Element source = element.selectFirst("source");
            String info = null;
            if (source != null)
            {
                info = source.text();
            }
            String date = element.select("pubDate").text();
            try
            {
                Date time = format.parse(date);
                if (time != null)
                {
                    // The age is relative to the now passed in, rounded to whole minutes.
                    String ago = DateUtils.getRelativeTimeSpanString(time.getTime(), now,
                            DateUtils.MINUTE_IN_MILLIS).toString();
                    info = TextUtils.isEmpty(info) ? ago : info + " · " + ago;
                }
            }
            catch (Exception e)
            {
                // A date in another form is left out.
            }
            item.info = info;
            if (!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.url))
            {
                list.add(item);
            }
        }
        if (MainApp.useAds())
        {
            // Positions count in the growing list: with 25 stories the slots land at 3, 13 and 23,
            // and the loop stops at 33 because the list then holds 28 items.
            for (int pos = 3; pos < list.size(); pos += 10)
            {
                QuickAdapter.QuickItem slot = new QuickAdapter.QuickItem();
                slot.type = QuickAdapter.TYPE_AD;
                list.add(pos, slot);
            }
        }
        // Renumbered after the slots go in, so each item's index equals its final position.
        for (int i = 0; i < list.size(); i++)
        {
            list.get(i).index = i;
        }
        return list;
    }

    private void loadNews(boolean force)
    {
        // Skips when this page is already loading, when the adapter is in edit mode, or when the
        // news is fresh and the load is not forced.
        if (isLoading || (adapter != null && adapter.isEditMode)
                || (!force && !isNewsStale() && DataNews.getInstance().items != null))
        {
            return;
        }
        isLoading = true;
        if (mListener != null)
        {
            mListener.onNewsLoadChanged(true);
        }
        // The url and the key are captured before the thread starts, so the stored key matches the
        // settings this request used even if they change meanwhile.
        final String url = getNewsUrl();
        final String key = getNewsKey();
        new Thread()
        {
            @Override
            public void run()
            {
                List<QuickAdapter.QuickItem> items = null;
                try
                {
                    // RSS is XML, so the XML parser is used instead of the HTML one; the
                    // connection times out after 15 seconds.
                    Document doc = Jsoup.connect(url).timeout(15000).parser(Parser.xmlParser()).get();
                    items = parseNews(doc, System.currentTimeMillis());
                }
                catch (Exception e)
                {
                    // Any failure leaves items null, which the posted step treats as an error.
                    e.printStackTrace();
                }
                final List<QuickAdapter.QuickItem> result = items;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isLoading = false;
                        if (result != null)
                        {
                            // Only success replaces the key and the shared news, so a failure
                            // keeps the previous news; the error toast shows only while the page
                            // is attached.
                            sNewsKey = key;
                            DataNews.getInstance().setItems(result);
                            if (listMode && adapter != null)
                            {
                                showItems(adapter.getEntries());
                            }
                        }
                        else if (isAttachedToWindow())
                        {
                            MainUtil.showToast(getContext(), R.string.server_error);
                        }
                        if (mListener != null)
                        {
                            // Sent on success and on failure alike, pairing the true sent when the
                            // load began.
                            mListener.onNewsLoadChanged(false);
                        }
                    }
                });
            }
        }.start();
    }
}
