/*
 * Reads vertex and fragment shader sources from raw resources, builds a linked program through
 * ShaderHelper, and keeps its handle and the location of the u_Matrix uniform. Its GLES20 calls
 * need a current OpenGL ES context, so subclasses must be built on the GL thread. useProgram must
 * be called before uniforms are set, since glUniform calls act on the current program.
 */
package com.belrerix.libzzors2d;

import android.content.Context;
import android.opengl.GLES20;

import com.belrerix.libzzors2d.utils.ShaderHelper;
import com.belrerix.libzzors2d.utils.resources.TextResourceReader;

public abstract class ShaderProgram
{
    private static final String U_MATRIX = "u_Matrix";
    protected static final String A_POSITION = "a_Position";

    // Program handle and uniform location
    protected final int program;
    protected final int uMatrixLocation;

    protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId)
    {
        String vertexShaderSource = TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId);
        String fragmentShaderSource = TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId);

        program = ShaderHelper.buildProgram(vertexShaderSource, fragmentShaderSource);

        // Retrieve uniform locations for the shader program
        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
    }

    public void useProgram()
    {
        // Set the current OpenGL shader program to this program
        GLES20.glUseProgram(program);
    }

    /**
     * Subclasses look this up from their own shader; the pool passes it to setVertexAttribPointer.
     */
    public abstract int getPositionAttributeLocation();
}
