/*
 * Draws one animation frame from a texture atlas as a quad on screen. The frame index picks an
 * atlas cell, updateFrameBox turns that cell into the atlas box, and updateVerticeData combines
 * the atlas box with the screen box and corner filter colors into four interleaved vertices, drawn
 * as a triangle strip. While automaticVerticeUpdates is true, each setter changes one input and
 * then rebuilds the vertices. coloringMode is a bit set: bit 0 marks a corner filter, and bits 1
 * to 3 mark red, green and blue replacement colors, which are kept outside the vertex data.
 */
package com.belrerix.libzzors2d.sprites;

import android.opengl.GLES20;

import com.belrerix.libzzors2d.SimpleDrawable;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

public class Sprite extends SimpleDrawable {
    /**
     * When false, setters only update the frame and screen boxes, and updateVerticeData must be
     * called before getFloatBufferData reflects the change; several changes then cost one rebuild.
     */
    public boolean automaticVerticeUpdates;
    /**
     * Index of the final frame; a grid 4 frames wide and 2 high gives 7.
     */
    public final int LAST_FRAME;
    /**
     * The atlas size of one unit cell starts at (0, 0), so the atlas box has zero size until
     * setAtlasCellSize is called.
     */
    private Coordinate incrementSize;
    private RotatableBox atlasLocation, screenLocation;
    private int bufferOffset;
    private final int CELL_OFFSET_X, CELL_OFFSET_Y, CELL_SIZE_X, CELL_SIZE_Y, FRAME_COUNT_X, FRAME_COUNT_Y;
    private final Coordinate HALF_PIXEL_SIZE;
    private int currentFrameIndex;
    /**
     * Holds four vertices of eight floats each: screen x and y, atlas x and y, then the filter's
     * red, green, blue and alpha.
     */
    private float[] spriteRectangle;
    /**
     * Bit 1 is the corner filter, 0b10 red, 0b100 green and 0b1000 blue replacement; 0 means none.
     */
    private int coloringMode;

    private PointColor filterColorBottomLeft;
    private PointColor filterColorBottomRight;
    private PointColor filterColorTopLeft;
    private PointColor filterColorTopRight;

    private PointColor redReplacement;
    private PointColor greenReplacement;
    private PointColor blueReplacement;

    public Sprite(int cellOffsetX,
                  int cellOffsetY,
                  int cellSizeX,
                  int cellSizeY,
                  int frameCountX,
                  int frameCountY,
                  Coordinate halfPixelSize){

        automaticVerticeUpdates = true;
        this.CELL_OFFSET_X = cellOffsetX;
        this.CELL_OFFSET_Y = cellOffsetY;
        this.CELL_SIZE_X = cellSizeX;
        this.CELL_SIZE_Y = cellSizeY;
        this.FRAME_COUNT_X = frameCountX;
        this.FRAME_COUNT_Y = frameCountY;
        this.LAST_FRAME = (frameCountX * frameCountY) - 1;

        this.bufferOffset = 0;
        this.currentFrameIndex = 0;
        this.zLayer = 0;
        incrementSize = new Coordinate(0,0);
        HALF_PIXEL_SIZE = halfPixelSize;
        this.screenLocation = new RotatableBox();
        this.screenLocation.setSize(new Coordinate(1, 1));

        this.filterColorBottomLeft = new PointColor(1,1,1,1);
        this.filterColorBottomRight = new PointColor(1,1,1,1);
        this.filterColorTopLeft = new PointColor(1,1,1,1);
        this.filterColorTopRight = new PointColor(1,1,1,1);
        this.redReplacement = new PointColor(1,1,1,1);
        this.greenReplacement = new PointColor(1,1,1,1);
        this.blueReplacement = new PointColor(1,1,1,1);
        this.coloringMode = 0;

        // The atlas box has to exist before updateVerticeData runs, because that method reads its
        // corners.
        updateFrameBox();
        updateVerticeData();
    }

    @Override
    public float[] getFloatBufferData() {
        // Returns the stored array itself; every rebuild assigns a new array, so an array returned
        // earlier keeps its old values.
        return spriteRectangle;
    }

    @Override
    public void setBufferIndex(int index) {
        bufferOffset = index;
    }

    @Override
    protected void draw() {
        // The four vertices are in strip order bl, tl, br, tr and form the triangles (bl, tl, br)
        // and (tl, br, tr), which together cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, bufferOffset, 4);
    }

    public int getColoringMode() { return coloringMode; }
    public PointColor getRedReplacementColor() { return redReplacement; }
    public PointColor getGreenReplacementColor() { return greenReplacement; }
    public PointColor getBlueReplacementColor() { return blueReplacement; }

    /**
     * Each replacement flag is tested on its own, so several can be on at once.
     */
    public boolean isRedBeingReplaced(){ return (coloringMode & 0b10) > 0; }
    public boolean isGreenBeingReplaced(){ return (coloringMode & 0b100) > 0; }
    public boolean isBlueBeingReplaced(){ return (coloringMode & 0b1000) > 0; }

