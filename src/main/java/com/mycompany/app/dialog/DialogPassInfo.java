/*
 * Fills the two edit fields with the page's user name and password and shows the site above them.
 * Apply reads both fields and, only when neither is empty, passes them to the listener with the
 * untouched id, path and extra. Apply leaves the dialog open, so closing is left to the listener
 * or to Cancel. dismiss drops the listener, so a later Apply does nothing past its empty check.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Offers to save a login the page sent: the site, the user name and the password, which can be
 * corrected first. Save hands the values to the listener with the login's id (0 for a new one).
 */
public class DialogPassInfo extends MyDialogBottom
{
    public interface PassInfoListener
    {
        /**
         * path and extra come back exactly as given to the constructor; user and pass are the
         * field texts at the time of the tap.
         */
        void onApply(long id, String path, String user, String pass, String extra);
    }

    public Context mContext;
    private PassInfoListener mListener;

    public DialogPassInfo(Activity activity, final long id, final String path, String user, String pass,
                          final String extra, PassInfoListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_edit_pass, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        final EditText userEdit = mainView.findViewById(R.id.user_edit);
        final EditText passEdit = mainView.findViewById(R.id.pass_edit);
        TextView cancelView = mainView.findViewById(R.id.cancel_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(R.string.dlg_save_login);
        // The site's address is shown as given and cannot be edited here.
        urlView.setText(path);
        userEdit.setText(user);
        passEdit.setText(pass);
        applyView.setText(R.string.dlg_save);

        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String userVal = userEdit.getText().toString();
                String passVal = passEdit.getText().toString();
                // Either field empty shows a toast and sends nothing, keeping the dialog as it is.
                if (TextUtils.isEmpty(userVal) || TextUtils.isEmpty(passVal)) {
                    MainUtil.showToast(mContext, R.string.empty);
                    return;
                }
                if (mListener != null) {
                    // The values are not trimmed, so spaces typed around a name or password reach
                    // the listener.
                    mListener.onApply(id, path, userVal, passVal, extra);
                }
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        mListener = null;
        super.dismiss();
    }
}
