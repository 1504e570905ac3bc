/*
 * Handles a pick in the capture setting list. Item 0 closes the setting dialog and opens the
 * capture dialog. Any other item, outside shortcut pages and with a handler present, lays a cover
 * view over brightView, backed by a small tinted snapshot or by a plain tint. It then posts a
 * capture of nestView that calls prepareCoverScroll when done.
 */
package com.mycompany.app.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyWebCoord;

class CaptureModeListener implements SettingListAdapter.SettingListener {
    final WebViewActivity activity;

    CaptureModeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onItemClick(SettingListAdapter.ViewHolder viewHolder, int position, boolean checked, int value) {
        if (position == 0) {
            this.activity.dismissSettingDialog();
            WebViewActivity.showCaptureDialog(this.activity, false);
        } else if (this.activity.isShortcutPage) {
            MainUtil.showToast(this.activity.context, R.string.not_supported_page);
        } else if (this.activity.handler != null) {
            this.activity.dismissSettingDialog();
            // An existing cover view is kept, so a second pick only posts another capture.
            if (this.activity.coverView == null) {
                Bitmap bitmap = null;
                View view = this.activity.brightView;
                if (view != null) {
                    try {
                        int width = view.getWidth();
                        int height = view.getHeight();
                        if (width != 0 && height != 0) {
                            // Limit the captured height to what the available memory allows
                            long limit = MainUtil.getMaxMemory(view.getContext());
                            if (limit > 0) {
                                // The height is capped at limit / (width * 32). For example, a
                                // limit of 64,000,000 and a width of 1000 allow at most 2000 rows,
                                // so a 3000-pixel view is drawn only down to 2000. A limit of zero
                                // or less sets no cap.
                                int maxHeight = (int) (limit / (((long) width) * 32));
                                if (height > maxHeight) {
                                    height = maxHeight;
                                }
                            }
                            // Both sides are scaled by 0.2 and rounded, and the canvas scale
                            // matches: a 1080 by 2000 view gives a 216 by 400 bitmap.
                            int scaledWidth = Math.round(((float) width) * 0.2f);
                            int scaledHeight = Math.round(((float) height) * 0.2f);
                            // Tiny views round to zero, for example a width of 2 gives 0.4 and
                            // then 0, and are skipped because createBitmap rejects zero sizes.
                            if (scaledWidth != 0 && scaledHeight != 0) {
                                Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(scaled);
                                canvas.scale(0.2f, 0.2f);
                                view.draw(canvas);
                                // The tint is drawn over the snapshot after the view, so the cover
                                // shows the same color as the plain fallback below.
                                canvas.drawColor(-1593835520);
                                bitmap = scaled;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // A memory or drawing failure leaves bitmap null, and the cover falls back
                        // to the plain tint.
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                this.activity.coverView = new MyCoverView(this.activity.context, Math.round(MainApp.baseSize / 8f), MainApp.baseSize * 2);
                if (MainUtil.isValidBitmap(bitmap)) {
                    this.activity.coverView.setBackground(new BitmapDrawable(this.activity.getResources(), bitmap));
                } else {
                    this.activity.coverView.setBackgroundColor(-1593835520);
                }
                // Setting a click listener makes the cover clickable, so it absorbs taps meant for
                // the page beneath.
                this.activity.coverView.setOnClickListener(new ClickConsumeListener());
                // -1 is MATCH_PARENT for both sides, so the cover fills brightView.
                this.activity.brightView.addView(this.activity.coverView, -1, -1);
            }
            // The capture runs in a later message on the handler, after this click has returned.
            this.activity.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (CaptureModeListener.this.activity.nestView != null) {
                        CaptureModeListener.this.activity.savedScrollY = CaptureModeListener.this.activity.nestView.getScrollY();
                        CaptureModeListener.this.activity.webCoord.captureView(CaptureModeListener.this.activity.nestView, new MyWebCoord.MyCaptureListener() {
                            @Override
                            public final void onCaptured() {
                                WebViewActivity.prepareCoverScroll(CaptureModeListener.this.activity);
                            }
                        });
                    }
                }
            });
        }
    }
}
