/*
 * Shows an address in a WebView inside a bottom dialog, with title and address lines that follow
 * the page as it loads. Three buttons act on the page: the menu button, the tab button (moveToTab)
 * and the open button (onLoadType). The page's address is kept in mUrl and updated on every page
 * start, so each action uses the address now shown. The shared state is released in dismiss, with
 * the WebView destroyed there unless moveToTab has already handed it out.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebNestView;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom dialog that opens an address in a page of its own, over the current one (type 1 for a
 * page that opened a pop-up, 0 for a link). From here the page can be opened in the current tab,
 * moved with its view to a new tab, or handed to the link actions of the browser (copy, share,
 * open with an app, and for a pop-up, allowing the site's pop-ups or loading its images).
 * Downloads of the page go to the browser.
 */
public class DialogWebView extends MyDialogBottom
{
    public interface DialogWebListener
    {
        void onMenuAction(int menuKey, String url, String title);

        void onAllowPopup();

        void onDownload(String url, String contentDisposition, String mimeType, long contentLength);

        void onNewPage(WebNestView view, String url);

        void onLoadType();

        void onShowLoad();
    }

    public Context mContext;
    public DialogWebListener mListener;
    public String mUrl;
    public int mType;
    public TextView mTitleView;
    public TextView mUrlView;
    public WebNestView webView;

    /**
     * pageUrl is the address of the page the link came from. When it is set, it is sent as the
     * Referer of the first load.
     */
    public DialogWebView(Context context, String url, String pageUrl, int type, DialogWebListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mUrl = url;
        mType = type;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_web_view, null);
        mTitleView = mainView.findViewById(R.id.title_view);
        mUrlView = mainView.findViewById(R.id.message_view);
        View webFrame = mainView.findViewById(R.id.web_frame);
        webView = mainView.findViewById(R.id.web_view);
        // The title reads "loading" until the page reports a title.
        mTitleView.setText(R.string.loading);
        mUrlView.setText(url);
        ViewGroup.LayoutParams params = webFrame.getLayoutParams();
        // The page area takes 60% of the screen height; for example, a 2000 px screen gives 1200
        // px.
        params.height = Math.round(mContext.getResources().getDisplayMetrics().heightPixels * 0.6f);
        webFrame.setLayoutParams(params);

        WebSettings settings = webView.getSettings();
        // JavaScript follows the browser's setting; zoom works by pinch without the on-screen
        // buttons.
        settings.setJavaScriptEnabled(PrefWeb.enableJs);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport with overview mode lays the page out at its full width, zoomed out to fit
        // the frame.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside the dialog.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Redirects and followed links update mUrl, so the menu actions and moveToTab use
                // the address now loading, not the one first given.
                mUrl = url;
                if (mUrlView != null) {
                    mUrlView.setText(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                if (mTitleView != null) {
                    // An empty title falls back to the current address.
                    mTitleView.setText(TextUtils.isEmpty(title) ? mUrl : title);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength)
            {
                // After dismiss the listener is null and downloads are dropped.
                if (mListener != null) {
                    mListener.onDownload(url, contentDisposition, mimetype, contentLength);
                }
            }
        });

        mainView.findViewById(R.id.menu_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMenu(v);
            }
        });
        mainView.findViewById(R.id.tab_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                moveToTab();
            }
        });
        mainView.findViewById(R.id.open_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onLoadType();
                }
            }
        });
        setContentView(mainView);

        // Without a referring page the address loads with no extra headers.
        if (TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", pageUrl);
            webView.loadUrl(url, headers);
        }
    }

    // The page view leaves the dialog for a new tab, so it is not destroyed on dismiss.
    private void moveToTab()
    {
        // Locals are taken first because the listener call may itself dismiss the dialog and clear
        // the fields.
        WebNestView view = webView;
        DialogWebListener listener = mListener;
        if (view == null || listener == null) {
            return;
        }
        // A View can have only one parent, so it must leave the dialog's layout before a tab can
        // add it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clearing the field before the handover keeps dismiss from stopping or destroying the
        // view now owned by the tab.
        webView = null;
        listener.onNewPage(view, mUrl);
    }

    private void showMenu(View anchor)
    {
        // While mPopupMenu is set, another tap on the menu button opens no second menu.
        if (mPopupMenu != null) {
            return;
        }
        newPopupMenu(anchor);
        Menu menu = mPopupMenu.getMenu();
        // Items 6, 7 and 10 go unchanged to onMenuAction together with the current address and
        // title.
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.copy_url);
        menu.add(Menu.NONE, 7, Menu.NONE, R.string.share_url);
        menu.add(Menu.NONE, 10, Menu.NONE, R.string.open_app);
        // Only a pop-up page (type 1) gets the pop-up and image items, which have their own
        // listener calls.
        if (mType == 1) {
            menu.add(Menu.NONE, 101, Menu.NONE, R.string.dlg2_allow_popup);
            menu.add(Menu.NONE, 102, Menu.NONE, R.string.dlg2_load_image);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                DialogWebListener listener = mListener;
                if (listener == null) {
                    return true;
                }
                int id = item.getItemId();
                if (id == 101) {
                    listener.onAllowPopup();
                } else if (id == 102) {
                    listener.onShowLoad();
                } else {
                    // The title is whatever the title line shows: the page title, the address, or
                    // the loading text.
                    String title = mTitleView == null ? null : mTitleView.getText().toString();
                    listener.onMenuAction(id, mUrl, title);
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    @Override
    public void dismiss()
    {
        // A null context marks an earlier dismiss, so the WebView is never destroyed twice.
        if (mContext == null) {
            return;
        }
        dismissPopupMenu();
        // Stopping the load before destroy ends network work for a page that is being thrown away.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        // Clearing the views makes late WebView callbacks skip their updates.
        mTitleView = null;
        mUrlView = null;
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
