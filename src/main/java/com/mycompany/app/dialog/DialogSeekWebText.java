/*
 * Lets the user change a WebView's text zoom with a seek bar and keeps the size the page had, so
 * it can be restored. mOrgZoom holds that start size, mZoom the size on show, and mApplied records
 * that OK was pressed; dismiss reads mApplied to decide whether to restore the page. The bar's
 * positions 0 to 25 stand for sizes 50 to 300. A two-row settings list is inserted into the
 * layout, and its second row opens a popup menu of preset sizes built by showPresetMenu.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the text size of web pages, 50% to 300% in steps of 10. The page shows each
 * size while the bar moves; OK keeps it as the size of every page, and closing without OK puts
 * the page back to the size it had. Below the bar, the zoom button over the page
 * (PrefZtri.zoomButton, shown or removed on OK) and the size it switches the page text to
 * (PrefZtri.textZoom).
 */
public class DialogSeekWebText extends MyDialogBottom
{
    public interface SeekTextListener
    {
        void onApplySeek(int progress);
    }

    /**
     * The bar's size range; a size set by the bar is always MIN_ZOOM plus a multiple of 10.
     */
    private static final int MIN_ZOOM = 50;
    private static final int MAX_ZOOM = 300;

    public Context mContext;
    public WebView mWebView;
    public SeekTextListener mListener;
    public TextView mValueView;
    public int mOrgZoom;
    public int mZoom;
    public boolean mApplied;
    public SettingListAdapter mListAdapter;

    public DialogSeekWebText(Context context, WebView webView, SeekTextListener listener)
    {
        super(context);
        mContext = getContext();
        mWebView = webView;
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_seek_value, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        SeekBar seekBar = mainView.findViewById(R.id.seek_bar);
        mValueView = mainView.findViewById(R.id.value_view);
        titleView.setText(R.string.dlg2_text_size);
        // Without a WebView, the start size is the saved PrefZone.textZoom.
        mOrgZoom = mWebView != null ? mWebView.getSettings().getTextZoom() : PrefZone.textZoom;
        // A start size outside 50 to 300 is clamped only for the bar; mOrgZoom keeps the exact
        // value for restoring.
        mZoom = Math.min(MAX_ZOOM, Math.max(MIN_ZOOM, mOrgZoom));
        seekBar.setMax((MAX_ZOOM - MIN_ZOOM) / 10);
        // Integer division rounds down to a step: a start size of 115 gives position 6, which
        // stands for 110, while the label shows 115 until the bar is moved.
        seekBar.setProgress((mZoom - MIN_ZOOM) / 10);
        mValueView.setText(mZoom + "%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (!fromUser) {
                    return;
                }
                // Example: position 7 gives 50 + 70 = 120%.
                mZoom = MIN_ZOOM + progress * 10;
                mValueView.setText(mZoom + "%");
                if (mWebView != null) {
                    mWebView.getSettings().setTextZoom(mZoom);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before dismiss, so dismiss keeps the new size on the page instead of putting
                // mOrgZoom back.
                mApplied = true;
                // The pref is written only when the size differs from the saved one.
                if (PrefZone.textZoom != mZoom) {
                    PrefZone.textZoom = mZoom;
                    PrefSet.setInt(mContext, 15, "mTextZoom", mZoom);
                }
                if (mListener != null) {
                    mListener.onApplySeek(mZoom);
                }
                dismiss();
            }
        });
        RecyclerView listView = new RecyclerView(themed);
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        listView.setLayoutManager(manager);
        // Row 0 switches the zoom button and saves it at once; row 1 opens the preset menu
        // anchored on that row's value view.
        mListAdapter = new SettingListAdapter(getItemList(), true, manager, new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefZtri.zoomButton = checked;
                    PrefSet.setBoolean(mContext, 17, "mZoomButton", checked);
                } else if (position == 1) {
                    showPresetMenu(holder);
                }
            }
        });
        listView.setAdapter(mListAdapter);
        ((ViewGroup) mainView).addView(listView, 2);
        setContentView(mainView);
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.zoom_button, 0, PrefZtri.zoomButton, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.zoom_preset, PrefZtri.textZoom + "%", 0, 0));
        return items;
    }

    // The sizes of the bar in steps of 25.
    private void showPresetMenu(SettingListAdapter.ViewHolder holder)
    {
        // Returns while a menu is still open, so taps cannot stack menus.
        if (mPopupMenu != null || holder == null || holder.mValueView == null) {
            return;
        }
        Menu menu = newPopupMenu(holder.mValueView).getMenu();
        // Builds 11 entries, 50, 75 and so on up to 300; each item's id is its size, so the click
        // handler reads the size from getItemId.
        for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom += 25) {
            menu.add(Menu.NONE, zoom, Menu.NONE, zoom + "%").setCheckable(true).setChecked(PrefZtri.textZoom == zoom);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Changes only the saved preset and its row text, not the page's current size or
                // mZoom.
                PrefZtri.textZoom = item.getItemId();
                PrefSet.setInt(mContext, 17, "mTextZoom", PrefZtri.textZoom);
                if (mListAdapter != null) {
                    mListAdapter.setValueText(1, PrefZtri.textZoom + "%");
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The width is set for the current orientation each time the dialog is shown.
        updateOrientation(MainUtil.isLandscape(mContext));
    }

    public void updateOrientation(boolean landscape)
    {
        if (mContext != null) {
            setLandscapeWidth(landscape);
        }
    }

    @Override
    public void dismiss()
    {
        // Without OK, the page goes back to mOrgZoom, and only when moves of the bar changed it.
        if (!mApplied && mWebView != null && mWebView.getSettings().getTextZoom() != mOrgZoom) {
            mWebView.getSettings().setTextZoom(mOrgZoom);
        }
        mWebView = null;
        mListener = null;
        // Closes an open preset menu; the adapter is released and cleared, so a second dismiss
        // skips it.
        dismissPopupMenu();
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        super.dismiss();
    }
}
