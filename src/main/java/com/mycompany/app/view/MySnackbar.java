/*
 * Builds a horizontal bar of one message text and two action texts, attaches it to a parent with
 * layout params chosen by the parent's type, and takes it away again through dismiss. show must
 * come first: it fills the texts, wires the action clicks and queues the delayed hide. dismiss is
 * reached by the timeout, by either action or by a direct call; it cancels any queued hide,
 * detaches the bar and calls the listeners. Because mClosed is never reset, a dismissed instance
 * ignores every later dismiss.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A message bar at the bottom of a layout, above the bottom bar when one is given, with up to two
 * action texts. It hides itself after a while: message 0 on handler hides it, so an owner can
 * restart the wait. The listener hears the actions and the close; a hide listener set later hears
 * the close too.
 */
public class MySnackbar extends LinearLayout
{
    public interface SnackbarListener
    {
        void onShow();

        void onClose();

        void onFirstAction();

        void onSecondAction();
    }

    public interface SnackHideListener
    {
        void onHide();
    }

    private static final int MSG_HIDE = 0;
    private static final long HIDE_TIME = 3000L;

    /**
     * Bound to the main looper, so the dismiss run by the hide message happens on the UI thread.
     * An owner restarts the wait by removing MSG_HIDE and sending it again.
     */
    public Handler handler;

    private SnackbarListener mListener;
    private SnackHideListener mHideListener;
    private final TextView mTextView;
    private final TextView mFirstView;
    private final TextView mSecondView;
    /**
     * Set by the first dismiss and never cleared, so a click that comes after the timeout has
     * already closed the bar brings no second removal and no second round of callbacks.
     */
    private boolean mClosed;

    public MySnackbar(Context context, SnackbarListener listener)
    {
        super(context);
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xF0323232);
        // With density 2.0 this gives 24 px top and bottom, 32 px on the left and 16 px on the
        // right.
        int pad = dp(12);
        setPadding(dp(16), pad, dp(8), pad);
        // Touches on the bar stay on it.
        setClickable(true);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 gives the message whatever width the visible action texts leave.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        mFirstView = makeAction(context);
        mSecondView = makeAction(context);
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == MSG_HIDE)
                {
                    dismiss();
                }
            }
        };
    }

    private TextView makeAction(Context context)
    {
        TextView view = new TextView(context);
        view.setTextColor(0xFF90CAF9);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        // Stays gone until show is given a non-zero text id for this action.
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value)
    {
        // Rounds to whole pixels: 12 dp at density 2.625 is 31.5, which becomes 32.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setListener(SnackHideListener listener)
    {
        mHideListener = listener;
    }

    /**
     * Adds the bar to parent and starts the hide wait. A text id of 0 leaves that part out. In a
     * CoordinatorLayout the bar sits on top of the view with anchorId when anchorView shows.
     */
    public void show(ViewGroup parent, int anchorId, View anchorView, int textId, int firstId, int secondId)
    {
        setText(mTextView, textId);
        setText(mFirstView, firstId);
        setText(mSecondView, secondId);
        mFirstView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onFirstAction();
                }
                dismiss();
            }
        });
        mSecondView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onSecondAction();
                }
                dismiss();
            }
        });
        ViewGroup.LayoutParams params;
        if (parent instanceof CoordinatorLayout)
        {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchoring needs a non-zero id and a visible anchor view. Gravity TOP on both the
            // anchor point and the bar puts the bar just above the anchor's top edge; otherwise it
            // goes to the bottom of the layout.
            if (anchorId != 0 && anchorView != null && anchorView.getVisibility() == VISIBLE)
            {
                lp.setAnchorId(anchorId);
                lp.anchorGravity = Gravity.TOP;
                lp.gravity = Gravity.TOP;
            }
            else
            {
                lp.gravity = Gravity.BOTTOM;
            }
            params = lp;
        }
        else if (parent instanceof RelativeLayout)
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = lp;
        }
        else
        {
            // Any parent that is neither a CoordinatorLayout nor a RelativeLayout gets FrameLayout
            // params pinned to the bottom.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        parent.addView(this, params);
        // dismiss removes this message, so a bar closed early gets no stale hide later.
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_TIME);
        if (mListener != null)
        {
            mListener.onShow();
        }
    }

    private static void setText(TextView view, int resId)
    {
        // A gone view takes no space and gets no clicks, so an unused action leaves no gap and
        // cannot fire its listener.
        if (resId == 0)
        {
            view.setVisibility(GONE);
            return;
        }
        view.setText(resId);
        view.setVisibility(VISIBLE);
    }

    /**
     * Takes the bar away; the listeners hear it once.
     */
    public void dismiss()
    {
        if (mClosed)
        {
            return;
        }
        mClosed = true;
        handler.removeMessages(MSG_HIDE);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup)
        {
            ((ViewGroup) parent).removeView(this);
        }
        // Both fields are cleared before the calls, so the bar holds no listener afterwards;
        // onClose is heard before onHide.
        SnackbarListener listener = mListener;
        SnackHideListener hideListener = mHideListener;
        mListener = null;
        mHideListener = null;
        if (listener != null)
        {
            listener.onClose();
        }
        if (hideListener != null)
        {
            hideListener.onHide();
        }
    }
}
