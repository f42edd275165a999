/*
 * Models a rectangle placed by one anchor point, either a corner, an edge midpoint or the center
 * as chosen by Alignment, then turned about that anchor and optionally mirrored. It keeps four
 * public corner points current. Each setter stores its input, recomputes the center from anchor,
 * size and rotation, then rebuilds the corners. The center must come first because the corners are
 * laid out around it. The size and anchor Coordinates passed in are kept by reference, so changing
 * them from outside needs a setter call afterwards. The corners are replaced with new objects on
 * each rebuild, so a reference held to an old corner goes stale.
 */
package com.belrerix.libzzors2d.utils.complexDataTypes;

public class RotatableBox {

    // NOTE: After MANUALLY CHANGING ANY values in this class, updateCornerLocations MUST be called first!

    public Coordinate BottomLeft, BottomRight, TopLeft, TopRight;
    /**
     * size carries width in x and height in y; centerLocation is only ever derived from the other
     * fields.
     */
    private Coordinate centerLocation, size;
    /**
     * This is the anchor point; currentAlignment says which point of the box it marks.
     */
    private Coordinate userLocation;
    private Alignment currentAlignment;

    /**
     * The rotation is in radians, since it is passed through to Math.sin and Math.cos.
     */
    private double rotation;

    /**
     * Mirroring only swaps which point carries which corner name; the outline stays the same four
     * points.
     */
    private boolean boolMirroredHorizontally, boolMirroredVertically;

    public RotatableBox() {
        centerLocation = new Coordinate(0f, 0f);
        size = new Coordinate(0f, 0f);
        rotation = 0;
        boolMirroredHorizontally = false;
        boolMirroredVertically = false;
        currentAlignment = Alignment.TOP_LEFT;
        userLocation = new Coordinate(0f, 0f);

        // With the defaults the box has zero size at the origin, so all four corners are (0,0).
        updateCornerLocations();
    }

    public RotatableBox(Coordinate userLocation, Coordinate size) {
        rotation = 0;
        boolMirroredHorizontally = false;
        boolMirroredVertically = false;
        currentAlignment = Alignment.TOP_LEFT;
        this.userLocation = userLocation;
        this.size = size;

        updateCenterLocation();
        updateCornerLocations();
    }

    public void setRotation(double rotation) {
        // The center is turned about the anchor as well, so the anchor stays where setPosition put
        // it, whichever of the two setters runs first.
        this.rotation = rotation;

        updateCenterLocation();
        updateCornerLocations();
    }

    public void setMirroring(boolean mirroredHorizontally, boolean mirroredVertically) {
        this.boolMirroredHorizontally = mirroredHorizontally;
        this.boolMirroredVertically = mirroredVertically;

        // The center does not depend on mirroring, so only the corners need rebuilding.
        updateCornerLocations();
    }

    public void setSize(Coordinate size) {
        this.size = size;

        // The anchor stays fixed, so a new size moves the center unless the alignment is CENTER;
        // for example, a TOP_LEFT anchor at (0,0) with size 2x2 gives a center of (1,-1).
        updateCenterLocation();
        updateCornerLocations();
    }

    public float getHeight() {
        return size.y;
    }

    public float getWidth() {
        return size.x;
    }

    /**
     * The corners are laid out around the center, then mirrored, then rotated; mirroring before
     * rotation means the names swap within the unturned box.
     */
    private void updateCornerLocations() {
        // This will define the locations of the corners, with the assumption that the centerLocation is at 0,0 and there is no rotation
        TopLeft = new Coordinate((-size.x) / 2f, (size.y) / 2f);
        TopRight = new Coordinate((size.x) / 2f, (size.y) / 2f);
        BottomLeft = new Coordinate((-size.x) / 2f, (-size.y) / 2f);
        BottomRight = new Coordinate((size.x) / 2f, (-size.y) / 2f);

        // Move the square to the desired location
        TopLeft.add(centerLocation);
        TopRight.add(centerLocation);
        BottomLeft.add(centerLocation);
        BottomRight.add(centerLocation);

        // Mirror the rotatableBox, if/as required
        mirrorCoordinates();

        // Rotate the square around the centerLocation, by the given amount of rotation:
        TopLeft.rotateAroundCoordinate(rotation, centerLocation);
        TopRight.rotateAroundCoordinate(rotation, centerLocation);
        BottomLeft.rotateAroundCoordinate(rotation, centerLocation);
        BottomRight.rotateAroundCoordinate(rotation, centerLocation);
    }

