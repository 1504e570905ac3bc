/*
 * Posts mReadTask onto the given web view. Each run of readImages evaluates IMAGE_SCRIPT and
 * parses the result with parseList. The callback either posts the task again after READ_DELAY or
 * calls onLoadDone, which offers the list to the listener or enables the apply view. showImages
 * places the list in the DataAlbum and DataUrl singletons before starting MainImagePreview.
 * dismiss removes the pending task and nulls mWebView; script callbacks check mWebView, so they
 * ignore a dismissed dialog.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the images of a page while it loads: the page's web view is read every second until it
 * has loaded and its image list stays the same. The listener may take the list (onLoadList); else
 * "show images" plays them on the cast device when the listener does (onCastPlay), or opens them
 * in the image viewer and reports the end of the load (onLoadEnd). For an address that is not the
 * page on screen, "open page" hands it to the listener (onLoadUrl).
 */
public class DialogLoadImg extends MyDialogBottom
{
    public interface LoadImgListener
    {
        void onLoadUrl(String url);

        void onLoadEnd();

        // True when the listener takes the list and the dialog need not show it.
        default boolean onLoadList(String url, List<String> list)
        {
            return false;
        }

        // True when the listener plays the images on a cast device.
        default boolean onCastPlay(String mediaUrl, List<String> list)
        {
            return false;
        }
    }

    /**
     * The script collects currentSrc, falling back to src, for each document image. It keeps only
     * values starting with "http" and drops repeats, so data: images are skipped. The list is
     * returned as a JSON string.
     */
    private static final String IMAGE_SCRIPT = "(function(){var l=[];var a=document.images;"
            + "for(var i=0;i<a.length;i++){var s=a[i].currentSrc||a[i].src;"
            + "if(s&&s.indexOf('http')==0&&l.indexOf(s)<0)l.push(s);}return JSON.stringify(l);})()";
    /**
     * Reads are one second apart, so with MAX_READS gathering ends after at most about a minute
     * plus script time.
     */
    private static final long READ_DELAY = 1000L;
    // Reads after which the list counts as final even while the page still loads.
    private static final int MAX_READS = 60;

    public Activity mActivity;
    public Context mContext;
    private WebView mWebView;
    private String mUrl;
    private LoadImgListener mListener;
    private ProgressBar mProgressView;
    private TextView mCountView;
    private TextView mApplyView;
    private List<String> mImages = new ArrayList<>();
    private int mReadCount;
    /**
     * This counts consecutive reads whose list size equalled the previous one. Only sizes are
     * compared, not the addresses.
     */
    private int mStableCount;
    private boolean mDone;

    private final Runnable mReadTask = new Runnable()
    {
        @Override
        public void run()
        {
            readImages();
        }
    };

    /**
     * This constructor picks the source web view from the load type, then delegates.
     */
    public DialogLoadImg(WebViewActivity activity, String url, boolean useFile, boolean fromUrl, int loadType,
                         LoadImgListener listener)
    {
        this(activity, getLoadView(activity, loadType), url, useFile, fromUrl, listener);
    }

