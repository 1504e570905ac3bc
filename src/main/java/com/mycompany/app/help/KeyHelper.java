package com.mycompany.app.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import com.mycompany.app.pref.PrefWeb;

/**
 * Follows the soft keyboard over keyView and tells the listener when it shows, hides or changes
 * its height. Before API 30 a window laid out behind the system bars is not resized for the
 * keyboard, so the part of keyView under the keyboard becomes bottom padding, unless the keyboard
 * is fixed, keyOption lets the keyboard cover the page, or both hasStartFlag and hideNavBar are on.
 * The screen releases it by clearing activity, listener and handler.
 */
public class KeyHelper
{
    public interface KeyHelperListener
    {
        void onKeyHide();

        void onKeyLayout();

        void onKeyShow();
    }

    public Activity activity;
    public Handler handler;
    public View keyView;
    public KeyHelperListener listener;
    public boolean hasStartFlag;
    public boolean hideNavBar;

    private final int mKeyOption;
    private final boolean mKeyFixed;
    private final Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private boolean mKeyShown;
    private int mKeyHeight;

    public KeyHelper(Context context, View view, int keyOption, boolean keyFixed, KeyHelperListener listener)
    {
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.handler = new Handler(Looper.getMainLooper());
        this.keyView = view;
        this.listener = listener;
        this.hasStartFlag = PrefWeb.startFlag;
        this.hideNavBar = PrefWeb.hideNavBar;
        mKeyOption = keyOption;
        mKeyFixed = keyFixed;
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        };
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void checkKeyboard()
    {
        View view = keyView;
        if (view == null) {
            return;
        }
        if (activity == null || listener == null || handler == null) {
            // Released by the screen.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            return;
        }
        int height = getKeyHeight(view);
        if ((height > 0) != mKeyShown) {
            mKeyShown = height > 0;
            mKeyHeight = height;
            applyPadding(view);
            notifyListener(mKeyShown ? 1 : 0);
        } else if (mKeyShown && height != mKeyHeight) {
            mKeyHeight = height;
            applyPadding(view);
            notifyListener(2);
        }
    }

    private int getKeyHeight(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets == null || !insets.isVisible(WindowInsets.Type.ime())) {
                return 0;
            }
            return insets.getInsets(WindowInsets.Type.ime()).bottom;
        }
        View root = view.getRootView();
        root.getWindowVisibleDisplayFrame(mRect);
        int hidden = root.getHeight() - mRect.bottom;
        // A smaller strip is the navigation bar, not a keyboard.
        return hidden > root.getHeight() / 5 ? hidden : 0;
    }

    private void applyPadding(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        int bottom = 0;
        if (mKeyShown && !mKeyFixed && mKeyOption == 0 && !(hasStartFlag && hideNavBar)) {
            // A window that was resized already ends above the keyboard and gets no padding.
            view.getLocationInWindow(mLocation);
            bottom = Math.max(0, mLocation[1] + view.getHeight() - mRect.bottom);
        }
        if (view.getPaddingBottom() != bottom) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    // 0 hidden, 1 shown, 2 height changed while shown.
    private void notifyListener(final int state)
    {
        Handler target = handler;
        if (target == null) {
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                KeyHelperListener current = listener;
                if (current == null || activity == null) {
                    return;
                }
                if (state == 1) {
                    current.onKeyShow();
                } else if (state == 0) {
                    current.onKeyHide();
                } else {
                    current.onKeyLayout();
                }
            }
        });
    }
}
