/*
 * Wraps vertex floats in a direct, native-order buffer that OpenGL ES 2.0 can read, and binds
 * slices of it to shader attributes. concatFloatArrays helps assemble the vertex data beforehand.
 */
package com.belrerix.libzzors2d.utils.complexDataTypes;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.utils.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexArray {
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData){
        // The size in bytes is the float count times four; after put, the position sits at the end
        // until setVertexAttribPointer moves it.
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
    }

    /**
     * dataOffset counts floats, because it becomes the buffer position, while stride counts bytes,
     * as glVertexAttribPointer expects.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        ((Buffer) floatBuffer).position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);

        ((Buffer) floatBuffer).position(0);
    }

    public static float[] concatFloatArrays( float[] a, float[] b){
        final int aSize = a.length;
        final int bSize = b.length;
        final float[] result = new float[aSize + bSize];
        System.arraycopy(a, 0, result, 0, aSize);
        System.arraycopy(b, 0, result, aSize, bSize);
        return result;
    }
}
