package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for cookies: whether web pages may keep cookies (set on the WebView cookie store
 * at once and kept as PrefWeb.acceptCookie), and deleting every stored cookie.
 * The listener hears on dismiss when something was changed.
 */
public class DialogSetCookie extends MyDialogBottom
{
    public interface CookieDialogListener
    {
        void onDismiss();
    }

    public Context mContext;
    public CookieDialogListener mListener;
    public SettingListAdapter mListAdapter;
    public boolean mChanged;

    public DialogSetCookie(Context context, CookieDialogListener listener)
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
                    PrefWeb.acceptCookie = checked;
                    CookieManager.getInstance().setAcceptCookie(checked);
                    PrefSet.setBoolean(mContext, 14, "mAcceptCookie", checked);
                    mChanged = true;
                } else if (position == 1) {
                    MainUtil.clearCookie(mContext);
                    mChanged = true;
                    MainUtil.showToast(mContext, R.string.deleted);
                }
            }
        });
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_accept_cookie, R.string.dlg2_accept_cookie_info,
                CookieManager.getInstance().acceptCookie(), true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_delete_cookie, 0, 0, 0));
        return items;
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
