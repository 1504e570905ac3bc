/*
 * Decodes the picked image on a worker thread, then passes it to the crop view on the UI thread,
 * which fits the image into the view and starts a frame over it. Touches move or resize that frame
 * within the image. The Done item asks the view for the bitmap under the frame, shrinks it for
 * icons and writes it with writePng. The view maps frame coordinates back to bitmap pixels with a
 * single scale factor, which works because the image rectangle keeps the bitmap's proportions.
 */
package com.mycompany.app.main.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image in the intent's data and writes the part kept as a PNG to EXTRA_DST. With
 * EXTRA_ICON the part is a square, scaled down to ICON_SIZE, for an icon. The result is RESULT_OK
 * once the file is written.
 */
public class MainImageCropper extends MainActivity
{
    /**
     * Id of the Done menu item, matched in onOptionsItemSelected.
     */
    private static final int MENU_DONE = 1;
    /**
     * Icons wider than this many pixels are scaled down to this square size; smaller crops are
     * written as they are.
     */
    public static final int ICON_SIZE = 192;
    // Larger images are decoded at a reduced size.
    public static final int MAX_SIZE = 2048;

    /**
     * Created in onCreate before the extras are checked, so the decode callback and the menu
     * always find it set.
     */
    public CropView mCropView;
    /**
     * Destination file from EXTRA_DST, also returned as EXTRA_PATH; onCreate closes the screen
     * when it is missing or empty.
     */
    public String mDstPath;
    /**
     * When set, the frame is locked to a square (ratio 1) and the saved crop is capped at
     * ICON_SIZE.
     */
    public boolean mIsIcon;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crop_title);
        mCropView = new CropView(this);
        setContentView(mCropView);

        Intent intent = getIntent();
        mDstPath = intent.getStringExtra("EXTRA_DST");
        mIsIcon = intent.getBooleanExtra("EXTRA_ICON", false);
        final Uri uri = intent.getData();
        // Without a source URI or a destination there is nothing to crop or write, so the screen
        // closes at once.
        if (uri == null || TextUtils.isEmpty(mDstPath)) {
            MainUtil.showToast(this, R.string.invalid_path);
            finish();
            return;
        }
        final Context context = getApplicationContext();
        // Reading and decoding a large image can be slow, so it runs off the UI thread, and only
        // the result goes back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeBitmap(context, uri, MAX_SIZE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the image was decoding; a finishing
                        // activity gets neither a bitmap nor a toast.
                        if (isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            MainUtil.showToast(MainImageCropper.this, R.string.image_fail);
                            finish();
                            return;
                        }
                        // Ratio 1 forces a square frame for icons, and 0 leaves the frame's shape
                        // free.
                        mCropView.setBitmap(bitmap, mIsIcon ? 1.0f : 0.0f);
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.crop_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_DONE) {
            // Null when no bitmap is loaded yet or when the frame covers no pixels; the tap is
            // then used up and nothing is saved.
            Bitmap bitmap = mCropView.getCroppedBitmap();
            if (bitmap == null) {
                return true;
            }
            // This check only shrinks: a 150-pixel icon crop stays 150, while a 600-pixel one
            // becomes 192 by 192. The frame is square for icons, so the width alone decides.
            if (mIsIcon && bitmap.getWidth() > ICON_SIZE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, true);
            }
            // On a failed write the screen stays open, so the user can try again.
            if (!writePng(bitmap, new File(mDstPath))) {
                MainUtil.showToast(this, R.string.save_fail);
                return true;
            }
            Intent data = new Intent();
            data.putExtra("EXTRA_PATH", mDstPath);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates any missing parent folders and writes the bitmap as PNG. Returns true only when
     * compress reports success. If the file can't be opened, for example because the folders could
     * not be made, the IOException yields false. PNG is lossless, so the quality 100 has no
     * effect.
     */
    public static boolean writePng(Bitmap bitmap, File file)
    {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The image at uri (a content, file or resource address), decoded at no more than maxSize
     * pixels a side; null when it can't be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxSize)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header, so the size is known without allocating any
            // pixels.
            options.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // A stream that isn't a decodable image leaves the sizes unset, which is treated as
            // unreadable.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // The sample size doubles until both sides fit. A 5000 by 3000 image with maxSize 2048
            // tries 2, but 2500 is still too wide, so it goes to 4 and decodes at about 1250 by
            // 750.
            int sample = 1;
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The first pass used up the stream, so a new one is opened for the pixel decode.
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a bitmap fitted in the view with a frame over the part to keep. Dragging inside the
     * frame moves it, dragging its lower right corner resizes it; a ratio other than 0 keeps the
     * frame's width to height.
     */
    public static class CropView extends View
    {
        /**
         * Filtering smooths the bitmap as it is scaled into mImageRect.
         */
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Translucent black drawn over the parts of the image outside the frame.
         */
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Where the bitmap is drawn, in view coordinates; moveBy and resizeTo clamp the frame
         * against it.
         */
        private final RectF mImageRect = new RectF();
        private final RectF mCropRect = new RectF();
        /**
         * Both the touch tolerance around the lower right corner and the smallest frame side
         * allowed while resizing.
         */
        private final float mHandleSize;
        private Bitmap mBitmap;
        /**
         * Width divided by height for the frame; 0 means free.
         */
        private float mRatio;
        /**
         * The drag mode is chosen on ACTION_DOWN and cleared on up or cancel.
         */
        private boolean mResizing;
        private boolean mMoving;
        /**
         * The previous touch point, so each move shifts the frame by the change since the last
         * event.
         */
        private float mLastX;
        private float mLastY;

        public CropView(Context context)
        {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mHandleSize = 32 * density;
            mShadePaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * density);
            setBackgroundColor(Color.BLACK);
        }

        public void setBitmap(Bitmap bitmap, float ratio)
        {
            mBitmap = bitmap;
            mRatio = ratio;
            // Does nothing while the view is still unmeasured; onSizeChanged repeats the layout
            // once a size is known.
            layoutRects();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            // Any size change resets the frame to its starting size and position, so edits the
            // user made are lost.
            layoutRects();
        }

        // The image is fitted in the view; the frame starts at the largest fitting size, centred.
        private void layoutRects()
        {
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // The smaller scale fits the whole image. A 2000 by 1000 bitmap in a 1080 by 1920 view
            // gets min(0.54, 1.92) = 0.54, so it is drawn 1080 by 540 with top at 690.
            float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
            float width = mBitmap.getWidth() * scale;
            float height = mBitmap.getHeight() * scale;
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            mImageRect.set(left, top, left + width, top + height);
            float cropWidth = width;
            float cropHeight = height;
            if (mRatio > 0) {
                // For that 1080 by 540 image with ratio 1, 2 > 1 holds, so the width is cut to 540
                // and the frame is a centred 540 square.
                if (width / height > mRatio) {
                    cropWidth = height * mRatio;
                } else {
                    cropHeight = width / mRatio;
                }
            }
            mCropRect.set(mImageRect.centerX() - cropWidth / 2, mImageRect.centerY() - cropHeight / 2,
                    mImageRect.centerX() + cropWidth / 2, mImageRect.centerY() + cropHeight / 2);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if (mBitmap == null) {
                return;
            }
            canvas.drawBitmap(mBitmap, null, mImageRect, mPaint);
            // The top and bottom strips span the image's width, and the side strips only the
            // frame's height, so no area is shaded twice.
            canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadePaint);
            canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
            canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect, mFramePaint);
            // The handle is drawn as a square half of mHandleSize inside the frame's lower right
            // corner.
            canvas.drawRect(mCropRect.right - mHandleSize / 2, mCropRect.bottom - mHandleSize / 2,
                    mCropRect.right, mCropRect.bottom, mFramePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (mBitmap == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch within mHandleSize of the corner on both axes resizes. This is
                    // checked before the inside test, so the corner wins over a move.
                    mResizing = Math.abs(x - mCropRect.right) < mHandleSize && Math.abs(y - mCropRect.bottom) < mHandleSize;
                    mMoving = !mResizing && mCropRect.contains(x, y);
                    mLastX = x;
                    mLastY = y;
                    // Returning false for a touch outside the frame means the view gets no further
                    // events of that gesture.
                    return mResizing || mMoving;
                case MotionEvent.ACTION_MOVE:
                    if (mResizing) {
                        resizeTo(x, y);
                    } else if (mMoving) {
                        moveBy(x - mLastX, y - mLastY);
                    }
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mResizing = false;
                    mMoving = false;
                    return true;
                default:
                    return false;
            }
        }

        private void moveBy(float dx, float dy)
        {
            // Each delta is clamped so the frame stays inside the image. If the frame's left edge
            // is 10 px right of the image's left edge, a dx of -30 becomes -10.
            dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
            dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
            mCropRect.offset(dx, dy);
        }

        private void resizeTo(float x, float y)
        {
            // The left and top edges stay fixed. Each side is at least mHandleSize, and the right
            // and bottom edges stop at the image's edges.
            float width = Math.max(mHandleSize, Math.min(x, mImageRect.right) - mCropRect.left);
            float height = Math.max(mHandleSize, Math.min(y, mImageRect.bottom) - mCropRect.top);
            if (mRatio > 0) {
                // The smaller side decides, so the frame stays inside the image.
                width = Math.min(width, height * mRatio);
                // This also limits the width by the room left below the frame's top, so the height
                // taken from the width can't reach past the image's bottom.
                width = Math.min(width, (mImageRect.bottom - mCropRect.top) * mRatio);
                height = width / mRatio;
            }
            mCropRect.right = mCropRect.left + width;
            mCropRect.bottom = mCropRect.top + height;
        }

        // The part of the bitmap under the frame.
        public Bitmap getCroppedBitmap()
        {
            if (mBitmap == null || mImageRect.width() <= 0) {
                return null;
            }
            // One scale serves both axes. With a 2000-pixel bitmap in a 1080-wide rectangle the
            // scale is about 1.852, so a 540-wide frame starting 270 px in maps to left 500 and
            // width 1000.
            float scale = mBitmap.getWidth() / mImageRect.width();
            int left = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
            int top = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
            // Clamped so rounding can't reach past the bitmap's right or bottom edge.
            int width = Math.min(mBitmap.getWidth() - left, Math.round(mCropRect.width() * scale));
            int height = Math.min(mBitmap.getHeight() - top, Math.round(mCropRect.height() * scale));
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(mBitmap, left, top, width, height);
        }
    }
}
