/*
 * Shows the terms text in a bottom dialog when the link span is tapped. The static showNotice
 * builds that dialog with an OK line that closes it. The privacy link span shares it, each span
 * passing its own string resource.
 */
package com.mycompany.app.web;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

/**
 * The "Terms of Service" link of the splash notice: shows the app's terms in a dialog.
 */
class NoticeTosSpan extends ClickableSpan
{
    public final WebViewActivity activity;

    public NoticeTosSpan(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget)
    {
        showNotice(activity, R.string.notice_tos_text);
    }

    // The notice text over an OK line that closes it.
    static void showNotice(WebViewActivity activity, int textId)
    {
        // A finishing activity should not get a new dialog, so nothing is shown then.
        if (activity.isFinishing())
        {
            return;
        }
        View view = View.inflate(activity, R.layout.dialog_message, null);
        TextView messageView = view.findViewById(R.id.message_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        // setText(int) looks up a string resource, so textId must be a string id.
        messageView.setText(textId);
        // The dialog is final so that the anonymous listener below can capture it and dismiss it.
        final MyDialogBottom dialog = new MyDialogBottom(activity);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
