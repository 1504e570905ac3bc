package com.mycompany.app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for what the full screen hides: the status bar, the navigation bar, the top bar
 * and the bottom bar (PrefWeb.fullStatus, fullNavi, fullTop, fullBottom). The listener hears on
 * dismiss when something was changed.
 */
public class DialogSetFull extends MyDialogBottom
{
    public interface FullDialogListener
    {
        void onDismiss();
    }

    /**
     * Told that settings of a dialog were applied, so the browser brings its views in line.
     */
    public interface DialogApplyListener
    {
        void onApply();
    }

    public Context mContext;
    public FullDialogListener mListener;
    public SettingListAdapter mListAdapter;
    public boolean mChanged;

    public DialogSetFull(Context context, FullDialogListener listener)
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
                switch (position) {
                    case 0:
                        PrefWeb.fullStatus = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullStatus", checked);
                        break;
                    case 1:
                        PrefWeb.fullNavi = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullNavi", checked);
                        break;
                    case 2:
                        PrefWeb.fullTop = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullTop", checked);
                        break;
                    case 3:
                        PrefWeb.fullBottom = checked;
                        PrefSet.setBoolean(mContext, 14, "mFullBottom", checked);
                        break;
                    default:
                        return;
                }
                mChanged = true;
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_full_status, 0, PrefWeb.fullStatus, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_full_navi, 0, PrefWeb.fullNavi, true, 0));
        items.add(new SettingListAdapter.SettingItem(2, R.string.dlg2_full_top, 0, PrefWeb.fullTop, true, 0));
        items.add(new SettingListAdapter.SettingItem(3, R.string.dlg2_full_bottom, 0, PrefWeb.fullBottom, true, 0));
        return items;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        updateOrientation(mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    // In landscape the dialog keeps a readable width instead of spanning the whole screen.
    public void updateOrientation(boolean landscape)
    {
        Window window = getWindow();
        if (window == null || mContext == null) {
            return;
        }
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (landscape) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            width = Math.min(metrics.widthPixels, Math.round(560 * metrics.density));
        }
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
