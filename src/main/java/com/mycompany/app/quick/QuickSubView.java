/*
 * Shows one quick-access folder over the screen: a cover that closes on tap and a panel with a
 * header, an optional search row, a details row for the picked entry, the entry list and an
 * empty-list text. initView builds all of it and starts loadItems(). showView() then grows the
 * panel from the tapped tile's centre, and dismiss() fades it out and later calls finishDismiss(),
 * which tells the listener. selectedItem is shared by the tap handlers, goBack() and
 * refreshList(). The drag flags mMoved and mSwiped track one gesture: order is saved when it ends,
 * and a swipe moves the entry to the top level. Any change sets changed, which reloads all quick
 * views on close. mLoadId lets stopTasks() drop loads still in flight.
 */
package com.mycompany.app.quick;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundImage;

import java.util.List;

/**
 * A quick-access folder opened over the screen: its entries as rows to open, with the check
 * button on they are picked to edit or delete instead; a long press drags an entry, a swipe takes
 * it out of the folder. Opened from the quick search it also has a box to search from.
 */
public class QuickSubView extends FrameLayout
{
    /**
     * Callbacks the owner implements for the folder's actions.
     */
    public interface QuickSubListener
    {
        // The folder is shown (true) or gone (false).
        void onQuickSubToggle(boolean isQsub);

        // Edit the entry.
        void onQuickItemSelected(QuickAdapter.QuickItem item);

        // Delete count entries, the given one when not null.
        void onQuickItemAction(QuickAdapter.QuickItem item, int count);

        // Open an address or search for the text.
        void onQuickSearch(String query);

        /**
         * Called last by finishDismiss, after onQuickSubToggle(false) and any reload of the quick
         * views.
         */
        void onQuickClose();
    }

    /**
     * Kept by the constructor; every builder and handler here uses it.
     */
    public Context context;
    public QuickSubListener listener;
    public QuickAdapter adapter;
    /**
     * Copy of adapter.getEntries() taken in refreshList(); used to check whether the picked entry
     * is still listed.
     */
    public List<QuickAdapter.QuickItem> itemList;
    // The entry picked for editing or deleting.
    public QuickAdapter.QuickItem selectedItem;
    // The entries were changed, so the quick-access pages read them again on close.
    public boolean changed;
    /**
     * Set to true in showView().
     */
    public boolean isActive;
    // Opened from the quick search: the search box shows.
    public boolean isSearchMode;

    public MyCoverView coverView;
    public LinearLayout headerView;
    public FrameLayout iconFrame;
    public MyRoundImage iconView;
    public TextView titleView;
    public MyButtonCheck checkButton;
    public MyButtonImage imageButton;
    public LinearLayout editView;
    public TextView nameView;
    public TextView urlView;
    public MyLineText lineText;
    public EditText inputView;
    public TextView pasteView;
    public ImageView clearView;
    public MyRecyclerView listView;
    public LinearLayoutManager layoutManager;
    /**
     * Receives the drag, swipe and state callbacks that dragCallback forwards for the list.
     */
    public TabDragHelper dragHelper;
    /**
     * Attached to listView in initView; a long press starts a drag through it.
     */
    public ItemTouchHelper dragCallback;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mPanel;
    private TextView mEmptyView;
    /**
     * Item made in initView that stands for the folder itself: its id chooses what loadItems
     * reads, and the header icon passes it on for editing.
     */
    private QuickAdapter.QuickItem mFolder;
    /**
     * Window coordinates of the tapped tile's centre, turned into the panel's scale pivot in
     * showView().
     */
    private int mPivotX;
    private int mPivotY;
    /**
     * Incremented by each loadItems() and by stopTasks(); a posted result is applied only while
     * its id still equals this.
     */
    private int mLoadId;
    /**
     * Set when any step of the current drag moved an entry; the order is saved once the drag ends.
     */
    private boolean mMoved;
    /**
     * Set when the current gesture became a swipe; read in onDragEnd.
     */
    private boolean mSwiped;
    /**
     * Set once by dismiss() and never cleared, so the close sequence runs at most once.
     */
    private boolean mClosing;

