/*
 * Holds up to a fixed number of particles as one flat float array, 11 floats per particle, used as
 * a ring buffer. Each new particle is written at slot nextParticle, which wraps to zero at
 * capacity, so once full the oldest particle is overwritten. The pool reads getFloatBufferData and
 * getVertexSize when it rebuilds, then sets bufferOffset, and draw renders the particles as GL
 * points from that offset.
 */
package com.belrerix.libzzors2d.particles;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.SimpleDrawable;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

import java.util.Arrays;

class ParticleList extends SimpleDrawable
{
    static final int PARTICLE_DECAY_FACTOR_COMPONENT_COUNT = 1;
    static final int VECTOR_COMPONENT_COUNT = 2;
    static final int GRAVITY_VECTOR_COMPONENT_COUNT = 2;
    static final int COLOR_COMPONENT_COUNT = 3;
    static final int POSITION_COMPONENT_COUNT = 2;
    static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    /**
     * Sums to 11, the floats written per particle.
     */
    static final int TOTAL_COMPONENT_COUNT = PARTICLE_DECAY_FACTOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT + GRAVITY_VECTOR_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + POSITION_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT;

    private final float[] particles;
    private final int MAX_PARTICLE_COUNT;

    /**
     * Vertex index of this list's first particle inside the pool's combined buffer.
     */
    private int bufferOffset;
    /**
     * Number of live particles, capped at MAX_PARTICLE_COUNT.
     */
    private int currentParticleCount;
    /**
     * Slot index that the next particle overwrites.
     */
    private int nextParticle;

    ParticleList(int maxParticleCount) {
        this.MAX_PARTICLE_COUNT = maxParticleCount;
        particles = new float[maxParticleCount * TOTAL_COMPONENT_COUNT];
        currentParticleCount = 0;
    }

    void addNewParticleToFloatArray(Coordinate position, PointColor color, Coordinate direction, Coordinate gravityVector, float particleDecay, float startTime) {
        // Slot 3 starts at float 33, because each slot is 11 floats wide.
        int particleOffset = nextParticle * TOTAL_COMPONENT_COUNT;
        int currentOffset = particleOffset;

        particles[currentOffset++] = position.x;
        particles[currentOffset++] = position.y;

        particles[currentOffset++] = color.getRedComponent();
        particles[currentOffset++] = color.getGreenComponent();
        particles[currentOffset++] = color.getBlueComponent();

        particles[currentOffset++] = direction.x;
        particles[currentOffset++] = direction.y;

        particles[currentOffset++] = gravityVector.x;
        particles[currentOffset++] = gravityVector.y;

        particles[currentOffset++] = particleDecay;

        particles[currentOffset++] = startTime;

        // With a capacity of 4, the fourth add wraps nextParticle back to 0, and the fifth
        // overwrites slot 0 while the count stays at 4.
        if(++nextParticle == MAX_PARTICLE_COUNT)
            nextParticle = 0;

        if(currentParticleCount < MAX_PARTICLE_COUNT)
            currentParticleCount++;
    }

    @Override
    public int getVertexSize() {
        return currentParticleCount;
    }

    @Override
    public float[] getFloatBufferData() {
        // Slots fill from 0 upward before any wrap, so the first count * 11 floats hold every live
        // particle; once full the backing array itself is returned rather than a copy.
        if(currentParticleCount < MAX_PARTICLE_COUNT) {
            return Arrays.copyOfRange(particles, 0, currentParticleCount * TOTAL_COMPONENT_COUNT);
        }
        else {
            return particles;
        }
    }

    @Override
    public void setBufferIndex(int offset) {
        bufferOffset = offset;
    }

    @Override
    protected void draw() {
        // Draws one point per live particle. The pool must rebuild after new particles are added
        // so that its buffer holds as many vertices as this count.
        GLES20.glDrawArrays(GLES20.GL_POINTS, bufferOffset, currentParticleCount);
    }

    @Override
    public boolean equals(Object toCompare) {
        if (toCompare == null) {
            return false;
        }
        if (toCompare == this) {
            return true;
        }
        if (!(toCompare instanceof ParticleList)) {
            return false;
        }

        ParticleList particleListToCompare = (ParticleList) toCompare;

        // Wrapping both arrays lets deepEquals compare the float contents element by element
        // rather than by reference.
        return  (particleListToCompare.bufferOffset == bufferOffset &&
                particleListToCompare.nextParticle == nextParticle &&
                particleListToCompare.zLayer == zLayer &&
                particleListToCompare.visible == visible &&
                Arrays.deepEquals(new Object[]{particleListToCompare.particles}, new Object[]{particles}) &&
                particleListToCompare.currentParticleCount == currentParticleCount);
    }
}
