/*
 * Shows language names in a bottom sheet, with the current name as its message, and reports the
 * name tapped. The names come from the caller's list or, when that is null or empty, from
 * getDefaultList, which builds localized names from LANG_TAGS. The row matching the current name
 * is scrolled into view. A tap dismisses the dialog before the listener, saved beforehand, gets
 * the name and the list it came from.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog that picks the language a page is translated into. The names are the ones the
 * page's translator offers; without them, the names of the translator's languages in the device
 * language are listed. The chosen name goes to the listener with the list it was chosen from.
 */
public class DialogTransLang extends MyDialogBottom
{
    public interface TransLangListener
    {
        /**
         * items is the list the rows were built from, either the caller's or the built-in one.
         */
        void onLangSelected(String lang, List<String> items);
    }

    // Languages of the translator, as language tags.
    private static final String[] LANG_TAGS = {"af", "sq", "am", "ar", "hy", "az", "eu", "be", "bn", "bs",
            "bg", "ca", "zh-CN", "zh-TW", "hr", "cs", "da", "nl", "en", "eo", "et", "fi", "fr", "gl", "ka",
            "de", "el", "gu", "ht", "ha", "he", "hi", "hu", "is", "id", "ga", "it", "ja", "jv", "kn", "kk",
            "km", "ko", "ku", "ky", "lo", "la", "lv", "lt", "lb", "mk", "mg", "ms", "ml", "mt", "mi", "mr",
            "mn", "my", "ne", "no", "fa", "pl", "pt", "pa", "ro", "ru", "sm", "gd", "sr", "st", "sn", "sd",
            "si", "sk", "sl", "so", "es", "su", "sw", "sv", "tl", "tg", "ta", "te", "th", "tr", "uk", "ur",
            "uz", "vi", "cy", "xh", "yi", "yo", "zu"};

    public Context mContext;
    public TransLangListener mListener;
    public List<String> mItems;

    public DialogTransLang(MainActivity activity, List<String> langList, String lang, TransLangListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        // A caller's list is used as it is, not copied.
        mItems = langList == null || langList.isEmpty() ? getDefaultList() : langList;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_select_list, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView messageView = mainView.findViewById(R.id.message_view);
        RecyclerView listView = mainView.findViewById(R.id.list_view);
        titleView.setText(R.string.dlg2_trans_lang);
        // With no current language the message line is hidden.
        if (TextUtils.isEmpty(lang)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(lang);
        }
        List<MainSelectAdapter.MainSelectItem> items = new ArrayList<>();
        int current = -1;
        // Each row keeps its own index; when several names equal lang, the last one becomes
        // current.
        for (String name : mItems) {
            MainSelectAdapter.MainSelectItem item = new MainSelectAdapter.MainSelectItem(name);
            item.mPosition = items.size();
            if (name != null && name.equals(lang)) {
                current = item.mPosition;
            }
            items.add(item);
        }
        // A long list gets a fixed height so it scrolls inside the dialog.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is set every time, even for a short list: half the screen, e.g. 1200 pixels
        // on a 2400-pixel-high screen.
        params.height = Math.round(metrics.heightPixels * 0.5f);
        listView.setLayoutParams(params);
        LinearLayoutManager manager = new LinearLayoutManager(themed);
        listView.setLayoutManager(manager);
        listView.setAdapter(new MainSelectAdapter(items, new MainSelectAdapter.SelectListener()
        {
            @Override
            public void onSelect(int position, MainSelectAdapter.MainSelectItem item)
            {
                // Listener and list are read before dismiss, which clears mListener.
                TransLangListener langListener = mListener;
                List<String> list = mItems;
                dismiss();
                if (langListener != null && item != null) {
                    langListener.onLangSelected(item.mText, list);
                }
            }
        }));
        // Row 0 is already at the top; no match leaves current at -1 and no scroll happens.
        if (current > 0) {
            manager.scrollToPosition(current);
        }
        setContentView(mainView);
    }

    private static List<String> getDefaultList()
    {
        List<String> list = new ArrayList<>();
        for (String tag : LANG_TAGS) {
            Locale locale = Locale.forLanguageTag(tag);
            // A tag with a region, such as zh-CN, gets the full display name with its country,
            // which keeps zh-CN and zh-TW apart; a plain tag gets only the language name. Names
            // are in the device's default locale.
            String name = tag.indexOf('-') > 0 ? locale.getDisplayName() : locale.getDisplayLanguage();
            // Empty names and names already added are skipped, so two tags that display the same
            // way leave one row.
            if (!TextUtils.isEmpty(name) && !list.contains(name)) {
                list.add(name);
            }
        }
        // Collator orders the names by the default locale's rules instead of by raw character
        // codes.
        Collections.sort(list, Collator.getInstance());
        return list;
    }

    @Override
    public void dismiss()
    {
        // Dropping the listener means no selection is reported after a dismiss; a tap in progress
        // has already saved it locally.
        mListener = null;
        super.dismiss();
    }
}
