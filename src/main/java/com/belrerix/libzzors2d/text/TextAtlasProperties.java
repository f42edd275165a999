/*
 * Holds the layout of a glyph atlas: its grid size, the normalized width of each character, the
 * range of character codes it covers, the cell size and the half-pixel size. TextBox uses it to
 * size glyphs, pick atlas frames and replace characters that fall outside the range. The fields
 * are final, but the width array is stored by reference, so changes made through the caller's
 * array show up here.
 */
package com.belrerix.libzzors2d.text;

import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;

import java.util.Arrays;

/**
 * Class used to store properties required to be a text box
 */
public class TextAtlasProperties {
    final int COLUMN_COUNT;
    final int ROW_COUNT;
    /**
     * Indexed by the character code minus CHARACTER_START_INDEX, so with a start of 32 the
     * character '!' (33) reads index 1.
     */
    final float[] CHARACTER_WIDTHS;
    final int CHARACTER_START_INDEX;
    final int CHARACTER_END_INDEX;
    final Coordinate CELL_SIZE;
    final Coordinate HALF_PIXEL_SIZE;

    public TextAtlasProperties(int columnCount,
                               int rowCount,
                               float[] characterWidths,
                               int characterStartIndex,
                               int characterEndIndex,
                               Coordinate cellSize,
                               Coordinate halfPixelSize) {
        COLUMN_COUNT = columnCount;
        ROW_COUNT = rowCount;
        CHARACTER_WIDTHS = characterWidths;
        CHARACTER_START_INDEX = characterStartIndex;
        CHARACTER_END_INDEX = characterEndIndex;
        CELL_SIZE = cellSize;
        HALF_PIXEL_SIZE = halfPixelSize;

    }
    @Override
    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (object == this)
            return true;

        // Does object pass the instanceof test for this class?
        if (!(object instanceof TextAtlasProperties))
            return false;

        // If we get here, we know object is an instance of TextAtlasProperties.
        final TextAtlasProperties other = (TextAtlasProperties) object;

        // Wrapping the arrays lets deepEquals compare the widths by content using float bit
        // patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        return other.COLUMN_COUNT == this.COLUMN_COUNT  &&
                other.ROW_COUNT == this.ROW_COUNT &&
                Arrays.deepEquals(new Object[]{other.CHARACTER_WIDTHS}, new Object[]{this.CHARACTER_WIDTHS}) &&
                other.CELL_SIZE.equals(this.CELL_SIZE) &&
                other.HALF_PIXEL_SIZE.equals(this.HALF_PIXEL_SIZE) &&
                other.CHARACTER_START_INDEX == this.CHARACTER_START_INDEX &&
                other.CHARACTER_END_INDEX == this.CHARACTER_END_INDEX;
    }

    /**
     * Each character outside the inclusive start–end range becomes '?'. With 32–126, a tab (9) or
     * 'é' (233) turns into '?'. Code that indexes per-character tables relies on '?' (63) lying
     * inside the range, as it does for 32–126.
     */
    public String filterOutInvalidCharacters(String inputText) {
        StringBuilder sb = new StringBuilder();

        int length = inputText.length();
        for (int i =0; i < length; i++) {
            char tempChar = inputText.charAt(i);
            if (tempChar < CHARACTER_START_INDEX ||
                    tempChar > CHARACTER_END_INDEX)
                tempChar = '?';

            sb.append(tempChar);
        }

        return sb.toString();
    }
}
