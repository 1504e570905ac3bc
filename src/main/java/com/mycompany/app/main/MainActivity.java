package com.mycompany.app.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.app.soulbrowses.R;

/**
 * Base of the app's screens. Results of started screens arrive through handleActivityResult,
 * which a screen overrides; a dialog registered with setCurrentDialog is closed with the screen.
 */
public class MainActivity extends AppCompatActivity
{
    public Dialog mCurrentDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        handleActivityResult(requestCode, resultCode, data);
    }

    // The base hands the result on to the screen's fragments.
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = null;
    }

    public void setCurrentDialog(Dialog dialog)
    {
        mCurrentDialog = dialog;
    }

    /**
     * Starts a screen that may change settings; with MainApp.USE_PREF_EXTRA it is told so by
     * EXTRA_PREF. The result comes back with requestCode.
     */
    public void startActivityWithPref(Intent intent, int requestCode)
    {
        if (MainApp.USE_PREF_EXTRA) {
            intent.putExtra("EXTRA_PREF", true);
        }
        launchActivity(intent, requestCode);
    }

    // Starts a screen for its result; a missing app is reported instead of thrown.
    public void launchActivity(Intent intent, int requestCode)
    {
        if (intent == null) {
            return;
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.apps_none, Toast.LENGTH_SHORT).show();
        }
    }

    // Finishes without the screen's own finish(), which may restart or ask first.
    public void finishActivity()
    {
        super.finish();
    }

    public boolean isPipMode()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode();
    }
}
