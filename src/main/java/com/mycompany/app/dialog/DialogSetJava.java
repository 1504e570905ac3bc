package com.mycompany.app.dialog;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for JavaScript: on or off for pages (PrefWeb.enableJs), and the sites where it
 * is turned off, a site list opened for the current page. The listener hears on dismiss when
 * something was changed.
 */
public class DialogSetJava extends DialogSetSites
{
    public interface JavaDialogListener
    {
        void onDismiss();
    }

    public JavaDialogListener mListener;

    public DialogSetJava(MainActivity activity, String url, JavaDialogListener listener)
    {
        super(activity, url);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefWeb.enableJs = checked;
                    PrefSet.setBoolean(mContext, 14, "mEnableJs", checked);
                    mChanged = true;
                    if (mListAdapter != null) {
                        mListAdapter.setListItems(getItemList());
                    }
                } else if (position == 1) {
                    showListBook(DialogListBook.TYPE_JAVA, R.string.dlg2_java_site, true);
                }
            }
        });
    }

    // The site list only counts while JavaScript is on.
    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_java_script, R.string.dlg2_java_script_info,
                PrefWeb.enableJs, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_java_site, 0, R.string.dlg2_java_site_info, 0,
                PrefWeb.enableJs, 0));
        return items;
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
