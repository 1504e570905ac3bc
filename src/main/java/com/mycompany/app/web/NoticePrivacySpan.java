package com.mycompany.app.web;

import android.text.style.ClickableSpan;
import android.view.View;

import com.mycompany.app.soulbrowses.R;

/**
 * The "Privacy Policy" link of the splash notice: shows the app's privacy notice in a dialog.
 */
class NoticePrivacySpan extends ClickableSpan
{
    public final WebViewActivity activity;

    public NoticePrivacySpan(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget)
    {
        NoticeTosSpan.showNotice(activity, R.string.notice_privacy_text);
    }
}
