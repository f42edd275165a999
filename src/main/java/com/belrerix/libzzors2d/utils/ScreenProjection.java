/*
 * Builds an orthographic projection in which the shorter screen side spans -1 to 1 and the longer
 * side is stretched by the aspect ratio. It also keeps the full visible width and height in those
 * units, so touch points can be mapped into the same space. Until onSurfaceChanged runs, the
 * matrix is all zeros and both sizes are 1.
 */
package com.belrerix.libzzors2d.utils;

import android.opengl.Matrix;

import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

public class ScreenProjection {
    private final float[] projectionMatrix = new float[16];
    private float screenWidth = 1f;
    private float screenHeight = 1f;

    public void onSurfaceChanged(int width, int height) {
        float aspectRatio;
        if(width > height) {
            aspectRatio = (float) width / height;
        } else {
            // A square surface takes this branch, and its ratio is 1.
            aspectRatio = (float) height / width;
        }

        if(width > height) {
            // For example, at 1920x1080 the ratio is about 1.78, so x spans ±1.78 and y spans ±1.
            Matrix.orthoM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1, 1, -1, 1);
            screenHeight = 1f;
            screenWidth = aspectRatio;
        } else {
            Matrix.orthoM(projectionMatrix, 0, -1, 1, -aspectRatio, aspectRatio, -1, 1);
            screenWidth = 1f;
            screenHeight = aspectRatio;
        }

        // These are doubled to the full span, giving about 3.56 by 2 in that example.
        screenWidth *= 2;
        screenHeight *= 2;
    }

    public Coordinate getTouchCoordinatesOnScreen(float touchX, float touchY) {
        // The touch input is taken as -1..1 across the screen, so touchX 1 maps to half the width,
        // the right edge.
        float xOnScreen = (touchX * screenWidth) / 2f;
        float yOnScreen = (touchY * screenHeight) / 2f;

        return new Coordinate(xOnScreen, yOnScreen);
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }
}
