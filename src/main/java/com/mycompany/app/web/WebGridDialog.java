/*
 * Shows a page's images as a grid dialog that gets its image list from WebLoadTask. The
 * constructor builds every view first and then calls startLoad, which registers the dialog as the
 * task's listener and, for any type but TYPE_PAGE, makes a WebLoadView for mUrl inside mRoot. The
 * load callbacks fill mImages and call showResult, and GridAdapter binds each url to a cell
 * through Glide. A tap either casts the image through the listener's session or opens the
 * full-screen preview, and a long press starts a download. dismiss sets mClosed, takes out the
 * cast views and releases the task and the load view.
 */
package com.mycompany.app.web;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogDownList;
import com.mycompany.app.dialog.DialogDownZip;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.wview.WebCastView;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a page as a grid. The page is the browser's own (type 2: WebLoadTask reads the
 * page shown) or is loaded out of sight in the dialog. A tap shows an image large, or casts it
 * while a cast session is connected; a long press downloads it.
 */
public class WebGridDialog extends Dialog implements WebLoadTask.LoadTaskListener
{
    /**
     * Supplies the cast session that openImage asks for on every tap; with no listener or no
     * connected session, images open in the local preview.
     */
    public interface WebImgListener
    {
        CastSession getCastSession();
    }

    /**
     * With this type no WebLoadView is made; any other type creates its own WebLoadView for mUrl
     * in startLoad.
     */
    public static final int TYPE_PAGE = 2;

    public WebViewActivity mActivity;
    public Context mContext;
    /**
     * Used as the title text, as the address the WebLoadView loads, as the Referer header of
     * downloads and as an argument to the save dialogs.
     */
    public String mUrl;
    public boolean mFileUrl;
    /**
     * Read only in startLoad, where it makes the WebLoadView's web view skip the cache.
     */
    public boolean mReload;
    public int mType;
    public WebImgListener mListener;
    /**
     * Null for TYPE_PAGE and after dismiss, so pauseDialog checks it before use.
     */
    public WebLoadView mLoadView;
    /**
     * Starts empty and is replaced by a copy in onImagesLoaded; the adapter, the save menu and the
     * save dialogs all read it.
     */
    public List<String> mImages = new ArrayList<>();
    /**
     * Set by dismiss; showResult and showSaveDialog return early once it is set, because load
     * callbacks can still arrive after the dialog has closed.
     */
    public boolean mClosed;
    /**
     * The state pauseDialog last applied, so a repeated call with the same value does nothing.
     */
    public boolean mPaused;

    // Dialogs and the ad that the gallery holds while they are open.
    public DialogAdNative mAdDialog;
    public MyAdNative mAdNative;
    /**
     * While true, both load callbacks store their results but leave showResult uncalled.
     */
    public boolean mAdWaiting;
    /**
     * At most one of these three is non-null at a time: showSaveDialog refuses to open a second
     * one, and its dismiss listener nulls all three.
     */
    public DialogCreateAlbum mAlbumDialog;
    public DialogDownList mDownListDialog;
    public DialogDownZip mDownZipDialog;

    public FrameLayout mRoot;
    public FrameLayout mCastFrame;
    public FrameLayout mCastBarFrame;
    public TextView mInfoView;
    public ProgressBar mLoadingView;
    public RecyclerView mListView;
    public GridLayoutManager mLayoutManager;
    public ImageView mPreviewView;
    public GridAdapter mAdapter;
    public View mCastView;
    public View mCastBarView;

    public WebGridDialog(WebViewActivity activity, String url, boolean isFileUrl, boolean isReload, int type,
                         WebImgListener listener)
    {
        // A full-screen device-default theme with no action bar.
        super(activity, android.R.style.Theme_DeviceDefault_NoActionBar);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mFileUrl = isFileUrl;
        mReload = isReload;
        mType = type;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views must exist before startLoad runs, since the WebLoadView is placed in mRoot and
        // the callbacks touch mAdapter, mLoadingView and mInfoView.
        setContentView(buildView());
        startLoad();
    }

