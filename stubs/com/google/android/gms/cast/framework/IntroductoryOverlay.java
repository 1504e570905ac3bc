// Stand-in for the Cast framework's IntroductoryOverlay: a device can't be had here; a plain full-screen overlay with the title text, removed by a tap.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

public interface IntroductoryOverlay
{
    void show();

    void remove();

    interface OnOverlayDismissedListener
    {
        void onOverlayDismissed();
    }

    class Builder
    {
        private static final String PREF_NAME = "cast_introductory_overlay";
        private static final String PREF_SHOWN = "shown";

        private final Activity mActivity;
        private final View mAnchor;
        private String mTitleText;
        private int mOverlayColor;
        private boolean mSingleTime;
        private OnOverlayDismissedListener mListener;

        public Builder(Activity activity, MediaRouteButton button)
        {
            mActivity = activity;
            mAnchor = button;
        }

        public Builder setTitleText(String titleText)
        {
            mTitleText = titleText;
            return this;
        }

        public Builder setOverlayColor(int colorResId)
        {
            mOverlayColor = ContextCompat.getColor(mActivity, colorResId);
            return this;
        }

        public Builder setSingleTime()
        {
            mSingleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener)
        {
            mListener = listener;
            return this;
        }

        public IntroductoryOverlay build()
        {
            return new Overlay(this);
        }
    }

    final class Overlay implements IntroductoryOverlay
    {
        private final Builder mBuilder;
        private FrameLayout mView;

        Overlay(Builder builder)
        {
            mBuilder = builder;
        }

        @Override
        public void show()
        {
            Activity activity = mBuilder.mActivity;
            // The anchor is only checked for null here, never measured or highlighted as the Cast
            // overlay does around the button.
            if (mView != null || activity == null || activity.isFinishing() || mBuilder.mAnchor == null)
            {
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences(Builder.PREF_NAME, Activity.MODE_PRIVATE);
            if (mBuilder.mSingleTime && prefs.getBoolean(Builder.PREF_SHOWN, false))
            {
                return;
            }
            ViewGroup root = activity.findViewById(android.R.id.content);
            if (root == null)
            {
                return;
            }
            TextView text = new TextView(activity);
            text.setText(mBuilder.mTitleText);
            text.setTextColor(0xFFFFFFFF);
            text.setGravity(Gravity.CENTER);
            mView = new FrameLayout(activity);
            mView.setBackgroundColor(mBuilder.mOverlayColor);
            mView.setClickable(true);
            mView.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    remove();
                }
            });
            root.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mBuilder.mSingleTime)
            {
                prefs.edit().putBoolean(Builder.PREF_SHOWN, true).apply();
            }
        }

        @Override
        public void remove()
        {
            if (mView == null)
            {
                return;
            }
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
            {
                parent.removeView(mView);
            }
            mView = null;
            if (mBuilder.mListener != null)
            {
                mBuilder.mListener.onOverlayDismissed();
            }
        }
    }
}
