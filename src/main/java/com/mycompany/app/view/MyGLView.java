/*
 * Sets up a GLSurfaceView with an ES 2 context whose renderer only clears the surface to
 * transparent black, and relays two events to the RenderListener: the surface being made and the
 * first cleared frame after it. Renderer callbacks run on the GL thread, so each event is posted
 * to the view's queue and reaches the listener on the main thread. In when-dirty mode frames are
 * drawn only on requestRender or when the surface is made or resized.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A small OpenGL ES 2 surface. Once its GL surface is made the listener hears onRenderCompleted,
 * and after the first frame has been drawn (cleared) onDrawCompleted; both on the main thread.
 * Frames are drawn only when asked for.
 */
public class MyGLView extends GLSurfaceView
{
    public interface RenderListener
    {
        void onRenderCompleted();

        void onDrawCompleted();
    }

    public RenderListener listener;

    public MyGLView(Context context, RenderListener renderListener)
    {
        super(context);
        listener = renderListener;
        // GLSurfaceView accepts the client version only before setRenderer starts its GL thread.
        setEGLContextClientVersion(2);
        setRenderer(new ClearRenderer());
        // Must follow setRenderer, which creates the GL thread that takes the mode.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private class ClearRenderer implements Renderer
    {
        /**
         * Reset on each new surface, so onDrawCompleted is heard once per surface, also after the
         * surface is lost and made again.
         */
        private boolean mDrawn;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            mDrawn = false;
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // listener is a public field read when the posted job runs, so a listener
                    // cleared in the meantime is not called.
                    if (listener != null)
                    {
                        listener.onRenderCompleted();
                    }
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            // Every frame is cleared, not just the first, so the surface stays transparent.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (mDrawn)
            {
                return;
            }
            mDrawn = true;
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener != null)
                    {
                        listener.onDrawCompleted();
                    }
                }
            });
        }
    }
}
