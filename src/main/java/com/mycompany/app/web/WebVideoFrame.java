/*
 * Shows a page's full screen video view in this frame, over the browser. Along the bottom is a bar
 * with rewind, play and forward buttons and a download mark. setVideoView must run first: it
 * stores the activity, web view and callback that later calls read, adds the video and controls,
 * and attaches the frame to its parent. The buttons act on the page's first video element through
 * injected scripts. The page reports its pause state back through onVideoAdded and onVideoPaused,
 * which keep the play icon and the picture-in-picture actions in step. release undoes
 * setVideoView, restores the saved orientation and tells the listener last.
 */
package com.mycompany.app.web;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyBrightRelative;

/**
 * Full screen video. The page's video view (from onShowCustomView) is shown in this frame over the
 * browser, with rewind, play and forward buttons that work on the page's video element.
 */
public class WebVideoFrame extends FrameLayout
{
    public interface VideoFrameListener
    {
        void onVideoHide();
    }

    /**
     * Request code for the app settings screen that setPipMode opens; onActivityResult answers
     * only to this code.
     */
    public static final int REQUEST_PIP = 41;
    /**
     * Seconds moved by one tap on rewind or forward.
     */
    private static final int SEEK_SECONDS = 10;

    public WebViewActivity mActivity;
    public ViewGroup mParent;
    public WebNestView mWebView;
    public View mVideoView;
    public WebChromeClient.CustomViewCallback mCallback;
    public VideoFrameListener mListener;
    public int mStatus;
    /**
     * The orientation the activity requested before the video; it is restored when auto-rotate is
     * turned off and on release.
     */
    public int mOrientation;

    public LinearLayout mControlView;
    public ImageView mPlayView;
    public ImageView mDownView;
    /**
     * Starts false, matching the pause icon the play button is first given; togglePlay flips it
     * before the page confirms.
     */
    public boolean mPaused;
    public boolean mPipMode;
    public boolean mAutoRotate;
    public boolean mVideoFound;
    public boolean mVideoDown;
    /**
     * Set by the first hideCustomView so the page's callback runs at most once for this frame,
     * even when close is followed by release.
     */
    public boolean mHidden;
    /**
     * True only while onActivityResult retries, so a second failure there does not open the
     * settings screen again in a loop.
     */
    private boolean mPipRetry;

    public WebVideoFrame(Context context)
    {
        super(context);
    }

