package com.mycompany.app.web;

import android.webkit.ValueCallback;

/**
 * The answer of the password field probe, JSON-encoded ("1" when the page has one): then the
 * auto-fill data loads off the UI thread ($256$1$1). Otherwise the page's lock and field state is
 * cleared.
 */
class PasswordFieldProbeCallback implements ValueCallback<String>
{
    public final PasswordFieldProbeTask outer;

    public PasswordFieldProbeCallback(PasswordFieldProbeTask outer)
    {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(String value)
    {
        WebViewActivity activity = outer.activity;
        if ("1".equals(value))
        {
            activity.hasPageInfo = true;
            new AutoFillLoadThread(this).start();
        }
        else
        {
            activity.lastPassUrl = null;
            activity.isPasswordFieldDetected = false;
        }
    }
}
