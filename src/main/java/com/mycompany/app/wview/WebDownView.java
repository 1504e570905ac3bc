/*
 * Manages two stacked buttons over the page, play on top and download below, each tied to the host
 * of the url where its video was found. A close button shows while either is up, and a corner
 * badge shows download progress. Showing can be held back as pending; showPending releases it when
 * the window regains focus or the page url is updated, and updateDown hides buttons whose host no
 * longer matches. A tap on download records the highest row id in the download table, then polls
 * each second on the main looper for the first newer row and keeps it in downItem. showWatch turns
 * that row's status into the ring on the button and the badge's progress or tick.
 */
package com.mycompany.app.wview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyProgressDrawable;

/**
 * The buttons offered for a video found in the page: play it (top) and download it (bottom), for
 * the site it was found on. After a tap on download the view follows the download it started: a
 * badge turns with its progress and shows a tick when it is done. The corner button puts the
 * buttons away.
 */
public class WebDownView extends FrameLayout
{
    public interface DownViewListener
    {
        void onDownClick();

        void onPlayClick();
    }

    // A button that shows and hides with a fade, draws attention until tapped, and turns a ring
    // while its download runs.
    public static class DownButton extends MyButtonImage
    {
        public boolean active;

        private final MyProgressDrawable mRing;
        private ValueAnimator mPulse;
        private ValueAnimator mTurn;

        public DownButton(Context context)
        {
            super(context);
            // Ring colour with a 3dp stroke; it is drawn only while the button is active.
            mRing = new MyProgressDrawable(0xFF1A73E8, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics()));
            setVisibility(View.GONE);
            mShowing = false;
        }

        public void showView(boolean show)
        {
            // Returns early only when the showing flag and the real visibility both already match,
            // so a button whose visibility changed elsewhere is still set again.
            if (show == mShowing && (getVisibility() == View.VISIBLE) == show)
            {
                return;
            }
            if (show)
            {
                show(true);
                // Each show restarts the pulse.
                startPulse();
            }
            else
            {
                resetAnim();
                // The pulse is stopped and the scale set back to 1 before the button hides.
                hideButton(true);
            }
        }

        private void startPulse()
        {
            resetAnim();
            // Grows to 112% and back: 5 repeats in reverse give 6 runs of 600 ms, 3.6 s in all,
            // ending at normal size.
            mPulse = ValueAnimator.ofFloat(1.0f, 1.12f);
            mPulse.setDuration(600L);
            mPulse.setRepeatCount(5);
            mPulse.setRepeatMode(ValueAnimator.REVERSE);
            mPulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float scale = (float) animation.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
            mPulse.start();
        }

        // Stops the pulse that asks for attention.
        public void resetAnim()
        {
            if (mPulse != null)
            {
                mPulse.cancel();
                mPulse = null;
            }
            setScaleX(1.0f);
            setScaleY(1.0f);
        }

        // Back to a plain button: no pulse, no ring, not toggled.
        public void resetView()
        {
            resetAnim();
            setActive(false);
            setToggled(false);
        }

