/*
 * Wraps the texture vertex and fragment shader pair loaded from raw resources and caches the
 * locations of its uniforms and attributes. setUniforms binds the matrix and the texture before
 * drawing. The package-private attribute getters feed SpritePool.attachShader, and the tinting
 * setters are called for each sprite from SpritePool.performPreDrawEvents. Every method calls
 * GLES20, so it must run on the thread that holds the current GL context.
 */
package com.belrerix.libzzors2d.sprites;

import android.content.Context;
import android.opengl.GLES20;

import com.belrerix.libzzors2d.R;
import com.belrerix.libzzors2d.ShaderProgram;
import com.belrerix.libzzors2d.shapes.PointColor;

public class TextureShaderProgram extends ShaderProgram {
    // Uniform names
    private static final String U_TEXTURE_UNIT = "u_TextureUnit";
    private static final String U_COLORING_MODE = "u_ColoringMode";
    private static final String U_RED_REPLACEMENT = "u_RedReplacement";
    private static final String U_GREEN_REPLACEMENT = "u_GreenReplacement";
    private static final String U_BLUE_REPLACEMENT = "u_BlueReplacement";
    private static final String U_REPLACE_RED = "u_ReplaceRed";
    private static final String U_REPLACE_GREEN = "u_ReplaceGreen";
    private static final String U_REPLACE_BLUE = "u_ReplaceBlue";

    // Attribute names
    private static final String A_TEXTURE_COORDINATES = "a_TextureCoordinates";
    private static final String A_TEXTURE_COLOR = "a_TextureColor";

    // Uniform locations
    private final int uTextureUnitLocation = GLES20.glGetUniformLocation(program, U_TEXTURE_UNIT);
    /**
     * Field initializers run after the superclass constructor returns, so `program` is already set
     * here; a name the shader doesn't use yields -1, and GL silently ignores uniform calls at
     * location -1.
     */
    private final int uColoringMode = GLES20.glGetUniformLocation(program, U_COLORING_MODE);
    private final int uRedReplacement = GLES20.glGetUniformLocation(program, U_RED_REPLACEMENT);
    private final int uGreenReplacement = GLES20.glGetUniformLocation(program, U_GREEN_REPLACEMENT);
    private final int uBlueReplacement = GLES20.glGetUniformLocation(program, U_BLUE_REPLACEMENT);
    private final int uReplaceRed = GLES20.glGetUniformLocation(program, U_REPLACE_RED);
    private final int uReplaceGreen = GLES20.glGetUniformLocation(program, U_REPLACE_GREEN);
    private final int uReplaceBlue = GLES20.glGetUniformLocation(program, U_REPLACE_BLUE);

    // Attribute locations
    private final int aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
    /**
     * Attribute lookups likewise return -1 for names that are not active in the linked program.
     */
    private final int aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, A_TEXTURE_COORDINATES);
    private final int aTextureColorLocation = GLES20.glGetAttribLocation(program, A_TEXTURE_COLOR);

    public TextureShaderProgram(Context context) {
        super(context, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);
    }

    /**
     * The matrix is sent as one non-transposed 4x4 array and must hold at least 16 floats, and the
     * texture always goes through unit 0. Uniform calls affect the program currently in use, so
     * this must follow activating the program.
     */
    public void setUniforms(float[] matrix, int textureId) {
        // Pass the matrix into the shader program.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by
        // telling it to read from texture unit 0.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    @Override
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }

    int getTextureColorAttributeLocation() {
        return aTextureColorLocation;
    }

    // ==============================================================
    // Determining how to tint the Sprite
    // ==============================================================
    void setTextureColoringMode(int coloringMode) {
        // The integer is passed straight to the shader, which decides how each mode value tints
        // the texture.
        GLES20.glUniform1i(uColoringMode, coloringMode);
    }

    void setRedReplacementColor(PointColor color, boolean replaceRed) {
        // The color is sent as one vec4 starting at offset 0, and the flag is sent as the int 1 or
        // 0. Green and blue follow the same pattern.
        GLES20.glUniform4fv(uRedReplacement, 1, color.getFloatBufferData(), 0);
        GLES20.glUniform1i(uReplaceRed, replaceRed ? 1 : 0);
    }

    void setGreenReplacementColor(PointColor color, boolean replaceGreen) {
        GLES20.glUniform4fv(uGreenReplacement, 1, color.getFloatBufferData(), 0);
        GLES20.glUniform1i(uReplaceGreen, replaceGreen ? 1 : 0);
    }

    void setBlueReplacementColor(PointColor color, boolean replaceBlue) {
        GLES20.glUniform4fv(uBlueReplacement, 1, color.getFloatBufferData(), 0);
        GLES20.glUniform1i(uReplaceBlue, replaceBlue ? 1 : 0);
    }
}
