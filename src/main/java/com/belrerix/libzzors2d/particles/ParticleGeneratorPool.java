/*
 * Pool of particle lists drawn with ParticleShaderProgram. attachShader binds six interleaved
 * attributes from the pool's combined vertex array, all sharing one stride. No per-list work is
 * needed before drawing, because every particle value sits in the vertex data.
 */
package com.belrerix.libzzors2d.particles;

import com.belrerix.libzzors2d.DrawablePool;
import com.belrerix.libzzors2d.utils.Constants;

/**
 * The sum is 11 floats per particle: 2 position, 3 color, 2 direction, 2 gravity, 1 decay and 1
 * start time.
 */
public class ParticleGeneratorPool extends DrawablePool<ParticleList, ParticleShaderProgram>
{
    // Bytes per vertex: all float components times the bytes per float
    private static final int STRIDE = (POSITION_COMPONENT_COUNT + ParticleList.COLOR_COMPONENT_COUNT + ParticleList.VECTOR_COMPONENT_COUNT + ParticleList.GRAVITY_VECTOR_COMPONENT_COUNT + ParticleList.PARTICLE_DECAY_FACTOR_COMPONENT_COUNT + ParticleList.PARTICLE_START_TIME_COMPONENT_COUNT) * Constants.BYTES_PER_FLOAT;

    @Override
    protected void performPreDrawEvents(ParticleShaderProgram program, ParticleList particleList) {

    }

    @Override
    protected void attachShader(ParticleShaderProgram program) {
        // Offsets are float indices into one particle and must match the write order in
        // addNewParticleToFloatArray: position at 0, color at 2, direction at 5, gravity at 7,
        // decay at 9 and start time at 10.
        vertexArray.setVertexAttribPointer(
                0,
                program.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE
                );

        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT,
                program.getColorAttributeLocation(),
                ParticleList.COLOR_COMPONENT_COUNT,
                STRIDE);

        // The offsets 5, 7, 9 and 10 are literals, so a change to any component count means these
        // numbers must change too.
        vertexArray.setVertexAttribPointer(
                5,
                program.getDirectionVectorAttributeLocation(),
                ParticleList.VECTOR_COMPONENT_COUNT,
                STRIDE);

        vertexArray.setVertexAttribPointer(
                7,
                program.getGravityVectorAttributeLocation(),
                ParticleList.GRAVITY_VECTOR_COMPONENT_COUNT,
                STRIDE);

        vertexArray.setVertexAttribPointer(
                9,
                program.getDecayFactorAttributeLocation(),
                ParticleList.PARTICLE_DECAY_FACTOR_COMPONENT_COUNT,
                STRIDE);

        vertexArray.setVertexAttribPointer(
                10,
                program.getParticleStartTimeAttributeLocation(),
                ParticleList.PARTICLE_START_TIME_COMPONENT_COUNT,
                STRIDE);
    }
}
