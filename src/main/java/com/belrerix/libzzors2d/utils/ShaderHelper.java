/*
 * Turns a vertex source and a fragment source into a linked GL program. Each source is compiled on
 * its own, then the two are attached and linked. Any failed step returns 0 instead of throwing,
 * and when LoggerConfig.ON is set it first logs the GL info log.
 */
package com.belrerix.libzzors2d.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles and links shader programs. Every call needs a current GL context on the calling thread.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /**
     * Compiles both sources and links them; returns the program handle, or 0 when a step fails.
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // 0 is GL's "no object" name, so callers must treat a 0 result as failure.
        if (vertexShader == 0 || fragmentShader == 0)
            return 0;

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            if (LoggerConfig.ON)
                Log.w(TAG, "Could not create new program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        // GL reports status through an output array, writing only element 0; 0 there means the
        // link failed.
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            if (LoggerConfig.ON)
                Log.w(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(program));
            // A program that failed to link is deleted so that no handle to it is ever returned.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Creates, sources and compiles one shader of the given type and returns its name. If the
     * shader cannot be created it returns 0; if compilation fails it deletes the shader and then
     * returns 0.
     */
    private static int compileShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            if (LoggerConfig.ON)
                Log.w(TAG, "Could not create new shader");
            return 0;
        }
        // The source must be attached before glCompileShader, which compiles whatever source the
        // shader currently holds.
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            if (LoggerConfig.ON)
                Log.w(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
