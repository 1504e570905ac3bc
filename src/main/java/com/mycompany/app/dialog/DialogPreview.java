/*
 * Guesses a MIME type and file name from the address, then loads a tiny HTML page into the WebView
 * holding either an img tag or a playing video tag. Each action button is wired only when the
 * listener it needs was given, and is hidden otherwise. View asks the page for the video's length
 * and position and passes them on, while Open with starts a chooser and reports the default
 * handler's package. The owner forwards pause, resume and orientation changes, and dismiss
 * destroys the WebView, after which those calls do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * A look at a media address before it is downloaded: the image or video plays in a small page.
 * The preview listener hears the actions (back, copy, view, download, save); the dialog listener
 * hears that the media was handed to another app, with that app's package.
 */
public class DialogPreview extends MyDialogBottom
{
    public interface PreviewListener
    {
        void onCopyUrl(String url);

        // size and viewSize: the video's length and the point it was viewed to, in ms
        void onView(String url, long size, long viewSize, boolean isImage);

        void onDownload(String url, String fileName);

        void onBack(String url);

        void onSave(String path);
    }

    public interface DialogPreviewListener
    {
        void onApply(String appPackage);
    }

    /**
     * Returns "duration,position" in whole ms for the first video, with a duration that is not yet
     * known as 0, or an empty string when the page has no video.
     */
    private static final String VIDEO_TIME_SCRIPT = "(function(){var v=document.querySelector('video');"
            + "return v?Math.round((isNaN(v.duration)?0:v.duration)*1000)+','+Math.round(v.currentTime*1000):'';})()";

    public Activity mActivity;
    public Context mContext;
    public WebView webView;
    private String mUrl;
    private String mTitle;
    private String mMime;
    private boolean mIsImage;
    private PreviewListener mPreviewListener;
    private DialogPreviewListener mListener;

    /**
     * Public entry for videos and other media; an image is still recognised here by its MIME type.
     */
    public DialogPreview(Activity activity, String url, String refUrl, PreviewListener previewListener,
                         String title, DialogPreviewListener listener)
    {
        this(activity, url, refUrl, previewListener, title, listener, false);
    }

    DialogPreview(Activity activity, String url, String refUrl, PreviewListener previewListener, String title,
                  DialogPreviewListener listener, boolean isImage)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mPreviewListener = previewListener;
        mListener = listener;
        // For .../clip.mp4?x=1 the extension is mp4 and the type video/mp4; an address with no
        // extension leaves mMime null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        mMime = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        mIsImage = isImage || (mMime != null && mMime.startsWith("image"));
        // A given title wins; otherwise the file name is guessed from the address and type.
        mTitle = TextUtils.isEmpty(title) ? URLUtil.guessFileName(url, null, mMime) : title;

        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_preview, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        webView = mainView.findViewById(R.id.web_view);
        titleView.setText(mTitle);
        urlView.setText(url);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setBackgroundColor(0xFF000000);
        // The referring page is the base, so the media is asked for as that page would ask.
        String safeUrl = Html.escapeHtml(url).replace("\"", "&quot;");
        // The address goes in HTML-escaped, with quotes turned into &quot;, so it cannot end the
        // double-quoted src attribute early; an image is fitted to the view, a video fills it with
        // controls and autoplay.
        String body = mIsImage
                ? "<img src=\"" + safeUrl + "\" style=\"max-width:100%;max-height:100%;margin:auto;display:block\">"
                : "<video src=\"" + safeUrl + "\" controls autoplay playsinline"
                        + " style=\"width:100%;height:100%\"></video>";
        // With no referring page the media address itself is the base.
        webView.loadDataWithBaseURL(TextUtils.isEmpty(refUrl) ? url : refUrl,
                "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                        + "<body style=\"margin:0;height:100vh;background:#000\">" + body + "</body></html>",
                "text/html", "UTF-8", null);
        // Sets the preview height now; later turns come in through the public updateOrientation.
        updateOrientation(MainUtil.isLandscape(mContext));

        setAction(mainView, R.id.back_view, previewListener != null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPreviewListener.onBack(mUrl);
            }
        });
        setAction(mainView, R.id.copy_view, previewListener != null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPreviewListener.onCopyUrl(mUrl);
            }
        });
        setAction(mainView, R.id.view_view, previewListener != null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewMedia();
            }
        });
        setAction(mainView, R.id.down_view, previewListener != null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPreviewListener.onDownload(mUrl, mTitle);
            }
        });
        // Save needs an image as well as a preview listener; the other preview actions need only
        // the listener.
        setAction(mainView, R.id.save_view, previewListener != null && mIsImage, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPreviewListener.onSave(mUrl);
            }
        });
        // Open with depends on the dialog listener, not the preview listener.
        setAction(mainView, R.id.app_view, listener != null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openWithApp();
            }
        });
        setContentView(mainView);
    }

    private static void setAction(View mainView, int id, boolean shown, View.OnClickListener listener)
    {
        View view = mainView.findViewById(id);
        // A hidden button gets no click listener, so the button handlers run only when their
        // listener was given at construction.
        if (shown) {
            view.setOnClickListener(listener);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss()
    {
        if (webView != null) {
            // Destroyed here so the media stops with the dialog; webView is then null, which the
            // other methods check.
            webView.destroy();
            webView = null;
        }
        mPreviewListener = null;
        mListener = null;
        mActivity = null;
        super.dismiss();
    }

    private void viewMedia()
    {
        // Images, and a preview already dismissed, report 0 for both times.
        if (mIsImage || webView == null) {
            if (mPreviewListener != null) {
                mPreviewListener.onView(mUrl, 0L, 0L, mIsImage);
            }
            return;
        }
        // The video goes on where the preview left it.
        webView.evaluateJavascript(VIDEO_TIME_SCRIPT, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String value)
            {
                if (mPreviewListener == null) {
                    return;
                }
                long duration = 0L;
                long position = 0L;
                // The script's result comes back as a JSON string, quotes included: "12500,3000"
                // gives a 12500 ms length and a 3000 ms position.
                String times = value == null ? "" : value.replace("\"", "");
                int comma = times.indexOf(',');
                // An empty result, or one starting with a comma, keeps both at 0; a part that is
                // not a number stops the parsing and what was not parsed stays 0.
                if (comma > 0) {
                    try {
                        duration = Long.parseLong(times.substring(0, comma));
                        position = Long.parseLong(times.substring(comma + 1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                mPreviewListener.onView(mUrl, duration, position, false);
            }
        });
    }

    private void openWithApp()
    {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mUrl), TextUtils.isEmpty(mMime) ? (mIsImage ? "image/*" : "video/*") : mMime);
        // Resolved before the chooser starts; this finds the default handler for the address and
        // type, if there is one.
        ResolveInfo info = mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        try {
            mActivity.startActivity(Intent.createChooser(intent, mContext.getString(R.string.open_with)));
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(mContext, R.string.apps_none);
            // Nothing is reported when no app can take the address.
            return;
        }
        if (mListener != null) {
            // The app that takes the address by default, when there is one.
            mListener.onApply(info == null || info.activityInfo == null ? null : info.activityInfo.packageName);
        }
    }

    public void pausePreview()
    {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume()
    {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void updateOrientation(boolean isLandscape)
    {
        if (webView == null) {
            return;
        }
        // Height is a share of the screen height: 45% in landscape and 35% in portrait, so a
        // 2000-pixel-tall screen gives a 700-pixel preview.
        int screen = mContext.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = Math.round(screen * (isLandscape ? 0.45f : 0.35f));
        webView.setLayoutParams(params);
    }
}