    private void mirrorCoordinates() {
        // Swaps the corners before rotation is applied
        if (boolMirroredHorizontally) {
            Coordinate tempCoordinate = new Coordinate(TopLeft);
            TopLeft = new Coordinate(TopRight);
            TopRight = new Coordinate(tempCoordinate);

            tempCoordinate = new Coordinate(BottomLeft);
            BottomLeft = new Coordinate(BottomRight);
            BottomRight = new Coordinate(tempCoordinate);
        }
        // With both flags set the swap is diagonal, so TopLeft ends up holding the old
        // BottomRight.
        if (boolMirroredVertically) {
            Coordinate tempCoordinate = new Coordinate(TopLeft);
            TopLeft = new Coordinate(BottomLeft);
            BottomLeft = new Coordinate(tempCoordinate);

            tempCoordinate = new Coordinate(TopRight);
            TopRight = new Coordinate(BottomRight);
            BottomRight = new Coordinate(tempCoordinate);
        }
    }

    public void setPosition(Coordinate coordinate, Alignment alignment) {
        this.currentAlignment = alignment;
        this.userLocation = coordinate;
        updateCenterLocation();
        updateCornerLocations();
    }

    /**
     * The anchor is offset by half the size toward the box interior, with top as +y, and that
     * point is then turned about the anchor.
     */
    private void updateCenterLocation() {
        Coordinate centerLocation;

        if(currentAlignment == Alignment.CENTER) {
            // The center is returned early because it equals the anchor, and turning about itself
            // would change nothing; a copy is taken so later edits to the anchor object do not
            // move it.
            this.centerLocation = userLocation.deepCopy();
            return;
        }

        switch(currentAlignment) {
            case TOP_LEFT:
                centerLocation = new Coordinate(userLocation.x + (size.x / 2f), userLocation.y - (size.y / 2f));
                break;
            case TOP_RIGHT:
                centerLocation = new Coordinate(userLocation.x - (size.x / 2f), userLocation.y - (size.y / 2f));
                break;
            case TOP_CENTER:
                centerLocation = new Coordinate(userLocation.x, userLocation.y - (size.y / 2f));
                break;
            case BOTTOM_LEFT:
                centerLocation = new Coordinate(userLocation.x + (size.x / 2f), userLocation.y + (size.y / 2f));
                break;
            case BOTTOM_RIGHT:
                centerLocation = new Coordinate(userLocation.x - (size.x / 2f), userLocation.y + (size.y / 2f));
                break;
            case BOTTOM_CENTER:
                centerLocation = new Coordinate(userLocation.x, userLocation.y + (size.y / 2f));
                break;
            case LEFT_CENTER:
                centerLocation = new Coordinate(userLocation.x + (size.x / 2f), userLocation.y);
                break;
            case RIGHT_CENTER:
                centerLocation = new Coordinate(userLocation.x - (size.x / 2f), userLocation.y);
                break;
            default:
                // Every Alignment value except CENTER has a case here, so this is reached only by
                // a value without one; a null alignment instead makes the switch throw
                // NullPointerException.
                throw new IllegalStateException("Unexpected value: " + currentAlignment);
        }

        // The rotation is about the anchor, so the anchor stays put while the box turns around it.
        centerLocation.rotateAroundCoordinate(rotation, userLocation);

        this.centerLocation = centerLocation;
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
        if (!(otherObject instanceof RotatableBox)) {
            return false;
        }

        RotatableBox otherBox = (RotatableBox) otherObject;
        // The derived corners and center are compared as well as the inputs, and every float is
        // compared exactly through Coordinate.equals.
        return  otherBox.TopLeft.equals(this.TopLeft) &&
                otherBox.TopRight.equals(this.TopRight) &&
                otherBox.BottomLeft.equals(this.BottomLeft) &&
                otherBox.BottomRight.equals(this.BottomRight) &&
                otherBox.centerLocation.equals(this.centerLocation) &&
                otherBox.size.equals(this.size) &&
                otherBox.rotation == this.rotation &&
                otherBox.boolMirroredHorizontally == this.boolMirroredHorizontally &&
                otherBox.boolMirroredVertically == this.boolMirroredVertically &&
                otherBox.currentAlignment == this.currentAlignment &&
                otherBox.userLocation.equals(this.userLocation);
    }

    /**
     * Each value names which point of the box userLocation marks.
     */
    public enum Alignment { TOP_LEFT, TOP_RIGHT, TOP_CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_CENTER, CENTER, LEFT_CENTER, RIGHT_CENTER }

    /**
     * A default box is built and its fields are overwritten with copies, so the result shares no
     * Coordinate with this box; the corners are recomputed rather than copied.
     */
    public RotatableBox deepCopy() {
        RotatableBox copiedRotatableBox = new RotatableBox();

        copiedRotatableBox.centerLocation = this.centerLocation.deepCopy();
        copiedRotatableBox.size = this.size.deepCopy();
        copiedRotatableBox.rotation = this.rotation;
        copiedRotatableBox.boolMirroredHorizontally = this.boolMirroredHorizontally;
        copiedRotatableBox.boolMirroredVertically = this.boolMirroredVertically;
        copiedRotatableBox.currentAlignment = this.currentAlignment;
        copiedRotatableBox.userLocation = this.userLocation.deepCopy();

        copiedRotatableBox.updateCornerLocations();

        return copiedRotatableBox;
    }

}
