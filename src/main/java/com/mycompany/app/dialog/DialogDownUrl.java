/*
 * Builds a bottom dialog for one download address. The constructor inflates the layout and shows
 * only the actions that suit the type and MIME, then wires each button either to the listener or
 * to a local step. The address and file name can change while the dialog is open: picking a
 * version, setFaceItem, setM3u8Item or setDownUrl replace mDownUrl, and updateView then writes
 * them into the views. startDown builds a MainUri.UriItem from the current address and name, adds
 * cookies, the user agent and the constructor's headers, and hands it to DownUrlListener.onDown.
 * Folder picks return through onActivityResult. After dismiss, the listener actions and the
 * preview are skipped.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What to do with an address the page offers for download: download it (under a name that can be
 * changed, into the download folder), preview, play, open with another app, share, hand on its
 * link, or give it to the download app. Of a page with several versions of a video (faces) the
 * list shows each; the one picked is downloaded. Types: 4 image, 5 video, 6 audio.
 */
public class DialogDownUrl extends MyDialogBottom
{
    /**
     * Receives the dialog's actions. Each click handler checks the reference for null first,
     * because dismiss clears it.
     */
    public interface DownUrlListener
    {
        /**
         * Read only when a download starts, to take the page's user agent; a null web view leaves
         * the agent null.
         */
        WebNestView getWebView();

        // mode 1 saves an image, 3 reads a blob: address in the page, any other downloads
        void onDown(String url, MainUri.UriItem item, int mode, boolean autoOpen, String subUrl, String agent);

        /**
         * Reached only while PrefAlbum.downPackage is non-empty, because the button is hidden
         * otherwise.
         */
        void onDownApp(String url, String mime);

        void onShare(String url, String mime);

        /**
         * The name is the edit box text, or fileName when the box is blank.
         */
        void onLink(String url, String name, String mime);

        /**
         * The play button passes external as false, and the open-with-app button passes it as
         * true.
         */
        void onPlay(String url, String title, String mime, boolean external);
    }

    /**
     * Cleared by dismiss; showPreview checks it before opening anything.
     */
    public WebViewActivity mActivity;
    public Context mContext;
    /**
     * Starts as the given name, or one guessed from the address, disposition and MIME. A picked
     * version with a name, or opening the preview, replaces it.
     */
    public String fileName;
    // What the preview was opened for, given back when it returns.
    public MainDownAdapter.DownListItem pendingDownItem;
    public MainDownSvc.M3u8Item pendingM3u8Item;
    public WebViewActivity.FaceItem pendingFaceItem;
    private DownUrlListener mListener;
    /**
     * The address every action uses. It starts as the constructor's address and is replaced by
     * setDownUrl, setM3u8Item or a picked version.
     */
    private String mDownUrl;
    private final String mDisposition;
    private final String mMime;
    private final long mLength;
    private final int mType;
    /**
     * Address of the page the list was shown for, set by showListView and passed to onDown; it
     * stays null until showListView runs.
     */
    private String mSubUrl;
    /**
     * The version picked last; showPreview copies it to pendingFaceItem.
     */
    private WebViewActivity.FaceItem mFaceItem;
    private MainDownSvc.M3u8Item mM3u8Item;
    /**
     * The page's versions followed by pubList. After any selectFace call, only the picked entry
     * has checked set.
     */
    private final List<WebViewActivity.FaceItem> mFaces = new ArrayList<>();
    private EditText mNameEdit;
    private TextView mUrlView;
    private TextView mInfoView;
    private TextView mPathView;
    private RecyclerView mListView;
    private FaceAdapter mFaceAdapter;
    private MyButtonCheck mOpenCheck;
    private FrameLayout mAdFrame;
    private MyAdNative mAdView;
    /**
     * Chooses the list's share of the height and hides the ad frame while true.
     */
    private boolean mLandscape;