        public void setActive(boolean value)
        {
            active = value;
            // The turn animator is made once and kept while active, so repeated setActive(true)
            // calls do not stack animators.
            if (value && mTurn == null)
            {
                // Level runs from 0 to 10000 every 1.2 s and loops until setActive(false); each
                // step redraws the button.
                mTurn = ValueAnimator.ofInt(0, 10000);
                mTurn.setDuration(1200L);
                mTurn.setRepeatCount(ValueAnimator.INFINITE);
                mTurn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mRing.setLevel((int) animation.getAnimatedValue());
                        invalidate();
                    }
                });
                mTurn.start();
            }
            else if (!value && mTurn != null)
            {
                mTurn.cancel();
                mTurn = null;
            }
            invalidate();
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas)
        {
            super.onDraw(canvas);
            if (active)
            {
                // The ring covers the whole button and is drawn over its image.
                mRing.setBounds(0, 0, getWidth(), getHeight());
                mRing.draw(canvas);
            }
        }

        @Override
        public void release()
        {
            // Animations are stopped before the base class releases the view.
            resetView();
            super.release();
        }
    }

    // The download followed since the download button was tapped, as its row last read.
    public static class DownWatch
    {
        /**
         * id is the row id and done and size come from the same row; status 0 or 1 is treated as
         * running, 3 as finished, and 2 turns the ring off without a badge.
         */
        public long id;
        public long done;
        public long size;
        public int status;
    }

    private static final String TABLE = "DbBookDown_table";
    /**
     * Gap between reads of the followed download.
     */
    private static final long POLL_TIME = 1000L;
    // A download that has not started this long after the tap is not waited for.
    private static final long WAIT_TIME = 60000L;

    public Context context;
    public DownViewListener listener;
    // While false the followed download is no longer read.
    public boolean isLive;
    public DownButton videoButton;
    public DownButton downButton;
    public MyButtonImage closeButton;
    public MyButtonImage iconButton;
    public DownWatch downItem;

    /**
     * Polls run on the main looper, so the table reads and the view changes share the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MyProgressDrawable mProgress;
    private String mDownHost;
    private String mVideoHost;
    private boolean mDownPending;
    private boolean mVideoPending;
    /**
     * Highest row id seen at the tap; -1 means nothing is followed, and readDownload then does
     * nothing.
     */
    private long mWatchAfter = -1L;
    /**
     * Time of the tap, measured against WAIT_TIME.
     */
    private long mWatchStart;
    private final Runnable mPoll = new Runnable()
    {
        @Override
        public void run()
        {
            readDownload();
        }
    };

    public WebDownView(Context context)
    {
        this(context, null);
    }

    public WebDownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        isLive = true;
        int small = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics()));
        // The badge stroke is a sixth of the 18dp badge: at 3 px per dp the badge is 54 px and the
        // stroke 9 px.
        mProgress = new MyProgressDrawable(0xFF1A73E8, small / 6f);

        videoButton = new DownButton(context);
        setButton(videoButton, R.drawable.baseline_play_arrow_white_24, 0xCC202124, R.string.quick_play_video);
        videoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onPlayClick();
                }
            }
        });
        // Height 0 until onSizeChanged sets it; play sits at the top and download at the bottom.
        addView(videoButton, new FrameLayout.LayoutParams(-1, 0, Gravity.TOP));

        downButton = new DownButton(context);
        setButton(downButton, R.drawable.quick_ic_down, 0xFFFFFFFF, R.string.quick_down_video);
        downButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Watching starts before the listener starts the download, so the last id read
                // comes before the new row.
                startWatch();
                if (listener != null)
                {
                    listener.onDownClick();
                }
            }
        });
        addView(downButton, new FrameLayout.LayoutParams(-1, 0, Gravity.BOTTOM));

        closeButton = new MyButtonImage(context);
        setButton(closeButton, R.drawable.outline_highlight_off_black_18, 0xFFFFFFFF, R.string.quick_close);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideView();
            }
        });
        // Close sits in the top end corner and the badge in the bottom start corner, both 18dp.
        addView(closeButton, new FrameLayout.LayoutParams(small, small, Gravity.TOP | Gravity.END));

        iconButton = new MyButtonImage(context);
        // No icon yet; showWatch sets either the progress drawable or the tick.
        setButton(iconButton, 0, 0xFFFFFFFF, R.string.quick_down_video);
        iconButton.setVisibility(View.GONE);
        addView(iconButton, new FrameLayout.LayoutParams(small, small, Gravity.BOTTOM | Gravity.START));
        updateAlpha();
    }

    private static void setButton(MyButtonImage button, int iconRes, int backColor, int descRes)
    {
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // An icon id of 0 leaves the button without an image.
        if (iconRes != 0)
        {
            button.setImageResource(iconRes);
        }
        button.setBgColor(backColor, 0xFFDADCE0);
        button.setOutlineColor(0x33000000, 2.0f);
        button.setContentDescription(button.getContext().getString(descRes));
    }

    public void setListener(DownViewListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        WebIconView.place(this, Gravity.END | Gravity.CENTER_VERTICAL, margin, margin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Two round buttons, one above the other, as wide as the view.
        int size = Math.min(w, h / 2);
        for (MyButtonImage button : new MyButtonImage[]{videoButton, downButton})
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
            params.height = size;
            button.setLayoutParams(params);
            button.setBgNorRadius(size / 2.0f);
        }
        // A radius of half the width makes the 18dp corner buttons round.
        closeButton.setBgNorRadius(closeButton.getLayoutParams().width / 2.0f);
        iconButton.setBgNorRadius(iconButton.getLayoutParams().width / 2.0f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        // Buttons held back while a dialog was open show once the screen has the focus again.
        if (hasWindowFocus)
        {
            showPending();
        }
    }

    private static String getHost(String url)
    {
        // A null or empty url gives no host, and the setters then show nothing.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        String host = Uri.parse(url).getHost();
        // A url with no host part, such as about:blank, is used whole, so it can still match
        // itself later.
        return TextUtils.isEmpty(host) ? url : host;
    }

    private void showPending()
    {
        // A pending button shows only if its host is still set, and its flag is cleared so it
        // shows once.
        if (mDownPending && mDownHost != null)
        {
            mDownPending = false;
            downButton.showView(true);
        }
        if (mVideoPending && mVideoHost != null)
        {
            mVideoPending = false;
            videoButton.showView(true);
        }
        updateClose();
    }

    private void updateClose()
    {
        closeButton.setVisibility(downButton.mShowing || videoButton.mShowing ? View.VISIBLE : View.GONE);
    }

    //--------------------------------------------------------------------------------------------
    // The buttons

    // A video to download was found in the page url.
    public void setDownUrl(String url, boolean hold)
    {
        setDownHost(url, hold);
    }

    /**
     * The download button is for the site of url; hold keeps it back until the screen is free.
     */
    public void setDownHost(String url, boolean hold)
    {
        // The new url replaces the old host even when hold keeps the button back; a null or empty
        // url clears the host and shows nothing.
        mDownHost = getHost(url);
        if (mDownHost == null)
        {
            return;
        }
        if (hold)
        {
            mDownPending = true;
        }
        else
        {
            downButton.showView(true);
            updateClose();
        }
    }

    // A video to play was found in the page url.
    public void showVideo(String url, boolean hold)
    {
        setVideoHost(url, hold);
    }

    public void setVideoHost(String url, boolean hold)
    {
        mVideoHost = getHost(url);
        if (mVideoHost == null)
        {
            return;
        }
        if (hold)
        {
            mVideoPending = true;
        }
        else
        {
            videoButton.showView(true);
            updateClose();
        }
    }

    public void setDownNeedShow(boolean show)
    {
        // Only the flag changes; the button still needs a host before showPending shows it.
        mDownPending = show;
    }

    public void setFullNeedShow(boolean show)
    {
        // Marks the play button pending even without a url of its own.
        mVideoPending = show;
        if (show && mVideoHost == null)
        {
            // The video of the download button's site.
            mVideoHost = mDownHost;
        }
    }

    public boolean hasVideo()
    {
        return mVideoHost != null;
    }

    public boolean isDownShown()
    {
        return downButton.mShowing;
    }

    /**
     * The page now shows url: the buttons stay for the site they were found on and go for any
     * other; force shows them again when they were put away.
     */
    public void updateDown(String url, boolean force)
    {
        String host = getHost(url);
        // same starts true only for a real host and turns false when either set host differs: with
        // a.com kept and a url on b.com the download button hides and nothing is shown again.
        boolean same = host != null;
        if (mDownHost != null && !mDownHost.equals(host))
        {
            downButton.showView(false);
            same = false;
        }
        if (mVideoHost != null && !mVideoHost.equals(host))
        {
            videoButton.showView(false);
            same = false;
        }
        // force brings back put-away buttons only when each host that is set matches.
        if (same && force)
        {
            if (mDownHost != null)
            {
                downButton.showView(true);
            }
            if (mVideoHost != null)
            {
                videoButton.showView(true);
            }
        }
        // Pending buttons may show now as well.
        showPending();
    }

    // The download button shows whether the download it started runs.
    public void updateDownButton(String url, boolean force)
    {
        String host = getHost(url);
        // On a different site the ring is reset and the button hidden.
        if (mDownHost == null || !mDownHost.equals(host))
        {
            downButton.resetView();
            downButton.showView(false);
            updateClose();
            return;
        }
        // Running means the followed row's status is 0 or 1; with no followed row it counts as not
        // running.
        boolean running = downItem != null && (downItem.status == 0 || downItem.status == 1);
        // force applies the state again even when it has not changed.
        if (running != downButton.active || force)
        {
            downButton.setActive(running);
        }
    }

    // Puts the buttons away; they come back when asked to show again.
    public void hideView()
    {
        downButton.showView(false);
        videoButton.showView(false);
        // The pending flags are cleared so regaining focus does not bring the buttons back.
        mDownPending = false;
        mVideoPending = false;
        updateClose();
    }

    // Puts the buttons away at once.
    public void hide()
    {
        // No fade here, and the pending flags stay, so showPending can still bring the buttons
        // back.
        for (DownButton button : new DownButton[]{downButton, videoButton})
        {
            button.resetAnim();
            button.hideButton(false);
        }
        updateClose();
    }

    // Forgets the video and the download followed.
    public void reset()
    {
        mDownHost = null;
        mVideoHost = null;
        mDownPending = false;
        mVideoPending = false;
        // Polling stops before downItem is cleared, so a queued read cannot fill it again.
        stopWatch();
        downItem = null;
        iconButton.setVisibility(View.GONE);
        downButton.resetView();
        videoButton.resetView();
        hide();
    }

    // The buttons' alpha from PrefEditor.downAlpha, a percentage (0 for opaque).
    public void updateAlpha()
    {
        // Percent to fraction, capped at 100, with 0 or below meaning opaque: 40 gives 0.4 and a
        // view alpha of 0.4, while 20 gives 0.2 for the buttons but the view stays at 0.3.
        float alpha = PrefEditor.downAlpha > 0 ? Math.min(PrefEditor.downAlpha, 100) / 100.0f : 1.0f;
        closeButton.setAlphas(alpha, alpha / 2);
        iconButton.setAlphas(alpha, alpha);
        setAlpha(Math.max(alpha, 0.3f));
    }

    public boolean isTouching()
    {
        return downButton.isPressed() || videoButton.isPressed() || closeButton.isPressed();
    }

    //--------------------------------------------------------------------------------------------
    // The download followed

    // The badge of the download followed shows.
    public boolean isBarVisible()
    {
        return iconButton.getVisibility() == View.VISIBLE;
    }

    public boolean isDone()
    {
        // Status 3 is the finished state, the same one that shows the tick in showWatch.
        return downItem != null && downItem.status == 3;
    }

    private void startWatch()
    {
        // A new tap drops any earlier watch and its queued poll.
        stopWatch();
        // Rows up to this id existed before the tap and are skipped.
        mWatchAfter = readLastId();
        mWatchStart = System.currentTimeMillis();
        downItem = null;
        mHandler.postDelayed(mPoll, POLL_TIME);
    }

    private void stopWatch()
    {
        mWatchAfter = -1L;
        mHandler.removeCallbacks(mPoll);
    }

    private long readLastId()
    {
        // Stays 0 when the table is empty or the query fails, so any row then counts as new.
        long id = 0L;
        Cursor cursor = null;
        try
        {
            cursor = DbUtil.query(DbBookDown.getInstance(context).getReadableDatabase(), TABLE,
                    new String[]{"MAX(_id)"}, null, null, null);
            // MAX over an empty table gives one row holding null, hence the isNull check.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
            {
                id = cursor.getLong(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return id;
    }

    // Reads the first download started after the tap, and again every second while it runs.
    private void readDownload()
    {
        // Returns without posting another poll when the view is no longer live or nothing is
        // followed.
        if (!isLive || context == null || mWatchAfter < 0)
        {
            return;
        }
        DownWatch watch = null;
        Cursor cursor = null;
        try
        {
            // Rows newer than the tap id in ascending order, so the first one is the first
            // download started since the tap.
            cursor = DbUtil.query(DbBookDown.getInstance(context).getReadableDatabase(), TABLE,
                    new String[]{"_id", "_done", "_size", "_status"}, "_id>?",
                    new String[]{Long.toString(mWatchAfter)}, "_id ASC");
            if (cursor != null && cursor.moveToFirst())
            {
                watch = new DownWatch();
                watch.id = cursor.getLong(0);
                watch.done = cursor.getLong(1);
                watch.size = cursor.getLong(2);
                watch.status = cursor.getInt(3);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (watch == null)
        {
            // With no row yet it tries again each second until 60 s after the tap, about 60 reads,
            // and then stops polling.
            if (System.currentTimeMillis() - mWatchStart < WAIT_TIME)
            {
                mHandler.postDelayed(mPoll, POLL_TIME);
            }
            return;
        }
        downItem = watch;
        showWatch();
        // Polling continues only while the row is running; status 2 or 3 ends it once it has been
        // shown.
        if (watch.status == 0 || watch.status == 1)
        {
            mHandler.postDelayed(mPoll, POLL_TIME);
        }
    }

    private void showWatch()
    {
        DownWatch watch = downItem;
        if (watch == null)
        {
            return;
        }
        if (watch.status == 3)
        {
            // Finished: the ring stops and the badge shows the tick.
            downButton.setActive(false);
            iconButton.setImageResource(R.drawable.quick_ic_check);
            iconButton.setVisibility(View.VISIBLE);
        }
        else if (watch.status == 2)
        {
            // Status 2: the ring stops and the badge is hidden.
            downButton.setActive(false);
            iconButton.setVisibility(View.GONE);
        }
        else
        {
            downButton.setActive(true);
            // Level out of 10000: 250 done of 1000 gives 2500, a quarter; a size of 0 gives 0, and
            // done past size is capped at 10000.
            mProgress.setLevel(watch.size > 0 ? (int) Math.min(10000L, watch.done * 10000L / watch.size) : 0);
            iconButton.setImageDrawable(mProgress);
            iconButton.setVisibility(View.VISIBLE);
            iconButton.invalidate();
        }
    }
}
