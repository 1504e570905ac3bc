package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.soulbrowses.R;

/**
 * The address bar (also the find bar): a row of the engine icon, the address field and its icons,
 * on the bar colour, with the field in a rounded box of its own colour and a thin line on the side
 * that meets the page. Address actions can be added as small texts: paste (0), address prefixes
 * (1), barcode (2) and voice search (3); a tap tells the listener the action's number.
 */
public class MyAddrView extends LinearLayout
{
    public static final int ACT_PASTE = 0;
    public static final int ACT_PREFIX = 1;
    public static final int ACT_BARCODE = 2;
    public static final int ACT_VOICE = 3;

    private static final int[] ACT_TEXTS = {R.string.addr_paste, R.string.addr_prefix,
            R.string.addr_barcode, R.string.addr_voice};

    public boolean isTop = true;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final RectF mRect = new RectF();
    private final TextView[] mActViews = new TextView[ACT_TEXTS.length];
    private MyBarView.BarListener mListener;
    private int mBarColor;
    private int mBoxColor;
    private int mTextColor = MyIconView.getIconColor(0, false);
    private boolean mBox = true;
    // Bit n set shows action n (paste and prefix always, barcode and voice on an empty field).
    private int mAddrMode;
    private boolean mEmpty = true;
    private boolean mVoice;
    private int mViewWidth;
    private int mViewHeight;

    public MyAddrView(Context context)
    {
        super(context);
        init();
    }

    public MyAddrView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setWillNotDraw(false);
        mLinePaint.setStrokeWidth(Math.max(1.0f, getResources().getDisplayMetrics().density * 0.5f));
        mLinePaint.setColor(MyBarFrame.getLineColor(0));
    }

    public void setListener(MyBarView.BarListener listener)
    {
        mListener = listener;
    }

    /**
     * mode is a set of bits, one per action: 1 paste, 2 prefix, 4 barcode, 8 voice.
     */
    public void setAddrMode(int mode)
    {
        mAddrMode = mode;
        updateActions();
    }

    /**
     * An empty field shows the barcode action, or the voice action when voice search is there.
     */
    public void setEmpty(boolean empty, boolean voiceSearch)
    {
        mEmpty = empty;
        mVoice = voiceSearch;
        updateActions();
    }

    private void updateActions()
    {
        for (int act = 0; act < ACT_TEXTS.length; act++)
        {
            boolean shown = (mAddrMode & (1 << act)) != 0;
            if (act == ACT_BARCODE)
            {
                shown = shown && mEmpty && !mVoice;
            }
            else if (act == ACT_VOICE)
            {
                shown = shown && mEmpty && mVoice;
            }
            TextView view = mActViews[act];
            if (view == null)
            {
                if (!shown)
                {
                    continue;
                }
                view = makeAction(act);
                mActViews[act] = view;
            }
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private TextView makeAction(final int act)
    {
        TextView view = new TextView(getContext());
        view.setText(ACT_TEXTS[act]);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(mTextColor);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onItemClick(v, act, false);
                }
            }
        });
        // The actions go before the clear icon, which stays last.
        View clear = findViewById(R.id.icon_clear);
        int index = clear != null ? indexOfChild(clear) : getChildCount();
        addView(view, index, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Colour of the box behind the field.
     */
    public void setColor(int colorMode, int boxColor)
    {
        mBoxColor = boxColor;
        invalidate();
    }

    /**
     * barColor paints the bar, box draws the field's box, and top puts the line along the bottom
     * edge (a bar at the top) instead of the top edge. Texts take the colour for colorMode.
     */
    public void setStyle(int colorMode, int barColor, boolean box, boolean top)
    {
        mBarColor = barColor;
        mBox = box;
        isTop = top;
        mTextColor = MyIconView.getIconColor(colorMode, false);
        mLinePaint.setColor(MyBarFrame.getLineColor(colorMode == 0 ? 0 : 1));
        for (TextView view : mActViews)
        {
            if (view != null)
            {
                view.setTextColor(mTextColor);
            }
        }
        invalidate();
    }

    /**
     * The find bar's colours: the bar, the field's box, whether the box shows and whether the bar
     * is at the top.
     */
    public void setBackColor(int barColor, int boxColor, boolean box, boolean top)
    {
        mBoxColor = boxColor;
        setStyle(barColor, barColor, box, top);
    }

    /**
     * Font of the field and the action texts.
     */
    public void setStyle(Typeface typeface)
    {
        View edit = findViewById(R.id.edit_text);
        if (edit instanceof TextView)
        {
            ((TextView) edit).setTypeface(typeface);
        }
        for (TextView view : mActViews)
        {
            if (view != null)
            {
                view.setTypeface(typeface);
            }
        }
    }

    /**
     * Width and height of the bar; a width of 0 fills the parent.
     */
    public void setViewSize(int width, int height)
    {
        mViewWidth = width;
        mViewHeight = height;
        applySize();
    }

    private void applySize()
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || mViewHeight <= 0)
        {
            return;
        }
        int width = mViewWidth > 0 ? mViewWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params.width != width || params.height != mViewHeight)
        {
            params.width = width;
            params.height = mViewHeight;
            requestLayout();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        applySize();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        if (mBarColor != 0)
        {
            canvas.drawColor(mBarColor);
        }
        View edit = findViewById(R.id.edit_text);
        if (mBox && mBoxColor != 0 && edit != null)
        {
            float inset = h / 8.0f;
            mRect.set(edit.getLeft() - inset, inset, edit.getRight() + inset, h - inset);
            mBoxPaint.setColor(mBoxColor);
            float radius = (h - 2 * inset) / 2.0f;
            canvas.drawRoundRect(mRect, radius, radius, mBoxPaint);
        }
        float half = mLinePaint.getStrokeWidth() / 2.0f;
        float y = isTop ? h - half : half;
        canvas.drawLine(0, y, w, y, mLinePaint);
        super.onDraw(canvas);
    }

    public void release()
    {
        mListener = null;
        for (int i = 0; i < mActViews.length; i++)
        {
            if (mActViews[i] != null)
            {
                removeView(mActViews[i]);
                mActViews[i] = null;
            }
        }
    }
}
