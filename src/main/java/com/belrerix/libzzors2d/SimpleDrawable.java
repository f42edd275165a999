/*
 * Base type for drawables in a pool: it supplies vertex floats, a vertex count and a buffer index,
 * can draw itself, and orders by zLayer ascending.
 */
package com.belrerix.libzzors2d;

public abstract class SimpleDrawable implements Comparable<SimpleDrawable>
{
    public boolean visible = true;
    public int zLayer;

    public abstract float[] getFloatBufferData();
    public abstract boolean equals(Object toCompare);
    public abstract int getVertexSize();
    public abstract void setBufferIndex(int offset);
    protected abstract void draw();

    @Override
    public int compareTo(SimpleDrawable compare) {
        return Integer.compare(this.zLayer, compare.zLayer);
    }
}
