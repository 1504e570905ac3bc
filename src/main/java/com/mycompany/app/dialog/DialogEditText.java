/*
 * Shows a bottom dialog with a title and a multi-line text field preset to the given text. Tapping
 * the apply view hands the field's current text to the listener at most once, then dismisses the
 * dialog.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Edits a text of several lines; OK hands the edited text to the listener and closes.
 */
public class DialogEditText extends MyDialogBottom
{
    public interface EditTextListener
    {
        void onEditText(String text);
    }

    public Context mContext;
    private EditTextListener mListener;

    public DialogEditText(Activity activity, int titleId, String text, EditTextListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        // The layout is inflated with the dark dialog theme when MainApp.darkMode is set, so the
        // field and labels follow the app's mode.
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_prompt, null);
        TextView messageView = mainView.findViewById(R.id.message_view);
        final EditText editText = mainView.findViewById(R.id.edit_text);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        messageView.setText(titleId);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The field grows up to eight lines tall and scrolls beyond that, so long text cannot push
        // the apply view off the sheet.
        editText.setMaxLines(8);
        editText.setText(text);
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is taken and cleared before it is called, so a second tap that
                // lands before the dismiss completes cannot deliver the text twice.
                EditTextListener editListener = mListener;
                mListener = null;
                if (editListener != null) {
                    editListener.onEditText(editText.getText().toString());
                }
                dismiss();
            }
        });
        setContentView(mainView);
    }
}
