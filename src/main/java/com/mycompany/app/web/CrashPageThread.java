package com.mycompany.app.web;

import android.content.Context;
import android.text.TextUtils;

import com.mycompany.app.soulbrowses.R;

/**
 * Started when the same page has to be replaced a second time in a row (it stopped working again).
 * Instead of loading it once more, the new view shows a page that says so. Its buttons send the
 * "sb:crash_*" alerts that onJsAlert answers: load the page again, or open the settings of the
 * advanced options, the content filter, the tabs kept and privacy and data.
 */
class CrashPageThread extends Thread
{
    public final WebViewActivity activity;

    public CrashPageThread(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Context context = activity.context;
        final String url = activity.currentUrl;
        if (context == null || TextUtils.isEmpty(url))
        {
            return;
        }
        final String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><style>"
                + "body{font-family:sans-serif;margin:24px;color:#202124;background:#ffffff}"
                + "@media(prefers-color-scheme:dark){body{color:#e8eaed;background:#202124}}"
                + "button{display:block;width:100%;margin:8px 0;padding:12px;font-size:16px}</style></head><body>"
                + "<h2>" + getText(context, R.string.crash_title) + "</h2>"
                + "<p>" + getText(context, R.string.crash_info) + "</p>"
                + "<p>" + TextUtils.htmlEncode(url) + "</p>"
                + getButton(context, R.string.dlg_menu_reload, "load")
                + getButton(context, R.string.setting_advanced, "adv")
                + getButton(context, R.string.setting_clean, "clean")
                + getButton(context, R.string.tab_limit, "tab")
                + getButton(context, R.string.setting_privacy, "data")
                + "</body></html>";
        WebNestView view = activity.nestView;
        if (view == null)
        {
            return;
        }
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                WebNestView view = activity.nestView;
                // Shown only while the page is still the one that stopped working.
                if (view == null || !url.equals(activity.currentUrl))
                {
                    return;
                }
                view.loadDataWithBaseURL(url, page, "text/html", "UTF-8", url);
            }
        });
    }

    private static String getText(Context context, int resId)
    {
        return TextUtils.htmlEncode(context.getString(resId));
    }

    private static String getButton(Context context, int resId, String action)
    {
        return "<button onclick=\"alert('sb:crash_" + action + "')\">" + getText(context, resId) + "</button>";
    }
}
