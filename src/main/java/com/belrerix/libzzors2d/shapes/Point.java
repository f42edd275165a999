/*
 * Represents a single colored vertex whose data is its location followed by its color's four
 * components. Once the pool records its buffer index, it draws itself as one GL_POINTS vertex, and
 * Line and Polygon build their vertex data from these points.
 */
package com.belrerix.libzzors2d.shapes;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.SimpleDrawable;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

public class Point extends SimpleDrawable {
    public Coordinate location;
    public PointColor color;
    private int bufferOffset;

    public Point(Coordinate location, PointColor color){
        this.location = location;
        this.color = color;
        this.bufferOffset = 0;
    }

    @Override
    public float[] getFloatBufferData() {
        // The layout is x, y, r, g, b, a; a location of (3, 4) with opaque red gives [3, 4, 1, 0,
        // 0, 1].
        float[] colorFloatData = color.getFloatBufferData();
        float[] output = new float[2 + colorFloatData.length];

        output[0] = location.x;
        output[1] = location.y;
        System.arraycopy(colorFloatData, 0, output, 2, colorFloatData.length);

        return output;
    }

    @Override
    public void setBufferIndex(int index) {
        bufferOffset = index;
    }

    @Override
    protected void draw() {

        // bufferOffset is a vertex index into the shared buffer, not a byte offset, as
        // glDrawArrays expects.
        GLES20.glDrawArrays(GLES20.GL_POINTS, bufferOffset, 1);
    }

    @Override
    public int getVertexSize() {
        return 1;
    }

    @Override
    public boolean equals(Object other){
        if(other == null)
            return false;
        else if(other == this)
            return true;
        else if(!(other instanceof Point))
            return false;
        else {
            Point t = (Point) other;
            // Equality also needs matching color, layer, visibility and buffer position, so
            // hashing on location alone stays consistent with it.
            return t.location.equals(location) && t.color.equals(color) && t.zLayer == zLayer &&
                    t.visible == visible && t.bufferOffset == bufferOffset;
        }
    }

    @Override
    public int hashCode() {
        // Equal points share their location, so Polygon's set of points finds them.
        return location.hashCode();
    }
}
