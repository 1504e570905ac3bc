/*
 * Reads the page's markup by running document.documentElement.outerHTML in the given WebView, then
 * shows it HTML-escaped inside a pre block of a second WebView, so tags appear as text instead of
 * being rendered. The text received is kept in mSource, and the save button hands it to
 * DialogSaveSource under a file name built from the title. updateTheme recolours the dialog's own
 * views from nightMode, while the viewer's colours are fixed into its HTML when showSource runs.
 * Cast controls sit in a MainListView laid over the source frame. dismiss closes the save dialog,
 * clears the cast views and destroys the viewer before releasing its references.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebSrcView;
import com.mycompany.app.wview.WebCastView;

/**
 * Bottom dialog that shows the HTML source of the current page as plain text, read from the page
 * itself, and saves it as a file. nightMode is the theme the dialog was drawn in; the browser
 * calls updateTheme after changing it. While a Cast session plays, the browser hands the dialog
 * its cast controls.
 */
public class DialogViewSrc extends MyDialogBottom
{
    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public String mTitle;
    /**
     * Markup as received from the page after unescaping. It is null until the script answers, and
     * stays null when no page view was given; the save button refuses to save while it is empty.
     */
    public String mSource;
    public boolean nightMode;
    public View mMainView;
    public TextView mTitleView;
    public WebSrcView webView;
    public MainListView mCastFrame;
    /**
     * Set only while the save dialog is open. Its dismiss listener clears it, which is what lets
     * showSaveDialog open another one.
     */
    public DialogSaveSource mSaveDialog;

    public DialogViewSrc(MainActivity activity, WebView pageView, String url, String title)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mTitle = title;
        nightMode = MainApp.darkMode;
        mMainView = View.inflate(mContext, R.layout.dialog_view_src, null);
        mTitleView = mMainView.findViewById(R.id.title_view);
        FrameLayout listFrame = mMainView.findViewById(R.id.list_frame);
        webView = mMainView.findViewById(R.id.web_view);
        // A page without a title is labelled with its address instead.
        mTitleView.setText(TextUtils.isEmpty(title) ? url : title);
        ViewGroup.LayoutParams params = listFrame.getLayoutParams();
        // The source area takes 70% of the display height, e.g. 1400 px on a display 2000 px tall.
        params.height = Math.round(mContext.getResources().getDisplayMetrics().heightPixels * 0.7f);
        listFrame.setLayoutParams(params);
        // The cast controls are laid over the source, in a frame of their own.
        mCastFrame = new MainListView(mContext, new MainListView.ListViewConfig());
        listFrame.addView(mCastFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(false);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        mMainView.findViewById(R.id.save_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSaveDialog();
            }
        });
        // Colours the views before the source arrives; the viewer's page colours are set
        // separately when showSource builds its HTML.
        updateTheme();
        if (pageView != null) {
            // evaluateJavascript answers asynchronously with the result as a JSON value, so the
            // string arrives quoted and escaped; it passes through MainUtil.unescapeJs before
            // display.
            pageView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>()
            {
                @Override
                public void onReceiveValue(String value)
                {
                    showSource(MainUtil.unescapeJs(value));
                }
            });
        } else {
            // With no page to read, the viewer shows the empty text and mSource stays null, so
            // saving is refused.
            showSource(null);
        }
        setContentView(mMainView);
    }

    private void showSource(String source)
    {
        // The script's answer can arrive after dismiss has destroyed the viewer and set webView to
        // null; the result is then dropped.
        if (webView == null) {
            return;
        }
        mSource = source;
        // Escaping makes the viewer display the markup as text, e.g. <p> becomes &lt;p&gt;.
        String body = TextUtils.isEmpty(source) ? mContext.getString(R.string.empty) : TextUtils.htmlEncode(source);
        // Background and text colour are taken from nightMode at this moment. A later updateTheme
        // recolours the views, but not this loaded page.
        webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1.0'/></head>"
                + "<body style=\"margin:8px;background:" + (nightMode ? "#212121;color:#FAFAFA" : "#FFFFFF;color:#000000")
                + "\"><pre style=\"white-space:pre-wrap;word-wrap:break-word;font-size:13px;\">" + body
                + "</pre></body></html>", "text/html", "UTF-8", null);
    }

    private void showSaveDialog()
    {
        // Only one save dialog opens at a time, and none opens after dismiss has cleared
        // mActivity.
        if (mSaveDialog != null || mActivity == null) {
            return;
        }
        if (TextUtils.isEmpty(mSource)) {
            MainUtil.showToast(mContext, R.string.save_empty);
            return;
        }
        // Characters not allowed in file names become underscores, e.g. the title a/b:c gives
        // a_b_c.html; with no title the file is source.html.
        String name = TextUtils.isEmpty(mTitle) ? "source" : mTitle.replaceAll("[\\\\/:*?\"<>|]", "_");
        mSaveDialog = new DialogSaveSource(mActivity, name + ".html", mSource);
        mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mSaveDialog = null;
            }
        });
        mSaveDialog.show();
    }

    // Colours of the dialog's own views for nightMode.
    public void updateTheme()
    {
        // Returns without doing anything once dismiss has released the views.
        if (mMainView == null) {
            return;
        }
        mMainView.setBackgroundColor(nightMode ? 0xFF212121 : 0xFFFFFFFF);
        mTitleView.setTextColor(nightMode ? 0xFFFAFAFA : 0xFF202020);
        ((TextView) mMainView.findViewById(R.id.save_view)).setTextColor(nightMode ? 0xFFFAFAFA : 0xFF202020);
        if (webView != null) {
            webView.setBackgroundColor(nightMode ? 0xFF212121 : 0xFFFFFFFF);
        }
    }

    public void setCastViews(WebCastView castView, MediaRouteButton routeButton, View castBar)
    {
        if (mCastFrame != null) {
            mCastFrame.setCastViews(castView, routeButton, castBar);
        }
    }

    public void clearCast()
    {
        if (mCastFrame != null) {
            mCastFrame.clearCast();
        }
    }

    @Override
    public void dismiss()
    {
        // A second dismiss finds mContext null and does nothing.
        if (mContext == null) {
            return;
        }
        // The save dialog is closed first so it does not stay open after this dialog goes.
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
        clearCast();
        if (webView != null) {
            // destroy releases the viewer, and the null webView makes a late script answer a no-op
            // in showSource.
            webView.destroy();
            webView = null;
        }
        mCastFrame = null;
        mMainView = null;
        mActivity = null;
        mContext = null;
        mSource = null;
        super.dismiss();
    }
}