    protected DialogLoadImg(Activity activity, WebView view, String url, boolean fromFile, boolean direct,
                            LoadImgListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mWebView = view;
        mUrl = url;
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_load_img, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView urlView = mainView.findViewById(R.id.url_view);
        mProgressView = mainView.findViewById(R.id.progress_view);
        mCountView = mainView.findViewById(R.id.count_view);
        TextView openView = mainView.findViewById(R.id.open_view);
        mApplyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(fromFile ? R.string.dlg_load_file : R.string.dlg_load_images);
        urlView.setText(url);
        updateCount();

        if (direct) {
            openView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mListener != null) {
                        mListener.onLoadUrl(mUrl);
                    }
                }
            });
        } else {
            openView.setVisibility(View.GONE);
        }
        // The apply view stays disabled until onLoadDone finds images and the listener has not
        // taken the list.
        mApplyView.setEnabled(false);
        mApplyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showImages();
            }
        });
        setContentView(mainView);
        // The first read is queued on the web view. A null web view means no read ever runs, and
        // the dialog stays at zero images.
        if (mWebView != null) {
            mWebView.post(mReadTask);
        }
    }

    // The page the images come from: the page on screen (type 2) or the one loaded out of sight.
    private static WebView getLoadView(WebViewActivity activity, int loadType)
    {
        // Any type other than 2 uses the hidden loader's web view, falling back to nestView when
        // the loader or its web view is missing.
        if (loadType != 2 && activity.loadView != null && activity.loadView.webView != null) {
            return activity.loadView.webView;
        }
        return activity.nestView;
    }

    @Override
    public void dismiss()
    {
        if (mWebView != null) {
            mWebView.removeCallbacks(mReadTask);
            mWebView = null;
        }
        mListener = null;
        mActivity = null;
        super.dismiss();
    }

    private void readImages()
    {
        final WebView view = mWebView;
        if (view == null || mDone) {
            return;
        }
        // The read is counted before the script runs, so MAX_READS limits script calls, not
        // replies.
        mReadCount++;
        view.evaluateJavascript(IMAGE_SCRIPT, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String value)
            {
                // A reply arriving after dismiss, or for a different web view, is dropped.
                if (mWebView != view) {
                    return;
                }
                List<String> list = parseList(value);
                // Example: counts 3, 5, 5, 5 give stable values 0, 0, 1, 2. If progress is 100 at
                // the fourth read, loading ends. The first read starts from an empty list, so a
                // page with no images begins stable at 1.
                mStableCount = list.size() == mImages.size() ? mStableCount + 1 : 0;
                mImages = list;
                int progress = view.getProgress();
                mProgressView.setProgress(progress);
                updateCount();
                if ((progress >= 100 && mStableCount >= 2) || mReadCount >= MAX_READS) {
                    onLoadDone();
                } else {
                    view.postDelayed(mReadTask, READ_DELAY);
                }
            }
        });
    }

    private void onLoadDone()
    {
        mDone = true;
        mProgressView.setProgress(100);
        updateCount();
        // The listener receives a copy. If it returns true, the apply view stays disabled.
        if (mListener != null && mListener.onLoadList(mUrl, new ArrayList<>(mImages))) {
            return;
        }
        mApplyView.setEnabled(!mImages.isEmpty());
    }

    private void updateCount()
    {
        // "No image" shows only after loading ends. While reading, an empty list shows the plural
        // count of zero.
        if (mDone && mImages.isEmpty()) {
            mCountView.setText(R.string.dlg_no_image);
        } else {
            mCountView.setText(mContext.getResources().getQuantityString(R.plurals.dlg_image_count,
                    mImages.size(), mImages.size()));
        }
    }

    private void showImages()
    {
        if (mImages.isEmpty() || mActivity == null) {
            return;
        }
        List<String> list = new ArrayList<>(mImages);
        // Casting starts from the first image and also receives the full list.
        if (mListener != null && mListener.onCastPlay(list.get(0), list)) {
            return;
        }
        // DataAlbum and DataUrl receive the same list object before the viewer starts, with the
        // first image as its start.
        DataAlbum.getInstance().mPaths = list;
        DataUrl dataUrl = DataUrl.getInstance();
        dataUrl.pageUrl = mUrl;
        dataUrl.imageUrl = list.get(0);
        dataUrl.imageList = list;
        Intent intent = new Intent(mContext, MainImagePreview.class);
        intent.putExtra("EXTRA_PATH", list.get(0));
        intent.putExtra("EXTRA_REFERER", mUrl);
        mActivity.startActivity(intent);
        if (mListener != null) {
            mListener.onLoadEnd();
        }
    }

    // The JSON list the script returns, which evaluateJavascript hands over as a JSON string.
    private static List<String> parseList(String value)
    {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return list;
        }
        try {
            Object json = new JSONTokener(value).nextValue();
            // evaluateJavascript returns the JSON encoding of the script's result. Because the
            // script returns a string, nextValue yields a String holding the array text, which is
            // parsed again. A bare array is accepted directly. Any failure returns the entries
            // added so far.
            JSONArray array = json instanceof String ? new JSONArray((String) json) : (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                // optString gives an empty string for a missing or null entry, and those entries
                // are skipped.
                String url = array.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
