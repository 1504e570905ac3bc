/*
 * Reads the path, referer and popup flag from the intent and closes with a toast when the path is
 * empty. Otherwise it loads the image through Glide, with a listener that hides the progress view
 * whether the load succeeds or fails. The wallpaper menu item passes the same path and referer on
 * to MainImageWallpaper.
 */
package com.mycompany.app.main.image;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.soulbrowses.R;

/**
 * Shows the image at EXTRA_PATH, asked for with EXTRA_REFERER as the referer. A touch on the
 * image closes the screen when it was opened from a page (EXTRA_POPUP) and otherwise shows or
 * hides the bar; the menu sets the image as the wallpaper.
 */
public class MainImagePreview extends MainActivity
{
    private static final int MENU_WALLPAPER = 1;

    public ImageView mImageView;
    public View mProgressView;
    public String mPath;
    public String mReferer;
    /**
     * From EXTRA_POPUP; decides whether a touch on the image closes the screen or toggles the
     * action bar.
     */
    public boolean mIsPopup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        mImageView = findViewById(R.id.image_view);
        mProgressView = findViewById(R.id.progress_view);

        Intent intent = getIntent();
        mPath = intent.getStringExtra("EXTRA_PATH");
        mReferer = intent.getStringExtra("EXTRA_REFERER");
        mIsPopup = intent.getBooleanExtra("EXTRA_POPUP", false);
        // Without a path there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(mPath)) {
            MainUtil.showToast(this, R.string.invalid_path);
            finish();
            return;
        }
        setTitle(MainUtil.getFileName(mPath, false));

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPopup) {
                    finish();
                    return;
                }
                // The bar can be null when the theme has no action bar, and the touch then does
                // nothing.
                ActionBar bar = getSupportActionBar();
                if (bar != null) {
                    if (bar.isShowing()) {
                        bar.hide();
                    } else {
                        bar.show();
                    }
                }
            }
        });
        // The load model is built by MainListAlbum.getImageModel from both the path and the
        // referer.
        Glide.with(this).load(MainListAlbum.getImageModel(mPath, mReferer))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mProgressView.setVisibility(View.GONE);
                        MainUtil.showToast(MainImagePreview.this, R.string.image_fail);
                        // Returning false lets Glide go on to update the target as usual after
                        // hiding the progress view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mProgressView.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable on the image view itself.
                        return false;
                    }
                })
                .into(mImageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_WALLPAPER, Menu.NONE, R.string.wallpaper_set);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_WALLPAPER) {
            // The wallpaper screen gets the same path and referer, so it can request the image in
            // the same way.
            Intent intent = new Intent(this, MainImageWallpaper.class);
            intent.putExtra("EXTRA_PATH", mPath);
            intent.putExtra("EXTRA_REFERER", mReferer);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
