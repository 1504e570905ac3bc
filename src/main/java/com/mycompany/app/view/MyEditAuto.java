package com.mycompany.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The address field. Besides the suggestion drop-down of AutoCompleteTextView it completes the
 * typed text inline from a list of addresses: the rest of the first address that starts with the
 * typed text is appended and left selected, so typing on replaces it.
 */
public class MyEditAuto extends AutoCompleteTextView
{
    public interface OnBackPressedListener
    {
        void onBackPressed();
    }

    public OnBackPressedListener listener;

    private List<String> mAutoList;
    // True while this class changes the text, so the inline completion does not run on itself.
    private boolean mSetting;
    // Typed length at the last completion check; only a longer text is completed, so deleting
    // is not undone.
    private int mLastLength;

    public MyEditAuto(Context context)
    {
        super(context);
    }

    public MyEditAuto(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnBackPressedListener(OnBackPressedListener backListener)
    {
        listener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && listener != null)
        {
            listener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Addresses for inline completion; null turns it off.
     */
    public void setAutoList(ArrayList<String> list)
    {
        mAutoList = list;
    }

    /**
     * Replaces the text (null empties it) with the cursor at its end, without filtering the
     * drop-down.
     */
    public void setAutoText(String text)
    {
        mSetting = true;
        setText(text == null ? "" : text, false);
        Editable editable = getText();
        if (editable != null)
        {
            Selection.setSelection(editable, editable.length());
            mLastLength = editable.length();
        }
        mSetting = false;
    }

    /**
     * The typed text, without an inline completion that is still selected.
     */
    public String getAutoText()
    {
        Editable editable = getText();
        if (editable == null)
        {
            return "";
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= 0 && end == editable.length() && start < end)
        {
            return editable.subSequence(0, start).toString();
        }
        return editable.toString();
    }

    /**
     * Called as the text changes: when text was added and the cursor is at its end, appends the
     * rest of the first matching address and selects it.
     */
    public void setAutoComp(Editable text)
    {
        if (mSetting || mAutoList == null || text == null)
        {
            return;
        }
        int length = text.length();
        int lastLength = mLastLength;
        mLastLength = length;
        if (length <= lastLength || getSelectionStart() != length || getSelectionEnd() != length)
        {
            return;
        }
        String typed = text.toString();
        String lower = typed.toLowerCase();
        for (String item : mAutoList)
        {
            if (TextUtils.isEmpty(item) || item.length() <= length)
            {
                continue;
            }
            String candidate = stripScheme(item);
            if (candidate.length() > length && candidate.toLowerCase().startsWith(lower))
            {
                mSetting = true;
                text.append(candidate.substring(length));
                Selection.setSelection(text, length, text.length());
                mSetting = false;
                return;
            }
        }
    }

    private static String stripScheme(String url)
    {
        int index = url.indexOf("://");
        return index == -1 ? url : url.substring(index + 3);
    }

    public void dismissSuggest()
    {
        dismissDropDown();
    }
}
