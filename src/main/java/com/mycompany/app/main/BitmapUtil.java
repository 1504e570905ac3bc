package com.mycompany.app.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps from resources.
 */
public class BitmapUtil
{
    // A drawable that is no bitmap (a shape or vector) is drawn at its own size, 1 px if it has
    // none; null when the resource cannot be read.
    public static Bitmap getBitmap(Resources res, int resId)
    {
        if (res == null || resId == 0) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable drawable = res.getDrawable(resId, null);
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
