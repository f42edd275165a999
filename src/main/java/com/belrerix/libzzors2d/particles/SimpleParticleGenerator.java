/*
 * A particle list where the caller supplies every particle value directly; each one is written
 * into the shared ring buffer, so at capacity it replaces the oldest.
 */
package com.belrerix.libzzors2d.particles;

import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

public class SimpleParticleGenerator extends ParticleList {

    public SimpleParticleGenerator(int maxParticleCount) {
        super(maxParticleCount);
    }

    public void addParticle(Coordinate newPositionCoordinate, PointColor initialColor, Coordinate directionVector, Coordinate gravityVector, float decayFactor, float startTime) {
        addNewParticleToFloatArray(newPositionCoordinate, initialColor, directionVector, gravityVector, decayFactor, startTime);
    }
}
