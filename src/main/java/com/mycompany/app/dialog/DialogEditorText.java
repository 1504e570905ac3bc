/*
 * Builds a bottom dialog with one swatch view per entry in COLORS, a preview, and a seek bar for
 * opacity. Swatch taps and seek bar moves update mColor and mAlpha and redraw the preview through
 * updatePreview. Tapping apply calls the subclass's onSave with both values, then passes only the
 * colour to the listener, at most once, and dismisses. Subclasses supply onSave.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Picks a colour and its opacity (10 to 100 %) from a row of colours; colour 0 stands for the
 * default look. OK stores the choice through onSave and tells the listener the colour.
 */
public abstract class DialogEditorText extends MyDialogBottom
{
    public interface EditorSetListener
    {
        // path names a picked file, null when only the colour is set
        void onSet(String path, int color);
    }

    /**
     * The swatches are added to mColorFrame in this order, and updatePreview finds each child's
     * colour by its index here. The frame must therefore hold only these swatches, in this order.
     */
    private static final int[] COLORS = {0, 0xFF212121, 0xFFFFFFFF, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    public Context mContext;
    private EditorSetListener mListener;
    private View mColorView;
    private TextView mAlphaText;
    private LinearLayout mColorFrame;
    private int mColor;
    private float mAlpha;

    public DialogEditorText(Activity activity, int titleId, int color, float alpha, EditorSetListener listener)
    {
        super(activity);
        mContext = getContext();
        mListener = listener;
        mColor = color;
        // The alpha is clamped to 0.1 to 1.0 so that it maps onto seek bar progress from 0 upward.
        // For example, 0.05 becomes 0.1, which is progress 0, and 1.5 becomes 1.0, which is
        // progress 90.
        mAlpha = Math.max(0.1f, Math.min(1.0f, alpha));
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_edit_color, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        mColorView = mainView.findViewById(R.id.color_view);
        mColorFrame = mainView.findViewById(R.id.color_frame);
        mAlphaText = mainView.findViewById(R.id.alpha_text);
        SeekBar alphaSeek = mainView.findViewById(R.id.alpha_seek);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(titleId);

        for (int i = 0; i < COLORS.length; i++) {
            // Each swatch's click listener captures its own colour value.
            final int value = COLORS[i];
            View swatch = new View(mContext);
            // A width of 0 with weight 1 gives the nine swatches equal shares of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(4, 4, 4, 4);
            swatch.setBackground(getSwatch(value, 1.0f));
            // Colour 0 is described by the default string. Any other colour is described as "#"
            // plus its low 24 bits in hex, so 0xFFE53935 reads "#E53935".
            swatch.setContentDescription(value == 0 ? mContext.getString(R.string.dlg_default)
                    : String.format("#%06X", value & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mColor = value;
                    updatePreview();
                }
            });
            mColorFrame.addView(swatch, params);
        }
        // The progress is alpha times 100 minus 10, so 0.5 gives 40. The listener below reverses
        // this: (40 + 10) / 100 = 0.5.
        alphaSeek.setProgress(Math.round(mAlpha * 100) - 10);
        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mAlpha = (progress + 10) / 100f;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // onSave receives both colour and alpha, but the listener is given a null path and
                // the colour only. Clearing mListener first means a repeated tap reports nothing
                // more.
                onSave(mColor, mAlpha);
                EditorSetListener setListener = mListener;
                mListener = null;
                if (setListener != null) {
                    setListener.onSet(null, mColor);
                }
                dismiss();
            }
        });
        // Drawing the preview once before the dialog shows makes the preview, the opacity text and
        // the swatch highlight match the starting colour.
        updatePreview();
        setContentView(mainView);
    }

    // Stores the chosen colour where the edited item keeps it.
    protected abstract void onSave(int color, float alpha);

    private void updatePreview()
    {
        mColorView.setBackground(getSwatch(mColor, mAlpha));
        mAlphaText.setText(mContext.getString(R.string.dlg_opacity, Math.round(mAlpha * 100)));
        for (int i = 0; i < mColorFrame.getChildCount(); i++) {
            // The swatch equal to mColor is drawn fully opaque and the others at 0.6. If the
            // starting colour is not in COLORS, no swatch is highlighted.
            mColorFrame.getChildAt(i).setAlpha(COLORS[i] == mColor ? 1.0f : 0.6f);
        }
    }

    // A rounded square of the colour with a grey outline, so white and the default show too.
    private GradientDrawable getSwatch(int color, float alpha)
    {
        GradientDrawable drawable = new GradientDrawable();
        // The 8 dp radius is turned into pixels with the screen density. The outline is the
        // density rounded, with a minimum of 1 px, so a density of 2.75 gives a 3 px stroke.
        drawable.setCornerRadius(8 * mContext.getResources().getDisplayMetrics().density);
        drawable.setColor(PrefEditor.applyAlpha(color, alpha));
        drawable.setStroke(Math.max(1, Math.round(mContext.getResources().getDisplayMetrics().density)),
                0xFF9E9E9E);
        return drawable;
    }
}
