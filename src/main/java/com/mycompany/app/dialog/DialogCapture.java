/*
 * Previews a captured bitmap with its size, and saves it as a PNG through the system's
 * create-document screen. Apply starts that screen with REQUEST_SAVE; the hosting activity must
 * pass its result to onActivityResult, which writes the bitmap on a background thread. The bitmap
 * is shared by the dialog and the writer, and whichever finishes last recycles it. isRecording and
 * a cleared mBitmap decide which one that is.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a capture of the page (isCapture: the whole page, scrolled through, else the screen)
 * and saves it as a PNG file where the user picks. isRecording is true while the file is written.
 */
public class DialogCapture extends MyDialogBottom
{
    /**
     * The request code an activity result is matched against in onActivityResult.
     */
    private static final int REQUEST_SAVE = 19;

    public Activity mActivity;
    public Context mContext;
    /**
     * True from the start of a write until its result is posted back; pickFile and dismiss both
     * check it.
     */
    public volatile boolean isRecording;
    private Bitmap mBitmap;
    private ImageView mImageView;
    private TextView mApplyView;
    /**
     * Brings the write result back to the main thread, where the dialog's views and fields are
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DialogCapture(Activity activity, Bitmap bitmap, boolean isCapture, String title)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mBitmap = bitmap;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_capture, null);
        TextView titleView = mainView.findViewById(R.id.title_view);
        TextView infoView = mainView.findViewById(R.id.info_view);
        mImageView = mainView.findViewById(R.id.image_view);
        TextView cancelView = mainView.findViewById(R.id.cancel_view);
        mApplyView = mainView.findViewById(R.id.apply_view);
        titleView.setText(TextUtils.isEmpty(title) ? mContext.getString(R.string.no_title) : title);
        infoView.setText(mContext.getString(isCapture ? R.string.dlg_capture_page : R.string.dlg_capture_screen)
                + "  " + bitmap.getWidth() + " × " + bitmap.getHeight());
        mImageView.setImageBitmap(bitmap);
        updateOrientation(MainUtil.isLandscape(mContext));

        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        mApplyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickFile();
            }
        });
        setContentView(mainView);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        applySystemUi();
    }

    @Override
    public void dismiss()
    {
        // With no activity, pickFile and applySystemUi do nothing after the dialog closes.
        mActivity = null;
        mImageView.setImageDrawable(null);
        // The file being written still holds the capture; the writer lets it go.
        if (!isRecording && mBitmap != null) {
            mBitmap.recycle();
        }
        mBitmap = null;
        super.dismiss();
    }

    // The dialog hides the system bars as the browser does while it covers it.
    public void applySystemUi()
    {
        Window window = getWindow();
        if (window == null || mActivity == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(
                mActivity.getWindow().getDecorView().getSystemUiVisibility());
    }

    public void updateOrientation(boolean isLandscape)
    {
        int screen = mContext.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The preview takes 60% of the screen height in portrait and 50% in landscape: a 2400 px
        // screen gives 1440 px, and a 1080 px screen in landscape gives 540 px.
        params.height = Math.round(screen * (isLandscape ? 0.5f : 0.6f));
        mImageView.setLayoutParams(params);
    }

    private void pickFile()
    {
        // No second picker opens while a write runs or after the dialog has closed.
        if (mActivity == null || isRecording) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/png");
        // Locale.US keeps the digits of the default file name ASCII in every locale.
        intent.putExtra(Intent.EXTRA_TITLE, "capture_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png");
        try {
            mActivity.startActivityForResult(intent, REQUEST_SAVE);
        } catch (Exception e) {
            MainUtil.showToast(mContext, R.string.apps_none);
        }
    }

    /**
     * The file picked for the capture; true when the result was this dialog's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_SAVE) {
            return false;
        }
        // After dismiss has cleared the bitmap, the picked file is ignored, but the result is
        // still claimed as this dialog's.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && mBitmap != null) {
            saveTo(data.getData());
        }
        return true;
    }

    private void saveTo(final Uri uri)
    {
        // Local copies let the thread work without the fields dismiss clears, and the application
        // context outlives the dialog.
        final Bitmap bitmap = mBitmap;
        final Context context = mContext.getApplicationContext();
        // Set before the thread starts, so a dismiss in the meantime leaves the bitmap for the
        // writer.
        isRecording = true;
        mApplyView.setEnabled(false);
        new Thread()
        {
            @Override
            public void run()
            {
                boolean saved = false;
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // A null stream counts as a failure. PNG is lossless, so quality 100 has no
                    // effect. The try block closes the stream.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = saved;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This runs on the main thread, as dismiss does, so its check of mBitmap
                        // cannot interleave with dismiss clearing it.
                        isRecording = false;
                        MainUtil.showToast(context, result ? R.string.save_success : R.string.save_fail);
                        if (mBitmap == null) {
                            // The dialog closed while writing.
                            bitmap.recycle();
                        } else {
                            mApplyView.setEnabled(true);
                        }
                    }
                });
            }
        }.start();
    }
}
