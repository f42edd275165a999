/*
 * Renders the printable ASCII range of a font asset into a square GL texture laid out as a grid of
 * equal cells, and records a width for each character. The constructor measures the glyphs,
 * normalizes their widths to the widest, picks the texture size from the padded cell size, draws
 * the glyphs row by row and then uploads the bitmap. getAtlasProperties packages the grid, widths
 * and sizes for TextBox.
 */
package com.belrerix.libzzors2d.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.resources.TextureHelper;

/**
 * Class used to initialize and render text based on the selected font
 */
public class TextTextureCreator {
    public static final int CHAR_START = 32;           // First Character (ASCII Code)
    public static final int CHAR_END = 126;            // Last Character (ASCII Code)
    private static final int CHAR_NONE = 32;           // Character to Use for Unknown (ASCII Code)
    /**
     * That is 95 printable characters plus one extra slot for CHAR_NONE, 96 in all.
     */
    private static final int CHAR_CNT = ( ( ( CHAR_END - CHAR_START ) + 1 ) + 1 );  // Total Number of Characters

    private static final int FONT_SIZE_MIN = 6;        // Minimum Font Size (Pixels)
    private static final int FONT_SIZE_MAX = 180;

    private final int textureId;
    private final int colCnt;
    private final int rowCnt;
    private final float[] charWidths;
    private final Coordinate halfPixelSize;
    private final Coordinate cellSize;

    public TextTextureCreator(AssetManager assetManager,
                              String fontName,
                              int fontSize,
                              int paddingX,
                              int paddingY) throws IndexOutOfBoundsException {
        Typeface tf = Typeface.createFromAsset(assetManager, fontName);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(fontSize);
        p.setColor(0xffffffff);
        p.setTypeface(tf);

        Paint.FontMetrics fm = p.getFontMetrics();
        // The cell height spans the font's top and bottom extents, rounded up; the descent later
        // places the baseline.
        float textHeight = (float)Math.ceil(Math.abs(fm.bottom) +Math.abs(fm.top));
        float textBottom = (float)Math.ceil(Math.abs(fm.descent));

        // Only index 0 is used; each call measures or draws a single character.
        char[] chArray = new char[2];
        float[] chWidth = new float[2];

        float maxWidth = 0f;
        charWidths = new float[CHAR_CNT];

        int i_total = 0;
        // After this loop i_total is 95, the extra slot.
        for (char ch = CHAR_START; ch <= CHAR_END; ch++, i_total++) {
            chArray[0] = ch;
            p.getTextWidths(chArray, 0, 1, chWidth);
            charWidths[i_total] = chWidth[0];
            if (charWidths[i_total] > maxWidth)
                maxWidth = charWidths[i_total];
        }

        chArray[0] = CHAR_NONE;
        p.getTextWidths(chArray, 0, 1, chWidth);
        charWidths[i_total] = chWidth[0];
        if (charWidths[i_total] > maxWidth)
            maxWidth = charWidths[i_total];

        // Normalize widths to the widest character
        for (int i = 0; i < charWidths.length; i++) {
            // The first entry, the space, is doubled before normalizing. For example, a space 5
            // wide with a maximum of 20 becomes 0.5.
            if(i==0) {
                charWidths[i] *= 2;
                charWidths[i] /= maxWidth;
            } else {
                charWidths[i] /= maxWidth;
            }
        }

        // The cast truncates, so a widest glyph of 20.6 with paddingX 2 gives cells 24 wide.
        int widthWithPadding = (int)maxWidth + paddingX * 2;
        int heightWithPadding = (int)textHeight + paddingY * 2;

        // The larger padded dimension picks the texture size; for example, 24×30 gives 30 and a
        // 512 texture, and anything outside 6–180 throws.
        int maxSize = Math.max(widthWithPadding, heightWithPadding);
        int texSize;
        if( maxSize <= FONT_SIZE_MAX && maxSize >= FONT_SIZE_MIN )
        {
            // Set value for texture size to be used
            if( maxSize <= 24 )
                texSize = 256;
            else if( maxSize <= 40 )
                texSize = 512;
            else if( maxSize <= 80 )
                texSize = 1024;
            else
                texSize = 2048;
            this.halfPixelSize = TextureHelper.calculateHalfPixelSize(texSize, texSize);

            // Set value for ROWs and COLs to be used
            this.colCnt = texSize / widthWithPadding;
            this.rowCnt = texSize / heightWithPadding;

            // As texture fractions, a 24-pixel cell in a 512 texture is 0.046875 wide.
            this.cellSize = new Coordinate(widthWithPadding / (float) texSize,
                    heightWithPadding / (float) texSize);
        }
        else
        {
            throw new IndexOutOfBoundsException("Font size and/or padding outside allowed range!");
        }

        Bitmap bitmap = Bitmap.createBitmap( texSize, texSize, Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);

        float x = paddingX;
        // The baseline sits above the cell's bottom by the descent and the padding; a height of
        // 30, a descent of 5 and padding 2 give y = 22.
        float y = heightWithPadding - 1 - textBottom - paddingY;
        for( char c_ = CHAR_START; c_ <= CHAR_END; c_++ )
        {
            chArray[0] = c_;
            c.drawText(chArray, 0, 1, x, y, p);
            x += widthWithPadding;
            // With x = paddingX + k·w, this wraps once (k+1)·w exceeds the texture, matching
            // colCnt; for w = 24 in 512, it wraps after 21 cells.
            if ((x + widthWithPadding) - paddingX > texSize)
            {
                x = paddingX;
                y += heightWithPadding;
            }
        }
        // CHAR_NONE is drawn in the cell after '~', which matches the extra width slot.
        chArray[0] = CHAR_NONE;
        c.drawText(chArray, 0, 1, x, y, p);
        textureId = TextureHelper.loadTexture(bitmap);
    }

    public TextAtlasProperties getAtlasProperties() {
        // CHAR_END is passed as the end index, so TextBox's filtering never reaches the extra
        // CHAR_NONE slot; the width array is shared, not copied.
        return new TextAtlasProperties(colCnt, rowCnt, charWidths, CHAR_START, CHAR_END, cellSize, halfPixelSize);
    }

    public int getTextTextureId() {
        return textureId;
    }

    public int getRowCount() {
        return rowCnt;
    }

    public int getColumnCount() {
        return colCnt;
    }

    public float[] getCharacterWidthsArray() {
        // This returns the internal array itself, so changes to it also affect any atlas
        // properties built from it.
        return charWidths;
    }

    public Coordinate getCellSize() {
        return cellSize;
    }
}
