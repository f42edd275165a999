/*
 * Builds a filled shape from an ordered list of points. The points' vertex data are concatenated
 * in list order, and drawing issues a triangle fan over that block from the assigned buffer index.
 * The list holds the caller's Point objects themselves, so any change to a point made outside the
 * polygon changes what the polygon draws.
 */
package com.belrerix.libzzors2d.shapes;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.SimpleDrawable;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.VertexArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Polygon extends SimpleDrawable {
    private final ArrayList<Point> points;
    private int bufferOffset;

    public Polygon(){
        this.points = new ArrayList<>();
        this.bufferOffset = 0;
    }

    public void offsetEntirePolygon(Coordinate offset){
        for(Point p : points){
            // The polygon keeps no position of its own, so a move is only whatever add does to
            // each point's location.
            p.location.add(offset);
        }
    }

    public void addPolygonPoint(Point point){
        points.add(point);
    }

    public void removePoint(int i){
        // Removes by position and shifts later points down; an index outside the list throws
        // IndexOutOfBoundsException.
        points.remove(i);
    }

    public void removePoint(Point p){
        // Removes the first point that Point.equals matches, which also compares color, layer,
        // visibility and buffer position; with no match the list is unchanged.
        points.remove(p);
    }

    @Override
    public float[] getFloatBufferData() {
        // With no points the loop never runs, and the empty starting array is returned.
        float[] output = new float[0];
        for(Point point : points){
            output = VertexArray.concatFloatArrays(output, point.getFloatBufferData());
        }

        return output;
    }

    @Override
    public void setBufferIndex(int index) {
        bufferOffset = index;
    }

    @Override
    protected void draw() {
        // The size is only checked here, so a polygon with fewer than three points fails when
        // drawn, not when built; five points give three fan triangles that all share the first
        // point.
        if(points.size() < 3){
            throw new IllegalArgumentException("Not enough points for a polygon!");
        }
        //Drawn as a triangle fan spreading out from the first point
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, bufferOffset, points.size());
    }

    @Override
    public int getVertexSize() {
        // Each point is one vertex, so the count reserved in the buffer equals the number of
        // points.
        return points.size();
    }

    @Override
    public boolean equals(Object other){
        if(other == null)
            return false;
        else if(other == this)
            return true;
        else if(!(other instanceof Polygon))
            return false;
        else {
            Polygon t = (Polygon) other;
            // Each point of this polygon is looked up in a hash set of the other's points, which
            // relies on Point.hashCode and Point.equals.
            Set<Point> otherSet = new HashSet<>(t.points);
            for(Point p:points)
                if(!otherSet.contains(p))
                    return false;
            return  t.zLayer == zLayer && t.visible == visible && t.bufferOffset == bufferOffset;
        }
    }
}
