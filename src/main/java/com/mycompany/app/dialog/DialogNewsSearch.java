/*
 * Prompts for a word and makes it the news topic. The text field is prefilled with the current
 * word when search is already the news type. Both the Done key and the apply button run
 * applySearch. It rejects an empty entry, saves the type and word to preferences, and drops the
 * cached news items. It then hands the word to the listener once and closes.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Sets a search word as the topic of the news list (news type 9 with the word as its code). The
 * list held so far is dropped, and the listener is told to load the news again.
 */
public class DialogNewsSearch extends MyDialogBottom
{
    public interface NewsSearchListener
    {
        void onSearch(String keyword);
    }

    // The news type whose code is a search word.
    private static final int TYPE_SEARCH = 9;

    public Context mContext;
    private NewsSearchListener mListener;
    private EditText mEditText;

    public DialogNewsSearch(Activity activity, NewsSearchListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_prompt, null);
        TextView messageView = mainView.findViewById(R.id.message_view);
        mEditText = mainView.findViewById(R.id.edit_text);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        messageView.setText(R.string.dlg_news_search);
        // The old code is shown only when the current type is search; codes of other news types
        // are left out.
        if (PrefZtwo.newsType == TYPE_SEARCH) {
            mEditText.setText(PrefZtwo.newsCode);
        }
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action applies; other editor actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    applySearch();
                    return true;
                }
                return false;
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                applySearch();
            }
        });
        setContentView(mainView);
    }

    private void applySearch()
    {
        // The text is trimmed, so whitespace alone counts as empty: a toast shows and the dialog
        // stays open.
        String keyword = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            MainUtil.showToast(mContext, R.string.empty);
            return;
        }
        PrefZtwo.newsType = TYPE_SEARCH;
        PrefZtwo.newsCode = keyword;
        // The preferences are saved before the list is cleared, so the reload the listener starts
        // reads the new type and word.
        PrefZtwo.saveNews(mContext);
        // The old items are dropped so that news from the previous topic is not shown again.
        DataNews.getInstance().setItems(null);
        NewsSearchListener listener = mListener;
        // The listener is taken and cleared first, so a second apply, such as Done followed by a
        // tap, cannot call onSearch again.
        mListener = null;
        if (listener != null) {
            listener.onSearch(keyword);
        }
        dismiss();
    }
}
