/*
 * Batches sprites into one interleaved vertex array that is drawn with the texture shader. Each
 * vertex carries position, texture-coordinate and color floats, and attachShader maps those three
 * slices onto the shader's attribute locations with a shared stride. Every sprite added to the
 * pool first gets the pool's atlas cell size, whether it is added singly or in a list. Before each
 * sprite is drawn, its coloring mode and per-channel replacement colors are pushed to the shader
 * as uniforms.
 */
package com.belrerix.libzzors2d.sprites;

import com.belrerix.libzzors2d.DrawablePool;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

import java.util.List;

public class SpritePool extends DrawablePool<Sprite, TextureShaderProgram> {

    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COLOR_COMPONENT_COUNT = 4;
    // (2 position + 2 texture coordinate + 4 color components) * 4 bytes per float
    private static final int STRIDE = 32;

    private final Coordinate cellSize;

    public SpritePool(Coordinate cellSize) {
        super();
        this.cellSize = cellSize;
    }

    public SpritePool(int columnCount, int rowCount) {
        super();
        // The cell size is a fraction of the atlas, so 4 columns and 2 rows give (0.25, 0.5); a
        // zero count gives an infinite float rather than an exception.
        this.cellSize = new Coordinate(1f / columnCount, 1f / rowCount);
    }

    @Override
    protected void attachShader(TextureShaderProgram textProgram) {
        vertexArray.setVertexAttribPointer(0,
                textProgram.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE);

        // Texture coordinates start right after the position components of each vertex.
        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT,
                textProgram.getTextureCoordinatesAttributeLocation(),
                TEXTURE_COORDINATES_COMPONENT_COUNT,
                STRIDE);

        // Color starts after both position and texture coordinates, making it the last slice of
        // each 32-byte vertex.
        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT,
                textProgram.getTextureColorAttributeLocation(),
                TEXTURE_COLOR_COMPONENT_COUNT,
                STRIDE);
    }

    @Override
    public void addDrawable(Sprite drawable) {
        // This overwrites any cell size the sprite already had, so every sprite in the pool shares
        // the pool's grid.
        drawable.setAtlasCellSize(cellSize);
        super.addDrawable(drawable);
    }

    @Override
    public void addAllDrawable(List<Sprite> drawables) {
        for (Sprite sprite : drawables) {
            sprite.setAtlasCellSize(cellSize);
        }
        super.addAllDrawable(drawables);
    }

    @Override
    protected void performPreDrawEvents(TextureShaderProgram program, Sprite sprite) {
        // Uniforms keep their values between draws, so each sprite must set all four of them;
        // otherwise it would inherit the previous sprite's tint.
        program.setTextureColoringMode(sprite.getColoringMode());
        program.setRedReplacementColor(sprite.getRedReplacementColor(), sprite.isRedBeingReplaced());
        program.setGreenReplacementColor(sprite.getGreenReplacementColor(), sprite.isGreenBeingReplaced());
        program.setBlueReplacementColor(sprite.getBlueReplacementColor(), sprite.isBlueBeingReplaced());
    }
}
