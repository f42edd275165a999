/*
 * Emits particles whose positions are spread at random along the segment from positionA to
 * positionB, with colors blended between the two points' colors. The same random factor picks both
 * position and color. Each particle's direction is startingDirection scaled by a random speed
 * factor and turned by a random angle, while the gravity, decay factor and start time are shared
 * by one batch. Every particle goes into the ring buffer of ParticleList, so past capacity the
 * oldest ones are overwritten.
 */
package com.belrerix.libzzors2d.particles;

import com.belrerix.libzzors2d.shapes.Point;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

import java.util.Random;

public class ParticleGenerator extends ParticleList {

    private final Random random = new Random();
    private final Point positionA;
    private final Point positionB;
    private final Coordinate startingDirection;
    private final Coordinate gravityDirection;
    private final float angleVariance;
    private final float speedVariance;
    private final float decayFactor;

    public ParticleGenerator(int maxParticleCount, Point positionA, Point positionB, Coordinate startingDirection, Coordinate gravityDirection, float speedVariance, float angleVariance, float decayFactor) {
        super(maxParticleCount);
        this.positionA = positionA;
        this.positionB = positionB;
        this.startingDirection = startingDirection;
        this.gravityDirection = gravityDirection;
        this.angleVariance = angleVariance;
        this.speedVariance = speedVariance;
        this.decayFactor = decayFactor;
    }

    public void addParticles(int particleAmount, float currentTime)
    {
        for (int p = 0; p < particleAmount; p++)
        {
            // mixValue is in [0, 1); 0.25 places the particle a quarter of the way from A to B and
            // gives a color mixed by the same amount.
            float mixValue = random.nextFloat();

            // Computes A + (B - A) * mixValue without changing either endpoint.
            Coordinate newPosition = new Coordinate(positionB.location);
            newPosition.subtract(positionA.location);
            newPosition.multiply(mixValue);
            newPosition.add(positionA.location);

            PointColor newColor = positionA.color.mixWithColor(positionB.color, mixValue);

            Coordinate newDirection = new Coordinate(startingDirection);
            // The speed factor lies in [1, 1 + speedVariance); with speedVariance 0.5 a particle
            // moves up to 1.5 times as fast as startingDirection.
            newDirection.multiply(random.nextFloat() * speedVariance + 1f);
            // The angle offset is spread evenly over plus or minus half of angleVariance. A
            // direction is turned about the origin, so its length stays.
            newDirection.rotateAroundOrigin((random.nextFloat() - 0.5f) * angleVariance);
            // currentTime is stored as each particle's start time.
            addNewParticleToFloatArray(newPosition, newColor, newDirection, gravityDirection, decayFactor, currentTime);
        }
    }
}
