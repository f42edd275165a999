package com.belrerix.stubs;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the display and GPU, which Robolectric does not have: with no EGL surface,
 * GLSurfaceView's GL thread never calls its renderer. This shadow keeps that thread and queueEvent,
 * and plays the part of the surface. Once the view is resumed and laid out it has
 * onSurfaceCreated and onSurfaceChanged(width, height) run on the GL thread, then onDrawFrame every
 * FRAME_INTERVAL_MS of the main looper's clock while resumed; after pause no frame is drawn. Each
 * step waits until the GL thread has run it, as a display waits for its frame. GL calls stay
 * Robolectric's own. Listed in robolectric.properties, so every Robolectric run uses it.
 */
@Implements(GLSurfaceView.class)
public class DisplayStandIn extends ShadowGLSurfaceView {
    public static final long FRAME_INTERVAL_MS = 16;

    @RealObject
    private GLSurfaceView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean resumed;
    private boolean surfaceCreated;
    private int surfaceWidth, surfaceHeight;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!resumed)
                return;
            int width = view.getWidth(), height = view.getHeight();
            if (width > 0 && height > 0) {
                GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
                runOnGlThread(() -> {
                    if (!surfaceCreated) {
                        surfaceCreated = true;
                        renderer.onSurfaceCreated(null, null);
                    }
                    if (width != surfaceWidth || height != surfaceHeight) {
                        surfaceWidth = width;
                        surfaceHeight = height;
                        renderer.onSurfaceChanged(null, width, height);
                    }
                    renderer.onDrawFrame(null);
                });
            }
            mainHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    @Override
    @Implementation
    protected void onResume() {
        resumed = true;
        // A resumed surface is sized anew.
        surfaceWidth = surfaceHeight = 0;
        mainHandler.removeCallbacks(frame);
        mainHandler.post(frame);
    }

    @Override
    @Implementation
    protected void onPause() {
        resumed = false;
        mainHandler.removeCallbacks(frame);
    }

    private void runOnGlThread(Runnable step) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        view.queueEvent(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS))
                throw new IllegalStateException("The GL thread did not run the frame");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // What failed on the GL thread fails the caller, as a crash would end the app.
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
    }
}