    public WebVideoFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows video over parent. status is the browser's video status of the page (its controls
     * stay the same for every status).
     */
    public void setVideoView(WebViewActivity activity, MyBrightRelative parent, WebNestView webView, View video,
                             WebChromeClient.CustomViewCallback callback, int status, VideoFrameListener listener)
    {
        mActivity = activity;
        mParent = parent;
        mWebView = webView;
        mVideoView = video;
        mCallback = callback;
        mStatus = status;
        mListener = listener;
        // Saved before applyFullOptions can switch to sensor rotation, so the earlier request can
        // be put back.
        mOrientation = activity.getRequestedOrientation();
        setBackgroundColor(Color.BLACK);
        if (video != null)
        {
            // A view can have only one parent, and addView throws if the video is still attached
            // elsewhere.
            if (video.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) video.getParent()).removeView(video);
            }
            addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // Controls are added after the video so they draw above it.
        addControls();
        applyFullOptions(webView);
        // A tap on the frame outside the buttons shows or hides the control bar; taps on the
        // buttons go to the buttons themselves.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mControlView.setVisibility(mControlView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        if (parent != null)
        {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // When the window insets are not yet available the margins stay 0 until updateLayout runs
        // this again.
        updatePosition();
    }

    // The page's full screen options: bars hidden over the video, and the screen turning with the
    // device when the video syncs with it.
    private void applyFullOptions(WebNestView webView)
    {
        if (webView == null)
        {
            return;
        }
        // LAYOUT_STABLE is always set so the layout does not jump as bars come and go; sticky
        // immersive is added only when a bar is hidden, so a swipe shows the bar just for a while.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (webView.mFullScreen)
        {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (webView.mFullNavBar)
        {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (webView.mFullScreen || webView.mFullNavBar)
        {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        setSystemUiVisibility(flags);
        // Without sync the orientation saved in setVideoView stays in force.
        if (webView.mFullSync)
        {
            setAutoRotate(true);
        }
    }

    private void addControls()
    {
        Context context = getContext();
        // Buttons and bar are 48dp in pixels; at density 3 that is 144 px.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        mControlView = new LinearLayout(context);
        mControlView.setOrientation(LinearLayout.HORIZONTAL);
        mControlView.setGravity(Gravity.CENTER);
        mControlView.setBackgroundColor(0x66000000);
        ImageView rewind = addButton(R.drawable.baseline_fast_rewind_white_24, size);
        rewind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                seekRewind();
            }
        });
        // Starts with the pause icon, as the video is taken to be playing; onVideoPaused swaps it.
        mPlayView = addButton(R.drawable.baseline_pause_white_24, size);
        mPlayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                togglePlay();
            }
        });
        ImageView forward = addButton(R.drawable.baseline_fast_forward_white_24, size);
        forward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                seekForward();
            }
        });
        // Marks a video the browser can download from this page.
        mDownView = addButton(android.R.drawable.stat_sys_download_done, size);
        mDownView.setVisibility(View.GONE);
        // The bar spans the width at the bottom and is one button high; updatePosition later adds
        // margins for the system bars.
        addView(mControlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size,
                Gravity.BOTTOM));
    }

    /**
     * Each button is a size by size square added to the bar in call order, so the order from the
     * start edge is rewind, play, forward, download mark.
     */
    private ImageView addButton(int icon, int size)
    {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER);
        mControlView.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    private void runVideoScript(String action)
    {
        if (mWebView == null || mWebView.isDestroyed)
        {
            return;
        }
        // The action is wrapped in a function that finds the page's first video element and does
        // nothing when there is none; no result is read back.
        mWebView.evaluateJavascript("(function(){var v=document.querySelector('video');if(v){" + action + "}})();",
                null);
    }

    public void togglePlay()
    {
        // The page decides from the element's own paused flag, while the icon flips from mPaused
        // at once, so the two can differ until the page reports onVideoPaused.
        runVideoScript("if(v.paused){v.play();}else{v.pause();}");
        onVideoPaused(!mPaused);
    }

    public void seekForward()
    {
        // Moves ten seconds ahead but not past the end: at 95 s of a 100 s video the result is
        // 100. A missing or zero duration is falsy, so the cap becomes currentTime plus ten and
        // the seek is not limited.
        runVideoScript("v.currentTime=Math.min(v.duration||v.currentTime+" + SEEK_SECONDS + ",v.currentTime+"
                + SEEK_SECONDS + ");");
    }

    public void seekRewind()
    {
        // Goes back ten seconds and stops at 0: from 4 s the result is 0.
        runVideoScript("v.currentTime=Math.max(0,v.currentTime-" + SEEK_SECONDS + ");");
    }

    // The page reports its video (by id) and whether it is paused.
    public void onVideoAdded(String videoId, boolean paused)
    {
        // Only the paused flag is used; the id is not kept.
        onVideoPaused(paused);
    }

    public void onVideoPaused(boolean paused)
    {
        mPaused = paused;
        if (mPlayView != null)
        {
            mPlayView.setImageResource(paused ? R.drawable.baseline_play_arrow_white_24 : R.drawable.baseline_pause_white_24);
        }
        // The window's middle button offers the next action, as enterPipMode(false) does.
        if (mPipMode)
        {
            mActivity.setPictureInPictureParams(new PictureInPictureParams.Builder()
                    .setActions(mActivity.getPipActions(paused)).build());
        }
    }

    public void setVideoFound(boolean found)
    {
        mVideoFound = found;
        updateDownView();
    }

    public void setVideoDown(boolean down)
    {
        mVideoDown = down;
        updateDownView();
    }

    private void updateDownView()
    {
        if (mDownView != null)
        {
            // The mark needs both a found video and a downloadable one; each setter changes only
            // its own half.
            mDownView.setVisibility(mVideoFound && mVideoDown ? View.VISIBLE : View.GONE);
        }
    }

    // The screen turns with the device while the video is shown.
    public void setAutoRotate(boolean auto)
    {
        mAutoRotate = auto;
        if (mActivity != null)
        {
            // Turning it off returns to the orientation saved in setVideoView.
            mActivity.setRequestedOrientation(auto ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : mOrientation);
        }
    }

    public boolean isShowing()
    {
        // The frame must be attached to a parent and visible; release removes it from its parent,
        // so this is false afterwards.
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    // A video is on screen and playing, so the screen is kept on.
    public boolean isVideoShown()
    {
        return mVideoView != null && isShowing() && !mPaused;
    }

    public boolean isPipMode()
    {
        return mPipMode;
    }

    /**
     * Puts the playing video into picture-in-picture (force: also a paused one). Where the user
     * turned it off for the app, its settings open, and the result comes back to
     * onActivityResult.
     */
    public void setPipMode(boolean force)
    {
        // Below Android O picture-in-picture is not available, and a paused video stays put unless
        // forced.
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (mPaused && !force))
        {
            return;
        }
        try
        {
            // A fixed 16:9 window, with its actions chosen for the current pause state.
            PictureInPictureParams params = new PictureInPictureParams.Builder().setActions(mActivity.getPipActions(mPaused))
                    .setAspectRatio(new Rational(16, 9)).build();
            // The activity's answer sets the mode, and the controls are hidden only when it really
            // entered.
            mPipMode = mActivity.enterPictureInPictureMode(params);
            if (mPipMode)
            {
                mControlView.setVisibility(View.GONE);
            }
        }
        catch (IllegalStateException e)
        {
            // On failure the frame stays in normal mode; the settings screen opens unless this
            // call is the retry from onActivityResult.
            mPipMode = false;
            if (!mPipRetry)
            {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivityForResult(intent, REQUEST_PIP);
            }
        }
    }

    // The picture-in-picture settings came back: the video tries again.
    public boolean onActivityResult(int requestCode, int resultCode)
    {
        // Other request codes return false so the activity can handle them; resultCode is not
        // checked, so the retry runs whatever the user chose.
        if (requestCode != REQUEST_PIP)
        {
            return false;
        }
        // The retry flag is set only around this one call, so a later tap can open the settings
        // again.
        mPipRetry = true;
        setPipMode(true);
        mPipRetry = false;
        return true;
    }

    // The browser is back in front: out of picture-in-picture, with the controls back.
    public void resumeVideo()
    {
        mPipMode = false;
        if (mControlView != null)
        {
            mControlView.setVisibility(View.VISIBLE);
        }
        // After the controls come back, updateLayout requests sensor rotation again when
        // auto-rotate is on and refreshes the margins.
        updateLayout();
    }

    public void updateLayout()
    {
        if (mActivity != null && mAutoRotate)
        {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        updatePosition();
        requestLayout();
    }

    // Keeps the controls clear of the system bars.
    public void updatePosition()
    {
        if (mControlView == null)
        {
            return;
        }
        int bottom = 0;
        int right = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            WindowInsets insets = getRootWindowInsets();
            if (insets != null)
            {
                bottom = insets.getSystemWindowInsetBottom();
                right = insets.getSystemWindowInsetRight();
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mControlView.getLayoutParams();
        // Only changed margins trigger a layout pass; for example a 126 px navigation bar on the
        // right gives rightMargin 126 and bottomMargin 0.
        if (params != null && (params.bottomMargin != bottom || params.rightMargin != right))
        {
            params.bottomMargin = bottom;
            params.rightMargin = right;
            mControlView.requestLayout();
        }
    }

    // The user leaves full screen: the page takes its video back.
    public void close()
    {
        // This only tells the page through its callback; the frame itself stays until release.
        hideCustomView();
    }

    private void hideCustomView()
    {
        if (mHidden)
        {
            return;
        }
        mHidden = true;
        if (mCallback != null)
        {
            mCallback.onCustomViewHidden();
        }
    }

    /**
     * Takes the frame away. Unless keepPlay is set the page's video is paused as it leaves full
     * screen.
     */
    public void release(boolean keepPlay)
    {
        // The pause runs before mWebView is cleared below, since the script needs the web view.
        if (!keepPlay)
        {
            runVideoScript("v.pause();");
        }
        // Guarded by mHidden, so after close the callback is not called a second time.
        hideCustomView();
        if (mVideoView != null)
        {
            removeView(mVideoView);
            mVideoView = null;
        }
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The request was changed only when auto-rotate was on, so only then is it put back.
        if (mActivity != null && mAutoRotate)
        {
            mActivity.setRequestedOrientation(mOrientation);
        }
        // The listener is taken out and every stored reference is dropped before it is called, so
        // by onVideoHide the frame is detached and holds no activity, web view or callback.
        VideoFrameListener listener = mListener;
        mListener = null;
        mActivity = null;
        mWebView = null;
        mCallback = null;
        if (listener != null)
        {
            listener.onVideoHide();
        }
    }
}
