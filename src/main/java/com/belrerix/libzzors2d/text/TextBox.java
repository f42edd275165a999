/*
 * Lays out a string as a single row of glyph sprites from a text atlas, choosing each glyph's
 * atlas frame by its character code. Setters for text, position, size and rotation recompute the
 * rotated bounding box before rebuilding the glyphs, while the color setters only rebuild. A
 * rebuild clears the sprite pool and walks from the box's top-left corner, advancing along the
 * rotated line by each glyph's scaled width, then refreshes the pool's packed float data. Drawing
 * is delegated to the pool unless visible is false.
 */
package com.belrerix.libzzors2d.text;

import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.sprites.TextureShaderProgram;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;

import java.text.Normalizer;

public class TextBox {

    private final TextAtlasProperties textAtlasProperties;
    private final SpritePool characterPool;

    private String currentText;
    private RotatableBox.Alignment currentAlignment;
    private Coordinate textCharacterSize;
    private Coordinate userPosition;
    private RotatableBox textBoundingBox;
    private double currentRotation;

    private PointColor filterColorBottomLeft;
    private PointColor filterColorBottomRight;
    private PointColor filterColorTopLeft;
    private PointColor filterColorTopRight;

    public boolean visible;

    public TextBox(TextAtlasProperties textAtlasProperties) {
        this.textAtlasProperties = textAtlasProperties;
        // Creating the pool with the atlas cell size means every glyph sprite gets that cell size
        // when it is added.
        characterPool = new SpritePool(textAtlasProperties.CELL_SIZE);
        // The constructor does not rebuild, so the pool holds no glyphs until the first setter
        // runs.
        currentText = "???";
        currentAlignment = RotatableBox.Alignment.TOP_LEFT;
        // With a zero character size, glyphs and the box have no extent until setCharacterSize is
        // called.
        textCharacterSize = new Coordinate(0, 0);
        userPosition = new Coordinate(0, 0);
        textBoundingBox = new RotatableBox();
        currentRotation = 0;

        // Opaque white is the starting filter for all four corners.
        filterColorBottomLeft = new PointColor(1f, 1f, 1f, 1f);
        filterColorBottomRight = new PointColor(1f, 1f, 1f, 1f);
        filterColorTopLeft = new PointColor(1f, 1f, 1f, 1f);
        filterColorTopRight = new PointColor(1f, 1f, 1f, 1f);

        visible = true;
    }

    public void setText(String inputText) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex drops
        // every non-ASCII character, so 'é' becomes 'e' while characters with no ASCII base vanish
        // instead of becoming '?'.
        String normalizedText = Normalizer
                .normalize(inputText, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");

        currentText = textAtlasProperties.filterOutInvalidCharacters(normalizedText);

        // The box size depends on the new text's widths, and the redraw starts from the box's
        // corner, so this must run first.
        updateInternalPosition();

        reDrawTextBox();
    }

    public void setPosition(Coordinate coordinate, RotatableBox.Alignment alignment) {
        userPosition = coordinate;
        currentAlignment = alignment;

        updateInternalPosition();

        reDrawTextBox();
    }

    public void setCharacterSize(Coordinate characterSize) {
        // The x component scales each character's normalized width; the y component is the line
        // height.
        textCharacterSize = characterSize;

        updateInternalPosition();

        reDrawTextBox();
    }

    public void setTextBoxRotationRadians(double rotationRadians) {
        currentRotation = rotationRadians;

        updateInternalPosition();

        reDrawTextBox();
    }

    /**
     * The parameters are in top-left, top-right, bottom-left, bottom-right order, and the colors
     * are kept by reference.
     */
    public void setColorFilter(PointColor tl, PointColor tr, PointColor bl, PointColor br) {
        filterColorBottomLeft = bl;
        filterColorBottomRight = br;
        filterColorTopLeft = tl;
        filterColorTopRight = tr;

        reDrawTextBox();
    }

    public void setColorFilter(PointColor color) {
        filterColorBottomLeft = color;
        filterColorBottomRight = color;
        filterColorTopLeft = color;
        filterColorTopRight = color;

        reDrawTextBox();
    }

    private float getHeight() {
        return textCharacterSize.y;
    }

