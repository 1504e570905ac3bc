/*
 * Lets the user try and keep a speech rate and pitch. Two seek bars edit the working values mRate
 * and mPitch. The test button speaks a sample with them through a TextToSpeech engine created on
 * first use. OK copies them into PrefTts and preference file 12, tells the listener and dismisses.
 * Closing any other way leaves the stored values unchanged, and dismiss shuts the engine down.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.util.Locale;

/**
 * Bottom dialog for the speech of read aloud: its rate and pitch (PrefTts.speechRate and
 * speechPitch, 0.5 to 2.0), with a test that speaks a sample at the chosen values. OK keeps them
 * and tells the listener.
 */
public class DialogSetTts extends MyDialogBottom
{
    private static final float MIN_VALUE = 0.5f;
    /**
     * Bar positions 0 to 15 map to 0.5 to 2.0 in steps of 0.1.
     */
    private static final int STEPS = 15;

    public Context mContext;
    public DialogSetFull.DialogApplyListener mListener;
    public TextToSpeech mTts;
    public boolean mTtsReady;
    public TextView mRateView;
    public TextView mPitchView;
    /**
     * Working values, saved only by OK.
     */
    public float mRate;
    public float mPitch;

    public DialogSetTts(Context context, DialogSetFull.DialogApplyListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mRate = PrefTts.speechRate;
        mPitch = PrefTts.speechPitch;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_set_tts, null);
        SeekBar rateSeek = mainView.findViewById(R.id.rate_seek);
        SeekBar pitchSeek = mainView.findViewById(R.id.pitch_seek);
        mRateView = mainView.findViewById(R.id.rate_value);
        mPitchView = mainView.findViewById(R.id.pitch_value);
        initSeek(rateSeek, mRateView, mRate, true);
        initSeek(pitchSeek, mPitchView, mPitch, false);
        mainView.findViewById(R.id.test_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                speakSample();
            }
        });
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PrefTts.speechRate = mRate;
                PrefTts.speechPitch = mPitch;
                PrefSet.getPref(mContext, 12).edit().putFloat("mSpeechRate", mRate)
                        .putFloat("mSpeechPitch", mPitch).apply();
                // The listener hears only on OK, after the values are saved.
                if (mListener != null) {
                    mListener.onApply();
                }
                dismiss();
            }
        });
        setContentView(mainView);
    }

    private void initSeek(SeekBar seekBar, final TextView valueView, float value, final boolean isRate)
    {
        seekBar.setMax(STEPS);
        // Value to position, e.g. 1.0 gives (1.0 - 0.5) * 10 = 5; the result is clamped into 0 to
        // STEPS.
        seekBar.setProgress(Math.max(0, Math.min(STEPS, Math.round((value - MIN_VALUE) * 10))));
        valueView.setText(String.format(Locale.US, "%.1f", value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Position to value, e.g. 12 gives 0.5 + 1.2 = 1.7.
                float newValue = MIN_VALUE + progress / 10f;
                if (isRate) {
                    mRate = newValue;
                } else {
                    mPitch = newValue;
                }
                valueView.setText(String.format(Locale.US, "%.1f", newValue));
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
    }

    // The engine starts on the first test; the sample is spoken once it is ready.
    private void speakSample()
    {
        if (mContext == null) {
            return;
        }
        // The first test only creates the engine; onInit calls this method again, which then finds
        // the engine ready and speaks.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    // On failure mTtsReady stays false, and later tests return early without
                    // retrying, since mTts is no longer null.
                    mTtsReady = status == TextToSpeech.SUCCESS;
                    if (mTtsReady) {
                        speakSample();
                    }
                }
            });
            return;
        }
        if (!mTtsReady) {
            return;
        }
        // With no stored locale, the engine's own language is kept.
        if (!TextUtils.isEmpty(PrefTts.ttsLocale)) {
            mTts.setLanguage(Locale.forLanguageTag(PrefTts.ttsLocale));
        }
        mTts.setSpeechRate(mRate);
        mTts.setPitch(mPitch);
        // QUEUE_FLUSH drops any sample still being spoken, so repeated taps start over.
        mTts.speak(mContext.getString(R.string.dlg2_tts_sample), TextToSpeech.QUEUE_FLUSH, null, "sample");
    }

    public void stopSpeak()
    {
        // Stop is only sent to an engine that finished starting.
        if (mTts != null && mTtsReady) {
            mTts.stop();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The width is set for the orientation each time the dialog is shown.
        updateOrientation(MainUtil.isLandscape(mContext));
    }

    public void updateOrientation(boolean landscape)
    {
        if (mContext != null) {
            setLandscapeWidth(landscape);
        }
    }

    @Override
    public void dismiss()
    {
        // A null context marks a dialog already dismissed, so a second call does nothing.
        if (mContext == null) {
            return;
        }
        if (mTts != null) {
            mTts.stop();
            // The engine is shut down and dropped; a new dialog starts a new one.
            mTts.shutdown();
            mTts = null;
        }
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
