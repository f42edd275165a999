/*
 * Draws a straight segment between two points at a chosen width. Both points' vertex data are
 * packed back to back, so the pair is drawn as one GL_LINES segment starting at the vertex index
 * set through setBufferIndex.
 */
package com.belrerix.libzzors2d.shapes;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.SimpleDrawable;

public class Line extends SimpleDrawable {
    public Point start, end;
    private float lineWidth;
    private int bufferOffset;
    public Line(Point start, Point end, float lineWidth){
        this.start = start;
        this.end = end;
        this.lineWidth = lineWidth;
        this.bufferOffset = 0;
    }
    /**
     * Widths below 1 are raised to 1, so 0.5 becomes 1; the constructor stores its width without
     * this floor.
     */
    public void setLineWidthInPixels(float lineWidth){
        if(lineWidth < 1)
            this.lineWidth = 1;
        else
            this.lineWidth = lineWidth;
    }

    @Override
    public float[] getFloatBufferData() {
        // The start vertex comes first, then the end vertex; with six floats per point the result
        // holds 12 floats, which getVertexSize reports as two vertices.
        float[] startFloatData = start.getFloatBufferData();
        float[] endFloatData = end.getFloatBufferData();
        float[] output = new float[startFloatData.length + endFloatData.length];

        System.arraycopy(startFloatData, 0, output, 0, startFloatData.length);
        System.arraycopy(endFloatData, 0, output, startFloatData.length, endFloatData.length);

        return output;
    }

    @Override
    public void setBufferIndex(int index) {
        bufferOffset = index;
    }

    @Override
    protected void draw() {
        // glLineWidth changes global GL state, so each line sets its own width right before its
        // segment is issued.
        GLES20.glLineWidth(lineWidth);
        GLES20.glDrawArrays(GLES20.GL_LINES, bufferOffset, 2);
    }

    @Override
    public int getVertexSize(){
        return 2;
    }

    @Override
    public boolean equals(Object other){
        if(other == null)
            return false;
        else if(other == this)
            return true;
        else if(!(other instanceof Line))
            return false;
        else {
            Line t = (Line) other;
            // bufferOffset is part of equality, so two identical lines placed at different buffer
            // positions are not equal.
            return t.start.equals(start) && t.end.equals(end) && t.lineWidth == lineWidth &&
                    t.zLayer == zLayer && t.visible == visible && t.bufferOffset == bufferOffset;
        }
    }
}