    /**
     * Sums the scaled widths; with x = 0.1 and normalized widths 1.0 and 0.5, two characters give
     * 0.15.
     */
    private float getWidth() {
        float totalWidth = 0f;

        int length = currentText.length();
        for (int i =0; i < length; i++) {
            char tempChar = currentText.charAt(i);
            totalWidth += getSingleCharacterWidth(tempChar);
        }

        return  totalWidth;
    }

    private float getSingleCharacterWidth(char character) {
        // This relies on currentText having been filtered to the atlas range; any other character
        // indexes outside the widths array.
        return textCharacterSize.x * textAtlasProperties.CHARACTER_WIDTHS[character - textAtlasProperties.CHARACTER_START_INDEX];
    }

    public float[] getFloatBufferData() {
        return characterPool.getFloatBufferData();
    }

    public void drawWithShader(TextureShaderProgram textProgram) {
        if (!visible)
            return;

        characterPool.drawWithShader(textProgram);
    }

    private void updateInternalPosition() {
        // setPosition is called last, so the alignment is resolved against the box's final size
        // and rotation.
        textBoundingBox = new RotatableBox();
        textBoundingBox.setSize(new Coordinate(getWidth(), getHeight()));
        textBoundingBox.setRotation(currentRotation);
        textBoundingBox.setPosition(userPosition, currentAlignment);

    }

    private void reDrawTextBox() {
        // Every rebuild discards the old sprites and creates new ones from scratch.
        characterPool.clearDrawablesPool();

        Coordinate currentPositionCoordinate = textBoundingBox.TopLeft;

        int length = currentText.length();
        for (int i =0; i < length; i++) {
            char tempChar = currentText.charAt(i);

            Sprite currentSprite = new Sprite (0, 0, 1, 1,
                    textAtlasProperties.COLUMN_COUNT,
                    textAtlasProperties.ROW_COUNT,
                    textAtlasProperties.HALF_PIXEL_SIZE);
            // Each sprite spans the full character size, while the advance uses the narrower
            // per-character width, so glyph quads overlap their neighbours whenever a width is
            // below 1.
            currentSprite.setSpriteSize(textCharacterSize);
            currentSprite.setSpriteRotationInRadians(currentRotation);
            // Frames follow the order in which the atlas was drawn, so with a start of 32, 'A'
            // (65) selects frame 33.
            currentSprite.setCurrentFrame(tempChar - textAtlasProperties.CHARACTER_START_INDEX);
            currentSprite.setPosition(currentPositionCoordinate, RotatableBox.Alignment.TOP_LEFT);
            currentSprite.setColorFilter(filterColorTopLeft, filterColorTopRight, filterColorBottomLeft, filterColorBottomRight);
            characterPool.addDrawable(currentSprite);

            // Advance to the top right corner of the current character
            RotatableBox currentCharacter = new RotatableBox();
            // A temporary box with this glyph's advance width, rotated and anchored like the
            // sprite, supplies its top-right corner as the next glyph's top-left, which keeps the
            // glyphs on the rotated line.
            currentCharacter.setSize(new Coordinate(getSingleCharacterWidth(tempChar), getHeight()));
            currentCharacter.setRotation(currentRotation);

            currentCharacter.setPosition(currentPositionCoordinate, RotatableBox.Alignment.TOP_LEFT);
            currentPositionCoordinate = currentCharacter.TopRight;
        }

        // The packed array is rebuilt once, after all glyphs are added.
        characterPool.updateTotalFloatArray();
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (object == this)
            return true;

        // Does object pass the instanceof test for this class?
        if (!(object instanceof TextBox))
            return false;

        // If we get here, we know object is an instance of TextBox.
        final TextBox other = (TextBox) object;

        // The filter colors are not part of equality, so two boxes that differ only in tint are
        // equal.
        return other.textAtlasProperties.equals(textAtlasProperties) &&
                other.visible == this.visible &&
                other.currentText != null && other.currentText.equals(this.currentText) &&
                other.textCharacterSize.equals(this.textCharacterSize) &&
                other.textBoundingBox.equals(this.textBoundingBox) &&
                other.currentAlignment == this.currentAlignment &&
                other.userPosition.equals(this.userPosition) &&
                other.currentRotation == this.currentRotation;
    }
}
