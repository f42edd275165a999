/*
 * Bridges GLSurfaceView's renderer callbacks and the owning component's calls to a single
 * SceneManager. Surface creation sets a white clear colour and alpha blending, then lets the
 * manager load its GPU resources; surface changes keep the viewport, the ScreenProjection and the
 * scene layout in step. Each frame it reads the clock, lets the manager update on timer ticks,
 * clears and draws with the projection matrix. Touch positions are converted from screen pixels to
 * scene coordinates before reaching the manager.
 */
package com.belrerix.TamaDroid;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;

import com.belrerix.TamaDroid.SceneObjects.TamaProperties;
import com.belrerix.TamaDroid.SceneObjects.TamaSounds;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.utils.IntervalTimer;
import com.belrerix.libzzors2d.utils.ScreenProjection;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

class SceneRenderer implements GLSurfaceView.Renderer {
    private final ScreenProjection screenProjection;
    private final SceneManager sceneManager;
    private final IntervalTimer spriteTimer;
    private final Context context;

    SceneRenderer(Context context, TamaProperties savedState, Vibrator vibrator, TamaSounds tamaSounds) {
        this.context = context;
        sceneManager = new SceneManager(context.getResources(), savedState, vibrator, tamaSounds);
        screenProjection = new ScreenProjection();
        spriteTimer = new IntervalTimer(7);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        PointColor clearColor = new PointColor(1f, 1f, 1f, 1f);
        glClearColor(clearColor.getRedComponent(), clearColor.getGreenComponent(),
                clearColor.getBlueComponent(), clearColor.getAlphaComponent());
        glEnable(GL_BLEND);
        // Source colour is added unscaled and the destination is scaled by one minus source alpha,
        // the blend for colours already multiplied by their alpha.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        sceneManager.onSurfaceCreated(context);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        glViewport(0, 0, width, height);
        screenProjection.onSurfaceChanged(width, height);
        sceneManager.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Read time for updating sprites
        long currentTime = SystemClock.elapsedRealtime();

        // elapsedRealtime is milliseconds since boot; updateIntervalTimer's result decides whether
        // animations step on this frame, while vertex data is refreshed either way.
        sceneManager.updateInternalObjects(spriteTimer.updateIntervalTimer(currentTime));

        glClear(GL_COLOR_BUFFER_BIT);

        sceneManager.draw(screenProjection.getProjectionMatrix());
    }

    void handleTouchEvent(int event, float x, float y) {
        // Convert screen coordinates to scene coordinates
        Coordinate touchPoint = screenProjection.getTouchCoordinatesOnScreen(x, y);
        sceneManager.handleTouchEvent(event, touchPoint);
    }

    boolean onBack() {
        return sceneManager.onBack();
    }

    TamaProperties getCurrentTamaState(){
        return sceneManager.getCurrentTamaState();
    }

    void onResume(boolean isTamaFrozen, boolean vibration, boolean soundEnabled) {
        sceneManager.onResume(isTamaFrozen, vibration, soundEnabled);
    }

    void resetTama(boolean isMale, String newTamaName){
        sceneManager.resetTama(isMale, newTamaName);
    }

}
