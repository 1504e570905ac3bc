/*
 * Builds the two cookie rows through DialogSetList and acts on each tap at once: row 0 turns
 * cookie acceptance on or off, and row 1 deletes the cookies. Both set mChanged, which dismiss
 * reads to decide whether to call the listener. The switch starts from the cookie store's own
 * state, not from PrefWeb.acceptCookie.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.webkit.CookieManager;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for cookies: whether web pages may keep cookies (set on the WebView cookie store
 * at once and kept as PrefWeb.acceptCookie), and deleting every stored cookie.
 * The listener hears on dismiss when something was changed.
 */
public class DialogSetCookie extends DialogSetList
{
    public interface CookieDialogListener
    {
        void onDismiss();
    }

    public CookieDialogListener mListener;

    public DialogSetCookie(Context context, CookieDialogListener listener)
    {
        super(context);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                // The choice goes to memory, to the WebView cookie store and to prefs, so it takes
                // effect now and is kept.
                if (position == 0) {
                    PrefWeb.acceptCookie = checked;
                    CookieManager.getInstance().setAcceptCookie(checked);
                    PrefSet.setBoolean(mContext, 14, "mAcceptCookie", checked);
                    mChanged = true;
                } else if (position == 1) {
                    // The deletion itself is done by MainUtil.clearCookie; a toast confirms it.
                    MainUtil.clearCookie(mContext);
                    mChanged = true;
                    MainUtil.showToast(mContext, R.string.deleted);
                }
            }
        });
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
        // When releaseLists returns false, dismiss stops here: the listener is not called and
        // release does not run.
        if (!releaseLists()) {
            return;
        }
        // The listener hears only when mChanged is set, and is cleared right after, so it is told
        // once at most.
        if (mChanged && mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
        release();
    }
}
