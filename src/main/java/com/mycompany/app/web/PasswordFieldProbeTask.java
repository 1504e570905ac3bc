package com.mycompany.app.web;

import android.webkit.WebView;

/**
 * Posted 400 ms after a page without saved logins is shown: asks the page whether it has a
 * password field ($256$1 takes the answer). nestView is read when it runs, as it can change or
 * go in between.
 */
class PasswordFieldProbeTask implements Runnable
{
    public final WebViewActivity activity;

    public PasswordFieldProbeTask(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        WebView view = activity.nestView;
        if (view == null)
        {
            return;
        }
        view.evaluateJavascript("(function(){var ele=document.querySelector(\"input[type='password']\");"
                + "if(ele){return 1;}else{return 0;}})();", new PasswordFieldProbeCallback(this));
    }
}