    public void setCurrentFrame(int index){
        // Indices out of range are clamped rather than rejected: -3 becomes 0 and 99 becomes
        // LAST_FRAME.
        currentFrameIndex = Math.min(LAST_FRAME, Math.max(index, 0));
        updateFrameBox();
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void setAtlasCellSize(Coordinate coordinate){
        // The coordinate object is stored, not copied, and becomes the atlas size of one unit
        // cell.
        this.incrementSize = coordinate;
        updateFrameBox();
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void updateVerticeData(){
        // Screen corners are read directly, but atlas corners are copied because the corrections
        // below change them; editing atlasLocation itself would shift the box by another half
        // pixel on every rebuild.
        Coordinate tl = screenLocation.TopLeft, tr = screenLocation.TopRight, br = screenLocation.BottomRight, bl = screenLocation.BottomLeft;
        Coordinate tex_tl = atlasLocation.TopLeft.deepCopy(), tex_tr = atlasLocation.TopRight.deepCopy(), tex_br = atlasLocation.BottomRight.deepCopy(), tex_bl = atlasLocation.BottomLeft.deepCopy();
        float x = HALF_PIXEL_SIZE.x, y = HALF_PIXEL_SIZE.y;

        //Fractional pixel corrections
        tex_tl.x += x; tex_tl.y -= y;
        tex_tr.x -= x; tex_tr.y -= y;
        tex_bl.x += x; tex_bl.y += y;
        tex_br.x -= x; tex_br.y += y;

        // Each screen corner is paired with the atlas corner from the opposite vertical side,
        // bottom-left with top-left and so on, and it carries its own filter color.
        spriteRectangle = new float[]{
                bl.x, bl.y, tex_tl.x, tex_tl.y, filterColorBottomLeft.getRedComponent(), filterColorBottomLeft.getGreenComponent(), filterColorBottomLeft.getBlueComponent(), filterColorBottomLeft.getAlphaComponent(),
                tl.x, tl.y, tex_bl.x, tex_bl.y, filterColorTopLeft.getRedComponent(), filterColorTopLeft.getGreenComponent(), filterColorTopLeft.getBlueComponent(), filterColorTopLeft.getAlphaComponent(),
                br.x, br.y, tex_tr.x, tex_tr.y, filterColorBottomRight.getRedComponent(), filterColorBottomRight.getGreenComponent(), filterColorBottomRight.getBlueComponent(), filterColorBottomRight.getAlphaComponent(),
                tr.x, tr.y, tex_br.x, tex_br.y, filterColorTopRight.getRedComponent(), filterColorTopRight.getGreenComponent(), filterColorTopRight.getBlueComponent(), filterColorTopRight.getAlphaComponent()
        };
    }

    private void updateFrameBox(){
        // The unit cell size is scaled by the cell span, so one frame can cover several atlas
        // cells.
        Coordinate itemSize = new Coordinate(incrementSize.x * CELL_SIZE_X, incrementSize.y * CELL_SIZE_Y);

        // Frames run along a row and wrap to the next row every FRAME_COUNT_X frames, so a
        // FRAME_COUNT_X of zero makes the modulo throw ArithmeticException; with offsets of 0,
        // four frames per row and frame 5, col is 1 and row is 1.
        int col = CELL_OFFSET_X + (currentFrameIndex % FRAME_COUNT_X);
        int row = CELL_OFFSET_Y + (currentFrameIndex / FRAME_COUNT_X);
        // The y offset adds one more cell height, so a cell of (0.125, 0.25) gives frame 5 an
        // offset of (0.125, 0.5), where row 1 ends.
        Coordinate offset = new Coordinate((itemSize.x * col), (itemSize.y * row) + itemSize.y);

        atlasLocation = new RotatableBox(offset, itemSize);
    }

    public void setPosition(Coordinate target, RotatableBox.Alignment alignment){
        screenLocation.setPosition(target, alignment);
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void setSpriteSize(Coordinate targetSize){
        screenLocation.setSize(targetSize);
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void setSpriteMirroring(boolean vertical, boolean horizontal){
        screenLocation.setMirroring(vertical, horizontal);
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void setSpriteRotationInRadians(double rotation){
        screenLocation.setRotation(rotation);
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    public void stepCurrentFrame(){
        // Steps forward and wraps back to 0 after LAST_FRAME, so a 4 by 2 grid cycles through 0 to
        // 7.
        if(++currentFrameIndex > LAST_FRAME){ currentFrameIndex = 0; }
        updateFrameBox();
        if(automaticVerticeUpdates)
            updateVerticeData();
    }

    /**
     * Setting the mode to exactly 1 drops any replacement bits, while the replacement colors
     * themselves stay stored.
     */
    public void setColorFilter(PointColor topLeft, PointColor topRight, PointColor bottomLeft, PointColor bottomRight){
        this.filterColorBottomLeft = bottomLeft;
        this.filterColorBottomRight = bottomRight;
        this.filterColorTopLeft = topLeft;
        this.filterColorTopRight = topRight;
        this.coloringMode = 1;
        if(automaticVerticeUpdates) updateVerticeData();
    }

    /**
     * Clears every flag but leaves the filter colors in the vertex data and keeps the replacement
     * colors stored.
     */
    public void resetColoringMode(){ this.coloringMode = 0; }

    public void setRedReplacement(PointColor redReplacement){
        // Turning on a replacement clears the filter bit, so the filter and the replacements are
        // never flagged together; the vertex data is not rebuilt because replacement colors are
        // not part of it.
        if((coloringMode & 0b1) == 1)
            coloringMode = coloringMode & ~0b1;
        this.redReplacement = redReplacement;
        coloringMode = coloringMode | 0b10;
    }
    public void setGreenReplacement(PointColor greenReplacement){
        if((coloringMode & 0b1) == 1)
            coloringMode = coloringMode & ~0b1;
        this.greenReplacement = greenReplacement;
        coloringMode = coloringMode | 0b100;
    }
    public void setBlueReplacement(PointColor blueReplacement){
        if((coloringMode & 0b1) == 1)
            coloringMode = coloringMode & ~0b1;
        this.blueReplacement = blueReplacement;
        coloringMode = coloringMode | 0b1000;
    }

    /**
     * One PointColor object is shared by all four corners; its fields are final, so sharing it
     * cannot change a corner later.
     */
    public void setColorFilter(PointColor pointColor){
        this.filterColorBottomLeft = pointColor;
        this.filterColorBottomRight = pointColor;
        this.filterColorTopLeft = pointColor;
        this.filterColorTopRight = pointColor;
        this.coloringMode = 1;
        if(automaticVerticeUpdates) updateVerticeData();
    }

    @Override
    public int getVertexSize() {
        return 4;
    }

    @Override
    public boolean equals(Object other){
        if(other == null)
            return false;
        if(other == this)
            return true;
        else if(!(other instanceof Sprite))
            return false;
        else {
            Sprite t = (Sprite) other;
            // Compares every piece of state, including buffer position and coloring mode, but not
            // automaticVerticeUpdates or spriteRectangle.
            return  t.CELL_SIZE_X == CELL_SIZE_X && t.CELL_SIZE_Y == CELL_SIZE_Y &&
                    t.CELL_OFFSET_X == CELL_OFFSET_X && t.CELL_OFFSET_Y == CELL_OFFSET_Y &&
                    t.FRAME_COUNT_X == FRAME_COUNT_X && t.FRAME_COUNT_Y == FRAME_COUNT_Y &&
                    t.HALF_PIXEL_SIZE.equals(HALF_PIXEL_SIZE) && t.LAST_FRAME == LAST_FRAME &&
                    t.currentFrameIndex == currentFrameIndex && t.zLayer == zLayer &&
                    t.visible == visible && t.bufferOffset == bufferOffset &&
                    t.incrementSize.equals(incrementSize) && t.atlasLocation.equals(atlasLocation) &&
                    t.screenLocation.equals(screenLocation) &&
                    t.filterColorBottomLeft.equals(filterColorBottomLeft) &&
                    t.filterColorBottomRight.equals(filterColorBottomRight) &&
                    t.filterColorTopLeft.equals(filterColorTopLeft) &&
                    t.filterColorTopRight.equals(filterColorTopRight) && t.coloringMode == coloringMode &&
                    t.redReplacement.equals(redReplacement) && t.greenReplacement.equals(greenReplacement) &&
                    t.blueReplacement.equals(blueReplacement);
        }
    }

    public Sprite deepCopy(){
        // The constructor builds boxes and vertices for frame 0, and the fields copied next
        // overwrite that state; HALF_PIXEL_SIZE is passed as the same object, so both sprites
        // share it.
        Sprite clonedObject = new Sprite(CELL_OFFSET_X,
                CELL_OFFSET_Y,
                CELL_SIZE_X,
                CELL_SIZE_Y,
                FRAME_COUNT_X,
                FRAME_COUNT_Y,
                HALF_PIXEL_SIZE);

        clonedObject.currentFrameIndex = currentFrameIndex;
        clonedObject.zLayer = zLayer;
        // automaticVerticeUpdates is not copied, so the copy always starts with it set to true.
        clonedObject.visible = visible;
        clonedObject.bufferOffset = bufferOffset;
        clonedObject.incrementSize = incrementSize.deepCopy();
        clonedObject.atlasLocation = atlasLocation.deepCopy();
        clonedObject.screenLocation = screenLocation.deepCopy();
        clonedObject.filterColorBottomLeft = filterColorBottomLeft.deepCopy();
        clonedObject.filterColorBottomRight = filterColorBottomRight.deepCopy();
        clonedObject.filterColorTopLeft = filterColorTopLeft.deepCopy();
        clonedObject.filterColorTopRight = filterColorTopRight.deepCopy();
        clonedObject.coloringMode = coloringMode;
        clonedObject.redReplacement = redReplacement.deepCopy();
        clonedObject.greenReplacement = greenReplacement.deepCopy();
        clonedObject.blueReplacement = blueReplacement.deepCopy();

        // Rebuilding after the copy makes the frame box and vertex array follow the copied frame,
        // sizes and colors, even where the original's vertex array was left stale with automatic
        // updates off.
        clonedObject.updateFrameBox();
        clonedObject.updateVerticeData();
        return clonedObject;
    }
}
