package com.mycompany.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/**
 * The base of the app's dialogs: a dialog that sits at the bottom of the screen, as wide as the
 * screen and as tall as its content, on a light or (in night mode) dark background.
 */
public class MyDialogBottom extends Dialog
{
    public PopupMenu mPopupMenu;

    public MyDialogBottom(Context context)
    {
        super(context, R.style.DialogExpandTheme);
        Window window = getWindow();
        if (window != null)
        {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(MainApp.darkMode ? 0xFF212121 : 0xFFFFFFFF));
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The size is set here because setContentView resets the window's layout.
        Window window = getWindow();
        if (window != null)
        {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // In landscape the dialog keeps a readable width instead of spanning the whole screen.
    protected void setLandscapeWidth(boolean landscape)
    {
        Window window = getWindow();
        if (window == null)
        {
            return;
        }
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (landscape)
        {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            width = Math.min(metrics.widthPixels, Math.round(560 * metrics.density));
        }
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A popup menu at anchor in the dialog's theme, held in mPopupMenu until it closes; the caller
     * fills it and shows it.
     */
    protected PopupMenu newPopupMenu(View anchor)
    {
        Context context = getContext();
        mPopupMenu = new PopupMenu(MainApp.darkMode
                ? new ContextThemeWrapper(context, R.style.MenuThemeDark) : context, anchor);
        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
        {
            @Override
            public void onDismiss(PopupMenu menu)
            {
                mPopupMenu = null;
            }
        });
        return mPopupMenu;
    }

    protected void dismissPopupMenu()
    {
        if (mPopupMenu != null)
        {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }
}
