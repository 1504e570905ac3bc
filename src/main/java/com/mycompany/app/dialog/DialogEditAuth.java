/*
 * Asks for the login a site requests, showing the host and realm with two fields. The
 * HttpAuthHandler is held in mHandler and used once: OK takes it, clears the field and proceeds
 * with the typed user name and password, and dismiss cancels whatever is still held. Because the
 * OK path clears mHandler before calling dismiss, the same request is never both proceeded and
 * cancelled.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Asks for the user name and password a site wants (HTTP authentication). OK goes on with them;
 * closing the dialog in any other way cancels the request.
 */
public class DialogEditAuth extends MyDialogBottom
{
    public Context mContext;
    private HttpAuthHandler mHandler;

    public DialogEditAuth(Activity activity, HttpAuthHandler handler, String host, String realm)
    {
        super(activity);
        mContext = getContext();
        mHandler = handler;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_edit_pass, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        final EditText userEdit = mainView.findViewById(R.id.user_edit);
        final EditText passEdit = mainView.findViewById(R.id.pass_edit);
        TextView cancelView = mainView.findViewById(R.id.cancel_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(R.string.dlg_sign_in);
        // A non-empty realm is added in brackets. For example, host example.org with realm Admin
        // shows example.org (Admin).
        urlView.setText(TextUtils.isEmpty(realm) ? host : host + " (" + realm + ")");

        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel goes through dismiss, which cancels the pending request.
                dismiss();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HttpAuthHandler authHandler = mHandler;
                mHandler = null;
                if (authHandler != null) {
                    authHandler.proceed(userEdit.getText().toString(), passEdit.getText().toString());
                }
                dismiss();
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // Closed without OK: the site gets no login.
        HttpAuthHandler authHandler = mHandler;
        mHandler = null;
        if (authHandler != null) {
            authHandler.cancel();
        }
        super.dismiss();
    }
}
