/*
 * Runs a drawing screen made of a single DrawView with undo, clear and save in the options menu.
 * Save renders the view to a bitmap and writes it as a PNG to a file named by the time. It then
 * returns the file's path as the screen result and finishes. DrawView keeps every stroke as a Path
 * in a list. Touches extend the newest path, onDraw replays all of them, and undo drops the last.
 */
package com.mycompany.app.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A drawing board: the finger draws lines on a white page, which is saved as a PNG picture. The
 * result carries the picture's path in EXTRA_PATH, and the browser opens it.
 */
public class EditorActivity extends MainActivity
{
    private static final int MENU_UNDO = 1;
    private static final int MENU_CLEAR = 2;
    private static final int MENU_SAVE = 3;

    public DrawView mDrawView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.editor_title);
        mDrawView = new DrawView(this);
        setContentView(mDrawView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Undo and clear sit in the bar when there is room; save is always there.
        menu.add(Menu.NONE, MENU_UNDO, Menu.NONE, R.string.undelete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_CLEAR, Menu.NONE, R.string.editor_clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.editor_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case MENU_UNDO:
                mDrawView.undo();
                return true;
            case MENU_CLEAR:
                mDrawView.clear();
                return true;
            case MENU_SAVE:
                save();
                return true;
            default:
                // Other items, such as the home button, go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    private void save()
    {
        // With no strokes no file is created.
        if (mDrawView.isEmpty()) {
            MainUtil.showToast(this, R.string.save_empty);
            return;
        }
        File file = getSaveFile(this);
        Bitmap bitmap = mDrawView.getDrawing();
        boolean saved = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Success depends on the compress result; a null bitmap short-circuits to false. PNG
            // is lossless, so the quality argument of 100 has no effect.
            saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; a failed close is only logged and leaves saved
            // as it was.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On failure the screen stays open with the drawing intact.
        if (!saved) {
            MainUtil.showToast(this, R.string.save_fail);
            return;
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", file.getAbsolutePath());
        // RESULT_OK is set only after the PNG was written.
        setResult(RESULT_OK, data);
        finish();
    }

    // A new file in the app's pictures folder, named by the time.
    private static File getSaveFile(Context context)
    {
        // The app's own pictures folder on external storage. This is null when that storage is
        // unavailable, and the drawing then goes to a "pictures" folder in internal files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        // An existing folder is fine; the result of mkdirs is not checked.
        dir.mkdirs();
        // Locale.US keeps the digits ASCII whatever the device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "drawing_" + name + ".png");
    }

    /**
     * The page drawn on: each touch from down to up is one line.
     */
    public static class DrawView extends View
    {
        /**
         * Anti-aliasing smooths the stroke edges.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Path> mPaths = new ArrayList<>();
        /**
         * The stroke being drawn, which is also the last path in mPaths while the finger is down;
         * null between touches.
         */
        private Path mPath;

        public DrawView(Context context)
        {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // The width is 4 dp in pixels; for example, density 2.5 gives 10 px.
            mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Paths are drawn in the order they were made, so later strokes cover earlier ones.
            for (Path path : mPaths) {
                canvas.drawPath(path, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The path joins the list at once, so it shows while being drawn and undo
                    // removes it.
                    mPath = new Path();
                    mPath.moveTo(x, y);
                    // A tap leaves a dot.
                    mPath.lineTo(x + 0.1f, y);
                    mPaths.add(mPath);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move that arrives with no stroke started is ignored.
                    if (mPath != null) {
                        mPath.lineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger ends the stroke; the path stays in the list.
                    mPath = null;
                    break;
                default:
                    // Other actions, such as a second finger, are not handled and cause no redraw.
                    return false;
            }
            invalidate();
            // Returning true for the down event is what makes the view receive the move and up
            // events that follow.
            return true;
        }

        public boolean isEmpty()
        {
            return mPaths.isEmpty();
        }

        public void undo()
        {
            if (!mPaths.isEmpty()) {
                // Removes the most recently started stroke.
                mPaths.remove(mPaths.size() - 1);
                invalidate();
            }
        }

        public void clear()
        {
            mPaths.clear();
            invalidate();
        }

        public Bitmap getDrawing()
        {
            // Before layout the view has no size, so there is nothing to render and save reports a
            // failure.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // draw paints the white background and then onDraw's strokes, so the PNG has a white
            // page rather than a transparent one.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
