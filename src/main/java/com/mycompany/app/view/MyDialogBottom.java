package com.mycompany.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/**
 * The base of the app's dialogs: a dialog that sits at the bottom of the screen, as wide as the
 * screen and as tall as its content, on a light or (in night mode) dark background.
 */
public class MyDialogBottom extends Dialog
{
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
}
