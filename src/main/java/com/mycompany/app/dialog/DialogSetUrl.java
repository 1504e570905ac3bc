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
 * Bottom dialog with the actions of the address. For the address bar: copy, share, paste, open
 * the copied address, open with another app and, with isMenu, the certificate (positions 0 to
 * 5). For bookmark editing: edit the bookmark, add to quick access, add a shortcut and set as the
 * home page (positions 0 to 3). The chosen position goes to the listener.
 */
public class DialogSetUrl extends MyDialogBottom
{
    public interface SetUrlListener
    {
        void onSelect(int position);
    }

    private static final int[] URL_ITEMS = {R.string.copy_url, R.string.share_url, R.string.paste_url,
            R.string.open_copied_url, R.string.open_with, R.string.view_certi};
    private static final int[] BOOK_ITEMS = {R.string.dlg2_edit_book, R.string.dlg2_add_quick, R.string.dlg2_add_shortcut,
            R.string.dlg2_set_home};

    public Context mContext;
    public SetUrlListener mListener;

    public DialogSetUrl(Context context, boolean bookEdit, boolean isMenu, SetUrlListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_select_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        mainView.findViewById(R.id.message_view).setVisibility(View.GONE);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(bookEdit ? R.string.edit : R.string.address_bar);
        int[] labels = bookEdit ? BOOK_ITEMS : URL_ITEMS;
        // The certificate is the last address action and is offered only with isMenu.
        int count = !bookEdit && !isMenu ? labels.length - 1 : labels.length;
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(mContext.getString(labels[i]));
            item.mPosition = i;
            items.add(item);
        }
        listView.setLayoutManager(new LinearLayoutManager(themed));
        listView.setAdapter(new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                SetUrlListener urlListener = mListener;
                dismiss();
                if (urlListener != null) {
                    urlListener.onSelect(position);
                }
            }
        }));
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        mListener = null;
        super.dismiss();
    }
}
