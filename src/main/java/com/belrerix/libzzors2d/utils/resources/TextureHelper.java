package com.belrerix.libzzors2d.utils.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

/**
 * Uploads bitmaps as GL textures (GL thread only) and works out half-texel offsets (no GL).
 */
public class TextureHelper {

    /**
     * Decodes the drawable at its own size, without density scaling, and uploads it. Returns the
     * texture name, or 0 when it could not be decoded.
     */
    public static int loadTexture(Context context, int resourceId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap == null)
            return 0;

        int texture = loadTexture(bitmap);
        bitmap.recycle();
        return texture;
    }

    /**
     * Uploads the bitmap into a new texture and returns its name, or 0 when none could be made.
     */
    public static int loadTexture(Bitmap bitmap) {
        final int[] textureObjectIds = new int[1];
        GLES20.glGenTextures(1, textureObjectIds, 0);
        if (textureObjectIds[0] == 0)
            return 0;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);
        // Nearest filtering keeps the pixel art sharp.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // ES 2.0 samples a non-power-of-two texture (the 640 x 640 sheets) only when clamped.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return textureObjectIds[0];
    }

    /**
     * Half a texel of a width by height texture, in texture coordinates.
     */
    public static Coordinate calculateHalfPixelSize(int width, int height) {
        return new Coordinate(0.5f / width, 0.5f / height);
    }

    /**
     * Half a texel of a sheet of rows by columns cells, each cellWidth by cellHeight pixels.
     */
    public static Coordinate calculateHalfPixelSize(int rows, int columns, int cellWidth, int cellHeight) {
        return calculateHalfPixelSize(columns * cellWidth, rows * cellHeight);
    }
}
