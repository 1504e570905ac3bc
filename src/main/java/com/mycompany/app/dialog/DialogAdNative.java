package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Shows the native ad on its own. An ad still loading is covered by a turning arc and a loading
 * text, which the browser hides once the ad is there. With option set the ad comes between two
 * steps of a job, so only the continue action closes it; otherwise a touch outside closes it too.
 */
public class DialogAdNative extends MyDialogBottom
{
    public Context mContext;
    public MyCoverView coverView;
    public View loadView;
    private FrameLayout mAdFrame;
    private MyAdNative mAdView;

    public DialogAdNative(Activity activity, MyAdNative adView, boolean option)
    {
        super(activity);
        mContext = getContext();
        mAdView = adView;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_ad_native, null);
        mAdFrame = mainView.findViewById(R.id.ad_frame);
        loadView = mainView.findViewById(R.id.load_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);

        attachAdView(mAdFrame, adView);
        float density = mContext.getResources().getDisplayMetrics().density;
        coverView = new MyCoverView(mContext, Math.round(3 * density), Math.round(40 * density));
        coverView.setBackgroundColor(MainApp.darkMode ? 0xFF212121 : 0xFFFFFFFF);
        mAdFrame.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading text stays above the cover.
        loadView.bringToFront();
        if (adView != null && adView.isLoaded()) {
            coverView.setVisibility(View.GONE);
            loadView.setVisibility(View.GONE);
        } else {
            coverView.setCoverShown(true);
        }

        applyView.setText(option ? R.string.dlg_continue : R.string.dlg_close);
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(!option);
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // The ad goes back to the browser, which places it again.
        detachAdView(mAdView);
        mAdView = null;
        if (coverView != null) {
            coverView.release();
            coverView = null;
        }
        super.dismiss();
    }

    /**
     * Moves the ad view into frame, out of wherever it stands; a null ad leaves the frame hidden.
     */
    static void attachAdView(ViewGroup frame, View adView)
    {
        if (frame == null) {
            return;
        }
        if (adView == null) {
            frame.setVisibility(View.GONE);
            return;
        }
        if (adView.getParent() == frame) {
            frame.setVisibility(View.VISIBLE);
            return;
        }
        detachAdView(adView);
        frame.addView(adView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setVisibility(View.VISIBLE);
    }

    static void detachAdView(View adView)
    {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
