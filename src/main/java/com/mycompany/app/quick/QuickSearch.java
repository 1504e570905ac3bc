/*
 * Sits over the page with its own tap wired to listener.onClose(), and holds a rounded panel with
 * an engine icon, a one-line search box and a grid of top-level quick-access tiles from
 * QuickAdapter. The owner sets the public fields and then calls open(), which picks the engine
 * icon, shows or hides the grid by isFullMode, starts a background read of the entries and fades
 * the view in. Grid taps go to the listener by tile type, and submitted text goes out as a search
 * URL built from searchEngine. reload() lets one read run at a time and applies its result on the
 * main thread.
 */
package com.mycompany.app.quick;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyRecyclerView;

import java.util.List;

/**
 * The quick search laid over the page: a search box for the chosen engine and, in full mode, the
 * quick-access entries to open. A tap beside the panel closes it.
 */
public class QuickSearch extends FrameLayout
{
    /**
     * Callbacks the owner implements; every call here comes from a tap or key handler of this
     * view.
     */
    public interface QuickSearchListener
    {
        void onClose();

        // A folder was tapped; x and y are its centre in the window.
        void onSubView(int folderId, int color, int x, int y, String title);

        // type 0 opens url, type 1 asks to add an entry.
        void onSelect(int type, String url);

        /**
         * From a long press the position is the holder's adapter position; from an item button it
         * is the index in getItems(), which is -1 when the item is not in that list.
         */
        void onEdit(int position);
    }

    // Set by the owner before open().
    public Activity activity;
    /**
     * Index into the engine icons in open(); out-of-range values show the first icon. It is also
     * passed to MainUtil.getSearchUrl on submit.
     */
    public int searchEngine;
    /**
     * Chooses the label of the add tile in open().
     */
    public boolean isShortcut;
    /**
     * Read in open(): the grid shows only when true.
     */
    public boolean isFullMode;
    public QuickSearchListener listener;

    public QuickAdapter mAdapter;
    public MyRecyclerView mListView;

    /**
     * Brings results of the background read in reload() back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GridLayoutManager mLayoutManager;
    private LinearLayout mPanel;
    private ImageView mEngineView;
    private EditText mInputView;
    private ImageView mClearView;
    /**
     * True from the start of a background read until its result is posted back; reload() calls
     * made meanwhile are dropped.
     */
    private boolean mLoading;

    public QuickSearch(Context context)
    {
        this(context, null);
    }

