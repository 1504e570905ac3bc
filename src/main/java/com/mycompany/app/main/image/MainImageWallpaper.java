/*
 * Loads one image into a crop view whose frame has the screen's short-to-long side ratio. When the
 * set action is chosen, the cropped bitmap goes either to the app-background file or to the system
 * wallpaper. The image comes by one of two paths: a worker thread that decodes the intent's data
 * URI, or a Glide load capped at the cropper's maximum size. Both paths end in showBitmap on the
 * UI thread. mForApp is fixed in onCreate and picks the branch at save time, and mSetting blocks a
 * second wallpaper job while one is running.
 */
package com.mycompany.app.main.image;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.soulbrowses.R;

import java.io.File;

/**
 * Makes an image a background, cut to the screen's shape. With EXTRA_ICON the image in the
 * intent's data becomes the browser's own background: it is written to the background image path
 * and the result carries that path in EXTRA_PATH. Otherwise the image at EXTRA_PATH (asked for
 * with EXTRA_REFERER as the referer) becomes the device's wallpaper.
 */
public class MainImageWallpaper extends MainActivity
{
    /**
     * Id of the only menu action, checked in onOptionsItemSelected.
     */
    private static final int MENU_SET = 1;

    public MainImageCropper.CropView mCropView;
    /**
     * True when EXTRA_ICON was set; it decides both how the image is loaded and where the crop is
     * saved.
     */
    public boolean mForApp;
    /**
     * Set while applyWallpaper's worker thread runs and cleared on the UI thread when it ends; a
     * tap on the set action in between does nothing.
     */
    public boolean mSetting;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wallpaper_title);
        mCropView = new MainImageCropper.CropView(this);
        setContentView(mCropView);

        Intent intent = getIntent();
        mForApp = intent.getBooleanExtra("EXTRA_ICON", false);
        if (mForApp) {
            final Uri uri = intent.getData();
            if (uri == null) {
                MainUtil.showToast(this, R.string.invalid_path);
                finish();
                return;
            }
            final Context context = getApplicationContext();
            // Decoding runs off the UI thread and the result is handed back with runOnUiThread; a
            // null result from decodeBitmap reaches showBitmap, which treats it as a failure.
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = MainImageCropper.decodeBitmap(context, uri, MainImageCropper.MAX_SIZE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(bitmap);
                        }
                    });
                }
            }.start();
            // Returns so that the EXTRA_PATH branch below runs only in wallpaper mode.
            return;
        }
        String path = intent.getStringExtra("EXTRA_PATH");
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(this, R.string.invalid_path);
            finish();
            return;
        }
        // The target caps the bitmap at MAX_SIZE on each side; for a web URL with a referer,
        // getImageModel adds the Referer header.
        Glide.with(this).asBitmap().load(MainListAlbum.getImageModel(path, intent.getStringExtra("EXTRA_REFERER")))
                .into(new CustomTarget<Bitmap>(MainImageCropper.MAX_SIZE, MainImageCropper.MAX_SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        showBitmap(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide takes the bitmap back.
                        mCropView.setBitmap(null, 0.0f);
                    }
                });
    }

    private void showBitmap(Bitmap bitmap)
    {
        // A load can finish after the screen has started closing; its result is dropped then.
        if (isFinishing()) {
            return;
        }
        if (bitmap == null) {
            MainUtil.showToast(this, R.string.image_fail);
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Short side over long side, so the value is at most 1 and the same in either orientation:
        // a 1080 by 2400 screen gives 0.45.
        float ratio = (float) Math.min(metrics.widthPixels, metrics.heightPixels) / Math.max(metrics.widthPixels, metrics.heightPixels);
        mCropView.setBitmap(bitmap, ratio);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_SET, Menu.NONE, R.string.wallpaper_set).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_SET) {
            // With no crop available, or while a wallpaper job is running, the tap is consumed and
            // nothing else happens.
            Bitmap bitmap = mCropView.getCroppedBitmap();
            if (bitmap != null && !mSetting) {
                if (mForApp) {
                    setAppBackground(bitmap);
                } else {
                    applyWallpaper(bitmap);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAppBackground(Bitmap bitmap)
    {
        // The crop is written as PNG to the background path; an empty path or a failed write keeps
        // the screen open with a toast, so the user can try again.
        String path = MainUtil.getBgImagePath(this);
        if (TextUtils.isEmpty(path) || !MainImageCropper.writePng(bitmap, new File(path))) {
            MainUtil.showToast(this, R.string.save_fail);
            return;
        }
        // The caller finds the saved file's location in EXTRA_PATH.
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", path);
        setResult(RESULT_OK, data);
        finish();
    }

    // Runs on a worker thread; the screen closes when it is done.
    private void applyWallpaper(final Bitmap bitmap)
    {
        // Set before the thread starts, so a second tap cannot start another job.
        mSetting = true;
        final Context context = getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                boolean done;
                try {
                    // WallpaperManager.setBitmap can throw, for example an IOException; any
                    // exception counts as failure.
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    done = false;
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean success = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with mSetting cleared, so the set
                        // action works again.
                        mSetting = false;
                        MainUtil.showToast(context, success ? R.string.wallpaper_done : R.string.fail);
                        if (success) {
                            finish();
                        }
                    }
                });
            }
        }.start();
    }
}
