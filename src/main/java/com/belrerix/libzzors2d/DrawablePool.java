/*
 * Collects drawables, packs their vertex floats into one VertexArray ordered by zLayer, and draws
 * the visible ones with a shader program. updateTotalFloatArray must run after adding, removing or
 * changing drawables and before drawWithShader, because it rebuilds vertexArray and gives each
 * drawable its buffer index; vertexArray stays null until that first call. Subclasses supply
 * attachShader, which binds vertex attributes once per draw pass, and performPreDrawEvents, which
 * runs before each visible drawable is drawn.
 */
package com.belrerix.libzzors2d;

import com.belrerix.libzzors2d.utils.complexDataTypes.VertexArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DrawablePool<T1 extends SimpleDrawable, T2 extends ShaderProgram> {

    protected VertexArray vertexArray;
    /**
     * Starts empty, so getFloatBufferData returns a zero-length array until the first rebuild.
     */
    private float[] totalObjectPoolFloatArray = new float[0];
    protected final List<T1> drawableObjectsPool = new ArrayList<>();

    /**
     * Base vertex index added to every drawable's buffer index.
     */
    private int poolBufferOffset = 0;

    protected static final int POSITION_COMPONENT_COUNT = 2;

    protected abstract void performPreDrawEvents(T2 program, T1 drawableObject);
    protected abstract void attachShader(T2 program);

    public float[] getFloatBufferData() {
        return totalObjectPoolFloatArray;
    }

    public void addDrawable(T1 drawableObject) {
        drawableObjectsPool.add(drawableObject);
    }

    public void addAllDrawable(List<T1> drawableObjects) {
        drawableObjectsPool.addAll(drawableObjects);
    }

    public void updateTotalFloatArray() {
        // Sorting by zLayer puts lower layers first in both the buffer and the draw order; the
        // sort is stable, so equal layers keep insertion order.
        Collections.sort(drawableObjectsPool);
        totalObjectPoolFloatArray = new float[0];
        int vertexOffset = 0;

        for(SimpleDrawable drawableObject : drawableObjectsPool) {
            // Indices count vertices, not floats: with poolBufferOffset 10 and vertex sizes 3 then
            // 5, the drawables get indices 10 and 13.
            drawableObject.setBufferIndex(vertexOffset + poolBufferOffset);
            float[] drawableObjectFloatArray = drawableObject.getFloatBufferData();
            vertexOffset += drawableObject.getVertexSize();
            totalObjectPoolFloatArray = VertexArray.concatFloatArrays(totalObjectPoolFloatArray, drawableObjectFloatArray);
        }

        vertexArray = new VertexArray(totalObjectPoolFloatArray);
    }

    public void drawWithShader(T2 shaderProgram) {
        boolean pool_attached = false;

        // Attributes are bound lazily on the first visible drawable, so a pool with nothing
        // visible makes no GL calls.
        for(T1 drawableObject : drawableObjectsPool) {
            if(drawableObject.visible) {
                if (!pool_attached) {
                    pool_attached = true;
                    attachShader(shaderProgram);
                }
                performPreDrawEvents(shaderProgram, drawableObject);
                drawableObject.draw();
            }
        }
    }

    public void clearDrawablesPool() {
        drawableObjectsPool.clear();
    }

    /**
     * An out-of-range position returns false instead of throwing; the buffer is not rebuilt here.
     */
    public boolean removeObject(int position) {
        if(position >= 0 && position < drawableObjectsPool.size()) {
            drawableObjectsPool.remove(position);
            return true;
        }
        else {
            return false;
        }
    }

    public boolean removeObject(T1 drawableObject) {
        return drawableObjectsPool.remove(drawableObject);
    }

    /**
     * Rebuilds right away, because every stored buffer index depends on this base.
     */
    public void setPoolBufferOffset(int poolBufferOffset) {
        this.poolBufferOffset = poolBufferOffset;
        updateTotalFloatArray();
    }

    /**
     * Returns true if at least one of the given drawables was found and removed.
     */
    public boolean removeAllObjects(List<T1> drawableObjects) {
        boolean anyRemoved = false;

        for (T1 drawableObject : drawableObjects) {
            anyRemoved |= removeObject(drawableObject);
        }

        return anyRemoved;
    }
}
