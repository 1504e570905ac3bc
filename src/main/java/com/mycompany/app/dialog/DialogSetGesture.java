package com.mycompany.app.dialog;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for page gestures: on every site (PrefAlbum.gestureAll), or only on the sites of
 * the gesture site list, opened for the current page. The listener hears on dismiss when
 * something was changed.
 */
public class DialogSetGesture extends DialogSetSites
{
    public interface GestureDialogListener
    {
        void onDismiss();
    }

    public GestureDialogListener mListener;

    public DialogSetGesture(MainActivity activity, String url, GestureDialogListener listener)
    {
        super(activity, url);
        mListener = listener;
        setItemList(new SettingListAdapter.SettingListener()
        {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value)
            {
                if (position == 0) {
                    PrefAlbum.gestureAll = checked;
                    PrefSet.setBoolean(mContext, 0, "mGestureAll", checked);
                    mChanged = true;
                    if (mListAdapter != null) {
                        mListAdapter.setListItems(getItemList());
                    }
                } else if (position == 1) {
                    showListBook(DialogListBook.TYPE_GESTURE, R.string.dlg2_gesture_site, true);
                }
            }
        });
    }

    // The site list only counts while gestures are not on for every site.
    public List<SettingListAdapter.SettingItem> getItemList()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, R.string.dlg2_gesture_all, R.string.dlg2_gesture_all_info,
                PrefAlbum.gestureAll, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.dlg2_gesture_site, 0, R.string.dlg2_gesture_site_info, 0,
                !PrefAlbum.gestureAll, 0));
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
