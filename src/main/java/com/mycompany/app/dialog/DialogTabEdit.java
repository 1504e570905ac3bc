package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the tab bar: site icons on the tabs (PrefPdf.tabBarIcon) and the height of
 * the bar (PrefPdf.tabBarHeight, in pixels). The listener is told on dismiss when something was
 * changed, so the browser redraws its tab bar.
 */
public class DialogTabEdit extends MyDialogBottom
{
    private static final int[] HEIGHTS_DP = {32, 36, 40, 48};

    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public SettingListAdapter mListAdapter;
    public PopupMenu mPopupMenu;
    public boolean mChanged;

    public DialogTabEdit(Context context, DialogSetFull.DialogApplyListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_set_list, null);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        listView.setLayoutManager(manager);
        mListAdapter = new SettingListAdapter(getItemList(), true, manager, new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefPdf.tabBarIcon = checked;
                    PrefSet.setBoolean(mContext, 7, "mTabBarIcon", checked);
                    mChanged = true;
                } else if (position == 1) {
                    showHeightMenu(holder);
                }
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_tab_icon, 0, PrefPdf.tabBarIcon, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_tab_height, getHeightText(PrefPdf.tabBarHeight), 0, 0));
        return items;
    }

    private String getHeightText(int pixels)
    {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round(pixels / density) + "dp";
    }

    private void showHeightMenu(SettingListAdapter.ViewHolder holder)
    {
        if (mPopupMenu != null || holder == null || holder.mValueView == null) {
            return;
        }
        if (MainApp.darkMode) {
            mPopupMenu = new PopupMenu(new ContextThemeWrapper(mContext, R.style.MenuThemeDark), holder.mValueView);
        } else {
            mPopupMenu = new PopupMenu(mContext, holder.mValueView);
        }
        final float density = mContext.getResources().getDisplayMetrics().density;
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < HEIGHTS_DP.length; i++) {
            int pixels = Math.round(HEIGHTS_DP[i] * density);
            menu.add(Menu.NONE, i, Menu.NONE, HEIGHTS_DP[i] + "dp").setCheckable(true)
                    .setChecked(pixels == PrefPdf.tabBarHeight);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int pixels = Math.round(HEIGHTS_DP[item.getItemId()] * density);
                if (mContext == null || pixels == PrefPdf.tabBarHeight) {
                    return true;
                }
                PrefPdf.tabBarHeight = pixels;
                PrefSet.setInt(mContext, 7, "mTabBarHeight", pixels);
                mChanged = true;
                if (mListAdapter != null) {
                    mListAdapter.setValueText(1, getHeightText(pixels));
                }
                return true;
            }
        });
        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
        {
            @Override
            public void onDismiss(PopupMenu menu)
            {
                mPopupMenu = null;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        DialogSetFull.DialogApplyListener listener = mListener;
        mListener = null;
        mContext = null;
        super.dismiss();
        if (mChanged && listener != null) {
            listener.onApply();
        }
    }
}
