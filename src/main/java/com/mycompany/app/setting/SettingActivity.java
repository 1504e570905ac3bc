package com.mycompany.app.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

import java.util.List;

/**
 * Base of the settings screens: a titled list of setting rows that the screen builds in
 * getSettingItems.
 */
public abstract class SettingActivity extends MainActivity
{
    public Context mContext;
    public RecyclerView mListView;
    public LinearLayoutManager mLayoutManager;
    public SettingListAdapter mListAdapter;
    /**
     * The app's theme mode when the list was built; a screen built under another mode is rebuilt
     * on resume.
     */
    public int mThemeMode;
    public Dialog mCurrentDialog;
    public PopupMenu mPopupMenu;

    public abstract List<SettingListAdapter.SettingItem> getSettingItems();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mListAdapter != null && mThemeMode != MainApp.themeMode) {
            recreate();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (isFinishing()) {
            dismissPopupMenu();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dismissPopupMenu();
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
    }

    /**
     * Shows the screen's layout under its title and prepares its list view.
     */
    public void initMainScreen(int layoutId, int titleId)
    {
        setContentView(layoutId);
        setTitle(titleId);
        mListView = findViewById(R.id.list_view);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
    }

    /**
     * Called once the adapter is set: rows are updated in place, so change animations are off.
     */
    public void completeListSetup()
    {
        mListView.setItemAnimator(null);
        mListView.setHasFixedSize(true);
    }

    /**
     * The dialog open over this screen, dismissed with the screen.
     */
    public void setCurrentDialog(Dialog dialog)
    {
        mCurrentDialog = dialog;
    }

    /**
     * A menu at the value of the row, held in mPopupMenu until it closes, for the screen to fill
     * and show; null while one is open.
     */
    protected PopupMenu newValueMenu(SettingListAdapter.ViewHolder holder)
    {
        if (mPopupMenu != null || holder == null || holder.mValueView == null) {
            return null;
        }
        mPopupMenu = new PopupMenu(MainApp.darkMode
                ? new ContextThemeWrapper(this, R.style.MenuThemeDark) : this, holder.mValueView);
        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mPopupMenu = null;
            }
        });
        return mPopupMenu;
    }

    public void dismissPopupMenu()
    {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
