/*
 * Builds a list of five type choices from two parallel arrays. When a row is tapped, the stored
 * address becomes a Uri and a view or share intent starts with that row's type. Each row's id is
 * its array index, which the click listener uses to look the type back up. The dialog closes only
 * after an activity was started, so a failed try leaves it open for another type. dismiss releases
 * the adapter and drops the activity, after which openAs does nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens (or, with isShare, shares) a file whose type no app took, as the type the user picks:
 * text, image, audio, video or any.
 */
public class DialogOpenType extends MyDialogBottom
{
    /**
     * Kept in step with TYPE_TITLES: index i gives both the type and the title of row i, so both
     * arrays need the same length and order.
     */
    private static final String[] MIME_TYPES = {"text/*", "image/*", "audio/*", "video/*", "*/*"};
    private static final int[] TYPE_TITLES = {R.string.dlg_type_text, R.string.dlg_type_image,
            R.string.dlg_type_audio, R.string.dlg_type_video, R.string.dlg_type_all};

    public Activity mActivity;
    public Context mContext;
    private String mUrl;
    private boolean mIsShare;
    private SettingListAdapter mListAdapter;

    public DialogOpenType(Activity activity, String url, boolean isShare)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mIsShare = isShare;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_block_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(isShare ? R.string.dlg_share_as : R.string.dlg_open_as);
        urlView.setText(url);

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        for (int i = 0; i < MIME_TYPES.length; i++) {
            items.add(new SettingListAdapter.SettingItem(i, TYPE_TITLES[i], MIME_TYPES[i], 0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mListAdapter = new SettingListAdapter(items, true, layoutManager,
                new SettingListAdapter.SettingListListener()
                {
                    @Override
                    public void onItemClick(SettingListAdapter.SettingItem item)
                    {
                        // Only a started activity closes the dialog; on failure openAs has already
                        // shown a toast.
                        if (openAs(MIME_TYPES[item.mId])) {
                            dismiss();
                        }
                    }
                });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mListAdapter);
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        // openAs checks this, so a click that arrives after dismissal returns false.
        mActivity = null;
        super.dismiss();
    }

    private boolean openAs(String mime)
    {
        if (mActivity == null || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        // An absolute path such as /sdcard/a.bin becomes a file: Uri; anything else, such as a
        // content: or http: address, is parsed as it is.
        Uri uri = mUrl.startsWith("/") ? Uri.fromFile(new File(mUrl)) : Uri.parse(mUrl);
        Intent intent;
        if (mIsShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Sharing sends the Uri as a stream extra and wraps the send in a chooser with no
            // title.
            intent = Intent.createChooser(intent, null);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
        }
        // Added to whichever intent is started, which is the chooser in the share case.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(mContext, R.string.apps_none);
        } catch (Exception e) {
            // A plain file path cannot be handed to other apps on newer systems.
            e.printStackTrace();
            MainUtil.showToast(mContext, R.string.fail);
        }
        // Reached after either toast, telling the caller to keep the dialog open.
        return false;
    }
}
