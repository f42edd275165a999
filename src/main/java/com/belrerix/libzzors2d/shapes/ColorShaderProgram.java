/*
 * Sets up the plain color shader: the superclass receives the two raw shader resources, and the
 * resulting program is then queried once for its position and color attribute locations. These
 * locations are handed to the pool that binds vertex data.
 */
package com.belrerix.libzzors2d.shapes;

import android.content.Context;
import android.opengl.GLES20;

import com.belrerix.libzzors2d.R;
import com.belrerix.libzzors2d.ShaderProgram;

public class ColorShaderProgram extends ShaderProgram{
    //Attribute locations
    private static final String A_COLOR = "a_Color";
    private final int aPositionLocation;
    private final int aColorLocation;


    public ColorShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader, R.raw.simple_fragment_shader);

        //Retrieve attribute locations from shaders instance
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        // glGetAttribLocation returns -1 when the linked program has no active attribute of that
        // name.
        aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
    }

    public void setUniforms(float[] matrix){
        // Uploads one 4x4 matrix without transposing, so the array must hold at least 16 floats in
        // OpenGL's column-major order.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
    }

    @Override
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    int getColorAttributeLocation() {
        return aColorLocation;
    }

}
