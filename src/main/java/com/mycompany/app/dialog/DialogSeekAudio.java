/*
 * Shows and sets the music stream volume through the system AudioManager with a seek bar. The bar
 * runs from 0 to the stream's maximum step and starts at the current volume. Each move by the user
 * sets the volume at once, updates the number and passes the step to the listener. The apply
 * button only closes the dialog, and dismiss drops the listener so no callback reaches it
 * afterwards.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom dialog with a seek bar for the media volume. Each change is set at once and reported to
 * the listener with the new volume step.
 */
public class DialogSeekAudio extends MyDialogBottom
{
    public interface DialogSeekListener
    {
        void onSeek(int value);
    }

    public Context mContext;
    public DialogSeekListener mListener;
    public AudioManager mAudioManager;
    public TextView mValueView;

    public DialogSeekAudio(Context context, DialogSeekListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        // If the audio service is not available this is null; the bar then stays at 0 and moves
        // change nothing.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_seek_value, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        SeekBar seekBar = mainView.findViewById(R.id.seek_bar);
        mValueView = mainView.findViewById(R.id.value_view);
        titleView.setText(R.string.audio);
        // Example: with a maximum of 15 and a current volume of 7, the bar has 16 positions from 0
        // to 15, starts at 7 and shows 7.
        int max = mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(max);
        seekBar.setProgress(volume);
        mValueView.setText(Integer.toString(volume));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only changes made by the user set the volume; changes from code are ignored.
                if (!fromUser || mAudioManager == null) {
                    return;
                }
                // Flag 0 sets the volume without showing the system volume panel or playing a
                // sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                mValueView.setText(Integer.toString(progress));
                if (mListener != null) {
                    mListener.onSeek(progress);
                }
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

    @Override
    public void dismiss()
    {
        // Clearing the listener means a move that is still being handled after close calls no one.
        mListener = null;
        super.dismiss();
    }
}
