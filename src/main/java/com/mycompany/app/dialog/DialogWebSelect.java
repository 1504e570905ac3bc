/*
 * Builds a list dialog of upload sources and maps the chosen row back to a type code. It does this
 * through a list of codes kept in the same order as the rows. The listener hears at most one of
 * onSelect or onCancel. A selection sets mSelected before dismiss, so dismiss reports a cancel
 * only when nothing was chosen. dismiss then drops the listener and context, so later calls do
 * nothing.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that picks where a page's upload comes from. acceptType is the page's bit set
 * (2 image, 4 video, 8 audio, 16 other, 0 anything). The camera is offered for images, the
 * camcorder for videos, and files always: type 10 is a photo, 11 a video, 1 any file, and any
 * other type is the bit set for the type chooser. Closing without a choice is a cancel.
 */
public class DialogWebSelect extends MyDialogBottom
{
    public interface WebSelectListener
    {
        void onCancel();

        void onSelect(int type);
    }

    public Context mContext;
    public WebSelectListener mListener;
    public boolean mSelected;

    public DialogWebSelect(Context context, int acceptType, WebSelectListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_select_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        mainView.findViewById(R.id.message_view).setVisibility(View.GONE);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(R.string.dlg2_upload_file);
        // types holds each row's code at the row's index, and the adapter's position indexes it.
        final List<Integer> types = new ArrayList<>();
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        // Bit 1 (value 2) stands for images. For example, acceptType 6 (images and videos) gives
        // camera, camcorder and file rows, and the file row carries 6.
        if (acceptType == 0 || (acceptType & (1 << 1)) != 0) {
            addItem(items, types, R.string.camera, 10);
        }
        if (acceptType == 0 || (acceptType & (1 << 2)) != 0) {
            addItem(items, types, R.string.dlg2_camcorder, 11);
        }
        // The file row is always added. With no restriction it carries 1; otherwise it carries the
        // page's bit set unchanged.
        addItem(items, types, R.string.dlg2_file, acceptType == 0 ? 1 : acceptType);
        listView.setLayoutManager(new LinearLayoutManager(themed));
        listView.setAdapter(new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                // mSelected is set before dismiss, so dismiss does not also send onCancel. After
                // dismiss mListener is null, so a late second tap reports nothing.
                WebSelectListener selectListener = mListener;
                mSelected = true;
                if (selectListener != null) {
                    selectListener.onSelect(types.get(position));
                }
                dismiss();
            }
        }));
        setContentView(mainView);
    }

    private void addItem(List<MainSelectAdapter.MainSelectItem> items, List<Integer> types, int labelId, int type)
    {
        MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(mContext.getString(labelId));
        // mPosition matches the row's index in both items and types.
        item.mPosition = items.size();
        items.add(item);
        types.add(type);
    }

    @Override
    public void dismiss()
    {
        // A null context marks a dialog that was already dismissed, so a repeated call neither
        // cancels again nor dismisses twice.
        if (mContext == null) {
            return;
        }
        if (!mSelected && mListener != null) {
            mListener.onCancel();
        }
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
