/*
 * Builds a bar in code: an info text that takes the spare width, then language, restore, confirm
 * and close buttons from left to right. Button taps go to the listener; close first hides the
 * control and then reports onTransDismissed. updateState sets the info text, enables restore and
 * confirm only in the ready state, and may post mHideTask to hide the bar after 3 seconds;
 * showControl restarts that wait when the bar is shown again. Dragging the info text moves the
 * floating bar by translation, except in view mode. release cancels a pending hide, drops the
 * listener and removes the bar from its parent.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/**
 * The translation bar: what is being translated, the language button (a menu in the browser),
 * restore (show the original) and confirm, and in the browser a close button. State 1 waits for
 * the page's translator, state 3 has it ready.
 */
public class WebTransControl extends FrameLayout
{
    /**
     * Each callback runs only while mListener is set, so taps before setListener or after release
     * do nothing.
     */
    public interface TransCtrlListener
    {
        void onTransDismissed();

        void onLangClick(View view);

        void onRestoreClick();

        void onConfirmClick();
    }

    /**
     * Only STATE_READY is tested for, so any other value is treated as waiting.
     */
    public static final int STATE_WAIT = 1;
    public static final int STATE_READY = 3;

    public TransCtrlListener mListener;
    public LinearLayout mBarView;
    public TextView mInfoView;
    public TextView mLangView;
    public TextView mRestoreView;
    public TextView mConfirmView;
    public TextView mCloseView;
    /**
     * In view mode the bar cannot be dragged, never hides itself and ignores the drag offset.
     */
    public boolean mViewMode;
    public int mState;
    /**
     * Kept so that showControl can start the hide timer again after the bar is shown.
     */
    public boolean mAutoHide;
    public String mText;

    // Offset of a floating control, moved by dragging its text.
    public int posX;
    public int posY;
    public float mTouchX;
    public float mTouchY;

    /**
     * One shared instance lets removeCallbacks cancel a pending hide. Each place that posts it
     * removes it first, so at most one hide is pending.
     */
    public final Runnable mHideTask = new Runnable()
    {
        @Override
        public void run()
        {
            showControl(false);
        }
    };

    public WebTransControl(Context context)
    {
        super(context);
        initView(context);
    }

    public WebTransControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        mBarView = new LinearLayout(context);
        mBarView.setOrientation(LinearLayout.HORIZONTAL);
        mBarView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        mBarView.setPadding(pad, pad / 2, pad, pad / 2);
        mInfoView = new TextView(context);
        mInfoView.setSingleLine(true);
        mInfoView.setEllipsize(TextUtils.TruncateAt.END);
        // A width of 0 with weight 1 gives the info text whatever the buttons leave, and a long
        // text is cut off with an ellipsis.
        mBarView.addView(mInfoView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mLangView = addButton(R.string.web_trans_lang);
        mRestoreView = addButton(R.string.web_trans_restore);
        mConfirmView = addButton(R.string.web_trans_confirm);
        mCloseView = addButton(R.string.web_trans_close);
        addView(mBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mLangView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onLangClick(view);
                }
            }
        });
        mRestoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onRestoreClick();
                }
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onConfirmClick();
                }
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closePage();
            }
        });
        // Only the info text starts a drag, so the buttons still receive their taps.
        mInfoView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return dragControl(event);
            }
        });
        // Starts in the waiting state, so restore and confirm stay disabled until a ready state
        // arrives.
        updateState(STATE_WAIT, false, null);
        updateView();
    }

    private TextView addButton(int text)
    {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        mBarView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private boolean dragControl(MotionEvent event)
    {
        // In view mode the touch is not consumed and the bar does not move.
        if (mViewMode)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's distance from the current offset, so on move the bar keeps
                // that distance instead of jumping. With posX 0 and a touch at rawX 200, mTouchX
                // is 200, and moving to 260 gives posX 60. Screen coordinates are used because the
                // translation moves this view under the finger.
                mTouchX = event.getRawX() - posX;
                mTouchY = event.getRawY() - posY;
                return true;
            case MotionEvent.ACTION_MOVE:
                posX = Math.round(event.getRawX() - mTouchX);
                posY = Math.round(event.getRawY() - mTouchY);
                setTranslationX(posX);
                setTranslationY(posY);
                return true;
            // Up, cancel and other actions are consumed and leave the offset where the last move
            // put it.
            default:
                return true;
        }
    }

    public void setListener(TransCtrlListener listener)
    {
        mListener = listener;
    }

    // In a dialog (viewMode) the bar has no close button: the dialog closes itself.
    public void setViewMode(boolean viewMode)
    {
        mViewMode = viewMode;
        mCloseView.setVisibility(viewMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The translator's state with its text (language or page title). With autoHide a floating
     * control hides itself a moment after the translation is ready.
     */
    public void updateState(int state, boolean autoHide, String text)
    {
        mState = state;
        mAutoHide = autoHide;
        mText = text;
        boolean ready = state == STATE_READY;
        // Only a ready state shows the given text. While waiting the text is stored but the wait
        // string is shown.
        if (ready && !TextUtils.isEmpty(text))
        {
            mInfoView.setText(text);
        }
        else
        {
            mInfoView.setText(ready ? R.string.web_trans_ready : R.string.web_trans_wait);
        }
        mRestoreView.setEnabled(ready);
        mConfirmView.setEnabled(ready);
        // Disabled buttons are also drawn at 0.4 alpha so they look inactive.
        mRestoreView.setAlpha(ready ? 1f : 0.4f);
        mConfirmView.setAlpha(ready ? 1f : 0.4f);
        // Cancelling first means each new state restarts the 3 second wait, or stops it when the
        // state is not ready.
        removeCallbacks(mHideTask);
        if (ready && autoHide && !mViewMode)
        {
            postDelayed(mHideTask, 3000L);
        }
    }

    public void showControl(boolean show)
    {
        // Hiding also cancels the timer, and showing a ready bar with autoHide starts a fresh 3
        // second wait.
        removeCallbacks(mHideTask);
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && mState == STATE_READY && mAutoHide && !mViewMode)
        {
            postDelayed(mHideTask, 3000L);
        }
    }

    // Takes the night mode colours and the control's place.
    public void updateView()
    {
        boolean night = MainApp.darkMode;
        int text = night ? Color.WHITE : Color.BLACK;
        mBarView.setBackgroundColor(night ? 0xF0303030 : 0xF0FFFFFF);
        mInfoView.setTextColor(text);
        mLangView.setTextColor(night ? 0xFF90CAF9 : 0xFF1E88E5);
        mRestoreView.setTextColor(text);
        mConfirmView.setTextColor(night ? 0xFF90CAF9 : 0xFF1E88E5);
        mCloseView.setTextColor(text);
        // Restores the dragged offset on the floating bar; in view mode no translation is applied.
        if (!mViewMode)
        {
            setTranslationX(posX);
            setTranslationY(posY);
        }
    }

    // The floating control is closed by the user.
    public void closePage()
    {
        showControl(false);
        if (mListener != null)
        {
            mListener.onTransDismissed();
        }
    }

    public void release()
    {
        // Cancels the pending hide so it cannot run after the bar is removed from its parent.
        removeCallbacks(mHideTask);
        mListener = null;
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
