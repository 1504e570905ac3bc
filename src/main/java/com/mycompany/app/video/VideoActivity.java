/*
 * Plays the intent's video in a VideoView with the system media controller, keeping a thumbnail
 * and progress view up until the player is prepared. The playback position lives in mPosition.
 * onPause records it, onSaveInstanceState saves it under "position", and onCreate restores it.
 * onPrepared and onResume seek back to it, and completion resets it to 0.
 */
package com.mycompany.app.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the video in the intent's data. EXTRA_URL is the page it came from, sent as the referer;
 * EXTRA_HOST titles the screen; EXTRA_THUMB is shown until the video starts; EXTRA_INDEX is the
 * position to start from in milliseconds. Opened from a page (EXTRA_POPUP), the screen closes when
 * the video ends.
 */
public class VideoActivity extends MainActivity
{
    public VideoView mVideoView;
    public ImageView mThumbView;
    public View mProgressView;
    public boolean mIsPopup;
    public int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String pageUrl = intent.getStringExtra("EXTRA_URL");
        String host = intent.getStringExtra("EXTRA_HOST");
        String thumb = intent.getStringExtra("EXTRA_THUMB");
        mIsPopup = intent.getBooleanExtra("EXTRA_POPUP", false);
        // A saved state wins over EXTRA_INDEX, so after the activity is recreated playback
        // continues where it was, not at the intent's starting point.
        mPosition = savedInstanceState != null ? savedInstanceState.getInt("position")
                : intent.getIntExtra("EXTRA_INDEX", 0);
        if (!TextUtils.isEmpty(host)) {
            setTitle(host);
        }

        mVideoView = findViewById(R.id.video_view);
        mThumbView = findViewById(R.id.thumb_view);
        mProgressView = findViewById(R.id.progress_view);
        // With no data the screen closes before any listener or source is set, so the player
        // callbacks never run.
        if (uri == null) {
            MainUtil.showToast(this, R.string.invalid_url);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(this).load(thumb).into(mThumbView);
        }

        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mProgressView.setVisibility(View.GONE);
                mThumbView.setVisibility(View.GONE);
                // A start of 0 needs no seek; with EXTRA_INDEX 30000 the player seeks to 30 s and
                // then starts.
                if (mPosition > 0) {
                    mVideoView.seekTo(mPosition);
                }
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Resetting to 0 makes the mPosition > 0 check in onResume fail, so coming back
                // after the end does not start playback again.
                mPosition = 0;
                if (mIsPopup) {
                    finish();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mProgressView.setVisibility(View.GONE);
                MainUtil.showToast(VideoActivity.this, R.string.play_error);
                // Returning true marks the error as handled, so the completion listener is not
                // called and a popup screen stays open with the toast.
                return true;
            }
        });
        // The Referer header is sent only when the source page is known; otherwise the map stays
        // empty.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(pageUrl)) {
            headers.put("Referer", pageUrl);
        }
        mVideoView.setVideoURI(uri, headers);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The position is read only while playing, so a video the user paused keeps its last
        // recorded mPosition.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The thumbnail is hidden only in onPrepared, so a resume before preparation leaves the
        // seek and start to that callback.
        if (mVideoView != null && mPosition > 0 && mThumbView.getVisibility() == View.GONE) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the live position while playing, otherwise the last recorded one.
        outState.putInt("position", mVideoView != null && mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : mPosition);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
