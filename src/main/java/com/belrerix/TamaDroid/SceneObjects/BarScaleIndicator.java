/*
 * Draws a horizontal fill bar from four sprites copied from two templates: a full-width
 * background, a foreground whose width follows a 0–100 percentage, and two square end caps, with
 * the left one mirrored. Position and size go through updatePositionAndSize, and fill and color go
 * through updateFill. Each public setter ends by rebuilding the vertex data of all four sprites.
 */
package com.belrerix.TamaDroid.SceneObjects;

import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

import java.util.ArrayList;
import java.util.List;

public class BarScaleIndicator {
    private Coordinate size = new Coordinate(0.0f, 0.0f);
    private Coordinate location = new Coordinate(0.0f, 0.0f);
    private int fillPercent = 0;
    private boolean colorGradient = false;

    private final AnimatedSpriteClass leftEndSprite;
    private final AnimatedSpriteClass rightEndSprite;
    private final AnimatedSpriteClass emptySprite;
    private final AnimatedSpriteClass fullSprite;

    public BarScaleIndicator(AnimatedSpriteClass endCap, AnimatedSpriteClass barMiddle) {
        leftEndSprite = endCap.deepCopy();
        leftEndSprite.setFlip(true);
        rightEndSprite = endCap.deepCopy();
        emptySprite =  barMiddle.deepCopy();
        fullSprite =  barMiddle.deepCopy();
        // Vertex data is updated manually through updateAllVerticeData
        leftEndSprite.setAutomaticVerticeUpdates(false);
        rightEndSprite.setAutomaticVerticeUpdates(false);
        emptySprite.setAutomaticVerticeUpdates(false);
        fullSprite.setAutomaticVerticeUpdates(false);

        // Starts at 0 percent with no gradient, while size is still 0,0, so the foreground has
        // zero width until setSize is called.
        setFill(0, false);
        updateAllVerticeData();
    }

    /**
     * Builds a new list on each call, in the order left cap, right cap, background, foreground.
     */
    public List<Sprite> getSprites() {
        List<Sprite> barList = new ArrayList<>();
        barList.add(leftEndSprite.getSprite());
        barList.add(rightEndSprite.getSprite());
        barList.add(emptySprite.getSprite());
        barList.add(fullSprite.getSprite());
        return barList;
    }

    public void setCenterPosition(Coordinate position) {
        this.location = position;
        updatePositionAndSize();
    }
    public void setSize(Coordinate size) {
        this.size = size;
        updatePositionAndSize();
    }
    private void updatePositionAndSize() {
        leftEndSprite.setSize(getEndCapSize());
        rightEndSprite.setSize(getEndCapSize());
        Coordinate fullSize = size.deepCopy();
        emptySprite.setSize(fullSize);
        updateFill();

        emptySprite.setPosition(location, RotatableBox.Alignment.CENTER);

        // The foreground is anchored by its left-center point at the bar's left edge, so it grows
        // to the right as the fill rises.
        Coordinate leftEdge = new Coordinate(location.x - fullSize.x/2.0f, location.y);
        fullSprite.setPosition(leftEdge, RotatableBox.Alignment.LEFT_CENTER);
        // End caps are squares of side size.y, centered 0.02 inside each end; e.g. center x 0 and
        // width 1 put them at x -0.48 and 0.48.
        leftEndSprite.setPosition(leftEdge.deepCopy().add(new Coordinate(0.02f, 0.0f)) , RotatableBox.Alignment.CENTER);

        Coordinate rightEdge = new Coordinate(location.x + fullSize.x/2.0f - 0.02f, location.y);
        rightEndSprite.setPosition(rightEdge, RotatableBox.Alignment.CENTER);

        updateAllVerticeData();
    }
    public void setVisible(boolean visibility) {
        leftEndSprite.setVisible(visibility);
        rightEndSprite.setVisible(visibility);
        emptySprite.setVisible(visibility);
        fullSprite.setVisible(visibility);
        updateAllVerticeData();
    }

    public void setFill(int fillPercent, boolean colorTransition) {
        // Clamps to 0..100, so -5 stores 0 and 150 stores 100.
        this.fillPercent = Math.min(Math.max(0, fillPercent), 100);
        this.colorGradient = colorTransition;
        updateFill();
        updateAllVerticeData();
    }

    /**
     * The gradient values run from red to green over 0..50 and back to red over 50..100. For
     * example, 25 percent gives red 0.5 and green 0.5, 50 gives red 0 and green 1, and 100 gives
     * red 1 and green 0. Without the gradient the color is the fixed (0, 1, 0, 1).
     */
    private void updateFill() {
        float red, green;
        if (this.fillPercent < 50) {
            float ratio = fillPercent/50.0f;
            green = ratio;
            red = 1-ratio;
        } else {
            red = (fillPercent-50)/50.0f;
            green = 1-red;
        }
        PointColor mainColor = (colorGradient) ? new PointColor( red , green, 0.0f, 1.0f): new PointColor(0.0f, 1.0f, 0.0f, 1.0f);
        fullSprite.setColorFilter( mainColor );
        Coordinate currentSize = size.deepCopy();
        // Width scales with the percentage while height stays size.y; e.g. width 0.5 at 40 percent
        // gives 0.2.
        currentSize.x = size.x * (fillPercent/100.0f);
        fullSprite.setSize(currentSize);
    }

    private Coordinate getEndCapSize() {
        return new Coordinate(size.y, size.y);
    }

    private void updateAllVerticeData() {
        leftEndSprite.updateVerticeData();
        rightEndSprite.updateVerticeData();
        emptySprite.updateVerticeData();
        fullSprite.updateVerticeData();
    }

}