    public QuickSearch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Starts hidden; open() makes it visible.
        setVisibility(View.GONE);
        setClickable(true);
        // The area around the panel closes the search; being clickable also stops those taps from
        // reaching views below.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClose();
                }
            }
        });
        int pad = QuickAdapter.dp(context, 8);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        // The clickable panel takes taps inside it, so they never reach the outer close listener.
        mPanel.setClickable(true);
        mPanel.setPadding(pad, pad, pad, pad);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int icon = QuickAdapter.dp(context, 40);
        mEngineView = new ImageView(context);
        mEngineView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mEngineView.setPadding(pad, pad, pad, pad);
        row.addView(mEngineView, new LinearLayout.LayoutParams(icon, icon));
        mInputView = new EditText(context);
        mInputView.setSingleLine(true);
        mInputView.setHint(R.string.quick_search_hint);
        mInputView.setImeOptions(EditorInfo.IME_ACTION_GO);
        mInputView.setBackground(null);
        // Any editor action, whatever its actionId, submits, and returning true consumes it.
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                submit();
                return true;
            }
        });
        // Width 0 with weight 1 gives the box all the row width left between the two icons.
        row.addView(mInputView, new LinearLayout.LayoutParams(0, -2, 1));
        mClearView = new ImageView(context);
        mClearView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mClearView.setContentDescription(context.getString(R.string.quick_clear));
        mClearView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mInputView.setText(null);
            }
        });
        row.addView(mClearView, new LinearLayout.LayoutParams(icon, icon));
        mPanel.addView(row, new LinearLayout.LayoutParams(-1, -2));

        mListView = new MyRecyclerView(context);
        // The column count comes from the orientation at build time; updateOrientation changes it
        // later.
        mLayoutManager = new GridLayoutManager(context, getSpanCount(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        mListView.setLayoutManager(mLayoutManager);
        mAdapter = new QuickAdapter(context, 0, MainApp.isSecret, false, new QuickAdapter.ItemListener()
        {
            @Override
            public void onItemClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                if (listener == null)
                {
                    return;
                }
                if (item.type == QuickAdapter.TYPE_ADD)
                {
                    listener.onSelect(1, null);
                }
                else if (item.type == QuickAdapter.TYPE_FOLDER)
                {
                    // Window position of the tile plus half its size gives its centre: a tile at
                    // (100, 300) sized 80 by 90 reports (140, 345).
                    int[] loc = new int[2];
                    holder.itemView.getLocationInWindow(loc);
                    listener.onSubView(item.id, item.mColor, loc[0] + holder.itemView.getWidth() / 2,
                            loc[1] + holder.itemView.getHeight() / 2, item.title);
                }
                else
                {
                    listener.onSelect(0, item.url);
                }
            }

            @Override
            public boolean onItemLongClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                // Returning false for the add tile leaves its long press unconsumed.
                if (listener == null || item.type == QuickAdapter.TYPE_ADD)
                {
                    return false;
                }
                // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while the holder has no
                // bound position.
                listener.onEdit(holder.getAdapterPosition());
                return true;
            }

            @Override
            public void onItemButton(View view, QuickAdapter.QuickItem item)
            {
                if (listener != null)
                {
                    // indexOf uses equals, and gives -1 when the item is not in the list.
                    listener.onEdit(mAdapter.getItems().indexOf(item));
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mPanel.addView(mListView, new LinearLayout.LayoutParams(-1, -2));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        params.setMargins(pad, pad, pad, pad);
        addView(mPanel, params);
        updateColor(MainApp.darkMode, false);
    }

    private int getSpanCount(boolean landscape)
    {
        // Eight columns in landscape, five in portrait.
        return landscape ? 8 : 5;
    }

    private void submit()
    {
        // Trimmed, so text of only spaces submits nothing.
        String text = mInputView.getText().toString().trim();
        if (TextUtils.isEmpty(text) || listener == null)
        {
            return;
        }
        // The box is emptied and the keyboard hidden before the URL is handed on, so the next
        // open() starts with an empty box.
        cancelSearch();
        listener.onSelect(0, MainUtil.getSearchUrl(text, searchEngine));
    }

    /**
     * Shows the panel with the entries, read anew.
     */
    public void open()
    {
        int[] icons = {R.drawable.outline_search_google, R.drawable.outline_search_youtube};
        // searchEngine 1 shows the second icon; 5 or -1 fall back to index 0.
        mEngineView.setImageResource(icons[searchEngine >= 0 && searchEngine < icons.length ? searchEngine : 0]);
        mListView.setVisibility(isFullMode ? View.VISIBLE : View.GONE);
        mAdapter.setAddText(getContext().getString(isShortcut ? R.string.add : R.string.quick_add_page));
        // The read runs in the background, so the grid keeps its previous tiles until the result
        // arrives.
        reload();
        setVisibility(View.VISIBLE);
        // Alpha is reset to 0 on each open so the 200 ms fade always starts from invisible.
        setAlpha(0.0f);
        animate().alpha(1.0f).setDuration(200L).start();
    }

    public void hide()
    {
        cancelSearch();
        setVisibility(View.GONE);
    }

    // Empties the search box and puts the keyboard away.
    public void cancelSearch()
    {
        mInputView.setText(null);
        mInputView.clearFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null)
        {
            return;
        }
        // The keyboard may belong to another view of the screen, such as its address bar.
        View focus = activity != null ? activity.getCurrentFocus() : null;
        // Uses the window token of the focused view, or the search box's token when nothing has
        // focus or no activity is set.
        manager.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : mInputView.getWindowToken(), 0);
    }

    // The entries may have been changed on another screen.
    public void resume()
    {
        // A hidden panel is not read here; open() reads it when it is shown.
        if (getVisibility() == View.VISIBLE)
        {
            reload();
        }
    }

    public void reload()
    {
        if (mAdapter == null || mLoading)
        {
            return;
        }
        mLoading = true;
        // The thread holds the application context rather than this view's context.
        final Context context = getContext().getApplicationContext();
        // Secret mode is read on the main thread, so the read uses the mode at the time of the
        // call.
        final boolean secret = MainApp.isSecret;
        new Thread()
        {
            @Override
            public void run()
            {
                final List<QuickAdapter.QuickItem> items = QuickAdapter.readItems(context, 0, secret);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cleared before the items are set, so a reload() called after this point
                        // starts a new read.
                        mLoading = false;
                        if (mAdapter != null)
                        {
                            mAdapter.setItems(items, true, null);
                        }
                    }
                });
            }
        }.start();
    }

    public void updateColor(boolean dark, boolean redraw)
    {
        setBackgroundColor(dark ? 0x99000000 : 0x66000000);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(QuickAdapter.dp(getContext(), 12));
        // Panel fill, text and hint colours all come from QuickAdapter for the given mode.
        back.setColor(QuickAdapter.getBackColor(dark));
        mPanel.setBackground(back);
        mInputView.setTextColor(QuickAdapter.getTextColor(dark));
        mInputView.setHintTextColor(QuickAdapter.getSubColor(dark));
        mClearView.setImageResource(dark ? R.drawable.outline_highlight_off_dark_18
                : R.drawable.outline_highlight_off_black_18);
        if (mAdapter != null)
        {
            mAdapter.setDark(dark);
            if (redraw)
            {
                // notifyDataSetChanged rebinds every tile so existing tiles take the new colours;
                // without redraw only tiles bound later use them.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateOrientation(boolean landscape)
    {
        // requestLayout makes the grid lay out again with the new column count.
        mLayoutManager.setSpanCount(getSpanCount(landscape));
        mListView.requestLayout();
    }
}