    public QuickSubView(Context context)
    {
        this(context, null);
    }

    /**
     * Builds no views; initView must run first, and showView, dismiss and refreshList check for
     * that.
     */
    public QuickSubView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Builds the view for the folder folderId; x and y are the centre of its tile in the window,
     * where the panel grows from.
     */
    public void initView(int folderId, int color, int x, int y, String title, boolean isSearchMode,
            boolean isSecret, QuickSubListener listener)
    {
        this.listener = listener;
        this.isSearchMode = isSearchMode;
        mPivotX = x;
        mPivotY = y;
        // The folder is described by a new item rather than a stored one, filled from the
        // arguments.
        mFolder = new QuickAdapter.QuickItem();
        mFolder.id = folderId;
        mFolder.mColor = color;
        mFolder.title = title;
        mFolder.mIsFolder = true;
        mFolder.type = QuickAdapter.TYPE_FOLDER;
        boolean dark = MainApp.darkMode;
        int textColor = QuickAdapter.getTextColor(dark);
        int pad = QuickAdapter.dp(context, 8);
        int icon = QuickAdapter.dp(context, 40);

        coverView = new MyCoverView(context);
        coverView.setBackgroundColor(0x99000000);
        coverView.setVisibility(View.GONE);
        coverView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // The cover fills the frame and is added first, so the panel draws above it.
        addView(coverView, new FrameLayout.LayoutParams(-1, -1));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        // The clickable panel takes taps inside it, so they never reach the cover's dismiss.
        mPanel.setClickable(true);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(QuickAdapter.dp(context, 16));
        back.setColor(QuickAdapter.getBackColor(dark));
        mPanel.setBackground(back);
        mPanel.setPadding(pad, pad, pad, pad);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        iconFrame = new FrameLayout(context);
        iconView = new MyRoundImage(context);
        // A colour of 0 is replaced by QuickAdapter.NO_COLOR before the icon is looked up.
        iconView.setImageResource(DbBookQuick.getFolderIcon(color != 0 ? color : QuickAdapter.NO_COLOR));
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(icon, icon, Gravity.CENTER));
        iconFrame.setContentDescription(context.getString(R.string.edit));
        iconFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (QuickSubView.this.listener != null)
                {
                    // The folder's entries are read on the main thread before it is handed on, so
                    // the editor sees the current list.
                    mFolder.mSubList = QuickAdapter.readSubList(QuickSubView.this.context, mFolder.id, MainApp.isSecret);
                    QuickSubView.this.listener.onQuickItemSelected(mFolder);
                }
            }
        });
        // The frame is the icon plus one padding: 40 dp + 8 dp makes a 48 dp square.
        headerView.addView(iconFrame, new LinearLayout.LayoutParams(icon + pad, icon + pad));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, 0, pad, 0);
        titleView.setText(!TextUtils.isEmpty(title) ? title : context.getString(R.string.no_title));
        headerView.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        checkButton = new MyButtonCheck(context);
        checkButton.setContentDescription(context.getString(R.string.edit));
        checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditMode(checkButton.isChecked());
            }
        });
        int check = QuickAdapter.dp(context, 24);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(check, check);
        checkParams.setMargins(pad, 0, pad, 0);
        headerView.addView(checkButton, checkParams);
        imageButton = new MyButtonImage(context);
        imageButton.setScaleType(ImageView.ScaleType.CENTER);
        imageButton.setImageResource(dark ? R.drawable.outline_highlight_off_dark_18 : R.drawable.outline_highlight_off_black_18);
        imageButton.setContentDescription(context.getString(R.string.quick_close));
        imageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        headerView.addView(imageButton, new LinearLayout.LayoutParams(icon, icon));
        mPanel.addView(headerView, new LinearLayout.LayoutParams(-1, -2));

        // Children stack in the order added: header, search row, details row, then the list and
        // the empty text.
        initInput(dark, pad, icon);
        initEditView(dark, pad);

        listView = new MyRecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new QuickAdapter(context, folderId, isSecret, true, new QuickAdapter.ItemListener()
        {
            @Override
            public void onItemClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                // With the check button on, a tap picks the entry; otherwise it opens the URL, and
                // entries with no URL do nothing.
                if (checkButton.isChecked())
                {
                    selectItem(item);
                }
                else if (QuickSubView.this.listener != null && !TextUtils.isEmpty(item.url))
                {
                    QuickSubView.this.listener.onQuickSearch(item.url);
                }
            }

            @Override
            public boolean onItemLongClick(QuickAdapter.QuickHolder holder, QuickAdapter.QuickItem item)
            {
                // A long press always starts a drag, whether or not edit mode is on.
                dragCallback.startDrag(holder);
                return true;
            }

            @Override
            public void onItemButton(View view, QuickAdapter.QuickItem item)
            {
                // The row's button picks the entry and asks the listener to delete just that one.
                selectItem(item);
                if (QuickSubView.this.listener != null)
                {
                    QuickSubView.this.listener.onQuickItemAction(item, 1);
                }
            }
        });
        adapter.setDark(dark);
        listView.setAdapter(adapter);
        dragHelper = new TabDragHelper(null, null, true, new TabDragHelper.TabDragListener()
        {
            @Override
            public boolean onDragOver(int pos, int viewType)
            {
                // mMoved is OR-ed in, so one successful move in a drag keeps it true until the
                // drag ends.
                boolean moved = adapter != null && adapter.moveItem(pos, viewType);
                mMoved |= moved;
                return moved;
            }

            @Override
            public void onDragSwap(int pos, int viewType)
            {
                if (adapter != null)
                {
                    mMoved |= adapter.moveItem(pos, viewType);
                }
            }

            @Override
            public void onDragStateChanged(int state)
            {
                // A new drag clears both flags and a swipe sets mSwiped; any other state, such as
                // idle at release, saves the order if something moved.
                if (state == ItemTouchHelper.ACTION_STATE_DRAG)
                {
                    mMoved = false;
                    mSwiped = false;
                }
                else if (state == ItemTouchHelper.ACTION_STATE_SWIPE)
                {
                    mSwiped = true;
                }
                else if (mMoved && adapter != null)
                {
                    mMoved = false;
                    // Saving once at the end of a drag writes the order once rather than on every
                    // step.
                    adapter.saveOrder();
                    changed = true;
                }
            }

            @Override
            public void onDragEnd(int pos)
            {
                // A swiped entry leaves the folder for the top level.
                if (mSwiped && adapter != null && adapter.moveToTop(pos))
                {
                    // mSwiped is cleared only when moveToTop succeeds.
                    mSwiped = false;
                    changed = true;
                    refreshList();
                }
            }

            @Override
            public void onDragScroll(int pos)
            {
                // The picked entry scrolls away under its details.
                selectItem(null);
            }
        });
        // The ItemTouchHelper forwards its drag and swipe events to dragHelper.
        dragCallback = new ItemTouchHelper(dragHelper);
        dragCallback.attachToRecyclerView(listView);
        mPanel.addView(listView, new LinearLayout.LayoutParams(-1, -2));
        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.quick_sub_empty);
        mEmptyView.setTextColor(QuickAdapter.getSubColor(dark));
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setPadding(pad, pad * 3, pad, pad * 3);
        mPanel.addView(mEmptyView, new LinearLayout.LayoutParams(-1, -2));

        int margin = QuickAdapter.dp(context, 24);
        // Width is the screen less two margins, capped at 420 dp: at density 3 on a 1080 px
        // screen, 1080 − 144 = 936 px, under the 1260 px cap.
        int width = Math.min(getResources().getDisplayMetrics().widthPixels - margin * 2, QuickAdapter.dp(context, 420));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, -2, Gravity.CENTER);
        params.setMargins(0, margin * 2, 0, margin * 2);
        addView(mPanel, params);
        // INVISIBLE rather than GONE keeps the panel laid out, so showView() can read its real
        // window position before it appears.
        mPanel.setVisibility(View.INVISIBLE);
        loadItems();
    }

    private void initInput(boolean dark, int pad, int icon)
    {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The search row shows only when opened from the quick search.
        row.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        inputView.setHint(R.string.quick_search_hint);
        inputView.setTextColor(QuickAdapter.getTextColor(dark));
        inputView.setHintTextColor(QuickAdapter.getSubColor(dark));
        inputView.setImeOptions(EditorInfo.IME_ACTION_GO);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                String text = inputView.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && listener != null)
                {
                    hideKeyboard();
                    // The one-argument getSearchUrl is used here, with no engine index.
                    listener.onQuickSearch(MainUtil.getSearchUrl(text));
                }
                // Returns true for every action, so the key is always consumed.
                return true;
            }
        });
        row.addView(inputView, new LinearLayout.LayoutParams(0, -2, 1));
        pasteView = new TextView(context);
        pasteView.setText(R.string.quick_paste);
        pasteView.setTextColor(0xFF1A73E8);
        pasteView.setPadding(pad, pad, pad, pad);
        pasteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = manager != null ? manager.getPrimaryClip() : null;
                if (clip != null && clip.getItemCount() > 0)
                {
                    // Only the first clip item is used, coerced to text; the cursor is then put at
                    // the end.
                    CharSequence text = clip.getItemAt(0).coerceToText(context);
                    if (!TextUtils.isEmpty(text))
                    {
                        inputView.setText(text);
                        inputView.setSelection(inputView.length());
                    }
                }
            }
        });
        row.addView(pasteView);
        clearView = new ImageView(context);
        clearView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clearView.setImageResource(dark ? R.drawable.outline_highlight_off_dark_18 : R.drawable.outline_highlight_off_black_18);
        clearView.setContentDescription(context.getString(R.string.quick_clear));
        clearView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                inputView.setText(null);
            }
        });
        row.addView(clearView, new LinearLayout.LayoutParams(icon, icon));
        mPanel.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    private void initEditView(boolean dark, int pad)
    {
        editView = new LinearLayout(context);
        editView.setGravity(Gravity.CENTER_VERTICAL);
        editView.setVisibility(View.GONE);
        editView.setPadding(pad, pad, pad, pad);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(QuickAdapter.dp(context, 8));
        back.setColor(dark ? 0xFF3C4043 : 0xFFE8EAED);
        editView.setBackground(back);
        editView.setContentDescription(context.getString(R.string.edit));
        editView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the details row asks to edit the picked entry.
                if (selectedItem != null && listener != null)
                {
                    listener.onQuickItemSelected(selectedItem);
                }
            }
        });
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(QuickAdapter.getTextColor(dark));
        texts.addView(nameView);
        urlView = new TextView(context);
        urlView.setSingleLine(true);
        urlView.setEllipsize(TextUtils.TruncateAt.END);
        urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        urlView.setTextColor(QuickAdapter.getSubColor(dark));
        texts.addView(urlView);
        editView.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
        lineText = new MyLineText(context);
        lineText.setText(R.string.delete);
        lineText.setTextColor(0xFFD93025);
        lineText.setPadding(pad * 2, pad, pad, pad);
        lineText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedItem != null && listener != null)
                {
                    // The delete label asks to delete one entry, the picked one.
                    listener.onQuickItemAction(selectedItem, 1);
                }
            }
        });
        editView.addView(lineText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, pad, 0, pad);
        mPanel.addView(editView, params);
    }

    private void loadItems()
    {
        // The id is incremented before capture, so each load has its own id.
        final int loadId = ++mLoadId;
        final Context appContext = context.getApplicationContext();
        final int folder = mFolder.id;
        final boolean secret = MainApp.isSecret;
        new Thread()
        {
            @Override
            public void run()
            {
                final List<QuickAdapter.QuickItem> items = QuickAdapter.readItems(appContext, folder, secret);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A stale result is dropped: a load with id 3 is ignored once stopTasks()
                        // has raised mLoadId to 4.
                        if (loadId != mLoadId || adapter == null)
                        {
                            return;
                        }
                        adapter.setItems(items, false, null);
                        refreshList();
                    }
                });
            }
        }.start();
    }

    private void setEditMode(boolean edit)
    {
        if (adapter == null)
        {
            return;
        }
        // Leaving edit mode also clears the pick; notifyDataSetChanged rebinds every row in the
        // new mode.
        adapter.isEditMode = edit;
        if (!edit)
        {
            selectItem(null);
        }
        adapter.notifyDataSetChanged();
    }

    private void selectItem(QuickAdapter.QuickItem item)
    {
        selectedItem = item;
        if (adapter != null)
        {
            // The adapter is told the picked entry, or null to clear it.
            adapter.setOpened(item);
        }
        if (editView == null)
        {
            return;
        }
        if (item == null)
        {
            editView.setVisibility(View.GONE);
            return;
        }
        // The name row falls back to the URL when the title is empty.
        nameView.setText(!TextUtils.isEmpty(item.title) ? item.title : item.url);
        urlView.setText(item.url);
        editView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard()
    {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && inputView != null)
        {
            manager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public void showView()
    {
        if (mPanel == null)
        {
            return;
        }
        isActive = true;
        coverView.setCoverShown(true);
        // Posted so it runs after layout, when the panel's window position is known.
        mPanel.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mPanel == null)
                {
                    return;
                }
                int[] loc = new int[2];
                mPanel.getLocationInWindow(loc);
                // The pivot is the tile centre relative to the panel: a tile at (540, 900) and a
                // panel at (72, 600) give (468, 300), so the panel grows out of the tile.
                mPanel.setPivotX(mPivotX - loc[0]);
                mPanel.setPivotY(mPivotY - loc[1]);
                mPanel.setScaleX(0.2f);
                mPanel.setScaleY(0.2f);
                mPanel.setAlpha(0.0f);
                mPanel.setVisibility(View.VISIBLE);
                mPanel.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(200L).start();
            }
        });
        if (listener != null)
        {
            listener.onQuickSubToggle(true);
        }
    }

    /**
     * One step back inside the folder: the details of a picked entry, then edit mode, then the
     * search text. False when there is none left.
     */
    public boolean goBack()
    {
        if (selectedItem != null)
        {
            selectItem(null);
            return true;
        }
        if (checkButton != null && checkButton.isChecked())
        {
            // The button is unchecked before edit mode is left, so the two stay in step.
            checkButton.setCheck(false, true);
            setEditMode(false);
            return true;
        }
        if (inputView != null && inputView.length() > 0)
        {
            inputView.setText(null);
            return true;
        }
        return false;
    }

    /**
     * Closes the folder; the listener is told once it has faded out.
     */
    public void dismiss()
    {
        // Later calls do nothing, and so does a call before initView.
        if (mClosing || mPanel == null)
        {
            return;
        }
        mClosing = true;
        hideKeyboard();
        // The fade takes 150 ms and finishDismiss is posted at 200 ms, so the fade has ended
        // first.
        mPanel.animate().alpha(0.0f).scaleX(0.9f).scaleY(0.9f).setDuration(150L).start();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finishDismiss();
            }
        }, 200L);
        // The cover is hidden at once rather than after the fade.
        coverView.setCoverShown(false);
    }

    private void finishDismiss()
    {
        QuickSubListener subListener = listener;
        if (subListener == null)
        {
            return;
        }
        subListener.onQuickSubToggle(false);
        if (changed)
        {
            // Set by a saved order or a swipe to the top level; all quick views read their entries
            // again.
            QuickView.reloadAll();
        }
        subListener.onQuickClose();
    }

    // Pending loads are dropped.
    public void stopTasks()
    {
        // Raising the id drops loads in flight; removeCallbacksAndMessages(null) also drops all
        // pending posts on mHandler, including a delayed finishDismiss.
        mLoadId++;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void refreshList()
    {
        if (adapter == null)
        {
            return;
        }
        // The copy is taken before rebinding and then used for the checks below.
        itemList = adapter.getEntries();
        adapter.notifyDataSetChanged();
        // If the picked entry is no longer listed, its details row is cleared.
        if (selectedItem != null && !itemList.contains(selectedItem))
        {
            selectItem(null);
        }
        // An empty folder shows the empty text in place of the list.
        boolean empty = itemList.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