    public DialogDownUrl(WebViewActivity activity, String downUrl, String refUrl, String name, String disposition,
                         String mime, long length, int type, boolean faceMode,
                         List<WebViewActivity.FaceItem> faces, List<WebViewActivity.FaceItem> pubList,
                         boolean autoOpen, MyAdNative adView, DownUrlListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        mDownUrl = downUrl;
        mDisposition = disposition;
        mMime = mime;
        mLength = length;
        mType = type;
        fileName = TextUtils.isEmpty(name) ? URLUtil.guessFileName(downUrl, disposition, mime) : name;
        if (faces != null) {
            mFaces.addAll(faces);
        }
        if (pubList != null) {
            mFaces.addAll(pubList);
        }

        // The themed context is also used for the list's layout manager, so the rows follow dark
        // mode.
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_down_url, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        mNameEdit = mainView.findViewById(R.id.name_edit);
        mUrlView = mainView.findViewById(R.id.url_view);
        mInfoView = mainView.findViewById(R.id.info_view);
        mListView = mainView.findViewById(R.id.list_view);
        View openFrame = mainView.findViewById(R.id.open_frame);
        mOpenCheck = mainView.findViewById(R.id.open_check);
        View pathFrame = mainView.findViewById(R.id.path_frame);
        mPathView = mainView.findViewById(R.id.path_view);
        mAdFrame = mainView.findViewById(R.id.ad_frame);
        titleView.setText(getTypeTitle(type));
        mOpenCheck.setChecked(autoOpen);
        openFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOpenCheck.setCheck(!mOpenCheck.isChecked(), true);
            }
        });
        pathFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The chosen folder comes back in onActivityResult.
                DialogDownList.pickFolder(mActivity);
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(themed, RecyclerView.VERTICAL, false));
        mFaceAdapter = new FaceAdapter();
        mListView.setAdapter(mFaceAdapter);
        // In face mode, the first entry already marked checked becomes current and takes over the
        // address and name. Otherwise the constructor's address stays.
        if (faceMode) {
            for (WebViewActivity.FaceItem face : mFaces) {
                if (face.checked) {
                    selectFace(face);
                    break;
                }
            }
        }

        // Preview appears only for types 4, 5 and 6. Play appears for video, audio or any text
        // MIME. For example, type 4 with image/png shows preview but not play.
        boolean media = type == 4 || type == 5 || type == 6;
        boolean playable = type == 5 || type == 6 || (mime != null && mime.startsWith("text"));
        setAction(mainView, R.id.preview_view, media, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPreview();
            }
        });
        setAction(mainView, R.id.play_view, playable, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onPlay(mDownUrl, getName(), mMime, false);
                }
            }
        });
        setAction(mainView, R.id.app_view, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onPlay(mDownUrl, getName(), mMime, true);
                }
            }
        });
        setAction(mainView, R.id.share_view, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onShare(mDownUrl, mMime);
                }
            }
        });
        setAction(mainView, R.id.link_view, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onLink(mDownUrl, getName(), mMime);
                }
            }
        });
        // Hidden unless a download app package is set.
        setAction(mainView, R.id.downapp_view, !TextUtils.isEmpty(PrefAlbum.downPackage), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null) {
                    mListener.onDownApp(mDownUrl, mMime);
                }
            }
        });
        setAction(mainView, R.id.down_view, true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDown();
            }
        });
        // Orientation is read before setAdView, so in landscape the ad frame is hidden at once.
        // refreshPath and updateView then fill the views before the content is set.
        mLandscape = MainUtil.isLandscape(mContext);
        setAdView(adView);
        refreshPath();
        updateView(false);
        setContentView(mainView);
    }

    /**
     * A hidden action gets no listener and is only set to GONE; a shown one keeps its layout
     * visibility.
     */
    private static void setAction(View mainView, int id, boolean shown, View.OnClickListener listener)
    {
        View view = mainView.findViewById(id);
        if (shown) {
            view.setOnClickListener(listener);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Any type other than 4, 5 or 6 gets the plain download title.
     */
    private static int getTypeTitle(int type)
    {
        switch (type) {
            case 4:
                return R.string.dlg_type_image;
            case 5:
                return R.string.dlg_type_video;
            case 6:
                return R.string.dlg_type_audio;
            default:
                return R.string.dlg_download;
        }
    }

    /**
     * Hands the ad view to DialogAdNative.detachAdView, then clears the references that the click
     * handlers and showPreview check.
     */
    @Override
    public void dismiss()
    {
        DialogAdNative.detachAdView(mAdView);
        mAdView = null;
        mListener = null;
        mActivity = null;
        super.dismiss();
    }

    /**
     * Trimmed text from the name box. A blank or whitespace-only box yields fileName instead.
     */
    private String getName()
    {
        String name = mNameEdit.getText().toString().trim();
        return TextUtils.isEmpty(name) ? fileName : name;
    }

    public void setDownUrl(String url)
    {
        mDownUrl = url;
    }

    // A version of the video is picked: its address and, when it has one, its name are used.
    public void setFaceItem(WebViewActivity.FaceItem item)
    {
        selectFace(item);
    }

    /**
     * Ignores null. It marks only the given item checked in mFaces, makes its address current, and
     * makes its name the default when non-empty. The list redraws here, but the name and address
     * views change only at the next updateView.
     */
    private void selectFace(WebViewActivity.FaceItem item)
    {
        if (item == null) {
            return;
        }
        mFaceItem = item;
        for (WebViewActivity.FaceItem face : mFaces) {
            face.checked = face == item;
        }
        mDownUrl = item.url;
        if (!TextUtils.isEmpty(item.name)) {
            fileName = item.name;
        }
        mFaceAdapter.notifyDataSetChanged();
    }

    // A stream playlist: its address is downloaded, and whether it is live shows.
    public void setM3u8Item(MainDownSvc.M3u8Item item)
    {
        mM3u8Item = item;
        // An item without a path keeps the current address, yet its live flag or segment count
        // still shows in the info line.
        if (item != null && !TextUtils.isEmpty(item.path)) {
            mDownUrl = item.path;
        }
    }

    /**
     * Shows the address and name now set; with showList the list of versions shows too, when
     * there is one.
     */
    public void updateView(boolean showList)
    {
        // Each call replaces the name box with fileName, so text typed there and not yet read by
        // getName is overwritten.
        mNameEdit.setText(fileName);
        mUrlView.setText(mDownUrl);
        // Joins the MIME, size and stream data with two spaces, skipping the parts that are
        // missing. For example, a MIME with no size and a live playlist gives the MIME, two
        // spaces, then the live label.
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(mMime)) {
            info.append(mMime);
        }
        // A length of zero or less counts as unknown and is left out.
        if (mLength > 0) {
            if (info.length() > 0) {
                info.append("  ");
            }
            info.append(Formatter.formatFileSize(mContext, mLength));
        }
        if (mM3u8Item != null) {
            if (info.length() > 0) {
                info.append("  ");
            }
            // The plural string gets the segment count both to choose its form and as the number
            // shown.
            info.append(mM3u8Item.isLive ? mContext.getString(R.string.dlg_live)
                    : mContext.getResources().getQuantityString(R.plurals.dlg_segments, mM3u8Item.segments,
                    mM3u8Item.segments));
        }
        mInfoView.setText(info);
        // With no MIME, size or playlist, the line is hidden.
        mInfoView.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
        // The list is touched only when asked for or already visible, so before showListView it
        // keeps its layout visibility. An empty mFaces hides it.
        if (showList || mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(mFaces.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the versions of the video, sized to the browser's frame; the page's web view, when
     * given, is the page the video was found on.
     */
    public void showListView(MyWebCoord coord, WebNestView webView)
    {
        // The page's address is kept and passed on to onDown as the sub-address.
        mSubUrl = webView != null ? webView.getUrl() : null;
        // A missing coord gives 0, which updateListHeight replaces with the screen height.
        updateListHeight(coord != null ? coord.getHeight() : 0);
        updateView(true);
    }

    private void updateListHeight(int frameHeight)
    {
        // The list takes 30% of the height when upright and 25% in landscape. For example, a 2000
        // px frame gives 600 px, or 500 px in landscape.
        int height = frameHeight > 0 ? frameHeight : mContext.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = Math.round(height * (mLandscape ? 0.25f : 0.3f));
        mListView.setLayoutParams(params);
    }

    public void updateOrientation(boolean isLandscape)
    {
        mLandscape = isLandscape;
        // Passing 0 sizes the list from the display height, not the browser frame.
        updateListHeight(0);
        // The ad frame is toggled only while an ad is set.
        if (mAdView != null) {
            mAdFrame.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }

    public void setAdView(MyAdNative adView)
    {
        mAdView = adView;
        // The ad is attached even in landscape; the frame is just hidden until the orientation
        // changes.
        DialogAdNative.attachAdView(mAdFrame, adView);
        if (mLandscape) {
            mAdFrame.setVisibility(View.GONE);
        }
    }

    private void refreshPath()
    {
        // Shows the label of the download folder as DialogDownList currently reports it.
        mPathView.setText(DialogDownList.getDirLabel(DialogDownList.getDownDir(mContext)));
    }

    /**
     * The download folder picked; true when the result was this dialog's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other request code returns false, leaving the result to other handlers.
        if (requestCode != DialogDownList.REQUEST_FOLDER) {
            return false;
        }
        // A cancelled pick still counts as handled and leaves the path unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // If setDownFolder rejects the result, a toast shows and the old label stays.
            if (DialogDownList.setDownFolder(mContext, data)) {
                refreshPath();
            } else {
                MainUtil.showToast(mContext, R.string.invalid_path);
            }
        }
        return true;
    }

    /**
     * Saves the picked version and playlist in the public pending fields and commits the edited
     * name to fileName before opening the preview. The preview gets the current address and that
     * name.
     */
    private void showPreview()
    {
        if (mActivity == null) {
            return;
        }
        pendingFaceItem = mFaceItem;
        pendingM3u8Item = mM3u8Item;
        fileName = getName();
        WebViewActivity.showPreviewDialog(mActivity, mDownUrl, fileName, false);
    }

    private void startDown()
    {
        // Needs a listener and a non-empty address; either missing makes the button do nothing.
        if (mListener == null || TextUtils.isEmpty(mDownUrl)) {
            return;
        }
        String name = MainUtil.cleanFileName(getName());
        // The cleaned name is placed in the current download folder. A null item stops with an
        // invalid-path toast and no download.
        MainUri.UriItem item = MainUri.createItem(mContext, DialogDownList.getDownDir(mContext), name, mDownUrl);
        if (item == null) {
            MainUtil.showToast(mContext, R.string.invalid_path);
            return;
        }
        WebNestView webView = mListener.getWebView();
        // The page's user agent is stored on the item and also passed separately to onDown.
        String agent = webView != null ? webView.getSettings().getUserAgentString() : null;
        item.userAgent = agent;
        item.contentDisposition = mDisposition;
        item.contentMime = mMime;
        item.size = mLength;
        // Cookies are read only for http and https addresses; blob and data addresses carry none.
        if (URLUtil.isNetworkUrl(mDownUrl)) {
            item.cookies = CookieManager.getInstance().getCookie(mDownUrl);
        }
        int mode;
        // A blob: address wins over the type, so a blob image gets mode 3, not 1. A video over
        // https gets mode 0.
        if (mDownUrl.startsWith("blob:")) {
            mode = 3;
        } else if (mType == 4) {
            mode = 1;
        } else {
            mode = 0;
        }
        mListener.onDown(mDownUrl, item, mode, mOpenCheck.isChecked(), mSubUrl, agent);
    }

    //--------------------------------------------------------------------------------------------

    private static class FaceHolder extends RecyclerView.ViewHolder
    {
        final TextView titleView;
        final TextView textView;

        FaceHolder(View view)
        {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            textView = view.findViewById(R.id.text_view);
            // The shared row layout's delete icon is hidden, so rows here offer no removal.
            ImageView deleteView = view.findViewById(R.id.delete_view);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mFaces directly, so the notifyDataSetChanged call in selectFace is what refreshes the
     * rows.
     */
    private class FaceAdapter extends RecyclerView.Adapter<FaceHolder>
    {
        @Override
        public int getItemCount()
        {
            return mFaces.size();
        }

        @NonNull
        @Override
        public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated without a parent, so the row gets RecyclerView layout params that fill the
            // width and wrap the height.
            View view = View.inflate(parent.getContext(), R.layout.dialog_list_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FaceHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FaceHolder holder, int position)
        {
            final WebViewActivity.FaceItem face = mFaces.get(position);
            // The shown text falls back from the label to the title to the address, and the
            // checked row gets a tick prefix.
            String label = !TextUtils.isEmpty(face.label) ? face.label
                    : (!TextUtils.isEmpty(face.title) ? face.title : face.url);
            holder.titleView.setText(face.checked ? "✓ " + label : label);
            // A quality above zero shows as, for example, 720p; otherwise the address shows.
            holder.textView.setText(face.quality > 0 ? face.quality + "p" : face.url);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Picks this version, then refreshes the name, address and list views.
                    selectFace(face);
                    updateView(true);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // A long press does the same, then opens the preview of this version.
                    // Returning true consumes the press, so no tap follows.
                    selectFace(face);
                    updateView(true);
                    showPreview();
                    return true;
                }
            });
        }
    }
}