    private View buildView()
    {
        boolean night = MainApp.darkMode;
        float density = mContext.getResources().getDisplayMetrics().density;
        // 48dp in pixels, for example 144 at density 3; it sets the bar height, the size of both
        // icons and the grid's top margin.
        int bar = Math.round(48 * density);
        mRoot = new FrameLayout(mContext);
        mRoot.setBackgroundColor(night ? 0xFF121212 : Color.WHITE);

        LinearLayout top = new LinearLayout(mContext);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(night ? 0xFF303030 : 0xFFEEEEEE);
        TextView titleView = new TextView(mContext);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setTextColor(night ? Color.WHITE : Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setPadding(bar / 3, 0, bar / 3, 0);
        titleView.setText(mUrl);
        // Zero width with weight 1 lets the title take whatever space the cast frame and the two
        // fixed-size icons leave.
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mCastFrame = new FrameLayout(mContext);
        // Stays empty until setCastViews adds the browser's cast view here.
        top.addView(mCastFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bar));
        ImageView saveView = new ImageView(mContext);
        saveView.setImageResource(night ? R.drawable.quick_more_dark : R.drawable.quick_more_black);
        saveView.setScaleType(ImageView.ScaleType.CENTER);
        saveView.setContentDescription(mContext.getString(R.string.dlg_down_list));
        saveView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showSaveMenu(view);
            }
        });
        top.addView(saveView, new LinearLayout.LayoutParams(bar, bar));
        ImageView closeView = new ImageView(mContext);
        closeView.setImageResource(night ? R.drawable.outline_highlight_off_dark_18 : R.drawable.outline_highlight_off_black_18);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        top.addView(closeView, new LinearLayout.LayoutParams(bar, bar));
        mRoot.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        mListView = new RecyclerView(mContext);
        mLayoutManager = new GridLayoutManager(mContext, getSpanCount());
        mListView.setLayoutManager(mLayoutManager);
        mAdapter = new GridAdapter();
        mListView.setAdapter(mAdapter);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the grid's first row below the top bar instead of under it.
        listParams.topMargin = bar;
        mRoot.addView(mListView, listParams);

        // Visible from the start until showResult hides it.
        mLoadingView = new ProgressBar(mContext);
        mRoot.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mInfoView = new TextView(mContext);
        mInfoView.setTextColor(night ? Color.WHITE : Color.BLACK);
        mInfoView.setVisibility(View.GONE);
        mRoot.addView(mInfoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added after the grid, so it covers the grid when shown; tapping it hides it again.
        mPreviewView = new ImageView(mContext);
        mPreviewView.setBackgroundColor(Color.BLACK);
        mPreviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPreviewView.setVisibility(View.GONE);
        mPreviewView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.setVisibility(View.GONE);
            }
        });
        mRoot.addView(mPreviewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Added last, so the cast control bar is drawn over both the preview and the grid.
        mCastBarFrame = new FrameLayout(mContext);
        mRoot.addView(mCastBarFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return mRoot;
    }

    private int getSpanCount()
    {
        float density = mContext.getResources().getDisplayMetrics().density;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // One column per 120dp, with at least two; for example 1080 px at density 3 gives 1080 /
        // 360 = 3 columns, and 600 px at density 3 gives 1.67, which rounds to 2.
        return Math.max(2, Math.round(width / (120 * density)));
    }

    private void startLoad()
    {
        WebLoadTask task = WebLoadTask.getInstance();
        if (mType != TYPE_PAGE)
        {
            mLoadView = new WebLoadView(mActivity, mRoot, mUrl);
            if (mReload)
            {
                // A reload bypasses the web view's cache, so the page and its images are fetched
                // again.
                mLoadView.webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            }
        }
        // Registered last, after mLoadView exists; the task's callbacks then drive showResult.
        task.setListener(this);
    }

    @Override
    public void onImagesLoaded(List<String> images)
    {
        // Copied so later changes to the caller's list don't change what the grid shows.
        mImages = new ArrayList<>(images);
        if (!mAdWaiting)
        {
            showResult();
        }
    }

    @Override
    public void onProgress(int progress)
    {
        // Covers a page that finishes with no images: at 100 percent with an empty list, the
        // no-image text appears instead of the spinner.
        if (mImages.isEmpty() && progress >= 100 && !mAdWaiting)
        {
            showResult();
        }
    }

    public boolean isClosed()
    {
        return mClosed;
    }

    public void hideLoading()
    {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Rebinds the whole grid each time, and does nothing once mClosed is set.
     */
    public void showResult()
    {
        if (mClosed)
        {
            return;
        }
        hideLoading();
        mAdapter.notifyDataSetChanged();
        if (mImages.isEmpty())
        {
            mInfoView.setText(R.string.web_no_image);
            mInfoView.setVisibility(View.VISIBLE);
        }
        else
        {
            mInfoView.setVisibility(View.GONE);
        }
    }

    // Back to the top of the grid, with no image shown large.
    public void resetView()
    {
        mPreviewView.setVisibility(View.GONE);
        mListView.scrollToPosition(0);
    }

    // The browser pauses (true) or resumes: so do the out-of-sight page and the image loads.
    public void pauseDialog(boolean pause)
    {
        // Ignores a repeat of the current state, so the web view and Glide each get only one pause
        // or resume per change.
        if (mPaused == pause)
        {
            return;
        }
        mPaused = pause;
        if (mLoadView != null && mLoadView.webView != null)
        {
            if (pause)
            {
                mLoadView.webView.onPause();
            }
            else
            {
                mLoadView.webView.onResume();
            }
        }
        if (pause)
        {
            // The grid cells and the preview both load through Glide.with(mContext), so this
            // pauses or resumes all of the dialog's image requests.
            Glide.with(mContext).pauseRequests();
        }
        else
        {
            Glide.with(mContext).resumeRequests();
        }
    }

    /**
     * No effect unless the dialog is currently paused.
     */
    public void resume()
    {
        pauseDialog(false);
    }

    // A new screen size: as many columns as fit.
    public void updateLayout()
    {
        mLayoutManager.setSpanCount(getSpanCount());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the browser's cast button and cast control bar in the dialog while it is open;
     * clearCast takes them out again.
     */
    public void setCastViews(WebCastView castView, MediaRouteButton castButton, View castBarView)
    {
        // The previous cast views are taken out of the frames first, so that the new ones replace
        // them.
        clearCast();
        mCastView = castView;
        mCastBarView = castBarView;
        if (castView != null)
        {
            // A view can have only one parent, and addView throws while the cast view still sits
            // in another layout, so it is detached first.
            detach(castView);
            mCastFrame.addView(castView);
        }
        if (castBarView != null)
        {
            detach(castBarView);
            mCastBarFrame.addView(castBarView);
        }
    }

    /**
     * Only removes the views from the dialog's frames; nothing here puts them back into another
     * layout.
     */
    public void clearCast()
    {
        if (mCastView != null)
        {
            mCastFrame.removeView(mCastView);
            mCastView = null;
        }
        if (mCastBarView != null)
        {
            mCastBarFrame.removeView(mCastBarView);
            mCastBarView = null;
        }
    }

    private static void detach(View view)
    {
        if (view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void openImage(String url)
    {
        // Casting is chosen only when the listener's session exists and is connected.
        CastSession session = mListener != null ? mListener.getCastSession() : null;
        if (session != null && session.isConnected())
        {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null)
            {
                // The image url becomes a one-item queue on the receiver, buffered stream,
                // starting at item 0 with repeat mode 0 from position 0.
                MediaInfo info = new MediaInfo.Builder(url).setContentType("image/*")
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build();
                client.queueLoad(new MediaQueueItem[]{new MediaQueueItem.Builder(info).build()}, 0, 0, 0L, null);
                // While casting, the local preview stays hidden.
                return;
            }
        }
        // Reached with no listener, no connected session or no media client.
        mPreviewView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(url).into(mPreviewView);
    }

    // The images found so far are saved each to its own file, in one zip file or as an album.
    private void showSaveMenu(View anchor)
    {
        // With no images there is nothing to save, so no menu appears.
        if (mImages.isEmpty())
        {
            return;
        }
        PopupMenu menu = new PopupMenu(mContext, anchor);
        // Item ids 0, 1 and 2 are the types showSaveDialog maps to the list, zip and album
        // dialogs.
        menu.getMenu().add(0, 0, 0, R.string.dlg_down_list);
        menu.getMenu().add(0, 1, 0, R.string.dlg_down_zip);
        menu.getMenu().add(0, 2, 0, R.string.dlg_create_album);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                showSaveDialog(item.getItemId());
                return true;
            }
        });
        menu.show();
    }

    // The browser hands the folder picks and permission results to the dialog open here.
    private void showSaveDialog(int type)
    {
        // One save dialog at a time, and none after dismiss.
        if (mClosed || mDownListDialog != null || mDownZipDialog != null || mAlbumDialog != null)
        {
            return;
        }
        DialogDownList dialog;
        // Id 1 opens the zip dialog, 2 opens the album dialog and any other id opens the list
        // dialog; all three are assignable to DialogDownList.
        if (type == 1)
        {
            dialog = mDownZipDialog = new DialogDownZip(mActivity, mUrl, mImages);
        }
        else if (type == 2)
        {
            dialog = mAlbumDialog = new DialogCreateAlbum(mActivity, mUrl, mImages);
        }
        else
        {
            dialog = mDownListDialog = new DialogDownList(mActivity, mUrl, mImages);
        }
        // Clears all three fields, so the next menu pick can open a dialog again.
        dialog.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                mDownListDialog = null;
                mDownZipDialog = null;
                mAlbumDialog = null;
            }
        });
        dialog.show();
    }

    private void downloadImage(String url)
    {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null)
        {
            return;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        DownloadManager.Request request;
        try
        {
            // The Request constructor rejects schemes other than http and https, for example a
            // data: source, and the download is then dropped without a message.
            request = new DownloadManager.Request(uri);
        }
        catch (IllegalArgumentException e)
        {
            return;
        }
        // Sends the page address as Referer, since some hosts refuse image requests without it.
        request.addRequestHeader("Referer", mUrl);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                TextUtils.isEmpty(name) ? "image" : name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
        android.widget.Toast.makeText(mContext, R.string.web_image_download, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismiss()
    {
        // Set first, so callbacks that arrive during teardown are ignored by showResult.
        mClosed = true;
        clearCast();
        WebLoadTask task = WebLoadTask.getInstance();
        // The task is released only while this dialog is still its listener, so a dialog that
        // registered later keeps its own listener.
        if (task.mListener == this)
        {
            task.release();
        }
        if (mLoadView != null)
        {
            mLoadView.release();
            mLoadView = null;
        }
        super.dismiss();
    }

    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return mImages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cell height is the grid width divided by the columns, for example 1080 / 3 = 360 px;
            // before the grid has been laid out (width 0), it falls back to 120dp.
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, mLayoutManager.getSpanCount())
                    : Math.round(120 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setPadding(2, 2, 2, 2);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view)
            {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            final String url = mImages.get(position);
            ImageView view = (ImageView) holder.itemView;
            Glide.with(mContext).load(url).into(view);
            // The listeners are set again on every bind, so a recycled cell acts on the url it now
            // shows.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openImage(url);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    downloadImage(url);
                    return true;
                }
            });
        }
    }
}
