package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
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
 * Bottom dialog of the actions for a long-pressed image or link. Each row carries the browser's
 * menu action code: for an image 1 preview, 2 view, 3 new tab, 4 download, 8 copy, 9 share, 7
 * search by image, 10 wallpaper, 11 the page's images and 6 block; for a link the browser's link
 * action, 3 new tab, 4 background tab, 5 tab of the other mode, 2 open here, 1 preview window, 6
 * copy, 9 copy the text, 7 share, 10 open with and 8 block. The rows of the given action come
 * first. The image preview keeps the dialog, only hidden, so the browser can show it again when the
 * preview goes back; every other action closes it.
 */
public class DialogUrlLink extends MyDialogBottom
{
    public interface UrlLinkListener
    {
        void onLinkMenu(int type, String linkUrl, String title);

        void onLinkAction(int type, String linkUrl, String title);
    }

    public static final int[] IMAGE_TYPES = {1, 2, 3, 4, 8, 9, 7, 10, 11, 6};
    public static final int[] IMAGE_LABELS = {R.string.dlg2_image_preview, R.string.dlg2_image_view,
            R.string.dlg2_image_open_tab, R.string.dlg2_image_down, R.string.dlg2_image_copy, R.string.share,
            R.string.dlg2_image_search, R.string.dlg2_image_wallpaper, R.string.dlg_load_images,
            R.string.dlg2_image_block};
    public static final int[] LINK_TYPES = {3, 4, 5, 2, 1, 6, 9, 7, 10, 8};
    public static final int[] LINK_LABELS = {R.string.dlg2_link_open_tab, R.string.back_url, R.string.dlg2_link_other_tab,
            R.string.dlg_open_here, R.string.dlg_open_popup, R.string.copy_url, R.string.dlg2_link_copy_text,
            R.string.share_url, R.string.open_with, R.string.dlg_block_link};

    public Context mContext;
    public UrlLinkListener mListener;
    public String mTitle;

    public DialogUrlLink(Context context, String imageUrl, String linkUrl, String text, String pageUrl, int action,
                         UrlLinkListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mTitle = TextUtils.isEmpty(text) ? linkUrl : text;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_select_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView messageView = mainView.findViewById(R.id.message_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        boolean hasImage = !TextUtils.isEmpty(imageUrl);
        boolean hasLink = !TextUtils.isEmpty(linkUrl);
        titleView.setText(TextUtils.isEmpty(mTitle) ? imageUrl : mTitle);
        messageView.setText(hasLink ? linkUrl : hasImage ? imageUrl : pageUrl);

        final List<int[]> rows = new ArrayList<>();
        if (hasImage) {
            for (int i = 0; i < IMAGE_TYPES.length; i++) {
                rows.add(new int[]{IMAGE_TYPES[i], IMAGE_LABELS[i], 1});
            }
        }
        if (hasLink) {
            for (int i = 0; i < LINK_TYPES.length; i++) {
                rows.add(new int[]{LINK_TYPES[i], LINK_LABELS[i], 0});
            }
        }
        // The rows of the preset action move to the top, in their order.
        if (action != 0) {
            List<int[]> first = new ArrayList<>();
            for (int[] row : rows) {
                if (row[0] == action) {
                    first.add(row);
                }
            }
            rows.removeAll(first);
            rows.addAll(0, first);
        }
        final String image = imageUrl;
        final String link = linkUrl;
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        for (int[] row : rows) {
            MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(mContext.getString(row[1]));
            item.mPosition = items.size();
            items.add(item);
        }
        listView.setLayoutManager(new LinearLayoutManager(themed));
        listView.setAdapter(new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                int[] row = rows.get(position);
                UrlLinkListener linkListener = mListener;
                String url = row[2] == 1 ? image : link;
                if (row[0] == 1 && row[2] == 1) {
                    setVisible(false);
                    if (linkListener != null) {
                        linkListener.onLinkMenu(row[0], url, mTitle);
                    }
                    return;
                }
                if (linkListener != null && row[2] == 1) {
                    linkListener.onLinkMenu(row[0], url, mTitle);
                } else if (linkListener != null) {
                    linkListener.onLinkAction(row[0], url, mTitle);
                }
                dismiss();
            }
        }));
        setContentView(mainView);
    }

    // Hides the dialog while it stays open, or shows it again.
    public void setVisible(boolean visible)
    {
        if (mContext == null) {
            return;
        }
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
