package com.mycompany.app.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for the dark theme: the theme of the browser's own views (PrefWeb.mThemeUi), the
 * theme of web pages (PrefWeb.mThemeWeb), each 0 light, 1 dark or 2 as the system, and whether
 * pages are darkened by force (PrefWeb.forceDark). The listener hears on dismiss when something was
 * changed and works MainApp's dark flags out again from the old ones, so the page and bars follow.
 */
public class DialogSetDark extends DialogSetList
{
    public interface DarkDialogListener
    {
        void onDismiss();
    }

    // Theme values in menu order, and their labels.
    private static final int[] THEME_LABELS = {R.string.dlg2_theme_light, R.string.dlg2_theme_dark, R.string.dlg2_theme_system};

    public DarkDialogListener mListener;

    public DialogSetDark(Context context, DarkDialogListener listener)
    {
        super(context);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0 || position == 1) {
                    showThemeMenu(holder, position);
                } else if (position == 2) {
                    PrefWeb.forceDark = checked;
                    PrefSet.setBoolean(mContext, 14, "mForceDark", checked);
                    mChanged = true;
                }
            }
        });
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_theme_app, getThemeLabel(PrefWeb.mThemeUi), 0, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_theme_web, getThemeLabel(PrefWeb.mThemeWeb), 0, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_force_dark, R.string.dlg2_force_dark_info,
                PrefWeb.forceDark, true, 0));
        return items;
    }

    private static int getThemeLabel(int theme)
    {
        return THEME_LABELS[theme >= 0 && theme < THEME_LABELS.length ? theme : 2];
    }

    // Row 0 sets the theme of the browser's views, row 1 that of the pages.
    private void showThemeMenu(SettingListAdapter.ViewHolder holder, final int position)
    {
        if (newValueMenu(holder) == null) {
            return;
        }
        final int current = position == 0 ? PrefWeb.mThemeUi : PrefWeb.mThemeWeb;
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < THEME_LABELS.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, THEME_LABELS[i]).setCheckable(true).setChecked(current == i);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int theme = item.getItemId();
                if (theme == current || mContext == null) {
                    return true;
                }
                if (position == 0) {
                    PrefWeb.mThemeUi = theme;
                    PrefSet.setInt(mContext, 14, "mThemeUi", theme);
                } else {
                    PrefWeb.mThemeWeb = theme;
                    PrefSet.setInt(mContext, 14, "mThemeWeb", theme);
                }
                mChanged = true;
                if (mListAdapter != null) {
                    mListAdapter.setValueId(position, THEME_LABELS[theme]);
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        if (!releaseLists()) {
            return;
        }
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        release();
    }
}
