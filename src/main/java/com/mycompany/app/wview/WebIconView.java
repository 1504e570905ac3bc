/*
 * Draws a round floating button (background circle, hairline edge, optional ring, press shade,
 * progress ring and icon) and turns touches on it into taps or moves for subclasses. isFull picks
 * the layout mode. With match_parent or no layout params, mIconRect is worked out inside the view
 * from the gravity and margins, and a touch that starts outside it falls through. Otherwise
 * place() writes the gravity and margins into the parent's layout params and the circle fills the
 * view. Subclasses supply the colour, alpha and tap handling, call setIcon, setPlace and
 * applyColor, and use showIcon, hideIcon and setProgress.
 */
package com.mycompany.app.wview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyProgressDrawable;

/**
 * A round button that floats over the page. Laid over the whole page it draws itself at its place
 * and lets every touch beside it through; given its own size it moves itself to its place in the
 * parent. A tap calls onIconClick.
 */
abstract class WebIconView extends FrameLayout
{
    private static final long FADE_TIME = 200L;

    // The icon and its alpha, dimmed by the owner over dark pages.
    public Drawable iconDrawable;
    public int iconAlpha = 255;
    // A ring around the button while it works (news loading, speech starting), dimmed the same.
    public MyProgressDrawable progressDrawable;
    public int progressAlpha = 255;

    /**
     * The circle's box in view coordinates. updateIconRect recomputes it when the size or place
     * changes, and both drawing and the touch-down hit test use it.
     */
    final RectF mIconRect = new RectF();
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    /**
     * Used until a subclass calls setPlace.
     */
    private int mGravity = Gravity.END | Gravity.BOTTOM;
    private int mMarginX;
    private int mMarginY;
    private int mIconSize;
    /**
     * mTouching is set by a down inside mIconRect. mMoved is set once the finger passes
     * mTouchSlop, after which the gesture can no longer end as a tap.
     */
    private boolean mTouching;
    private boolean mMoved;
    private float mDownX;
    private float mDownY;
    private ValueAnimator mProgressAnimator;

    WebIconView(Context context)
    {
        this(context, null);
    }

    WebIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(dp(3));
        mRingPaint.setColor(0xFF1A73E8);
        mMarginX = dp(16);
        mMarginY = dp(16);
    }

    /**
     * Rounds a dp value to whole pixels for the screen density; for example, 16 at density 2.5
     * gives 40.
     */
    final int dp(float value)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    abstract void onIconClick();

    // The colour of the circle and the alpha of the whole button, from the settings.
    abstract int getBackColor();

    abstract float getButtonAlpha();

    // A move past the touch slop; true when the button takes it (a swipe or a drag).
    boolean onIconMove(float dx, float dy, boolean up)
    {
        return false;
    }

    final void setIcon(int resId)
    {
        Drawable drawable = getContext().getDrawable(resId);
        // mutate gives this view its own drawable state, so setAlpha and setBounds here do not
        // change other users of the same resource.
        iconDrawable = drawable != null ? drawable.mutate() : null;
        if (iconDrawable != null)
        {
            iconDrawable.setAlpha(iconAlpha);
        }
        updateIconBounds();
        invalidate();
    }

    /**
     * Where the button sits in its parent: a Gravity and the distances from the edges it is near.
     */
    final void setPlace(int gravity, int marginX, int marginY)
    {
        mGravity = gravity;
        mMarginX = marginX;
        mMarginY = marginY;
        // applyPlace only rewrites layout params for a view that has its own size; updateIconRect
        // covers the full-page case.
        applyPlace();
        updateIconRect();
    }

    final void setIconSize(int size)
    {
        mIconSize = size;
        updateIconRect();
    }

    final int getIconSize()
    {
        if (mIconSize > 0)
        {
            return mIconSize;
        }
        // The size comes from setIconSize first, then MainApp.iconSize, then 48 dp.
        return MainApp.iconSize > 0 ? MainApp.iconSize : dp(48);
    }

    private boolean isFull()
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view with no layout params yet counts as full, so the button rewrites no params before
        // it has a parent.
        return params == null || (params.width == ViewGroup.LayoutParams.MATCH_PARENT
                && params.height == ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void applyPlace()
    {
        if (!isFull())
        {
            place(this, mGravity, mMarginX, mMarginY);
        }
    }

    /**
     * Puts a view of its own size at gravity in its parent (a RelativeLayout, FrameLayout or
     * CoordinatorLayout), marginX and marginY from the edges it is near.
     */
    static void place(View view, int gravity, int marginX, int marginY)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
        {
            return;
        }
        // Horizontal gravity is resolved to LEFT or RIGHT for the layout direction, so START and
        // END still map onto the absolute RelativeLayout rules below.
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (params instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) params;
            int[] rules = {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL};
            // The old alignment rules are cleared first; otherwise an earlier ALIGN_PARENT_LEFT
            // would stay beside a new ALIGN_PARENT_RIGHT.
            for (int rule : rules)
            {
                rel.removeRule(rule);
            }
            // Any vertical gravity other than TOP or BOTTOM centres the button; the horizontal
            // rule works the same way.
            rel.addRule(vertical == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                    : vertical == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
            rel.addRule(horizontal == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                    : horizontal == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        }
        else if (params instanceof FrameLayout.LayoutParams)
        {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        }
        else if (params instanceof CoordinatorLayout.LayoutParams)
        {
            ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
        }
        // The same margins go on all four sides, so the distance holds at whichever edges the
        // gravity chose.
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) params).setMargins(marginX, marginY, marginX, marginY);
        }
        // Setting the params again makes the parent lay the button out with the new rules and
        // margins.
        view.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The place is applied again once attached, when the parent's params exist. A ring still
        // marked visible restarts its animator, which onDetachedFromWindow cancelled.
        applyPlace();
        if (progressDrawable != null && progressDrawable.isVisible())
        {
            setProgress(true);
        }
    }

    // Without a size of its own (wrap_content) the button is its icon's size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only a dimension the parent fixes exactly keeps its size. For example, a wrap_content
        // button with no icon size and MainApp.iconSize 0 measures 48 dp square, while
        // match_parent keeps the parent's size.
        int size = MeasureSpec.makeMeasureSpec(getIconSize(), MeasureSpec.EXACTLY);
        super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIconRect();
    }

    private void updateIconRect()
    {
        int width = getWidth();
        int height = getHeight();
        if (!isFull())
        {
            mIconRect.set(0, 0, width, height);
        }
        else
        {
            int size = getIconSize();
            Rect box = new Rect();
            // For example, BOTTOM|LEFT with margins 40 and 240 and size 120 in a 1080x2000 view
            // gives the box from 40,1640 to 160,1760.
            Gravity.apply(mGravity, size, size, new Rect(mMarginX, mMarginY, width - mMarginX, height - mMarginY),
                    box, getLayoutDirection());
            mIconRect.set(box);
        }
        updateIconBounds();
        invalidate();
    }

    private void updateIconBounds()
    {
        if (iconDrawable == null)
        {
            return;
        }
        // The icon fills the middle half of the circle: a 120 px button gets a 30 px inset on each
        // side and a 60 px icon.
        float inset = mIconRect.width() * 0.25f;
        iconDrawable.setBounds(Math.round(mIconRect.left + inset), Math.round(mIconRect.top + inset),
                Math.round(mIconRect.right - inset), Math.round(mIconRect.bottom - inset));
    }

    // Reads the colour and alpha from the settings again.
    final void applyColor()
    {
        int color = getBackColor();
        mBackPaint.setColor(color);
        // Brightness is weighted by the usual luma factors. A score above 160 of 255 counts as
        // light and gets a dark edge line, otherwise the line is light. White scores 255.
        boolean light = (0.299 * ((color >> 16) & 0xFF) + 0.587 * ((color >> 8) & 0xFF)
                + 0.114 * (color & 0xFF)) > 160;
        mLinePaint.setColor(light ? 0x33000000 : 0x33FFFFFF);
        float alpha = getButtonAlpha();
        // 0 or below means fully opaque, and anything over 1 is capped at 1.
        setAlpha(alpha > 0.0f ? Math.min(alpha, 1.0f) : 1.0f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mIconRect.isEmpty())
        {
            return;
        }
        // Both circles shrink by half the edge line's width, so the stroke lies inside mIconRect.
        float radius = mIconRect.width() / 2.0f;
        float half = mLinePaint.getStrokeWidth() / 2.0f;
        canvas.drawCircle(mIconRect.centerX(), mIconRect.centerY(), radius - half, mBackPaint);
        canvas.drawCircle(mIconRect.centerX(), mIconRect.centerY(), radius - half, mLinePaint);
        // An activated button (a translated page, an opened float) wears a ring.
        if (isActivated())
        {
            canvas.drawCircle(mIconRect.centerX(), mIconRect.centerY(), radius - mRingPaint.getStrokeWidth() / 2.0f,
                    mRingPaint);
        }
        // A press that has not become a move shades the whole circle with the translucent line
        // colour. The paint switches to fill and back, so later edge strokes stay thin lines.
        if (mTouching && !mMoved)
        {
            mLinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mIconRect.centerX(), mIconRect.centerY(), radius, mLinePaint);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }
        // The ring is drawn before the icon so the icon stays on top.
        if (progressDrawable != null && progressDrawable.isVisible())
        {
            progressDrawable.setBounds(Math.round(mIconRect.left), Math.round(mIconRect.top),
                    Math.round(mIconRect.right), Math.round(mIconRect.bottom));
            progressDrawable.draw(canvas);
        }
        if (iconDrawable != null)
        {
            iconDrawable.draw(canvas);
        }
    }

    // The largest page on screen under view, the one the button acts on.
    static WebView findPage(View view)
    {
        // The search goes depth first through the whole tree and counts only shown WebViews. The
        // largest width times height wins, and on a tie the one found first is kept. It returns
        // null when no WebView is shown.
        if (view instanceof WebView)
        {
            return view.isShown() ? (WebView) view : null;
        }
        if (!(view instanceof ViewGroup))
        {
            return null;
        }
        WebView found = null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            WebView page = findPage(group.getChildAt(i));
            if (page != null && (found == null
                    || page.getWidth() * page.getHeight() > found.getWidth() * found.getHeight()))
            {
                found = page;
            }
        }
        return found;
    }

    public boolean isTouching()
    {
        return mTouching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning false lets a hidden button's touches reach the views below.
        if (getVisibility() != View.VISIBLE)
        {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // A down outside the circle is refused, so in the full-page layout the rest of
                // that gesture goes to the page underneath.
                if (!mIconRect.contains(x, y))
                {
                    return false;
                }
                mTouching = true;
                mMoved = false;
                mDownX = x;
                mDownY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTouching)
                {
                    return false;
                }
                // Once past mTouchSlop the gesture stays a move even if the finger comes back.
                // Each later move reports its offset from the down point.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop)
                {
                    mMoved = true;
                    invalidate();
                }
                if (mMoved)
                {
                    onIconMove(x - mDownX, y - mDownY, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTouching)
                {
                    return false;
                }
                mTouching = false;
                invalidate();
                // A release without a move is a tap and plays the click sound; otherwise
                // onIconMove gets the final offset with up true.
                if (!mMoved)
                {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    onIconClick();
                }
                else
                {
                    onIconMove(x - mDownX, y - mDownY, true);
                }
                return true;
            // A cancel ends the press with no tap and no final move.
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                invalidate();
                return true;
            default:
                // Other actions, such as a second pointer, are claimed only while a press is in
                // progress.
                return mTouching;
        }
    }

    /**
     * Turns the ring around the button, or stops and hides it.
     */
    final void setProgress(boolean on)
    {
        // The ring is created on the first call with the current progressAlpha and starts hidden.
        if (progressDrawable == null)
        {
            progressDrawable = new MyProgressDrawable(0xFF1A73E8, dp(3));
            progressDrawable.setAlpha(progressAlpha);
            progressDrawable.setVisible(false, false);
        }
        progressDrawable.setVisible(on, false);
        // Only one animator runs; turning the ring on while one exists keeps the running one.
        if (on && mProgressAnimator == null)
        {
            // The animator sweeps the Drawable level range 0 to 10000 every 1.2 s, without end,
            // until the ring is turned off or the view is detached.
            mProgressAnimator = ValueAnimator.ofInt(0, 10000);
            mProgressAnimator.setDuration(1200L);
            mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    progressDrawable.setLevel((int) animation.getAnimatedValue());
                    invalidate();
                }
            });
            mProgressAnimator.start();
        }
        else if (!on && mProgressAnimator != null)
        {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (mProgressAnimator != null)
        {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    final void showIcon(boolean animate)
    {
        // Any running fade is cancelled first, so a hide's end action cannot set GONE after this
        // show.
        animate().cancel();
        // The target alpha follows the same rule as applyColor.
        float alpha = getButtonAlpha() > 0.0f ? Math.min(getButtonAlpha(), 1.0f) : 1.0f;
        if (getVisibility() == View.VISIBLE && getAlpha() == alpha)
        {
            return;
        }
        if (!animate)
        {
            setAlpha(alpha);
            setVisibility(View.VISIBLE);
            return;
        }
        // A hidden button starts from transparent; a visible one fades from its current alpha.
        if (getVisibility() != View.VISIBLE)
        {
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(alpha).setDuration(FADE_TIME).start();
    }

    final void hideIcon(boolean animate)
    {
        animate().cancel();
        // Clearing mTouching means a release that comes after this is not taken as a tap.
        mTouching = false;
        if (getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (!animate)
        {
            setVisibility(View.GONE);
            return;
        }
        // Visibility becomes GONE only when the fade finishes. A later showIcon cancels the fade
        // first, and a cancelled fade's end action does not run.
        animate().alpha(0.0f).setDuration(FADE_TIME).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(View.GONE);
            }
        }).start();
    }
}
