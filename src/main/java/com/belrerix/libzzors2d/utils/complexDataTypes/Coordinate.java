/*
 * A mutable 2D point whose arithmetic methods change this instance in place and return it, so
 * calls can be chained. Call deepCopy or the copy constructor first to keep the original.
 * Rotations take radians, as Math.sin and Math.cos do, and turn counterclockwise when y points up.
 */
package com.belrerix.libzzors2d.utils.complexDataTypes;

public class Coordinate {

    public float x, y;

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Coordinate(Coordinate copyFromCoordinate) {
        this.x = copyFromCoordinate.x;
        this.y = copyFromCoordinate.y;
    }

    public Coordinate add(Coordinate secondCoordinate) {
        this.x += secondCoordinate.x;
        this.y += secondCoordinate.y;
        return this;
    }

    public Coordinate subtract(Coordinate secondCoordinate) {
        this.x -= secondCoordinate.x;
        this.y -= secondCoordinate.y;
        return this;
    }

    public Coordinate rotateAroundOrigin(double rotation) {
        float newX = (float) ((x * Math.cos(rotation)) - (y * Math.sin(rotation)));
        float newY = (float) ((x * Math.sin(rotation)) + (y * Math.cos(rotation)));

        x = newX;
        y = newY;

        return this;
    }

    /**
     * The pivot is shifted to the origin, rotated, then shifted back. For example, (2,1) turned
     * about (1,1) by pi/2 becomes (1,0), then (0,1), then (1,2).
     */
    public Coordinate rotateAroundCoordinate(double rotation, Coordinate coordinate) {
        subtract(coordinate);
        rotateAroundOrigin(rotation);
        add(coordinate);

        return this;
    }

    public Coordinate multiply(float factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    /**
     * This is float division, so a zero factor gives infinities or NaN rather than an exception.
     */
    public Coordinate divide(float factor) {
        x /= factor;
        y /= factor;
        return this;
    }

    public float getMagnitude() {
        return (float) Math.sqrt((x*x) + (y*y));
    }

    @Override
    public boolean equals(Object otherObject) {
        // null check
        if (otherObject == null) {
            return false;
        }

        // reference check
        if (otherObject == this) {
            return true;
        }

        // type check and cast
        if (!(otherObject instanceof Coordinate)) {
            return false;
        }

        Coordinate otherCoordinate = (Coordinate) otherObject;
        // This is an exact float comparison, so 0.0 matches -0.0, while a copy holding NaN never
        // equals its source.
        return (otherCoordinate.x == this.x) && (otherCoordinate.y == this.y);
    }

    @Override
    public int hashCode() {
        // Adding 0 turns -0.0 into 0.0, so the two zeros that equals matches hash alike.
        return 31 * Float.hashCode(x + 0f) + Float.hashCode(y + 0f);
    }

    public Coordinate deepCopy() {
        return new Coordinate(x, y);
    }

}
