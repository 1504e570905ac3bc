/*
 * Sets the brightness of a given window through its layout attributes, from a seek bar of 0 to
 * 100. The constructor picks and clamps the start value. applyBrightness writes each user move to
 * the window, the label and the listener. setValueText shows the value either as a percent or as
 * the automatic label. dismiss drops the window and the listener, so the dialog keeps no reference
 * to them after it closes.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom dialog with a seek bar for the brightness of the browser window, 0 to 100. At 0 the
 * window follows the system brightness again. The start value is the given one, or the window's
 * own brightness when 0 is given.
 */
public class DialogSeekBright extends MyDialogBottom
{
    public Context mContext;
    public Window mWindow;
    public DialogSeekAudio.DialogSeekListener mListener;
    public TextView mValueView;

    public DialogSeekBright(Context context, Window window, int value, DialogSeekAudio.DialogSeekListener listener)
    {
        super(context);
        mContext = getContext();
        mWindow = window;
        mListener = listener;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_seek_value, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        SeekBar seekBar = mainView.findViewById(R.id.seek_bar);
        mValueView = mainView.findViewById(R.id.value_view);
        titleView.setText(R.string.dlg2_brightness);
        // A negative screenBrightness means no override is set and shows as 0; otherwise the 0 to
        // 1 fraction is scaled, for example 0.456 becomes 46.
        if (value <= 0 && mWindow != null) {
            float current = mWindow.getAttributes().screenBrightness;
            value = current < 0 ? 0 : Math.round(current * 100);
        }
        // Clamps to the bar's range, so a given 150 starts at 100; with no window, a negative
        // value stays at 0.
        value = Math.min(100, Math.max(0, value));
        seekBar.setMax(100);
        seekBar.setProgress(value);
        setValueText(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Changes made by code are skipped, so only touches change the window.
                if (!fromUser) {
                    return;
                }
                applyBrightness(progress);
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
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setContentView(mainView);
    }

    private void applyBrightness(int value)
    {
        setValueText(value);
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Value 0 clears the override so the system brightness applies again; any other value
            // becomes a fraction, for example 40 gives 0.4.
            params.screenBrightness = value == 0
                    ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : value / 100f;
            // The changed params only take effect on the window once they are set back.
            mWindow.setAttributes(params);
        }
        if (mListener != null) {
            mListener.onSeek(value);
        }
    }

    private void setValueText(int value)
    {
        // 0 has no percent of its own because it means the window follows the system brightness.
        if (value == 0) {
            mValueView.setText(R.string.dlg2_auto);
        } else {
            mValueView.setText(value + "%");
        }
    }

    @Override
    public void dismiss()
    {
        mWindow = null;
        mListener = null;
        super.dismiss();
    }
}
